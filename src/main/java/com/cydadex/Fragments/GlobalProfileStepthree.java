/*
 * Builds the third step of a profile form: yes/no background questions, passport fields and a
 * profile picture. Questions come as JSON from a stored preference string or from the server, and
 * each becomes a model in questionsarray. setQuestions builds the views,
 * setupCountriesForSelection fills the country dropdown, and setPreviousData restores saved
 * answers. The Next button checks and saves the answers, then tells the host activity to move on.
 * The picture runs through permission checks, a camera or gallery choice, ImageCropActivity and an
 * EXIF-based rotation, using request codes shared between startActivityForResult and
 * onActivityResult.
 */
package com.cydadex.Fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.cydadex.Activities.GlobalApplicationActivity;
import com.cydadex.Croper.ImageCropActivity;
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
import com.cydadex.services.GlobalProfileFutureUpdateService;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class GlobalProfileStepthree extends Fragment implements View.OnClickListener{
    private static final String TAG = GlobalProfileStepthree.class.getSimpleName();

    /**
     * Answers read from the local database in init. setPreviousData uses it to re-check the radio
     * groups, and it stays null if nothing was saved.
     */
    private HashMap<String, Integer> savedAnswersHashmap;
    /**
     * Host context, set in onAttach only when it is an Activity, and passed to the AppPreferences
     * and database lookups.
     */
    private Context activity;
    private View viewQues;

    /**
     * Content URI from FileProvider that the camera app writes the full-size photo to.
     */
    private Uri fileUri;

    /**
     * Country field inside the first question's view, taken when i == 0 in setQuestions.
     * setupCountriesForSelection and the type "1" handlers depend on it being set first.
     */
    AutoCompleteTextView etCountry;

    /**
     * Country picked from the dropdown or restored from the personal info. Typed text alone never
     * sets it, so the Next check uses this field and not the field's text.
     */
    private Country selectedCountry;
    private List<Country> countries;

    ProgressBar progress_bar;

    //imageupload
    private String picturePath;
    private final int REQUEST_PERMISSION_SETTING = 12;
    private final int MULTIPLE_PERMISSIONS = 13;
    /**
     * Set after the first direct permission request, so a later denial without rationale sends the
     * user to app settings instead of asking again.
     */
    private boolean permissionsAsked = false;


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Activity) {
            this.activity = activity;
        }
    }

    /**
     * Questions in display order; the index matches the radio group's tag and its rgQuesList key.
     */
    ArrayList<QuestionsModel> questionsarray = new ArrayList<>();
    /**
     * Question id to answer: 1 yes, 0 no, 3 not answered. This map is what Next saves.
     */
    HashMap<String, Integer> answersHashmap = new HashMap<>();
    String imagefilepath = "";
    /**
     * True while a type "1" question is answered yes. It makes the passport number and country
     * required on Next.
     */
    boolean isvalidpassport = false;
    EditText etPassportNumber;

    /**
     * Permissions checked before the camera/gallery chooser; checkPermissionRationale goes through
     * the same array.
     */
    private String[] permissions = new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.globalprofilestepthree, container, false);
        init(view);
        return view;
    }
    /**
     * Absolute path of the last photo file created for the camera. It survives recreation through
     * the "URI" key so galleryAddPic can find it.
     */
    private String mCurrentPhotoPath;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the camera file path saved in onSaveInstanceState, for when the fragment is
        // recreated while the camera app is open.
        if (savedInstanceState != null && savedInstanceState.containsKey("URI")) {
            mCurrentPhotoPath = savedInstanceState.getString("URI");
        }
    }

    /**
     * Host callback; Next calls onchange(3) only after the answers were saved.
     */
    GlobalApplicationActivity.onChange listner;

    private CircleImageView profile_image;

    public void setListner(GlobalApplicationActivity.onChange listner) {
        this.listner = listner;
    }
    LinearLayout mainlay;
    RelativeLayout browselay;
    LinearLayout bgquestions;
    TextView filenametxt, tv_ninthQuestion;
    private EditText etMoreDetails;
    RelativeLayout next;


    /**
     * Binds the views, merges saved answers and loads questions locally or from the server. Every
     * later step needs the views bound here.
     */
    private void init(View view) {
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
            // The copied values are overwritten in setQuestions; answers come back through the
            // radio listeners fired by setPreviousData.
            answersHashmap.putAll(savedAnswersHashmap);
        }

        // A non-empty stored questionnaire wins over the network. With no stored copy and no
        // connection, a toast is shown and no questions are built.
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
     * Radio group per question index, so setPreviousData can check answers without searching the
     * views.
     */
    private HashMap<Integer, RadioGroup> rgQuesList = new HashMap<>();

    /**
     * Inflates one item per question and wires its radio group to answersHashmap. Each answer
     * starts at 3, except the last question's, which is forced to 0. The last item is never added
     * to the layout, yet its group is still kept in rgQuesList.
     */
    private void setQuestions() {
        bgquestions.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final int size = questionsarray.size();
        for (int i = 0; i < size; i++) {

            // Inflated without a parent, so the item is attached only by the addView below.
            viewQues = inflater.inflate(R.layout.backgroundquestionxml, null);
            viewQues.setTag("bgQuestionItem" + i);
            final LinearLayout layout = (LinearLayout) viewQues.findViewById(R.id.passportlay);
            layout.setVisibility(View.GONE);
            // Only the first item's passport and country fields are kept, tagged "p0" and "c0" so
            // the Next handler and setPreviousData can find them with findViewWithTag.
            if (i == 0) {
                etPassportNumber = (EditText) viewQues.findViewById(R.id.et_passport_number_in_ques);
                etPassportNumber.setTag("p" + i);
                etCountry = (AutoCompleteTextView) viewQues.findViewById(R.id.et_country_in_ques);
                etCountry.setTag("c" + i);

            }
            final RadioGroup group = (RadioGroup) viewQues.findViewById(R.id.answerradio);
            group.setTag(i);
            // The group's tag carries its index; the listener reads it back to find which question
            // changed.
            rgQuesList.put(i, group);
            int pos = (int) group.getTag();
            // 3 = not answered yet
            answersHashmap.put(questionsarray.get(pos).getId(), 3);
            // A listener is added to the same first-item field on each pass. Each one only clears
            // selectedCountry when the text becomes blank.
            etCountry.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().trim().isEmpty()) {
                        selectedCountry = null;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Checking a radio button, by the user or by setPreviousData, records 1 or 0 here. A
            // type "1" question also shows or hides its passport fields.
            group.setOnCheckedChangeListener((group1, checkedId) -> {

                switch (checkedId) {
                    case R.id.yes:

                        int pos1 = (int) group.getTag();
                        if (questionsarray.get(pos1).getQuestion_type().equals("1")) {
                            layout.setVisibility(View.VISIBLE);
                            isvalidpassport = true;
                        }
                        answersHashmap.put(questionsarray.get(pos1).getId(), 1);
                        break;
                    case R.id.no:
                        int pos2 = (int) group.getTag();
                        if (questionsarray.get(pos2).getQuestion_type().equals("1")) {
                            layout.setVisibility(View.GONE);
                            isvalidpassport = false;
                            // Answering no on the passport question clears both fields and the
                            // picked country, so stale values are not saved as passport data.
                            etPassportNumber.setText("");
                            etCountry.setText("");
                            selectedCountry = null;
                        }
                        answersHashmap.put(questionsarray.get(pos2).getId(), 0);
                        break;
                }
            });

            // Example: with 9 questions, index 8 is hidden and saved as 0, and indexes 0 to 7 are
            // shown with their titles and cleared selection.
            if (i == size - 1) {
                int pos1 = (int) group.getTag();
                answersHashmap.put(questionsarray.get(pos1).getId(), 0);
            } else {
                TextView questions = viewQues.findViewById(R.id.questions);
                questions.setText(questionsarray.get(i).getQuestion_title());
                group.clearCheck();
                bgquestions.addView(viewQues);
            }

            // The type "3" question's title goes to tv_ninthQuestion, outside the generated list.
            if (questionsarray.get(i).getQuestion_type().equalsIgnoreCase("3")) {
                tv_ninthQuestion.setText(questionsarray.get(i).getQuestion_title());
            }
        }
    }

    /**
     * Restores saved answers by checking radio buttons, which fires the listeners above and so
     * refills answersHashmap and shows the passport fields. It then fills passport data from the
     * personal info and loads the profile picture.
     */
    private void setPreviousData() {
        //Fetch from Local database
        if (savedAnswersHashmap != null) {
            try {
                if (questionsarray != null && rgQuesList != null) {
                    for (int i = 0; i < questionsarray.size(); i++) {
                        // Saved answers are keyed by question id, while rgQuesList is keyed by
                        // display index, so both are looked up with i.
                        int answer = savedAnswersHashmap.get(questionsarray.get(i).getId());
                        if (answer == 1) {
                            rgQuesList.get(i).check(R.id.yes);
                        }
                        if (answer == 0) {
                            rgQuesList.get(i).check(R.id.no);
                        }
                        if (questionsarray.get(i).getQuestion_type().equals("1")) {
                            // Passport values are read from the personal info record and not from
                            // the answers map; the null checks cover the case where "p0" or "c0"
                            // is not attached.
                            EditText et_passport_number_in_ques = (EditText) bgquestions.findViewWithTag("p" + 0);
                            AutoCompleteTextView et_country_in_ques = (AutoCompleteTextView) bgquestions.findViewWithTag("c" + 0);
                            GblPersonalInfo personalInfo = GblProfileManager.getPersonalInfo(AppPreferences.getID(activity));
                            if (personalInfo != null) {
                                if (et_passport_number_in_ques != null) {
                                    et_passport_number_in_ques.setText(personalInfo.getPassporNumber());
                                }
                                selectedCountry = CountryManager.getCountry(personalInfo.getPassporPassportIssuingCountryId());
                                if (et_country_in_ques != null) {
                                    et_country_in_ques.setText(selectedCountry != null ? selectedCountry.getName() : "");
                                }
                            }
                        }

                        // Read inside the loop, so the same text is set once per question.
                        String moreDetails = GblProfileManager.getQuesMoreDetails(AppPreferences.getID(activity));
                        etMoreDetails.setText(moreDetails == null ? "" : moreDetails);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A stored local path, even a blank one, is taken first; the server image URL is used only
        // when the local path is null.
        picturePath = AppPreferences.getProfileImage(activity);
        try {
            if (picturePath != null) {
                if (!picturePath.trim().isEmpty()) {
                    Picasso.with(getContext()).load(new File(picturePath)).into(profile_image);
                }
            } else {
                String path = AppPreferences.getServerProfileImage(activity);
                if (path != null && !path.trim().isEmpty()) {
                    Picasso.with(getContext()).load(path).into(profile_image);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //SERVICE CALL
    private void getQuestionsFromServer() {
        mainlay.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);

        // Created with an empty string and switched to GET; the URL is passed to execute below.
        final ServerConnector serverConnector = new ServerConnector("");

        serverConnector.setIsget(true);

        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    progress_bar.setVisibility(View.GONE);
                    mainlay.setVisibility(View.VISIBLE);
                    AppLogger.logD("", "GetBudgets response " + response);
                    // Expected shape:
                    // {"Code":200,"Payload":{"background_questions":[{"id","question_title","question_type"},
                    // ...]}}.
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("Code");
                    if (code == 200) {

                        JSONObject payloadobj = object.getJSONObject("Payload");

                        JSONArray Backgroundquestion = payloadobj.getJSONArray("background_questions");
                        for (int i = 0; i < Backgroundquestion.length(); i++) {
                            String id = Backgroundquestion.getJSONObject(i).getString("id");
                            String question_title = Backgroundquestion.getJSONObject(i).getString("question_title");
                            String question_type = Backgroundquestion.getJSONObject(i).getString("question_type");
                            QuestionsModel questionsmodel = new QuestionsModel();
                            questionsmodel.setId(id);
                            questionsmodel.setQuestion_title(question_title);
                            questionsmodel.setQuestion_type(question_type);
                            questionsarray.add(questionsmodel);

                        }
                        // The order matters: setupCountriesForSelection needs etCountry from
                        // setQuestions, and setPreviousData needs the groups and adapter in place.
                        setQuestions();
                        setupCountriesForSelection();

                        setPreviousData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(AppUtils.Backgroundquestion);
    }

    /**
     * Builds the questions from the stored JSON array, in the same shape as background_questions,
     * and runs the same three setup steps. The form is shown again even if parsing fails.
     */
    private void getQuestionsLocal() {
        mainlay.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        String questioin = AppPreferences.getQuestionoir(activity);
        try {
            JSONArray Backgroundquestion = new JSONArray(questioin);
            for (int i = 0; i < Backgroundquestion.length(); i++) {
                String id = Backgroundquestion.getJSONObject(i).getString("id");
                String question_title = Backgroundquestion.getJSONObject(i).getString("question_title");
                String question_type = Backgroundquestion.getJSONObject(i).getString("question_type");
                QuestionsModel questionsmodel = new QuestionsModel();
                questionsmodel.setId(id);
                questionsmodel.setQuestion_title(question_title);
                questionsmodel.setQuestion_type(question_type);
                questionsarray.add(questionsmodel);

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
     * Browse starts the picture flow, with a runtime permission check from API 23 up. Next checks
     * and saves the step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.browselay:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkRequiredPermissions();
                } else {
                    showOption();
                }
                break;
            case R.id.next:
                // Empty when the passport field is absent, so the passport check below then asks
                // for a number.
                EditText pvEdit = (EditText) bgquestions.findViewWithTag("p" + 0);
                String edpasst = "";
                if (pvEdit != null) {
                    edpasst = pvEdit.getText().toString();
                }
                String country = "";
                if (selectedCountry != null) {
                    country = selectedCountry.getId();
                }
                // Checks run in order and only the first failure is reported: an unanswered
                // question, then a missing passport number, then a missing country. The last two
                // apply only while isvalidpassport is true.
                if (isAnyQuesUnAnswered()) {
                    AppUtils.toast(getActivity(), "Please answer all background questions");
                } else if (isvalidpassport && edpasst.equalsIgnoreCase("")) {
                    AppUtils.toast(getActivity(), "Enter passport number");
                    AppUtils.requestFocus(pvEdit);
                } else if (isvalidpassport && country.equalsIgnoreCase("")) {
                    AppUtils.toast(getActivity(), "Enter passport issuing country");
                    EditText et_country_in_ques = (EditText) bgquestions.findViewWithTag("c" + 0);
                    AppUtils.requestFocus(et_country_in_ques);
                } else {
                    // Passport fields and more details are saved whatever the answer status is.
                    // Only moving on and starting the update service depend on the answers being
                    // saved.
                    boolean status = GblProfileManager.saveQuestionoirResponse(AppPreferences.getID(activity), answersHashmap);
                    ContentValues values = new ContentValues();
                    values.put("passport_number", edpasst);
                    values.put("passport_issuing_country", country);
                    GblProfileManager.updatePersonalInfoField(AppPreferences.getID(activity), values);
                    GblProfileManager.saveQuesMoreDetails(AppPreferences.getID(activity), etMoreDetails.getText().toString().trim());
                    if (status) {
                        if (listner != null) {
                            listner.onchange(3);
                            // The background update service is started only when a listener is
                            // set.
                            Intent intent = new Intent(getContext(), GlobalProfileFutureUpdateService.class);
                            getContext().startService(intent);
                        }
                    } else {
                        AppUtils.toast(getActivity(), getString(R.string.error_msg_saving_in_db));
                    }
                }
                break;
        }
    }

    /**
     * Collects the permissions not yet granted. With none missing it opens the chooser; otherwise
     * it shows a rationale dialog, makes one direct request, or sends the user to app settings.
     */
    private void checkRequiredPermissions() {
        // Check all the required permission
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(getActivity(), p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }

        //Check whether we need to add rationale i.e. display information why app is seeking the permission
        if (!listPermissionsNeeded.isEmpty()) {
            checkPermissionRationale();
            // True only when every permission in the array should show a rationale; then a dialog
            // explains why before asking again.
            if (checkPermissionRationale()) {
                //Ask for permission with rationale ("This Application needs storage and camera permission.")
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Need Storage and camera Permission");
                builder.setMessage("This Application needs storage and camera permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else if (!permissionsAsked) {
                permissionsAsked = true;
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            } else {
                //Display alert dialog with button to navigate to settings at which user can explicitly grant permission
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Need Storage and camera Permission");
                builder.setMessage("This Application needs storage and camera permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                        intent.setData(uri);
                        // The result comes back under REQUEST_PERMISSION_SETTING, where
                        // onActivityResult checks the three permissions again.
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                        Toast.makeText(getContext(), "Please grant required permission.", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();

            }
        } else {
            showOption();
        }
    }

    /**
     * Returns false at the first permission without a rationale, so true needs all three to have
     * one.
     */
    private boolean checkPermissionRationale() {
        boolean isRationale = false;
        for (String p : permissions) {
            isRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), p);
            AppLogger.logD("", p + " --> " + isRationale);
            if (!isRationale) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //First permission granted
                    showOption();
                } else {
                    //Permission can be asked again if (shouldShowRequestPermissionRationale == true)
                    if (checkPermissionRationale()) {
                        //Permission denied but rationale condition satisfied

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Need Storage and camera Permission");
                        builder.setMessage("This Application needs storage and camera permission.");
                        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // Asks again with the permissions array from the callback, which
                                // holds the ones asked for in the last request.
                                ActivityCompat.requestPermissions(getActivity(), permissions, MULTIPLE_PERMISSIONS);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();

                    }
                    else {
                        Toast.makeText(getContext(), "Unable to get Permission.", Toast.LENGTH_LONG).show();
                    }

                }

                break;

        }

    }

    /**
     * Three-button dialog: Camera goes to openCamera, Gallery picks from MediaStore images under
     * RESULT_LOAD_IMAGE, Cancel closes it.
     */
    private void showOption() {

        AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
        builder2.setMessage("Browse");
        builder2.setPositiveButton("Camera", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openCamera();
                dialog.dismiss();
            }
        });
        builder2.setNeutralButton("Gallery", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                i.setType("image/*");

                startActivityForResult(i, RESULT_LOAD_IMAGE);

                dialog.dismiss();
            }
        });

        builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });


        AlertDialog alert2 = builder2.create();
        alert2.show();
    }

    /**
     * Starts the camera only when an app can take the intent and the output file was made. The
     * file path is kept in AppPreferences so onActivityResult can find the photo after the camera
     * returns.
     */
    private void openCamera() {

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (cameraIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {

                AppPreferences.setPath(getContext().getApplicationContext(), photoFile.getAbsolutePath());

                // FileProvider.getUriForFile needs the authority and directory to match a provider
                // the app configures; otherwise it throws.
                fileUri = FileProvider.getUriForFile(getContext(),
                        "com.unicaa.fileprovider",
                        photoFile);

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(cameraIntent, LOAD_CAMERA_RESULTS);
            }
        }

    }

    /**
     * Request codes for gallery and camera results; 44 is used for the crop activity and 12 for
     * the settings screen.
     */
    private static int RESULT_LOAD_IMAGE = 1, LOAD_CAMERA_RESULTS = 11;

    /**
     * Creates an empty .jpg in the app's external Pictures folder, named "JPEG_" plus a
     * yyyyMMdd_HHmmss stamp. createTempFile adds a unique part, so two photos in the same second
     * do not clash.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) storageDir.mkdirs();
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Also kept in the field so galleryAddPic and onSaveInstanceState can use it.
        mCurrentPhotoPath = image.getAbsolutePath();

        return image;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (this.mCurrentPhotoPath != null) {
            outState.putString("URI", mCurrentPhotoPath);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // Reads the file path through the MediaStore DATA column. Any failure, such as a null
            // cursor or missing column, is caught and shown as a toast.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);

            try {
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                cursor.close();

                Intent intent = new Intent(getActivity(), ImageCropActivity.class);
                intent.putExtra("ACTION", picturePath);
                startActivityForResult(intent, 44);
            } catch (Exception io) {
                io.printStackTrace();
                Toast.makeText(getActivity(), "Unable to download.", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == LOAD_CAMERA_RESULTS && resultCode == Activity.RESULT_OK) {
            galleryAddPic();

            // The raw camera path is stored as the profile image first, then replaced by the
            // cropped path when code 44 returns.
            AppPreferences.setProfileImage(activity, AppPreferences.getPath(getContext().getApplicationContext()));

            Intent intent = new Intent(getContext(), ImageCropActivity.class);
            intent.putExtra("ACTION", AppPreferences.getPath(getContext().getApplicationContext()));
            startActivityForResult(intent, 44);
        } else if (requestCode == 44 && resultCode == Activity.RESULT_OK) {
            // The crop activity returns the cropped file path in the "path" extra.
            imagefilepath = data.getStringExtra("path");
            AppLogger.logD("", "imagefilepath cropped " + imagefilepath);
            ExifInterface ei = null;
            int orientation = 0;
            try {
                ei = new ExifInterface(imagefilepath);
                orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                // Maps the EXIF tag to degrees, for example ORIENTATION_ROTATE_90 to 90. Any other
                // tag or a read error leaves 0, so no rotation is applied.
                switch (orientation) {

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;

                    default:
                        orientation = 0;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            Bitmap bitmap = BitmapFactory.decodeFile(imagefilepath);
            // createBitmap with the rotation matrix gives a new bitmap whose width and height are
            // swapped for 90 and 270 degrees.
            Bitmap bitmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);


            profile_image.setImageBitmap(bitmp);
            AppPreferences.setProfileImage(activity, imagefilepath);
            File file = new File(AppPreferences.getProfileImage(getActivity()));
            filenametxt.setText("Profile Picture for the application\n" + file.getName());

        }
        // Checked separately from the chain above, since this code returns from the settings
        // screen with any result code.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getActivity(), READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getActivity(), CAMERA) == PackageManager.PERMISSION_GRANTED) {
                showOption();
            } else {
                Toast.makeText(getActivity(), "Unable to get required Permission.", Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * Broadcasts a media scan for the last camera file so it shows up in the gallery. It relies on
     * mCurrentPhotoPath, set in createImageFile or restored after recreation.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }

    /**
     * Returns true at the first answer still at 3 and moves focus to the item tagged with the loop
     * count. The loop walks the HashMap's key order, which need not match display order.
     */
    private boolean isAnyQuesUnAnswered() {
        if (answersHashmap != null) {
            int i = 0;
            for (String key : answersHashmap.keySet()) {
                if (answersHashmap.get(key) == 3) {
                    View view = bgquestions.findViewWithTag("bgQuestionItem" + i);
                    AppUtils.requestFocus(view);
                    return true;
                }
                ++i;
            }
        }
        return false;
    }

    /**
     * Fills the country dropdown from the database. ArrayAdapter shows each Country's toString(),
     * and only picking an item sets selectedCountry.
     */
    private void setupCountriesForSelection() {
        countries = CountryManager.getCountries();

        ArrayAdapter<Country> centerAdapter = new ArrayAdapter<Country>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, countries);
        etCountry.setAdapter(centerAdapter);
        etCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectedCountry = (Country) parent.getAdapter().getItem(position);
            }
        });
    }
}
