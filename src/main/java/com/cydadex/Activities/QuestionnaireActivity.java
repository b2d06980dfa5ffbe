/*
 * Loads a course's yes/no questions from the server, shows one radio group per question and posts
 * the answers back. The course id comes from the "course_id" extra. getQuestionsFromServer fills
 * questionsarray, then setQuestions builds the views and seeds answersHashmap, which the radio
 * listeners update. Submit is refused while any question is still unanswered, and a 200 reply
 * moves on to ThanksActivity with the server's message.
 */
package com.cydadex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.Models.QuestionsModel;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout bgQuestions;
    private RelativeLayout mainlay, submit;
    private ProgressBar progress_bar;
    private ProgressDialog pDialog;
    private View viewQues;
    String COURSE_ID = "";

    /**
     * Maps each question's position to its radio group; filled in setQuestions.
     */
    private HashMap<Integer, RadioGroup> rgQuesList = new HashMap<Integer, RadioGroup>();
    // question id -> 0 (no), 1 (yes), 3 (unanswered)
    private HashMap<String, Integer> answersHashmap = new HashMap<String, Integer>();

    /**
     * Filled from the server reply in order, so a question's index here equals the tag set on its
     * radio group.
     */
    private ArrayList<QuestionsModel> questionsarray = new ArrayList<QuestionsModel>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        setToolBar();
        initView();
    }

    private void setToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("Questionnaire");
    }

    private void initView() {
        bgQuestions = findViewById(R.id.bgQuestions);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);

        mainlay = findViewById(R.id.mainlay);
        progress_bar = findViewById(R.id.progress_bar);

        // If the extra is missing, COURSE_ID becomes null. URLEncoder.encode then throws inside
        // the later try blocks, and the request goes out with an empty body.
        if (getIntent()!=null)
            COURSE_ID = getIntent().getStringExtra("course_id");
        // Offline, no questions load and answersHashmap stays empty.
        if (AppUtils.isConnectingToInternet(this)) {
            getQuestionsFromServer();
        } else {
            AppUtils.toast(this, "No internet connection");
        }

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            // An empty answer map counts as fully answered, so submit can post an empty array when
            // no questions were loaded.
            if (isAnyQuesUnAnswered()){
                AppUtils.toast(this, "Please answer all background question");
                return;
            }
            saveQuestionnaireOnServer(getQuestionnaireAnswer());
        }
    }

    /**
     * Rebuilds all question views from questionsarray, inflating one item layout per question. It
     * re-seeds every answer to unanswered, so any earlier choices in answersHashmap are
     * overwritten.
     */
    private void setQuestions() {

        bgQuestions.removeAllViews();
        LayoutInflater inflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < questionsarray.size(); i++) {
            viewQues = inflater.inflate(R.layout.institute_question_item_layout, null);

            final RadioGroup education = (RadioGroup) viewQues.findViewById(R.id.answerradio);
            // The tag is the question's index, which the listener uses to find the question id.
            education.setTag(i);

            rgQuesList.put(i, education);
            // Every question starts at 3, the unanswered mark; questions that share an id share
            // one map entry.
            answersHashmap.put(questionsarray.get((Integer) education.getTag()).getId(), 3);
            education.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // Other ids, including the -1 sent when the group is cleared, leave the stored
                    // value unchanged.
                    switch (checkedId) {
                        case R.id.no:
                            answersHashmap.put(questionsarray.get((Integer) education.getTag()).getId(), 0);
                            break;

                        case R.id.yes:
                            answersHashmap.put(questionsarray.get((Integer) education.getTag()).getId(), 1);
                            break;
                    }
                }
            });

            TextView questions = (TextView) viewQues.findViewById(R.id.questions);
            questions.setText(questionsarray.get(i).getQuestion_title());
            // This runs after the listener is attached, so the listener fires with -1, which the
            // switch ignores, and the answer stays at 3.
            education.clearCheck();

            bgQuestions.addView(viewQues);
        }
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Posts the user id, course id and the answers JSON as a URL-encoded form body to
     * AppUtils.SaveCourseQuestionnaire. If encoding throws, the body is reset to empty but the
     * request is still sent.
     */
    private void saveQuestionnaireOnServer(String que_answer) {
        String postdata = "";
        try {
            postdata += "userid=" + URLEncoder.encode(AppPreferences.getID(QuestionnaireActivity.this), "UTF-8");
            postdata += "&course_id=" + URLEncoder.encode(COURSE_ID, "UTF-8");
            postdata += "&questionnaire=" + URLEncoder.encode(que_answer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            postdata = "";
        }
        if (pDialog != null)pDialog.show();
        ServerConnector serverConnector = new ServerConnector(postdata);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                try {
                    JSONObject resobj = new JSONObject(result);
                    int status = resobj.getInt("Code");
                    String message = resobj.getString("Message");
                    if (status == 200) {
                        Intent i = new Intent(QuestionnaireActivity.this, ThanksActivity.class);
                        i.putExtra("THANKS_MSG", message);
                        startActivity(i);
                        finish();
                    } else {
                        AppUtils.toast(QuestionnaireActivity.this, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed after every reply, including after finish() on success
                // and after a parse error that shows no toast.
                if (pDialog != null) pDialog.dismiss();
            }
        });
        serverConnector.execute(AppUtils.SaveCourseQuestionnaire);
    }

    /**
     * Any stored value other than 1 becomes "false". Entries follow HashMap order, not question
     * order. For example, id "5" answered yes and id "7" answered no give one object with "true"
     * and one with "false", in whichever order the map yields.
     */
    private String getQuestionnaireAnswer() {
        JSONArray questionnaire = new JSONArray();
        try {
            for (String key : answersHashmap.keySet()) {
                JSONObject answer = new JSONObject();
                answer.put("question_id", key);
                answer.put("answer", answersHashmap.get(key) == 1 ? "true" : "false");
                questionnaire.put(answer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return questionnaire.toString();
    }

    private boolean isAnyQuesUnAnswered() {
        if (answersHashmap != null) {
            for (String key : answersHashmap.keySet()) {
                if (answersHashmap.get(key) == 3)
                    return true;
            }
        }
        return false;
    }

    /**
     * Requests the questions for COURSE_ID from AppUtils.GetInstituteQuestions. The form is hidden
     * behind the progress bar until the reply arrives.
     */
    private void getQuestionsFromServer() {
        mainlay.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);

        String data = "";
        try {
            data += "course_id=" + URLEncoder.encode(COURSE_ID, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                try {
                    // Visibility is restored before parsing, so the form area shows even when the
                    // reply is not valid JSON or the Code is not 200.
                    progress_bar.setVisibility(View.GONE);
                    mainlay.setVisibility(View.VISIBLE);
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("Code");
                    if (status == 200) {
                        JSONObject payloadArray = object.getJSONObject("Payload");
                        JSONArray arrays = payloadArray.getJSONArray("course_applied_questions");
                        // Each entry needs "id" and "question"; a missing key throws and stops the
                        // loop before setQuestions runs. New questions are appended to
                        // questionsarray without clearing it first.
                        for (int i = 0; i < arrays.length(); i++) {
                            String ques_id = arrays.getJSONObject(i).getString("id");
                            String ques_title = arrays.getJSONObject(i).getString("question");

                            QuestionsModel model = new QuestionsModel();
                            model.setId(ques_id);
                            model.setQuestion_title(ques_title);
                            questionsarray.add(model);
                        }
                        setQuestions();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(AppUtils.GetInstituteQuestions);
    }
}
