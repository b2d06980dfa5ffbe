/*
 * Shows one student's profile, which arrives as a Parcelable StudentDetail in the launching
 * intent. onCreate sets up the toolbar and a touch listener that hides the keyboard, binds every
 * text view, and then fills them when the extra is present. The class also holds a request that
 * posts form-encoded ids to the add-remark endpoint through ServerConnector and closes the screen
 * on Code 200. It also holds a discard confirmation dialog and a chart value formatter that prints
 * percentages.
 */
package com.cydadex.Activities.student;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.Activities.StudentDetailActivity;
import com.cydadex.Models.studentScanCode.StudentDetail;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLEncoder;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class ParticipantsStudentDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The log tag takes its text from StudentDetailActivity's class name, not from this class.
     */
    private static final String TAG = StudentDetailActivity.class.getName();
    /**
     * Intent extra key under which callers must put a Parcelable StudentDetail.
     */
    public static final String STUDENT_DETAIL_EXTRA_STRING = "student details";
    /**
     * Optional boolean extra key, read into showDetailsOnly.
     */
    public static final String EXTRA_IS_DETAILING = "show detail";

    private StudentDetail studentDetail;
    private Toolbar toolbar;
    private final int ANIM_DURATION_MILLI_SEC = 1500;
    /**
     * Defaults to false when the launching intent lacks EXTRA_IS_DETAILING.
     */
    private boolean showDetailsOnly=false;
    /**
     * Held as a field so the asynchronous response callback can dismiss it.
     */
    private ProgressDialog pd;

    CircleImageView imageIV;
    private TextView tv_eventName,tv_name, tv_email, tv_phoneNo
            , tv_city, tv_country, tv_currentQualStatus
            , tv_courseName, tv_currentQualificationLevel, tv_lastCountryOfEdu
            , tv_grades, tv_interestLevel, tv_courseType
            , tv_startYear, tv_interestedStudyField, tv_ScoreSOrEngLevel
            , tv_budgetPrefer, tv_countryInterested;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participants_student_details);

        setToolBar();
        setTouchListenerForNonETV(findViewById(R.id.ll_studentDetails));

        initViews();
        // Without this extra, studentDetail stays null and every view keeps its layout default.
        if (getIntent().hasExtra(STUDENT_DETAIL_EXTRA_STRING)) {
            studentDetail = getIntent().getParcelableExtra(STUDENT_DETAIL_EXTRA_STRING);
            showDetailsOnly = getIntent().getBooleanExtra(EXTRA_IS_DETAILING, false);
            fillStudentBasicDetail();
        }

    }

    /**
     * Must run before fillStudentBasicDetail, which writes into each of these fields.
     */
    private void initViews() {

        imageIV = (CircleImageView) findViewById(R.id.imageIV);

        tv_eventName = (TextView) findViewById(R.id.tv_eventName);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_phoneNo = (TextView) findViewById(R.id.tv_phoneNo);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_country = (TextView) findViewById(R.id.tv_country);
        tv_currentQualStatus = (TextView) findViewById(R.id.tv_currentQualStatus);
        tv_courseName = (TextView) findViewById(R.id.tv_courseName);
        tv_currentQualificationLevel = (TextView) findViewById(R.id.tv_currentQualificationLevel);
        tv_lastCountryOfEdu = (TextView) findViewById(R.id.tv_lastCountryOfEdu);
        tv_grades = (TextView) findViewById(R.id.tv_grades);
        tv_interestLevel = (TextView) findViewById(R.id.tv_interestLevel);
        tv_courseType = (TextView) findViewById(R.id.tv_courseType);
        tv_startYear = (TextView) findViewById(R.id.tv_startYear);
        tv_interestedStudyField = (TextView) findViewById(R.id.tv_interestedStudyField);
        tv_ScoreSOrEngLevel = (TextView) findViewById(R.id.tv_ScoreSOrEngLevel);
        tv_budgetPrefer = (TextView) findViewById(R.id.tv_budgetPrefer);
        tv_countryInterested = (TextView) findViewById(R.id.tv_countryInterested);


    }

    private void fillStudentBasicDetail() {

        if (studentDetail != null) {
            String profile = studentDetail.getMatch_criteria().trim().replace("%", "").replace(" ", "");

            // An exception thrown while starting the load is only printed. When the load itself
            // fails, Picasso shows profile_placeholder. An empty URL skips loading, and the
            // layout's own image remains.
            try {
                if (!"".equals(studentDetail.getProfile_image()))
                    Picasso.with(this).load(studentDetail.getProfile_image()).error(R.drawable.profile_placeholder).into(imageIV);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The event row is hidden when the name is blank after trimming, so a value of only
            // spaces also hides it.
            if (studentDetail.getAttending_event().trim().isEmpty()) {
                tv_eventName.setVisibility(View.GONE);
            } else {
                tv_eventName.setVisibility(View.VISIBLE);
                tv_eventName.setText(studentDetail.getAttending_event().trim());
            }
            tv_name.setText(studentDetail.getName());
            tv_email.setText(studentDetail.getEmail());
            tv_phoneNo.setText(studentDetail.getPhone());
            tv_city.setText(studentDetail.getCity());
            tv_country.setText(studentDetail.getCountry());
            tv_currentQualStatus.setText(studentDetail.getCurrent_qualification_status());
            tv_courseName.setText(studentDetail.getCourse_name());
            tv_currentQualificationLevel.setText(studentDetail.getCurrent_qualification_level());
            tv_lastCountryOfEdu.setText(studentDetail.getCountry_of_last_level_of_education());
            tv_grades.setText(studentDetail.getGrades());
            tv_interestLevel.setText(studentDetail.getLevel_of_interest());
            tv_courseType.setText(studentDetail.getType_of_course());
            tv_startYear.setText(studentDetail.getYear_of_start());

            // The second field of interest is joined with a comma only when it is non-empty. For
            // example, "Engineering" and "Law" become "Engineering, Law", while "Engineering" and
            // "" stay "Engineering".
            if ("".equals(studentDetail.getField_of_interest_for_study2())) {
                tv_interestedStudyField.setText(studentDetail.getField_of_interest_for_study());
            } else {
                tv_interestedStudyField.setText(studentDetail.getField_of_interest_for_study() + ", " + studentDetail.getField_of_interest_for_study2());
            }

            tv_ScoreSOrEngLevel.setText(studentDetail.getValid_scores());
            tv_budgetPrefer.setText(studentDetail.getTitle_budget_inr());
            tv_countryInterested.setText(studentDetail.getCountry_of_interest());

            if (studentDetail.getInterested().equals("true")) {

            }

            if (showDetailsOnly == true) {


            }

        }
    }

    /**
     * Installs the toolbar as the action bar with an up arrow. Tapping the navigation icon runs
     * onBackPressed instead of going through onOptionsItemSelected.
     */
    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("Student Basic Details");
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }

    private void addStudentRemarkTask() {

        // The dialog cannot be closed by touching outside it; only the response callback dismisses
        // it.
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        String attendingEvent = AppPreferences.getAttendingEvent(this);
        // When no attending event is stored, the saved current location is sent in its place.
        if (attendingEvent.trim().isEmpty()) {
            attendingEvent = AppPreferences.getCurrentLocation(this);
        }

        String postDataParams = "";
        try {
            // Every value is URL-encoded as UTF-8. If any encoding call throws, postDataParams
            // stays "" and the request is still sent with an empty body.
            postDataParams = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&student_id=" + URLEncoder.encode(studentDetail.getStudent_id(), "UTF-8")
                    + "&attendingEvent=" + URLEncoder.encode(attendingEvent, "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector as = new ServerConnector(postDataParams);

        // The listener is registered before execute so the response is delivered to it.
        as.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String data) {

                try {
                    // A null response gives no toast and does not close the screen. The finally
                    // block still dismisses the dialog.
                    if (data != null) {
                        JSONObject jsonObject = new JSONObject(data);
                        int code = jsonObject.getInt("Code");
                        String responseMess = jsonObject.getString("Message");
                        // Only Code 200 closes the screen. The server's Message is shown as a
                        // toast for every parsed response, including failures.
                        if (code == 200) {
                            finish();
                        }
                        AppUtils.showToastShort(ParticipantsStudentDetailsActivity.this, responseMess);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether JSON parsing succeeded or threw, so the dialog never stays on
                    // screen after a response.
                    if (pd != null)
                        pd.dismiss();
                }
            }
        });

        // Starts the request against the AddStudentRemark address defined in AppUtils.
        as.execute(AppUtils.AddStudentRemark);
    }

    /**
     * "Yes" finishes the activity without sending anything, and "No" only closes the dialog.
     */
    public void showLogoutAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to discard?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Attaches the listener to the given view only, not its children. A null view or an EditText
     * gets no listener.
     */
    public void setTouchListenerForNonETV(View view) {
        if (!(view instanceof EditText) && (view != null) ) {

            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    AppUtils.hideSoftKeyboard(ParticipantsStudentDetailsActivity.this);
                    // Returning false leaves the touch unconsumed, so normal handling still
                    // happens after the keyboard is hidden.
                    return false;
                }

            });

        }
    }

    /**
     * Inner chart formatter that prints whole numbers with thousands grouping followed by a
     * percent sign.
     */
    public class MyValueFormatter implements IValueFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatter() {
            // The pattern "###,###" has no fraction digits, so values are rounded. For example,
            // 1234.6 becomes "1,235" and then "1,235%".
            mFormat = new DecimalFormat("###,###");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value) + "%";
        }
    }
}
