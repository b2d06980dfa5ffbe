/*
 * Builds a screen of yes/no background questions. The questions come from a JSON string cached in
 * preferences or, when that string is empty and the device is online, from a server request. One
 * row is inflated per question into a container. Each row's radio group writes 1 for yes or 0 for
 * no into answersHashmap, keyed by question id, and a yes on a question of type "1" reveals that
 * row's passport fields. Once the rows exist, the country dropdown is wired up, and earlier
 * answers, passport data, extra details and the profile photo are restored. The Next button hands
 * control back to the host through GPListener.
 */
package com.cydadex.Fragments.gf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydadex.Activities.GlobalApplicationActivity;
import com.cydadex.Activities.ga.GPActivity;
import com.cydadex.Fragments.GlobalProfileStepthree;
import com.cydadex.Listners.GPListener;
import com.cydadex.Models.Country;
import com.cydadex.Models.GblPersonalInfo;
import com.cydadex.Models.QuestionsModel;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.CountryManager;
import com.cydadex.db.GblProfileManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so init can register this fragment on both the Next and browse
 * views.
 */
public class GPSThreeFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = GlobalProfileStepthree.class.getSimpleName();
    LinearLayout bgquestions;
    RelativeLayout next;
    ProgressBar progress_bar;
    private CircleImageView profile_image;
    private Context activity;
    private List<Country> countries;
    TextView tv_ninthQuestion;
    private Country selectedCountry;
    private View viewQues;
    /**
     * Maps each row index, matching its position in questionsarray, to that row's RadioGroup.
     * setPreviousData uses it to re-check restored answers, including the last row, whose group is
     * never added to the screen.
     */
    private HashMap<Integer, RadioGroup> rgQuesList = new HashMap<>();
    AutoCompleteTextView etCountry;
    EditText etPassportNumber;
    private EditText etMoreDetails;
    /**
     * Answers read from the database in init, keyed by question id. They are kept apart from
     * answersHashmap because setQuestions overwrites the live map with defaults before
     * setPreviousData replays these.
     */
    private HashMap<String, Integer> savedAnswersHashmap;
    private static int LOAD_CAMERA_RESULTS = 11;
    private static int RESULT_LOAD_IMAGE = 1;
    ArrayList<QuestionsModel> questionsarray = new ArrayList<>();
    /**
     * Live answers keyed by question id: 1 for yes, 0 for no, and 3 as the starting value set in
     * setQuestions, which no radio choice writes.
     */
    HashMap<String, Integer> answersHashmap = new HashMap<>();
    private String picturePath;
    String imagefilepath = "";
    /**
     * Becomes true when yes is chosen on a type "1" question and false on no; the no branch also
     * clears the passport number and country.
     */
    boolean isvalidpassport = false;
    GPListener gpListener;
    TextView filenametxt;
    private Uri fileUri;
    LinearLayout mainlay;
    RelativeLayout browselay;
    GlobalApplicationActivity.onChange listner;

    private final int REQUEST_PERMISSION_SETTING = 12;
    private final int MULTIPLE_PERMISSIONS = 13;

    private String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    private String mCurrentPhotoPath;

    public GPSThreeFragment() {

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof android.app.Activity) {
            this.activity = (Activity) activity;
        }
        if (activity instanceof GPListener) {
            gpListener = (GPActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gpsthree, container, false);
        init(view);
        return view;
    }

    /**
     * Binds views, then seeds answersHashmap with saved answers before picking a question source.
     * It uses the cached JSON in preferences if non-empty, else a server fetch when online, else
     * only a toast, which leaves the question list empty.
     */
    public void init(View view) {
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        next = (RelativeLayout) view.findViewById(R.id.next);
        next.setOnClickListener(this);
        mainlay = (LinearLayout) view.findViewById(R.id.mainlay);
        browselay = (RelativeLayout) view.findViewById(R.id.browselay);
        browselay.setOnClickListener(this);
        bgquestions = (LinearLayout) view.findViewById(R.id.bgquestions);
        filenametxt = (TextView) view.findViewById(R.id.filenametxt);
        tv_ninthQuestion = (TextView) view.findViewById(R.id.tv_ninthQuestion);
        etMoreDetails = (EditText) view.findViewById(R.id.et_more_detailes);
        profile_image = (CircleImageView) view.findViewById(R.id.profile_image);
        savedAnswersHashmap = GblProfileManager.getQuestionoirResponse(AppPreferences.getID(activity));
        if (savedAnswersHashmap != null) {
            answersHashmap.putAll(savedAnswersHashmap);
        }
        questionsarray.clear();
        if (!AppPreferences.getQuestionoir(activity).isEmpty()) {
            getQuestionsLocal();
        } else {
            if (AppUtils.isConnectingToInternet(getActivity())) {
                getQuestionsFromServer();
            } else {
                AppUtils.toast(getActivity(), "no internet connection");
            }
        }
    }

    /**
     * Parses the cached string as a JSON array of objects with id, question_title and
     * question_type. It runs synchronously, so the progress bar is shown and hidden within the
     * same call. On a JSONException the rows, country list and restored data are skipped, but the
     * main layout is still shown.
     */
    private void getQuestionsLocal() {
        mainlay.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        String response = AppPreferences.getQuestionoir(activity);
        try {
            JSONArray questionsArray = new JSONArray(response);
            for (int i = 0; i < questionsArray.length(); i++) {
                String id = questionsArray.getJSONObject(i).getString("id");
                String question_title = questionsArray.getJSONObject(i).getString("question_title");
                String question_type = questionsArray.getJSONObject(i).getString("question_type");

                QuestionsModel questionsModel = new QuestionsModel();
                questionsModel.setId(id);
                questionsModel.setQuestion_title(question_title);
                questionsModel.setQuestion_type(question_type);
                questionsarray.add(questionsModel);
            }
            setQuestions();
            setupCountriesForSelection();
            setPreviousData();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        progress_bar.setVisibility(View.GONE);
        mainlay.setVisibility(View.VISIBLE);
    }

    /**
     * Passes AppUtils.Backgroundquestion to a ServerConnector with setIsget(true). The callback
     * expects an object with an integer "Code" and a "Payload" holding a "background_questions"
     * array, and builds rows only when Code is 200. The progress bar is hidden before parsing, so
     * any other code or a parse failure leaves an empty question area visible.
     */
    private void getQuestionsFromServer() {
        mainlay.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);

        ServerConnector dow = new ServerConnector("");
        dow.setIsget(true);
        dow.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String response) {
                try {
                    progress_bar.setVisibility(View.GONE);
                    mainlay.setVisibility(View.VISIBLE);

                    AppLogger.logD("", "GetBudgets response " + response);
                    JSONObject resp_root = new JSONObject(response);
                    int code = resp_root.getInt("Code");

                    if (code == 200) {
                        JSONObject resp = resp_root.getJSONObject("Payload");
                        JSONArray backgrounfQuesArray = resp.getJSONArray("background_questions");

                        for (int i = 0; i < backgrounfQuesArray.length(); i++) {
                            String id = backgrounfQuesArray.getJSONObject(i).getString("id");
                            String question_title = backgrounfQuesArray.getJSONObject(i).getString("question_title");
                            String question_type = backgrounfQuesArray.getJSONObject(i).getString("question_type");

                            QuestionsModel questionsModel = new QuestionsModel();
                            questionsModel.setId(id);
                            questionsModel.setQuestion_title(question_title);
                            questionsModel.setQuestion_type(question_type);
                            questionsarray.add(questionsModel);
                        }
                        setQuestions();
                        setupCountriesForSelection();
                        setPreviousData();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        String[] pairs = {AppUtils.Backgroundquestion};
        dow.execute(pairs);
    }

    /**
     * Rebuilds the question rows from questionsarray. It must run before
     * setupCountriesForSelection and setPreviousData, which use the etCountry and rgQuesList that
     * it fills.
     */
    private void setQuestions() {
        bgquestions.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int quesCount = questionsarray.size();

        for (int i = 0; i < quesCount; i++) {
            viewQues = inflater.inflate(R.layout.background_question_item_row_new, null);

            viewQues.setTag("bgQuestionItem" + i);

            LinearLayout passportlay = viewQues.findViewById(R.id.passportlay);
            passportlay.setVisibility(View.GONE);

            // Only the first row's passport number and country fields are kept and tagged "p0" and
            // "c0". Every later row reuses those same two fields in its listeners, and
            // setPreviousData looks them up by these tags.
            if (i == 0) {
                etPassportNumber = (EditText) viewQues.findViewById(R.id.et_passport_number_in_ques);
                etPassportNumber.setTag("p" + i);

                etCountry = (AutoCompleteTextView) viewQues.findViewById(R.id.et_country_in_ques);
                etCountry.setTag("c" + i);
            }


            // Clearing the country text drops selectedCountry, so an earlier dropdown pick is not
            // kept once the field is emptied.
            etCountry.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().trim().isEmpty()) selectedCountry = null;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            final RadioGroup education = (RadioGroup) viewQues.findViewById(R.id.answerradio);
            // The row index is stored as the group's tag and read back in the listener to find the
            // matching question, since the changing loop variable i cannot be captured by the
            // inner class.
            education.setTag(i);
            rgQuesList.put(i, education);
            // Every question starts at 3 in answersHashmap, overwriting any saved answer copied in
            // by init. The saved value comes back only when setPreviousData checks the matching
            // radio button.
            answersHashmap.put(questionsarray.get((Integer) education.getTag()).getId(), 3);
            education.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Tapping yes on a question with id "5" and type "1" shows that row's passport
                    // layout, sets isvalidpassport and stores "5" → 1. Tapping no hides the
                    // layout, clears the shared passport and country fields and stores "5" → 0.
                    switch (checkedId) {
                        case R.id.yes:
                            if (questionsarray.get((Integer) education.getTag()).getQuestion_type().equals("1")) {
                                passportlay.setVisibility(View.VISIBLE);
                                isvalidpassport = true;
                            }
                            answersHashmap.put(questionsarray.get((Integer) education.getTag()).getId(), 1);
                            break;
                        case R.id.no:
                            if (questionsarray.get((Integer) education.getTag()).getQuestion_type().equals("1")) {
                                passportlay.setVisibility(View.GONE);
                                isvalidpassport = false;
                                etPassportNumber.setText("");
                                etCountry.setText("");
                                selectedCountry = null;
                            }
                            answersHashmap.put(questionsarray.get((Integer) education.getTag()).getId(), 0);
                            break;
                    }
                }
            });

            // The last question is never shown: its row is not added to bgquestions, its title is
            // not set and its answer is forced to 0 here. setPreviousData can still check its
            // hidden group.
            if (i == (quesCount - 1)) {
                answersHashmap.put(questionsarray.get((Integer) education.getTag()).getId(), 0);
            } else {
                TextView questions = (TextView) viewQues.findViewById(R.id.questions);
                questions.setText(questionsarray.get(i).getQuestion_title());
                education.clearCheck();
                bgquestions.addView(viewQues);
            }

            // A type "3" question, shown or not, has its title copied to tv_ninthQuestion.
            if (questionsarray.get(i).getQuestion_type().equalsIgnoreCase("3")) {
                tv_ninthQuestion.setText(questionsarray.get(i).getQuestion_title());
            }
        }
    }

    /**
     * Fills the country dropdown from CountryManager and records the Country object picked from
     * the list; typed text alone never sets selectedCountry.
     */
    private void setupCountriesForSelection() {
        countries = CountryManager.getCountries();

        ArrayAdapter<Country> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, countries);
        etCountry.setAdapter(adapter);

        etCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCountry = (Country) parent.getAdapter().getItem(position);
            }
        });
    }

    /**
     * Replays saved answers by checking radio buttons, which fires each group's listener so
     * answersHashmap and passport visibility follow. For each type "1" question it reloads the
     * passport number and issuing country from the stored personal info. Any exception ends the
     * restore early, but the profile photo is still loaded after that try block.
     */
    private void setPreviousData() {
        try {
            if (savedAnswersHashmap != null && questionsarray != null && rgQuesList != null) {
                for (int i = 0; i < questionsarray.size(); i++) {
                    // The saved value is unboxed to int, so a question id absent from
                    // savedAnswersHashmap throws and ends the loop through the catch below. A
                    // saved 3 matches neither check, so that row stays unchecked.
                    int ansVal = savedAnswersHashmap.get(questionsarray.get(i).getId());

                    if (ansVal == 1) {
                        rgQuesList.get(i).check(R.id.yes);
                    }
                    if (ansVal == 0) {
                        rgQuesList.get(i).check(R.id.no);
                    }
                    if (questionsarray.get(i).getQuestion_type().equals("1")) {
                        EditText etPassportNo = bgquestions.findViewWithTag("p" + 0);
                        AutoCompleteTextView etCntry = bgquestions.findViewWithTag("c" + 0);
                        GblPersonalInfo personalInfo = GblProfileManager.getPersonalInfo(AppPreferences.getID(activity));
                        if (personalInfo != null) {
                            if (etPassportNo != null)
                                etPassportNo.setText(personalInfo.getPassporNumber());

                            // selectedCountry is set straight from the stored issuing-country id,
                            // so the saved country counts as chosen even though it was not picked
                            // from the dropdown.
                            selectedCountry = CountryManager.getCountry(personalInfo.getPassporPassportIssuingCountryId());

                            if (etCntry != null) {
                                etCntry.setText(selectedCountry != null ? selectedCountry.getName() : "");
                            }
                        }
                    }

                    // The more-details text is read and set again on every pass of the loop, so it
                    // ends with the stored value whenever at least one question exists.
                    String moreDetails = GblProfileManager.getQuesMoreDetails(AppPreferences.getID(activity));
                    etMoreDetails.setText(moreDetails == null ? "" : moreDetails);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A non-null local image path takes precedence; when that path is blank nothing is loaded
        // and the server image is not tried. Only a null path falls back to the server URL.
        picturePath = AppPreferences.getProfileImage(activity);
        try {
            if (picturePath != null) {
                if (!picturePath.trim().isEmpty())
                    Picasso.with(getContext()).load(new File(picturePath)).into(profile_image);
            } else {
                String imgUrl = AppPreferences.getServerProfileImage(activity);
                if (imgUrl != null && !imgUrl.trim().isEmpty())
                    Picasso.with(getContext()).load(imgUrl).into(profile_image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Next only calls the host's GPListener.next(); nothing in this handler reads
            // answersHashmap or the passport fields.
            case R.id.next:
                gpListener.next();
                break;

            case R.id.browselay:
                break;
        }
    }
}
