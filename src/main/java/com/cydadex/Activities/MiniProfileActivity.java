/*
 * Loads the signed-in user's saved mini profile from the server, stores each field in
 * MiniProfilePrefence, and then builds a step-by-step form in a CustomViewPager whose paging is
 * turned off. Control runs from onCreate to init to getProfileData; only a successful response
 * with Code 200 and a fully parsed payload reaches setUpviewPagerAsia, which creates the pager,
 * its adapter and the step indicators. After that, pages change through the onChange listener
 * handed to the adapter, through onback for the back key and toolbar arrow, and through
 * settabselection. The viewpager field and the parallel relativeLayouts and hLines lists are the
 * state these methods share.
 */
package com.cydadex.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.cydadex.Adapters.MiniProfileAdapter;
import com.cydadex.Adapters.asia.AsiaMiniProfileAdapter;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.Utils.CustomViewPager;
import com.cydadex.Utils.MiniProfilePrefence;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiniProfileActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    /**
     * Step indicator tabs. rl3 and rl4 are looked up only in the four-step setUpviewPager, so in
     * the two-step flow they stay null.
     */
    RelativeLayout rl1, rl2, rl3, rl4;
    private View line1, line2, line3;
    /**
     * Parallel lists read by settabselection: hLines.get(i - 1) is the connector drawn before tab
     * i, so hLines must hold one entry fewer than relativeLayouts. Both lists are only appended to
     * by the setup methods.
     */
    ArrayList<RelativeLayout> relativeLayouts = new ArrayList<>();
    ArrayList<View> hLines = new ArrayList<>();
    LinearLayout activity_mini_profile;
    CustomViewPager viewpager;
    MiniProfileAdapter miniProfileAdapter;
    AsiaMiniProfileAdapter asiaMiniProfileAdapter;

    /**
     * Casts ctx to Activity to find the focused view. If ctx is not an Activity, the
     * ClassCastException is caught and only printed. If nothing has focus, there is no window
     * token to use, so the method returns without doing anything.
     */
    public static void hideKeyboard(Context ctx) {
        try {
            InputMethodManager inputManager = (InputMethodManager) ctx
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = ((Activity) ctx).getCurrentFocus();
            if (v == null)
                return;

            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Callback handed to the adapter so the code behind it can move the pager to a given page
     * index. Since swiping is turned off with setPagingEnabled(false), programmatic changes like
     * this one and onback are how the page changes.
     */
    onChange listner = new onChange() {
        @Override
        public void onChange(int change) {

            viewpager.setCurrentItem(change);

        }


    };
    /**
     * Read from the "isEdit" extra, but init sets it to true before fetching. The adapter is only
     * built on that fetch path, so the adapter always receives true.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The asia layout has to contain every id that the setup methods look up: toolbar,
        // viewpager, rl1 to rl4 and line1 to line3.
        setContentView(R.layout.activity_mini_profile_asia);
        init();
    }

    private void init() {


        if (getIntent().getExtras() != null) {
            isEdit = getIntent().getBooleanExtra("isEdit", false);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        activity_mini_profile = (LinearLayout) findViewById(R.id.activity_mini_profile);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Placeholder title shown before any page exists; onPageSelected later rewrites it as
        // "Step-N".
        getSupportActionBar().setTitle("Step-1");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // When offline, only a toast appears and no pager is built. viewpager then stays null, so
        // back simply finishes the activity.
        if (AppUtils.isConnectingToInternet(MiniProfileActivity.this)) {

            isEdit = true;
            getProfileData();
        } else {
            AppUtils.toast(MiniProfileActivity.this, "No internet connection");
        }

        // Replaces the finish() listener set above, so the toolbar arrow steps back one page the
        // same way the back key does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onback();
            }
        });
    }


    /**
     * Four-step setup using MiniProfileAdapter. An offscreen limit of 4 keeps every neighbouring
     * page alive, so fragment input survives moving between steps.
     */
    public void setUpviewPager() {
        miniProfileAdapter = new MiniProfileAdapter(getSupportFragmentManager(), listner, isEdit);
        viewpager = (CustomViewPager) findViewById(R.id.viewpager);
        viewpager.setPagingEnabled(false);
        viewpager.setAdapter(miniProfileAdapter);

        viewpager.setOffscreenPageLimit(4);
        // Each page selection repaints the indicators, sets a 1-based title (page index 2 shows
        // "Step-3") and hides the soft keyboard left open by the previous step.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                settabselection(position);
                getSupportActionBar().setTitle("Step-" + (position + 1) + "");
                hideKeyboard(MiniProfileActivity.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl1.setOnClickListener(this);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl2.setOnClickListener(this);
        rl3 = (RelativeLayout) findViewById(R.id.rl3);
        rl3.setOnClickListener(this);
        rl4 = (RelativeLayout) findViewById(R.id.rl4);
        rl4.setOnClickListener(this);
        line1 = (View) findViewById(R.id.line1);
        line2 = (View) findViewById(R.id.line2);
        line3 = (View) findViewById(R.id.line3);

        hLines.add(line1);
        hLines.add(line2);
        hLines.add(line3);

        relativeLayouts.add(rl1);
        relativeLayouts.add(rl2);
        relativeLayouts.add(rl3);
        relativeLayouts.add(rl4);
    }

    /**
     * Two-step setup using AsiaMiniProfileAdapter. It registers only rl1, rl2 and line1, which
     * keeps hLines at one entry fewer than relativeLayouts, as settabselection requires.
     */
    public void setUpviewPagerAsia() {

        asiaMiniProfileAdapter = new AsiaMiniProfileAdapter(getSupportFragmentManager(), listner, isEdit);
        viewpager = (CustomViewPager) findViewById(R.id.viewpager);
        viewpager.setPagingEnabled(false);
        viewpager.setAdapter(asiaMiniProfileAdapter);

        viewpager.setOffscreenPageLimit(2);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                settabselection(position);
                getSupportActionBar().setTitle("Step-" + (position + 1) + "");
                hideKeyboard(MiniProfileActivity.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl1.setOnClickListener(this);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl2.setOnClickListener(this);
        line1 = (View) findViewById(R.id.line1);

        hLines.add(line1);

        relativeLayouts.add(rl1);
        relativeLayouts.add(rl2);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * On any page after the first, it moves back one page; for example, index 2 goes to index 1.
     * On page 0, or before the pager exists, it calls super.onBackPressed() to finish. It calls
     * super directly because the overridden onBackPressed calls back into this method. Any
     * exception also falls back to the default back action.
     */
    private void onback() {


        try {
            if (viewpager != null) {
                int currentitem = viewpager.getCurrentItem();
                if (currentitem != 0) {
                    currentitem = currentitem - 1;
                    viewpager.setCurrentItem(currentitem);
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        onback();

    }

    private void settabselection(int id) {

        for (int i = 0; i < relativeLayouts.size(); i++) {

            if (i <= id) {
                if (relativeLayouts.get(i) != null)
                    relativeLayouts.get(i).setBackgroundResource(R.drawable.tab_idicator_selected);

                if (i > 0) {
                    hLines.get(i - 1).setBackgroundColor(Color.parseColor("#4DB748"));
                }

            } else {
                if (relativeLayouts.get(i) != null)
                    relativeLayouts.get(i).setBackgroundResource(R.drawable.tabindicator_unselected);
                if (i > 0) {
                    hLines.get(i - 1).setBackgroundColor(Color.parseColor("#112445"));
                }
            }


        }
        // Moves the pager to id with a smooth scroll, so calling this directly both paints the
        // indicators and changes the page.
        viewpager.setCurrentItem(id, true);

    }
    /**
     * Shows a progress dialog that a touch outside cannot dismiss. It then posts a form-encoded
     * body, user_id=<id>&<agent key>=<agent id>, with both values UTF-8 URL-encoded. If building
     * the body throws, data stays empty and the request is still sent.
     */
    private void getProfileData()
    {
        final ProgressDialog progressDialog = new ProgressDialog(MiniProfileActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        String data = "";
        try {


            data = "user_id" + "=" +
                    URLEncoder.encode(AppPreferences.getID(MiniProfileActivity.this), "UTF-8") + "&"  +
                    AppUtils.Key.KEY_AGENT_ID + "=" +
                    URLEncoder.encode(AppPreferences.getAgentID(MiniProfileActivity.this), "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // execute sends data to the AppUtils.getMiniprofile endpoint, and the response text comes
        // back in onDataDownload.
        ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(new ServerConnector.DataDowmloadListner() {

            @Override
            public void onDataDownload(String strData) {

                L.e("Mini Pro file" + strData);
                // The dialog is dismissed before parsing, so it closes on every response,
                // including an error code or malformed JSON.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {

                    JSONObject jsonObject = new JSONObject(strData);
                    // Only Code 200 is treated as success. Any other code shows the server's
                    // "Message" text as a toast, and no pager is built.
                    int Code = jsonObject.getInt("Code");
                    if (Code == 200)
                    {

                        JSONObject payload = jsonObject.getJSONObject("Payload");
                        // These start out empty, so keys missing from the payload are stored as
                        // "[]" or "{}" rather than left unset.
                        JSONArray interstedCounteryArray = new JSONArray();
                        JSONObject examLevelObject = new JSONObject();
                        JSONArray areaOfStudyarray = new JSONArray();
                        JSONArray areaOfStudyarrayOption2 = new JSONArray();
                    JSONArray qualifiedExams = new JSONArray();
                    JSONArray qualifiedExamsScores = new JSONArray();
                    boolean valid_scores = false;

                        try {


                            // These keys are required. A missing one makes getString throw, which
                            // is caught at the outer catch below, so nothing is stored and the
                            // pager is never built.
                            String education_status = payload.getString("education_status");

                            String str_coursename = payload.getString("higher_education_name");
                            String str_institutename = payload.getString("institution_name");
                            String selected_education = payload.getString("highest_education_level_id");
                            String str_country = payload.getString("last_education_country_id");
                            String selected_grade = payload.getString("grading_system_id");
                            String selected_subgrade = payload.getString("sub_grading_system_id");
                            String ApplyEducation = payload.getString("apply_education_level_id");
                            String selected_coursetype = payload.getString("apply_course_type_id");
                            String selectedyear = payload.getString("interested_year");

                            // The budget keys are optional and fall back to an empty string.
                            String selected_budget = payload.has("budget_id") ? payload.getString("budget_id") : "";
                            String selected_budget_inr = payload.has("inr_budget_id") ? payload.getString("inr_budget_id") : "";

                            // Reduces the country objects to their ids. For example,
                            // [{"id":"5"},{"id":"9"}] becomes ["5","9"]. Any element without "id"
                            // aborts the whole parse.
                            if (payload.has("interested_country")) {
                                ArrayList<String> interstedCounteryIds = new ArrayList<>();
                                JSONArray jsonArray = payload.getJSONArray("interested_country");
                                for (int index = 0; index < jsonArray.length(); index++) {

                                    JSONObject object = jsonArray.getJSONObject(index);
                                    String id = object.getString("id");
                                    interstedCounteryIds.add(id);
                                }

                                for (String value : interstedCounteryIds) {
                                    interstedCounteryArray.put(value);
                                }
                            }

                            // Copies only IELTS and TOEFLIBT. Both must be present once
                            // english_exam_level exists, or the parse aborts.
                            if (payload.has("english_exam_level")) {
                                JSONObject englishExamObject = payload.getJSONObject("english_exam_level");
                                examLevelObject.accumulate("IELTS", englishExamObject.getString("IELTS"));
                                examLevelObject.accumulate("TOEFLIBT", englishExamObject.getString("TOEFLIBT"));
                            }
                            if (payload.has("qualified_exams")) {

                                JSONArray qualified_exams_array = payload.getJSONArray("qualified_exams");

                                // Builds two arrays in the same order. For example,
                                // [{"exam_id":"3","score_id":"7"}] gives qualifiedExams ["3"] and
                                // qualifiedExamsScores [{"exam_id":"3","score_id":"7"}]. Any other
                                // fields on each entry are dropped.
                                for (int iteration = 0; iteration < qualified_exams_array.length(); iteration++) {
                                    JSONObject scoreObject = qualified_exams_array.getJSONObject(iteration);
                                    JSONObject examScoreobject = new JSONObject();
                                    examScoreobject.accumulate("exam_id", scoreObject.getString("exam_id"));
                                    examScoreobject.accumulate("score_id", scoreObject.getString("score_id"));

                                    qualifiedExamsScores.put(examScoreobject);
                                    qualifiedExams.put(scoreObject.getString("exam_id"));

                                }
                            }

                            if (payload.has("interested_category_id")) {
                                areaOfStudyarray = payload.getJSONArray("interested_category_id");
                            }

                            if (payload.has("interested_category_id_option2")) {
                                areaOfStudyarrayOption2 = payload.getJSONArray("interested_category_id_option2");
                            }
                            // valid_scores is optional. If it is absent or not a boolean, the
                            // exception is printed and the value stays false.
                            try {
                                valid_scores = payload.getBoolean("valid_scores");
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            // store preferences
                            MiniProfilePrefence.seteducation_status(MiniProfileActivity.this, education_status);
                            MiniProfilePrefence.setstr_coursename(MiniProfileActivity.this, str_coursename);
                            MiniProfilePrefence.setstr_institutename(MiniProfileActivity.this, str_institutename);
                            MiniProfilePrefence.setselected_education(MiniProfileActivity.this, String.valueOf(selected_education));
                            MiniProfilePrefence.setstr_country(MiniProfileActivity.this, str_country);
                            MiniProfilePrefence.setselected_grade(MiniProfileActivity.this, selected_grade);
                            MiniProfilePrefence.setselected_subgrade(MiniProfileActivity.this, selected_subgrade);
                            MiniProfilePrefence.setInterestedEducation(MiniProfileActivity.this, ApplyEducation);
                            MiniProfilePrefence.setselected_coursetype(MiniProfileActivity.this, selected_coursetype);
                            MiniProfilePrefence.setselectedyear(MiniProfileActivity.this, selectedyear);
                            MiniProfilePrefence.setselected_areaofstudy(MiniProfileActivity.this, areaOfStudyarray.toString());
                            MiniProfilePrefence.setselected_areaofstudyOption2(MiniProfileActivity.this, areaOfStudyarrayOption2.toString());
                            MiniProfilePrefence.setenglish_exam_leveles(MiniProfileActivity.this, examLevelObject.toString());
                            MiniProfilePrefence.setqualified_exams(MiniProfileActivity.this, qualifiedExams.toString());
                            MiniProfilePrefence.setqualified_exam_scores(MiniProfileActivity.this, qualifiedExamsScores.toString());
                            // setScores returns an empty string when any exam key is missing, so
                            // the scores preference can be empty even while every other field is
                            // stored.
                            String scores = setScores(payload);
                            MiniProfilePrefence.setScores(MiniProfileActivity.this, scores);
                            // The same flag is stored twice, once as a boolean and once as its
                            // string form "true" or "false".
                            MiniProfilePrefence.setValidScoreStatus(MiniProfileActivity.this,valid_scores);
                            MiniProfilePrefence.setvalid_scores(MiniProfileActivity.this, String.valueOf(valid_scores));
                            // store budget
                            MiniProfilePrefence.setselected_budget(MiniProfileActivity.this, selected_budget);
                            MiniProfilePrefence.setselected_inr_budget(MiniProfileActivity.this, selected_budget_inr);
                            MiniProfilePrefence.setselected_interested_countrys(MiniProfileActivity.this, interstedCounteryArray.toString());

                            // The pager is built only after every preference has been written. Any
                            // failure above skips this, and the screen then has no steps.
                            setUpviewPagerAsia();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        AppUtils.toast(MiniProfileActivity.this, jsonObject.getString("Message"));
                    }


                } catch (Exception ex) {

                    ex.printStackTrace();

                }

            }
        });
        serverConnector.execute(AppUtils.getMiniprofile);
    }
    /**
     * Regroups flat payload fields into {"gre":{...},"gmat":{...},"sat":{...}}, renaming each key;
     * for example, gre_exam_date becomes gre.str_gre_date. accumulate on a new object acts like
     * put. Key names are written exactly as spelled here. Every listed payload key is required; if
     * any one is missing, the method returns an empty string instead of partial JSON.
     */
    public String setScores(JSONObject object) {
        JSONObject object1 = null;
        try {

            object1 = new JSONObject();

            JSONObject object_gre = new JSONObject();
            object_gre.accumulate("str_gre_date", object.getString("gre_exam_date"));
            object_gre.accumulate("str_gre_verbal", object.getString("gre_verbal_score"));
            object_gre.accumulate("str_gre_verbal_percent", object.getString("gre_verbal"));
            object_gre.accumulate("str_gre_quantative", object.getString("gre_quantitative_score"));
            object_gre.accumulate("str_gre_quantative_percentage", object.getString("gre_quantitative"));
            object_gre.accumulate("str_gre_analytical", object.getString("gre_analytical_writing_score"));
            object_gre.accumulate("str_gre_analytical_percent", object.getString("gre_analytical_writing"));

            JSONObject object_gmat = new JSONObject();
            object_gmat.accumulate("str_gmat_date", object.getString("gmat_exam_date"));
            object_gmat.accumulate("str_gmat_verbal", object.getString("gmat_verbal_score"));
            object_gmat.accumulate("str_gmat_verbal_percent", object.getString("gmat_verbal"));
            object_gmat.accumulate("str_gmat_quantative", object.getString("gmat_quantitative_score"));
            object_gmat.accumulate("str_gmat_quantative_percentm", object.getString("gmat_quantitative"));
            object_gmat.accumulate("str_gmat_analytical", object.getString("gmat_analytical_writing_score"));
            object_gmat.accumulate("str_gmat_analytical_percentage", object.getString("gmat_analytical_writing"));
            object_gmat.accumulate("str_gmat_total_score", object.getString("gmat_total_score"));
            object_gmat.accumulate("str_gmat_total_score_percentage", object.getString("gmat_total_percentage"));

            JSONObject object_sat = new JSONObject();
            object_sat.accumulate("str_sat_date", object.getString("sat_exam_date"));
            object_sat.accumulate("str_sat_rawscore", object.getString("sat_raw_score"));
            object_sat.accumulate("str_sat_mathscore", object.getString("sat_math_score"));
            object_sat.accumulate("str_sat_readingscore", object.getString("sat_reading_score"));
            object_sat.accumulate("str_sat_writingscore", object.getString("sat_writing_score"));
            object_sat.accumulate("str_sat_languagescore", object.getString("sat_writing_language_score"));


            object1.accumulate("gre", object_gre);
            object1.accumulate("gmat", object_gmat);
            object1.accumulate("sat", object_sat);


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return object1.toString();
    }

    // Hides the keyboard when a touch ends outside the focused EditText.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is captured before dispatching, because the touch itself may move focus. The check
        // runs only when an EditText had focus beforehand.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            // Uses the view focused after dispatch, or the old one if focus was cleared.
            View w = getCurrentFocus() != null ? getCurrentFocus() : v;
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Maps the raw screen touch into the view's parent coordinates. For example, with the
            // view at screen x 100, left 20, and a raw x of 90, x = 90 + 20 - 100 = 10, which is
            // below left, so the touch is outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // The keyboard is hidden only when the finger lifts, so presses and drags outside do
            // not hide it early.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(w.getWindowToken(), 0);
            }
        }
        return ret;
    }

    /**
     * One-method callback carrying the target page index, implemented by listner to switch pages.
     */
    public interface onChange {
        void onChange(int change);

    }
}
