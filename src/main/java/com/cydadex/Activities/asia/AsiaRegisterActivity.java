/*
 * Runs a student sign-up form: it collects personal details, education preferences, a profile
 * photo and up to six interested countries, then posts them as one multipart request. init wires
 * every view, fills the country and area-of-study suggestions from local database tables, and
 * fetches education levels, course types (with admission years) and budgets from the server into
 * spinners whose first row is a "Select" placeholder with id "-1". Picking a country from the
 * dropdown sets countryId, the calling code and the phone length bounds that execute later checks.
 * The photo goes from camera or gallery through ImageCropActivity and is shown rotated to its EXIF
 * orientation. On signup, execute checks the fields in a fixed order and starts Register, which on
 * a 200 response stores the returned profile in preferences and opens HomeActivity in a fresh
 * task.
 */
package com.cydadex.Activities.asia;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.cydadex.Adapters.asia.AsiaCourseTypeAdapter;
import com.cydadex.Adapters.sfadapter.BudgetAdapter;
import com.cydadex.Adapters.sfadapter.EducationAdapter;
import com.cydadex.Adapters.sfadapter.StudyYearAdapter;
import com.cydadex.Adapters.sfadapter.WelcomeEventAdapter;
import com.cydadex.Croper.ImageCropActivity;
import com.cydadex.HomeActivity;
import com.cydadex.Models.Budget;
import com.cydadex.Models.Country;
import com.cydadex.Models.CourseModel;
import com.cydadex.Models.Events;
import com.cydadex.Models.HighereducationBean;
import com.cydadex.Models.StudyYearData;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.Utils.MiniProfilePrefence;
import com.cydadex.async.MultipartUtility;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.DbManager;
import com.cydadex.log.L;
import com.google.android.material.textfield.TextInputLayout;
import com.tortemex.android.view.chip.ChipLayout;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the date-of-birth views, the profile image and the signup
 * button, and as the item listener of the gender spinner.
 */
public class AsiaRegisterActivity extends AppCompatActivity implements View.OnClickListener, ServerConnector.onAsyncTaskComplete, AdapterView.OnItemSelectedListener {
    Toolbar toolbar;
    /**
     * register_type is "N" for a normal sign-up and becomes "S" in getintentdata for a social one.
     * strgender stays empty until Male or Female is chosen, and deviceId is replaced in onCreate
     * by the stored token.
     */
    String deviceId = "sdfdfg", deviceType = "A", strgender = "", register_type = "N", socialId = "", stype = "", userid = "", imagefilepath = "";
    String strphone = "";
    boolean isSocial = false;
    EditText firstname, lastname, email, phone, city, password, confrmpassword, refferalCode, dob;
    ImageView doblay;
    TextInputLayout textinputlay;
    LinearLayout doblayL;
    String str_dob = "";
    /**
     * country_list holds names in the same order as countrys and parallel_countrys, so a dropdown
     * position read from one list indexes the same country in the others.
     */
    ArrayList<String> country_list = new ArrayList<>();
    ArrayList<Country> countrys = new ArrayList<>();
    ArrayList<Country> parallel_countrys = new ArrayList<>();
    RelativeLayout signup;
    private LinearLayout linearLayoutRefferal;
    private CheckBox cbCheckBox;
    String profileUrl = "";
    private Uri fileUri;
    private String mCurrentPhotoPath;
    private String picturePath;
    /**
     * Request code for the gallery picker. The camera uses 11, the crop screen the literal 44 and
     * the settings screen 38.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    private static int LOAD_CAMERA_RESULTS = 11;
    private static final int MULTIPLE_REQUEST_PERMISSION = 22;
    private static final int SETTING_REQUEST_PERMISSION = 38;
    CircleImageView profile_image;
    /**
     * Phone length bounds. They apply until a country is picked, and setdata then overwrites them
     * with that country's calling-code length and its minimum and maximum digit counts.
     */
    int minLen = 5, countryCodeLen = 3, maxLen = 10;
    /**
     * countryId stays empty until a dropdown item is clicked; typing a name without picking it
     * leaves it empty, and execute rejects the form.
     */
    String countryCode = "", countryId = "", profileimageurl = "";
    ProgressDialog pd;
    private Spinner spnrUpcomingEvents, spnrbudget, spnrEducation, spnrStudyYear;
    AsiaCourseTypeAdapter courseTypeAdapter;
    WelcomeEventAdapter adapter;
    EducationAdapter educationAdapter;
    BudgetAdapter budgetAdapter;
    StudyYearAdapter studyYearAdapter;
    /**
     * Each selection id starts at "-1", the id of the "Select" placeholder row, and execute treats
     * "-1" as nothing chosen. budgetId starts empty instead.
     */
    public String eventId = "-1";
    private ArrayList<Events> eventsArrayList = new ArrayList<>();
    public String educationId = "-1";
    private ArrayList<HighereducationBean> educationArrayList = new ArrayList<>();
    public String courseTypeId = "-1";
    private Spinner spnrcourseType;
    public String studyYearId = "-1";
    private ArrayList<StudyYearData> studyYearArrayList = new ArrayList<>();
    private ArrayList<CourseModel> courseTypeArrayList = new ArrayList<>();
    public String budgetId = "";
    private ArrayList<Budget> budgetArrayList = new ArrayList<>();
    public Events selectedEvent;
    public HighereducationBean selectedEducation;
    public Budget selectedbudget;
    public StudyYearData selectedStudyYear;
    public CourseModel selectedcourseType;
    /**
     * Names shown in the area-of-study suggestions. all_area_of_study holds the matching id/name
     * pairs that execute searches.
     */
    ArrayList<String> areaofstudyList = new ArrayList<String>();

    AutoCompleteTextView autoCompleteTextView1, areaofstudy, areaofstudy_option2;
    CheckBox checkbox;
    ChipLayout chipText;
    ArrayList<CourseModel> all_area_of_study = new ArrayList<>();
    /**
     * Holds at most one area id: every pick or validation match clears it before adding.
     */
    ArrayList<String> selectedcategory = new ArrayList<>();
    ArrayList<String> areaofstudyListOption2 = new ArrayList<>();
    ArrayList<CourseModel> all_area_of_studyOption2 = new ArrayList<>();
    ArrayList<String> selectedcategoryOption2 = new ArrayList<>();

    RelativeLayout event_ll, budget_ll, year_ll, education_ll;
    LinearLayout specialization_ll;

    // interested country
    ArrayList<String> interestedCountry = new ArrayList<>();
    /**
     * selectedcountry, selectedcountryId and interested_country_list grow together in setadapter
     * and shrink together on chip removal, so index i refers to the same country in all three.
     */
    ArrayList<Country> selectedcountry = new ArrayList<>();
    ArrayList<String> selectedcountryId = new ArrayList<>();
    ArrayList<Country> interestedcountrys = new ArrayList<>();
    ArrayList<String> interested_country_list = new ArrayList<>();


    /**
     * JSON array text of the chosen country ids, rebuilt by getselectedcountry at each signup
     * attempt. An empty string means none was chosen.
     */
    String selected_interested_countrys = "";
    View passwordline, confirmpasswordline;

    /**
     * myCalendar is the date the picker opens on and is updated by each pick. currentCalendar is
     * the earliest allowed birth date and maxCalendar the latest.
     */
    Calendar myCalendar, currentCalendar, maxCalendar;
    AutoCompleteTextView country;

    /**
     * Writes the picked date into myCalendar, so the next time the picker opens it starts on that
     * date, and then shows it in the dob field.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_asia);

        // The stored token replaces the placeholder default before any request is built.
        deviceId = AppPreferences.getToken(this);
        // init must run before getintentdata, because getintentdata writes into views that init
        // looks up.
        init();
        getintentdata();
        // Restores the camera file path saved in onSaveInstanceState, so galleryAddPic can still
        // find the photo if the activity was recreated while the camera was open.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("URI")) {
                mCurrentPhotoPath = savedInstanceState.getString("URI");
            }
        }
    }

    /**
     * Applies to social sign-ups only; for a normal sign-up every field keeps its default.
     */
    private void getintentdata() {
        isSocial = getIntent().getBooleanExtra("issocial", false);
        if (isSocial) {
            register_type = "S";
            String str_name = getIntent().getStringExtra("str_name");
            String str_emailid = getIntent().getStringExtra("str_emailid");
            socialId = getIntent().getStringExtra("str_socialid");
            profileimageurl = getIntent().getStringExtra("profileimageurl");
            stype = getIntent().getStringExtra("stype");
            userid = getIntent().getStringExtra("userid");
            if (str_name != null) {
                // The name is split on single spaces and only the first two parts are used. For
                // example, "Ann Marie Lee" gives first name "Ann" and last name "Marie", and "Lee"
                // is dropped.
                String[] selectedname = str_name.split(" ");

                if (selectedname.length > 0) {
                    firstname.setText(selectedname[0]);
                }
                if (selectedname.length > 1) {
                    lastname.setText(selectedname[1]);
                }

            }
            email.setText(str_emailid);

            // A non-empty social photo URL is loaded into the avatar, with the placeholder
            // drawable on error. Register's onPreExecute later saves this shown bitmap as the
            // upload file.
            if (!profileimageurl.equals("")) {
                Picasso.with(getApplicationContext())
                        .load(profileimageurl)
                        .error(R.drawable.profile_placeholder)
                        .into(profile_image);
                profileUrl = profileimageurl;
            }
            // The password fields and their divider lines are hidden because execute skips every
            // password check when isSocial is true.
            password.setVisibility(View.GONE);
            confrmpassword.setVisibility(View.GONE);
            passwordline.setVisibility(View.GONE);
            confirmpasswordline.setVisibility(View.GONE);
        }
    }

    //init all var
    private void init() {
        checkbox = findViewById(R.id.checkBox1);

        TextView textView = findViewById(R.id.textView2);
        SpannableString ss = new SpannableString("I have read and agree to the Term and Condition.");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens the terms page with the stored agent id appended as a query parameter.
                AppUtils.openLinkInWeb(AppUtils.TermAnsCondition
                        + "?" + AppUtils.Key.KEY_AGENT_ID + "=" + AppPreferences.getAgentID(AsiaRegisterActivity.this));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colours the link span blue and keeps the rest of the default link styling from
                // super.
                ds.setColor(getResources().getColor(R.color.blue));
            }
        };
        // the span covers "Term and Condition"
        ss.setSpan(clickableSpan, 29, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed, or taps on the span would not reach the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ss);

        event_ll = findViewById(R.id.event_ll);
        education_ll = findViewById(R.id.education_ll);
        year_ll = findViewById(R.id.year_ll);
        specialization_ll = findViewById(R.id.specialization_ll);
        budget_ll = findViewById(R.id.budget_ll);
        chipText = (ChipLayout) findViewById(R.id.chipText);

        passwordline = findViewById(R.id.passwordline);
        confirmpasswordline = findViewById(R.id.confirmpasswordline);
        doblay = findViewById(R.id.dobT);
        textinputlay = (TextInputLayout) findViewById(R.id.textinputlay);
        doblayL = findViewById(R.id.doblay);
        doblay.setOnClickListener(this);
        dob = findViewById(R.id.dob);
        dob.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getSupportActionBar is non-null here only because setSupportActionBar ran just above.
        getSupportActionBar().setTitle("Register");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        profile_image = findViewById(R.id.profile_image);
        profile_image.setOnClickListener(this);
        firstname = findViewById(R.id.firstname);
        lastname = findViewById(R.id.lastname);
        email = findViewById(R.id.email);
        country = findViewById(R.id.country);
        city = findViewById(R.id.city);
        password = findViewById(R.id.password);
        confrmpassword = findViewById(R.id.confrmpassword);
        phone = findViewById(R.id.phone);

        linearLayoutRefferal = findViewById(R.id.linearLayoutRefferal);
        refferalCode = findViewById(R.id.refferalEt);
        cbCheckBox = findViewById(R.id.cbCheckBox);
        signup = findViewById(R.id.signup);
        signup.setOnClickListener(this);
        setgenderadapter();

        myCalendar = Calendar.getInstance();
        currentCalendar = Calendar.getInstance();
        maxCalendar = Calendar.getInstance();
        // The picker opens on the year 2000, keeping the current month and day.
        myCalendar.set(Calendar.YEAR, 2000);
        // Calendar months are zero-based, so month index 1 puts the earliest allowed date in
        // February 1950.
        currentCalendar.set(1950, 1, 1);
        maxCalendar = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        // The latest selectable birth date is today's month and day fifteen years back, so anyone
        // younger than fifteen cannot pick a date.
        maxCalendar.set(now.get(Calendar.YEAR) - 15, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        AppUtils.disableEditText(dob);
        doblayL.setOnClickListener(this);

        country.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                String strmobileno = edt.toString();
                country.setError(null);
                if (!country_list.contains(strmobileno)) {
                    if (strmobileno.length() > 0) {
                        getCountries(strmobileno);
                    } else {
                        country_list.clear();
                        setdata();
                    }
                }
            }
        });
        phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Warns on every keystroke while no country has been entered, since the calling
                // code and length bounds come from the chosen country.
                if (country.getText().toString().isEmpty()) {
                    phone.setError("Please select  country first.");
                    phone.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only toggles visibility; execute reads the referral field whether it is shown or
                // not.
                if (isChecked) {
                    linearLayoutRefferal.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutRefferal.setVisibility(View.GONE);
                }
            }
        });

        // Each spinner starts with an empty list, and the fetch callbacks later hand it a filled
        // list through updateList.
        spnrUpcomingEvents = findViewById(R.id.spnr_upcoming_events);
        eventsArrayList = new ArrayList<>();
        adapter = new WelcomeEventAdapter(getApplicationContext(), eventsArrayList);
        spnrUpcomingEvents.setAdapter(adapter);

        spnrEducation = findViewById(R.id.spnr_education);
        educationArrayList = new ArrayList<>();
        educationAdapter = new EducationAdapter(getApplicationContext(), educationArrayList);
        spnrEducation.setAdapter(educationAdapter);

        spnrcourseType = findViewById(R.id.spnr_course_type);
        courseTypeArrayList = new ArrayList<>();
        courseTypeAdapter = new AsiaCourseTypeAdapter(getApplicationContext(), courseTypeArrayList);
        spnrcourseType.setAdapter(courseTypeAdapter);

        spnrStudyYear = findViewById(R.id.spnr_study_year);
        studyYearArrayList = new ArrayList<>();
        studyYearAdapter = new StudyYearAdapter(getApplicationContext(), studyYearArrayList);
        spnrStudyYear.setAdapter(studyYearAdapter);

        spnrbudget = findViewById(R.id.spnrbudget);
        budgetArrayList = new ArrayList<>();
        budgetAdapter = new BudgetAdapter(getApplicationContext(), budgetArrayList);
        spnrbudget.setAdapter(budgetAdapter);

        // Returning false lets the spinner still handle the touch and open. For events this only
        // warns when offline; nothing here fetches the list.
        spnrUpcomingEvents.setOnTouchListener((view, motionEvent) -> {
            if (eventsArrayList.size() == 0) {
                if (!AppUtils.isConnectingToInternet(AsiaRegisterActivity.this)) {
                    Toast.makeText(AsiaRegisterActivity.this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });
        spnrUpcomingEvents.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the placeholder row stores "-1" again, which execute treats as nothing
                // chosen.
                Events complain = (Events) adapter.getItem(position);
                selectedEvent = complain;
                eventId = complain.getEvent_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Education is fetched again on touch if the startup request left the list empty and the
        // device is online.
        spnrEducation.setOnTouchListener((view, motionEvent) -> {
            if (educationArrayList.size() == 0) {
                if (AppUtils.isConnectingToInternet(AsiaRegisterActivity.this)) {
                    GetEducation();
                } else {
                    Toast.makeText(AsiaRegisterActivity.this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });
        spnrEducation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                HighereducationBean complain = (HighereducationBean) educationAdapter.getItem(position);
                selectedEducation = complain;
                educationId = complain.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spnrcourseType.setOnTouchListener((view, motionEvent) -> {
            if (courseTypeArrayList.size() == 0) {
                if (AppUtils.isConnectingToInternet(AsiaRegisterActivity.this)) {
                    GetCourseType();
                } else {
                    Toast.makeText(AsiaRegisterActivity.this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });
        spnrcourseType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CourseModel complain = (CourseModel) courseTypeAdapter.getItem(position);
                selectedcourseType = complain;
                courseTypeId = complain.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Study years are only warned about here; their list is filled by the GetCourseType
        // response.
        spnrStudyYear.setOnTouchListener((view, motionEvent) -> {
            if (studyYearArrayList.size() == 0) {
                if (!AppUtils.isConnectingToInternet(AsiaRegisterActivity.this)) {
                    Toast.makeText(AsiaRegisterActivity.this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });
        spnrStudyYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                StudyYearData complain = (StudyYearData) studyYearAdapter.getItem(position);
                selectedStudyYear = complain;
                studyYearId = complain.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Budgets are fetched again on touch if the list is still empty and the device is online.
        spnrbudget.setOnTouchListener((view, motionEvent) -> {
            if (budgetArrayList.size() == 0) {
                if (AppUtils.isConnectingToInternet(AsiaRegisterActivity.this)) {
                    GetBudgets();
                } else {
                    Toast.makeText(AsiaRegisterActivity.this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });

        spnrbudget.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Budget complain = (Budget) budgetAdapter.getItem(position);
                selectedbudget = complain;
                budgetId = complain.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        areaofstudy = findViewById(R.id.areaofstudy);
        areaofstudy_option2 = findViewById(R.id.areaofstudy_option2);


        // The dropdown is dismissed at once and again 100 ms later. The picked name is looked up
        // in the Areastudy table, and its id replaces any earlier pick.
        areaofstudy.setOnItemClickListener((parent, view, position, id) -> {
            areaofstudy.postDelayed(() -> areaofstudy.dismissDropDown(), 100);
            areaofstudy.dismissDropDown();
            String item = adp.getItem(position).toString();
            if (selectedcategory.size() > 0) {
                selectedcategory.clear();
            }
            selectedcategory.add(getAreaIdFromName(item));
        });

        areaofstudy.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In this callback s is the new text and before is the number of characters
                // replaced. Clearing "Law" gives a length of 0 against 3 and resets the pick,
                // while deleting one letter gives 2 against 1 and does not. execute resolves the
                // id from the typed text anyway.
                if (s.length() < before) {
                    selectedcategory.clear();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    areaofstudy.setError(null);
                }
            }
        });

        // Same handling as the first area field, but for the optional second choice and its own id
        // list and adapter.
        areaofstudy_option2.setOnItemClickListener((parent, view, position, id) -> {
            areaofstudy_option2.postDelayed(() -> areaofstudy_option2.dismissDropDown(), 100);
            areaofstudy_option2.dismissDropDown();
            String item = adpOption2.getItem(position).toString();
            if (selectedcategoryOption2.size() > 0) {
                selectedcategoryOption2.clear();
            }
            selectedcategoryOption2.add(getAreaIdFromName(item));
        });

        areaofstudy_option2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() < before) {
                    selectedcategoryOption2.clear();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    areaofstudy_option2.setError(null);
                }
            }
        });


        /**interested country*/

        autoCompleteTextView1 = findViewById(R.id.countryet);
        // Same prefix lookup as the home-country field, but against the interested-country lists.
        // Text that exactly matches a listed name is not re-queried.
        autoCompleteTextView1.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable edt) {
                String country = edt.toString();
                if (!interestedCountry.contains(country)) {
                    if (country.length() > 0) {
                        getInterestedCountries(country);
                    } else {
                        interestedCountry.clear();
                        setadapter();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        chipText.setOnChipItemChangeListener(new ChipLayout.ChipItemChangeListener() {
            @Override
            public void onChipRemoved(int i, String s) {
                // Removes the same index from all three parallel lists. An out-of-range index is
                // caught and printed, so a chip removal never crashes the screen.
                try {
                    selectedcountry.remove(i);
                    interested_country_list.remove(i);
                    selectedcountryId.remove(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChipAdded(int i, String s) {

            }
        });

        // The chip view starts with the empty list; chips are only added through the
        // interested-country item click in setadapter.
        chipText.setEnabled(false);
        chipText.setText(interested_country_list);
        // Education, course types (which also bring admission years) and budgets are requested
        // once at start-up. The spinner touch listeners request them again if a list is still
        // empty.
        if (AppUtils.isConnectingToInternet(AsiaRegisterActivity.this)) {
            GetEducation();
            GetCourseType();
            GetBudgets();
        } else {
            Toast.makeText(AsiaRegisterActivity.this, "No Network Connection.", Toast.LENGTH_SHORT).show();
        }

        // Builds both area-of-study suggestion adapters from the local Areastudy table.
        getAreaOFStudy("");


        // The full country list is downloaded only while the loaded flag is unset; GetCountry sets
        // the flag after storing the countries.
        if (AppUtils.isConnectingToInternet(AsiaRegisterActivity.this)) {
            if (!AppPreferences.getCountryLoaded(AsiaRegisterActivity.this)) {
                GetCountry();
            }
        }

    }

    /**
     * interested country
     */
    private void setadapter() {
        // A new adapter is built over the current interestedCountry list each time;
        // getInterestedCountries calls this once after clearing the list and again after refilling
        // it.
        final ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), R.layout.small_dialog, interestedCountry);
        // With a threshold of 1, suggestions appear from the first typed character.
        autoCompleteTextView1.setThreshold(1);//will start working from first character
        autoCompleteTextView1.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView

        autoCompleteTextView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                autoCompleteTextView1.dismissDropDown();
            }
        });
        adapter.notifyDataSetChanged();


        // position is used to index interestedcountrys, which is filled in the same order as the
        // names in the adapter.
        autoCompleteTextView1.setOnItemClickListener((parent, view, position, id) -> {

            if (interestedcountrys.size() >= position) {
                // A country is added only while fewer than six are selected, so at most six can be
                // chosen. The seventh pick shows the limit toast.
                if (selectedcountry.size() < 6) {
                    // Duplicates are detected by id through selectedcountryId. An already chosen
                    // country clears the text and shows a toast instead of adding a chip.
                    boolean isadded = isAdded(interestedcountrys.get(position).getId());
                    if (!isadded) {
                        selectedcountry.add(interestedcountrys.get(position));
                        autoCompleteTextView1.setText("");
                        selectedcountryId.add(interestedcountrys.get(position).getId());
                        interested_country_list.add(interestedcountrys.get(position).getName());
                        chipText.setText(interested_country_list);
                        autoCompleteTextView1.requestFocus();
                    } else {
                        autoCompleteTextView1.setText("");
                        Toast.makeText(getApplicationContext(), "Already Added", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "You can add maximum 6 countries.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Writes the date as day/month/year with Locale.US digits. Register passes this text through
     * AppUtils.dateConverter before sending it.
     */
    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dob.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * True when the country id is already among the chosen interested countries.
     */
    public boolean isAdded(String id) {
        return selectedcountryId.contains(id);
    }

    //Gender spinner
    private void setgenderadapter() {
        // Position 0 is the "Select" prompt. onItemSelected ignores it, so strgender stays empty
        // until Male or Female is picked and keeps its last value if the prompt is chosen again.
        Spinner spinner = findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
        List<String> categories = new ArrayList<>();
        categories.add("Select");
        categories.add("Male");
        categories.add("Female");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.simple_txt, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);
    }


    @Override
    public void onClick(View view) {
        // The icon, the field and its container all open the same date picker. The instance
        // initializer of the anonymous dialog subclass sets the allowed range on its picker before
        // show.
        switch (view.getId()) {
            case R.id.dobT:
                new DatePickerDialog(AsiaRegisterActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)) {{
                    getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                    getDatePicker().setMinDate(currentCalendar.getTimeInMillis());}}.show();
                break;
            case R.id.dob:
            case R.id.doblay:
                new DatePickerDialog(AsiaRegisterActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)) {{
                    getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                    getDatePicker().setMinDate(currentCalendar.getTimeInMillis());}}.show();
                break;
            case R.id.profile_image:
                // From API 23 the camera and storage permissions are checked at run time before
                // the source dialog opens; older versions open it directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    checkRuntimePermissions();
                } else {
                    showOption();
                }
                break;
            case R.id.signup:
                execute();
                break;
        }
    }

    //check validation and signup
    private void execute() {
        // The phone field holds the calling code, a space and the digits, hence the +1. With code
        // "+12" and bounds 10 and 10, only a trimmed length of exactly 14 is valid; with the
        // defaults, 9 to 14.
        int validmaxlen = maxLen + countryCodeLen + 1;
        int validminlen = minLen + countryCodeLen + 1;
        // Must run before the checks below, since the last check reads
        // selected_interested_countrys.
        getselectedcountry();

        String strfirstname = firstname.getText().toString();
        String strlastname = lastname.getText().toString();
        String stremail = email.getText().toString();
        country.getText().toString();
        String strcity = city.getText().toString();

        String strpassword = password.getText().toString();
        String strconfrmpassword = confrmpassword.getText().toString();
        String strreffrelcode = refferalCode.getText().toString();
        str_dob = dob.getText().toString();
        strphone = phone.getText().toString();
        int length = strphone.trim().length();
        String sarea = areaofstudy.getText().toString();
        String sarea1 = areaofstudy_option2.getText().toString();
        boolean flag = false, isSecondVal = false;
        // The typed text is matched to an area name ignoring case, so a correctly typed name
        // counts even if it was never picked from the dropdown. On a match, flag is set and the id
        // replaces any earlier pick.
        for (CourseModel cModel : all_area_of_study) {
            if (sarea.equalsIgnoreCase(cModel.getName())) {
                flag = true;
                selectedcategory.clear();
                selectedcategory.add(cModel.getId());
            }
        }
        // Same case-insensitive match for the optional second area, setting isSecondVal.
        for (CourseModel cModel2 : all_area_of_studyOption2) {
            if (sarea1.equalsIgnoreCase(cModel2.getName())) {
                isSecondVal = true;
                selectedcategoryOption2.clear();
                selectedcategoryOption2.add(cModel2.getId());
            }
        }

        // The rules run in order and only the first failure is reported. The event must be chosen
        // only when the list holds more than one row.
        if (eventsArrayList.size() > 1 && !validateEventLocation()) {
            AppUtils.requestFocus(event_ll);
        } else if (strfirstname.isEmpty()) {
            firstname.setError("Enter your first name");
            firstname.requestFocus();
        } else if (strlastname.isEmpty()) {
            lastname.setError("Enter your last name");
            lastname.requestFocus();
        } else if (stremail.isEmpty()) {
            email.setError("Enter email");
            email.requestFocus();
        } else if (!AppUtils.isEmailValid(email)) {
            email.setError("Enter valid email");
            email.requestFocus();
        } else if (countryId.equalsIgnoreCase("")) {
            country.setError("Select country");
            country.requestFocus();
        } else if (strphone.isEmpty()) {
            phone.setError("Enter mobile no.");
            phone.requestFocus();
        } else if (!(length >= validminlen && length <= validmaxlen)) {
            phone.setError("Enter valid mobile no.");
            phone.requestFocus();
        } else if (str_dob.isEmpty()) {
            AppUtils.toast(this, "Select your DOB");
            return;
        } else if (strcity.isEmpty()) {
            city.setError("Enter city");
            city.requestFocus();
        } else if (!isSocial && strpassword.isEmpty()) {
            password.setError("Enter password");
            password.requestFocus();
        } else if (!isSocial && strpassword.length() < 6) {
            password.setError("Password strength is too low, minimum 6 character required");
            password.requestFocus();
        } else if (!isSocial && strconfrmpassword.isEmpty()) {
            confrmpassword.setError("Confirm your password");
            confrmpassword.requestFocus();
        } else if (!isSocial && !strpassword.equals(strconfrmpassword)) {
            confrmpassword.setError("Password not matched.");
            confrmpassword.requestFocus();
        } else if (educationId.equalsIgnoreCase("-1")) {
            AppUtils.showToastShort(getApplicationContext(), "Select your Level of Education.");
            AppUtils.requestFocus(education_ll);

        } else if (courseTypeId.equals("-1")) {
            AppUtils.showToastShort(getApplicationContext(), "Select Course type");
            AppUtils.requestFocus(education_ll);
        } else if (studyYearId.equals("-1")) {
            AppUtils.showToastShort(getApplicationContext(), "Select Interested Year Of Admission");
            AppUtils.requestFocus(year_ll);
        } else if (sarea.equals("")) {
            AppUtils.toast(this, "Select area of study");
            AppUtils.requestFocus(specialization_ll);

        } else if (!flag) {
            AppUtils.toast(this, "Select valid area of study");
            AppUtils.requestFocus(specialization_ll);
        } else if (!"".equalsIgnoreCase(sarea1) && !isSecondVal) {
            AppUtils.toast(this, "Select valid area of study");
            AppUtils.requestFocus(specialization_ll);
        } else if (budgetId.equals("-1")) {
            AppUtils.toast(this, "Select your budget");
            AppUtils.requestFocus(budget_ll);
        } else if (selected_interested_countrys.equals("")) {
            AppUtils.toast(this, "Select your interested Country");
            AppUtils.requestFocus(autoCompleteTextView1);
        } else {


            // Each array holds at most one id, for example ["12"], or is empty ([]) when nothing
            // resolved.
            JSONArray jsonArray = new JSONArray();
            for (String selected : selectedcategory) {
                jsonArray.put(selected);
            }

            JSONArray jsonArrayOption2 = new JSONArray();
            for (String selected : selectedcategoryOption2) {
                jsonArrayOption2.put(selected);
            }
            L.e("educationId : " + educationId);
            L.e("studyYearId : " + studyYearId);
            L.e("area 1 : " + jsonArray);
            L.e("area 2 : " + jsonArrayOption2);
            L.e("budget : " + budgetId);
            L.e("selected_interested_countrys : " + selected_interested_countrys);

            AppUtils.hidekeyboard(getApplicationContext(), confrmpassword);
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                // The argument order fixes the indices doInBackground reads; for example
                // strings[15] is the first area array and strings[19] the course type id.
                new Register().execute(strfirstname, strlastname, strphone, stremail, strgender, strpassword, register_type, socialId, stype, deviceId, strcity, strreffrelcode, eventId, educationId, studyYearId, jsonArray.toString(), jsonArrayOption2.toString(), budgetId, selected_interested_countrys, courseTypeId);
            } else {
                AppUtils.toast(this, "No internet connection");
            }
        }

    }

    /**
     * A "-1" event id means the placeholder row is still selected.
     */
    private boolean validateEventLocation() {
        if ("-1".equalsIgnoreCase(eventId)) {
            Toast.makeText(this, "Please Select event.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Turns the chosen countries into a JSON array of their ids, for example ids 4 and 9 give
     * ["4","9"]; with none chosen, the result is an empty string.
     */
    private void getselectedcountry() {
        if (selectedcountry.size() > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < selectedcountry.size(); i++) {
                array.put(selectedcountry.get(i).getId());
            }
            selected_interested_countrys = array.toString();
        } else {
            selected_interested_countrys = "";
        }
    }

    @Override
    public void OnResponse(String s) {
        // Callback from ServerConnector.onAsyncTaskComplete; it only dismisses the activity-level
        // pd when one exists.
        if (pd != null)
            pd.dismiss();
    }

    //Register web service to sign up user
    class Register extends AsyncTask<String, String, String> {
        /**
         * Its own dialog, separate from the activity's pd field; it is shown before the request
         * and dismissed in onPostExecute.
         */
        ProgressDialog pd = new ProgressDialog(AsiaRegisterActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // Runs on the UI thread before the upload. When a social photo URL was given, the
            // bitmap in the avatar is written to profile.jpg in private storage and that path
            // becomes the upload file, replacing any cropped path. A drawable that is not a
            // BitmapDrawable fails the cast, which is caught.
            try {
                if (!profileimageurl.equalsIgnoreCase("")) {
                    BitmapDrawable bmpDrawable = (BitmapDrawable) profile_image.getDrawable();
                    Bitmap bmp = bmpDrawable.getBitmap();
                    String path = saveToInternalStorage(bmp);
                    imagefilepath = loadImageFromStorage(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... strings) {
            String str = "";
            try {
                Log.e("Register", strings[0]);
                Log.e("Register", strings[1]);
                L.e("area 1 : " + strings[15]);
                L.e("area 2 : " + strings[16]);
                L.e("userid : " + userid);
                L.e("KEY_AGENT_ID : " + AppPreferences.getAgentID(AsiaRegisterActivity.this));

                // Form fields come partly from the task arguments and partly from activity state
                // read on the background thread: str_dob, countryId, userid and the stored token
                // and agent id.
                MultipartUtility multipartUtility = new MultipartUtility(AppUtils.StudentRegisterNewWithMini, "UTF-8");

                multipartUtility.addFormField("firstname", strings[0]);
                multipartUtility.addFormField("user_id", userid);
                multipartUtility.addFormField("lastname", strings[1]);
                multipartUtility.addFormField("mobileNumber", strings[2]);
                multipartUtility.addFormField("email", strings[3]);

                multipartUtility.addFormField("gender", strings[4]);
                multipartUtility.addFormField("password", strings[5]);

                multipartUtility.addFormField(AppUtils.Key.KEY_AGENT_ID, AppPreferences.getAgentID(AsiaRegisterActivity.this));

                multipartUtility.addFormField("register_type", strings[6]);
                multipartUtility.addFormField("socialId", strings[7]);
                multipartUtility.addFormField("stype", strings[8]);

                multipartUtility.addFormField("deviceToken", AppPreferences.getToken(AsiaRegisterActivity.this));
                multipartUtility.addFormField("deviceType", deviceType);
                String convertdate = AppUtils.dateConverter(str_dob);
                multipartUtility.addFormField("dob", convertdate);
                multipartUtility.addFormField("residential_city", strings[10]);
                multipartUtility.addFormField(AppUtils.Key.KEY_REFERRAL_CODE, strings[11]);
                multipartUtility.addFormField("country_id", countryId.trim());
                multipartUtility.addFormField("event_id", strings[12]);
                multipartUtility.addFormField("apply_education_level_id", strings[13]);
                multipartUtility.addFormField("interested_year", strings[14]);
                multipartUtility.addFormField("interested_category_id", strings[15]);
                multipartUtility.addFormField("interested_category_id_option2", strings[16]);
                multipartUtility.addFormField("inr_budget_id", strings[17]);
                // The same budget id is sent under both budget field names.
                multipartUtility.addFormField("budget_id", strings[17]);
                multipartUtility.addFormField("interested_country", strings[18]);
                multipartUtility.addFormField("apply_course_type_id", strings[19]);

                // The image part is attached only when a photo path has been set, from the crop
                // screen or from onPreExecute.
                if (!imagefilepath.equals("")) {
                    isImg = true;
                    multipartUtility.addFilePart("profileImage", new File(imagefilepath));
                }

                // Response lines are joined with no separator. On any exception, whatever was read
                // so far is returned, which may be an empty string.
                List<String> response = multipartUtility.finish();

                for (String line : response) {

                    str = str + line;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            AppLogger.logE("Response", s);
            if (pd != null) pd.dismiss();
            // An empty or null result means the request failed before a body was read.
            if (s == null || s.isEmpty()) {
                AppUtils.toast(AsiaRegisterActivity.this, "Unable to register. Please try again.");
                return;
            }
            try {
                JSONObject jo = new JSONObject(s);
                // The server Message is shown for every code, and only Code 200 continues to store
                // the profile.
                int code = jo.getInt("Code");
                String str = jo.getString("Message");
                AppUtils.toast(AsiaRegisterActivity.this, str);
                if (code == 200) {
                    // All required payload keys are read before anything is saved, so a missing
                    // key throws into the catch and no preference is written and no navigation
                    // happens. profile_image, the referral code and the agent id are optional and
                    // default to empty.
                    JSONObject jsonObject = jo.getJSONObject("Payload");
                    String studentid = jsonObject.getString("id");
                    String profile_image = "";
                    if (jsonObject.has("profile_image"))
                        profile_image = jsonObject.getString("profile_image");
                    String dob = jsonObject.getString("dob");
                    String firstname = jsonObject.getString("firstname");
                    String lastname = jsonObject.getString("lastname");

                    String email = jsonObject.getString("email");
                    String mobileNumber = jsonObject.getString("mobile_number");
                    String gender = jsonObject.getString("gender");
                    String countryId = jsonObject.getString("country_id").trim().toString();

                    String refrelcCode = "";
                    if (jsonObject.has(AppUtils.Key.KEY_REFERRAL_CODE))
                        refrelcCode = jsonObject.getString(AppUtils.Key.KEY_REFERRAL_CODE);

                    String apply_education_level_id = jsonObject.getString("apply_education_level_id");
                    String apply_course_type_id = jsonObject.getString("apply_course_type_id");
                    String interested_year = jsonObject.getString("interested_year");
                    String interested_category_id = jsonObject.getString("interested_category_id"); //area of study
                    String interested_category_id_option2 = jsonObject.getString("interested_category_id_option2"); //area of study option 2
                    String budget_id = jsonObject.getString("budget_id");
                    String interested_country = jsonObject.getString("interested_country");

                    String agentId = "";
                    if (jsonObject.has(AppUtils.Key.KEY_AGENT_ID))
                        agentId = jsonObject.getString(AppUtils.Key.KEY_AGENT_ID);

                    AppPreferences.setID(getApplicationContext(), studentid);
                    AppPreferences.setAgentID(getApplicationContext(), agentId);
                    // The user is marked logged in but with OTP not yet verified.
                    AppPreferences.setISUserOTPVERIFIED(getApplicationContext(), false);
                    AppPreferences.setUserLoggedIn(getApplicationContext(), true);
                    AppPreferences.setMobile(getApplicationContext(), mobileNumber);
                    AppPreferences.setFirstName(getApplicationContext(), firstname);
                    AppPreferences.setLastName(getApplicationContext(), lastname);
                    AppPreferences.setName(getApplicationContext(), firstname + " " + lastname);
                    AppPreferences.setEmail(getApplicationContext(), email);
                    AppPreferences.setDateOfBirth(getApplicationContext(), dob);
                    AppPreferences.setGender(getApplicationContext(), gender);
                    AppPreferences.setCountryId(getApplicationContext(), countryId);
                    // The city is taken from the form field, not from the response.
                    AppPreferences.setRegCity(getApplicationContext(), city.getText().toString());

                    AppPreferences.setRefferalCode(getApplicationContext(), refrelcCode);
                    AppPreferences.setImage(getApplicationContext(), profile_image);

                    // The education, course, year, area, budget and country choices echoed by the
                    // server are stored for the mini profile, with the one budget id written under
                    // both budget keys.
                    MiniProfilePrefence.setInterestedEducation(getApplicationContext(), String.valueOf(apply_education_level_id));
                    MiniProfilePrefence.setselected_coursetype(getApplicationContext(), apply_course_type_id);
                    MiniProfilePrefence.setselectedyear(getApplicationContext(), interested_year);
                    MiniProfilePrefence.setselected_areaofstudy(getApplicationContext(), interested_category_id);
                    MiniProfilePrefence.setselected_areaofstudyOption2(getApplicationContext(), interested_category_id_option2);
                    MiniProfilePrefence.setselected_inr_budget(getApplicationContext(), budget_id);
                    MiniProfilePrefence.setselected_budget(getApplicationContext(), budget_id);
                    MiniProfilePrefence.setselected_interested_countrys(getApplicationContext(), interested_country);

                    Intent intent = new Intent(AsiaRegisterActivity.this, HomeActivity.class);
                    // NEW_TASK with CLEAR_TASK removes this screen and everything under it, so
                    // Back from HomeActivity does not return to the form.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The extra named "strphone" carries the stored email, not the phone number.
                    intent.putExtra("strphone", AppPreferences.getEmail(getApplicationContext()));
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showOption() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Browse");
        // The camera choice goes through openCamera; the gallery choice picks from external images
        // with request code RESULT_LOAD_IMAGE.
        alertDialogBuilder.setPositiveButton("Camera", (dialog, which) -> {
            openCamera();
            dialog.dismiss();
        });

        alertDialogBuilder.setNeutralButton("Gallery", (dialog, which) -> {
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*");
            startActivityForResult(i, RESULT_LOAD_IMAGE);

            dialog.dismiss();
        });
        alertDialogBuilder.setNegativeButton("Cancel", (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    //open camera
    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no app can handle the capture intent or the file cannot be created.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The photo path is stored both in preferences, which the camera result reads, and
                // in mCurrentPhotoPath through createImageFile, which galleryAddPic reads.
                AppPreferences.setPath(AsiaRegisterActivity.this.getApplicationContext(), photoFile.getAbsolutePath());
                // A FileProvider URI, with the authority taken from a string resource, lets the
                // camera app write into this app's pictures directory.
                fileUri = FileProvider.getUriForFile(this, getResources().getString(R.string.file_provider_package), photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(cameraIntent, LOAD_CAMERA_RESULTS);
            }
        }
    }

    //create file
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // App-specific pictures directory on external storage; it is created if missing.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        // createTempFile adds its own unique part between prefix and suffix, so repeated captures
        // within one second still get distinct files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the camera file path so it survives recreation while the camera app is in front.
        if (mCurrentPhotoPath != null)
            outState.putString("URI", mCurrentPhotoPath);

        super.onSaveInstanceState(outState);
    }

    //on activity result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the DATA column gives the file path, which is passed to the crop screen.
        // A missing cursor or column makes the step throw, which ends in the "Unable to download."
        // toast.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Uri selectedImage = data.getData();
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            try {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                cursor.close();
                Intent intent = new Intent(AsiaRegisterActivity.this, ImageCropActivity.class);
                intent.putExtra("ACTION", picturePath);
                startActivityForResult(intent, 44);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Unable to download.", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == LOAD_CAMERA_RESULTS && resultCode == RESULT_OK) {
            galleryAddPic();
            Intent intent = new Intent(AsiaRegisterActivity.this, ImageCropActivity.class);
            intent.putExtra("ACTION", AppPreferences.getPath(getApplicationContext()));
            startActivityForResult(intent, 44);
        } else if (requestCode == 44 && resultCode == RESULT_OK) {
            imagefilepath = data.getStringExtra("path");
            Log.d("", "imagefilepath cropped " + imagefilepath);
            int rotate = 0;
            try {
                ExifInterface exif = new ExifInterface(imagefilepath);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);


            Bitmap bitmap = BitmapFactory.decodeFile(imagefilepath);
            // The bitmap is redrawn through the rotation matrix with filtering, so the avatar
            // shows the photo upright while the file itself is not changed.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            profile_image.setImageBitmap(rotatedBitmap);
        }
        // Back from the app settings screen, the source dialog opens only if write, read and
        // camera permissions are all granted now.
        if (requestCode == SETTING_REQUEST_PERMISSION) {
            if (ContextCompat.checkSelfPermission(AsiaRegisterActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(AsiaRegisterActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(AsiaRegisterActivity.this,
                    Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                showOption();
            } else {
                Toast.makeText(this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
            }
        }

    }

    // ask the media scanner to index the captured photo
    private void galleryAddPic() {
        // Broadcasts a media scan for the file at mCurrentPhotoPath, so the captured photo is
        // indexed by the media store.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the "Select" prompt and does not change strgender.
        if (i > 0) {
            strgender = adapterView.getItemAtPosition(i).toString();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    //get country
    private void getCountries(String strmobileno) {
        // The database is opened for the query and closed in finally, even when the query throws.
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();

            // Single quotes are doubled inside the SQL literal, and % matches any ending, so input
            // "Cote d'I" becomes the pattern 'Cote d''I%'.
            String strquery = "Select * from countries where name like '" + strmobileno.replace("'", "''") + "%'";
            cursor = DbManager.getInstance().getDetails(strquery);
            // The three lists are cleared and refilled together in cursor order, so their indices
            // stay aligned for the dropdown click.
            countrys.clear();
            country_list.clear();
            parallel_countrys.clear();
            while (cursor != null && cursor.moveToNext()) {
                String strcountryname = cursor.getString(cursor.getColumnIndex("name"));
                String strid = cursor.getString(cursor.getColumnIndex("id"));
                String strcountry_calling_code = cursor.getString(cursor.getColumnIndex("country_calling_code"));
                String minimum_value = cursor.getString(cursor.getColumnIndex("minimum_value"));
                String maximum_value = cursor.getString(cursor.getColumnIndex("maximum_value"));
                Country country = new Country();
                country.setId(strid);
                country.setName(strcountryname);
                country.setCountry_calling_code(strcountry_calling_code);
                // A bound that is not a number is caught here, and the country is still listed.
                try {
                    country.setMaximum_value(Integer.valueOf(maximum_value));
                    country.setMinimum_value(Integer.valueOf(minimum_value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                countrys.add(country);
                parallel_countrys.add(country);
                country_list.add(strcountryname);
            }
            setdata();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }
    }

    //get interested country
    private void getInterestedCountries(String strmobileno) {
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();

            String strquery = "Select * from countries where name like '" + strmobileno.replace("'", "''") + "%'";
            cursor = DbManager.getInstance().getDetails(strquery);
            // The lists are cleared and the adapter rebuilt before reading, so old suggestions
            // vanish even if the query then fails.
            interestedCountry.clear();
            interestedcountrys.clear();
            setadapter();

            while (cursor != null && cursor.moveToNext()) {
                String strcountryname = cursor.getString(cursor.getColumnIndex("name"));
                String strid = cursor.getString(cursor.getColumnIndex("id"));
                Country country = new Country();
                country.setId(strid);
                country.setName(strcountryname);
                interestedcountrys.add(country);
                interestedCountry.add(strcountryname);
            }
            setadapter();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Adapter for the first area-of-study field; its item click reads the picked name from it.
     */
    ArrayAdapter<String> adp;

    // Set country adapter to list
    private void setdata() {
        ArrayAdapter adapter = new ArrayAdapter<String>(AsiaRegisterActivity.this, R.layout.small_dialog, country_list);
        country.setThreshold(1);//will start working from first character
        country.setAdapter(adapter);

        // position indexes parallel_countrys, which getCountries fills in the same order as
        // country_list. A CountryDropDownDismisser is posted to run 100 ms later, as the area
        // fields do with their own dismiss.
        country.setOnItemClickListener((parent, view, position, id) -> {

            country.postDelayed(new CountryDropDownDismisser(this), 100);
            country.dismissDropDown();

            // The phone is reset to the calling code plus a space. That space is the +1 in
            // execute's length check and in the filter below.
            phone.setText(parallel_countrys.get(position).getCountry_calling_code() + " ");
            countryCode = parallel_countrys.get(position).getCountry_calling_code();
            countryCodeLen = parallel_countrys.get(position).getCountry_calling_code().length();
            minLen = parallel_countrys.get(position).getMinimum_value();
            maxLen = parallel_countrys.get(position).getMaximum_value();
            countryId = parallel_countrys.get(position).getId();

            phone.requestFocus();
            phone.setSelection(phone.getText().toString().length());
            // Caps the phone text at code length plus maximum digits plus the space; for example
            // "+12" with a maximum of 10 allows 14 characters.
            phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(countryCodeLen + maxLen + 1)});
        });

        // The dropdown is opened only when the query returned names.
        if (country_list.size() > 0) {
            country.showDropDown();
        }
        adapter.notifyDataSetChanged();
    }

    // Checking Runtime permission
    private void checkRuntimePermissions() {
        // Only write-storage and camera permissions decide whether the dialog opens here; the
        // request below also asks for read-storage.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            showOption();
        } else {
            // When the system advises a rationale, the user is sent to settings with a message
            // naming what is missing. For example, with only camera denied the message ends
            // "Please grant Camera permission from settings."
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

                String cemeraPermission = "", writePermission = "", msg;
                if (ContextCompat.checkSelfPermission(AsiaRegisterActivity.this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    cemeraPermission = "Camera";
                }
                if (ContextCompat.checkSelfPermission(AsiaRegisterActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    writePermission = "Storage";
                }
                if (!cemeraPermission.isEmpty() && !writePermission.isEmpty()) {
                    msg = cemeraPermission + ", " + writePermission + " permissions from settings.";
                } else if (!cemeraPermission.isEmpty() && writePermission.isEmpty()) {
                    msg = cemeraPermission + " permission from settings.";
                } else if (cemeraPermission.isEmpty() && !writePermission.isEmpty()) {
                    msg = writePermission + " permission from settings.";
                } else {
                    msg = "";
                }
                openUtilityDialog(this, "We need these permissions for fetching and saving image. Please grant " + msg);
            } else {
                // Otherwise all three permissions are requested together, and the answer arrives
                // in onRequestPermissionsResult under MULTIPLE_REQUEST_PERMISSION.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        MULTIPLE_REQUEST_PERMISSION);
            }
        }
    }

    // Confirm dialog to grant permissions
    public void openUtilityDialog(Context context, String msg) {
        final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);
        // Opens this app's details page in system settings. Returning from it is handled in
        // onActivityResult under SETTING_REQUEST_PERMISSION.
        alertDialog.setPositiveButton("Settings", (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
            startActivityForResult(intent, SETTING_REQUEST_PERMISSION);
        });
        alertDialog.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        alertDialog.show();
    }

    // check whether permission granted or not
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MULTIPLE_REQUEST_PERMISSION: {
                // The current permission state is checked again instead of reading grantResults,
                // and the dialog opens only if all three are granted.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    showOption();
                } else {
                    Toast.makeText(this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private boolean isImg = false;

    /**
     * Saves the bitmap as profile.jpg in the private image directory
     *
     * @param bitmapImage
     * @return the directory path
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        // Writes into the app-private "imageDir" directory; each call overwrites the same
        // profile.jpg. The returned value is the directory, which loadImageFromStorage joins with
        // the file name.
        ContextWrapper cw = new ContextWrapper(getApplicationContext());

        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

        File mypath = new File(directory, "profile.jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);

            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    // Load Image from storage
    private String loadImageFromStorage(String path) {
        try {
            // Only builds the path of profile.jpg inside the given directory; it does not check
            // that the file exists.
            File f = new File(path, "profile.jpg");
            return f.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void GetCountry() {

        // Asks for every country by sending an empty search term, together with the agent id.
        String post = "";
        try {
            String search_country = "";
            post = "search_country=" + URLEncoder.encode(search_country, "UTF-8") + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        final ServerConnector connector = new ServerConnector(post);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {

                    // Each country in the payload becomes one row of ContentValues. The
                    // country_image field is stored under the column "image", and the whole batch
                    // is handed to replaceList for the countries table.
                    DbManager.getInstance().openDatabase();
                    JSONObject jobjL1 = new JSONObject(response);
                    int code = jobjL1.getInt("Code");
                    if (code == 200) {
                        JSONObject jobjPayload = jobjL1.getJSONObject("Payload");
                        JSONArray jcountries = jobjPayload.getJSONArray("countries");
                        ArrayList<ContentValues> cvsCountry = new ArrayList<>();
                        for (int i = 0; i < jcountries.length(); i++) {
                            ContentValues cvCountry = new ContentValues();
                            String id = jcountries.getJSONObject(i).getString("id");
                            String name = jcountries.getJSONObject(i).getString("name");
                            String currency = jcountries.getJSONObject(i).getString("currency");
                            String country_calling_code = jcountries.getJSONObject(i).getString("country_calling_code");
                            String minimum_value = jcountries.getJSONObject(i).getString("minimum_value");
                            String country_image = jcountries.getJSONObject(i).getString("country_image");
                            String maximum_value = jcountries.getJSONObject(i).getString("maximum_value");
                            String iso_short_code = jcountries.getJSONObject(i).getString("iso_short_code");

                            cvCountry.put("id", id);
                            cvCountry.put("name", name);
                            cvCountry.put("currency", currency);
                            cvCountry.put("country_calling_code", country_calling_code);
                            cvCountry.put("minimum_value", minimum_value);
                            cvCountry.put("image", country_image);
                            cvCountry.put("maximum_value", maximum_value);
                            cvCountry.put("iso_short_code", iso_short_code);
                            cvsCountry.add(cvCountry);
                        }
                        DbManager.getInstance().replaceList("countries", cvsCountry);
                        // The loaded flag is set only after a 200 response was stored, so a failed
                        // download is retried the next time the screen opens online.
                        AppPreferences.setIsCountryLoaded(AsiaRegisterActivity.this, true);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DbManager.getInstance().closeDatabase();
                }
            }
        });
        connector.execute(AppUtils.COUNTRYLIST);

    }

    // hide the keyboard when touching outside the focused field
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before and after super handles the event, so the bounds check uses the
        // field focused after the touch when there is one.
        View view = this.getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        if (view instanceof EditText) {
            View w = this.getCurrentFocus() != null ? this.getCurrentFocus() : view;
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Turns the raw screen point into the coordinates of the field's parent, so it can be
            // compared with getLeft, getRight, getTop and getBottom.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];
            // The keyboard is hidden when a touch ends outside the focused text field; ret is
            // returned unchanged, so the touch itself still goes through.
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(w.getWindowToken(), 0);
            }
        }
        return ret;
    }

    //get education
    private void GetEducation() {

        String post = "";
        try {
            post = AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ServerConnector connector = new ServerConnector(post);
        connector.setDataDowmloadListner(response -> {
            AppLogger.logD("Mini1", "Education response " + response);
            L.e("Education : " + response);
            try {
                JSONObject jobjL1 = new JSONObject(response);
                int code = jobjL1.getInt("Code");
                if (code == 200) {
                    JSONObject jobjPayload = jobjL1.getJSONObject("Payload");
                    // A new list headed by the "Select" row with id "-1" replaces the field, so
                    // the touch listener's empty check sees the new list.
                    educationArrayList = new ArrayList<>();

                    HighereducationBean edu = new HighereducationBean();
                    edu.setId("-1");
                    edu.setName("Select");
                    educationArrayList.add(edu);
                    JSONArray jobjfiles = jobjPayload.getJSONArray("educations");
                    for (int i = 0; i < jobjfiles.length(); i++) {
                        String id = jobjfiles.getJSONObject(i).getString("id");
                        String name = jobjfiles.getJSONObject(i).getString("name");

                        HighereducationBean educationBean = new HighereducationBean();
                        educationBean.setId(id);
                        educationBean.setName(name);

                        educationArrayList.add(educationBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            // updateList runs even after a non-200 code or a parse error, handing the adapter
            // whatever list the field then holds.
            if (educationAdapter != null) {
                educationAdapter.updateList(educationArrayList);
            }
        });

        connector.execute(AppUtils.Educations);

    }


    // get interested year
    private void GetInterestedYear() {

        String post = "";
        try {
            post = AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ServerConnector connector = new ServerConnector(post);
        connector.setDataDowmloadListner(response -> {
            AppLogger.logD("Mini1", "Education response " + response);
            try {
                JSONObject jobjL1 = new JSONObject(response);
                int code = jobjL1.getInt("Code");
                if (code == 200) {
                    JSONObject jobjPayload = jobjL1.getJSONObject("Payload");
                    studyYearArrayList = new ArrayList<>();

                    StudyYearData edu = new StudyYearData();
                    edu.setId("-1");
                    edu.setName("Select");
                    studyYearArrayList.add(edu);
                    JSONArray jobjfiles = jobjPayload.getJSONArray("admission_years");
                    for (int i = 0; i < jobjfiles.length(); i++) {
                        String id = jobjfiles.getJSONObject(i).getString("id");
                        String name = jobjfiles.getJSONObject(i).getString("name");

                        StudyYearData edu1 = new StudyYearData();
                        edu1.setId(id);
                        edu1.setName(name);

                        studyYearArrayList.add(edu1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            if (studyYearAdapter != null) {
                studyYearAdapter.updateList(studyYearArrayList);
            }
        });

        connector.execute(AppUtils.GET_INTERESTED_YEAR);

    }

    private void GetBudgets() {
        String post = "";
        try {
            // user_id and country_id are sent empty; only the agent id carries a value.
            post = "user_id=" + "&country_id=" + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ServerConnector connector = new ServerConnector(post);
        connector.setDataDowmloadListner(response -> {
            try {
                L.e("Response  : " + response);
                JSONObject jobjres = new JSONObject(response);

                int code = jobjres.getInt("Code");
                if (code == 200) {
                    // The existing list is cleared and refilled in place, starting with the
                    // "Select" row with id "-1".
                    budgetArrayList.clear();
                    JSONObject jobjPayload = jobjres.getJSONObject("Payload");

                    Budget budget = new Budget();
                    budget.setId("-1");
                    budget.setTitle_budget("Select");
                    budget.setConverted_amount("");
                    budgetArrayList.add(budget);

                    JSONArray jcandidates = jobjPayload.getJSONArray("budget");
                    for (int i = 0; i < jcandidates.length(); i++) {
                        String id = jcandidates.getJSONObject(i).getString("id");
                        String title_budget = jcandidates.getJSONObject(i).getString("title_budget");
                        Budget budget1 = new Budget();
                        budget1.setId(id);
                        budget1.setTitle_budget(title_budget);
                        // converted_amount is optional per budget; rows without it keep the value
                        // the Budget model gives by default.
                        if (jcandidates.getJSONObject(i).has("converted_amount"))
                            budget1.setConverted_amount(jcandidates.getJSONObject(i).getString("converted_amount"));
                        budgetArrayList.add(budget1);
                    }

                }
                if (budgetAdapter != null) {
                    budgetAdapter.updateList(budgetArrayList);
                }
            } catch (Exception ex) {
                ex.printStackTrace();

            }

        });
        connector.execute(AppUtils.ASIA_Budget);

    }

    //get area of study name from db
    private void getAreaOFStudy(final String string) {
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();

            // Reads every area-of-study row. The same CourseModel object goes into both the first
            // and the second option lists, so both fields offer the same names.
            String strquery = "Select * from Areastudy";
            cursor = DbManager.getInstance().getDetails(strquery);
            areaofstudyList.clear();
            areaofstudyListOption2.clear();

            while (cursor != null && cursor.moveToNext()) {
                String strcountryname = cursor.getString(cursor.getColumnIndex("name"));
                String strid = cursor.getString(cursor.getColumnIndex("id"));
                CourseModel country = new CourseModel();
                country.setId(strid);
                country.setName(strcountryname);
                all_area_of_study.add(country);
                areaofstudyList.add(strcountryname);

                all_area_of_studyOption2.add(country);
                areaofstudyListOption2.add(strcountryname);

            }
            // Both adapters are rebuilt only after every row has been read.
            setstudyadapter();
            setstudyadapteroption2();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }
    }

    // set area of study adapter
    private void setstudyadapter() {
        // adp is a field because the first area field's item click reads the picked name from it.
        adp = new ArrayAdapter<String>(AsiaRegisterActivity.this, android.R.layout.simple_dropdown_item_1line, areaofstudyList);
        areaofstudy.setThreshold(1);//will start working from first character
        areaofstudy.setAdapter(adp);
        adp.notifyDataSetChanged();
    }

    ArrayAdapter<String> adpOption2;

    // set area of study option 2 adapter
    private void setstudyadapteroption2() {
        // The second area field gets its own adapter over its own name list; its item click reads
        // from adpOption2.
        adpOption2 = new ArrayAdapter<String>(AsiaRegisterActivity.this, android.R.layout.simple_dropdown_item_1line, areaofstudyListOption2);
        areaofstudy_option2.setThreshold(1);//will start working from first character
        areaofstudy_option2.setAdapter(adpOption2);
        adpOption2.notifyDataSetChanged();
    }

    /**
     * Returns the id of the first Areastudy row whose name matches exactly, with quotes doubled
     * for SQL. No match or an error gives an empty string.
     */
    private String getAreaIdFromName(String strName) {
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();

            String strquery = "Select * from Areastudy where name = '" + strName.replace("'", "''") + "'";
            cursor = DbManager.getInstance().getDetails(strquery);

            while (cursor != null && cursor.moveToNext()) {
                String strAreaid = cursor.getString(cursor.getColumnIndex("id"));
                return strAreaid;
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }
        return "";
    }

    // get course type
    private void GetCourseType() {

        String post = "";
        try {
            post = AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ServerConnector connector = new ServerConnector(post);
        // One response fills two spinners: course types and admission years, each starting with a
        // "Select" row with id "-1".
        connector.setDataDowmloadListner(response -> {
            L.e("Course Type : " + response);
            try {
                JSONObject jobjres = new JSONObject(response);

                int code = jobjres.getInt("Code");
                if (code == 200) {
                    JSONObject jobjPayload = jobjres.getJSONObject("Payload");
                    courseTypeArrayList = new ArrayList<>();


                    CourseModel model;
                    model = new CourseModel();
                    model.setId("-1");
                    model.setName("Select");
                    courseTypeArrayList.add(model);

                    studyYearArrayList = new ArrayList<>();
                    StudyYearData edu = new StudyYearData();
                    edu.setId("-1");
                    edu.setName("Select");
                    studyYearArrayList.add(edu);

                    if (jobjPayload.has("courses_type")) {

                        JSONArray coursetype = jobjPayload.getJSONArray("courses_type");
                        for (int i = 0; i < coursetype.length(); i++) {
                            String id = "";
                            // A course type without an id is still listed, with an empty id.
                            if (coursetype.getJSONObject(i).has("id")) {
                                id = coursetype.getJSONObject(i).getString("id");
                                courseTypeId.equalsIgnoreCase(id);
                            }
                            String name = coursetype.getJSONObject(i).getString("name");
                            model = new CourseModel();
                            model.setId(id);
                            model.setName(name);
                            courseTypeArrayList.add(model);
                        }
                    }

                    // Admission years are read only when the payload has them. Otherwise the
                    // study-year list keeps just its placeholder row.
                    if (jobjPayload.has("admission_years")) {
                        JSONArray jobjfiles = jobjPayload.getJSONArray("admission_years");
                        for (int i = 0; i < jobjfiles.length(); i++) {
                            String id = jobjfiles.getJSONObject(i).getString("id");
                            String name = jobjfiles.getJSONObject(i).getString("name");

                            StudyYearData edu1 = new StudyYearData();
                            edu1.setId(id);
                            edu1.setName(name);

                            studyYearArrayList.add(edu1);
                        }
                    }

                }
                // Both adapters are updated even when the code is not 200, in which case they get
                // the lists the fields already held.
                if (courseTypeAdapter != null) {
                    courseTypeAdapter.updateList(courseTypeArrayList);
                }

                if (studyYearAdapter != null) {
                    studyYearAdapter.updateList(studyYearArrayList);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

        });

        connector.execute(AppUtils.COURSE_TYPE);

    }

}
