/*
 * Shows one student's scanned profile, a pie chart of their match percentage and a remarks box,
 * then posts the remark to the server. onCreate binds the views, reads the StudentDetail and the
 * detail-only flag from the Intent, and fills the screen. Submit sends the remark through
 * ServerConnector and closes the screen on a 200 code. Discard asks for confirmation and closes
 * without sending. In detail-only mode both buttons are hidden and the remark cannot be edited.
 */
package com.cydadex.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.cydadex.Models.studentScanCode.StudentDetail;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements the click listener for the discard and submit buttons, which initViews registers with
 * this instance.
 */
public class StudentDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = StudentDetailActivity.class.getName();
    private final int ANIM_DURATION_MILLI_SEC = 1500;
    /**
     * Boolean Intent extra; when true the screen only displays the record and hides both action
     * buttons.
     */
    public static final String EXTRA_IS_DETAILING = "show detail";
    /**
     * Intent extra key for the Parcelable StudentDetail; without it the screen keeps the layout's
     * default contents.
     */
    public static final String STUDENT_DETAIL_EXTRA_STRING = "student details";

    private StudentDetail studentDetail;
    private Toolbar toolbar;
    private PieChart pChart;
    private TextView tv_eventName,tv_name, tv_email, tv_phoneNo, tv_city, tv_country, tv_courseName,
            tv_currentQualStatus, tv_currentQualificationLevel, tv_lastCountryOfEdu, tv_grades,
            tv_interestLevel, tv_courseType, tv_startYear, tv_interestedStudyField, tv_ScoreSOrEngLevel,
            tv_budgetPrefer, tv_countryInterested;
    private EditText et_remarks;
    private Button btn_discard, btn_submit;
    /**
     * Read from the Intent in onCreate and used by fillStudentBasicDetail to pick between
     * read-only and editable modes.
     */
    private boolean showDetailsOnly=false;

    /**
     * Created on each submit and dismissed in the response callback's finally block.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_detail);
        setToolBar();
        // Attaches the hide-keyboard touch listener to the details container itself, not to its
        // children.
        setTouchListenerForNonETV(findViewById(R.id.ll_studentDetails));
        // Views must be bound before fillStudentBasicDetail runs, because that method writes to
        // every one of them.
        initViews();

        if (getIntent().hasExtra(STUDENT_DETAIL_EXTRA_STRING)) {
            studentDetail = getIntent().getParcelableExtra(STUDENT_DETAIL_EXTRA_STRING);
            showDetailsOnly = getIntent().getBooleanExtra(EXTRA_IS_DETAILING,false);
            fillStudentBasicDetail();
        }
    }

    private void initViews() {
        pChart = findViewById(R.id.pieChart);
        tv_eventName = findViewById(R.id.tv_eventName);
        tv_name = findViewById(R.id.tv_name);
        tv_email = findViewById(R.id.tv_email);
        tv_phoneNo = findViewById(R.id.tv_phoneNo);
        tv_city = findViewById(R.id.tv_city);
        tv_country = findViewById(R.id.tv_country);
        tv_currentQualStatus = findViewById(R.id.tv_currentQualStatus);
        tv_courseName = findViewById(R.id.tv_courseName);
        tv_currentQualificationLevel = findViewById(R.id.tv_currentQualificationLevel);
        tv_lastCountryOfEdu = findViewById(R.id.tv_lastCountryOfEdu);
        tv_grades = findViewById(R.id.tv_grades);
        tv_interestLevel = findViewById(R.id.tv_interestLevel);
        tv_courseType = findViewById(R.id.tv_courseType);
        tv_startYear = findViewById(R.id.tv_startYear);
        tv_interestedStudyField = findViewById(R.id.tv_interestedStudyField);
        tv_ScoreSOrEngLevel = findViewById(R.id.tv_ScoreSOrEngLevel);
        tv_budgetPrefer = findViewById(R.id.tv_budgetPrefer);
        tv_countryInterested = findViewById(R.id.tv_countryInterested);
        et_remarks = findViewById(R.id.et_remarks);
        btn_discard = findViewById(R.id.btn_discard);
        btn_discard.setOnClickListener(this);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    private void fillStudentBasicDetail() {
        if (studentDetail != null) {
            // Strips spaces and percent signs so setPieData gets a bare number; for example " 75 %
            // " becomes "75".
            setPieData(studentDetail.getMatch_criteria().trim().replace("%","").replace(" ",""));
            // An empty event name hides its label rather than showing a blank line.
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
            tv_interestedStudyField.setText(studentDetail.getField_of_interest_for_study());
            tv_ScoreSOrEngLevel.setText(studentDetail.getValid_scores());
            tv_budgetPrefer.setText(studentDetail.getBudget_preference());
            tv_countryInterested.setText(studentDetail.getCountry_of_interest());
            // A student already marked interested is an existing record: discard is disabled,
            // submit becomes Update, and the saved remark is loaded with the cursor placed after
            // its last character.
            if (studentDetail.getInterested().equals("true")) {
                btn_discard.setText("EXISTING RECORD");
                btn_discard.setEnabled(false);
                btn_submit.setText("Update");
                et_remarks.setText(studentDetail.getRemark());
                et_remarks.setSelection(et_remarks.getText().length());
            }
            // Detail-only mode overrides the buttons set above by hiding them and locking the
            // remark field; otherwise the remark field may grow to four lines.
            if (showDetailsOnly){
                btn_discard.setVisibility(View.GONE);
                btn_submit.setVisibility(View.GONE);
                et_remarks.setEnabled(false);
            }else {
                et_remarks.setMaxLines(4);
            }
        }
    }

    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar's up arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setTitle("Student Basic Details");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_discard:
                showLogoutAlert();
                break;
            case R.id.btn_submit:
                // Submit is only attempted with a connection; otherwise a toast is shown and
                // nothing is sent.
                if (AppUtils.isConnectingToInternet(this)) {
                    addStudentRemarkTask();
                } else
                    AppUtils.toast(this, "No internet connection");
                break;
        }

    }

    /**
     * Shows a blocking progress dialog, builds a URL-encoded form body and posts it to
     * AppUtils.AddStudentRemark. The dialog cannot be dismissed by touching outside it, so it
     * stays until the response callback closes it.
     */
    private void addStudentRemarkTask() {
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        String attendingEvent = "";
        // The stored attending event is preferred; when it is blank, the saved current location is
        // sent in its place.
        if (AppPreferences.getAttendingEvent(this).trim().isEmpty()) {
            attendingEvent = AppPreferences.getCurrentLocation(this);
        } else
            attendingEvent = AppPreferences.getAttendingEvent(this);
        String postParam = "";
        try {
            // Each value is URL-encoded as UTF-8 so spaces, ampersands and equals signs in the
            // remark cannot break the key=value form.
            postParam = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") +
                    "&student_id=" + URLEncoder.encode(studentDetail.getStudent_id(), "UTF-8") +
                    "&remark=" + URLEncoder.encode(et_remarks.getText().toString().trim(), "UTF-8")+
                    "&attendingEvent=" + URLEncoder.encode(attendingEvent, "UTF-8")+
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector task = new ServerConnector(postParam);

        task.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                try {
                    // The response is expected to be JSON with an integer Code and a string
                    // Message. A null result shows no toast.
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("Code");
                        String msg = jsonObject.getString("Message");
                        // Code 200 closes this screen. The server's message is toasted for every
                        // code, success or not.
                        if (code == 200) {
                            finish();
                        }
                        AppUtils.showToastShort(StudentDetailActivity.this, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when parsing fails, so the progress dialog never stays on screen
                    // after a response arrives.
                    if (pd != null)
                        pd.dismiss();
                }
            }
        });

        task.execute(AppUtils.AddStudentRemark);
    }

    /**
     * Despite its name, confirms discarding the current record. Yes closes the screen without
     * sending anything, and No only closes the dialog.
     */
    public void showLogoutAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to discard?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Draws the match percentage as a pie chart. The chart is cleared first and left without data
     * when the string is null or blank. Otherwise the string must parse as an integer. For
     * example, 75 gives two slices, 75 in the fill colour and 25 in the remaining colour. 0 gives
     * one remaining-colour slice of 100, and 100 gives one fill slice of 100, so no zero-sized
     * slice is ever drawn.
     */
    private void setPieData(String percentageMatchCriteria) {
        pChart.clear();
        if (percentageMatchCriteria==null|| percentageMatchCriteria.trim().isEmpty())
            return;
        pChart.setVisibility(View.VISIBLE);
        // With percent values on, each slice's value is shown as its share of the total; because
        // the slices always add up to 100, the shares equal the raw numbers.
        pChart.setUsePercentValues(true);
        pChart.getDescription().setEnabled(false);
        pChart.setExtraOffsets(5, 10, 5, 5);
        pChart.setDrawHoleEnabled(false);
        pChart.setTransparentCircleColor(Color.WHITE);
        pChart.setTransparentCircleAlpha(110);
        pChart.setTransparentCircleRadius(61f);
        pChart.setDrawCenterText(true);
        pChart.setRotationAngle(0);
        // disable rotation of the chart by touch
        pChart.setRotationEnabled(false);
        // Taps do not highlight slices, so the chart is display-only.
        pChart.setHighlightPerTapEnabled(false);
        pChart.animateY(ANIM_DURATION_MILLI_SEC, Easing.EasingOption.EaseInOutQuad);
        Legend l = pChart.getLegend();
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        // entry label styling
        pChart.setEntryLabelColor(Color.WHITE);
        pChart.setEntryLabelTextSize(14f);
        Integer Value = Integer.parseInt(percentageMatchCriteria);
        ArrayList<PieEntry> entries = new ArrayList<>();
        if (Value == 0) {
            entries.add(new PieEntry(100 - Value, ""));
        } else if (Value == 100) {
            entries.add(new PieEntry(Value, ""));
        } else {
            entries.add(new PieEntry(Value, ""));
            entries.add(new PieEntry(100 - Value, ""));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(0f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        // one color per slice: matched part and remaining part
        ArrayList<Integer> colors = new ArrayList<>();
        // Colours are added in the same order as the entries above, so the first colour always
        // belongs to the matched slice.
        if (Value == 100) {
            colors.add(ContextCompat.getColor(this, R.color.color_pi_chart_fill));
        } else if (Value == 0) {
            colors.add(ContextCompat.getColor(this, R.color.color_pi_chart_remaining));
        } else {
            colors.add(ContextCompat.getColor(this, R.color.color_pi_chart_fill));
            colors.add(ContextCompat.getColor(this, R.color.color_pi_chart_remaining));
        }
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        // Labels each slice with the formatter below, for example 75.0 becomes "75%".
        data.setValueFormatter(new MyValueFormatter());
        data.setValueTextSize(14f);
        data.setValueTextColor(Color.BLACK);
        pChart.setData(data);
        // undo all highlights
        pChart.highlightValues(null);
        pChart.getLegend().setEnabled(false);
        pChart.invalidate();
    }

    public class MyValueFormatter implements IValueFormatter {
        /*
         * Formats slice values as whole numbers followed by a percent sign
         * */
        private DecimalFormat mFormat;

        public MyValueFormatter() {
            // The pattern prints no decimal places and groups thousands with a separator, so
            // fractional values are rounded to whole numbers.
            mFormat = new DecimalFormat("###,###");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                        ViewPortHandler viewPortHandler) {
            return mFormat.format(value) + "%";
        }
    }


    /**
     * Does nothing for null. Views that are not EditText get a listener that hides the keyboard on
     * any touch. It returns false so the touch still reaches the view's normal handling, such as
     * scrolling.
     */
    public void setTouchListenerForNonETV(View view) {

        if (view == null) {
            return;
        }

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AppUtils.hideSoftKeyboard(StudentDetailActivity.this);
                    return false;
                }

            });
        }

    }
}
