/*
 * Shows the quiz result screen. On creation it loads the answered questions through the presenter,
 * which blocks until loaded and then calls onDataLoad. That callback counts attempted and
 * unattempted questions and starts the upload, passing a ResultReceiver. The receiver fills in the
 * percentage or a server error message and enables the Done button, which closes the screen.
 * Without connectivity, a dialog that cannot be dismissed offers Retry, which repeats the upload
 * attempt.
 */
package com.cydadex.quiz.screens.quizcomplete;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.R;
import com.cydadex.Utils.AppUtils;
import com.cydadex.log.L;
import com.cydadex.quiz.commons.model.AnswerData;
import com.cydadex.quiz.commons.model.QuestionData;
import com.cydadex.quiz.commons.services.JobQuizUploadService;
import com.cydadex.quiz.commons.services.QuizUploadService;
import com.cydadex.quiz.commons.session.QuizSessionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizCompleteActivity extends AppCompatActivity implements QuizCompleteView, View.OnClickListener {

    QuizSessionManager quizSessionManager;
    HashMap<String, String> quizUser;
    QuizResultReceiver imageResultReceiver;
    QuizCompletePresenter quizCompletePresenter;
    RecyclerView answerRecyclerView;
    /**
     * These counters are only ever incremented in onDataLoad and never reset, so a second
     * onDataLoad call would add to the earlier totals.
     */
    int attemptCount = 0;
    int unattemptCount = 0;
    TextView attemptText, unattemptText,percentageTV,message;
    LinearLayout resultSuccessMessage;
    ProgressBar progressBar;
    Button doneQuiz;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_complete);

        quizSessionManager = new QuizSessionManager(this);
        quizUser = quizSessionManager.getQuizLoginDetails();

        quizCompletePresenter = new QuizCompletePresenterImpl(this);

        attemptText = (TextView) findViewById(R.id.attemptText);
        unattemptText = (TextView) findViewById(R.id.unattemptText);
        percentageTV = (TextView) findViewById(R.id.percentageTV);
        resultSuccessMessage = (LinearLayout) findViewById(R.id.resultSuccessMessage);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        message     = (TextView) findViewById(R.id.message);
        message.setTextColor(getResources().getColor(R.color.app_red));
        doneQuiz = (Button) findViewById(R.id.doneQuiz);
        doneQuiz.setOnClickListener(this);
        // Done stays disabled and half transparent until the receiver gets result code 2.
        doneQuiz.setEnabled(false);
        doneQuiz.setAlpha(0.5F);

        // The Handler is created on the main thread, so onReceiveResult runs on the UI thread and
        // can touch views directly.
        imageResultReceiver = new QuizResultReceiver(new android.os.Handler());
        try {
            AppUtils.isConnectingToInternet(this);
            // loadData joins its worker thread and calls onDataLoad before returning, so the
            // upload is already started when loadImage runs.
            quizCompletePresenter.loadData(this);
            quizCompletePresenter.loadImage(this);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataLoad(ArrayList<QuestionData> questionData) {

        try {
            JSONArray jsonArray = new JSONArray();
            for(QuestionData questionData1 : questionData) {
                // -1 marks "nothing selected". If several answers are selected, the last one in
                // list order wins: ids 4 and 7 with 7 selected give answer_id 7, while no
                // selection gives "" and counts as unattempted.
                int selectedId = -1;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("question_id", questionData1.getqId());

                boolean anyItemSelected = false;
                for(AnswerData answerDataIterator : questionData1.getAnswerList()) {

                    if(answerDataIterator.isSelected()) {
                        anyItemSelected = true;
                        selectedId = answerDataIterator.getaId();
                    }
                }

                if(anyItemSelected) {
                    attemptCount = attemptCount + 1;
                } else {
                    unattemptCount = unattemptCount + 1;
                }

                jsonObject.put("answer_id", (selectedId == -1) ? "" : selectedId);
                jsonArray.put(jsonObject);
            }
            // The built array is only logged here.
            L.e("Result Array : " + jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            attemptText.setText(attemptCount + "");
            unattemptText.setText(unattemptCount + "");
            // The upload starts only after both counts are shown; any exception, including one
            // from the upload start, is printed.
            startQuizUploadForResult(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageLoad(int imageCount) {

    }

    @Override
    public void onImageAvailable(File[] imageAvailable) {

        try {
            // Only the first file is examined; a null or empty array does nothing.
            if (imageAvailable != null && imageAvailable.length > 0) {
                if (imageAvailable.length > 0) {
                    File imageFile = imageAvailable[0];
                    if (imageFile.exists()) {
                        BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    }
                    L.e("Image Files : " + imageFile.getAbsolutePath());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doneQuiz :
                finish();
                break;
        }
    }


    /**
     * This is an inner (non-static) class so it can reach the activity's views directly.
     */
    public class QuizResultReceiver extends ResultReceiver {

        /**
         * Create a new ResultReceive to receive results.  Your
         * {@link #onReceiveResult} method will be called from the thread running
         * <var>handler</var> if given, or from an arbitrary thread if null.
         *
         * @param handler
         */
        public QuizResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Both message views are hidden for every result code, including codes other than 2.
            message.setVisibility(View.GONE);
            resultSuccessMessage.setVisibility(View.GONE);
            // 2 is the upload's success result code
            if (resultCode == 2) {
                try {
                    doneQuiz.setEnabled(true);
                    doneQuiz.setAlpha(1.0f);
                    // Expects a JSON string under "response"; for example
                    // {"Code":"200","Payload":{"quiz_student_percentage":"80"}} shows 80, and a
                    // missing percentage key leaves the text unchanged.
                    String resultValue = resultData.getString("response");
                    JSONObject resultObject = new JSONObject(resultValue);
                    if (resultObject.has("Code")) {
                        if ("200".equals(resultObject.getString("Code"))) {
                            if (resultObject.has("Payload")) {
                                JSONObject payObject = resultObject.getJSONObject("Payload");

                                if (payObject.has("quiz_student_percentage")) {
                                    percentageTV.setText(payObject.getString("quiz_student_percentage"));
                                }
                                if (resultObject.has("Message")) {
                                    resultObject.getString("Message");
                                }

                            }

                        } else {
                            // Any Code other than "200" shows the server's Message in red; a
                            // response without Code shows nothing.
                            message.setVisibility(View.VISIBLE);
                            resultSuccessMessage.setVisibility(View.VISIBLE);
                            message.setTextColor(getResources().getColor(R.color.app_red));
                            message.setText(resultObject.getString("Message"));
                        }
                    }
                    L.e("Result Receiver Response : " + resultObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The spinner is hidden only on result code 2, even when parsing fails.
                    progressBar.setVisibility(View.GONE);
                }
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }

    public void startQuizUploadForResult(Context context) {

        // Connectivity is checked on every attempt, including each Retry from the dialog.
        if (AppUtils.isConnectingToInternet(this)) {
            progressBar.setVisibility(View.VISIBLE);
            // API 26 and above enqueue through the job service. Older devices start
            // QuizUploadService directly with the action string and the receiver under the
            // "receiver" extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                JobQuizUploadService.startQuizUploadWithResultReceiver(QuizCompleteActivity.this, imageResultReceiver);
            } else {
                Intent intent = new Intent(context, QuizUploadService.class);
                intent.setAction("com.unicaa.quiz.commons.services.action.QUIZ");
                intent.putExtra("receiver", imageResultReceiver);
                context.startService(intent);
            }
        } else {
            showNoNetworkConnectionBox();
        }
    }

    public void showNoNetworkConnectionBox() {
        try {
            // The dialog cannot be cancelled. Retry calls startQuizUploadForResult again, which
            // shows a new dialog if still offline.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("No Network Connection !");
            alertDialog.setMessage(getResources().getString(R.string.quiz_submission_no_network_connection_msg));
            alertDialog.setCancelable(false);
            // Setting "Retry" Button
            alertDialog.setPositiveButton("Retry", (dialog, which) -> {
                startQuizUploadForResult(this);
                dialog.dismiss();
            });

            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
