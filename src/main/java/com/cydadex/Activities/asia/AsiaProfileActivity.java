package com.cydadex.Activities.asia;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydadex.Activities.MiniProfileActivity;
import com.cydadex.Adapters.asia.AsiaCourseTypeAdapter;
import com.cydadex.Adapters.sfadapter.BudgetAdapter;
import com.cydadex.Adapters.sfadapter.EducationAdapter;
import com.cydadex.Adapters.sfadapter.StudyYearAdapter;
import com.cydadex.Croper.ImageCropActivity;
import com.cydadex.Models.Budget;
import com.cydadex.Models.Country;
import com.cydadex.Models.CourseModel;
import com.cydadex.Models.HighereducationBean;
import com.cydadex.Models.StudyYearData;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.Utils.MiniProfilePrefence;
import com.cydadex.async.MultipartUtility;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.CountryManager;
import com.cydadex.db.DbManager;
import com.cydadex.log.L;
import com.google.android.material.textfield.TextInputLayout;
import com.tortemex.android.view.chip.ChipLayout;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the photo, next, save-and-exit and date-of-birth views, and as
 * the item-selected listener for the gender spinner only; the education, course type, study year
 * and budget spinners use their own anonymous listeners set in init.
 */
public class AsiaProfileActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    EditText firstname;
    EditText lastname;
    EditText email;
    AutoCompleteTextView country;
    EditText city;
    EditText phone;
    EditText dob;
    RelativeLayout saveAndExit;
    RelativeLayout next;

    ImageView doblay;

    CircleImageView profile_image;

    /*Spinner*/
    Spinner spinner;
    /**
     * strgender stays empty until a real gender (position above 0) is picked, and execute rejects
     * the empty value; an empty imagefilepath means no new photo is attached to the upload.
     */
    String strgender = "", imagefilepath = "", strphone = "";
    String str_dob = "";
    ProgressBar progress;
    ScrollView scrollView;
    private MenuItem editMenu;

    /**
     * Upper bound for the date picker, set in init to the same day and month fifteen years before
     * today.
     */
    Calendar maxCalendar;


    /**
     * File path of the gallery image, read from the MediaStore DATA column and handed to the crop
     * screen.
     */
    private String picturePath;
    /**
     * Content URI that FileProvider builds for the camera's output file; the camera app writes the
     * photo through it.
     */
    private Uri fileUri;
    /**
     * Request codes for the gallery pick and the camera capture; the crop screen result uses the
     * literal 44.
     */
    private static int RESULT_LOAD_IMAGE = 13;
    private static int LOAD_CAMERA_RESULTS = 12;
    /**
     * Absolute path of the temporary camera file, saved in the instance state under "URI" so
     * galleryAddPic can still find it if the activity is recreated while the camera is open.
     */
    private String mCurrentPhotoPath;

    /**
     * country_list holds the names shown in the residence-country dropdown, and pcountrys holds
     * the matching Country objects at the same positions; both are replaced on each server search,
     * while countrys keeps growing with every result.
     */
    ArrayList<String> country_list = new ArrayList<>();
    ArrayList<Country> countrys = new ArrayList<>();
    ArrayList<Country> pcountrys = new ArrayList<>();

    /**
     * Sent as the page number with every residence-country search; nothing in this class changes
     * it.
     */
    String pagenumber = "1";
    /**
     * Gender spinner entries; index 0 is the "Select" placeholder that onItemSelected ignores.
     */
    List<String> categories = new ArrayList<String>();

    /**
     * Phone length bounds and calling-code length, replaced by the chosen country's minimum,
     * maximum and code length when a residence country is picked in setdata.
     */
    int minLen = 5;
    int countryCodeLen = 0;
    int maxLen = 10;
    String countryCode = "";
    String countryId = "";
    /**
     * Email and mobile number as returned by the profile request; execute sends these back
     * unchanged because the email and phone fields are disabled in enable.
     */
    String emailS = "";
    String mobileNumberS;

    /**
     * Set to true once UpdateProfile attaches a photo, so the next profile response may overwrite
     * the stored image URL in AppPreferences; on the first load it is false and the stored image
     * is shown.
     */
    boolean changed = false;

    Toolbar toolbar;

    /**
     * Gates the residence-country text watcher; enable sets it to true before getProfile fills the
     * field, so filling it also triggers a country search.
     */
    private boolean isEdit = false;

    /**
     * countryListShow keeps the very first residence-country result from popping up its dropdown;
     * chipTextShow lets setPreviousData move focus to the first name only once.
     */
    private boolean countryListShow = true, chipTextShow = true;

    //--------------------------------------------
    AutoCompleteTextView areaofstudy, areaofstudy_option2;
    /**
     * Suggestion adapters for the two area-of-study fields, rebuilt by setstudyadapter and
     * setstudyadapteroption2.
     */
    ArrayAdapter<String> adp, adpOption2;
    ArrayList<String> areaofstudyList = new ArrayList<>();
    /**
     * all_area_of_study holds every area row as id and name, for the case-insensitive name check
     * in execute; selectedcategory holds the chosen id, and the click and execute paths keep at
     * most one entry in it.
     */
    ArrayList<CourseModel> all_area_of_study = new ArrayList<>();
    ArrayList<String> selectedcategory = new ArrayList<>();

    ArrayList<String> areaofstudyListOption2 = new ArrayList<>();
    ArrayList<CourseModel> all_area_of_studyOption2 = new ArrayList<>();
    ArrayList<String> selectedcategoryOption2 = new ArrayList<>();

    /**
     * interestedCountry holds the names suggested for the current prefix, and interestedcountrys
     * holds the matching Country objects at the same positions.
     */
    ArrayList<String> interestedCountry = new ArrayList<>();
    /**
     * selectedcountry, selectedcountryId and interested_country_list are kept in the same order,
     * one entry per chip, so removing a chip by position removes the matching entry from each
     * list.
     */
    ArrayList<Country> selectedcountry = new ArrayList<>();

    ArrayList<String> selectedcountryId = new ArrayList<>();
    ArrayList<Country> interestedcountrys = new ArrayList<>();

    /**
     * Raw JSON strings of area ids read from MiniProfilePrefence in setPreviousData.
     */
    String selected_areaofstudy = "", selected_areaofstudy_option2 = "";

    //--------------------------------------------
    private Spinner spnrEducation, spnrbudget;

    /**
     * "-1" is the id of the "Select" placeholder row, and execute refuses to save while it is
     * chosen; the same convention applies to courseTypeId and studyYearId.
     */
    public String educationId = "-1";
    public HighereducationBean selectedEducation;
    private ArrayList<HighereducationBean> educationArrayList = new ArrayList<>();
    EducationAdapter educationAdapter;

    //--------------------------------------------
    private Spinner spnrcourseType, spnrStudyYear;

    public String courseTypeId = "-1";
    public CourseModel selectedcourseType;
    private ArrayList<CourseModel> courseTypeArrayList = new ArrayList<>();
    AsiaCourseTypeAdapter courseTypeAdapter;

    //--------------------------------------------
    public String studyYearId = "-1";
    public StudyYearData selectedStudyYear;
    private ArrayList<StudyYearData> studyYearArrayList = new ArrayList<>();
    StudyYearAdapter studyYearAdapter;

    //--------------------------------------------
    public String budgetId = "";
    public Budget selectedbudget;
    private ArrayList<Budget> budgetArrayList = new ArrayList<>();
    BudgetAdapter budgetAdapter;

    //--------------
    AutoCompleteTextView autoCompleteTextView1;
    ArrayList<String> interested_country_list = new ArrayList<>();
    /**
     * JSON array of interested-country ids, such as ["3","7"], built by getselectedcountry or read
     * from preferences; an empty string means none were chosen.
     */
    String selected_interested_countrys = "";
    ChipLayout chipText;

    /**
     * Layout and chip views looked up in init; chipText shows one chip per interested country.
     */
    TextInputLayout textinputlay;

    //--------------------------------------------
    private static final int PICK_IMAGE_REQUEST_PERMISSION = 34;
    private static final int SETTING_REQUEST_PERMISSION = 35;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asia_profile);

        init();

        // Restores the camera file path after init, so that a camera result arriving after
        // recreation still points galleryAddPic at the file that was written.
        if (savedInstanceState != null && savedInstanceState.containsKey("URI")) {
            mCurrentPhotoPath = savedInstanceState.getString("URI");
        }
    }

    /**
     * Looks up every view, builds the spinners with empty lists, attaches all listeners, then
     * disables and re-enables the fields, which leaves them editable with isEdit true. Only after
     * that does it start the profile request and load the area-of-study list from the local
     * database. Many listeners read fields that the later network callbacks fill in, so this order
     * matters.
     */
    private void init() {

        chipText = findViewById(R.id.chipText);
        doblay = findViewById(R.id.dobT);
        textinputlay = findViewById(R.id.textinputlay);
        progress = findViewById(R.id.progress_bar);

        doblay.setOnClickListener(this);

        dob = findViewById(R.id.dob);
        dob.setOnClickListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation arrow closes the screen without saving.
        toolbar.setNavigationOnClickListener(view -> finish());
        getSupportActionBar().setTitle("My Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        profile_image = findViewById(R.id.profile_image);
        profile_image.setOnClickListener(this);

        firstname = findViewById(R.id.firstname);
        lastname = findViewById(R.id.lastname);
        email = findViewById(R.id.email);
        country = findViewById(R.id.country);

        city = findViewById(R.id.city);
        phone = findViewById(R.id.phone);

        setgenderadapter();

        saveAndExit = findViewById(R.id.saveAndExit);
        saveAndExit.setOnClickListener(this);

        next = findViewById(R.id.next);
        next.setOnClickListener(this);

        // Initial date the picker shows when no date of birth has been entered yet; only the year
        // is forced to 2000, and the month and day stay at today's values.
        myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, 2000);

        currentCalendar = Calendar.getInstance();
        // Lower bound for the picker; Calendar months start at 0, so month 1 means the 1st of
        // February 1950.
        currentCalendar.set(1950, 1, 1);

        // Latest selectable birth date: 15 years before today
        maxCalendar = Calendar.getInstance();
        final Calendar c = Calendar.getInstance();
        // For example, on day D of month M in year Y, the latest selectable birth date is day D of
        // month M in year Y minus 15.
        maxCalendar.set(c.get(Calendar.YEAR) - 15, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        //------------------------------------------

        spnrEducation = findViewById(R.id.spnr_education);
        // Each spinner starts with an empty list; the network callbacks later hand a filled list
        // to the adapter through updateList and then select the saved entry.
        educationArrayList = new ArrayList<>();
        educationAdapter = new EducationAdapter(getApplicationContext(), educationArrayList);
        spnrEducation.setAdapter(educationAdapter);

        //------------------------------------------

        spnrcourseType = findViewById(R.id.spnr_course_type);
        courseTypeArrayList = new ArrayList<>();
        courseTypeAdapter = new AsiaCourseTypeAdapter(getApplicationContext(), courseTypeArrayList);
        spnrcourseType.setAdapter(courseTypeAdapter);

        //------------------------------------------

        spnrStudyYear = findViewById(R.id.spnr_study_year);
        studyYearArrayList = new ArrayList<>();
        studyYearAdapter = new StudyYearAdapter(getApplicationContext(), studyYearArrayList);
        spnrStudyYear.setAdapter(studyYearAdapter);

        //------------------------------------------

        spnrbudget = findViewById(R.id.spnrbudget);
        budgetArrayList = new ArrayList<>();
        budgetAdapter = new BudgetAdapter(getApplicationContext(), budgetArrayList);
        spnrbudget.setAdapter(budgetAdapter);

        // Touching the education spinner while its list is still empty starts a fetch; returning
        // false lets the spinner process the touch as usual.
        spnrEducation.setOnTouchListener((v, event) -> {
            if (educationArrayList.size() == 0) {
                if (AppUtils.isConnectingToInternet(AsiaProfileActivity.this)) {
                    GetEducation();
                } else {
                    Toast.makeText(AsiaProfileActivity.this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });


        // Records both the selected bean and its id; position 0 is the placeholder whose id is
        // "-1".
        spnrEducation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                HighereducationBean selectedEducation = (HighereducationBean) educationAdapter.getItem(i);
                AsiaProfileActivity.this.selectedEducation = selectedEducation;
                AsiaProfileActivity.this.educationId = selectedEducation.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same lazy fetch as the education spinner; GetCourseType also fills the admission-year
        // list.
        spnrcourseType.setOnTouchListener((v, event) -> {
            if (courseTypeArrayList.size() == 0) {
                if (AppUtils.isConnectingToInternet(AsiaProfileActivity.this)) {
                    GetCourseType();
                } else {
                    Toast.makeText(AsiaProfileActivity.this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });

        spnrcourseType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                CourseModel gcs = (CourseModel) courseTypeAdapter.getItem(i);
                AsiaProfileActivity.this.selectedcourseType = gcs;
                AsiaProfileActivity.this.courseTypeId = gcs.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The study-year list is filled only by GetCourseType, so touching this spinner never
        // fetches anything; it only warns when offline.
        spnrStudyYear.setOnTouchListener((v, event) -> {
            if (studyYearArrayList.size() == 0) {
                if (!AppUtils.isConnectingToInternet(AsiaProfileActivity.this)) {
                    Toast.makeText(AsiaProfileActivity.this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });

        // Stores the selected admission year and its id, which execute checks against "-1".
        spnrStudyYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                StudyYearData gcs = (StudyYearData) studyYearAdapter.getItem(i);
                AsiaProfileActivity.this.selectedStudyYear = gcs;
                AsiaProfileActivity.this.studyYearId = gcs.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same lazy fetch for the budget list.
        spnrbudget.setOnTouchListener((v, event) -> {
            if (budgetArrayList.size() == 0) {
                if (AppUtils.isConnectingToInternet(AsiaProfileActivity.this)) {
                    GetBudgets();
                } else {
                    Toast.makeText(AsiaProfileActivity.this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });

        // Stores the selected budget and its id; the placeholder row carries "-1".
        spnrbudget.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Budget gcs = (Budget) budgetAdapter.getItem(i);
                AsiaProfileActivity.this.selectedbudget = gcs;
                AsiaProfileActivity.this.budgetId = gcs.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //------------------------------------------

        areaofstudy = findViewById(R.id.areaofstudy);
        areaofstudy_option2 = findViewById(R.id.areaofstudy_option2);
        // The drop-down is closed right away and again 100 ms later; the chosen name is then
        // mapped back to its database id by exact name.
        areaofstudy.setOnItemClickListener((parent, view, position, id) -> {
            areaofstudy.postDelayed(() -> areaofstudy.dismissDropDown(), 100);
            areaofstudy.dismissDropDown();

            String value = adp.getItem(position).toString();
            String areaId = getAreaIdFromName(value);
            // Replaces any earlier choice, so selectedcategory holds exactly the one id just
            // picked.
            if (selectedcategory.size() > 0) {
                selectedcategory.clear();
            }
            selectedcategory.add(areaId);
        });
        areaofstudy.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String textdata = s.toString();
                if (textdata.length() > 0) {
                    areaofstudy.setError(null);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Clears the chosen id when the remaining text is shorter than the number of
            // characters just replaced, for example selecting "Art" and deleting it (before 3,
            // length 0); deleting one letter from "Art" (before 1, length 2) keeps it.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() < before) {
                    selectedcategory.clear();
                }
            }
        });

        //-----
        areaofstudy_option2.setOnItemClickListener((parent, view, position, id) -> {
            areaofstudy_option2.postDelayed(() -> areaofstudy_option2.dismissDropDown(), 100);
            areaofstudy_option2.dismissDropDown();

            String value = adpOption2.getItem(position).toString();
            String areaId = getAreaIdFromName(value);
            if (selectedcategoryOption2.size() > 0) {
                selectedcategoryOption2.clear();
            }
            selectedcategoryOption2.add(areaId);
        });
        areaofstudy_option2.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String textdata = s.toString();
                if (textdata.length() > 0) {
                    areaofstudy_option2.setError(null);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Same clearing rule as the first field, applied to selectedcategoryOption2.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() < before) {
                    selectedcategoryOption2.clear();
                }
            }
        });

        //--------------------------------------------
        autoCompleteTextView1 = findViewById(R.id.countryet);
        // A query runs only when the text is not already one of the current suggestions, so the
        // text changes made by selecting a suggestion or clearing the field after a pick do not
        // start a new search on their own.
        autoCompleteTextView1.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String textdata = s.toString();
                if (!interestedCountry.contains(textdata)) {
                    if (textdata.length() > 0) {
                        // Any non-empty text runs a prefix search against the local countries
                        // table.
                        getInterestedCountries(textdata);
                    } else {
                        // Empty text empties the suggestions and rebinds an empty adapter.
                        interestedCountry.clear();
                        setadapter();
                    }
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Removing a chip removes the same position from the three parallel selection lists; an
        // index error, for example if the lists have fallen out of step, is caught and only
        // logged.
        chipText.setOnChipItemChangeListener(new ChipLayout.ChipItemChangeListener() {
            @Override
            public void onChipRemoved(int position, String label) {
                try {
                    selectedcountry.remove(position);
                    interested_country_list.remove(position);
                    selectedcountryId.remove(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChipAdded(int position, String label) {

            }
        });
        // Binds the label list to the chips while it is still empty; setPreviousData fills it
        // later.
        chipText.setEnabled(false);
        chipText.setText(interested_country_list);

        country.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Runs only after enable has set isEdit; getProfile's setText on this field
                // therefore starts a server search for the profile's country name.
                if (isEdit) {
                    String textdata = s.toString();
                    country.setError(null);
                    // Text equal to a name already in the list, as happens after picking an item,
                    // does not start another search.
                    if (!country_list.contains(textdata)) {
                        if (textdata.length() > 0) {
                            if (AppUtils.isConnectingToInternet(AsiaProfileActivity.this)) {
                                GetCountry(textdata);
                            } else {
                                AppUtils.toast(AsiaProfileActivity.this, "No internet connection");
                            }
                        } else {
                            // Clearing the field empties the list and rebinds the adapter without
                            // a request.
                            country_list.clear();
                            setdata();
                        }
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // disable followed by enable leaves only the fields that enable turns on editable, with
        // isEdit set to true.
        disable();
        enable();
        if (AppUtils.isConnectingToInternet(this)) {
            getProfile();
        } else {
            AppUtils.toast(this, "No internet connection");
        }
        // Loads every area-of-study row from the local database, so suggestions work even without
        // a network connection.
        getAreaOFStudy("");


        // Maps the selected position to a country id through pcountrys, which setdata keeps in the
        // same order as country_list.
        country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                countryId = pcountrys.get(i).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Starts the form scrolled to the top.
        scrollView.scrollTo(0, 0);

    }

    /**
     * Builds selected_interested_countrys from the chosen countries' ids; for ids "3" and "7" it
     * produces ["3","7"], and with no selection it produces an empty string, which execute
     * rejects.
     */
    private void getselectedcountry() {
        if (selectedcountry != null && selectedcountry.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < selectedcountry.size(); i++) {
                jsonArray.put(selectedcountry.get(i).getId());
            }
            selected_interested_countrys = jsonArray.toString();
        } else {
            selected_interested_countrys = "";
        }
    }

    /**
     * Returns the id of the first Areastudy row whose name matches exactly, or an empty string if
     * there is no match or the query fails. The name is escaped as an SQL literal, and the
     * database is opened here and closed in the finally block.
     */
    private String getAreaIdFromName(String name) {
        Cursor cursor = null;
        String id = "";
        try {
            DbManager.getInstance().openDatabase();
            String query = "Select * from Areastudy where name = " + DatabaseUtils.sqlEscapeString(name);
            cursor = DbManager.getInstance().getDetails(query);

            while (cursor != null && cursor.moveToNext()) {
                id = cursor.getString(cursor.getColumnIndex("id"));
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }
        return id;
    }

    /**
     * Prefills the area-of-study fields and the interested-country chips from the values
     * getProfile has just written to MiniProfilePrefence, and sets the education, course type,
     * study year and budget ids that the later list fetches use to select their rows.
     */
    public void setPreviousData() {
        String seleted = "";
        ArrayList<String> selectable = new ArrayList<>();

        educationId = (MiniProfilePrefence.getInterestedEducation(getApplicationContext()));
        courseTypeId = (MiniProfilePrefence.getselected_coursetype(getApplicationContext()));
        studyYearId = (MiniProfilePrefence.getselectedyear(getApplicationContext()));

        String interestedcategory = (MiniProfilePrefence.getselected_areaofstudy(getApplicationContext()));
        String interestedcategoryOption2 = (MiniProfilePrefence.getselected_areaofstudyOption2(getApplicationContext()));
        budgetId = (MiniProfilePrefence.getselected_budget(getApplicationContext()));
        selected_areaofstudy = interestedcategory;
        selected_areaofstudy_option2 = interestedcategoryOption2;

        String cat_data = "", cat_dataOption2 = "";
        try {
            // Expects a JSON array of integer ids; for "[4]" it adds "4" to selectedcategory and
            // shows that id's name. With several ids, the names are joined with no separator. A
            // value that is not a JSON array throws, is logged, and leaves the field empty.
            JSONArray jsonArray = new JSONArray(interestedcategory);
            for (int i = 0; i < jsonArray.length(); i++) {
                int areaId = jsonArray.getInt(i);
                selectedcategory.add(areaId + "");
                String name = getAreaNameFromId(areaId + "");
                cat_data = cat_data + name;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Drops a leading comma if the joined names start with one.
        if (cat_data.startsWith(",")) {
            cat_data = cat_data.substring(1, cat_data.length());
        }

        try {
            // Same parsing for the second area-of-study option.
            JSONArray jsonArray = new JSONArray(interestedcategoryOption2);
            for (int i = 0; i < jsonArray.length(); i++) {
                int areaId = jsonArray.getInt(i);
                selectedcategoryOption2.add(areaId + "");
                String name = getAreaNameFromId(areaId + "");
                cat_dataOption2 = cat_dataOption2 + name;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (cat_dataOption2.startsWith(",")) {
            cat_dataOption2 = cat_dataOption2.substring(1, cat_dataOption2.length());
        }

        areaofstudy.setText(cat_data);
        areaofstudy_option2.setText(cat_dataOption2);

        // The stored interested countries are a JSON array of ids; each one is collected as a
        // string so getCItydata can match it against the local table.
        seleted = (MiniProfilePrefence.getselected_interested_countrys(getApplicationContext()));
        selected_interested_countrys = seleted;
        if (seleted.length() > 0) {
            try {

                JSONArray jsonArray = new JSONArray(seleted);
                for (int i = 0; i < jsonArray.length(); i++) {
                    selectable.add(jsonArray.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Looks up the names of the saved ids in the local countries table; the chips follow the
        // table's row order.
        getCItydata(selectable);
        // Prefills the chips only when there are at most six saved countries, the same limit
        // setadapter enforces for new picks.
        if (selectedcountry != null && selectedcountry.size() <= 6) {
            country_list.clear();
            for (int i = 0; i < selectedcountry.size(); i++) {
                interested_country_list.add(selectedcountry.get(i).getName());
                selectedcountryId.add(selectedcountry.get(i).getId());

                // The chip view is shown as soon as there is at least one label.
                if (interested_country_list != null && interested_country_list.size() > 0) {
                    chipText.setVisibility(View.VISIBLE);
                    chipText.setText(interested_country_list);
                } else {
                    chipText.setVisibility(View.GONE);
                }
            }

            // Moves focus to the first name field once, so the screen does not open focused on the
            // country search.
            if (chipTextShow) {
                chipTextShow = false;
                firstname.requestFocus();
            }
        }

    }

    /**
     * Scans every row of the local countries table and adds to selectedcountry each country whose
     * id is in the given list; rows whose ids are not listed are skipped, and errors are only
     * logged.
     */
    private void getCItydata(ArrayList<String> selectable) {
        Cursor cursor = null;
        try {

            DbManager.getInstance().openDatabase();
            String query = "Select * from countries";
            cursor = DbManager.getInstance().getDetails(query);

            while (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));

                Country citys = new Country();
                citys.setId(id);
                citys.setName(name);
                if (selectable.contains(citys.getId())) {
                    selectedcountry.add(citys);
                }
            }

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
     * Date shown and edited by the birth-date picker; it is reseeded from the field's current text
     * each time the picker opens.
     */
    Calendar myCalendar;

    /**
     * Writes the picked year, month and day into myCalendar and then updates the date-of-birth
     * field from it.
     */
    private DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };
    Calendar currentCalendar;

    /**
     * Formats the picked date as year-month-day with the US locale; for example, year 2001, month
     * index 4 and day 9 become "2001-05-09".
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        dob.setText(sdf.format(myCalendar.getTime()));

    }

    /**
     * Fills the gender spinner with a "Select" placeholder followed by the two options, and makes
     * the activity its selection listener.
     */
    private void setgenderadapter() {
        spinner = findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);

        categories.add("Select");
        categories.add("Male");
        categories.add("Female");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.item_gender_spnr, categories);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
    }


    @Override
    public void onClick(View v) {
        // The profile photo starts the permission and picker flow, the two save buttons differ
        // only in isSaveAndExit, and both date-of-birth views open the picker.
        switch (v.getId()) {

            case R.id.profile_image:
                checkRuntimePermissions();
                break;

            case R.id.next:
                // With isSaveAndExit false, a successful save goes on to MiniProfileActivity
                // instead of closing this screen.
                isSaveAndExit = false;
                execute();
                break;

            case R.id.saveAndExit:
                isSaveAndExit = true;
                execute();
                break;

            case R.id.dob:
            case R.id.dobT:
                openDatePickerDialog();
                break;
        }
    }

    /**
     * Opens the birth-date picker, seeded from the field's text when it parses as year-month-day;
     * otherwise it uses the last picked date or the default year 2000. The allowed range is 1
     * February 1950 to fifteen years before today.
     */
    private void openDatePickerDialog() {
        if (!dob.getText().toString().isEmpty()) {
            String str_date = dob.getText().toString();
            Date with_format = null;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                with_format = formatter.parse(str_date);
                myCalendar.setTime(with_format);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Calendar months are 0-based, as DatePickerDialog expects.
        DatePickerDialog du = new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        du.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        du.getDatePicker().setMinDate(currentCalendar.getTimeInMillis());
        du.show();
    }

    /**
     * Chosen by the button that started the save, and read after the server confirms it.
     */
    private boolean isSaveAndExit = false;

    /**
     * Collects the form, resolves the typed area-of-study names to ids and checks the fields in a
     * fixed order, stopping at the first failure with a single message. If every check passes and
     * the device is online, it starts UpdateProfile with fifteen string arguments.
     */
    private void execute() {

        int minLen = this.minLen;
        int countryCodeLen = this.countryCodeLen;
        int maxLen = this.maxLen;

        // Must run before the checks, because the interested-country check reads the string it
        // builds.
        getselectedcountry();
        String strfirstname = firstname.getText().toString();
        String strlastname = lastname.getText().toString();
        String stremail = email.getText().toString();
        String strcountry = country.getText().toString();
        String strcity = city.getText().toString();

        str_dob = dob.getText().toString();
        strphone = phone.getText().toString();

        String num = strphone;

        int validnumber = num.trim().length();

        final String interested_categorys = areaofstudy.getText().toString();
        final String interested_categorysOption2 = areaofstudy_option2.getText().toString();

        boolean areaofstudytypeexits = false;

        // Matches the typed text against every loaded area name, ignoring case, so typing "art"
        // accepts an area named "Art" and sets selectedcategory to its id.
        for (CourseModel cs : all_area_of_study) {
            if (interested_categorys.equalsIgnoreCase(cs.getName())) {
                areaofstudytypeexits = true;
                selectedcategory.clear();
                selectedcategory.add(cs.getId());
            }
        }

        boolean areaofstudytypeexitsOption2 = false;

        // Same name check for the second option.
        for (CourseModel cs : all_area_of_studyOption2) {
            if (interested_categorysOption2.equalsIgnoreCase(cs.getName())) {
                areaofstudytypeexitsOption2 = true;
                selectedcategoryOption2.clear();
                selectedcategoryOption2.add(cs.getId());
            }
        }

        // The first name, last name, gender, date of birth and city are checked in that order.
        if (strfirstname.isEmpty()) {
            firstname.setError("Enter your first name");
            firstname.requestFocus();
            return;
        }
        if (strlastname.isEmpty()) {
            lastname.setError("Enter your last name");
            lastname.requestFocus();
            return;
        }
        if (strgender.equals("")) {
            AppUtils.toast(AsiaProfileActivity.this, "Select your gender");
            return;
        }
        if (str_dob.isEmpty()) {
            AppUtils.toast(AsiaProfileActivity.this, "Select your DOB");
            return;
        }
        if (strcity.isEmpty()) {
            city.setError("Enter city");
            city.requestFocus();
            return;
        }

        // Each "-1" id means its spinner still shows the placeholder row.
        if (educationId.equalsIgnoreCase("-1")) {
            AppUtils.showToastShort(getApplicationContext(), "Select your Level of Education.");
            return;
        } else if (courseTypeId.equals("-1")) {
            AppUtils.showToastShort(getApplicationContext(), "Select Course type");
            return;
        } else if (studyYearId.equals("-1")) {
            AppUtils.showToastShort(getApplicationContext(), "Select Interested Year Of Admission");
            return;
        }
        else if (interested_categorys.equals("")) {
            AppUtils.toast(AsiaProfileActivity.this, "Select area of study");
            return;
        }

        else if(!areaofstudytypeexits) {
            AppUtils.toast(AsiaProfileActivity.this, "Select valid area of study");
            return;
        }

        else if(!"".equalsIgnoreCase(interested_categorysOption2) && !areaofstudytypeexitsOption2){
            AppUtils.toast(AsiaProfileActivity.this, "Select valid area of study");
            return;
        }

        else if (budgetId.equals("-1")) {
            AppUtils.toast(AsiaProfileActivity.this, "Select your budget");
            return;
        } else if (selected_interested_countrys.equals("")) {
            AppUtils.toast(AsiaProfileActivity.this, "Select your interested Country");
            AppUtils.requestFocus(autoCompleteTextView1);
            return;
        }

        L.e("strfirstname : " + strfirstname);
        L.e("strlastname : " + strlastname);
        L.e("strphone : " + strphone);
        L.e("stremail : " + stremail);
        L.e("strgender : " + strgender);
        L.e("strpassword : " + strfirstname);
        L.e("strcity : " + strcity);

        // The chosen area ids are sent as JSON arrays, for example ["12"], or [] for an empty
        // second option.
        JSONArray areaOfStudy1 = new JSONArray();
        for (String s : selectedcategory) areaOfStudy1.put(s);

        JSONArray areaOfStudy2 = new JSONArray();
        for (String s : selectedcategoryOption2) areaOfStudy2.put(s);

        L.e("educationId : " + educationId);
        L.e("studyYearId : " + studyYearId);
        L.e("area 1 : " + areaOfStudy1);
        L.e("area 2 : " + areaOfStudy2);
        L.e("budget : " + budgetId);
        L.e("selected_interested_countrys : " + selected_interested_countrys);

        try {
            firstname.setError(null);
            lastname.setError(null);
            city.setError(null);
            // Clears the error marks left by earlier attempts before checking the network.
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {

                // Sends the converted date only when the conversion returns at least two
                // characters; otherwise the field's text is sent as typed.
                String convertedDob = AppUtils.dateConverterNew(str_dob);
                if (convertedDob.equalsIgnoreCase("") || convertedDob.length() < 2) {
                    convertedDob = str_dob;
                }
                // The argument order must match the params indexes read in
                // UpdateProfile.doInBackground (0 is the first name and 14 is the course type id);
                // the email and mobile number come from the loaded profile, not from the disabled
                // fields.
                new UpdateProfile().execute(
                        strfirstname,
                        strlastname,
                        mobileNumberS,
                        emailS,
                        strgender,
                        convertedDob,
                        strcity,
                        countryId,
                        educationId,
                        studyYearId,
                        areaOfStudy1.toString(),
                        areaOfStudy2.toString(),
                        budgetId,
                        selected_interested_countrys,
                        courseTypeId
                );
            } else {
                AppUtils.toast(AsiaProfileActivity.this, "No internet connection");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers camera, gallery or cancel; each choice closes the dialog after starting its action.
     */
    private void showOption() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Browse");
        builder.setPositiveButton("Camera", (dialog, which) -> {
            openCamera();
            dialog.dismiss();
        });

        builder.setNeutralButton("Gallery", (dialog, which) -> {
            // The gallery result comes back under RESULT_LOAD_IMAGE and is sent on to the crop
            // screen.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, RESULT_LOAD_IMAGE);
            dialog.dismiss();
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> {
            dialog.dismiss();
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Starts a full-size camera capture only when some app can handle the capture intent. The
     * target path is stored in AppPreferences as well as in mCurrentPhotoPath, and the camera
     * result later reads it back from AppPreferences to open the crop screen. If the file cannot
     * be created, nothing is launched.
     */
    private void openCamera() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (pictureIntent.resolveActivity(getPackageManager()) != null) {

            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                AppPreferences.setPath(getApplicationContext(), photoFile.getAbsolutePath());
                // The FileProvider authority comes from a string resource and must match the
                // provider declared for the app.
                fileUri = FileProvider.getUriForFile(AsiaProfileActivity.this, getResources().getString(R.string.file_provider_package), photoFile);
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                startActivityForResult(pictureIntent, LOAD_CAMERA_RESULTS);
            }
        }
    }

    /**
     * Creates an empty, uniquely named file in the app's own external Pictures folder, named from
     * "JPEG_", a time stamp and a random suffix, and ending in ".png". It also records the file's
     * path in mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The folder is created on first use, because createTempFile fails if the folder is
        // missing.
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(imageFileName, ".png", storageDir);

        mCurrentPhotoPath = image.getAbsolutePath();

        return image;
    }

    /**
     * Keeps the camera file path across recreation; onCreate reads it back under the same key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mCurrentPhotoPath != null) {
            outState.putString("URI", mCurrentPhotoPath);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles the image pipeline in stages: a gallery pick or camera capture opens
     * ImageCropActivity under request code 44, and the crop result is rotated according to its
     * EXIF data and shown. It also handles the return from the settings screen by checking the
     * permissions again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int orientation = 0;
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // Asks the media provider for the image's file path, because the crop screen receives
            // a file path rather than a URI.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            try {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                cursor.close();

                Intent intent = new Intent(this, ImageCropActivity.class);
                intent.putExtra("ACTION", picturePath);
                startActivityForResult(intent, 44);
            } catch (Exception e) {
                e.printStackTrace();
                // A missing cursor or path lands here and only shows a toast.
                Toast.makeText(getApplicationContext(), "Unable to download.", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == LOAD_CAMERA_RESULTS && resultCode == RESULT_OK) {
            // The camera wrote to the file directly, so it is scanned into the media store and its
            // path, taken from AppPreferences, goes to the crop screen.
            galleryAddPic();
            Intent intent = new Intent(this, ImageCropActivity.class);
            intent.putExtra("ACTION", AppPreferences.getPath(getApplicationContext()));
            startActivityForResult(intent, 44);

        } else if (requestCode == 44 && resultCode == RESULT_OK) {
            // The crop screen returns the cropped file's path in the "path" extra; it becomes
            // imagefilepath and is uploaded on the next save.
            String path = data.getStringExtra("path");
            imagefilepath = path;
            try {
                ExifInterface exif = new ExifInterface(imagefilepath);
                int orientation1 = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Maps the EXIF tag to degrees, for example ROTATE_90 to 90; any other tag, or an
                // unreadable file, leaves the rotation at 0.
                switch (orientation1) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);

            Bitmap bitmap = BitmapFactory.decodeFile(imagefilepath);
            // Draws a rotated copy of the decoded bitmap; with a rotation of 0 the copy matches
            // the original.
            Bitmap bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            profile_image.setImageBitmap(bmRotated);
        }

        // After returning from the app settings screen, the picker opens only if write storage,
        // read storage and camera are all granted.
        if (requestCode == SETTING_REQUEST_PERMISSION) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
            } else {
                showOption();
            }
        }
    }

    /**
     * Asks the media scanner to index the camera file so it appears in the device gallery.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Ignores the "Select" placeholder at position 0, so strgender keeps its last real value (or
     * stays empty) if the spinner goes back to it.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (i > 0) {
            strgender = adapterView.getItemAtPosition(i).toString();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Reads every Areastudy row into both area-of-study lists, adding the same model objects to
     * both, and then rebuilds both suggestion adapters. Errors are logged, and the database is
     * closed in the finally block.
     */
    private void getAreaOFStudy(String searchtag) {
        Cursor cursor = null;
        try {

            DbManager.getInstance().openDatabase();
            String query = "Select * from Areastudy";
            cursor = DbManager.getInstance().getDetails(query);
            areaofstudyList.clear();
            areaofstudyListOption2.clear();

            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String id = cursor.getString(cursor.getColumnIndex("id"));

                CourseModel cs = new CourseModel();
                cs.setId(id);
                cs.setName(name);
                all_area_of_study.add(cs);
                areaofstudyList.add(name);

                all_area_of_studyOption2.add(cs);
                areaofstudyListOption2.add(name);

            }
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

    /**
     * Fetches the budget options, rebuilds the list with a "Select" placeholder (id "-1") at index
     * 0, and selects the row whose id equals budgetId.
     */
    private void GetBudgets() {
        String data = "";

        try {
            // user_id and country_id are sent empty; only the agent id carries a value.
            data = "user_id=&"
                    + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8") + "&"
                    + "country_id=";

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(response -> {
            try {
                L.e("Response  : " + response);
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("Code");
                int position = 0;
                // For any code other than 200 the list stays as it was, but the adapter is still
                // refreshed and position 0 is selected.
                if (code == 200) {
                    budgetArrayList.clear();
                    JSONObject obj = jsonObject.getJSONObject("Payload");
                    Budget d_none = new Budget();
                    d_none.setId("-1");
                    d_none.setTitle_budget("Select");
                    d_none.setConverted_amount("");
                    budgetArrayList.add(d_none);

                    JSONArray jsonArray = obj.getJSONArray("budget");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String id = "";
                        if (jsonArray.getJSONObject(i).has("id")) {
                            id = jsonArray.getJSONObject(i).getString("id");
                            // Positions are shifted by one for the placeholder: a saved id found
                            // at i = 2 selects spinner row 3, and no match leaves row 0.
                            if (budgetId.equalsIgnoreCase(id)) {
                                position = i + 1;
                            }
                        }
                        String name = jsonArray.getJSONObject(i).getString("title_budget");

                        Budget budget = new Budget();
                        budget.setId(id);
                        budget.setTitle_budget(name);
                        // The converted amount is optional per entry and is left unset when the
                        // key is missing.
                        if (jsonArray.getJSONObject(i).has("converted_amount")) {
                            budget.setConverted_amount(jsonArray.getJSONObject(i).getString("converted_amount"));
                        }
                        budgetArrayList.add(budget);
                    }
                }
                if (budgetAdapter != null) {
                    budgetAdapter.updateList(budgetArrayList);
                }
                spnrbudget.setSelection(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute(AppUtils.ASIA_Budget);
    }

    /**
     * The suggestions appear after one typed character.
     */
    private void setstudyadapter() {
        adp = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, areaofstudyList);
        areaofstudy.setThreshold(1);
        areaofstudy.setAdapter(adp);
        adp.notifyDataSetChanged();
    }

    private void setstudyadapteroption2() {
        adpOption2 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, areaofstudyListOption2);
        areaofstudy_option2.setThreshold(1);
        areaofstudy_option2.setAdapter(adpOption2);
        adpOption2.notifyDataSetChanged();
    }

    /**
     * Searches residence countries on the server by the typed text, sending the URL-encoded search
     * text, the agent id and page "1". On code 200 it replaces country_list and pcountrys with the
     * results in the same order and rebinds the dropdown through setdata.
     */
    private void GetCountry(String searchtag) {
        String data = "";
        try {
            data = "search_country=" + URLEncoder.encode(searchtag, "UTF-8") + "&"
                    + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8") + "&"
                    + "page_number=" + URLEncoder.encode(pagenumber, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(data);

        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("Code");
                    if (code == 200) {
                        JSONObject payload = obj.getJSONObject("Payload");
                        JSONArray countries = payload.getJSONArray("countries");
                        country_list.clear();
                        pcountrys.clear();
                        for (int i = 0; i < countries.length(); i++) {
                            String id = countries.getJSONObject(i).getString("id");
                            String name = countries.getJSONObject(i).getString("name");

                            String countryCallinCode = countries.getJSONObject(i).getString("country_calling_code");
                            String countryshortcode = countries.getJSONObject(i).getString("iso_short_code");

                            // Each country carries its calling code and phone length bounds, which
                            // setdata copies into the phone fields when the country is picked.
                            int minimum_value = countries.getJSONObject(i).getInt("minimum_value");
                            int maximum_value = countries.getJSONObject(i).getInt("maximum_value");

                            Country country = new Country();
                            country.setId(id);
                            country.setName(name);
                            country.setMaximum_value(maximum_value);
                            country.setMinimum_value(minimum_value);
                            country.setCountry_calling_code(countryCallinCode);
                            country.setIso_short_code(countryshortcode);
                            countrys.add(country);
                            pcountrys.add(country);
                            country_list.add(name);
                        }
                        setdata();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        connector.execute(AppUtils.COUNTRYLIST);
    }


    /**
     * Rebinds the residence-country adapter to country_list. Picking an item sets countryId,
     * prefills the phone field with the calling code followed by a space, and stores the country's
     * phone length bounds.
     */
    private void setdata() {
        ArrayAdapter<String> adp = new ArrayAdapter<String>(this, R.layout.select_dialog_item, country_list);
        country.setThreshold(1);
        country.setAdapter(adp);
        country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                country.dismissDropDown();
                countryId = pcountrys.get(position).getId();
                phone.setText(pcountrys.get(position).getCountry_calling_code() + " ");
                countryCode = pcountrys.get(position).getCountry_calling_code();
                countryCodeLen = pcountrys.get(position).getCountry_calling_code().length();
                minLen = (pcountrys.get(position).getMinimum_value());
                maxLen = (pcountrys.get(position).getMaximum_value());
            }
        });
        // The first list load does not pop up the drop-down
        if (countryListShow) {
            countryListShow = false;
        } else {
            // Later results open the drop-down only when at least one country was found.
            if (country_list.size() > 0) {
                country.showDropDown();
            }
        }


        adp.notifyDataSetChanged();
    }

    /**
     * Loads the profile, fills the personal fields and gender, and saves the study preferences
     * into MiniProfilePrefence. It then calls setPreviousData and fetches the three spinner lists;
     * the fetches must follow setPreviousData, because their callbacks select rows by the ids it
     * sets.
     */
    private void getProfile() {
        progress.setVisibility(View.VISIBLE);
        String data = "";
        try {
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(response -> {
            try {
                L.e("Profile : " + response);
                progress.setVisibility(View.GONE);
                JSONObject obj = new JSONObject(response);
                int code = obj.getInt("Code");
                // Payload is read before the code is checked, so a response without it throws, and
                // the exception is only logged.
                JSONObject payload = obj.getJSONObject("Payload");
                if (code == 200) {
                    String userid = payload.getString("userid");
                    String firstName = payload.getString("firstname");
                    String lastName = payload.getString("lastname");
                    mobileNumberS = payload.getString("mobileNumber");
                    emailS = payload.getString("email");
                    String gender = payload.getString("gender");
                    String date_of_birth = payload.getString("date_of_birth");

                    String countryName = payload.getString("country_name");
                    String cityState = payload.getString("residential_city");
                    String profileImg = payload.getString("profile_image");
                    String countryIdOfProfile = payload.getString("country_id");
                    str_dob = date_of_birth;

                    // A country id of "0" in the profile falls back to the country id stored in
                    // AppPreferences.
                    if (countryIdOfProfile.equalsIgnoreCase("0")) {
                        countryId = AppPreferences.getCountryId(AsiaProfileActivity.this);
                    } else {
                        countryId = countryIdOfProfile;
                    }
                    // A stored display name is kept; the server's name is used only when none is
                    // stored yet.
                    if (AppPreferences.getName(AsiaProfileActivity.this).equalsIgnoreCase("")) {
                        AppPreferences.setName(AsiaProfileActivity.this, (firstName + " " + lastName));
                    }

                    try {
                        if (!profileImg.equalsIgnoreCase("")) {
                            // On the first load changed is false, so the image URL already in
                            // AppPreferences is the one shown; Picasso falls back to a placeholder
                            // drawable if loading fails.
                            if (changed) {
                                AppPreferences.setImage(AsiaProfileActivity.this, profileImg);
                            }
                        }

                        String profileImage = AppPreferences.getImage(AsiaProfileActivity.this);
                        if (profileImage != null && !profileImage.equalsIgnoreCase("")) {
                            Picasso.with(AsiaProfileActivity.this).load(profileImage).error(R.drawable.profile_placeholder).into(profile_image);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A local broadcast with the "profile" action lets receivers in the app know
                    // that profile data has been loaded.
                    Intent intent = new Intent("profile");
                    LocalBroadcastManager.getInstance(AsiaProfileActivity.this).sendBroadcast(intent);


                    firstname.setText(firstName);
                    lastname.setText(lastName);
                    email.setText(emailS);
                    dob.setText(date_of_birth);
                    city.setText(cityState);
                    AppPreferences.setRegCity(this, cityState);
                    // Setting this text also triggers the country watcher, which sends a server
                    // search for this name because isEdit is already true.
                    country.setText(countryName);
                    String countryCode = CountryManager.getCountryCode(AppPreferences.getCountryId(this));
                    phone.setText(mobileNumberS);

                    // Selects the gender entry that matches the server value, ignoring case, which
                    // then sets strgender through onItemSelected.
                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).equalsIgnoreCase(gender)) {
                            spinner.setSelection(i);
                        }
                    }

                    String education = payload.getString("apply_education_level_id");
                    String coursetype = payload.getString("apply_course_type_id");
                    String year = payload.getString("interested_year");
                    String interestedcategory = payload.getString("interested_category_id");
                    String interestedcategoryOption2 = payload.getString("interested_category_id_option2");
                    String budget = payload.getString("budget_id");
                    String interested_country = payload.getString("interested_country");


                    // These stored values are what setPreviousData reads next.
                    MiniProfilePrefence.setInterestedEducation(getApplicationContext(), String.valueOf(education));
                    MiniProfilePrefence.setselected_coursetype(getApplicationContext(), coursetype);
                    MiniProfilePrefence.setselectedyear(getApplicationContext(), year);

                    MiniProfilePrefence.setselected_areaofstudy(getApplicationContext(), interestedcategory);
                    MiniProfilePrefence.setselected_areaofstudyOption2(getApplicationContext(), interestedcategoryOption2);
                    MiniProfilePrefence.setselected_budget(getApplicationContext(), budget);
                    MiniProfilePrefence.setselected_interested_countrys(getApplicationContext(), interested_country);

                    setPreviousData();
                    GetEducation();
                    GetCourseType();
                    GetBudgets();
                } else {
                    String message = obj.getString("Message");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute(AppUtils.getAsiaProfile);
    }

    /**
     * Makes the form editable except for email, phone and residence country, and sets isEdit so
     * the residence-country watcher can search.
     */
    public void enable() {

        firstname.setEnabled(true);
        lastname.setEnabled(true);

        email.setEnabled(false);
        city.setEnabled(true);
        phone.setEnabled(false);
        dob.setEnabled(true);
        profile_image.setEnabled(true);
        country.setEnabled(false);

        isEdit = true;
        spinner.setEnabled(true);
        doblay.setEnabled(true);

        spnrEducation.setEnabled(true);
        spnrcourseType.setEnabled(true);
        spnrStudyYear.setEnabled(true);
        spnrbudget.setEnabled(true);
        areaofstudy.setEnabled(true);
        areaofstudy_option2.setEnabled(true);
        autoCompleteTextView1.setEnabled(true);
    }

    /**
     * Locks every input, including the chips, and clears isEdit so residence-country text changes
     * do not search.
     */
    public void disable() {

        firstname.setEnabled(false);
        lastname.setEnabled(false);

        email.setEnabled(false);
        city.setEnabled(false);
        phone.setEnabled(false);
        dob.setEnabled(false);
        profile_image.setEnabled(false);
        country.setEnabled(false);

        spinner.setEnabled(false);
        doblay.setEnabled(false);

        spnrEducation.setEnabled(false);
        spnrcourseType.setEnabled(false);
        spnrStudyYear.setEnabled(false);
        spnrbudget.setEnabled(false);
        areaofstudy.setEnabled(false);
        areaofstudy_option2.setEnabled(false);
        autoCompleteTextView1.setEnabled(false);
        chipText.setEnabled(false);
        isEdit = false;

    }

    /**
     * Opens the photo picker when write storage and camera are both granted. If neither permission
     * calls for a rationale, as before the first request, it asks the system directly. Otherwise
     * it points the user to the settings screen, naming only the missing permissions.
     */
    private void checkRuntimePermissions() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showOption();
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                // You can directly ask for the permission.
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        PICK_IMAGE_REQUEST_PERMISSION);
            } else {

                String permission1 = "", permission2 = "";
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permission1 = "Camera";
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permission2 = "Storage";
                }

                String message = "";
                // For example, with both missing the message ends in "Camera, Storage permissions
                // from settings."; with only camera missing it ends in "Camera permission from
                // settings.".
                if (!permission1.isEmpty() && !permission2.isEmpty()) {
                    message = permission1 + ", " + permission2 + " permissions from settings.";
                } else if (!permission1.isEmpty() && permission2.isEmpty()) {
                    message = permission1 + " permission from settings.";
                } else if (permission1.isEmpty() && !permission2.isEmpty()) {
                    message = permission2 + " permission from settings.";
                }

                message = "We need these permissions for fetching and saving image. Please grant " + message;
                openUtilityDialog(this, message);
            }
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by tapping outside it, and whose Settings button
     * opens this app's details page under SETTING_REQUEST_PERMISSION, so onActivityResult checks
     * the permissions again on return.
     */
    public void openUtilityDialog(Context context, String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Settings", (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, SETTING_REQUEST_PERMISSION);
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * Opens the photo picker only when write storage, read storage and camera are all granted;
     * otherwise a toast explains that the permissions are missing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PICK_IMAGE_REQUEST_PERMISSION) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
            } else {
                showOption();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        // Hide the keyboard when a touch ends outside the focused text field
        if (v instanceof EditText) {
            // Uses the view focused after dispatch when there is one, so a touch that moved focus
            // to another field is measured against that field.
            View w = getCurrentFocus() != null ? getCurrentFocus() : v;
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw touch point into the view's parent coordinates: with the view's
            // screen x at 100, getLeft at 40 and a raw x of 90, x = 90 + 40 - 100 = 30, which lies
            // left of 40 and counts as outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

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
     * Fetches the education levels, builds a new list with a "Select" placeholder (id "-1") first,
     * gives it to the adapter and selects the row whose id equals educationId, using row i + 1 for
     * item i.
     */
    private void GetEducation() {
        String data = "";
        try {
            data = AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(response -> {
            AppLogger.logD("Mini1", "Education response " + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("Code");
                int position = 0;
                // For any code other than 200 the list is not rebuilt, and the spinner is still
                // set to row 0.
                if (code == 200) {
                    JSONObject obj = jsonObject.getJSONObject("Payload");
                    educationArrayList = new ArrayList<>();

                    HighereducationBean d_none = new HighereducationBean();
                    d_none.setId("-1");
                    d_none.setName("Select");
                    educationArrayList.add(d_none);

                    JSONArray jsonArray = obj.getJSONArray("educations");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String id = "";
                        if (jsonArray.getJSONObject(i).has("id")) {
                            id = jsonArray.getJSONObject(i).getString("id");
                            if (educationId.equalsIgnoreCase(id)) {
                                position = i + 1;
                            }
                        }
                        String name = jsonArray.getJSONObject(i).getString("name");

                        HighereducationBean educations = new HighereducationBean();
                        educations.setId(id);
                        educations.setName(name);
                        educationArrayList.add(educations);
                    }
                }
                if (educationAdapter != null) {
                    educationAdapter.updateList(educationArrayList);
                }

                spnrEducation.setSelection(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute(AppUtils.Educations);
    }

    /**
     * A single request fills both the course-type and admission-year spinners; each list gets its
     * own "Select" placeholder and its own selected position, matched against courseTypeId and
     * studyYearId.
     */
    private void GetCourseType() {
        String data = "";
        try {
            data = AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(response -> {
            L.e("Course Type : " + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("Code");
                int positionCT = 0, positionSY = 0;
                if (code == 200) {
                    JSONObject obj = jsonObject.getJSONObject("Payload");
                    courseTypeArrayList = new ArrayList<>();

                    CourseModel d_none = new CourseModel();
                    d_none.setId("-1");
                    d_none.setName("Select");
                    courseTypeArrayList.add(d_none);

                    studyYearArrayList = new ArrayList<>();

                    StudyYearData d_noneSY = new StudyYearData();
                    d_noneSY.setId("-1");
                    d_noneSY.setName("Select");
                    studyYearArrayList.add(d_noneSY);

                    // Either array may be missing from the payload, leaving that spinner with only
                    // its placeholder row.
                    if (obj.has("courses_type")) {
                        JSONArray CTArray = obj.getJSONArray("courses_type");
                        for (int i = 0; i < CTArray.length(); i++) {
                            String id = "";
                            if (CTArray.getJSONObject(i).has("id")) {
                                id = CTArray.getJSONObject(i).getString("id");
                                if (courseTypeId.equalsIgnoreCase(id)) {
                                    positionCT = i + 1;
                                }
                            }
                            String name = CTArray.getJSONObject(i).getString("name");

                            CourseModel courses_type = new CourseModel();
                            courses_type.setId(id);
                            courses_type.setName(name);
                            courseTypeArrayList.add(courses_type);
                        }
                    }


                    if (obj.has("admission_years")) {
                        JSONArray adYears = obj.getJSONArray("admission_years");
                        for (int i = 0; i < adYears.length(); i++) {
                            String idSY = "";
                            if (adYears.getJSONObject(i).has("id")) {
                                idSY = adYears.getJSONObject(i).getString("id");
                                if (studyYearId.equalsIgnoreCase(idSY)) {
                                    positionSY = i + 1;
                                }
                            }
                            String nameSY = adYears.getJSONObject(i).getString("name");

                            StudyYearData adYearNew = new StudyYearData();
                            adYearNew.setId(idSY);
                            adYearNew.setName(nameSY);
                            studyYearArrayList.add(adYearNew);
                        }
                    }

                }
                // Both adapters are refreshed, and both selections are applied, even when the code
                // is not 200.
                if (courseTypeAdapter != null) {
                    courseTypeAdapter.updateList(courseTypeArrayList);
                }
                spnrcourseType.setSelection(positionCT);

                if (studyYearAdapter != null) {
                    studyYearAdapter.updateList(studyYearArrayList);
                }
                spnrStudyYear.setSelection(positionSY);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute(AppUtils.COURSE_TYPE);
    }

    /**
     * Finds local countries whose name starts with the typed text, for example "In" becomes the
     * escaped pattern 'In%'. The suggestion lists are emptied and the adapter rebound before
     * reading, then rebound again with the rows found.
     */
    private void getInterestedCountries(String name) {
        Cursor cursor = null;
        try {

            DbManager.getInstance().openDatabase();
            String query = "Select * from countries where name like " + DatabaseUtils.sqlEscapeString(name + "%");
            cursor = DbManager.getInstance().getDetails(query);
            interestedCountry.clear();
            interestedcountrys.clear();
            setadapter();
            while (cursor != null && cursor.moveToNext()) {
                String namestr = cursor.getString(cursor.getColumnIndex("name"));
                String id = cursor.getString(cursor.getColumnIndex("id"));

                Country citys = new Country();
                citys.setId(id);
                citys.setName(namestr);
                interestedcountrys.add(citys);

                interestedCountry.add(namestr);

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
     * True when the country id is already among the chips, so the same country cannot be added
     * twice.
     */
    public boolean isAdded(String id) {
        boolean isadded = false;

        isadded = selectedcountryId.contains(id);
        return isadded;
    }

    /**
     * Rebinds the interested-country suggestions to interestedCountry. A click adds the chosen
     * country to all three parallel selection lists and the chips, rejects a duplicate, and
     * refuses once six are chosen. The second listener replaces the first, so only the adding
     * listener stays active.
     */
    private void setadapter() {
        final ArrayAdapter<String> adp = new ArrayAdapter<String>(getApplicationContext(), R.layout.small_dialog, interestedCountry);
        autoCompleteTextView1.setThreshold(1);
        autoCompleteTextView1.setAdapter(adp);
        autoCompleteTextView1.setOnItemClickListener((adapterView, view, position, id) -> autoCompleteTextView1.dismissDropDown());
        adp.notifyDataSetChanged();


        autoCompleteTextView1.setOnItemClickListener((adapterView, view, position, id) -> {
            if (interestedcountrys.size() >= position) {

                if (selectedcountry.size() < 6) {
                    if (!isAdded(interestedcountrys.get(position).getId())) {
                        selectedcountry.add(interestedcountrys.get(position));

                        // Clearing the text after a pick passes through the watcher as empty text,
                        // which empties the suggestions.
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
     * Returns the name of the first Areastudy row with this id, or an empty string; the id is
     * placed in the query as is, and here it always comes from an integer parsed in
     * setPreviousData.
     */
    private String getAreaNameFromId(String id) {
        String name = "";
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            String query = "Select * from Areastudy where id = " + id;
            cursor = DbManager.getInstance().getDetails(query);

            while (cursor != null && cursor.moveToNext()) {
                name = cursor.getString(cursor.getColumnIndex("name"));
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        return name;
    }

    /**
     * Posts the profile as a multipart form off the main thread behind a progress dialog the user
     * cannot cancel, then refreshes the stored profile data when the server answers with code 200.
     */
    class UpdateProfile extends AsyncTask<String, String, String> {
        ProgressDialog pd = new ProgressDialog(AsiaProfileActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty if anything in the upload throws, and onPostExecute treats an empty
            // result as a failed update.
            String response = "";
            String charset = "UTF-8";
            try {
                L.e("user_id : " + AppPreferences.getID(AsiaProfileActivity.this));
                MultipartUtility multipart = new MultipartUtility(AppUtils.AsiaupdateProfile, charset);
                // params follow the argument order of the execute call in execute(); the user id
                // and agent id come from AppPreferences instead.
                multipart.addFormField("firstname", params[0]);
                multipart.addFormField("lastname", params[1]);
                multipart.addFormField("mobileNumber", params[2]);
                multipart.addFormField("email", params[3]);
                multipart.addFormField("gender", params[4]);
                multipart.addFormField("dob", params[5]);
                multipart.addFormField("residential_city", params[6]);
                multipart.addFormField("country_id", params[7]);
                multipart.addFormField("user_id", AppPreferences.getID(AsiaProfileActivity.this));
                multipart.addFormField(AppUtils.Key.KEY_AGENT_ID, AppPreferences.getAgentID(AsiaProfileActivity.this));
                multipart.addFormField("apply_education_level_id", params[8]);
                multipart.addFormField("interested_year", params[9]);
                multipart.addFormField("interested_category_id", params[10]);
                multipart.addFormField("interested_category_id_option2", params[11]);
                multipart.addFormField("budget_id", params[12]);
                multipart.addFormField("interested_country", params[13]);
                multipart.addFormField("apply_course_type_id", params[14]);

                // Upload the cropped profile picture, if one was chosen
                if (!imagefilepath.equals("")) {
                    // Lets the following profile refresh store the new image URL from the server.
                    changed = true;
                    multipart.addFilePart("profileImage", new File(imagefilepath));
                }

                // The response lines are joined with no separator before being parsed as one JSON
                // object.
                List<String> list = multipart.finish();
                L.e("Response : " + list);
                for (String line : list) {
                    response = response + line;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // An empty result means the upload failed or returned no body.
                if (s == null || s.isEmpty()) {
                    AppUtils.toast(AsiaProfileActivity.this, "Unable to update profile. Please try again.");
                    return;
                }
                JSONObject jsonObject = new JSONObject(s);
                int code = jsonObject.getInt("Code");
                String message = jsonObject.getString("Message");
                if (code == 200) {
                    // After a successful save-and-exit the server's message is shown; with Next it
                    // is not, because the screen moves on to MiniProfileActivity.
                    if (isSaveAndExit) {
                        AppUtils.toast(AsiaProfileActivity.this, message);
                    }
                    getProfileAfterChange();
                } else {
                    AppUtils.toast(AsiaProfileActivity.this, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The progress dialog is dismissed whatever the outcome, and any error while
                // dismissing it is only logged.
                try {
                    if (pd != null) {
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Reloads the profile after a save and copies the name, country, gender, birth date, city
         * and study preferences into AppPreferences and MiniProfilePrefence. It then broadcasts
         * "profile" and either closes the screen or opens MiniProfileActivity in edit mode,
         * depending on isSaveAndExit.
         */
        private void getProfileAfterChange() {
            progress.setVisibility(View.VISIBLE);
            String data = "";
            try {
                data = "user_id=" + URLEncoder.encode(AppPreferences.getID(AsiaProfileActivity.this), "UTF-8")
                        + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(AsiaProfileActivity.this), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ServerConnector connector = new ServerConnector(data);
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnResponse(String response) {
                    try {
                        progress.setVisibility(View.GONE);
                        JSONObject obj = new JSONObject(response);
                        int code = obj.getInt("Code");
                        JSONObject payload = obj.getJSONObject("Payload");
                        if (code == 200) {
                            String firstName = payload.getString("firstname");
                            String lastName = payload.getString("lastname");
                            String cityState = payload.getString("residential_city");
                            String profileImg = payload.getString("profile_image");
                            String dob = payload.getString("date_of_birth");
                            String countryId = payload.getString("country_id");
                            String gender = payload.getString("gender");
                            try {
                                if (!profileImg.equalsIgnoreCase("")) {
                                    // changed is true after a save that included a photo, so the
                                    // server's new image URL replaces the stored one.
                                    if (changed) {
                                        AppPreferences.setImage(AsiaProfileActivity.this, profileImg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Unlike the first load, the stored display name is always overwritten
                            // after a save.
                            AppPreferences.setName(AsiaProfileActivity.this, (firstName + " " + lastName));
                            AppPreferences.setCountryId(getApplicationContext(), countryId);
                            AppPreferences.setGender(getApplicationContext(), gender);
                            if (dob != null) {
                                AppPreferences.setDateOfBirth(getApplicationContext(), dob);
                            }
                            AppPreferences.setRegCity(AsiaProfileActivity.this, cityState);

                            String education = payload.getString("apply_education_level_id");
                            String coursetype = payload.getString("apply_course_type_id");
                            String year = payload.getString("interested_year");
                            String interestedcategory = payload.getString("interested_category_id");
                            String interestedcategoryOption2 = payload.getString("interested_category_id_option2");
                            String budget = payload.getString("budget_id");
                            String interested_country = payload.getString("interested_country");

                            MiniProfilePrefence.setInterestedEducation(getApplicationContext(), education);
                            MiniProfilePrefence.setselected_coursetype(getApplicationContext(), coursetype);
                            MiniProfilePrefence.setselectedyear(getApplicationContext(), year);

                            MiniProfilePrefence.setselected_areaofstudy(getApplicationContext(), interestedcategory);
                            MiniProfilePrefence.setselected_areaofstudyOption2(getApplicationContext(), interestedcategoryOption2);
                            MiniProfilePrefence.setselected_budget(getApplicationContext(), budget);
                            MiniProfilePrefence.setselected_interested_countrys(getApplicationContext(), interested_country);


                            Intent intent = new Intent("profile");
                            LocalBroadcastManager.getInstance(AsiaProfileActivity.this).sendBroadcast(intent);

                            // Navigation happens only after the refreshed data is stored, so the
                            // next screen reads the saved values.
                            if (isSaveAndExit) {
                                finish();
                            } else {
                                Intent intent1 = new Intent(AsiaProfileActivity.this, MiniProfileActivity.class);
                                intent1.putExtra("isEdit", true);
                                startActivity(intent1);
                            }

                        } else {
                            String message = obj.getString("Message");
                            Toast.makeText(AsiaProfileActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            connector.execute(AppUtils.getAsiaProfile);
        }
    }
}
