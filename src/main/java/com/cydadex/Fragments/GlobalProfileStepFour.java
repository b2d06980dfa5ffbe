package com.cydadex.Fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.GlobalApplicationActivity;
import com.cydadex.Adapters.GblEducationAdapter;
import com.cydadex.Adapters.GblWorkExpAdapter;
import com.cydadex.Models.Education;
import com.cydadex.Models.FinantialSupport;
import com.cydadex.Models.GmatScore;
import com.cydadex.Models.GreScore;
import com.cydadex.Models.SatScore;
import com.cydadex.Models.ToeflStyleScore;
import com.cydadex.Models.WorkExperience;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.db.CountryManager;
import com.cydadex.db.EducationLevelManager;
import com.cydadex.db.ExamDataManager;
import com.cydadex.db.GblProfileManager;
import com.cydadex.db.GmatScoreManager;
import com.cydadex.db.GradesDataManager;
import com.cydadex.db.GreScoreManager;
import com.cydadex.db.SatScoreManager;
import com.cydadex.db.ToeflStyleScoreManager;
import com.cydadex.services.GlobalProfileFutureUpdateService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Step 4 (last) of the global application profile: education history (gbl_education), work experience
 * (gbl_work_experence), financial support (gbl_finantial_support) and the valid exam scores (gbl_exam and the
 * gbl_*_score tables), and the documents: those kept on the server and those picked to send with the next upload
 * (AppPreferences documents upload in future). "Submit" saves them, marks the global profile complete and uploads it
 * (GlobalProfileFutureUpdateService, SEND_GLOBAL_INFO), then closes the wizard with RESULT_OK.
 */
public class GlobalProfileStepFour extends Fragment implements View.OnClickListener {

    private static final String[] TOEFL_STYLE_FIELDS = {"Listening", "Reading", "Writing", "Speaking"};
    private static final String[] GRE_FIELDS = {"Verbal", "Verbal percentage", "Quantitative",
            "Quantitative percentage", "Analytical writing", "Analytical writing percentage"};
    private static final String[] GMAT_FIELDS = {"Verbal", "Verbal percentage", "Quantitative",
            "Quantitative percentage", "Analytical writing", "Analytical writing percentage", "Total", "Total percentage"};
    private static final int PICK_DOCUMENT = 31;
    private static final String[] SAT_FIELDS = {"Raw score", "Math score", "Reading score", "Writing score", "Language score"};

    GlobalApplicationActivity.onChange listner;
    RelativeLayout submit;
    RecyclerView rvEducation, rvWorkExperience;
    EditText etWhoIsSupporting, etMoneyAccess;
    RadioGroup validScoresRadio;
    RadioButton rbHaveScores, rbNoScores;
    LinearLayout examsLay;
    LinearLayout documentsLay;

    private List<Education> educationList;
    private List<WorkExperience> workExperienceList;
    private GblEducationAdapter educationAdapter;
    private GblWorkExpAdapter workExpAdapter;

    // exam name -> its check box, and -> its fields (exam date first, then the scores)
    private final LinkedHashMap<String, CheckBox> examChecks = new LinkedHashMap<>();
    private final LinkedHashMap<String, EditText[]> examFields = new LinkedHashMap<>();

    public void setListner(GlobalApplicationActivity.onChange listner) {
        this.listner = listner;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.globalprofilestepfour, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        submit = (RelativeLayout) view.findViewById(R.id.submit);
        submit.setOnClickListener(this);
        rvEducation = (RecyclerView) view.findViewById(R.id.rv_education);
        rvWorkExperience = (RecyclerView) view.findViewById(R.id.rv_work_experience);
        etWhoIsSupporting = (EditText) view.findViewById(R.id.et_who_is_supporting);
        etMoneyAccess = (EditText) view.findViewById(R.id.et_money_access);
        validScoresRadio = (RadioGroup) view.findViewById(R.id.valid_scores_radio);
        rbHaveScores = (RadioButton) view.findViewById(R.id.rb_have_scores);
        rbNoScores = (RadioButton) view.findViewById(R.id.rb_no_scores);
        examsLay = (LinearLayout) view.findViewById(R.id.exams_lay);
        documentsLay = (LinearLayout) view.findViewById(R.id.documents_lay);
        view.findViewById(R.id.add_document).setOnClickListener(this);
        showDocuments();

        setupEducation();
        setupWorkExperience();

        FinantialSupport support = GblProfileManager.getFinantialSupport(AppPreferences.getID(getActivity()));
        if (support != null) {
            etWhoIsSupporting.setText(support.getWhoIsSupporting() == null ? "" : support.getWhoIsSupporting());
            etMoneyAccess.setText(support.getHowMutch() > 0 ? String.valueOf(support.getHowMutch()) : "");
        }

        validScoresRadio.setOnCheckedChangeListener((group, checkedId) ->
                examsLay.setVisibility(checkedId == R.id.rb_have_scores ? View.VISIBLE : View.GONE));
        setupExams();
        if (AppPreferences.isHaveValidScores(getActivity())) {
            rbHaveScores.setChecked(true);
        } else {
            rbNoScores.setChecked(true);
        }
    }

    private void setupEducation() {
        educationList = GblProfileManager.getEducationInfo();
        if (educationList == null) {
            educationList = new ArrayList<>();
        }
        if (educationList.isEmpty()) {
            educationList.add(new Education());
        }
        educationAdapter = new GblEducationAdapter(getActivity(), educationList, CountryManager.getCountries());
        educationAdapter.setOnAddOrRemoveClickedListener(new GblEducationAdapter.OnAddMoreClickedListener() {
            @Override
            public void onAddMoreClicked(View view, int position) {
                readEducationForms();
                educationList.add(new Education());
                educationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRemoveThisClicked(View view, int position) {
                readEducationForms();
                educationList.remove(position);
                educationAdapter.notifyDataSetChanged();
            }
        });
        rvEducation.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvEducation.setNestedScrollingEnabled(false);
        rvEducation.setAdapter(educationAdapter);
    }

    private void setupWorkExperience() {
        workExperienceList = GblProfileManager.getWorkExperience();
        if (workExperienceList == null) {
            workExperienceList = new ArrayList<>();
        }
        if (workExperienceList.isEmpty()) {
            workExperienceList.add(new WorkExperience());
        }
        workExpAdapter = new GblWorkExpAdapter(getActivity(), workExperienceList);
        workExpAdapter.setOnAddOrRemoveClickedListener(new GblWorkExpAdapter.OnAddMoreClickedListener() {
            @Override
            public void onAddMoreClicked(View view, int i) {
                readWorkExperienceForms();
                workExperienceList.add(new WorkExperience());
                workExpAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRemoveThisClicked(View view, int i) {
                readWorkExperienceForms();
                workExperienceList.remove(i);
                workExpAdapter.notifyDataSetChanged();
            }
        });
        rvWorkExperience.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvWorkExperience.setNestedScrollingEnabled(false);
        rvWorkExperience.setAdapter(workExpAdapter);
    }

    // The adapters tag each field with its name + position; copy what the user typed back into the lists.
    private void readEducationForms() {
        for (int i = 0; i < educationList.size(); i++) {
            Education education = educationList.get(i);
            String level = field(rvEducation, "etEducationLavel" + i);
            if (level != null) {
                education.setEducationLevel(level.isEmpty() ? "" : EducationLevelManager.getEducationLevelId(level));
            }
            String start = field(rvEducation, "etStartYear" + i);
            if (start != null) {
                education.setStartYear(start);
            }
            String completion = field(rvEducation, "etCompletionYear" + i);
            if (completion != null) {
                education.setCompletionYear(completion);
            }
            String country = field(rvEducation, "etCountry" + i);
            if (country != null) {
                education.setCountryOfEducation(country.isEmpty() ? "" : CountryManager.getCountryId(country));
            }
            String instituteName = field(rvEducation, "etInstituteName" + i);
            if (instituteName != null) {
                education.setInstituteName(instituteName);
            }
            String instituteAddress = field(rvEducation, "etInstituteAddress" + i);
            if (instituteAddress != null) {
                education.setInstituteAddress(instituteAddress);
            }
            String programme = field(rvEducation, "etProgrammeName" + i);
            if (programme != null) {
                education.setProgrammeName(programme);
            }
            String language = field(rvEducation, "etPrimaryLanguage" + i);
            if (language != null) {
                education.setPrimaryLanguageOfInstitute(language);
            }
            String grade = field(rvEducation, "etGrades" + i);
            if (grade != null) {
                education.setGrade(grade.isEmpty() ? "" : GradesDataManager.getGradeId(grade));
            }
        }
    }

    private void readWorkExperienceForms() {
        for (int i = 0; i < workExperienceList.size(); i++) {
            WorkExperience work = workExperienceList.get(i);
            String employer = field(rvWorkExperience, "etEmployerName" + i);
            if (employer != null) {
                work.setNameOfEmployer(employer);
            }
            String designation = field(rvWorkExperience, "etDesignation" + i);
            if (designation != null) {
                work.setDesignation(designation);
            }
            String period = field(rvWorkExperience, "etPeriod" + i);
            if (period != null) {
                work.setPeriod(period);
            }
            String responsibility = field(rvWorkExperience, "etResponsibility" + i);
            if (responsibility != null) {
                work.setResponsibility(responsibility);
            }
        }
    }

    // text of the tagged field, or null when that row is not on screen
    private String field(RecyclerView recyclerView, String tag) {
        EditText editText = (EditText) recyclerView.findViewWithTag(tag);
        return editText != null ? editText.getText().toString().trim() : null;
    }

    private void setupExams() {
        String ielts = getString(R.string.exam_ielts);
        String toeflCbt = getString(R.string.exam_toefl_cbt);
        String toeflIbt = getString(R.string.exam_toefl_ibt);
        String pte = getString(R.string.exam_pte);
        String gre = getString(R.string.exam_gre);
        String gmat = getString(R.string.exam_gmat);
        String sat = getString(R.string.exam_sat);
        Set<String> taken = ExamDataManager.getTakenExams();

        for (String exam : new String[]{ielts, toeflCbt, toeflIbt, pte}) {
            ToeflStyleScore score = ToeflStyleScoreManager.getToeflStyleScore(exam);
            addExam(exam, TOEFL_STYLE_FIELDS, taken, score == null ? null : new String[]{score.getExamDate(),
                    score.getListning(), score.getReading(), score.getWriting(), score.getSpeaking()});
        }
        GreScore greScore = GreScoreManager.getGreScore();
        addExam(gre, GRE_FIELDS, taken, greScore == null ? null : new String[]{greScore.getExamDate(),
                greScore.getVerbal(), greScore.getVerbalPercentage(), greScore.getQuant(),
                greScore.getQuantPercentage(), greScore.getWriting(), greScore.getWritingPercentage()});
        GmatScore gmatScore = GmatScoreManager.getGmatScore();
        addExam(gmat, GMAT_FIELDS, taken, gmatScore == null ? null : new String[]{gmatScore.getExamDate(),
                gmatScore.getVerbal(), gmatScore.getVerbalPercentage(), gmatScore.getQuant(),
                gmatScore.getQuantPercentage(), gmatScore.getWriting(), gmatScore.getWritingPercentage(),
                gmatScore.getTotal(), gmatScore.getTotalPercentage()});
        SatScore satScore = SatScoreManager.getSatScore();
        addExam(sat, SAT_FIELDS, taken, satScore == null ? null : new String[]{satScore.getExamDate(),
                satScore.getRawScore(), satScore.getMathScore(), satScore.getReadingScore(),
                satScore.getWritingScore(), satScore.getLanguageScore()});
    }

    // one check box per exam; checking it shows the exam date and the score fields
    private void addExam(String exam, String[] scoreNames, Set<String> taken, String[] values) {
        CheckBox checkBox = new CheckBox(getActivity());
        checkBox.setText(exam);
        examsLay.addView(checkBox);

        LinearLayout fieldsLay = new LinearLayout(getActivity());
        fieldsLay.setOrientation(LinearLayout.VERTICAL);
        examsLay.addView(fieldsLay);

        EditText[] fields = new EditText[scoreNames.length + 1];
        for (int i = 0; i < fields.length; i++) {
            EditText editText = new EditText(getActivity());
            if (i == 0) {
                editText.setHint(exam + " exam date");
                editText.setFocusable(false);
                editText.setOnClickListener(v -> openDatePicker(editText));
            } else {
                editText.setHint(scoreNames[i - 1]);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            if (values != null && !TextUtils.isEmpty(values[i])) {
                editText.setText(values[i]);
            }
            fields[i] = editText;
            fieldsLay.addView(editText);
        }

        checkBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                fieldsLay.setVisibility(isChecked ? View.VISIBLE : View.GONE));
        boolean isTaken = taken != null && taken.contains(exam);
        checkBox.setChecked(isTaken);
        fieldsLay.setVisibility(isTaken ? View.VISIBLE : View.GONE);

        examChecks.put(exam, checkBox);
        examFields.put(exam, fields);
    }

    // the documents kept on the server (as the last download or upload listed them), then those still to send
    private void showDocuments() {
        documentsLay.removeAllViews();
        List<String> documents = new ArrayList<>();
        try {
            String uploaded = AppPreferences.getUploadedDocument(getActivity());
            JSONArray kept = uploaded.isEmpty() ? new JSONArray() : new JSONObject(uploaded).getJSONArray("documents");
            for (int i = 0; i < kept.length(); i++) {
                documents.add(kept.getJSONObject(i).getString("url"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        documents.addAll(AppPreferences.getDocumentsUploadInFuture(getActivity()));
        for (String document : documents) {
            TextView row = new TextView(getActivity());
            row.setText(document.substring(document.lastIndexOf('/') + 1));
            documentsLay.addView(row);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_DOCUMENT && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // the upload runs later in a service, so the picked document is copied into the app's own files
            Uri uri = data.getData();
            File file = new File(getActivity().getFilesDir(), new File(uri.getLastPathSegment()).getName());
            try (InputStream in = getActivity().getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                List<String> documents = AppPreferences.getDocumentsUploadInFuture(getActivity());
                documents.add(file.getAbsolutePath());
                AppPreferences.saveDocumentsUploadInFuture(getActivity(), documents);
                showDocuments();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.toast(getActivity(), "Could not read the document");
            }
        }
    }

    private void openDatePicker(EditText editText) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), (view, year, month, dayOfMonth) ->
                editText.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth)),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_document:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("*/*");
                startActivityForResult(pick, PICK_DOCUMENT);
                break;
            case R.id.submit:
                readEducationForms();
                readWorkExperienceForms();
                if (validate()) {
                    save();
                }
                break;
        }
    }

    private boolean validate() {
        for (int i = 0; i < educationList.size(); i++) {
            Education education = educationList.get(i);
            if (TextUtils.isEmpty(education.getEducationLevel())) {
                return fail("Select education level", rvEducation.findViewWithTag("etEducationLavel" + i));
            } else if (TextUtils.isEmpty(education.getInstituteName())) {
                return fail("Enter institute name", rvEducation.findViewWithTag("etInstituteName" + i));
            } else if (TextUtils.isEmpty(education.getCountryOfEducation())) {
                return fail("Select country of education from list shown", rvEducation.findViewWithTag("etCountry" + i));
            }
        }
        if (etWhoIsSupporting.getText().toString().trim().isEmpty()) {
            return fail("Enter who is supporting your studies", etWhoIsSupporting);
        }
        if (validScoresRadio.getCheckedRadioButtonId() == R.id.rb_have_scores) {
            boolean anyExam = false;
            for (String exam : examChecks.keySet()) {
                if (!examChecks.get(exam).isChecked()) {
                    continue;
                }
                anyExam = true;
                for (EditText field : examFields.get(exam)) {
                    if (field.getText().toString().trim().isEmpty()) {
                        return fail("Enter " + field.getHint(), field);
                    }
                }
            }
            if (!anyExam) {
                return fail("Select the exams you have taken", examsLay);
            }
        }
        return true;
    }

    private boolean fail(String message, View view) {
        AppUtils.toast(getActivity(), message);
        if (view != null) {
            AppUtils.requestFocus(view);
        }
        return false;
    }

    private void save() {
        String userId = AppPreferences.getID(getActivity());

        GblProfileManager.saveEducationInfo(educationList);

        List<WorkExperience> works = new ArrayList<>();
        for (WorkExperience work : workExperienceList) {
            if (!TextUtils.isEmpty(work.getNameOfEmployer())) {
                works.add(work);
            }
        }
        GblProfileManager.saveWorkExperience(works);

        FinantialSupport support = new FinantialSupport();
        support.setUserID(userId);
        support.setWhoIsSupporting(etWhoIsSupporting.getText().toString().trim());
        try {
            support.setHowMutch(Integer.parseInt(etMoneyAccess.getText().toString().trim()));
        } catch (NumberFormatException e) {
            support.setHowMutch(0);
        }
        GblProfileManager.saveFinantialSupport(support);

        boolean validScores = validScoresRadio.getCheckedRadioButtonId() == R.id.rb_have_scores;
        if (validScores) {
            saveExams();
        }
        AppPreferences.setHaveValidScores(getActivity(), validScores);

        AppPreferences.setGlobalProfileExists(getActivity(), true);
        AppPreferences.setNeedGlobalProfileToSaveInFuture(getActivity(), true);
        Intent service = new Intent(getContext(), GlobalProfileFutureUpdateService.class);
        getContext().startService(service);

        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    private void saveExams() {
        for (String exam : examChecks.keySet()) {
            boolean checked = examChecks.get(exam).isChecked();
            String[] v = new String[examFields.get(exam).length];
            for (int i = 0; i < v.length; i++) {
                v[i] = examFields.get(exam)[i].getText().toString().trim();
            }

            if (exam.equals(getString(R.string.exam_gre))) {
                if (checked) {
                    GreScore score = new GreScore();
                    score.setExamName(exam);
                    score.setExamDate(v[0]);
                    score.setVerbal(v[1]);
                    score.setVerbalPercentage(v[2]);
                    score.setQuant(v[3]);
                    score.setQuantPercentage(v[4]);
                    score.setWriting(v[5]);
                    score.setWritingPercentage(v[6]);
                    GreScoreManager.saveGreScore(score);
                } else {
                    GreScoreManager.removeGreScore(exam);
                }
            } else if (exam.equals(getString(R.string.exam_gmat))) {
                if (checked) {
                    GmatScore score = new GmatScore();
                    score.setExamName(exam);
                    score.setExamDate(v[0]);
                    score.setVerbal(v[1]);
                    score.setVerbalPercentage(v[2]);
                    score.setQuant(v[3]);
                    score.setQuantPercentage(v[4]);
                    score.setWriting(v[5]);
                    score.setWritingPercentage(v[6]);
                    score.setTotal(v[7]);
                    score.setTotalPercentage(v[8]);
                    GmatScoreManager.saveGmatScore(score);
                } else {
                    GmatScoreManager.removeGmatScore(exam);
                }
            } else if (exam.equals(getString(R.string.exam_sat))) {
                if (checked) {
                    SatScore score = new SatScore();
                    score.setExamName(exam);
                    score.setExamDate(v[0]);
                    score.setRawScore(v[1]);
                    score.setMathScore(v[2]);
                    score.setReadingScore(v[3]);
                    score.setWritingScore(v[4]);
                    score.setLanguageScore(v[5]);
                    SatScoreManager.saveSatScore(score);
                } else {
                    SatScoreManager.removeSatScore(exam);
                }
            } else {
                if (checked) {
                    ToeflStyleScore score = new ToeflStyleScore();
                    score.setExamName(exam);
                    score.setExamDate(v[0]);
                    score.setListning(v[1]);
                    score.setReading(v[2]);
                    score.setWriting(v[3]);
                    score.setSpeaking(v[4]);
                    ToeflStyleScoreManager.saveToeflStyleScore(score);
                } else {
                    ToeflStyleScoreManager.removeToeflStyleScore(exam);
                }
            }

            if (checked) {
                ExamDataManager.saveTakenExam(exam);
            } else {
                ExamDataManager.removeTakenExam(exam);
            }
        }
    }
}
