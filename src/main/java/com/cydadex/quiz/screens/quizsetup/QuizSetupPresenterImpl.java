/*
 * Keeps four readiness flags for the setup screen; each update sets one flag, refreshes its row in
 * the view and recomputes whether loading is allowed. Loading posts a request to the quiz server,
 * walks the nested JSON response, wipes previous quiz data, stores the new quiz and passes the
 * parsed questions to the view. Audio downloads go to DownloadService together with a shared
 * handler, whose result messages are turned back into updateDownloadFileStatus calls on the view.
 */
package com.cydadex.quiz.screens.quizsetup;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cydadex.async.ServerConnector;
import com.cydadex.quiz.commons.database.AnswerCrudOperations;
import com.cydadex.quiz.commons.database.ImageCrudOperations;
import com.cydadex.quiz.commons.database.QuestionCrudOperation;
import com.cydadex.quiz.commons.database.QuizCrudOperation;
import com.cydadex.quiz.commons.model.QuestionData;
import com.cydadex.quiz.commons.model.QuizData;
import com.cydadex.quiz.commons.services.DownloadService;
import com.cydadex.quiz.commons.services.JobQuizUploadService;
import com.cydadex.quiz.commons.services.QuizUploadService;
import com.cydadex.quiz.commons.utils.AppFileUtils;
import com.cydadex.quiz.commons.utils.DummyData;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizSetupPresenterImpl implements QuizSetupPresenter {
    QuizSetupView mainView;
    /**
     * All four start false, so loading stays disabled until every check has reported true.
     */
    boolean isNetworkAvailable = false;
    boolean isBatteryAvailable = false;
    boolean isEarPhoneConnected = false, isPermissionGranted = false;
    /**
     * Static so it can be handed to DownloadService. It is replaced on each loadQuiz, and because
     * it uses the no-argument constructor it is bound to the looper of the thread that calls
     * loadQuiz.
     */
    public static Handler messageHandler;


    public QuizSetupPresenterImpl(QuizSetupView view) {
        this.mainView = view;
    }

    @Override
    public void loadQuiz(Context context) {
        mainView.showLoading();
        messageHandler = new MessageHandler();
        try {
            String data = "user_id=" + URLEncoder.encode("abc", "UTF-8");
            ServerConnector serverConnector = new ServerConnector(data);
            serverConnector.setDataDowmloadListner(new ServerConnector.DataDowmloadListner() {
                @Override
                public void serverResponse(String response) {
                    Log.e("Response", "Response : " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Each level is required in turn: Code 200, then Payload, quiz and
                        // questions; if any level is missing, the server message is shown instead
                        // of loading.
                        if (jsonObject.getInt("Code") == 200) {
                            if (jsonObject.has("Payload")) {
                                JSONObject jsonArray = jsonObject.getJSONObject("Payload");
                                if (jsonArray.has("quiz")) {
                                    JSONObject jsonPostObject = jsonArray.getJSONObject("quiz");
                                    if (jsonPostObject.has("questions")) {
                                        // Runs as soon as the questions key exists, so earlier
                                        // quiz files and rows are already gone even if the count
                                        // check below then fails.
                                        cleanResources(context);
                                        JSONArray tempArray = jsonPostObject.getJSONArray("questions");
                                        ArrayList<QuestionData> questionList = DummyData.parseQuizList(tempArray);
                                        // The quiz is stored only if every question in the JSON
                                        // array was parsed; for example, 10 entries must give a
                                        // list of 10.
                                        if (tempArray.length() == questionList.size()) {
                                            QuizData quizData = new QuizData(jsonPostObject.getString("title"), jsonPostObject.getString("description"));
                                            QuizCrudOperation.addQuiz(quizData, context);
                                            mainView.loadQuizSuccess(questionList);

                                        } else {
                                            mainView.showMessage(jsonObject.getString("Message"));
                                        }
                                    } else {
                                        mainView.showMessage(jsonObject.getString("Message"));
                                    }
                                } else
                                    mainView.showMessage(jsonArray.getString("Message"));
                            } else
                                mainView.showMessage(jsonObject.getString("Message"));
                        } else
                            mainView.showMessage(jsonObject.getString("Message"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        mainView.showMessage("Something went wrong, please try after sometime...");
                    } finally {
                        // Runs on every path, including parse failures, so the spinner never stays
                        // up once a response has been handled.
                        mainView.hideLoading();
                    }
                }
            });
            serverConnector.execute(new String[]{"https://quiz-server.example/apknew/restquiz-questions-test.php"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkResources() {
        // True only when network, battery above the threshold, earphone and permissions have all
        // reported true.
        boolean isAllResourceAvailable = isNetworkAvailable && isBatteryAvailable && isEarPhoneConnected && isPermissionGranted;
        mainView.onResourcesAvailable(isAllResourceAvailable);
    }

    @Override
    public void updateNetworkStatus(boolean status) {
        isNetworkAvailable = status;
        // The first argument is the row code the view switches on: network 1, battery 2, earphone
        // 3, permissions 4.
        mainView.updateResources(1, status);
        checkResources();
    }

    @Override
    public void updateBatteryStatus(boolean status) {
        isBatteryAvailable = status;
        mainView.updateResources(2, status);
        checkResources();
    }

    @Override
    public void updateEarPhoneStatus(boolean status) {
        isEarPhoneConnected = status;
        mainView.updateResources(3, status);
        checkResources();
    }

    @Override
    public void updatePermission(boolean status) {
        isPermissionGranted = status;
        mainView.updateResources(4, status);
        checkResources();
    }

    @Override
    public void downloadImageFromUrl(Context context, String url) {
        // Passes the handler created by the last loadQuiz, so loadQuiz must have run before the
        // first download.
        DownloadService.startDownloadService(context, messageHandler, url);
    }

    @Override
    public void stopDownloadService(Context context) {
        DownloadService.stopService(context);
    }

    @Override
    public void addQuestionsDatabase(QuestionData questionData, Context context) {
        QuestionCrudOperation.addQuestion(questionData, context);
    }

    @Override
    public void updateQuizStatus(Context context, String quizStatus) {
        // From API 26 the job-based upload service is used; below it, the plain service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobQuizUploadService.startServiceToUpdateQuizStatus(context, quizStatus);
        } else {
            QuizUploadService.startServiceToUpdateQuizStatus(context, quizStatus);
        }
    }

    @Override
    public void cleanResources(Context context) {
        // Deletes the image, audio and video files first, then the image, answer, question and
        // quiz rows.
        Thread cleanThread = new Thread(() -> {
            AppFileUtils.deleteImageFiles(context);
            AppFileUtils.deleteAudioFiles(context);
            AppFileUtils.deleteVideoFiles(context);

            ImageCrudOperations.deleteAllImages(context);
            AnswerCrudOperations.deleteAllAnswers(context);
            QuestionCrudOperation.deleteAllQuestions(context);
            QuizCrudOperation.deleteAllQuiz(context);
        });
        cleanThread.run(); // before the new quiz is stored, not alongside it

    }

    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // An arg1 of 5 reports a finished download and 6 a failed one; any other value is
            // ignored.
            switch (msg.arg1) {
                case 5:
                    mainView.updateDownloadFileStatus(true);
                    break;
                case 6:
                    mainView.updateDownloadFileStatus(false);
                    break;
                default:
                    break;
            }
        }
    }
}
