/*
 * Collects the exam-score part of a profile: whether the user holds exam scores, which catalogue
 * exams and score bands apply, GRE/GMAT/SAT details, or an English level for users without scores.
 * When the view is created, init binds the widgets, restores saved answers in edit mode and asks
 * the server for the exam catalogue. GetExams then builds one checkbox row per exam (setExamdata)
 * and English-score rows from the IELTS and TOEFL IBT entries (setEnglishScore). The shared
 * valid_exams_score map collects each checked exam's chosen score id. The next button runs
 * validate, which stores every answer in MiniProfilePrefence before UploadMiniProfile sends them,
 * with earlier-step values read back from the same preferences.
 */
package com.cydadex.Fragments.asia;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.cydadex.Activities.MiniProfileActivity;
import com.cydadex.Adapters.EnglishScoreAdapter;
import com.cydadex.HomeActivity;
import com.cydadex.Models.EnglishScores;
import com.cydadex.Models.ValidExams;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.Utils.MiniProfilePrefence;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the next button and as the TextWatcher attached to every GRE,
 * GMAT and SAT field, so any typing clears the error marks on all of them.
 */
public class AsiaMiniProfileStepTwo extends Fragment implements View.OnClickListener, TextWatcher {

    /**
     * Holds the two choices radiodont and radiohave; its listener in init switches between the
     * exam rows and the English-score list.
     */
    RadioGroup educationradio;
    AppCompatRadioButton radiodont,radiohave;

    /**
     * GRE inputs; validate copies their text into the str_gre fields, and those copies are what
     * gets range-checked, saved and uploaded.
     */
    EditText gre_date,gre_verbal,gre_verbal_percent,gre_quantative;
    EditText gre_quantative_percentage,gre_analytical,gre_analytical_percent;

    /**
     * GMAT inputs, handled the same way as the GRE ones, plus a total score and total percentage.
     */
    EditText gmat_date,gmat_verbal,gmat_verbal_percent,gmat_quantative;
    EditText gmat_quantative_percentm,gmat_analytical,gmat_analytical_percentage;
    EditText gmat_total_score,gmat_total_score_percentage;

    /**
     * SAT inputs; the SAT checks only require each score to be at least 1, with no upper bound.
     */
    EditText sat_date,sat_rawscore,sat_mathscore,sat_readingscore,sat_writingscore,sat_languagescore;

    /**
     * The three date rows are the views validate focuses when a date is missing; next starts
     * validate.
     */
    RelativeLayout next,  rl_gre_date, rl_gmat_date, rl_sat_date;

    /**
     * Exam catalogue filled by GetExams; a row's position here is also the id given to its
     * checkbox in setExamdata, so the checkbox listener can find its exam again.
     */
    ArrayList<ValidExams> validExamses=new ArrayList<>();
    /**
     * True while the "have scores" option is chosen; every exam check in validate requires it, and
     * it decides whether exam rows or the English level are saved.
     */
    boolean valid_scores=false;
    LinearLayout validexamlay,haveScore_ll;
    /**
     * Maps exam id to score id: "" while a checked exam still needs a band, a parameter id once
     * one is picked, or "input" for GRE, GMAT and SAT, whose scores are typed into their cards.
     */
    HashMap<String,String> valid_exams_score=new HashMap<>();
    CardView ieltslay,ptelay,grelay,gmatlay,satlay,englishscorelay;
    /**
     * Set only by the dynamic catalogue checkboxes in setExamdata; each one turns on that exam's
     * block of checks in validate.
     */
    boolean isGreSelected = false;
    boolean isSatSelected = false;
    boolean isGmatSelected = false;

    ScrollView scrolllay;

    /**
     * One row per IELTS parameter, with the TOEFL IBT parameter at the same index attached as its
     * second score.
     */
    ArrayList<EnglishScores> englishScoresarray=new ArrayList<>();
    EnglishScoreAdapter englishScoreAdapter;

    MiniProfileActivity.onChange listner;
    /**
     * Captured once in init, so the date pickers refuse any day after the moment the view was
     * created.
     */
    Calendar maxCalendar;

    /**
     * Must run before the view is created, because init reads isEdit to decide whether saved
     * answers are restored.
     */
    public void setListner(MiniProfileActivity.onChange listner,boolean isEdit) {
        this.listner = listner;
        this.isEdit=isEdit;
    }

    ListView englishexam;
    /**
     * Index of the chosen English row, -1 until a row is tapped or restored; with -1 the lookup in
     * validate throws and its catch saves empty IELTS and TOEFLIBT values.
     */
    int selectedenglishpos=-1;
    /**
     * Empty until a radio option is chosen or edit data is restored; validate stops at its first
     * check while it is empty.
     */
    String examstatus="";
    boolean isclicked=false;

    String str_gre_date, str_gre_verbal, str_gre_verbal_percent, str_gre_quantative;
    String str_gre_quantative_percentage, str_gre_analytical, str_gre_analytical_percent;
    String str_gmat_date, str_gmat_verbal, str_gmat_verbal_percent, str_gmat_quantative;
    String str_gmat_quantative_percentm, str_gmat_analytical, str_gmat_analytical_percentage;
    String str_gmat_total_score, str_gmat_total_score_percentage;
    String str_sat_date, str_sat_rawscore, str_sat_mathscore, str_sat_readingscore;
    String str_sat_languagescore, str_sat_writingscore;

    CheckBox ieltscb,toefibtlcb,toefcbtlcb,ptecb,grecb,gmatcb,satcb;

    /**
     * Shared by all three date pickers, so each picker opens on the last date chosen in any of
     * them.
     */
    Calendar myCalendar;
    /**
     * Records which date field opened the picker, so the single date listener knows which field to
     * fill.
     */
    EditText selectedview;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_asia_mini_profile_step_two, container, false);
        // init runs while the view is created, so all widgets exist before any restore or network
        // callback touches them.
        init(view);
        return view;
    }


    private void init(View view) {
        // Fixes "now" for the pickers' maximum date.
        maxCalendar = Calendar.getInstance();
        scrolllay=view.findViewById(R.id.scrolllay);
        scrolllay.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
               
            }
        });
        englishscorelay=view.findViewById(R.id.englishscorelay);
        // The adapter wraps the list that setEnglishScore fills later, so it starts empty and is
        // refreshed through notifyDataSetChanged.
        englishScoreAdapter=new EnglishScoreAdapter(getActivity(),englishScoresarray);
        englishScoreAdapter.setListner(englishlistner);
        englishexam=view.findViewById(R.id.englishexam);
        englishexam.setAdapter(englishScoreAdapter);
        // Keeps the list from taking focus.
        englishexam.setFocusable(false);
        radiodont=view.findViewById(R.id.radiodont);
        radiohave=view.findViewById(R.id.radiohave);
        next=view.findViewById(R.id.next);
        next.setOnClickListener(this);
        validexamlay=view.findViewById(R.id.validexamlay);
        grelay=view.findViewById(R.id.grelay);
        gmatlay=view.findViewById(R.id.gmatlay);
        ieltslay=view.findViewById(R.id.ieltslay);
        ptelay=view.findViewById(R.id.ptelay);
        satlay=view.findViewById(R.id.satlay);
        educationradio=view.findViewById(R.id.educationradio);
        educationradio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Reads the checked id from the group instead of using the callback argument;
                // after clearCheck it is -1, which matches neither case, so nothing changes.
                int selectedid=radioGroup.getCheckedRadioButtonId();
                switch (selectedid){
                    case R.id.radiodont:{
                        validexamlay.setVisibility(View.GONE);
                        // Clearing the static checkboxes also hides their cards; the isXxxSelected
                        // flags are left as they are, but every GRE, GMAT and SAT check in
                        // validate also needs valid_scores, which this branch sets to false.
                        hidealllay();
                        valid_scores=false;
                        examstatus="selected";
                        englishscorelay.setVisibility(View.VISIBLE);
                        break;
                    }
                    case R.id.radiohave:{
                        validexamlay.setVisibility(View.VISIBLE);
                        valid_scores=true;
                        // Rebuilds the catalogue rows; if GetExams has not answered yet the
                        // catalogue is empty and the rows appear when GetExams calls setExamdata
                        // itself.
                        setExamdata();
                        examstatus="selected";
                        englishscorelay.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        });
        // Static exam checkboxes that share one listener, which shows or hides the matching card.
        ieltscb=view.findViewById(R.id.ieltscb);
        ieltscb.setOnCheckedChangeListener(onCheckedChangeListener);
        toefibtlcb=view.findViewById(R.id.toefibtlcb);
        toefibtlcb.setOnCheckedChangeListener(onCheckedChangeListener);
        toefcbtlcb=view.findViewById(R.id.toefcbtlcb);
        toefcbtlcb.setOnCheckedChangeListener(onCheckedChangeListener);
        ptecb=view.findViewById(R.id.ptecb);
        ptecb.setOnCheckedChangeListener(onCheckedChangeListener);
        grecb=view.findViewById(R.id.grecb);
        grecb.setOnCheckedChangeListener(onCheckedChangeListener);
        gmatcb=view.findViewById(R.id.gmatcb);
        gmatcb.setOnCheckedChangeListener(onCheckedChangeListener);
        satcb=view.findViewById(R.id.satcb);
        satcb.setOnCheckedChangeListener(onCheckedChangeListener);

        // Fields must be bound before setPreviousData, because ParseScore writes saved values
        // straight into them.
        forminit(view);
        if (isEdit)
        {
            // Restoring first fills preValidExam, preValidScore and the English ids, which
            // setExamdata and setEditEnglishScore read once the catalogue arrives.
            setPreviousData();
            examstatus="selected";
        }
        // The catalogue is requested after the restore, so the saved selections are ready when the
        // response builds the rows.
        if(AppUtils.isConnectingToInternet(getActivity()))
        {
            GetExams();
        }else
        {
            AppUtils.toast(getActivity(),"No internet connection");
        }

        // Assigned after forminit, but the pickers only read it when a date field is clicked, by
        // which point it is set.
        myCalendar = Calendar.getInstance();

        // For a new profile, clearCheck leaves neither option chosen (the radio listener ignores
        // -1) and examstatus is emptied, so validate first asks the user to pick one.
        if (!isEdit)
        {
            educationradio.clearCheck();
            examstatus="";
            englishscorelay.setVisibility(View.GONE);

        }
    }


    /**
     * Shows or hides the card for the static IELTS, PTE, GRE, GMAT and SAT checkboxes; the two
     * TOEFL checkboxes change no layout.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            switch (compoundButton.getId()){
                case R.id.ieltscb:
                    ieltslay.setVisibility(isChecked?View.VISIBLE:View.GONE);
                    break;
                case R.id.toefibtlcb:
                    break;
                case R.id.toefcbtlcb:
                    break;
                case R.id.ptecb:
                    ptelay.setVisibility(isChecked?View.VISIBLE:View.GONE);
                    break;
                case R.id.grecb:
                    grelay.setVisibility(isChecked?View.VISIBLE:View.GONE);
                    break;
                case R.id.gmatcb:
                    gmatlay.setVisibility(isChecked?View.VISIBLE:View.GONE);
                    break;
                case R.id.satcb:
                    satlay.setVisibility(isChecked?View.VISIBLE:View.GONE);
                    break;
            }
        }
    };

    /**
     * Makes the English list single-choice: the tapped row is marked selected, every other row is
     * cleared, and the list is redrawn.
     */
    EnglishScoreAdapter.onClick englishlistner=new EnglishScoreAdapter.onClick() {
        @Override
        public void onClick(int selectedenglishposition) {
            // Kept so validate can read the chosen row's IELTS and TOEFL ids.
            selectedenglishpos=selectedenglishposition;
            for (int i=0;i<englishScoresarray.size();i++)
            {
                if (i==selectedenglishposition)
                {
                    englishScoresarray.get(i).setSelected(true);
                }else
                {
                    englishScoresarray.get(i).setSelected(false);
                }
            }
            englishScoreAdapter.notifyDataSetChanged();
        }
    };



    /**
     * Receives the picker's date, stores it in myCalendar and writes it into whichever field
     * selectedview names.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The month arrives 0-based from the picker, which is the same convention
            // Calendar.MONTH uses, so it is stored unchanged.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Guards the case where no date field has opened a picker yet.
            if (selectedview!=null) {
                updateLabel(selectedview);
            }
        }

    };


    /**
     * Formats myCalendar as year-month-day with hyphens; Locale.US keeps ASCII digits whatever the
     * device locale is.
     */
    private void updateLabel(EditText editText) {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // Dispatches on the field's id; an id other than the three date fields leaves every field
        // unchanged.
        switch (editText.getId()){
            case R.id.gre_date:
                gre_date.setText(sdf.format(myCalendar.getTime()));
                //GRE test date
                break;
            case R.id.gmat_date:
                gmat_date.setText(sdf.format(myCalendar.getTime()));
                //GMAT test date
                break;
            case R.id.sat_date:
                sat_date.setText(sdf.format(myCalendar.getTime()));
                //Sat test date
                break;
        }
    }

    /**
     * Binds the GRE, GMAT and SAT fields, gives each date field a picker, and attaches this
     * fragment as TextWatcher to the score fields.
     */
    private void forminit(View view)
    {

        rl_gre_date = view.findViewById(R.id.rl_gre_date);
        gre_date = view.findViewById(R.id.gre_date);
        gre_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembered before the picker opens so the shared date listener fills the GRE
                // date.
                selectedview = gre_date;
                // The picker opens on the last date held by myCalendar, which may have been picked
                // for another exam.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),date,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Dates after the moment init ran cannot be chosen.
                datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                datePickerDialog.show();
            }
        });
        gre_verbal = view.findViewById(R.id.gre_verbal);
        // Each registration routes typing through afterTextChanged, which clears errors on every
        // field.
        gre_verbal.addTextChangedListener(this);
        gre_verbal_percent = view.findViewById(R.id.gre_verbal_percent);
        gre_verbal_percent.addTextChangedListener(this);
        gre_quantative = view.findViewById(R.id.gre_quantative);
        gre_quantative.addTextChangedListener(this);
        gre_quantative_percentage = view.findViewById(R.id.gre_quantative_percentage);
        gre_quantative_percentage.addTextChangedListener(this);
        gre_analytical = view.findViewById(R.id.gre_analytical);
        gre_analytical.addTextChangedListener(this);
        gre_analytical_percent = view.findViewById(R.id.gre_analytical_percent);
        gre_analytical_percent.addTextChangedListener(this);
        /* below is the gmat ui bind*/
        rl_gmat_date = view.findViewById(R.id.rl_gmat_date);
        gmat_date = view.findViewById(R.id.gmat_date);
        gmat_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same picker flow as GRE, writing into the GMAT date field.
                selectedview = gmat_date;
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),date,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                datePickerDialog.show();
            }
        });
        gmat_date.addTextChangedListener(this);
        gmat_verbal = view.findViewById(R.id.gmat_verbal);
        gmat_verbal.addTextChangedListener(this);
        gmat_verbal_percent = view.findViewById(R.id.gmat_verbal_percent);
        gmat_verbal_percent.addTextChangedListener(this);
        gmat_quantative = view.findViewById(R.id.gmat_quantative);
        gmat_quantative.addTextChangedListener(this);
        gmat_quantative_percentm = view.findViewById(R.id.gmat_quantative_percent);
        gmat_quantative_percentm.addTextChangedListener(this);
        gmat_analytical = view.findViewById(R.id.gmat_analytical);
        gmat_analytical.addTextChangedListener(this);
        gmat_analytical_percentage = view.findViewById(R.id.gmat_analytical_percentage);
        gmat_analytical_percentage.addTextChangedListener(this);
        gmat_total_score = view.findViewById(R.id.gmat_total_score);
        gmat_total_score.addTextChangedListener(this);
        gmat_total_score_percentage = view.findViewById(R.id.gmat_total_score_percentage);
        gmat_total_score_percentage.addTextChangedListener(this);
        /* below is the SAT ui bind*/
        rl_sat_date = view.findViewById(R.id.rl_sat_date);
        sat_date = view.findViewById(R.id.sat_date);
        sat_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same picker flow, writing into the SAT date field.
                selectedview = sat_date;
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),date,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                datePickerDialog.show();
            }
        });
        sat_date.addTextChangedListener(this);
        sat_rawscore = view.findViewById(R.id.sat_rawscore);
        sat_rawscore.addTextChangedListener(this);
        sat_mathscore = view.findViewById(R.id.sat_mathscore);
        sat_mathscore.addTextChangedListener(this);
        sat_readingscore = view.findViewById(R.id.sat_readingscore);
        sat_readingscore.addTextChangedListener(this);
        sat_writingscore = view.findViewById(R.id.sat_writingscore);
        sat_writingscore.addTextChangedListener(this);
        sat_languagescore = view.findViewById(R.id.sat_languagescore);
        sat_languagescore.addTextChangedListener(this);
    }


    /**
     * Hides every exam card and unchecks every static checkbox; unchecking also fires the shared
     * listener, which hides the cards again, so the order of the two groups does not matter.
     */
    private void hidealllay()
    {
        ieltslay.setVisibility(View.GONE);
        ptelay.setVisibility(View.GONE);
        grelay.setVisibility(View.GONE);
        gmatlay.setVisibility(View.GONE);
        satlay.setVisibility(View.GONE);

        ieltscb.setChecked(false);
        toefibtlcb.setChecked(false);
        toefcbtlcb.setChecked(false);
        ptecb.setChecked(false);
        grecb.setChecked(false);
        gmatcb.setChecked(false);
        satcb.setChecked(false);
    }

    /**
     * Downloads the exam catalogue with a GET request carrying the agent id, parses it into
     * validExamses, then builds the exam rows and English rows.
     */
    private void GetExams()
    {
        String data="";
        try
        {
            // If encoding fails, data stays empty and the request is still sent.
            data+= AppUtils.Key.KEY_AGENT_ID+"="+ URLEncoder.encode(AppPreferences.getAgentID(getActivity()),"UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }

        ServerConnector serverConnector=new ServerConnector(data);
        serverConnector.setIsget(true);
        serverConnector.setDataDowmloadListner(new ServerConnector.DataDowmloadListner() {
            @Override
            public void OnDataDownload(String response) {
                AppLogger.logD("","GetExams response "+response);
                  try {
                      JSONObject result=new JSONObject(response);
                      // Any code other than 200 is ignored: no rows are built and nothing is
                      // shown.
                      if (result.getInt("Code")==200)
                      {
                          JSONObject payload=result.getJSONObject("Payload");
                          JSONArray examsArray=payload.getJSONArray("exams");
                          // Each exam becomes a ValidExams with its score bands as child
                          // ValidExams (id, title, value); any missing key throws, and the catch
                          // below stops the parse before the UI is built.
                          for (int i = 0; i < examsArray.length(); i++)
                          {
                              String id=examsArray.getJSONObject(i).getString("id");
                              String title=examsArray.getJSONObject(i).getString("title");
                              String sub_title=examsArray.getJSONObject(i).getString("sub_title");
                              JSONArray inputparameters=examsArray.getJSONObject(i).getJSONArray("inputparameters");
                              ArrayList<ValidExams> inputparamersList=new ArrayList<>();
                              for (int j=0;j<inputparameters.length();j++)
                              {
                                  String inputid=inputparameters.getJSONObject(j).getString("id");
                                  String inputtitle=inputparameters.getJSONObject(j).getString("title");
                                  String inputvalue=inputparameters.getJSONObject(j).getString("value");
                                  ValidExams inputexams=new ValidExams();
                                  inputexams.setId(inputid);
                                  inputexams.setName(inputtitle);
                                  inputexams.setValue(inputvalue);
                                  inputparamersList.add(inputexams);
                              }
                              ValidExams validExams=new ValidExams();
                              validExams.setId(id);
                              validExams.setName(title);
                              validExams.setSub_title(sub_title);
                              validExams.setInputparams(inputparamersList);
                              // Exams are appended to the catalogue in server order, which fixes
                              // both the row order and the checkbox ids.
                              validExamses.add(validExams);
                          }
                         // Rows are built before the English list, so edit restores of exam
                         // choices happen first.
                         setExamdata();
                          setEnglishScore();
                      }
                  }catch (Exception e){
                      e.printStackTrace();
                  }
            }
        });
        serverConnector.execute(AppUtils.Valid_Exams);
    }

    /**
     * Builds English rows by pairing index j of the IELTS parameters with index j of the TOEFL IBT
     * parameters, for example IELTS bands a,b,c with TOEFL x,y,z give rows (a,x),(b,y),(c,z). The
     * IELTS exam must come earlier in the catalogue and have at least as many parameters, or
     * get(j) throws and the GetExams catch stops the build.
     */
    private void setEnglishScore()
    {
        for (int i=0;i<validExamses.size();i++)
        {
            // Names are matched ignoring case, for example "ielts" also matches.
            if (validExamses.get(i).getName().equalsIgnoreCase("IELTS"))
            {
                for (int j=0;j<validExamses.get(i).getInputparams().size();j++)
                {
                    EnglishScores englishScores=new EnglishScores();
                    englishScores.setId(validExamses.get(i).getInputparams().get(j).getId());
                    englishScores.setScore1Id(validExamses.get(i).getInputparams().get(j).getId());
                    englishScores.setName(validExamses.get(i).getInputparams().get(j).getName());
                    englishScores.setScore1(validExamses.get(i).getInputparams().get(j).getValue());
                    englishScoresarray.add(englishScores);
                }
            }else
            if (validExamses.get(i).getName().equalsIgnoreCase("TOEFL IBT"))
            {
                // Only fills the second score of rows already made by the IELTS branch.
                for (int j=0;j<validExamses.get(i).getInputparams().size();j++)
                {
                    englishScoresarray.get(j).setScore2(validExamses.get(i).getInputparams().get(j).getValue());
                    englishScoresarray.get(j).setScore2Id(validExamses.get(i).getInputparams().get(j).getId());
                }
            }
        }

        // In edit mode the saved IELTS and TOEFL ids are matched to a row before the list is
        // redrawn, so the selection shows at once.
        if (isEdit)
        {
            setEditEnglishScore();
        }

        englishScoreAdapter.notifyDataSetChanged();

        AppUtils.setListViewHeightBasedOnChildren(englishexam);
    }


    /**
     * Marks every row whose IELTS and TOEFL ids both equal the saved ones; when several match,
     * selectedenglishpos ends on the last. Any exception is only logged, leaving whatever was
     * marked so far.
     */
    public void setEditEnglishScore()
    {
        try
        {
            for (int i=0;i<englishScoresarray.size();i++)
            {
                EnglishScores englishScores=englishScoresarray.get(i);
                if (englishScores.getScore1Id().equalsIgnoreCase(IELTS_Score) && englishScores.getScore2Id().equalsIgnoreCase(TOEFL_Score))
                {
                    englishScores.setSelected(true);
                    selectedenglishpos=i;
                    englishScoresarray.set(i,englishScores);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Set through setListner; it switches on restoring saved answers in init, setExamdata and
     * setEnglishScore, and the toast after upload.
     */
    private boolean isEdit=false;

    /**
     * Saved English ids read by ParseEnglishScore; they stay empty if the saved JSON is missing or
     * unreadable.
     */
    private String IELTS_Score="";
    private String TOEFL_Score="";
    private boolean checked=false;
    private boolean isGre=false;
    private boolean isGmat=false;
    private boolean isSat=false;

    /**
     * Rebuilds the catalogue rows: each exam gets a checkbox and a radio group of its score bands.
     * Checking an exam that has bands records a pending "" entry, while GRE, GMAT or SAT without
     * bands show their card and record "input".
     */
    private void setExamdata()
    {
       // A null context means the fragment is detached, as can happen when the network answer
       // arrives late; then no rows are built.
       if (getContext()!=null)
       {
           // Clearing first keeps the radio listener and the GetExams callback, which both call
           // this, from stacking duplicate rows.
           validexamlay.removeAllViews();
           LayoutInflater layoutInflater=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           for (int i=0;i<validExamses.size();i++)
           {
               final ValidExams mainmodel=validExamses.get(i);
               // Inflated with no parent; the row is added to validexamlay at the end of the loop.
               View examlayout=layoutInflater.inflate(R.layout.valid_exam_layout,null);
               final CheckBox cb=examlayout.findViewById(R.id.cb);
               // The catalogue index becomes the checkbox id, which the listener uses to look the
               // exam up again.
               cb.setId(i);
               final RadioGroup education=examlayout.findViewById(R.id.rb);
                    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                       @Override
                       public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                           // An exam with score bands is answered by picking a band in its radio
                           // group.
                           if (validExamses.get(compoundButton.getId()).getInputparams().size()>0)
                           {
                               if (b)
                               {
                                   // clearCheck sends -1 to the group listener, which ignores it,
                                   // so a band already stored in the map (for example a restored
                                   // one) survives while the buttons show unchecked.
                                   education.clearCheck();
                                   education.setVisibility(View.VISIBLE);
                                   // Only a missing entry gets the "" placeholder, which makes
                                   // validate ask for a band.
                                   if (valid_exams_score.get(mainmodel.getId())==null)
                                   {
                                       valid_exams_score.put(mainmodel.getId(),"");
                                   }
                               }else
                               {
                                   education.setVisibility(View.GONE);
                                   // Unchecking drops the exam from the map, so it is neither
                                   // validated nor saved.
                                   valid_exams_score.remove(mainmodel.getId());
                               }
                           }
                           else  if (validExamses.get(compoundButton.getId()).getName().equalsIgnoreCase("gre"))
                           {
                               isGreSelected = b;
                               if (b) {
                                   //if Gre Selected it is visible
                                   grelay.setVisibility(View.VISIBLE);
                                   valid_exams_score.put(validExamses.get(compoundButton.getId()).getId(),"input");
                               } else {
                                   grelay.setVisibility(View.GONE);
                                   /*clear value in gre on unchecked*/
                                   clearGre();
                                   valid_exams_score.remove(validExamses.get(compoundButton.getId()).getId());
                               }
                           }
                           else  if (validExamses.get(compoundButton.getId()).getName().equalsIgnoreCase("gmat"))
                           {
                               /*gmat is visible*/
                               isGmatSelected = b;
                               if (b) {
                                   valid_exams_score.put(validExamses.get(compoundButton.getId()).getId(),"input");
                                   gmatlay.setVisibility(View.VISIBLE);
                               } else {
                                   gmatlay.setVisibility(View.GONE);
                                   /*clear value in gmat on unchecked*/
                                   clearGMat();
                                   valid_exams_score.remove(validExamses.get(compoundButton.getId()).getId());

                               }
                           }
                           else  if (validExamses.get(compoundButton.getId()).getName().equalsIgnoreCase("sat"))
                           {
                               isSatSelected = b;
                               if (b) {
                                   valid_exams_score.put(validExamses.get(compoundButton.getId()).getId(),"input");
                                   satlay.setVisibility(View.VISIBLE);
                               } else {
                                   satlay.setVisibility(View.GONE);
                                   /*clear value in sat on unchecked*/
                                   clearSat();
                                   valid_exams_score.remove(validExamses.get(compoundButton.getId()).getId());

                               }
                           }
                       }
                   });
               cb.setText(validExamses.get(i).getName());
             try
             {
                 // The listener above is attached before this setChecked, so restoring a saved
                 // exam runs the same code as a user tap: the card opens or the radio group shows.
                 if (isEdit)
                 {
                     if (preValidExam.contains(mainmodel.getId()))
                     {
                         cb.setChecked(true);
                     }

                     if (mainmodel.getName().contains("gre"))
                     {
                         isGre=true;
                     }else
                     if (mainmodel.getName().contains("gmat"))
                     {
                         isGmat=true;

                     }else if (mainmodel.getName().contains("sat"))
                     {
                         isSat=true;
                     }
                 }
             }catch (Exception e)
             {
                 e.printStackTrace();
             }

               // One radio button per score band; its id is the band's index j, so the group
               // listener can index getInputparams directly.
               for (int j=0;j<mainmodel.getInputparams().size();j++)
               {
                   ValidExams validExams1=validExamses.get(i).getInputparams().get(j);
                   AppCompatRadioButton appCompatRadioButton=new AppCompatRadioButton(getActivity());
                   appCompatRadioButton.setId(j);
                   // The label joins band title and value, for example a title "Band" with value
                   // "7" reads "Band - 7".
                   appCompatRadioButton.setText(validExams1.getName()+" - "+validExams1.getValue());
                   try
                   {
                       if (isEdit)
                       {
                           // A saved band is checked before the group listener is attached, so the
                           // restore does not write to the map; Parse has already put that
                           // exam-band pair there.
                           if (preValidScore.contains(validExams1.getId()))
                           {
                               appCompatRadioButton.setChecked(true);
                               checked=true;
                           }
                       }
                   }catch (Exception e)
                   {
                       e.printStackTrace();
                   }
                   AppUtils.setbuttoncolor(getActivity(),appCompatRadioButton);
                   education.addView(appCompatRadioButton);
               }
                // New profiles start with every band unchecked.
                if (!isEdit)
                {
                    education.clearCheck();
                }
               education.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                   @Override
                   public void onCheckedChanged(RadioGroup radioGroup, int i) {
                       // i is the band index given above; -1 from clearCheck is skipped so it
                       // never indexes the list.
                       if (i!=-1)
                       {
                           valid_exams_score.put(mainmodel.getId(),mainmodel.getInputparams().get(i).getId());
                       }
                       AppLogger.logD("","valid_exams_score "+valid_exams_score);
                   }
               });
               // Rows are added in catalogue order.
               validexamlay.addView(examlayout);
           }
       }
    }
    
    


    /**
     * Copies every field into the str_ fields, then checks rules in a fixed order and stops at the
     * first failure with a toast and focus on the view at fault. Only when all pass does it save
     * the answers to preferences and upload them. The copies are also what UploadMiniProfile
     * sends.
     */
    private void validate(boolean edit)
    {
        str_gre_date = gre_date.getText().toString();
        str_gre_verbal = gre_verbal.getText().toString();
        str_gre_verbal_percent = gre_verbal_percent.getText().toString();
        str_gre_quantative = gre_quantative.getText().toString();
        str_gre_quantative_percentage = gre_quantative_percentage.getText().toString();
        str_gre_analytical = gre_analytical.getText().toString();
        str_gre_analytical_percent = gre_analytical_percent.getText().toString();
        str_gmat_date = gmat_date.getText().toString();
        str_gmat_verbal = gmat_verbal.getText().toString();
        str_gmat_verbal_percent = gmat_verbal_percent.getText().toString();
        str_gmat_quantative = gmat_quantative.getText().toString();
        str_gmat_quantative_percentm = gmat_quantative_percentm.getText().toString();
        str_gmat_analytical = gmat_analytical.getText().toString();
        str_gmat_analytical_percentage = gmat_analytical_percentage.getText().toString();
        str_gmat_total_score = gmat_total_score.getText().toString();
        str_gmat_total_score_percentage = gmat_total_score_percentage.getText().toString();
        str_sat_date = sat_date.getText().toString();
        str_sat_rawscore = sat_rawscore.getText().toString();
        str_sat_mathscore = sat_mathscore.getText().toString();
        str_sat_readingscore = sat_readingscore.getText().toString();
        str_sat_writingscore = sat_writingscore.getText().toString();
        str_sat_languagescore = sat_languagescore.getText().toString();
        boolean check=true;
        // Any checked exam still holding the "" placeholder sets check to false, failing the band
        // rule below.
        Iterator<String> iterator=valid_exams_score.keySet().iterator();
        while (iterator.hasNext()) {
            String score = iterator.next();
            String value=valid_exams_score.get(score);
            if (value.equals("")) {
                check=false;
            }
        }

        // First rule: one of the two radio options must be chosen.
        if (examstatus.equals(""))
        {
            AppUtils.toast(getActivity(),"Do you have any exam score mention above");
            AppUtils.requestFocus(educationradio);
        }
        else if ((valid_scores && valid_exams_score.size()==0))
        {
            AppUtils.toast(getActivity(),"Select your exam and score");
            AppUtils.requestFocus(validexamlay);
        }
        else if ((valid_scores && check==false))
        {
            AppUtils.toast(getActivity(),"Select your exam score");
            AppUtils.requestFocus(validexamlay);
        }
        else if(isGreSelected && str_gre_date.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(),"Enter GRE exam Date");
            AppUtils.requestFocus(rl_gre_date);
        }
        else if(isGreSelected && str_gre_verbal.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(),"Enter GRE verbal score");
            AppUtils.requestFocus(gre_verbal);
        }
        else if(isGreSelected && parseD(str_gre_verbal) < 130 && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid GRE verbal score");
            AppUtils.requestFocus(gre_verbal);
        }
        else if(isGreSelected && parseD(str_gre_verbal) > 170 && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid GRE verbal score");
            AppUtils.requestFocus(gre_verbal);
        }
        else if(isGreSelected && str_gre_verbal_percent.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(),"Enter GRE verbal score percentage");
            AppUtils.requestFocus(gre_verbal_percent);
        }
        else if(isGreSelected && (parseD(str_gre_verbal_percent) < 1 || parseD(str_gre_verbal_percent) > 100) && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid GRE Verbal percentage");
            AppUtils.requestFocus(gre_verbal_percent);
        }
        else if(isGreSelected && str_gre_quantative.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(),"Enter GRE Quantitative Score");
            AppUtils.requestFocus(gre_quantative);
        }
        else if(isGreSelected && parseD(str_gre_quantative) < 130 && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid GRE Quantitative Score");
            AppUtils.requestFocus(gre_quantative);
        }

        else if(isGreSelected && parseD(str_gre_quantative) > 170 && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid GRE Quantitative Score");
            AppUtils.requestFocus(gre_quantative);
        }

        else if(isGreSelected && str_gre_quantative_percentage.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(),"Enter GRE Quantitative Score percentage");
            AppUtils.requestFocus(gre_quantative_percentage);
        }
        else if(isGreSelected && (parseD(str_gre_quantative_percentage) < 1 || parseD(str_gre_quantative_percentage) > 100) && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid GRE Quantitative Score percentage");
            AppUtils.requestFocus(gre_quantative_percentage);
        }
        else if(isGreSelected && str_gre_analytical.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(),"Enter GRE analytical score");
            AppUtils.requestFocus(gre_analytical);
        }
        else if(isGreSelected && (parseD(str_gre_analytical) < .001 || parseD(str_gre_analytical) > 6) && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid GRE analytical score");
            AppUtils.requestFocus(gre_analytical);
        }
        else if(isGreSelected && str_gre_analytical_percent.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(),"Enter GRE analytical percentage");
            AppUtils.requestFocus(gre_analytical_percent);
        }
        else if(isGreSelected && (parseD(str_gre_analytical_percent) < 1 || parseD(str_gre_analytical_percent) > 100) && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid GRE analytical percentage");
            AppUtils.requestFocus(gre_analytical_percent);
        }
        else if(isGmatSelected && str_gmat_date.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(),"Enter GMAT exam Date");
            AppUtils.requestFocus(rl_gmat_date);
        }
        else if(isGmatSelected && str_gmat_verbal.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(),"Enter GMAT verbal score");
            AppUtils.requestFocus(gmat_verbal);
        }

        else if(isGmatSelected && parseD(str_gmat_verbal) < 6 && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid GMAT Verbal score");
            AppUtils.requestFocus(gmat_verbal);
        }
        else if(isGmatSelected && parseD(str_gmat_verbal) > 51 && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid GMAT Verbal score");
            AppUtils.requestFocus(gmat_verbal);
        }
        else if(isGmatSelected && str_gmat_verbal_percent.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(),"Enter GMAT Verbal percentage");
            AppUtils.requestFocus(gmat_verbal_percent);
        }
        else if(isGmatSelected && (parseD(str_gmat_verbal_percent) < 1 || parseD(str_gmat_verbal_percent) > 100) && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid GMAT Verbal percentage");
            AppUtils.requestFocus(gmat_verbal_percent);
        }
        else if(isGmatSelected && str_gmat_quantative.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(),"Enter GMAT Quantitative score");
            AppUtils.requestFocus(gmat_quantative);
        }
        else if(isGmatSelected && parseD(str_gmat_quantative) < 6 && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid GMAT Quantitative score");
            AppUtils.requestFocus(gmat_quantative);
        }
        else if(isGmatSelected && parseD(str_gmat_quantative) > 51 && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid GMAT Quantitative score");
            AppUtils.requestFocus(gmat_quantative);
        }
        else if(isGmatSelected && str_gmat_quantative_percentm.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(),"Enter GMAT Quantitative percentage");
            AppUtils.requestFocus(gmat_quantative_percentm);
        }
        else if(isGmatSelected && (parseD(str_gmat_quantative_percentm) < 1 || parseD(str_gmat_quantative_percentm) > 100) && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid GMAT Quantitative percentage");
            AppUtils.requestFocus(gmat_quantative_percentm);
        }
        else if(isGmatSelected && str_gmat_analytical.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(),"Enter GMAT analytical score");
            AppUtils.requestFocus(gmat_analytical);
        }
        else if(isGmatSelected && (parseD(str_gmat_analytical) < .001 || parseD(str_gmat_analytical) > 6) && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid GMAT analytical score");
            AppUtils.requestFocus(gmat_analytical);
        }
        else if(isGmatSelected && str_gmat_analytical_percentage.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(),"Enter GMAT analytical percentage");
            AppUtils.requestFocus(gmat_analytical_percentage);
        }
        else if(isGmatSelected && (parseD(str_gmat_analytical_percentage) < 1 || parseD(str_gmat_analytical_percentage) > 100) && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid GMAT analytical percentage");
            AppUtils.requestFocus(gmat_analytical_percentage);
        }
        else if(isGmatSelected && str_gmat_total_score.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(),"Enter GMAT Total score");
            AppUtils.requestFocus(gmat_total_score);
        }
        else if(isGmatSelected && parseD(str_gmat_total_score) < 1 && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid GMAT Total score");
            AppUtils.requestFocus(gmat_total_score);
        }
        else if(isGmatSelected && str_gmat_total_score_percentage.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(),"Enter GMAT Total percentage");
            AppUtils.requestFocus(gmat_total_score_percentage);
        }
        else if(isGmatSelected && (parseD(str_gmat_total_score_percentage) < 1 || parseD(str_gmat_total_score_percentage) > 100) && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid GMAT Total percentage");
            AppUtils.requestFocus(gmat_total_score_percentage);
        }
        else if(isSatSelected && str_sat_date.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(),"Enter SAT exam date");
            AppUtils.requestFocus(rl_sat_date);
        }

        else if(isSatSelected && str_sat_rawscore.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(),"Enter SAT Raw score");
            AppUtils.requestFocus(sat_rawscore);
        }
        else if(isSatSelected && parseD(str_sat_rawscore) < 1 && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid SAT Raw score");
            AppUtils.requestFocus(sat_rawscore);
        }
        else if(isSatSelected && str_sat_mathscore.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(),"Enter SAT Math score");
            AppUtils.requestFocus(sat_mathscore);
        }
        else if(isSatSelected && parseD(str_sat_mathscore) < 1 && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid SAT Math score");
            AppUtils.requestFocus(sat_mathscore);
        }
        else if(isSatSelected && str_sat_readingscore.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(),"Enter SAT Reading score");
            AppUtils.requestFocus(sat_readingscore);
        }
        else if(isSatSelected && parseD(str_sat_readingscore) < 1 && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid SAT Reading score");
            AppUtils.requestFocus(sat_readingscore);
        }
        else if(isSatSelected && str_sat_writingscore.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(),"Enter SAT Writing score");
            AppUtils.requestFocus(sat_writingscore);
        }
        else if(isSatSelected && parseD(str_sat_writingscore) < 1 && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid SAT Writing score");
            AppUtils.requestFocus(sat_writingscore);
        }
        else if(isSatSelected &&  str_sat_languagescore.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(),"Enter SAT Language score");
            AppUtils.requestFocus(sat_languagescore);
        }
        else if(isSatSelected && parseD(str_sat_languagescore) < 1 && valid_scores) {
            AppUtils.toast(getActivity(),"Enter valid SAT Language score");
            AppUtils.requestFocus(sat_languagescore);
        }else
        {
            // Reached only when every rule passes.
            JSONObject scoreJson=null;
            try
            {
                // All three sections are always written, with empty strings for exams that were
                // not chosen; ParseScore reads the same keys back on edit.
                scoreJson=new JSONObject();
                JSONObject object = new JSONObject();
                object.accumulate("str_gre_date", str_gre_date);
                object.accumulate("str_gre_verbal", str_gre_verbal);
                object.accumulate("str_gre_verbal_percent", str_gre_verbal_percent);
                object.accumulate("str_gre_quantative", str_gre_quantative);
                object.accumulate("str_gre_quantative_percentage", str_gre_quantative_percentage);
                object.accumulate("str_gre_analytical", str_gre_analytical);
                object.accumulate("str_gre_analytical_percent", str_gre_analytical_percent);
                scoreJson.accumulate("gre", object);
                JSONObject object1 = new JSONObject();
                object1.accumulate("str_gmat_date", str_gmat_date);
                object1.accumulate("str_gmat_verbal", str_gmat_verbal);
                object1.accumulate("str_gmat_verbal_percent", str_gmat_verbal_percent);
                object1.accumulate("str_gmat_quantative", str_gmat_quantative);
                object1.accumulate("str_gmat_quantative_percentm", str_gmat_quantative_percentm);
                object1.accumulate("str_gmat_analytical", str_gmat_analytical);
                object1.accumulate("str_gmat_analytical_percentage", str_gmat_analytical_percentage);
                object1.accumulate("str_gmat_total_score", str_gmat_total_score);
                object1.accumulate("str_gmat_total_score_percentage", str_gmat_total_score_percentage);
                scoreJson.accumulate("gmat", object1);
                JSONObject object2 = new JSONObject();
                object2.accumulate("str_sat_date", str_sat_date);
                object2.accumulate("str_sat_rawscore", str_sat_rawscore);
                object2.accumulate("str_sat_mathscore", str_sat_mathscore);
                object2.accumulate("str_sat_readingscore", str_sat_readingscore);
                object2.accumulate("str_sat_writingscore", str_sat_writingscore);
                object2.accumulate("str_sat_languagescore", str_sat_languagescore);
                scoreJson.accumulate("sat", object2);

                JSONArray qualifiedExamsArray=new JSONArray();
                JSONArray scoresArray=new JSONArray();
                // On the "no scores" path the map is emptied, so no exams or bands are saved or
                // uploaded.
                if (!valid_scores)
                    valid_exams_score.clear();
                // Each remaining entry becomes one exam_id and score_id object plus its exam id in
                // qualifiedExamsArray; for GRE, GMAT and SAT the score_id is the "input" marker.
                iterator=valid_exams_score.keySet().iterator();
                while (iterator.hasNext())
                {
                    String examid=iterator.next();
                    JSONObject jsonObject=new JSONObject();
                    if (!valid_exams_score.get(examid).equals("input"))
                    {
                        jsonObject.accumulate("exam_id",examid);
                        jsonObject.accumulate("score_id",valid_exams_score.get(examid));
                        scoresArray.put(jsonObject);
                        qualifiedExamsArray.put(examid);
                    }else
                        {
                        jsonObject.accumulate("exam_id",examid);
                        jsonObject.accumulate("score_id",valid_exams_score.get(examid));
                        scoresArray.put(jsonObject);
                            qualifiedExamsArray.put(examid);
                    }
                }
                JSONObject englishExamObj=new JSONObject();
                // The English level is saved only on the "no scores" path; otherwise the value
                // saved earlier stays in preferences.
                if (valid_scores==false)
                {
                    try
                    {
                        // With no row chosen, get(-1) throws and the catch stores empty values
                        // instead.
                        englishExamObj.accumulate("IELTS",englishScoresarray.get(selectedenglishpos).getScore1Id());
                        englishExamObj.accumulate("TOEFLIBT",englishScoresarray.get(selectedenglishpos).getScore2Id());
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        englishExamObj.accumulate("IELTS","");
                        englishExamObj.accumulate("TOEFLIBT","");
                    }
                    L.e("English Exam : "+englishExamObj);

                    MiniProfilePrefence.setenglish_exam_leveles(getActivity(),englishExamObj.toString());
                }
                // Preferences are written before the upload because UploadMiniProfile reads these
                // values back from them.
                MiniProfilePrefence.setqualified_exams(getActivity(),qualifiedExamsArray.toString());
                MiniProfilePrefence.setqualified_exam_scores(getActivity(),scoresArray.toString());
                MiniProfilePrefence.setScores(getActivity(),scoreJson.toString());
                // The raw map is stored as well as the JSON forms of the same data.
                MiniProfilePrefence.saveMap(getActivity(),valid_exams_score);
                MiniProfilePrefence.setvalid_scores(getActivity(),String.valueOf(valid_scores));

                // Without a connection the answers stay saved locally and only a toast is shown.
                if(AppUtils.isConnectingToInternet(getActivity()))
                {
                    UploadMiniProfile();
                }else
                {
                    AppUtils.toast(getActivity(),"No internet connection");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the next button is registered with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.next:
                validate(false);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
       
    }

    /**
     * Any non-empty text in a watched field clears error marks on every field, not just the one
     * being edited.
     */
    @Override
    public void afterTextChanged(Editable s) {
       if (s.toString().length()>0)
       {
           deselectall();
       }
    }

    /**
     * Removes the error mark from all GRE, GMAT and SAT fields.
     */
    private void deselectall()
    {
        gre_date.setError(null);
        gre_verbal.setError(null);
        gre_verbal_percent .setError(null);
        gre_quantative .setError(null);
       gre_quantative_percentage .setError(null);
        gre_analytical .setError(null);
        gre_analytical_percent .setError(null);
        gmat_date .setError(null);
        gmat_verbal .setError(null);
        gmat_verbal_percent .setError(null);
       gmat_quantative .setError(null);
        gmat_quantative_percentm .setError(null);
        gmat_analytical .setError(null);
        gmat_analytical_percentage.setError(null);
        gmat_total_score.setError(null);
        gmat_total_score_percentage.setError(null);
        sat_date.setError(null);
        sat_rawscore.setError(null);
        sat_mathscore.setError(null);
        sat_readingscore.setError(null);
        sat_writingscore.setError(null);
        sat_languagescore.setError(null);
    }

    /**
     * Restores a saved profile: Parse fills the exam map and the saved id lists, ParseEnglishScore
     * loads the English ids, and ParseScore fills the score fields. Setting a radio option then
     * fires its listener, which sets valid_scores and the layouts itself.
     */
    public void setPreviousData()
    {
        // Read from the exam-score preference written by validate.
        String qualified_exams=MiniProfilePrefence.getqualified_exam_scores(getActivity());
        MiniProfilePrefence.loadMap(getActivity());
        String   english_exam_level=MiniProfilePrefence.getenglish_exam_level(getActivity());
        String   valid_scores=MiniProfilePrefence.getvalid_scores(getActivity());
        String   scores=MiniProfilePrefence.getScores(getActivity());

        Parse(qualified_exams);
        ParseEnglishScore(english_exam_level);
        ParseScore(scores);

        // Only "true" (ignoring case) restores the "have scores" option; any other value,
        // including empty, restores "no scores".
        if (valid_scores.equalsIgnoreCase("true"))
        {
            this.valid_scores=true;
            // Fires the radio listener, which calls setExamdata; rows appear only once the
            // catalogue has loaded.
            radiohave.setChecked(true);
            englishscorelay.setVisibility(View.GONE);
        }else
        {
            this.valid_scores=false;
            radiodont.setChecked(true);
            englishscorelay.setVisibility(View.VISIBLE);
        }
        examstatus="selected";
    }

    /**
     * Reads the two English ids; unreadable or missing JSON is only logged, so both ids stay
     * empty.
     */
    public void ParseEnglishScore(String english_exam_level)
    {
        try
        {
            JSONObject object=new JSONObject(english_exam_level);
            IELTS_Score=object.getString("IELTS");
            TOEFL_Score=object.getString("TOEFLIBT");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Exam ids and band ids from the saved profile, read by setExamdata to pre-check checkboxes
     * and radio buttons.
     */
    private ArrayList<String> preValidExam=new ArrayList<>();
    private ArrayList<String> preValidScore=new ArrayList<>();

    /**
     * Appends each saved exam_id and score_id to the id lists and the map; a parse error stops
     * partway, keeping the entries read so far.
     */
    public void Parse(String qualified_exams)
    {
        try
        {
            JSONArray jsonArray=new JSONArray(qualified_exams);
            for (int i=0;i<jsonArray.length();i++)
            {
                JSONObject jsonObject=jsonArray.getJSONObject(i);
               preValidExam.add(jsonObject.getString("exam_id"));
                preValidScore.add(jsonObject.getString("score_id"));
                valid_exams_score.put(jsonObject.getString("exam_id"),jsonObject.getString("score_id"));
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Puts saved GRE, GMAT and SAT values back into their fields, then blanks zero placeholders so
     * validate treats them as missing; for example a stored "0.0" verbal score shows as an empty
     * field.
     */
    public void ParseScore(String scores)
    {
        try
        {
            JSONObject jsonObject=new JSONObject(scores);
            // A section is restored only if present; a missing key inside one throws and ends the
            // restore of the remaining sections.
            if(jsonObject.has("gre"))
            {
                JSONObject greObj=jsonObject.getJSONObject("gre");

                gre_date.setText(greObj.getString("str_gre_date"));
                gre_verbal.setText(greObj.getString("str_gre_verbal"));
                gre_verbal_percent.setText(greObj.getString("str_gre_verbal_percent"));
                gre_quantative.setText(greObj.getString("str_gre_quantative"));
                gre_quantative_percentage.setText(greObj.getString("str_gre_quantative_percentage"));
                gre_analytical.setText(greObj.getString("str_gre_analytical"));
                gre_analytical_percent.setText(greObj.getString("str_gre_analytical_percent"));

                // The all-zero date form is shown as empty.
                if (gre_date.getText().toString().equalsIgnoreCase("0000-00-00")){
                    gre_date.setText("");
                }
                if (gre_verbal.getText().toString().equalsIgnoreCase("0") || gre_verbal.getText().toString().equalsIgnoreCase("0.0") || gre_verbal.getText().toString().equalsIgnoreCase("0.00"))
                {
                    gre_verbal.setText("");
                }
                if (gre_verbal_percent.getText().toString().equalsIgnoreCase("0.0") || gre_verbal_percent.getText().toString().equalsIgnoreCase("0") || gre_verbal_percent.getText().toString().equalsIgnoreCase("0.00"))
                {
                    gre_verbal_percent.setText("");
                }
                if (gre_quantative.getText().toString().equalsIgnoreCase("0") || gre_quantative.getText().toString().equalsIgnoreCase("0.0") || gre_quantative.getText().toString().equalsIgnoreCase("0.00"))
                {
                    gre_quantative.setText("");
                }
                if (gre_quantative_percentage.getText().toString().equalsIgnoreCase("0.0") || gre_quantative_percentage.getText().toString().equalsIgnoreCase("0") || gre_quantative_percentage.getText().toString().equalsIgnoreCase("0.00"))
                {
                    gre_quantative_percentage.setText("");
                }
                if (gre_analytical.getText().toString().equalsIgnoreCase("0") || gre_analytical.getText().toString().equalsIgnoreCase("0.0") || gre_analytical.getText().toString().equalsIgnoreCase("0.00"))
                {
                    gre_analytical.setText("");
                }
                if (gre_analytical_percent.getText().toString().equalsIgnoreCase("0.0") || gre_analytical_percent.getText().toString().equalsIgnoreCase("0.00") || gre_analytical_percent.getText().toString().equalsIgnoreCase("0"))
                {
                    gre_analytical_percent.setText("");
                }
            }
            if(jsonObject.has("gmat"))
            {
                JSONObject gmatObj=jsonObject.getJSONObject("gmat");

                gmat_date.setText(gmatObj.getString("str_gmat_date"));
                gmat_verbal.setText(gmatObj.getString("str_gmat_verbal"));
                gmat_verbal_percent.setText(gmatObj.getString("str_gmat_verbal_percent"));
                gmat_quantative.setText(gmatObj.getString("str_gmat_quantative"));
                gmat_quantative_percentm.setText(gmatObj.getString("str_gmat_quantative_percentm"));
                gmat_analytical.setText(gmatObj.getString("str_gmat_analytical"));
                gmat_analytical_percentage.setText(gmatObj.getString("str_gmat_analytical_percentage"));
                gmat_total_score.setText(gmatObj.getString("str_gmat_total_score"));
                gmat_total_score_percentage.setText(gmatObj.getString("str_gmat_total_score_percentage"));
                
                if (gmat_date.getText().toString().equalsIgnoreCase("0000-00-00"))
                {
                    gmat_date.setText("");
                }
                if (gmat_verbal.getText().toString().equalsIgnoreCase("0") || gmat_verbal.getText().toString().equalsIgnoreCase("0.0") || gmat_verbal.getText().toString().equalsIgnoreCase("0.00"))
                {
                    gmat_verbal.setText("");
                }
                if (gmat_verbal_percent.getText().toString().equalsIgnoreCase("0.0") || gmat_verbal_percent.getText().toString().equalsIgnoreCase("0.00") || gmat_verbal_percent.getText().toString().equalsIgnoreCase("0"))
                {
                    gmat_verbal_percent.setText("");
                }
                if (gmat_quantative.getText().toString().equalsIgnoreCase("0") || gmat_quantative.getText().toString().equalsIgnoreCase("0.00") || gmat_quantative.getText().toString().equalsIgnoreCase("0.0"))
                {
                    gmat_quantative.setText("");
                }
                if (gmat_quantative_percentm.getText().toString().equalsIgnoreCase("0.0") || gmat_quantative_percentm.getText().toString().equalsIgnoreCase("0.00"))
                {
                    gmat_quantative_percentm.setText("");
                }
                if (gmat_analytical.getText().toString().equalsIgnoreCase("0") || gmat_analytical.getText().toString().equalsIgnoreCase("0.0") || gmat_analytical.getText().toString().equalsIgnoreCase("0.00"))
                {
                    gmat_analytical.setText("");
                }

                if (gmat_analytical_percentage.getText().toString().equalsIgnoreCase("0.0") || gmat_analytical_percentage.getText().toString().equalsIgnoreCase("0.00") || gmat_analytical_percentage.getText().toString().equalsIgnoreCase("0"))
                {
                    gmat_analytical_percentage.setText("");
                }

            }
            if(jsonObject.has("sat"))
            {
                JSONObject satObj=jsonObject.getJSONObject("sat");
                sat_date.setText(satObj.getString("str_sat_date"));
                sat_rawscore.setText(satObj.getString("str_sat_rawscore"));
                sat_mathscore.setText(satObj.getString("str_sat_mathscore"));
                sat_readingscore.setText(satObj.getString("str_sat_readingscore"));
                sat_languagescore.setText(satObj.getString("str_sat_languagescore"));
                sat_writingscore.setText(satObj.getString("str_sat_writingscore"));
                if (sat_date.getText().toString().equalsIgnoreCase("0000-00-00"))
                {
                    sat_date.setText("");
                }
                if (sat_rawscore.getText().toString().equalsIgnoreCase("0.0") || sat_rawscore.getText().toString().equalsIgnoreCase("0.00") || sat_rawscore.getText().toString().equalsIgnoreCase("0"))
                {
                    sat_rawscore.setText("");
                }

                if (sat_mathscore.getText().toString().equalsIgnoreCase("0.0") || sat_mathscore.getText().toString().equalsIgnoreCase("0.00") || sat_mathscore.getText().toString().equalsIgnoreCase("0"))
                {
                    sat_mathscore.setText("");
                }

                if (sat_readingscore.getText().toString().equalsIgnoreCase("0.0") || sat_readingscore.getText().toString().equalsIgnoreCase("0.00") || sat_readingscore.getText().toString().equalsIgnoreCase("0"))
                {
                    sat_readingscore.setText("");
                }

                if (sat_languagescore.getText().toString().equalsIgnoreCase("0.0") || sat_languagescore.getText().toString().equalsIgnoreCase("0.00") || sat_languagescore.getText().toString().equalsIgnoreCase("0"))
                {
                    sat_languagescore.setText("");
                }

                if (sat_writingscore.getText().toString().equalsIgnoreCase("0.0") || sat_writingscore.getText().toString().equalsIgnoreCase("0.00") || sat_writingscore.getText().toString().equalsIgnoreCase("0"))
                {
                    sat_writingscore.setText("");
                }

            }
        }catch (Exception e)
        {
           e.printStackTrace();
        }
    }

    /**
     * Parses a decimal, returning 0 for empty or non-numeric text, so such input fails every lower
     * bound in validate.
     */
    public double parseD(String s) {
        double x = 0;
        try {
            x = Double.parseDouble(s);
        } catch (Exception e) {
            x = 0;
        }
        return x;
    }

    /**
     * Empties the GRE fields when its checkbox is unchecked; the text changes fire the watcher,
     * which only clears errors here.
     */
    public void clearGre(){
        gre_date.setText("");
        gre_verbal.setText("");
        gre_verbal_percent.setText("");
        gre_quantative.setText("");
        gre_quantative_percentage.setText("");
        gre_analytical.setText("");
        gre_analytical_percent.setText("");
    }
    /**
     * Empties the GMAT fields when its checkbox is unchecked.
     */
    public void clearGMat(){
        gmat_date.setText("");
        gmat_verbal.setText("");
        gmat_verbal_percent.setText("");
        gmat_quantative.setText("");
        gmat_quantative_percentm.setText("");
        gmat_analytical.setText("");
        gmat_analytical_percentage.setText("");
        gmat_total_score.setText("");
        gmat_total_score_percentage.setText("");
    }
    /**
     * Empties the SAT fields when its checkbox is unchecked.
     */
    public void clearSat(){
        sat_date.setText("");
        sat_rawscore.setText("");
        sat_mathscore.setText("");
        sat_readingscore.setText("");
        sat_languagescore.setText("");
        sat_writingscore.setText("");
    }


    /**
     * Sends the whole profile as a form-encoded body: earlier-step answers come from
     * MiniProfilePrefence, and exam values from the str_ fields set by validate, so it must run
     * after validate has filled them.
     */
    private void UploadMiniProfile()
    {

        // Shown until the response arrives and dismissed only in the callback; touches outside do
        // not close it.
        final ProgressDialog progressDialog=new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        String data="";
        try
        {
            // Each value is URL-encoded and followed by "&"; the last parameter, budget_id, has no
            // trailing separator.
            data+="user_id="+ URLEncoder.encode(AppPreferences.getID(getActivity()),"UTF-8")+"&";
            data+=AppUtils.Key.KEY_AGENT_ID+"="+URLEncoder.encode(AppPreferences.getAgentID(getActivity()),"UTF-8")+"&";
            data+="education_status="+URLEncoder.encode(MiniProfilePrefence.geteducation_status(getActivity()),"UTF-8")+"&";
            data+="higher_education_name="+URLEncoder.encode(MiniProfilePrefence.getstr_coursename(getActivity()),"UTF-8")+"&";
            data+="institution_name="+URLEncoder.encode(MiniProfilePrefence.getstr_institutename(getActivity()),"UTF-8")+"&";
            data+="highest_education_level_id="+URLEncoder.encode(MiniProfilePrefence.getselected_education(getActivity()),"UTF-8")+"&";
            data+="completed_educations="+URLEncoder.encode(MiniProfilePrefence.getUserMiniData(getActivity(),"completed_educations"),"UTF-8")+"&";
            data+="sub_grading_system_percentage="+URLEncoder.encode(MiniProfilePrefence.getUserMiniData(getActivity(),"sub_grading_system_percentage"),"UTF-8")+"&";
            data+="last_education_country_id="+URLEncoder.encode(MiniProfilePrefence.getstr_country(getActivity()),"UTF-8")+"&";
            data+="grading_system_id="+URLEncoder.encode(MiniProfilePrefence.getselected_grade(getActivity()),"UTF-8")+"&";
            data+="sub_grading_system_id="+URLEncoder.encode(MiniProfilePrefence.getselected_subgrade(getActivity()),"UTF-8")+"&";
            data+="apply_education_level_id="+URLEncoder.encode(MiniProfilePrefence.getInterestedEducation(getActivity()),"UTF-8")+"&";
            data+="apply_course_type_id="+URLEncoder.encode(MiniProfilePrefence.getselected_coursetype(getActivity()),"UTF-8")+"&";
            data+="interested_year="+URLEncoder.encode(MiniProfilePrefence.getselectedyear(getActivity()),"UTF-8")+"&";
            data+="interested_category_id="+URLEncoder.encode(MiniProfilePrefence.getselected_areaofstudy(getActivity()),"UTF-8")+"&";
            data+="interested_category_id_option2="+URLEncoder.encode(MiniProfilePrefence.getselected_areaofstudyOption2(getActivity()),"UTF-8")+"&";
            data+="valid_scores="+URLEncoder.encode(MiniProfilePrefence.getvalid_scores(getActivity()),"UTF-8")+"&";
            data+="qualified_exams="+URLEncoder.encode(MiniProfilePrefence.getqualified_exam_scores(getActivity()),"UTF-8")+"&";
            data+="qualified_exam_scores="+URLEncoder.encode(MiniProfilePrefence.getqualified_exam_scores(getActivity()),"UTF-8")+"&";
            data+="interested_country="+URLEncoder.encode(MiniProfilePrefence.getselected_interested_countrys(getActivity()),"UTF-8")+"&";


            data+="english_exam_level="+URLEncoder.encode(MiniProfilePrefence.getenglish_exam_level(getActivity()),"UTF-8")+"&";

            data+="gre_exam_date="+URLEncoder.encode(str_gre_date,"UTF-8")+"&";
            data+="gre_verbal_score="+URLEncoder.encode(str_gre_verbal,"UTF-8")+"&";
            data+="gre_verbal="+URLEncoder.encode(str_gre_verbal_percent,"UTF-8")+"&";
            data+="gre_quantitative_score="+URLEncoder.encode(str_gre_quantative,"UTF-8")+"&";
            data+="gre_quantitative="+URLEncoder.encode(str_gre_quantative_percentage,"UTF-8")+"&";
            data+="gre_analytical_writing_score="+URLEncoder.encode(str_gre_analytical,"UTF-8")+"&";
            data+="gre_analytical_writing="+URLEncoder.encode(str_gre_analytical_percent,"UTF-8")+"&";

            data+="gmat_exam_date="+URLEncoder.encode(str_gmat_date,"UTF-8")+"&";
            data+="gmat_verbal_score="+URLEncoder.encode(str_gmat_verbal,"UTF-8")+"&";
            data+="gmat_verbal="+URLEncoder.encode(str_gmat_verbal_percent,"UTF-8")+"&";
            data+="gmat_quantitative_score="+URLEncoder.encode(str_gmat_quantative,"UTF-8")+"&";
            data+="gmat_quantitative="+URLEncoder.encode(str_gmat_quantative_percentm,"UTF-8")+"&";
            data+="gmat_analytical_writing_score="+URLEncoder.encode(str_gmat_analytical,"UTF-8")+"&";
            data+="gmat_analytical_writing="+URLEncoder.encode(str_gmat_analytical_percentage,"UTF-8")+"&";
            data+="gmat_total_score="+URLEncoder.encode(str_gmat_total_score,"UTF-8")+"&";
            data+="gmat_total_percentage="+URLEncoder.encode(str_gmat_total_score_percentage,"UTF-8")+"&";

            data+="sat_exam_date="+URLEncoder.encode(str_sat_date,"UTF-8")+"&";
            data+="sat_raw_score="+URLEncoder.encode(str_sat_rawscore,"UTF-8")+"&";
            data+="sat_math_score="+URLEncoder.encode(str_sat_mathscore,"UTF-8")+"&";
            data+="sat_reading_score="+URLEncoder.encode(str_sat_readingscore,"UTF-8")+"&";
            data+="sat_writing_score="+URLEncoder.encode(str_sat_writingscore,"UTF-8")+"&";
            data+="sat_writing_language_score="+URLEncoder.encode(str_sat_languagescore,"UTF-8")+"&";

            data+="inr_budget_id="+URLEncoder.encode(MiniProfilePrefence.getselected_inr_budget(getActivity()),"UTF-8")+"&";
            data+="budget_id="+URLEncoder.encode(MiniProfilePrefence.getselected_budget(getActivity()),"UTF-8");


            L.e("Mini Profile Data : "+data);

        }catch (Exception e){
            // An encoding failure empties the body, and the request is still sent.
            e.printStackTrace();
            data="";
        }
        // setIsget is not called here, unlike in GetExams.
        ServerConnector serverConnector=new ServerConnector(data);
        serverConnector.setDataDowmloadListner(new ServerConnector.DataDowmloadListner() {
            @Override
            public void OnDataDownload(String response) {
                try
                {
                    // The dialog is closed before parsing, so it also closes when the response
                    // cannot be parsed.
                    if (progressDialog!=null)
                    {
                        progressDialog.dismiss();
                    }
                    JSONObject result=new JSONObject(response);
                    int code=result.getInt("Code");
                    String message=result.getString("Message");
                    // On code 200 the profile is flagged complete in AppPreferences, and edit mode
                    // adds a short "Profile updated" toast.
                    if (code==200)
                    {
                        AppPreferences.setIsMiniProfileComplete(getActivity(),true);
                        if(isEdit)
                            Toast.makeText(getActivity(), "Profile updated", Toast.LENGTH_SHORT).show();
                        AlertDialog.Builder alert=new AlertDialog.Builder(getActivity());
                        // The dialog cannot be dismissed; Continue is the only way on.
                        alert.setMessage("Thanks for telling us about your preferences we will now recommend you a few options based on your preferences ")
                                .setCancelable(false)
                                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The value is stored before HomeActivity starts, so it is
                                        // already in place when that screen opens.
                                        AppUtils.setSearchCourseTabRediretion(getActivity(),1);
                                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                                        // These flags clear the current task, so HomeActivity
                                        // becomes the only activity and back cannot return to this
                                        // form.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.putExtra("activityToBeOpened",3);
                                        startActivity(intent);
                                    }
                                });
                        AlertDialog alert11 = alert.create();
                        alert11.show();

                    }else
                    {
                        // Any other code shows the server's Message text.
                        AppUtils.showToastShort(getActivity(),message);
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // Posts the assembled body to the profile-creation endpoint.
        serverConnector.execute(AppUtils.ASIACreateMiniProfile);
    }

}
