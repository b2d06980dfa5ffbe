/*
 * Drives the exam-score step of a multi-step mini-profile form in a Fragment. The user first
 * answers whether they hold valid exam scores. Answering yes shows checkboxes built from an exam
 * list fetched from the server, plus GRE, GMAT and SAT cards filled in by hand. Answering no shows
 * a single-choice list of English-proficiency rows. Per-exam picks live in the shared map
 * valid_exams_score, and validate() walks one long chain of checks before writing everything to
 * MiniProfilePrefence and either moving to the next step or pushing an update. In edit mode, saved
 * preferences are parsed first and then used to pre-check the views that setExamdata() and
 * setEnglishScore() build once the exam list arrives.
 */
package com.cydadex.Fragments;

import android.app.DatePickerDialog;
import android.content.Context;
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

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.cydadex.Activities.MiniProfileActivity;
import com.cydadex.Adapters.EnglishScoreAdapter;
import com.cydadex.Models.EnglishScores;
import com.cydadex.Models.ValidExams;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.Utils.MiniProfilePrefence;
import com.cydadex.Utils.UpdateMiniProfile;
import com.cydadex.async.ServerConnector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the next and save buttons and as the TextWatcher for the score
 * fields, so one onClick and one afterTextChanged serve all of those views.
 */
public class MiniProfileStepthree extends Fragment implements View.OnClickListener, TextWatcher {
    /**
     * Host callback told that step 3 is finished; validate(false) calls it with 3 and skips the
     * call when it is null.
     */
    MiniProfileActivity.onChange listner;
    /**
     * True while the "have scores" radio is checked, false for "don't have" or no answer; it
     * decides whether validate() checks the exam fields or the English-score pick.
     */
    boolean valid_scores = false;
    /**
     * Maps exam id to its chosen score-option id. The value is "" while an exam with options is
     * ticked but no option is picked yet, and "input" for GRE, GMAT and SAT, whose scores come
     * from the text fields. Unticking an exam removes its key.
     */
    HashMap<String, String> valid_exams_score = new HashMap<>();
    RadioGroup educationradio;
    RelativeLayout rl_gre_date,rl_sat_date,rl_gmat_date,save_rl,next;
    LinearLayout validexamlay, haveScore_ll;
    EditText gre_date, gre_verbal, gre_verbal_percent, gre_quantative, gre_quantative_percentage, gre_analytical, gre_analytical_percent,
            gmat_date, gmat_verbal, gmat_verbal_percent, gmat_quantative, gmat_quantative_percentm, gmat_analytical, gmat_analytical_percentage, gmat_total_score, gmat_total_score_percentage,
            sat_date, sat_rawscore, sat_mathscore, sat_readingscore, sat_languagescore, sat_writingscore;


    /**
     * myCalendar holds the date last picked and seeds the next picker dialog; maxCalendar is taken
     * at init time and caps every picker so no later date can be chosen.
     */
    Calendar myCalendar,maxCalendar;

    //gre
    CardView grelay;
    CheckBox grecb;
    //gmat
    CardView gmatlay;
    CheckBox gmatcb;
    //ielts
    CardView ieltslay;
    CheckBox ieltscb;
    //tofel
    CheckBox toefibtlcb,toefcbtlcb;
    //ptle
    CardView ptelay;
    CheckBox ptecb;
    //sat
    CardView satlay;
    CheckBox satcb;

    CardView englishscorelay;

    AppCompatRadioButton radiodont,radiohave;

    /**
     * Exams parsed from the server response; each one carries its score options as a nested list
     * of ValidExams. Its indexes are reused as checkbox ids in setExamdata().
     */
    ArrayList<ValidExams> validExamses = new ArrayList<>();

    EnglishScoreAdapter englishScoreAdapter;

    /**
     * The date EditText whose picker is open, so the single shared date listener knows which field
     * to fill.
     */
    EditText selectedview;
    /**
     * Set from the server-driven GRE/GMAT/SAT checkboxes; validate() checks the matching manual
     * fields only while the flag is true.
     */
    boolean isGreSelected = false, isSatSelected = false, isGmatSelected = false;
    ScrollView scrolllay;
    /**
     * English-proficiency rows built from the IELTS options, with the TOEFL IBT option at the same
     * index merged into each row as its second score.
     */
    ArrayList<EnglishScores> englishScoresarray = new ArrayList<>();
    ListView englishexam;
    /**
     * Index of the chosen English row, or -1 while none is chosen; validate() needs it to be at
     * least 0 when valid_scores is false.
     */
    int selectedenglishpos = -1;
    /**
     * Stays "" until either radio is chosen (or edit data is loaded); validate() refuses to go on
     * while it is empty.
     */
    String examstatus = "";
    boolean isclicked = false;
    //listnners
    EnglishScoreAdapter.onClick englishlistner = new EnglishScoreAdapter.onClick() {
        @Override
        public void onClick(int pos) {
            // Keeps a single selection: the tapped row is marked selected and every other row is
            // cleared, then the adapter is told to redraw.
            selectedenglishpos = pos;
            for (int i = 0; i < englishScoresarray.size(); i++) {
                if (i == pos)
                    englishScoresarray.get(i).setSelected(true);
                else
                    englishScoresarray.get(i).setSelected(false);
            }
            englishScoreAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Has to be called before the view is created, because init() reads isEdit to decide whether
     * to load the saved answers.
     */
    public void setListner(MiniProfileActivity.onChange listner, boolean isEdit) {
        this.listner = listner;
        this.isEdit = isEdit;

    }

    /**
     * True when the fragment reopens a finished step, so saved answers are restored into the form.
     */
    private boolean isEdit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.miniprofilestepthree, container, false);

        // init() binds every view and starts the exam download; the view is returned with the
        // download possibly still running.
        init(view);

        return view;
    }



    private void init(View view) {
        // Captured once here, so the picker's upper limit is the moment the form opened.
        maxCalendar = Calendar.getInstance();
        scrolllay = (ScrollView) view.findViewById(R.id.scrolllay);

        scrolllay.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
            }
        });
        englishscorelay = (CardView) view.findViewById(R.id.englishscorelay);

        // The adapter shares englishScoresarray by reference, so rows added later in
        // setEnglishScore() show after notifyDataSetChanged.
        englishScoreAdapter = new EnglishScoreAdapter(getActivity(), englishScoresarray);
        englishScoreAdapter.setListner(englishlistner);

        englishexam = (ListView) view.findViewById(R.id.englishexam);
        englishexam.setAdapter(englishScoreAdapter);
        englishexam.setFocusable(false);

        radiodont=(AppCompatRadioButton)view.findViewById(R.id.radiodont);
        radiohave=(AppCompatRadioButton)view.findViewById(R.id.radiohave);
        next = (RelativeLayout) view.findViewById(R.id.next);
        next.setOnClickListener(this);
        save_rl = (RelativeLayout) view.findViewById(R.id.save_rl);
        save_rl.setOnClickListener(this);

        // The save button appears only after the mini profile has been completed once; before that
        // the user can only go on with next.
        if (AppPreferences.getIsMiniProfileComplete(getContext())) {
            save_rl.setVisibility(View.VISIBLE);
        } else {
            save_rl.setVisibility(View.GONE);
        }

        validexamlay = (LinearLayout) view.findViewById(R.id.validexamlay);

        grelay = (CardView) view.findViewById(R.id.grelay);
        gmatlay = (CardView) view.findViewById(R.id.gmatlay);
        ieltslay = (CardView) view.findViewById(R.id.ieltslay);
        ptelay = (CardView) view.findViewById(R.id.ptelay);
        satlay = (CardView) view.findViewById(R.id.satlay);

        educationradio = (RadioGroup) view.findViewById(R.id.educationradio);
        educationradio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // With "have", the exam checkboxes are shown and rebuilt. With "don't", the
                // GRE/GMAT/SAT cards are hidden and their checkboxes cleared, and the English list
                // is shown. A cleared group gives no checked id and matches neither case.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.radiohave:
                        validexamlay.setVisibility(View.VISIBLE);
                        valid_scores = true;
                        // Rebuilds the exam checkboxes from whatever validExamses holds now; if
                        // the download has not returned yet, GetExams rebuilds them again later.
                        setExamdata();
                        examstatus = "selected";
                        englishscorelay.setVisibility(View.GONE);
                        break;
                    case R.id.radiodont:
                        validexamlay.setVisibility(View.GONE);
                        // Unchecking the fixed checkboxes also runs their listener, which hides
                        // each card again.
                        hidealllay();
                        valid_scores = false;
                        examstatus = "selected";
                        englishscorelay.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        ieltscb = (CheckBox) view.findViewById(R.id.ieltscb);
        // All fixed exam checkboxes share one listener that switches on the view id; the two TOEFL
        // boxes have no case there, so they only change their own checked state.
        ieltscb.setOnCheckedChangeListener(onCheckedChangeListener);

        toefibtlcb = (CheckBox) view.findViewById(R.id.toefibtlcb);
        toefibtlcb.setOnCheckedChangeListener(onCheckedChangeListener);

        toefcbtlcb = (CheckBox) view.findViewById(R.id.toefcbtlcb);
        toefcbtlcb.setOnCheckedChangeListener(onCheckedChangeListener);

        ptecb = (CheckBox) view.findViewById(R.id.ptecb);
        ptecb.setOnCheckedChangeListener(onCheckedChangeListener);

        grecb = (CheckBox) view.findViewById(R.id.grecb);
        grecb.setOnCheckedChangeListener(onCheckedChangeListener);

        gmatcb = (CheckBox) view.findViewById(R.id.gmatcb);
        gmatcb.setOnCheckedChangeListener(onCheckedChangeListener);

        satcb = (CheckBox) view.findViewById(R.id.satcb);
        satcb.setOnCheckedChangeListener(onCheckedChangeListener);

        // The form fields must be bound before setPreviousData(), because ParseScore writes the
        // saved scores straight into them.
        forminit(view);
        if (isEdit) {
            setPreviousData();
             examstatus = "selected";
        }

        // The exam list, and so the exam checkboxes and English rows, only appear if this request
        // succeeds; offline the user gets a toast and empty lists.
        if (AppUtils.isConnectingToInternet(getActivity()))
            GetExams();
        else
            AppUtils.toast(getActivity(), "No internet connection");

        myCalendar = Calendar.getInstance();


        // A new profile starts with no radio chosen; clearCheck fires the group listener with no
        // checked id, so nothing else changes.
        if (!isEdit) {
            educationradio.clearCheck();
            examstatus = "";
            englishscorelay.setVisibility(View.GONE);
        }
    }

    /**
     * Writes myCalendar into the field picked by id as yyyy-MM-dd. Locale.US keeps the digits
     * ASCII whatever the device language is; an id outside the three date fields is ignored.
     */
    private void updateLabel(EditText selectedview) {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        switch (selectedview.getId()) {
            case R.id.gre_date:
                gre_date.setText(sdf.format(myCalendar.getTime()));
                break;
            case R.id.gmat_date:
                gmat_date.setText(sdf.format(myCalendar.getTime()));
                break;
            case R.id.sat_date:
                sat_date.setText(sdf.format(myCalendar.getTime()));
                break;
        }
    }

    /**
     * Shows a card while its checkbox is checked and hides it otherwise, keyed on the checkbox id.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            switch (buttonView.getId()) {
                case R.id.ieltscb:
                    if (isChecked)
                        ieltslay.setVisibility(View.VISIBLE);
                    else
                        ieltslay.setVisibility(View.GONE);
                    break;
                case R.id.ptecb:
                    if (isChecked)
                        ptelay.setVisibility(View.VISIBLE);
                    else
                        ptelay.setVisibility(View.GONE);
                    break;
                case R.id.grecb:
                    if (isChecked)
                        grelay.setVisibility(View.VISIBLE);
                    else
                        grelay.setVisibility(View.GONE);
                    break;
                case R.id.gmatcb:
                    if (isChecked)
                        gmatlay.setVisibility(View.VISIBLE);
                    else
                        gmatlay.setVisibility(View.GONE);
                    break;
                case R.id.satcb:
                    if (isChecked)
                        satlay.setVisibility(View.VISIBLE);
                    else
                        satlay.setVisibility(View.GONE);
                    break;
            }

        }
    };

    //form

    private void forminit(View view) {

        rl_gre_date=(RelativeLayout)view.findViewById(R.id.rl_gre_date);
        gre_date = (EditText) view.findViewById(R.id.gre_date);
        gre_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the target field before the dialog opens, because the shared date
                // listener fills whatever selectedview points to.
                selectedview = gre_date;

                DatePickerDialog datePickerDialog=new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));

                // Caps the picker at the time captured in init(), so later dates cannot be picked.
                datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                datePickerDialog.show();
            }
        });

        gre_verbal = (EditText) view.findViewById(R.id.gre_verbal);
        gre_verbal.addTextChangedListener(this);
        gre_verbal_percent = (EditText) view.findViewById(R.id.gre_verbal_percent);
        gre_verbal_percent.addTextChangedListener(this);
        gre_quantative = (EditText) view.findViewById(R.id.gre_quantative);
        gre_quantative.addTextChangedListener(this);
        gre_quantative_percentage = (EditText) view.findViewById(R.id.gre_quantative_percentage);
        gre_quantative_percentage.addTextChangedListener(this);
        gre_analytical = (EditText) view.findViewById(R.id.gre_analytical);
        gre_analytical.addTextChangedListener(this);
        gre_analytical_percent = (EditText) view.findViewById(R.id.gre_analytical_percent);
        gre_analytical_percent.addTextChangedListener(this);

        rl_gmat_date = (RelativeLayout) view.findViewById(R.id.rl_gmat_date);
        gmat_date = (EditText) view.findViewById(R.id.gmat_date);
        gmat_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedview = gmat_date;

                DatePickerDialog datePickerDialog=new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                datePickerDialog.show();
            }
        });
        // Registering the fragment as watcher means any non-empty edit runs deselectall() and
        // clears error marks on every field.
        gmat_date.addTextChangedListener(this);

        gmat_verbal = (EditText) view.findViewById(R.id.gmat_verbal);
        gmat_verbal.addTextChangedListener(this);
        gmat_verbal_percent = (EditText) view.findViewById(R.id.gmat_verbal_percent);
        gmat_verbal_percent.addTextChangedListener(this);
        gmat_quantative = (EditText) view.findViewById(R.id.gmat_quantative);
        gmat_quantative.addTextChangedListener(this);

        gmat_quantative_percentm = (EditText) view.findViewById(R.id.gmat_quantative_percent);
        gmat_quantative_percentm.addTextChangedListener(this);

        gmat_analytical = (EditText) view.findViewById(R.id.gmat_analytical);
        gmat_analytical.addTextChangedListener(this);

        gmat_analytical_percentage = (EditText) view.findViewById(R.id.gmat_analytical_percentage);
        gmat_analytical_percentage.addTextChangedListener(this);

        gmat_total_score = (EditText) view.findViewById(R.id.gmat_total_score);
        gmat_total_score.addTextChangedListener(this);

        gmat_total_score_percentage = (EditText) view.findViewById(R.id.gmat_total_score_percentage);
        gmat_total_score_percentage.addTextChangedListener(this);

        rl_sat_date = (RelativeLayout) view.findViewById(R.id.rl_sat_date);

        sat_date = (EditText) view.findViewById(R.id.sat_date);
        sat_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedview = sat_date;
                DatePickerDialog datePickerDialog=new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                datePickerDialog.show();
            }
        });
        sat_date.addTextChangedListener(this);

        sat_rawscore = (EditText) view.findViewById(R.id.sat_rawscore);
        sat_rawscore.addTextChangedListener(this);

        sat_mathscore = (EditText) view.findViewById(R.id.sat_mathscore);
        sat_mathscore.addTextChangedListener(this);
        sat_readingscore = (EditText) view.findViewById(R.id.sat_readingscore);
        sat_readingscore.addTextChangedListener(this);
        sat_writingscore = (EditText) view.findViewById(R.id.sat_writingscore);
        sat_readingscore.addTextChangedListener(this);
        sat_languagescore = (EditText) view.findViewById(R.id.sat_languagescore);
        sat_languagescore.addTextChangedListener(this);
    }

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // DatePicker months are zero-based, like Calendar.MONTH, so monthOfYear is stored
            // without an offset before the label is formatted.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            if (selectedview != null)
                updateLabel(selectedview);
        }

    };

    /**
     * Resets every fixed exam card and checkbox, used when the user switches to "don't have
     * scores".
     */
    private void hidealllay() {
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
     * Downloads the exam catalog with a GET request. Each exam gives its id, title, sub_title and
     * a nested inputparameters array of id/title/value options. Only after a parse with Code 200
     * are the checkboxes and the English rows built.
     */
    private void GetExams() {

        ServerConnector serverConnector = new ServerConnector("");
        serverConnector.setIsget(true);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                AppLogger.logD("", "GetExams response " + response);
                try {
                    // Any missing key or malformed JSON throws into the catch. Exams already added
                    // stay in validExamses, but neither view-building call runs.
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");
                    if (code == 200) {
                        JSONObject payload = jsonObject.getJSONObject("Payload");
                        JSONArray exams = payload.getJSONArray("exams");

                        // Each exam is added to validExamses, so a second call would append
                        // duplicates; init() makes this call only once.
                        for (int i = 0; i < exams.length(); i++) {
                            String id = exams.getJSONObject(i).getString("id");
                            String title = exams.getJSONObject(i).getString("title");
                            String sub_title = exams.getJSONObject(i).getString("sub_title");
                            JSONArray inputparams = exams.getJSONObject(i).getJSONArray("inputparameters");
                            ArrayList<ValidExams> validExamses1 = new ArrayList<>();
                            for (int j = 0; j < inputparams.length(); j++) {
                                String id1 = inputparams.getJSONObject(j).getString("id");
                                String title1 = inputparams.getJSONObject(j).getString("title");
                                String value = inputparams.getJSONObject(j).getString("value");
                                ValidExams validExams2 = new ValidExams();
                                validExams2.setId(id1);
                                validExams2.setName(title1);
                                validExams2.setValue(value);
                                validExamses1.add(validExams2);
                            }
                            ValidExams validExams = new ValidExams();
                            validExams.setId(id);
                            validExams.setName(title);
                            validExams.setSub_title(sub_title);
                            validExams.setInputparams(validExamses1);
                            validExamses.add(validExams);
                        }
                        // Views are built only now, because both builders read validExamses, and
                        // setEnglishScore also applies the edit-mode selection.
                        setExamdata();
                        setEnglishScore();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        serverConnector.execute(AppUtils.Valid_Exams);

    }

    /**
     * Builds one English row per IELTS option, carrying its id and value as score1, then fills
     * score2 from the TOEFL IBT option at the same index.
     */
    private void setEnglishScore() {
        for (int i = 0; i < validExamses.size(); i++) {
            // Exams are matched by title ignoring case, so only exams named IELTS or TOEFL IBT
            // feed the list.
            if (validExamses.get(i).getName().equalsIgnoreCase("IELTS")) {
                for (int j = 0; j < validExamses.get(i).getInputparams().size(); j++) {
                    EnglishScores englishScores = new EnglishScores();
                    englishScores.setId(validExamses.get(i).getInputparams().get(j).getId());
                    englishScores.setScore1Id(validExamses.get(i).getInputparams().get(j).getId());
                    englishScores.setName(validExamses.get(i).getInputparams().get(j).getName());
                    englishScores.setScore1(validExamses.get(i).getInputparams().get(j).getValue());

                    englishScoresarray.add(englishScores);
                }
            } else if (validExamses.get(i).getName().equalsIgnoreCase("TOEFL IBT")) {
                for (int j = 0; j < validExamses.get(i).getInputparams().size(); j++) {
                    // Relies on the IELTS rows already existing at index j, so IELTS must come
                    // first in the response and have at least as many options as TOEFL IBT, or
                    // get(j) throws into GetExams' catch.
                    englishScoresarray.get(j).setScore2(validExamses.get(i).getInputparams().get(j).getValue());
                    englishScoresarray.get(j).setScore2Id(validExamses.get(i).getInputparams().get(j).getId());
                }
            }
        }
        // The edit selection can only be applied once the rows exist, which is why it runs here
        // and not in setPreviousData.
        if (isEdit)
            setEditEnglishScore();
        englishScoreAdapter.notifyDataSetChanged();
        // Sizes the ListView to its rows, since it sits inside a ScrollView.
        AppUtils.setListViewHeightBasedOnChildren(englishexam);
    }

    /**
     * Marks the row whose IELTS and TOEFL ids both equal the saved ones and records its index.
     * With no match selectedenglishpos stays -1, and validate() then asks for a pick.
     */
    public void setEditEnglishScore() {
        try {
            for (int i = 0; i < englishScoresarray.size(); i++) {
                EnglishScores temp = englishScoresarray.get(i);
                // A null id from a row without a TOEFL partner throws here and ends the loop
                // through the catch.
                if (temp.getScore1Id().equalsIgnoreCase(IELTS_Score) && temp.getScore2Id().equalsIgnoreCase(TOEFL_Score)) {
                    temp.setSelected(true);
                    selectedenglishpos = i;
                    englishScoresarray.set(i, temp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //set examdata

    private void setExamdata() {
        // This may run from the network callback after the fragment has left its context;
        // returning early avoids inflating with a null context.
        if (getContext() == null)
            return;
        // Removes the previous build first, so calling this twice does not stack duplicate exam
        // rows; the map keeps its entries across rebuilds.
        validexamlay.removeAllViews();
        LayoutInflater layoutInflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < validExamses.size(); i++) {
            final ValidExams exam = validExamses.get(i);
            // Each exam gets an inflated row holding its checkbox and a radio group of score
            // options.
            View view = layoutInflater.inflate(R.layout.valid_exam_layout, null);
            final CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
            // The checkbox id is the exam's index in validExamses, and the listener reads it back
            // to find the exam. For example, the third exam gets id 2.
            cb.setId(i);
            final RadioGroup education = (RadioGroup) view.findViewById(R.id.rb);

            // Ticking an exam with score options shows its radio group and puts a "" placeholder,
            // so validate() can tell an exam with no option picked yet. Unticking hides the group
            // and drops the key. Exams without options are GRE, GMAT or SAT, matched by name; they
            // toggle the manual card and flag, and are stored as "input".
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (validExamses.get(buttonView.getId()).getInputparams().size() > 0) {
                        if (isChecked) {
                            education.clearCheck();
                            education.setVisibility(View.VISIBLE);
                            // An entry restored from saved data already holds a score id, so it is
                            // not overwritten with the placeholder.
                            if (valid_exams_score.get(exam.getId()) == null) {
                                valid_exams_score.put(exam.getId(), "");
                            }
                        } else {
                            education.setVisibility(View.GONE);
                            valid_exams_score.remove(exam.getId());
                        }

                    } else {
                        if (validExamses.get(buttonView.getId()).getName().equalsIgnoreCase("gre")) {
                            isGreSelected = isChecked;

                            if (isChecked) {
                                grelay.setVisibility(View.VISIBLE);
                                valid_exams_score.put(validExamses.get(buttonView.getId()).getId(), "input");

                            } else {
                                grelay.setVisibility(View.GONE);
                                // Unticking clears the card's fields, so stale GRE scores are not
                                // saved later.
                                clearGre();

                                valid_exams_score.remove(validExamses.get(buttonView.getId()).getId());
                            }
                        } else if (validExamses.get(buttonView.getId()).getName().equalsIgnoreCase("gmat")) {
                            isGmatSelected = isChecked;
                            if (isChecked) {
                                valid_exams_score.put(validExamses.get(buttonView.getId()).getId(), "input");

                                gmatlay.setVisibility(View.VISIBLE);
                            } else {
                                gmatlay.setVisibility(View.GONE);
                                clearGMat();
                                valid_exams_score.remove(validExamses.get(buttonView.getId()).getId());
                            }
                        } else if (validExamses.get(buttonView.getId()).getName().equalsIgnoreCase("sat")) {
                            isSatSelected = isChecked;
                            if (isChecked) {
                                valid_exams_score.put(validExamses.get(buttonView.getId()).getId(), "input");

                                satlay.setVisibility(View.VISIBLE);
                            } else {
                                satlay.setVisibility(View.GONE);
                                clearSat();
                                valid_exams_score.remove(validExamses.get(buttonView.getId()).getId());
                            }
                        }

                    }


                }
            });
            // The edit-mode check below runs after the listener is attached, so restoring a saved
            // exam also shows its group or card and updates the map.
            cb.setText(validExamses.get(i).getName());
            try {
                // preValidExam holds the exam ids that Parse() read from saved data.
                if (isEdit) {
                    if (preValidExam.contains(exam.getId())) {
                        cb.setChecked(true);
                    }
                    if (exam.getName().contains("gre")) {
                        isGre = true;
                    } else if (exam.getName().contains("gmat")) {
                        isGmat = true;
                    } else if (exam.getName().contains("sat")) {
                        isSat = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int j = 0; j < validExamses.get(i).getInputparams().size(); j++) {
                final ValidExams examvalue = validExamses.get(i).getInputparams().get(j);
                AppCompatRadioButton button = new AppCompatRadioButton(getActivity());
                // The radio id is the option's index in the exam's inputparams, and the group
                // listener reads it back as that index.
                button.setId(j);
                button.setText(examvalue.getName() + " - " + examvalue.getValue());
                try {
                    if (isEdit) {
                        // Options whose ids are in the saved scores are pre-checked before being
                        // added, so the group shows the earlier choice.
                        if (preValidScore.contains(examvalue.getId())) {
                            button.setChecked(true);
                            checked = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppUtils.setbuttoncolor(getActivity(), button);
                education.addView(button);

            }
            // In a new profile the group starts with nothing checked; in edit mode the restored
            // check is kept.
            if (!isEdit)
                education.clearCheck();
            education.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // A cleared group reports -1, which is skipped so the map keeps its ""
                    // placeholder. Otherwise the checked id is the option index: checking id 1
                    // stores the second option's id under the exam's id.
                    if (checkedId != -1)
                        valid_exams_score.put(exam.getId(), exam.getInputparams().get(checkedId).getId());

                    AppLogger.logD("", "valid_exams_score " + valid_exams_score);
                }
            });
            validexamlay.addView(view);
        }
    }

    /**
     * Checks the form in a fixed order and shows a toast and focus for the first failure only.
     * Once every check passes, it saves all answers to preferences. isupdate chooses between
     * pushing an update (save button) and telling the host that step 3 is done (next button).
     */
    private void validate(boolean isupdate) {

        final String greDate = gre_date.getText().toString();
        final String greVerbal = gre_verbal.getText().toString();
        final String greverbalpercen = gre_verbal_percent.getText().toString();
        final String grequantative = gre_quantative.getText().toString();
        final String grequantitativepercent = gre_quantative_percentage.getText().toString();
        final String greanalytical = gre_analytical.getText().toString();
        final String greanalyticalpercent = gre_analytical_percent.getText().toString();
        final String gmatDate = gmat_date.getText().toString();
        final String gmatVerbal = gmat_verbal.getText().toString();
        final String gmatverbalpercent = gmat_verbal_percent.getText().toString();
        final String gmatquantative = gmat_quantative.getText().toString();
        final String gmatquantitativepercent = gmat_quantative_percentm.getText().toString();
        final String gmatanalytical = gmat_analytical.getText().toString();
        final String gmatanalyticalpercent = gmat_analytical_percentage.getText().toString();
        final String gmattotalscore = gmat_total_score.getText().toString();
        final String gmattotalscorepercent = gmat_total_score_percentage.getText().toString();
        final String satDate = sat_date.getText().toString();
        final String satRawscore = sat_rawscore.getText().toString();
        final String satMathscore = sat_mathscore.getText().toString();
        final String satReadingscore = sat_readingscore.getText().toString();
        final String satWritingscore = sat_writingscore.getText().toString();
        final String satLanguagescore = sat_languagescore.getText().toString();

        // Starts at 1 and drops to 0 if any ticked exam still holds the "" placeholder. For
        // example, {examA: "", examB: "input"} gives 0 and the toast "Select your exam score".
        int valid_exams_score_entered_count = 1;
        Iterator myVeryOwnIterator = valid_exams_score.keySet().iterator();
        while (myVeryOwnIterator.hasNext()) {
            String key = (String) myVeryOwnIterator.next();
            String value = (String) valid_exams_score.get(key);
            if (value.equals("")) {
                valid_exams_score_entered_count = 0;
            }
        }


        if (examstatus.equals("")) {
            AppUtils.toast(getActivity(), "Do you have any exam score mention above");
            AppUtils.requestFocus(educationradio);
        } else if (valid_scores && valid_exams_score.size() == 0) {
            AppUtils.toast(getActivity(), "Select your exam and score");
            AppUtils.requestFocus(validexamlay);
        } else if (valid_scores && valid_exams_score_entered_count == 0) {
            AppUtils.toast(getActivity(), "Select your exam score");
            AppUtils.requestFocus(validexamlay);
        }
        //gre validate
        else if (isGreSelected && greDate.isEmpty() && valid_scores) {
            // The GRE checks run only while the GRE card is on and "have scores" is chosen. parseD
            // turns text it cannot parse into 0.0, which the lower bounds catch: verbal and
            // quantitative must be within 130 to 170, so 125 fails, and each percentage must be
            // within 1 to 100.
            AppUtils.toast(getActivity(), "Enter GRE exam Date");
            AppUtils.requestFocus(rl_gre_date);
        } else if (isGreSelected && greVerbal.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GRE verbal score");
            AppUtils.requestFocus(gre_verbal);
        } else if (isGreSelected && parseD(greVerbal) < 130.0 && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE verbal score");
            AppUtils.requestFocus(gre_verbal);
        } else if (isGreSelected && parseD(greVerbal) > 170 && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE verbal score");
            AppUtils.requestFocus(gre_verbal);
        } else if (isGreSelected && greverbalpercen.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GRE verbal score percentage");
            AppUtils.requestFocus(gre_verbal_percent);
        } else if (isGreSelected && (parseD(greverbalpercen) < 1.0 || parseD(greverbalpercen) > 100.0) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE Verbal percentage");
            AppUtils.requestFocus(gre_verbal_percent);
        } else if (isGreSelected && grequantative.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GRE Quantitative Score");
            AppUtils.requestFocus(gre_quantative);
        } else if (isGreSelected && parseD(grequantative) < 130.0 && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE Quantitative Score");
            AppUtils.requestFocus(gre_quantative);
        } else if (isGreSelected && parseD(grequantative) > 170.0 && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE Quantitative Score");
            AppUtils.requestFocus(gre_quantative);
        } else if (isGreSelected && grequantitativepercent.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GRE Quantitative Score percentage");
            AppUtils.requestFocus(gre_quantative_percentage);
        } else if (isGreSelected && (parseD(grequantitativepercent) < 1.0 || parseD(grequantitativepercent) > 100.0) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE Quantitative Score percentage");
            AppUtils.requestFocus(gre_quantative_percentage);
        } else if (isGreSelected && greanalytical.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GRE analytical score");
            AppUtils.requestFocus(gre_analytical);
        } else if (isGreSelected && (parseD(greanalytical) < 0.001 || parseD(greanalytical) > 6.0) && valid_scores) {
            // Analytical must be above 0.001 and at most 6.0, so 0 fails and 0.5 passes.
            AppUtils.toast(getActivity(), "Enter valid GRE analytical score");
            AppUtils.requestFocus(gre_analytical);
        } else if (isGreSelected && greanalyticalpercent.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GRE analytical percentage");
            AppUtils.requestFocus(gre_analytical_percent);
        } else if (isGreSelected && (parseD(greanalyticalpercent) < 1.0 || parseD(greanalyticalpercent) > 100.0) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE analytical percentage");
            AppUtils.requestFocus(gre_analytical_percent);
        }
        //gmat validate
        else if (isGmatSelected && gmatDate.isEmpty() && valid_scores) {
            // GMAT verbal and quantitative must be within 6 to 51, analytical above 0.001 and at
            // most 6, and each percentage within 1 to 100. The total score only needs to be at
            // least 1.
            AppUtils.toast(getActivity(), "Enter GMAT exam Date");
            AppUtils.requestFocus(rl_gmat_date);
        } else if (isGmatSelected && gmatVerbal.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT verbal score");
            AppUtils.requestFocus(gmat_verbal);
        } else if (isGmatSelected && (parseD(gmatVerbal) < 6.0) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Verbal score");
            AppUtils.requestFocus(gmat_verbal);
        } else if (isGmatSelected && (parseD(gmatVerbal) > 51.0) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Verbal score");
            AppUtils.requestFocus(gmat_verbal);
        } else if (isGmatSelected && gmatverbalpercent.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT Verbal percentage");
            AppUtils.requestFocus(gmat_verbal_percent);
        } else if (isGmatSelected && (parseD(gmatverbalpercent) < 1.0 || parseD(gmatverbalpercent) > 100.0) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Verbal percentage");
            AppUtils.requestFocus(gmat_verbal_percent);
        } else if (isGmatSelected && gmatquantative.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT Quantitative score");
            AppUtils.requestFocus(gmat_quantative);
        } else if (isGmatSelected && parseD(gmatquantative) < 6 && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Quantitative score");
            AppUtils.requestFocus(gmat_quantative);
        } else if (isGmatSelected && parseD(gmatquantative) > 51.0 && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Quantitative score");
            AppUtils.requestFocus(gmat_quantative);
        } else if (isGmatSelected && gmatquantitativepercent.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT Quantitative percentage");
            AppUtils.requestFocus(gmat_quantative_percentm);
        } else if (isGmatSelected && (parseD(gmatquantitativepercent) < 1.0 || parseD(gmatquantitativepercent) > 100.0) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Quantitative percentage");
            AppUtils.requestFocus(gmat_quantative_percentm);
        } else if (isGmatSelected && gmatanalytical.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT analytical score");
            AppUtils.requestFocus(gmat_analytical);
        } else if (isGmatSelected && (parseD(gmatanalytical) < 0.001 || parseD(gmatanalytical) > 6.0) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT analytical score");
            AppUtils.requestFocus(gmat_analytical);
        } else if (isGmatSelected && gmatanalyticalpercent.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT analytical percentage");
            AppUtils.requestFocus(gmat_analytical_percentage);
        } else if (isGmatSelected && (parseD(gmatanalyticalpercent) < 1.0 || parseD(gmatanalyticalpercent) > 100.0) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT analytical percentage");
            AppUtils.requestFocus(gmat_analytical_percentage);
        } else if (isGmatSelected && gmattotalscore.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT Total score");
            AppUtils.requestFocus(gmat_total_score);
        } else if (isGmatSelected && (parseD(gmattotalscore) < 1.0) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Total score");
            AppUtils.requestFocus(gmat_total_score);
        } else if (isGmatSelected && gmattotalscorepercent.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT Total percentage");
            AppUtils.requestFocus(gmat_total_score_percentage);
        } else if (isGmatSelected && (parseD(gmattotalscorepercent) < 1.0 || parseD(gmattotalscorepercent) > 100.0) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Total percentage");
            AppUtils.requestFocus(gmat_total_score_percentage);
        }
        //sat validate
        else if (isSatSelected && satDate.isEmpty() && valid_scores) {
            // Each SAT score has a lower bound of 1 and no upper bound; the date is only checked
            // for being empty.
            AppUtils.toast(getActivity(), "Enter SAT exam date");
            AppUtils.requestFocus(rl_sat_date);
        } else if (isSatSelected && satRawscore.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter SAT Raw score");
            AppUtils.requestFocus(sat_rawscore);
        } else if (isSatSelected && (parseD(satRawscore) < 1.0) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid SAT Raw score");
            AppUtils.requestFocus(rl_sat_date);
        } else if (isSatSelected && satMathscore.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter SAT Math score");
            AppUtils.requestFocus(sat_mathscore);
        } else if (isSatSelected && (parseD(satMathscore) < 1.0) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid SAT Math score");
            AppUtils.requestFocus(sat_mathscore);
        } else if (isSatSelected && satReadingscore.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter SAT Reading score");
            AppUtils.requestFocus(sat_readingscore);
        } else if (isSatSelected && (parseD(satReadingscore) < 1.0) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid SAT Reading score");
            AppUtils.requestFocus(sat_readingscore);
        } else if (isSatSelected && satWritingscore.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter SAT Writing score");
            AppUtils.requestFocus(sat_writingscore);
        } else if (isSatSelected && (parseD(satWritingscore) < 1.0) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid SAT Writing score");
            AppUtils.requestFocus(sat_writingscore);
        } else if (isSatSelected && satLanguagescore.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter SAT Language score");
            AppUtils.requestFocus(sat_languagescore);
        } else if (isSatSelected && (parseD(satLanguagescore) < 1.0) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid SAT Language score");
            AppUtils.requestFocus(sat_languagescore);
        } else if (!valid_scores && selectedenglishpos == -1) {
            // On the "don't have" path the only requirement is an English row; without one nothing
            // is saved.
            AppUtils.toast(getActivity(), "Select your english proficiency score");
            AppUtils.requestFocus(englishscorelay);
        } else {

            try {


                // GRE, GMAT and SAT field texts are always saved, even when empty or when that
                // exam is not ticked, so ParseScore finds all three blocks when it restores them.
                JSONObject jsonObjectscores = new JSONObject();
                //gre
                JSONObject jsonObjectgre = new JSONObject();
                jsonObjectgre.accumulate("str_gre_date", greDate);
                jsonObjectgre.accumulate("str_gre_verbal", greVerbal);
                jsonObjectgre.accumulate("str_gre_verbal_percent", greverbalpercen);
                jsonObjectgre.accumulate("str_gre_quantative", grequantative);
                jsonObjectgre.accumulate("str_gre_quantative_percentage", grequantitativepercent);
                jsonObjectgre.accumulate("str_gre_analytical", greanalytical);
                jsonObjectgre.accumulate("str_gre_analytical_percent", greanalyticalpercent);
                jsonObjectscores.accumulate("gre", jsonObjectgre);
                //gmat
                JSONObject jsonObjectgmat = new JSONObject();
                jsonObjectgmat.accumulate("str_gmat_date", gmatDate);
                jsonObjectgmat.accumulate("str_gmat_verbal", gmatVerbal);
                jsonObjectgmat.accumulate("str_gmat_verbal_percent", gmatverbalpercent);
                jsonObjectgmat.accumulate("str_gmat_quantative", gmatquantative);
                jsonObjectgmat.accumulate("str_gmat_quantative_percentm", gmatquantitativepercent);
                jsonObjectgmat.accumulate("str_gmat_analytical", gmatanalytical);
                jsonObjectgmat.accumulate("str_gmat_analytical_percentage", gmatanalyticalpercent);
                jsonObjectgmat.accumulate("str_gmat_total_score", gmattotalscore);
                jsonObjectgmat.accumulate("str_gmat_total_score_percentage", gmattotalscorepercent);
                jsonObjectscores.accumulate("gmat", jsonObjectgmat);
                //sat
                JSONObject jsonObjectsat = new JSONObject();
                jsonObjectsat.accumulate("str_sat_date", satDate);
                jsonObjectsat.accumulate("str_sat_rawscore", satRawscore);
                jsonObjectsat.accumulate("str_sat_mathscore", satMathscore);
                jsonObjectsat.accumulate("str_sat_readingscore", satReadingscore);
                jsonObjectsat.accumulate("str_sat_writingscore", satWritingscore);
                jsonObjectsat.accumulate("str_sat_languagescore", satLanguagescore);
                jsonObjectscores.accumulate("sat", jsonObjectsat);

                //qualified_exams
                JSONArray qualified_exams = new JSONArray();
                JSONArray qualified_exam_scores = new JSONArray();
                // On the "don't have" path any exam picks left over are dropped, so empty
                // qualified lists are saved.
                if (!valid_scores)
                    valid_exams_score.clear();
                Iterator myVeryOwnIterator2 = valid_exams_score.keySet().iterator();
                while (myVeryOwnIterator2.hasNext()) {
                    String key = (String) myVeryOwnIterator2.next();
                    String value = (String) valid_exams_score.get(key);

                    JSONObject object = new JSONObject();
                    // Each entry, whether its value is a score id or the marker "input", becomes
                    // an exam_id/score_id object, and its key is added to qualified_exams.
                    if (!value.equals("input")) {

                        object.accumulate("exam_id", key);
                        object.accumulate("score_id", value);
                        qualified_exam_scores.put(object);
                        qualified_exams.put(key);
                    }
                    else{
                        object.accumulate("exam_id", key);
                        object.accumulate("score_id", value);
                        qualified_exam_scores.put(object);
                        qualified_exams.put(key);

                    }

                }
                if (!valid_scores) {
                    JSONObject english_exam_levels = new JSONObject();
                    // selectedenglishpos was checked to be at least 0 above, so this lookup has a
                    // valid row.
                    english_exam_levels.accumulate("IELTS", englishScoresarray.get(selectedenglishpos).getScore1Id());
                    english_exam_levels.accumulate("TOEFLIBT", englishScoresarray.get(selectedenglishpos).getScore2Id());
                    MiniProfilePrefence.setenglish_exam_leveles(getActivity(), english_exam_levels.toString());
                }
                // Saves the JSON strings that setPreviousData() later reads back: the qualified
                // exams, the exam-score pairs and the three manual score blocks.
                MiniProfilePrefence.setqualified_exams(getActivity(), qualified_exams.toString());
                MiniProfilePrefence.setqualified_exam_scores(getActivity(), qualified_exam_scores.toString());
                MiniProfilePrefence.setScores(getActivity(), jsonObjectscores.toString());

                // The map is saved as well, and the valid_scores flag as the string "true" or
                // "false", which setPreviousData() compares ignoring case.
                MiniProfilePrefence.saveMap(getActivity(), valid_exams_score);
                MiniProfilePrefence.setvalid_scores(getActivity(), String.valueOf(valid_scores));

                // Save sends the update directly, while next hands control back to the host with
                // step number 3.
                if (isupdate)
                    new UpdateMiniProfile(getActivity()).update();
                else
                    if (listner != null)
                        listner.onChange(3);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons run the same validation; only the finishing action differs.
        switch (v.getId()) {
            case R.id.next:
                validate(false);
                break;
            case R.id.save_rl:
                validate(true);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only a non-empty change clears the error marks; clearing a field leaves the existing
        // marks in place.
        int length = s.toString().length();
        if (length > 0)
            deselectall();
    }

    /**
     * Removes the error mark from every GRE, GMAT and SAT field at once, not just the one edited.
     */
    private void deselectall() {
        gre_date.setError(null);
        gre_verbal.setError(null);
        gre_verbal_percent.setError(null);
        gre_quantative.setError(null);
        gre_quantative_percentage.setError(null);
        gre_analytical.setError(null);
        gre_analytical_percent.setError(null);
        gmat_date.setError(null);
        gmat_verbal.setError(null);
        gmat_verbal_percent.setError(null);
        gmat_quantative.setError(null);
        gmat_quantative_percentm.setError(null);
        gmat_analytical.setError(null);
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

    //set the previous Data

    private String IELTS_Score = "", TOEFL_Score = "";
    private boolean checked = false;
    private boolean isGre = false, isGmat = false, isSat = false;
    private ArrayList<String> preValidExam = new ArrayList<>(), preValidScore = new ArrayList<>();

    /**
     * Restores saved answers in edit mode: exam-score pairs, then English ids, then the manual
     * field texts, and finally the radio choice. The ids kept here are applied to the dynamic
     * checkboxes and English rows only once the exam download arrives.
     */
    public void setPreviousData() {
        String qualified_exam_scores = MiniProfilePrefence.getqualified_exam_scores(getActivity());
        // The map this loads is not kept here; valid_exams_score is refilled by Parse() from the
        // saved exam-score pairs.
        MiniProfilePrefence.loadMap(getActivity());
        String english_exam_level = MiniProfilePrefence.getenglish_exam_level(getActivity());

        String valid_scores = MiniProfilePrefence.getvalid_scores(getActivity());
        String scores = MiniProfilePrefence.getScores(getActivity());

        // Fills preValidExam, preValidScore and valid_exams_score, which setExamdata() uses to
        // pre-check exams and options.
        Parse(qualified_exam_scores);
        ParseEnglishScore(english_exam_level);

        ParseScore(scores);

        // Checking a radio button fires the group listener, which sets the layouts and, for
        // "have", rebuilds the exam rows; for "don't" it also clears the fixed exam checkboxes.
        if (valid_scores.equalsIgnoreCase("true")) {
            this.valid_scores = true;
            radiohave.setChecked(true);
            englishscorelay.setVisibility(View.GONE);
        } else {
            this.valid_scores = false;
            radiodont.setChecked(true);
            englishscorelay.setVisibility(View.VISIBLE);

        }
        // Marks the question as answered, so validate() does not ask for the choice again.
        examstatus="selected";

    }

    /**
     * Reads the saved IELTS and TOEFL option ids; on bad or missing JSON they keep their previous
     * values and no English row is pre-selected.
     */
    public void ParseEnglishScore(String english_exam_level) {

        try {
            JSONObject jsonObject = new JSONObject(english_exam_level);
            IELTS_Score = jsonObject.getString("IELTS");
            TOEFL_Score = jsonObject.getString("TOEFLIBT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each saved exam_id/score_id pair is recorded for pre-checking and put back into the map. A
     * failure part way keeps the pairs read so far.
     */
    public void Parse(String qualifiedexamscore) {
        try {
            JSONArray jsonArray = new JSONArray(qualifiedexamscore);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                preValidExam.add(jsonObject.getString("exam_id"));
                preValidScore.add(jsonObject.getString("score_id"));
                // GRE, GMAT and SAT entries come back with the value "input", matching what their
                // checkbox listener stores.
                valid_exams_score.put(jsonObject.getString("exam_id"), jsonObject.getString("score_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each saved exam block into its fields, then blanks zero placeholders such as "0",
     * "0.0", "0.00" and the date "0000-00-00", so the user sees empty fields rather than zeros.
     */
    public void ParseScore(String scores) {
        try {
            JSONObject jsonObject = new JSONObject(scores);
            // A missing block is skipped, but a block missing one of its keys throws and leaves
            // any later blocks unfilled.
            if (jsonObject.has("gre")) {
                JSONObject jsonObjectgre = jsonObject.getJSONObject("gre");

                gre_date.setText(jsonObjectgre.getString("str_gre_date"));
                gre_verbal.setText(jsonObjectgre.getString("str_gre_verbal"));
                gre_verbal_percent.setText(jsonObjectgre.getString("str_gre_verbal_percent"));
                gre_quantative.setText(jsonObjectgre.getString("str_gre_quantative"));
                gre_quantative_percentage.setText(jsonObjectgre.getString("str_gre_quantative_percentage"));
                gre_analytical.setText(jsonObjectgre.getString("str_gre_analytical"));
                gre_analytical_percent.setText(jsonObjectgre.getString("str_gre_analytical_percent"));

                // The zero checks run on the text just set, so a stored "0.00" verbal score ends
                // up as an empty field.
                if (gre_date.getText().toString().equalsIgnoreCase("0000-00-00"))
                    gre_date.setText("");
                if (gre_verbal.getText().toString().equalsIgnoreCase("0") ||
                        gre_verbal.getText().toString().equalsIgnoreCase("0.0") || gre_verbal.getText().toString().equalsIgnoreCase("0.00")) {
                    gre_verbal.setText("");
                }

                if (gre_verbal_percent.getText().toString().equalsIgnoreCase("0.0") ||
                        gre_verbal_percent.getText().toString().equalsIgnoreCase("0")
                        || gre_verbal_percent.getText().toString().equalsIgnoreCase("0.00"))
                    gre_verbal_percent.setText("");

                if (gre_quantative.getText().toString().equalsIgnoreCase("0")
                        || gre_quantative.getText().toString().equalsIgnoreCase("0.0") || gre_quantative.getText().toString().equalsIgnoreCase("0.00"))
                    gre_quantative.setText("");

                if (gre_quantative_percentage.getText().toString().equalsIgnoreCase("0.0") ||
                        gre_quantative_percentage.getText().toString().equalsIgnoreCase("0")
                        || gre_quantative_percentage.getText().toString().equalsIgnoreCase("0.00"))
                    gre_quantative_percentage.setText("");

                if (gre_analytical.getText().toString().equalsIgnoreCase("0") ||
                        gre_analytical.getText().toString().equalsIgnoreCase("0.0") || gre_analytical.getText().toString().equalsIgnoreCase("0.00"))
                    gre_analytical.setText("");

                if (gre_analytical_percent.getText().toString().equalsIgnoreCase("0.0") ||
                        gre_analytical_percent.getText().toString().equalsIgnoreCase("0.00") || gre_analytical_percent.getText().toString().equalsIgnoreCase("0"))
                    gre_analytical_percent.setText("");
            }

            // Same restore-then-blank pattern for the nine GMAT fields.
            if (jsonObject.has("gmat")) {
                JSONObject jsonObjectgmat = jsonObject.getJSONObject("gmat");
                //   gmat
                gmat_date.setText(jsonObjectgmat.getString("str_gmat_date"));
                gmat_verbal.setText(jsonObjectgmat.getString("str_gmat_verbal"));
                gmat_verbal_percent.setText(jsonObjectgmat.getString("str_gmat_verbal_percent"));
                gmat_quantative.setText(jsonObjectgmat.getString("str_gmat_quantative"));
                gmat_quantative_percentm.setText(jsonObjectgmat.getString("str_gmat_quantative_percentm"));
                gmat_analytical.setText(jsonObjectgmat.getString("str_gmat_analytical"));
                gmat_analytical_percentage.setText(jsonObjectgmat.getString("str_gmat_analytical_percentage"));
                gmat_total_score.setText(jsonObjectgmat.getString("str_gmat_total_score"));
                gmat_total_score_percentage.setText(jsonObjectgmat.getString("str_gmat_total_score_percentage"));
                if (gmat_date.getText().toString().equalsIgnoreCase("0000-00-00"))
                    gmat_date.setText("");
                if (gmat_verbal.getText().toString().equalsIgnoreCase("0") || gmat_verbal.getText().toString().equalsIgnoreCase("0.0")
                        || gmat_verbal.getText().toString().equalsIgnoreCase("0.00"))
                    gmat_verbal.setText("");

                if (gmat_verbal_percent.getText().toString().equalsIgnoreCase("0.0") ||
                        gmat_verbal_percent.getText().toString().equalsIgnoreCase("0.00") || gmat_verbal_percent.getText().toString().equalsIgnoreCase("0"))
                    gmat_verbal_percent.setText("");

                if (gmat_quantative.getText().toString().equalsIgnoreCase("0") || gmat_quantative.getText().toString().equalsIgnoreCase("0.00")
                        || gmat_quantative.getText().toString().equalsIgnoreCase("0.0"))
                    gmat_quantative.setText("");

                if (gmat_quantative_percentm.getText().toString().equalsIgnoreCase("0.0") || gmat_quantative_percentm.getText().toString().equalsIgnoreCase("0.00"))
                    gmat_quantative_percentm.setText("");

                if (gmat_analytical.getText().toString().equalsIgnoreCase("0") || gmat_analytical.getText().toString().equalsIgnoreCase("0.0") ||
                        gmat_analytical.getText().toString().equalsIgnoreCase("0.00"))
                    gmat_analytical.setText("");

                if (gmat_analytical_percentage.getText().toString().equalsIgnoreCase("0.0") ||
                        gmat_analytical_percentage.getText().toString().equalsIgnoreCase("0.00") ||
                        gmat_analytical_percentage.getText().toString().equalsIgnoreCase("0"))
                    gmat_analytical_percentage.setText("");
            }

            // Same pattern for the six SAT fields.
            if (jsonObject.has("sat")) {
                JSONObject jsonObjectsat = jsonObject.getJSONObject("sat");
                //    sat
                sat_date.setText(jsonObjectsat.getString("str_sat_date"));
                sat_rawscore.setText(jsonObjectsat.getString("str_sat_rawscore"));
                sat_mathscore.setText(jsonObjectsat.getString("str_sat_mathscore"));
                sat_readingscore.setText(jsonObjectsat.getString("str_sat_readingscore"));
                sat_languagescore.setText(jsonObjectsat.getString("str_sat_languagescore"));
                sat_writingscore.setText(jsonObjectsat.getString("str_sat_writingscore"));

                if (sat_date.getText().toString().equalsIgnoreCase("0000-00-00"))
                    sat_date.setText("");
                if (sat_rawscore.getText().toString().equalsIgnoreCase("0.0") ||
                        sat_rawscore.getText().toString().equalsIgnoreCase("0.00") || sat_rawscore.getText().toString().equalsIgnoreCase("0"))
                    sat_rawscore.setText("");

                if (sat_mathscore.getText().toString().equalsIgnoreCase("0.0") ||
                        sat_mathscore.getText().toString().equalsIgnoreCase("0.00") || sat_mathscore.getText().toString().equalsIgnoreCase("0"))
                    sat_mathscore.setText("");

                if (sat_readingscore.getText().toString().equalsIgnoreCase("0.0") ||
                        sat_readingscore.getText().toString().equalsIgnoreCase("0.00") || sat_readingscore.getText().toString().equalsIgnoreCase("0"))
                    sat_readingscore.setText("");

                if (sat_languagescore.getText().toString().equalsIgnoreCase("0.0") ||
                        sat_languagescore.getText().toString().equalsIgnoreCase("0.00") || sat_languagescore.getText().toString().equalsIgnoreCase("0"))
                    sat_languagescore.setText("");

                if (sat_writingscore.getText().toString().equalsIgnoreCase("0.0") ||
                        sat_writingscore.getText().toString().equalsIgnoreCase("0.00") || sat_writingscore.getText().toString().equalsIgnoreCase("0"))
                    sat_writingscore.setText("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Lenient number parse used by every range check: empty or non-numeric text, and a null
     * string, give 0.0 rather than an exception, so such input fails any lower bound above 0.
     */
    public double parseD(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {

        }
        // Reached only when parsing threw.
        return 0.0;
    }
    //clear

    public void clearGre() {
        // Empties every GRE field when its exam checkbox is unticked, so the empty texts are what
        // gets saved.
        gre_date.setText("");
        gre_verbal.setText("");
        gre_verbal_percent.setText("");
        gre_quantative.setText("");
        gre_quantative_percentage.setText("");
        gre_analytical.setText("");
        gre_analytical_percent.setText("");
    }

    public void clearGMat() {
        // Empties every GMAT field when its exam checkbox is unticked.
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

    public void clearSat() {
        // Empties every SAT field when its exam checkbox is unticked.
        sat_date.setText("");
        sat_rawscore.setText("");
        sat_mathscore.setText("");
        sat_readingscore.setText("");
        sat_languagescore.setText("");
        sat_writingscore.setText("");
    }
}
