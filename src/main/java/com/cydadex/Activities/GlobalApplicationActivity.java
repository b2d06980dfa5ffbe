/*
 * Runs a four-step profile wizard shown in a custom view pager, with a toolbar title that tracks
 * the current step. On create, if the device is online, it posts the stored user id to a profile
 * endpoint through ServerConnector; the callback OnResponse parses the JSON payload and writes
 * personal details, addresses, emergency contact, questionnaire answers, financial support,
 * education, exam scores, work experience and documents through the db managers and preference
 * helpers. Only then does it build the pager, so the pages open after local storage has been
 * refreshed. When offline, the pager is built at once from whatever is already stored. Back
 * presses and the toolbar arrow step back one page before leaving the activity.
 */
package com.cydadex.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.cydadex.Adapters.GlobalProfileAdapter;
import com.cydadex.Models.Address;
import com.cydadex.Models.Education;
import com.cydadex.Models.EmergencyContact;
import com.cydadex.Models.FinantialSupport;
import com.cydadex.Models.GblPersonalInfo;
import com.cydadex.Models.GmatScore;
import com.cydadex.Models.GreScore;
import com.cydadex.Models.SatScore;
import com.cydadex.Models.ToeflStyleScore;
import com.cydadex.Models.WorkExperience;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.Utils.CustomViewPager;
import com.cydadex.Utils.MiniProfilePrefence;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.ExamDataManager;
import com.cydadex.db.GblProfileManager;
import com.cydadex.db.GmatScoreManager;
import com.cydadex.db.GreScoreManager;
import com.cydadex.db.SatScoreManager;
import com.cydadex.db.ToeflStyleScoreManager;
import com.cydadex.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the four step indicators and as the ServerConnector completion
 * listener, whose OnResponse callback receives the profile download.
 */
public class GlobalApplicationActivity extends AppCompatActivity implements View.OnClickListener, ServerConnector.onAsyncTaskComplete {
    Toolbar toolbar;
    CustomViewPager viewpager;
    ProgressBar progress_bar;
    /**
     * Created and shown in getGlobalApplicationData, and dismissed at the end of OnResponse
     * whatever the parse outcome.
     */
    private ProgressDialog pd;
    /**
     * Built in setupViewPager and given listner, so code holding the adapter can move the pager to
     * another step.
     */
    GlobalProfileAdapter miniProfileAdapter;
    /**
     * Set to this in onCreate and used in OnResponse as the context for several preference and
     * manager calls.
     */
    private Activity activity;

    /**
     * Step indicators, one per pager page: rl1 matches page 0 and rl4 matches page 3.
     */
    RelativeLayout rl1, rl2, rl3, rl4;

    /**
     * Connector lines between neighbouring indicators: line1 joins rl1 and rl2, line2 joins rl2
     * and rl3, and line3 joins rl3 and rl4.
     */
    private View line1;
    private View line2;
    private View line3;
    /**
     * Indexed by page position, so relativeLayouts.get(p) is the indicator for page p; filled in
     * setupViewPager in rl1..rl4 order.
     */
    ArrayList<RelativeLayout> relativeLayouts = new ArrayList<>();
    /**
     * Holds one entry fewer than relativeLayouts, because settabselection reads hLines.get(i - 1)
     * for every indicator i >= 1; adding an indicator needs a matching line, or the loop throws
     * IndexOutOfBoundsException.
     */
    ArrayList<View> hLines = new ArrayList<>();


    /**
     * Handed to the adapter so whoever holds it can jump the pager to a given position; this
     * matters because swiping is turned off in setupViewPager.
     */
    onChange listner = new onChange() {
        @Override
        public void onchange(int position) {
            viewpager.setCurrentItem(position);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_application);
        activity = this;
        init();
    }

    /**
     * Configures the toolbar, then picks the pager path: online, setupViewPager runs later from
     * OnResponse; offline, it runs now.
     */
    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Routes the toolbar up arrow through onback, so it steps back a page instead of always
        // finishing the activity.
        toolbar.setNavigationOnClickListener(view -> onback());
        // Starts at "Step-1" to match page 0; onPageSelected rewrites the title on each page
        // change.
        getSupportActionBar().setTitle("Step-1");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(GlobalApplicationActivity.this, R.color.white));
        if (AppUtils.isConnectingToInternet(GlobalApplicationActivity.this))
            getGlobalApplicationData();
        else
            setupViewPager();
    }

    /**
     * Creates the adapter and pager, wires the indicators and lines, and shows the first step. It
     * is called exactly once per onCreate path: directly when offline, or at the end of
     * OnResponse.
     */
    private void setupViewPager() {
        miniProfileAdapter = new GlobalProfileAdapter(getSupportFragmentManager(), listner);
        viewpager = findViewById(R.id.viewpager);
        viewpager.setPagingEnabled(false);
        viewpager.setAdapter(miniProfileAdapter);
        // Keeps up to four pages on each side of the current one alive, so fragments of other
        // steps are not destroyed while the user moves between steps.
        viewpager.setOffscreenPageLimit(4);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Recolors the indicators up to the new page and numbers the title from one; page
                // 2, for example, gives "Step-3".
                settabselection(i);
                getSupportActionBar().setTitle("Step-" + String.valueOf(i + 1));

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Each indicator is registered with this activity's onClick.
        rl1 = findViewById(R.id.rl1);
        rl1.setOnClickListener(this);
        rl2 = findViewById(R.id.rl2);
        rl2.setOnClickListener(this);
        rl3 = findViewById(R.id.rl3);
        rl3.setOnClickListener(this);
        rl4 = findViewById(R.id.rl4);
        rl4.setOnClickListener(this);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        // The order in which lines and indicators are added defines their index mapping in
        // settabselection; keep both lists in on-screen order.
        hLines.add(line1);
        hLines.add(line2);
        hLines.add(line3);


        relativeLayouts.add(rl1);
        relativeLayouts.add(rl2);
        relativeLayouts.add(rl3);
        relativeLayouts.add(rl4);
        // Opens the wizard on the first step.
        viewpager.setCurrentItem(0);

    }


    /**
     * Marks indicators 0..selectedpossition as selected and the rest as unselected, and colors the
     * line in front of each indicator to match its state. Example: selectedpossition 1 gives rl1
     * and rl2 the selected drawable and line1 the first color, while rl3 and rl4 get the
     * unselected drawable and line2 and line3 the second color.
     */
    private void settabselection(int selectedpossition) {


        for (int i = 0; i < relativeLayouts.size(); i++) {

            // Every step up to and including the current one counts as reached.
            if (i <= selectedpossition) {

                if (relativeLayouts.get(i) != null) {
                    relativeLayouts.get(i).setBackgroundResource(R.drawable.tab_idicator_selected);
                }
                // Indicator 0 has no line in front of it, so lines are only touched for i > 0.
                if (i > 0) {
                    hLines.get(i - 1).setBackgroundColor(Color.parseColor("#5497F3"));
                }

            } else {

                if (relativeLayouts.get(i) != null) {
                    relativeLayouts.get(i).setBackgroundResource(R.drawable.tabindicator_unselected);
                }

                if (i > 0) {
                    // Lines in front of steps not yet reached get the second color.
                    hLines.get(i - 1).setBackgroundColor(Color.parseColor("#112445"));
                }

            }

        }
        // Moves the pager with a smooth scroll; when reached from onPageSelected, the pager is
        // already on this item.
        viewpager.setCurrentItem(selectedpossition, true);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        }

    }

    @Override
    public void onBackPressed() {
        // Goes back one step while past the first page; only on page 0 does the default back
        // behaviour run.
        int currentitem = viewpager.getCurrentItem();
        if (currentitem > 0) {
            viewpager.setCurrentItem(currentitem - 1);
        } else
            super.onBackPressed();
    }

    /**
     * Same rule as onBackPressed, but for the toolbar arrow. It calls super.onBackPressed directly
     * so the overridden version is not run again. Before the pager exists, for example while the
     * profile request is still loading, viewpager is null; the exception that follows is caught
     * and the tap has no effect.
     */
    private void onback() {
        try {
            int currentitem = viewpager.getCurrentItem();
            if (currentitem != 0)
                viewpager.setCurrentItem(currentitem - 1);
            else
                super.onBackPressed();
        } catch (Exception e) {

        }
    }


    /**
     * Returns true when a personal info record is stored for the current preference user id, and
     * false when the lookup returns null.
     */
    private boolean isGAFinDB() {
        GblPersonalInfo personalInfo = GblProfileManager
                .getPersonalInfo(AppPreferences.getID(this));
        if (personalInfo != null)
            return true;
        else
            return false;


    }

    /**
     * Shows a non-cancelable progress dialog and posts the user id as form data to the profile
     * endpoint. ServerConnector executes the request and reports back through OnResponse, which
     * dismisses the dialog and builds the pager.
     */
    private void getGlobalApplicationData() {
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();
        if (pd != null) {
            pd.show();
        }
        String userid = AppPreferences.getID(this);
        String stringUrl = "https://api.studyportal.example/apknew/rest/student-get-global-profile.php";

        try {
            // URL-encoding keeps characters in the id from breaking the form body; for example
            // "a&b" is sent as "a%26b".
            String data = "userid=" + URLEncoder.encode(userid, "UTF-8");
            final ServerConnector connector = new ServerConnector(data);
            connector.setDataDowmloadListner(this);
            connector.setDataDowmloadListner(this);
            connector.execute(stringUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Parses and stores the profile only when the response is non-null and its Code is 200. Any
     * JSONException stops parsing at the point where it is thrown, but the records saved before
     * that point stay saved. In every case the dialog is dismissed and the pager is built at the
     * end, so the wizard opens with whatever is stored locally.
     */
    @Override
    public void OnResponse(String response) {
        L.e("Response : " + response);
        if (response != null) {
            try {
                JSONObject rootObject;


                L.e(response);
                rootObject = new JSONObject(response);

                // getInt, getString and getBoolean throw when a key is absent, so a response
                // missing Code, Message or Status is abandoned here.
                int code = rootObject.getInt("Code");
                String message = rootObject.getString("Message");
                boolean status = rootObject.getBoolean("Status");

                // A code other than 200 stores nothing and goes straight to building the pager.
                if (code == 200) {
                    JSONObject payload = rootObject.getJSONObject("Payload");

                    // The completion flag is persisted, and it also decides further down whether
                    // education comes from the server or from the mini-profile preferences.
                    boolean isGlobalFormCompleted = payload.getBoolean("isGlobalFormCompleted");
                    AppPreferences.setGlobalProfileExists(getApplicationContext(), isGlobalFormCompleted);
                    // The native_languages array is stored as its JSON text rather than as a
                    // parsed list.
                    AppPreferences.setNativeLanguage(this, payload.getJSONArray("native_languages").toString());


                    // Every personal field is read with getString, so each key must be present in
                    // the payload or the whole remaining parse is skipped.
                    GblPersonalInfo info = new GblPersonalInfo();
                    info.setUserId(AppPreferences.getID(this));
                    info.setFirstName(payload.getString("firstname"));
                    info.setMiddleName(payload.getString("middlename"));
                    info.setLastName(payload.getString("lastname"));
                    info.setCountyOfCitizenship(payload.getString("citizenship_country_id"));
                    info.setDateOfBirth(payload.getString("dob"));
                    info.setGender(payload.getString("gender"));
                    info.setPhoneNumber(payload.getString("mobileNumber"));
                    info.setSkypeId(payload.getString("skype_id"));
                    info.setNativeLanguage(payload.getString("native_language"));
                    info.setMaritalStatus(payload.getString("marital_status"));
                    info.setPassporNumber(payload.getString("passport_number"));
                    info.setPassporPassportIssuingCountryId(payload.getString("passport_issue_country_id"));
                    GblProfileManager.savePersonalInfo(info);

                    // Both the residential and the mailing objects must exist under address; they
                    // produce two records for the same user.
                    JSONObject residential = payload.getJSONObject("address").getJSONObject("residential");

                    Address residentialAddress = new Address();
                    residentialAddress.setUserId(AppPreferences.getID(this));
                    // The address type string is what separates the two Address records built
                    // here, which otherwise carry the same user id.
                    residentialAddress.setAddressType("regidential");
                    residentialAddress.setAddress(residential.getString("address"));
                    residentialAddress.setStreetNumber(residential.getString("street_number"));
                    residentialAddress.setCity(residential.getString("city"));
                    residentialAddress.setState(residential.getString("state"));
                    residentialAddress.setPostalCode(residential.getString("zip_code"));
                    residentialAddress.setCountry(residential.getString("residential_country"));
                    GblProfileManager.saveAddress(residentialAddress);

                    JSONObject mailing = payload.getJSONObject("address").getJSONObject("mailing");
                    Address mailingAddress = new Address();
                    mailingAddress.setUserId(AppPreferences.getID(this));
                    mailingAddress.setAddressType("mailing");
                    mailingAddress.setAddress(mailing.getString("address"));
                    mailingAddress.setStreetNumber(mailing.getString("street_number"));
                    mailingAddress.setCity(mailing.getString("city"));
                    mailingAddress.setState(mailing.getString("state"));
                    mailingAddress.setPostalCode(mailing.getString("zip_code"));
                    mailingAddress.setCountry(mailing.getString("mailing_country"));
                    GblProfileManager.saveAddress(mailingAddress);

                    // The emergency contact is stored as a single record for the user.
                    JSONObject emji = payload.getJSONObject("emergency_contact");
                    EmergencyContact emergencyContact = new EmergencyContact();
                    emergencyContact.setUserId(AppPreferences.getID(this));
                    emergencyContact.setFirstName(emji.getString("firstname"));
                    emergencyContact.setLastName(emji.getString("lastname"));
                    emergencyContact.setRelationship(emji.getString("relationship"));
                    emergencyContact.setPhoneNumber(emji.getString("phone"));
                    emergencyContact.setEmail(emji.getString("email"));
                    GblProfileManager.saveEmergencyContact(emergencyContact);

                    //Questionairre section

                    HashMap<String, Integer> map = new HashMap<>();

                    // Reduces each questionnaire answer to a flag keyed by question_id: 1 for any
                    // non-empty answer other than "false" (any case), otherwise 0. Examples: "yes"
                    // gives 1, "" gives 0 and "False" gives 0. If a question_id repeats, the later
                    // entry overwrites the earlier one in the map.
                    JSONArray jsonArray = payload.getJSONArray("questionnaire");
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        if (!jsonObject.getString("answer").isEmpty() && !jsonObject
                                .getString("answer").equalsIgnoreCase("false")) {
                            map.put(jsonObject.getString("question_id"), 1);
                        } else
                            map.put(jsonObject.getString("question_id"), 0);

                        // For question 9, the full answer text is also saved on its own, besides
                        // the 0/1 flag.
                        if (jsonObject.getString("question_id").equalsIgnoreCase("9")) {

                            GblProfileManager.saveQuesMoreDetails(AppPreferences
                                    .getID(activity), jsonObject.getString("answer"));
                        }
                    }

                    // The whole map is saved in one call after the loop.
                    GblProfileManager.saveQuestionoirResponse(AppPreferences.getID(this), map);

                    //FinantialSupport
                    FinantialSupport finantialSupport = new FinantialSupport();
                    finantialSupport.setUserID(AppPreferences.getID(activity));
                    // When money_access is empty, the amount is left unset; otherwise it is parsed
                    // as an integer.
                    finantialSupport.setWhoIsSupporting(payload.getString("financial_support"));
                    if (payload.getString("money_access") != null && !payload.getString("money_access")
                            .equalsIgnoreCase(""))
                        finantialSupport.setHowMutch(Integer.parseInt(payload.getString("money_access")));
                    GblProfileManager.saveFinantialSupport(finantialSupport);


                    ArrayList<Education> educationList = new ArrayList<>();
                    JSONArray education = payload.getJSONArray("education");
                    int educationlength = education.length();
                    // A completed form takes every education entry from the server. Otherwise a
                    // single entry is built from the values saved in the mini profile.
                    if (isGlobalFormCompleted) {

                        for (int i = 0; i < educationlength; i++) {

                            JSONObject objeducations = education.getJSONObject(i);

                            Education educationInfo = new Education();
                            educationInfo.setEducationLevel(objeducations.getString("highest_education_level_id"));
                            educationInfo.setStartYear(objeducations.getString("start_year"));
                            educationInfo.setCompletionYear(objeducations.getString("complete_year"));
                            educationInfo.setCountryOfEducation(objeducations.getString("education_country_id"));
                            educationInfo.setInstituteName(objeducations.getString("institute_name"));
                            educationInfo.setProgrammeName(objeducations.getString("program_awarded"));
                            educationInfo.setInstituteAddress(objeducations.getString("institute_address"));
                            educationInfo.setPrimaryLanguageOfInstitute(objeducations.getString("primary_language_instruction"));
                            educationInfo.setGrade(objeducations.getString("grades"));
                            educationList.add(educationInfo);
                        }
                    } else {
                        try {
                            String education_level = MiniProfilePrefence.getselected_education(GlobalApplicationActivity.this);
                            if (!education_level.equalsIgnoreCase(""))
                                education_level = Integer.valueOf(education_level) + "";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The grade defaults to 3 when the sub-grade preference is empty or not a
                        // number; "2" gives 2, while "" or "x" keep 3.
                        int gradetype = 3;
                        try {
                            String grade_type = MiniProfilePrefence.getselected_subgrade(GlobalApplicationActivity.this);
                            if (!grade_type.equalsIgnoreCase("")) {
                                gradetype = Integer.valueOf(grade_type);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Education educationInfo = new Education();
                        // The education level is stored as the raw preference string.
                        educationInfo.setEducationLevel(MiniProfilePrefence.getselected_education(GlobalApplicationActivity.this));
                        educationInfo.setCountryOfEducation(MiniProfilePrefence.getstr_country(GlobalApplicationActivity.this));
                        educationInfo.setProgrammeName(MiniProfilePrefence.getstr_coursename(GlobalApplicationActivity.this));
                        educationInfo.setGrade(gradetype + "");
                        educationList.add(educationInfo);


                    }
                    // Either branch yields a list that is saved in one call.
                    GblProfileManager.saveEducationInfo(educationList);

                    MiniProfilePrefence.setGlobalenglish_exam_leveles(this, payload.getString("english_exam_level"));
                    // valid_scores counts as true only when its text equals "true", ignoring case.
                    boolean validscores = payload.getString("valid_scores").toString().equalsIgnoreCase("true") ? true : false;
                    AppPreferences.setHaveValidScores(activity, validscores);

                    // Dispatches each qualified exam by name, compared case-insensitively with
                    // string resources. IELTS, both TOEFL variants and PTE share ToeflStyleScore;
                    // GRE, GMAT and SAT each have their own model. A name that matches none of
                    // these is skipped.
                    JSONArray jsonArraysub = payload.getJSONArray("qualified_exams");
                    int lengthsub = jsonArraysub.length();
                    for (int j = 0; j < lengthsub; j++) {
                        JSONObject jsonObject = jsonArraysub.getJSONObject(j);
                        String examname = jsonObject.getString("exam_name");
                        if (examname.equalsIgnoreCase(getString(R.string.exam_ielts)) ||
                                examname.equalsIgnoreCase(getString(R.string.exam_toefl_cbt))
                                || examname.equalsIgnoreCase(getString(R.string.exam_toefl_ibt)) ||
                                examname.equalsIgnoreCase(getString(R.string.exam_pte))) {
                            ToeflStyleScore toeflStyleScore = new ToeflStyleScore();
                            toeflStyleScore.setExamName(jsonObject.getString("exam_name"));
                            toeflStyleScore.setExamDate(jsonObject.getString("exam_date"));
                            JSONArray score_fields = jsonObject.getJSONArray("score_fields");
                            int field_length = score_fields.length();
                            // Score fields are matched by trimmed, case-insensitive name. Unknown
                            // names are ignored, and when a name repeats, the last score wins.
                            for (int k = 0; k < field_length; k++) {
                                JSONObject fields = score_fields.getJSONObject(k);

                                if (fields.getString("name").toString().trim().equalsIgnoreCase("Listening"))
                                    toeflStyleScore.setListning(fields.getString("score"));
                                if (fields.getString("name").toString().trim().equalsIgnoreCase("Writing"))
                                    toeflStyleScore.setWriting(fields.getString("score"));
                                if (fields.getString("name").toString().trim().equalsIgnoreCase("Speaking"))
                                    toeflStyleScore.setSpeaking(fields.getString("score"));
                                if (fields.getString("name").toString().trim().equalsIgnoreCase("Reading"))
                                    toeflStyleScore.setReading(fields.getString("score"));

                            }
                            // Each branch first records the exam as taken and then saves its
                            // score, for exactly one of the four language exams.
                            if (examname.equalsIgnoreCase(getString(R.string.exam_ielts))) {
                                ExamDataManager.saveTakenExam(getString(R.string.exam_ielts));
                                ToeflStyleScoreManager.saveToeflStyleScore(toeflStyleScore);
                            } else if (examname.equalsIgnoreCase(getString(R.string.exam_toefl_cbt))) {
                                ExamDataManager.saveTakenExam(getString(R.string.exam_toefl_cbt));
                                ToeflStyleScoreManager.saveToeflStyleScore(toeflStyleScore);
                            } else if (examname.equalsIgnoreCase(getString(R.string.exam_toefl_ibt))) {
                                ExamDataManager.saveTakenExam(getString(R.string.exam_toefl_ibt));
                                ToeflStyleScoreManager.saveToeflStyleScore(toeflStyleScore);
                            } else if (examname.equalsIgnoreCase(getString(R.string.exam_pte))) {
                                ExamDataManager.saveTakenExam(getString(R.string.exam_pte));
                                ToeflStyleScoreManager.saveToeflStyleScore(toeflStyleScore);
                            }


                        } else {

                            // GRE scores map Verbal, Quantitative and Analytical_Writing, each
                            // with a matching _Percentage field.
                            if (examname.equalsIgnoreCase(getString(R.string.exam_gre))) {

                                GreScore greScore = new GreScore();
                                greScore.setExamName(jsonObject.getString("exam_name"));
                                greScore.setExamDate(jsonObject.getString("exam_date"));
                                JSONArray score_fields = jsonObject.getJSONArray("score_fields");
                                int field_length = score_fields.length();
                                for (int k = 0; k < field_length; k++) {
                                    JSONObject fields = score_fields.getJSONObject(k);

                                    if (fields.getString("name").toString().trim().equalsIgnoreCase("Verbal"))
                                        greScore.setVerbal(fields.getString("score"));

                                    if (fields.getString("name").toString().trim().equalsIgnoreCase("Verbal_Percentage"))
                                        greScore.setVerbalPercentage(fields.getString("score"));

                                    if (fields.getString("name").toString().trim().equalsIgnoreCase("Quantitative"))
                                        greScore.setQuant(fields.getString("score"));

                                    if (fields.getString("name").toString().trim().equalsIgnoreCase("Quantitative_Percentage"))
                                        greScore.setQuantPercentage(fields.getString("score"));

                                    if (fields.getString("name").toString().trim().equalsIgnoreCase("Analytical_Writing"))
                                        greScore.setWriting(fields.getString("score"));

                                    if (fields.getString("name").toString().trim().equalsIgnoreCase("Analytical_Writing_Percentage"))
                                        greScore.setWritingPercentage(fields.getString("score"));
                                }
                                ExamDataManager.saveTakenExam(getString(R.string.exam_gre));
                                GreScoreManager.saveGreScore(greScore);

                            }

                            // GMAT reads the same six fields as GRE, plus Total and
                            // Total_Percentage.
                            if (examname.equalsIgnoreCase(getString(R.string.exam_gmat))) {

                                GmatScore gmatScore = new GmatScore();
                                gmatScore.setExamName(jsonObject.getString("exam_name"));
                                gmatScore.setExamDate(jsonObject.getString("exam_date"));
                                JSONArray score_fields = jsonObject.getJSONArray("score_fields");
                                int field_length = score_fields.length();
                                for (int k = 0; k < field_length; k++) {
                                    JSONObject fields = score_fields.getJSONObject(k);

                                    if (fields.getString("name").toString().trim().equalsIgnoreCase("Verbal"))
                                        gmatScore.setVerbal(fields.getString("score"));

                                    if (fields.getString("name").toString().trim().equalsIgnoreCase("Verbal_Percentage"))
                                        gmatScore.setVerbalPercentage(fields.getString("score"));

                                    if (fields.getString("name").toString().trim().equalsIgnoreCase("Quantitative"))
                                        gmatScore.setQuant(fields.getString("score"));

                                    if (fields.getString("name").toString().trim().equalsIgnoreCase("Quantitative_Percentage"))
                                        gmatScore.setQuantPercentage(fields.getString("score"));

                                    if (fields.getString("name").toString().trim().equalsIgnoreCase("Analytical_Writing"))
                                        gmatScore.setWriting(fields.getString("score"));

                                    if (fields.getString("name").toString().trim().equalsIgnoreCase("Analytical_Writing_Percentage"))
                                        gmatScore.setWritingPercentage(fields.getString("score"));

                                    if (fields.getString("name").toString().trim().equalsIgnoreCase("Total"))
                                        gmatScore.setTotal(fields.getString("score"));

                                    if (fields.getString("name").toString().trim().equalsIgnoreCase("Total_Percentage"))
                                        gmatScore.setTotalPercentage(fields.getString("score"));
                                }

                                ExamDataManager.saveTakenExam(getString(R.string.exam_gmat));
                                GmatScoreManager.saveGmatScore(gmatScore);

                            }

                            // SAT reads the raw, math, reading, writing and language scores.
                            if (examname.equalsIgnoreCase(getString(R.string.exam_sat))) {

                                SatScore satScore = new SatScore();
                                satScore.setExamName(jsonObject.getString("exam_name"));
                                satScore.setExamDate(jsonObject.getString("exam_date"));
                                JSONArray score_fields = jsonObject.getJSONArray("score_fields");
                                int field_length = score_fields.length();
                                for (int k = 0; k < field_length; k++) {
                                    JSONObject fields = score_fields.getJSONObject(k);

                                    if (fields.getString("name").toString().trim().equalsIgnoreCase("Raw_Score"))
                                        satScore.setRawScore(fields.getString("score"));

                                    if (fields.getString("name").toString().trim().equalsIgnoreCase("Math_Score"))
                                        satScore.setMathScore(fields.getString("score"));

                                    if (fields.getString("name").toString().trim().equalsIgnoreCase("Reading_Score"))
                                        satScore.setReadingScore(fields.getString("score"));

                                    if (fields.getString("name").toString().trim().equalsIgnoreCase("Writing_Score"))
                                        satScore.setWritingScore(fields.getString("score"));

                                    if (fields.getString("name").toString().trim().equalsIgnoreCase("Language_Score"))
                                        satScore.setLanguageScore(fields.getString("score"));
                                }

                                ExamDataManager.saveTakenExam(getString(R.string.exam_sat));
                                SatScoreManager.saveSatScore(satScore);
                            }
                        }

                    }

                    //work experiences
                    JSONArray workexperiences = payload.getJSONArray("work_experiences");

                    // Every work experience entry is collected first, then saved in one call.
                    ArrayList<WorkExperience> workExperienceList = new ArrayList<>();
                    int experienceslength = workexperiences.length();
                    for (int i = 0; i < experienceslength; i++) {
                        JSONObject exprior = workexperiences.getJSONObject(i);

                        WorkExperience workExperience = new WorkExperience();
                        workExperience.setNameOfEmployer(exprior.getString("work_experience_name"));
                        workExperience.setDesignation(exprior.getString("work_experience_designation"));
                        workExperience.setPeriod(exprior.getString("work_experience_period"));
                        workExperience.setResponsibility(exprior.getString("work_experience_responsibilities"));
                        workExperienceList.add(workExperience);

                    }
                    GblProfileManager.saveWorkExperience(workExperienceList);

                    //document list
                    JSONObject document = new JSONObject();
                    // The documents array is stored twice: once as JSON text wrapped under a
                    // "documents" key, and again below as a plain list of its url values.
                    document.put("documents", payload.getJSONArray("documents"));
                    AppPreferences.setUploadedDocument(this, document.toString());

                    JSONArray documents = payload.getJSONArray("documents");
                    int documentArrlength = documents.length();
                    List<String> documentsList = new ArrayList<>();
                    for (int i = 0; i < documentArrlength; i++) {
                        JSONObject objdocument = documents.getJSONObject(i);
                        String url = objdocument.getString("url");
                        documentsList.add(url);
                    }
                    AppPreferences.saveServerDocumentList(this, documentsList);

                    // An empty profileImage leaves any previously stored server image untouched.
                    String profileImage = payload.getString("profileImage");
                    if (!profileImage.equalsIgnoreCase("")) {
                        AppPreferences.setServerProfileImage(this, profileImage);
                    }


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The dialog is dismissed even when the response was null or parsing failed. The pager is
        // then built, and on the online path this is the only place that happens.
        if (pd != null)
            pd.dismiss();
        setupViewPager();

    }


    /**
     * Callback used by the adapter side to ask for a page change; listner implements it by calling
     * setCurrentItem.
     */
    public interface onChange {
        public void onchange(int newpos);
    }
}
