/*
 * An Android fragment that serves as the first step of a mini-profile form. It collects whether
 * education is completed or ongoing, a course and institute name, a level of education with its
 * detail cards, a country picked from a local countries table, and a grade with a division and an
 * optional exact score. When isEdit is set, onActivityCreated restores the saved answers from
 * MiniProfilePrefence before it starts the server requests that build the education and grade
 * radio buttons. Those builders then pre-check the restored choices. The fields
 * selected_education, selected_grade, selected_subgrade and selectedCity hold -1 or "" until a
 * choice is made, and validate reads them when Next or Save is tapped. validate checks the fields
 * in a fixed order, stores everything back into MiniProfilePrefence, and then either pushes an
 * update or tells the hosting listener to move on.
 */
package com.cydadex.Fragments.asia;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.cydadex.Activities.MiniProfileActivity;
import com.cydadex.Models.Country;
import com.cydadex.Models.GradesModel;
import com.cydadex.Models.HighereducationBean;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.Utils.MiniProfilePrefence;
import com.cydadex.Utils.UpdateMiniProfile;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.DbManager;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks for two views only, next and save_rl, which init registers. Both lead to validate
 * with a different flag.
 */
public class AsiaMiniProfileStepOne extends Fragment implements View.OnClickListener{

    EditText coursename;
    private EditText instituteName;
    RelativeLayout next,save_rl;
    CardView detailHighSchoolLayout,detailGraduateLayout,detailPostGraduateLayout,otherQualificationLayout;
    /**
     * Set through setListner and null until then. validate only calls it when it is not null, so a
     * missing listener means Next saves the data but does not move on.
     */
    MiniProfileActivity.onChange listner;
    ProgressBar searchprogress;
    /**
     * Filled by GetGrades' callback. Each entry also carries its divisions, and the list position
     * doubles as the radio button id in setGradedata.
     */
    ArrayList<GradesModel> grades = new ArrayList<>();
    ArrayList<Country> countrys = new ArrayList<>();
    /**
     * Filled by GetEducation. setEducationdata gives each radio button its list index as id, so a
     * checked id maps straight back to an entry here.
     */
    ArrayList<HighereducationBean> educations = new ArrayList<>();
    /**
     * Parallel to country_id: the same index holds a country's name here and its id there. Both
     * are cleared and refilled together by GetCountry and the empty-text branch in init.
     */
    ArrayList<String> country_list = new ArrayList<>();
    ArrayList<String> country_id = new ArrayList<>();
    ProgressDialog pd;
    LinearLayout countrylay,educationlay,gradelay,hle_with_courseName_ll,
            hle_with_courseType_ll,gradingSystem_ll,high_school_ll,graduate_ll,post_graduation_ll,other_qualification_ll;
    TextView countryname,titleTxt,gradingtv;
    /**
     * "" until one of the two status radios is checked. The values are then "true" for completed
     * and "false" for ongoing, and they are kept as strings because that is how they are stored in
     * preferences.
     */
    String education_status="";
    AutoCompleteTextView autoCompleteTextView1;
    AppCompatRadioButton radiocomplete,radiooutgoing;
    /**
     * -1 means nothing is chosen. validate rejects -1 for the level, and for grade and division on
     * its country branch. The values otherwise hold server ids, not list positions.
     */
    int selected_education = -1,selected_grade=-1,selected_subgrade=-1;
    ScrollView scrollView;
    EditText high_inst_name,high_course_name,high_awarding_body,high_year_of_passing,high_marks,
            graduate_inst_name,graduate_course_name,graduate_awarding_body,graduate_year_of_passing,graduate_marks,
            post_graduate_inst_name,post_graduate_course_name,post_graduate_awarding_body,post_graduate_year_of_passing,post_graduate_marks,
            other_inst_name,other_course_name,other_awarding_body,other_year_of_passing,other_marks,gradingPercentage;
    LinearLayout grading_exact_per_layout;
    /**
     * isEduLoaded makes the edit pre-check in setEducationdata happen at most once. Without it, a
     * rebuilt education list could re-check the restored level over a newer choice.
     */
    boolean isEdit = false,isEduLoaded=false;

    /**
     * Length of the country text just before its latest change. It is written in beforeTextChanged
     * and compared in onTextChanged to spot a shortened country name.
     */
    int before=0;

    public AsiaMiniProfileStepOne() {
        // Required empty public constructor
    }

    /**
     * Must run before onActivityCreated, because isEdit is read there to decide whether saved
     * answers are restored.
     */
    public void setListner(MiniProfileActivity.onChange listner,boolean isEdit) {
        this.listner = listner;
        this.isEdit = isEdit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_asia_mini_profile_step_one, container, false);
        // Both view lookups must finish here, because setPreviousData, run later from
        // onActivityCreated, writes into fields from both init and initOngoingEducationView.
        init(view);
        initOngoingEducationView(view);
        return view;
    }

    private void init(View view){
        scrollView = view.findViewById(R.id.scrollView);

        hle_with_courseName_ll = view.findViewById(R.id.hle_with_courseName_ll);
        hle_with_courseType_ll = view.findViewById(R.id.hle_with_courseType_ll);
        gradingSystem_ll = view.findViewById(R.id.gradingSystem_ll);
        gradingtv = view.findViewById(R.id.gradingtv);
        radiocomplete = view.findViewById(R.id.radiocomplete);
        radiooutgoing = view.findViewById(R.id.radiooutgoing);
        detailHighSchoolLayout = (CardView) view.findViewById(R.id.highSchoolLayout);
        detailGraduateLayout = (CardView) view.findViewById(R.id.highGraduateLayout);
        detailPostGraduateLayout = (CardView) view.findViewById(R.id.highPostGraduateLayout);
        otherQualificationLayout = (CardView) view.findViewById(R.id.otherQualificationLayout);

        grading_exact_per_layout = view.findViewById(R.id.grading_exact_per_layout);
        gradingPercentage = view.findViewById(R.id.gradingPercentage);

        next = (RelativeLayout)view.findViewById(R.id.next);
        next.setOnClickListener(this);
        save_rl = view.findViewById(R.id.save_rl);
        save_rl.setOnClickListener(this);

        // The Save button only appears once the mini profile has been marked complete. Before that
        // the user can only use Next.
        if (AppPreferences.getIsMiniProfileComplete(getContext())){
            save_rl.setVisibility(View.VISIBLE);
        }else {
            save_rl.setVisibility(View.GONE);
        }

        titleTxt = view.findViewById(R.id.titleTxt);
        coursename = view.findViewById(R.id.coursename);
        instituteName = view.findViewById(R.id.instituteName);
        searchprogress = view.findViewById(R.id.searchprogress);
        autoCompleteTextView1 = view.findViewById(R.id.autoCompleteTextView1);

        // The two status buttons are kept exclusive by hand. Checking one unchecks the other,
        // whose listener then sees isChecked false and does nothing, so there is no ping-pong
        // between them.
        radiocomplete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Besides the status string, the title and grading label change, so the
                    // ongoing case asks for a predictive score.
                    education_status = "true";
                    titleTxt.setText("Select your Highest level of Education");
                    gradingtv.setText("Grading System");
                    radiooutgoing.setChecked(false);
                    radiocomplete.setChecked(true);
                }
            }
        });

        radiooutgoing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    education_status = "false";
                    titleTxt.setText("Select the Level of the Ongoing Education");
                    gradingtv.setText("Grading System(Predictive score)");
                    radiooutgoing.setChecked(true);
                    radiocomplete.setChecked(false);
                }
            }
        });

        // Clears the error badge once the field has any text, so an old validation error does not
        // stay on screen after the user fixes it.
        coursename.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                if (value.length() > 0) {
                    coursename.setError(null);
                }
            }
        });

        instituteName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                if (value.length() > 0) {
                    instituteName.setError(null);
                }
            }
        });

        // Country lookup as the user types. Picking a suggestion sets text that is already in
        // country_list, so no new search runs for it. Other non-empty text starts a prefix search,
        // and empty text empties the suggestions.
        autoCompleteTextView1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();

                // The error is cleared on every change, even when the new text is still not a
                // valid country.
                autoCompleteTextView1.setError(null);
                if (country_list.contains(value)){
                }else {
                    if (value.length() > 0) {
                        // GetCountry reads the local database, but the search only runs when
                        // AppUtils reports a connection. Offline typing just shows a toast.
                        if (AppUtils.isConnectingToInternet(getActivity())) {
                            GetCountry(value);
                        } else {
                            AppUtils.toast(getActivity(), "No internet connection");
                        }
                    } else {
                        // Both parallel lists are cleared before setdata rebuilds the adapter, so
                        // an empty field shows no stale suggestions.
                        country_list.clear();
                        country_id.clear();
                        setdata();
                    }
                }
            }
        });

        // One shared dialog. It is dismissed in GetEducation's callback when the education list
        // arrives.
        pd = new ProgressDialog(getActivity());
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);

        countryname = view.findViewById(R.id.countryname);
        countrylay = (LinearLayout)view.findViewById(R.id.countrylay);
        countrylay.setOnClickListener(this);
        educationlay = (LinearLayout) view.findViewById(R.id.educationlay);
        gradelay = (LinearLayout) view.findViewById(R.id.gradelay);
    }

    //ongoing education view
    public void initOngoingEducationView(View view){
        //Views Initialization
        high_school_ll = (LinearLayout)view.findViewById(R.id.high_school_ll);
        graduate_ll = (LinearLayout)view.findViewById(R.id.graduate_ll);
        post_graduation_ll = (LinearLayout)view.findViewById(R.id.post_graduation_ll);
        other_qualification_ll = (LinearLayout)view.findViewById(R.id.other_qualification_ll);
        high_inst_name = (EditText)view.findViewById(R.id.high_inst_name);
        high_course_name = (EditText)view.findViewById(R.id.high_course_name);
        high_awarding_body = (EditText)view.findViewById(R.id.high_awarding_body);
        high_year_of_passing = (EditText)view.findViewById(R.id.high_year_of_passing);
        high_marks = (EditText)view.findViewById(R.id.high_marks);
        graduate_inst_name = (EditText)view.findViewById(R.id.graduate_inst_name);
        graduate_course_name = (EditText)view.findViewById(R.id.graduate_course_name);
        graduate_awarding_body = (EditText)view.findViewById(R.id.graduate_awarding_body);
        graduate_year_of_passing = (EditText)view.findViewById(R.id.graduate_year_of_passing);
        graduate_marks = (EditText)view.findViewById(R.id.graduate_marks);
        post_graduate_inst_name = (EditText)view.findViewById(R.id.post_graduate_inst_name);
        post_graduate_course_name = (EditText)view.findViewById(R.id.post_graduate_course_name);
        post_graduate_awarding_body = (EditText)view.findViewById(R.id.post_graduate_awarding_body);
        post_graduate_year_of_passing = (EditText)view.findViewById(R.id.post_graduate_year_of_passing);
        post_graduate_marks = (EditText)view.findViewById(R.id.post_graduate_marks);
        other_inst_name = (EditText)view.findViewById(R.id.other_inst_name);
        other_course_name = (EditText)view.findViewById(R.id.other_course_name);
        other_awarding_body = (EditText)view.findViewById(R.id.other_awarding_body);
        other_year_of_passing = (EditText)view.findViewById(R.id.other_year_of_passing);
        other_marks = (EditText)view.findViewById(R.id.other_marks);
    }

    /**
     * Restoring comes before the network requests so that selected_education, selected_grade and
     * selected_subgrade already hold the saved ids when the radio builders compare against them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isEdit){
            setPreviousData();
        }
        // Without a connection neither request is made, so the education and grade lists stay
        // empty and no level or grade can be picked on this visit.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetGrades();
            GetEducation();
        }
        else {
            AppUtils.toast(getActivity(),"No internet connection");
        }
        // Binds the still-empty country list to the autocomplete field so suggestions can appear
        // once GetCountry fills it.
        setdata();
    }



    /**
     * Builds a new adapter over country_list each time the list is refilled. It also hooks up the
     * item click that sets selectedCity and the watcher that clears it. A threshold of 1 shows
     * suggestions after the first character.
     */
    private void setdata(){
        ArrayAdapter adapter1001 = new ArrayAdapter<String>(getActivity(),R.layout.small_dialog,country_list);
        autoCompleteTextView1.setThreshold(1);
        autoCompleteTextView1.setAdapter(adapter1001);
        autoCompleteTextView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The drop-down is dismissed at once and again 100 ms later, so it stays closed
                // even if it reappears in between.
                autoCompleteTextView1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        autoCompleteTextView1.dismissDropDown();
                    }

                }, 100);
                autoCompleteTextView1.dismissDropDown();
                try {
                    // The clicked position is used as an index into country_id, the parallel id
                    // list. If the lookup throws, selectedCity keeps its previous value.
                    selectedCity = country_id.get(arg2);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        autoCompleteTextView1.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A shorter text than before means the chosen country was edited
                if(s.length() < AsiaMiniProfileStepOne.this.before){
                    // Example: after "India" is chosen, before is 5. Deleting a letter gives
                    // length 4 < 5, so selectedCity becomes "" and validate asks for a valid
                    // country until a suggestion is picked again.
                    selectedCity = "";
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                before = s.length();
            }

            public void afterTextChanged(Editable arg0) {
            }
        });
    }


    /**
     * Reads every step-one answer from MiniProfilePrefence and pushes it into the views. Numeric
     * selections are parsed into the selected_* fields, and a parse failure leaves that field at
     * -1. It does not build any radio buttons itself, because those are created later from server
     * data.
     */
    public void setPreviousData() {
        String education_status = MiniProfilePrefence.geteducation_status(getActivity());
        String courseName = MiniProfilePrefence.getstr_coursename(getActivity());
        String instituteName = MiniProfilePrefence.getstr_institutename(getActivity());
        String countryid = MiniProfilePrefence.getstr_country(getActivity());

        String completedEducations = MiniProfilePrefence.getUserMiniData(getActivity(),"completed_educations");
        String gradingPercentage = MiniProfilePrefence.getUserMiniData(getActivity(),"sub_grading_system_percentage");

        // Fills the four detail cards from the stored JSON array that validate writes.
        parsePreviousEducation(completedEducations);
        this.gradingPercentage.setText(gradingPercentage);

        // The stored country id is taken as already valid, so an unchanged country passes validate
        // without being picked again from the suggestions.
        selectedCity = countryid;

        // Any stored status other than "true" or "false" leaves both radios unchecked and
        // education_status at "", which validate then rejects.
        if (education_status.equalsIgnoreCase("true")){
            this.education_status = "true";
            // Checking the radio fires its listener from init, which also sets the title and
            // grading label text.
            radiocomplete.setChecked(true);
        }else if (education_status.equalsIgnoreCase("false")){
            this.education_status = "false";
            radiooutgoing.setChecked(true);
        }

        coursename.setText(courseName.toUpperCase());
        this.instituteName.setText(instituteName.toUpperCase());

        // Stored names can be the text "null". After upper-casing this reads "NULL", which
        // equalsIgnoreCase still catches, so the field is emptied instead.
        if (coursename.getText().toString().equalsIgnoreCase("null")){
            coursename.setText("");
        }
        if (this.instituteName.getText().toString().equalsIgnoreCase("null")){
            this.instituteName.setText("");
        }
        // Setting this text fires init's country watcher, which may run a search. setdata's
        // shortening watcher is not yet attached when this change's onTextChanged runs, so the
        // restored selectedCity survives.
        autoCompleteTextView1.setText(getcItyName(countryid));
        try {
            String selectedEd = MiniProfilePrefence.getselected_education(getActivity());
            if (!selectedEd.equalsIgnoreCase("")) {
                selected_education = Integer.valueOf(selectedEd);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            String grade = MiniProfilePrefence.getselected_grade(getActivity());
            String subgrade = MiniProfilePrefence.getselected_subgrade(getActivity());
            if (!grade.equalsIgnoreCase("")) {
                selected_grade = Integer.valueOf(grade);
            }
            if (!subgrade.equalsIgnoreCase("")) {
                selected_subgrade = Integer.valueOf(subgrade);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Puts the cursor after the restored course name.
        int l = coursename.getText().toString().length();
        coursename.setSelection(l);
    }


    /**
     * Looks up one country name by id in the local countries table. It returns the first row's
     * name, or "" when no row matches or the query throws. The database is opened and closed
     * around each call.
     */
    private String getcItyName(String id) {
        Cursor c = null;
        try {
            DbManager.getInstance().openDatabase();

            String searchQuery = "Select * from countries where id = " + id;
            c = DbManager.getInstance().getDetails(searchQuery);

            // The loop returns on its first row, so at most one name is read.
            while (c != null && c.moveToNext()) {
                String countryname = c.getString(c.getColumnIndex("name"));
                return countryname;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
            DbManager.getInstance().closeDatabase();
        }
        return "";
    }


    /**
     * Fetches the education levels. A response with Code 200 is expected to carry
     * Payload.educations as an array of objects with id and name. setEducationdata runs after
     * every response, even on a non-200 code or a parse error, and then the wait dialog is
     * dismissed.
     */
    private void GetEducation(){
        ServerConnector connector = new ServerConnector("");

        connector.setDataDowmloadListner( result -> {
            try{
                JSONObject jsonObject = new JSONObject(result);

                int code = jsonObject.getInt("Code");
                if (code == 200){
                    JSONArray payloadarray = jsonObject.getJSONObject("Payload").getJSONArray("educations");
                    for (int i=0;i<payloadarray.length();i++){
                        String id = payloadarray.getJSONObject(i).getString("id");
                        String name = payloadarray.getJSONObject(i).getString("name");

                        HighereducationBean bean = new HighereducationBean();
                        bean.setId(id);
                        bean.setName(name);

                        // Entries are appended, and the list is never cleared here.
                        educations.add(bean);
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            setEducationdata();
            if(pd!=null)
                pd.dismiss();
        });
        connector.execute(AppUtils.Educations);

    }

    /**
     * Rebuilds the education radio group from educations. It returns early when the fragment has
     * no context or the container is missing. Each button's id is its list index, which lets the
     * group listener turn a checked id back into a server id.
     */
    private void setEducationdata(){
        try{
            if (getContext() == null || educationlay == null){
                return;
            }
            educationlay.removeAllViews();
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = vi.inflate(R.layout.highereducation, null);
            RadioGroup educat = (RadioGroup)v.findViewById(R.id.education);
            educat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    try {
                        // Example: if index 2 holds id "4" and that button is checked,
                        // selected_education becomes 4 and only the high-school card is shown. A
                        // cleared group reports -1, get throws, and the catch leaves the old
                        // value.
                        selected_education = Integer.valueOf(educations.get(i).getId());
                        handleEducationDetails(selected_education);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });


            for(int i=0;i<educations.size();i++){
                AppCompatRadioButton bt = new AppCompatRadioButton(getActivity());
                bt.setId(i);
                bt.setText(educations.get(i).getName());
                //condition for Edit Mini-Profile
                if (isEdit && educations.get(i).getId().equalsIgnoreCase(""+selected_education) && !isEduLoaded) {
                    // The button is checked before it is added to the group. A RadioGroup that
                    // gains an already checked button records it as checked and calls the listener
                    // above, so the restored level's detail cards appear too.
                    bt.setChecked(true);
                    isEduLoaded = true;
                }else {
                    bt.setChecked(false);
                }

                AppUtils.setbuttoncolor(getActivity(), bt);
                educat.addView(bt);
            }
            educationlay.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Adds one inflated row per grade to gradelay. Each row holds a grade radio and a hidden
     * RadioGroup of that grade's divisions. The grade radios do not share a group, so
     * changebuttonselection enforces that only one of them stays checked.
     */
    private void setGradedata(){

        if (getContext() == null){
            return;
        }
        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for(int i=0;i<grades.size();i++){
            View v = vi.inflate(R.layout.grade_lay, null);
            AppCompatRadioButton grade = (AppCompatRadioButton)v.findViewById(R.id.grade);
            RadioGroup subeducation = (RadioGroup)v.findViewById(R.id.subeducation);
            grade.setText(grades.get(i).getName());
            // The grade's list index becomes its id. Rows are added to gradelay in this same
            // order, so changebuttonselection can use the id as a child index, provided gradelay
            // held no earlier rows.
            grade.setId(i);

            AppUtils.setbuttoncolor(getActivity(),grade);

            int finalI = i;
            // A checked grade stores its server id, updates the exact-score field's visibility,
            // unchecks every other grade and reveals its divisions. An unchecked grade hides its
            // divisions and clears their check.
            grade.setOnCheckedChangeListener((compoundButton, b) -> {
                if(b){
                    try {
                        selected_grade = Integer.valueOf(grades.get(finalI).getId());
                        handleExactPercentage();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    changebuttonselection(compoundButton.getId());
                    subeducation.setVisibility(View.VISIBLE);
                }else {
                    subeducation.setVisibility(View.GONE);
                    subeducation.clearCheck();
                }
            });

            //condition for Edit Mini-Profile
            if(isEdit && grades.get(i).getId().equalsIgnoreCase(""+selected_grade)){
                // The listener is already attached, so restoring a grade in edit mode also runs
                // it. That sets the exact-score visibility for the saved grade.
                grade.setChecked(true);
                subeducation.setVisibility(View.VISIBLE);
            }else {
                grade.setChecked(false);
                subeducation.setVisibility(View.GONE);
            }


            // Division radio ids run from 0 upward inside each group and repeat across groups and
            // grade buttons. That is why the group listener looks the checked button up inside its
            // own subeducation group only.
            for(int j=0;j<grades.get(i).getDivisions().size();j++){
                AppCompatRadioButton bt = new AppCompatRadioButton(getActivity());
                bt.setText(grades.get(i).getDivisions().get(j).getName());
                bt.setId(j);

                AppUtils.setbuttoncolor(getActivity(),bt);

                subeducation.addView(bt);

                if(isEdit && grades.get(i).getDivisions().get(j).getId().equalsIgnoreCase(""+selected_subgrade)){
                    // The group's listener is attached only after this loop, so pre-checking a
                    // saved division does not call it. selected_subgrade was already restored from
                    // preferences.
                    bt.setChecked(true);
                }else {
                    bt.setChecked(false);
                }
            }

            int finalI_I = i;
            subeducation.setOnCheckedChangeListener((radioGroup, i1) -> {
                try {
                    // clearCheck reports -1. No view has that id, so button is null and the
                    // listener returns without touching selected_subgrade.
                    RadioButton button = (RadioButton)subeducation.findViewById(radioGroup.getCheckedRadioButtonId());
                    if (button == null){
                        return;
                    }

                    if(button.isChecked()){
                        // Example: the divisions have ids "12" and "13" and the second is tapped,
                        // so i1 is 1 and selected_subgrade becomes 13.
                        selected_subgrade = Integer.valueOf(grades.get(finalI_I).getDivisions().get(i1).getId());
                    }else {
                        selected_subgrade = -1;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            });

            gradelay.addView(v);
        }
    }

    //Changing grades selection when any other grade is clicked
    private void changebuttonselection(int radioGroupTag){

        // getChildAt returns null for an index equal to the child count, and the instanceof test
        // then rejects it. So a row that is not yet added, as during edit restore, is simply
        // skipped.
        if (gradelay.getChildCount() >= radioGroupTag) {
            if (gradelay.getChildAt(radioGroupTag) instanceof  LinearLayout) {
                LinearLayout radioGroup = (LinearLayout) gradelay.getChildAt(radioGroupTag);
                if (radioGroup != null && radioGroup.getChildCount() > 0) {
                    // Each grade row is taken to be a LinearLayout whose first child is its grade
                    // radio. Re-checking an already checked button has no effect.
                    RadioButton btn = (RadioButton) radioGroup.getChildAt(0);
                    btn.setChecked(true);
                }
            }
        }

        // Unchecks every other grade. Each uncheck fires that grade's listener, which hides and
        // clears its divisions. Example: picking the row at index 2 while index 0 is checked
        // closes row 0's divisions.
        for (int i=0;i < gradelay.getChildCount();i++){
            if (gradelay.getChildAt(i) instanceof  LinearLayout) {
                LinearLayout radioGroup = (LinearLayout) gradelay.getChildAt(i);
                if (radioGroup == null || radioGroup.getChildCount() <= 0) {
                    continue;
                }
                RadioButton btn = (RadioButton)radioGroup.getChildAt(0);
                if (btn == null){
                    continue;
                }
                if (i==radioGroupTag)
                    continue;

                btn.setChecked(false);
            }
        }

    }

    /**
     * Requests the grading systems for the current agent. The agent id is sent URL-encoded as
     * KEY=value, and if encoding throws, the request goes out with an empty body. setGradedata
     * always runs afterwards with whatever grades holds.
     */
    private void GetGrades(){
        String data = "";
        try {
            data = AppUtils.Key.KEY_AGENT_ID+"="+ URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(data);

        connector.setDataDowmloadListner(result -> {

            try{
                JSONObject jsonObject = new JSONObject(result);

                int code = jsonObject.getInt("Code");
                if (code == 200){
                    // Each payload item must have id, name and a divisions array of id and name
                    // objects. A missing key throws, and the catch keeps the grades parsed up to
                    // that item.
                    JSONArray payloadarray = jsonObject.getJSONArray("Payload");
                    for (int i=0;i<payloadarray.length();i++){
                        String id = payloadarray.getJSONObject(i).getString("id");
                        String name = payloadarray.getJSONObject(i).getString("name");

                        JSONArray divisonarray = payloadarray.getJSONObject(i).getJSONArray("divisions");
                        ArrayList<GradesModel> divisionslist = new ArrayList<>();
                        for (int j=0;j<divisonarray.length();j++){
                            String di_id = divisonarray.getJSONObject(j).getString("id");
                            String di_name = divisonarray.getJSONObject(j).getString("name");
                            GradesModel gradesModelDivisions = new GradesModel();
                            gradesModelDivisions.setId(di_id);
                            gradesModelDivisions.setName(di_name);
                            divisionslist.add(gradesModelDivisions);
                        }

                        GradesModel gradesModel = new GradesModel();
                        gradesModel.setId(id);
                        gradesModel.setName(name);
                        gradesModel.setDivisions(divisionslist);

                        grades.add(gradesModel);
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            setGradedata();
        });

        connector.execute(AppUtils.GRADES);
    }


    /**
     * Prefix search over the local countries table. Example: "In" becomes LIKE 'In%', with
     * sqlEscapeString quoting the value. The parallel name and id lists are cleared and refilled
     * in step, then setdata rebuilds the adapter.
     */
    private void GetCountry(String value) {
        searchprogress.setVisibility(View.VISIBLE);
        Cursor c = null;
        try{
            DbManager.getInstance().openDatabase();

            String searchQuery = "Select * from countries where name like " + DatabaseUtils.sqlEscapeString(value + "%");
            c = DbManager.getInstance().getDetails(searchQuery);

            String name,code;
            country_list.clear();
            country_id.clear();
            while(c != null && c.moveToNext()){
                // The spinner is hidden inside the loop, so this happens only when at least one
                // country matches.
                searchprogress.setVisibility(View.GONE);
                name = c.getString(c.getColumnIndex("name"));
                code = c.getString(c.getColumnIndex("id"));
                Country country = new Country();
                country.setId(code);
                country.setName(name);
                countrys.add(country);
                country_list.add(name);
                country_id.add(code);
            }
            setdata();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (c != null)
                c.close();
            DbManager.getInstance().closeDatabase();
        }
    }


    /**
     * Both buttons run the same checks and saving. The flag only decides whether to push the
     * update at once or move to the next step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.next:
                validate(false);
                break;

            case R.id.save_rl:
                validate(true);
                break;
        }
    }




    /**
     * Id of the chosen country, set from country_id on a suggestion click or from preferences on
     * restore. "" means no valid pick, and validate rejects it on its country branch.
     */
    private String selectedCity = "";

    /**
     * All field texts are read first. The checks run in a fixed order, and the first failure shows
     * a toast, focuses its section and returns before anything is stored. Only a fully valid form
     * reaches the preference writes.
     */
    private void validate(boolean isSaved) {
        String coursename1 = coursename.getText().toString();
        String instName = instituteName.getText().toString();
        String country = autoCompleteTextView1.getText().toString();

        String hi_inst_name = high_inst_name.getText().toString();
        String hi_course_name = high_course_name.getText().toString();
        String hi_awarding_body_name = high_awarding_body.getText().toString();
        String hi_year_of_passing_name = high_year_of_passing.getText().toString();
        String hi_marks_name = high_marks.getText().toString();

        String gr_inst_name = graduate_inst_name.getText().toString();
        String gr_course_name = graduate_course_name.getText().toString();
        String gr_awarding_body_name = graduate_awarding_body.getText().toString();
        String gr_year_of_passing_name = graduate_year_of_passing.getText().toString();
        String gr_marks_name = graduate_marks.getText().toString();

        String pgr_inst_name = post_graduate_inst_name.getText().toString();
        String pgr_course_name = post_graduate_course_name.getText().toString();
        String pgr_awarding_body_name = post_graduate_awarding_body.getText().toString();
        String pgr_year_of_passing_name = post_graduate_year_of_passing.getText().toString();
        String pgr_marks_name = post_graduate_marks.getText().toString();

        String oth_inst_name = other_inst_name.getText().toString();
        String oth_course_name = other_course_name.getText().toString();
        String oth_awarding_body_name = other_awarding_body.getText().toString();
        String oth_year_of_passing_name = other_year_of_passing.getText().toString();
        String oth_marks_name = other_marks.getText().toString();

        String gradingSystemPrecent = gradingPercentage.getText().toString();

        // Status, course name, institute name and level are required for every level.
        if (education_status.equals("")){
            AppUtils.toast(getActivity(),"Select your Education status");
            AppUtils.requestFocus(hle_with_courseName_ll);
            return;
        }else if (coursename1.equals("")){
            AppUtils.toast(getActivity(),"Enter course name");
            AppUtils.requestFocus(hle_with_courseName_ll);
            return;
        }else if (instName.equals("")){
            AppUtils.toast(getActivity(),"Enter Institute, Award body name");
            AppUtils.requestFocus(hle_with_courseName_ll);
            return;
        }else if(selected_education == -1){
            AppUtils.toast(getActivity(),"Select your Level of Education ");
            AppUtils.requestFocus(hle_with_courseType_ll);
            return;
        }else if(selected_education == 1 || selected_education == 2 || selected_education == 3
                || selected_education == 4 || selected_education ==5){
            // Levels 1 to 5 require every high-school field. This branch skips the country and
            // grade checks.
            if (hi_inst_name.equals("")){
                AppUtils.toast(getActivity(),"Enter High School name");
                AppUtils.requestFocus(high_school_ll);
                return;
            }else if (hi_course_name.equals("")){
                AppUtils.toast(getActivity(),"Enter High School Subject");
                AppUtils.requestFocus(high_school_ll);
                return;
            }else if (hi_awarding_body_name.equals("")){
                AppUtils.toast(getActivity(),"Enter High School Awarding Body");
                AppUtils.requestFocus(high_school_ll);
                return;
            }else if (hi_year_of_passing_name.equals("")){
                AppUtils.toast(getActivity(),"Enter High School Year");
                AppUtils.requestFocus(high_school_ll);
                return;
            }else if (hi_marks_name.equals("")){
                AppUtils.toast(getActivity(),"Enter High School Marks");
                AppUtils.requestFocus(high_school_ll);
                return;
            }else {
                // Levels 1 to 3 also need the graduation fields. Example: level 2 requires high
                // school and graduation but not post-graduation.
                if (selected_education == 1 || selected_education == 2 || selected_education == 3){
                    if (gr_inst_name.equals("")){
                        AppUtils.toast(getActivity(),"Enter Your Graduation Institution Name");
                        AppUtils.requestFocus(graduate_ll);
                        return;
                    }else if (gr_course_name.equals("")){
                        AppUtils.toast(getActivity(),"Enter Your Graduation Course Name");
                        AppUtils.requestFocus(graduate_ll);
                        return;
                    }else if (gr_awarding_body_name.equals("")){
                        AppUtils.toast(getActivity(),"Enter Your Graduation Awarding Body");
                        AppUtils.requestFocus(graduate_ll);
                        return;
                    }else if (gr_year_of_passing_name.equals("")){
                        AppUtils.toast(getActivity(),"Enter Your Graduation Year");
                        AppUtils.requestFocus(graduate_ll);
                        return;
                    }else if (gr_marks_name.equals("")){
                        AppUtils.toast(getActivity(),"Enter Your Graduation Marks");
                        AppUtils.requestFocus(graduate_ll);
                        return;
                    }
                }
                // Only level 1 also requires the post-graduation fields, which matches the cards
                // shown by handleEducationDetails.
                if (selected_education == 1){
                    if (pgr_inst_name.equals("")){
                        AppUtils.toast(getActivity(),"Enter Your Post Graduation Institution Name");
                        AppUtils.requestFocus(post_graduation_ll);
                        return;
                    }else if (pgr_course_name.equals("")){
                        AppUtils.toast(getActivity(),"Enter Your Post Graduation Course Name");
                        AppUtils.requestFocus(post_graduation_ll);
                        return;
                    }else if (pgr_awarding_body_name.equals("")){
                        AppUtils.toast(getActivity(),"Enter Your Post Graduation Awarding Body");
                        AppUtils.requestFocus(post_graduation_ll);
                        return;
                    }else if (pgr_year_of_passing_name.equals("")){
                        AppUtils.toast(getActivity(),"Enter Your Post Graduation Year");
                        AppUtils.requestFocus(post_graduation_ll);
                        return;
                    }else if (pgr_marks_name.equals("")){
                        AppUtils.toast(getActivity(),"Enter Your Post Graduation Marks");
                        AppUtils.requestFocus(post_graduation_ll);
                        return;
                    }
                }
            }
        }else {
            // Any other level, including ids outside 1 to 9, must have a country typed, a valid
            // pick behind it, a grade and a division.
            if (country.isEmpty()){
                AppUtils.toast(getActivity(),"Enter your Country");
                AppUtils.requestFocus(autoCompleteTextView1);
                return;
            }else if(selectedCity.equalsIgnoreCase("")) {
                AppUtils.toast(getActivity(), "Enter your valid Country");
                AppUtils.requestFocus(autoCompleteTextView1);
                return;
            }else if(selected_grade == -1){
                AppUtils.toast(getActivity(),"Select your Grades");
                AppUtils.requestFocus(gradingSystem_ll);
                return;
            }else if(selected_subgrade == -1){
                AppUtils.toast(getActivity(),"Select your Grade Score");
                AppUtils.requestFocus(gradingSystem_ll);
                return;
            }
        }

        // Grades 3 to 6 need no exact score, so the field is emptied. Any other chosen grade must
        // have one. This is the same set handleExactPercentage hides, so both places must change
        // together.
        if(selected_grade != -1){
            if (selected_grade == 3  || selected_grade == 4
                    || selected_grade == 5  || selected_grade == 6 ){
                gradingPercentage.setText("");
            }else {
                if (gradingSystemPrecent.equals("")){
                    AppUtils.toast(getActivity(),"Please enter exact score.");
                    AppUtils.requestFocus(grading_exact_per_layout);
                    return;
                }
            }
        }

        // Integers are stored as strings, and setPreviousData parses them back with
        // Integer.valueOf. An unset selection is stored as "-1".
        MiniProfilePrefence.seteducation_status(getActivity(), education_status);
        MiniProfilePrefence.setstr_coursename(getActivity(), coursename1);
        MiniProfilePrefence.setstr_institutename(getActivity(), instName);
        MiniProfilePrefence.setselected_education(getActivity(),String.valueOf(selected_education));
        MiniProfilePrefence.setstr_country(getActivity(), selectedCity);
        MiniProfilePrefence.setselected_grade(getActivity(),String.valueOf(selected_grade));
        MiniProfilePrefence.setselected_subgrade(getActivity(),String.valueOf(selected_subgrade));
        MiniProfilePrefence.saveUserMiniData(getActivity(),gradingSystemPrecent,"sub_grading_system_percentage");

        //Storing Educations data in MiniProfilePref
        try{
            // Four records are always written in a fixed order: high_school, bachelors, masters
            // and other. Sections not needed for the level are stored with whatever text their
            // fields hold, often "". parsePreviousEducation matches them back by degree_name.
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject1 = new JSONObject();
            // On a fresh object accumulate behaves like put, because no key exists yet.
            jsonObject1.accumulate("degree_name","high_school");
            jsonObject1.accumulate("institution_name",hi_inst_name);
            jsonObject1.accumulate("course_name",hi_course_name);
            jsonObject1.accumulate("awarding_body",hi_awarding_body_name);
            jsonObject1.accumulate("year_of_passing",hi_year_of_passing_name);
            jsonObject1.accumulate("percentage",hi_marks_name);
            jsonArray.put(jsonObject1);

            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.accumulate("degree_name","bachelors");
            jsonObject2.accumulate("institution_name",gr_inst_name);
            jsonObject2.accumulate("course_name",gr_course_name);
            jsonObject2.accumulate("awarding_body",gr_awarding_body_name);
            jsonObject2.accumulate("year_of_passing",gr_year_of_passing_name);
            jsonObject2.accumulate("percentage",gr_marks_name);
            jsonArray.put(jsonObject2);

            JSONObject jsonObject3 = new JSONObject();
            jsonObject3.accumulate("degree_name","masters");
            jsonObject3.accumulate("institution_name",pgr_inst_name);
            jsonObject3.accumulate("course_name",pgr_course_name);
            jsonObject3.accumulate("awarding_body",pgr_awarding_body_name);
            jsonObject3.accumulate("year_of_passing",pgr_year_of_passing_name);
            jsonObject3.accumulate("percentage",pgr_marks_name);
            jsonArray.put(jsonObject3);

            JSONObject jsonObject4 = new JSONObject();
            jsonObject4.accumulate("degree_name","other");
            jsonObject4.accumulate("institution_name",oth_inst_name);
            jsonObject4.accumulate("course_name",oth_course_name);
            jsonObject4.accumulate("awarding_body",oth_awarding_body_name);
            jsonObject4.accumulate("year_of_passing",oth_year_of_passing_name);
            jsonObject4.accumulate("percentage",oth_marks_name);
            jsonArray.put(jsonObject4);

            MiniProfilePrefence.saveUserMiniData(getActivity(),jsonArray.toString(),"completed_educations");
        }catch (Exception e){
            e.printStackTrace();
        }

        // Save sends the stored profile through UpdateMiniProfile. Next instead reports step 1 to
        // the host listener, and nothing happens if none was set.
        if(isSaved){
            UpdateMiniProfile updateMiniProfile = new UpdateMiniProfile(getActivity());
            updateMiniProfile.update();
        }else {
            if (listner != null) {
                listner.onChange(1);
            }
        }
    }

    // Shows the detail cards that belong to the selected education level
    public void handleEducationDetails(int selectedId){
        // Levels 2 and 3 show the same cards, as do 4 and 5. Level 6 and above, and any unknown
        // id, hide all three. The other-qualification card is never toggled here.
        switch (selectedId){
            case 1:
                detailHighSchoolLayout.setVisibility(View.VISIBLE);
                detailGraduateLayout.setVisibility(View.VISIBLE);
                detailPostGraduateLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                detailHighSchoolLayout.setVisibility(View.VISIBLE);
                detailGraduateLayout.setVisibility(View.VISIBLE);
                detailPostGraduateLayout.setVisibility(View.GONE);
                break;
            case 3:
                detailHighSchoolLayout.setVisibility(View.VISIBLE);
                detailGraduateLayout.setVisibility(View.VISIBLE);
                detailPostGraduateLayout.setVisibility(View.GONE);
                break;
            case 4:
                detailHighSchoolLayout.setVisibility(View.VISIBLE);
                detailGraduateLayout.setVisibility(View.GONE);
                detailPostGraduateLayout.setVisibility(View.GONE);
                break;
            case 5:
                detailHighSchoolLayout.setVisibility(View.VISIBLE);
                detailGraduateLayout.setVisibility(View.GONE);
                detailPostGraduateLayout.setVisibility(View.GONE);
                break;
            case 6:
                detailHighSchoolLayout.setVisibility(View.GONE);
                detailGraduateLayout.setVisibility(View.GONE);
                detailPostGraduateLayout.setVisibility(View.GONE);
                break;
            case 7:
                detailHighSchoolLayout.setVisibility(View.GONE);
                detailGraduateLayout.setVisibility(View.GONE);
                detailPostGraduateLayout.setVisibility(View.GONE);
                break;
            case 8:
                detailHighSchoolLayout.setVisibility(View.GONE);
                detailGraduateLayout.setVisibility(View.GONE);
                detailPostGraduateLayout.setVisibility(View.GONE);
                break;
            case 9:
                detailHighSchoolLayout.setVisibility(View.GONE);
                detailGraduateLayout.setVisibility(View.GONE);
                detailPostGraduateLayout.setVisibility(View.GONE);
                break;
            default:
                detailHighSchoolLayout.setVisibility(View.GONE);
                detailGraduateLayout.setVisibility(View.GONE);
                detailPostGraduateLayout.setVisibility(View.GONE);
                break;
        }
    }

    // Grades 3 to 6 need no exact score
    public void handleExactPercentage(){
        // Uses the same grade ids that validate treats as needing no exact score, so the hidden
        // field is never demanded.
        if (selected_grade == 3  || selected_grade == 4
                || selected_grade == 5  || selected_grade == 6 ){
            grading_exact_per_layout.setVisibility(View.GONE);
        }else {
            grading_exact_per_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the four education cards from the JSON that validate saved. Unknown degree names
     * and missing keys are skipped, so partial data fills what it can. Text that is not a JSON
     * array throws, and the catch leaves every field unchanged.
     */
    public void parsePreviousEducation(String previousEducation){
        try{
            JSONArray jsonArray = new JSONArray(previousEducation);
            if (jsonArray.length() > 0){

                for (int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.has("degree_name")) {
                        String degreeName = jsonObject.getString("degree_name");

                        // Each degree_name maps to one card's fields. The match ignores case, and
                        // all the matching records are applied in array order.
                        if ("high_school".equalsIgnoreCase(degreeName)){
                            if (jsonObject.has("institution_name")){
                                high_inst_name.setText(jsonObject.getString("institution_name"));
                            }
                            if (jsonObject.has("course_name")){
                                high_course_name.setText(jsonObject.getString("course_name"));
                            }
                            if (jsonObject.has("awarding_body")){
                                high_awarding_body.setText(jsonObject.getString("awarding_body"));
                            }
                            if (jsonObject.has("year_of_passing")){
                                high_year_of_passing.setText(jsonObject.getString("year_of_passing"));
                            }
                            if (jsonObject.has("percentage")){
                                high_marks.setText(jsonObject.getString("percentage"));
                            }
                        }

                        if ("bachelors".equalsIgnoreCase(degreeName)){
                            if (jsonObject.has("institution_name")){
                                graduate_inst_name.setText(jsonObject.getString("institution_name"));
                            }
                            if (jsonObject.has("course_name")){
                                graduate_course_name.setText(jsonObject.getString("course_name"));
                            }
                            if (jsonObject.has("awarding_body")){
                                graduate_awarding_body.setText(jsonObject.getString("awarding_body"));
                            }
                            if (jsonObject.has("year_of_passing")){
                                graduate_year_of_passing.setText(jsonObject.getString("year_of_passing"));
                            }
                            if (jsonObject.has("percentage")){
                                graduate_marks.setText(jsonObject.getString("percentage"));
                            }
                        }

                        if ("masters".equalsIgnoreCase(degreeName)){
                            if (jsonObject.has("institution_name")){
                                post_graduate_inst_name.setText(jsonObject.getString("institution_name"));
                            }
                            if (jsonObject.has("course_name")){
                                post_graduate_course_name.setText(jsonObject.getString("course_name"));
                            }
                            if (jsonObject.has("awarding_body")){
                                post_graduate_awarding_body.setText(jsonObject.getString("awarding_body"));
                            }
                            if (jsonObject.has("year_of_passing")){
                                post_graduate_year_of_passing.setText(jsonObject.getString("year_of_passing"));
                            }
                            if (jsonObject.has("percentage")){
                                post_graduate_marks.setText(jsonObject.getString("percentage"));
                            }
                        }

                        if ("other".equalsIgnoreCase(degreeName)){
                            if (jsonObject.has("institution_name")){
                                other_inst_name.setText(jsonObject.getString("institution_name"));
                            }
                            if (jsonObject.has("course_name")){
                                other_course_name.setText(jsonObject.getString("course_name"));
                            }
                            if (jsonObject.has("awarding_body")){
                                other_awarding_body.setText(jsonObject.getString("awarding_body"));
                            }
                            if (jsonObject.has("year_of_passing")){
                                other_year_of_passing.setText(jsonObject.getString("year_of_passing"));
                            }
                            if (jsonObject.has("percentage")){
                                other_marks.setText(jsonObject.getString("percentage"));
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
