/*
 * Presenter for the quiz-complete screen. loadData assembles questions with their answers on a
 * worker thread but joins it, so results reach the view on the calling thread. The image methods
 * hand counts and files from AppFileUtils to the view. submitQuiz posts a form through
 * ServerConnector and reports the outcome through a callback. cleanResources deletes stored media
 * files and all quiz tables on a background thread that is not awaited.
 */
package com.cydadex.quiz.screens.quizcomplete;

import android.content.Context;
import android.util.Log;

import com.cydadex.async.ServerConnector;
import com.cydadex.quiz.commons.database.AnswerCrudOperations;
import com.cydadex.quiz.commons.database.ImageCrudOperations;
import com.cydadex.quiz.commons.database.QuestionCrudOperation;
import com.cydadex.quiz.commons.database.QuizAppDatabase;
import com.cydadex.quiz.commons.database.QuizCrudOperation;
import com.cydadex.quiz.commons.model.AnswerData;
import com.cydadex.quiz.commons.model.QuestionData;
import com.cydadex.quiz.commons.utils.AppFileUtils;

import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuizCompletePresenterImpl implements QuizCompletePresenter {

    QuizCompleteView quizCompleteView;

    public QuizCompletePresenterImpl(QuizCompleteView quizCompleteView) {
        this.quizCompleteView = quizCompleteView;
    }

    @Override
    public void loadData(Context applicationContext) throws InterruptedException {

        GetSelectedAnswer getSelectedAnswer = new GetSelectedAnswer(applicationContext);
        Thread getSelectedAnswerThread = new Thread(getSelectedAnswer);
        getSelectedAnswerThread.start();
        // join blocks the caller until run finishes, so getValue below is already filled in; an
        // interrupt while waiting propagates as InterruptedException.
        getSelectedAnswerThread.join();

        quizCompleteView.onDataLoad(getSelectedAnswer.getValue());
    }

    @Override
    public void loadImage(Context applicationContext) {
        try {
            // A FileNotFoundException is only printed, and the view gets no callback in that case.
            quizCompleteView.onImageLoad(AppFileUtils.getImageCount(applicationContext));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getAvailableImages(Context applicationContext) {

        try {
            quizCompleteView.onImageAvailable(AppFileUtils.getAvailableImage(applicationContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitQuiz() {
        try {
            // Both parts are literal strings, so the encoded form body is exactly otp=user_id.
            String result = URLEncoder.encode("otp", "UTF-8") + "=" + URLEncoder.encode("user_id", "UTF-8");
            ServerConnector quizConnector = new ServerConnector(result);
            quizConnector.setDataDowmloadListner(response -> {
                Log.e("Response","Response : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Code is read as an int here. A missing or non-numeric Code throws and falls
                    // through to the generic message.
                    int responseCode = jsonObject.getInt("Code");
                    if(responseCode == 200) {

                        // A 200 response without Payload, or any non-200 code, shows the server's
                        // Message; hideLoading runs in every case through the finally block.
                        if(jsonObject.has("Payload")) {
                            jsonObject.getJSONObject("Payload");

                        } else {
                            quizCompleteView.showMessage(jsonObject.getString("Message"));
                        }

                    } else {
                        quizCompleteView.showMessage(jsonObject.getString("Message"));
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                    quizCompleteView.showMessage("Something went wrong, please try after sometime...");
                } finally {
                    quizCompleteView.hideLoading();
                }

            });
            quizConnector.execute("https://www.quizservice.example/apknew/restquiz-otp-verify-student.php");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cleanResources(Context applicationContext) {
        // The thread is started but not joined, so this method returns before anything is deleted.
        // Files go first, then image, answer, question and quiz rows in that order.
        Thread cleanUpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                AppFileUtils.deleteImageFiles(applicationContext);
                AppFileUtils.deleteAudioFiles(applicationContext);
                AppFileUtils.deleteVideoFiles(applicationContext);
                ImageCrudOperations.deleteAllImages(applicationContext);
                AnswerCrudOperations.deleteAllAnswers(applicationContext);
                QuestionCrudOperation.deleteAllQuestions(applicationContext);
                QuizCrudOperation.deleteAllQuiz(applicationContext);
            }
        });

        cleanUpThread.start();

    }

    /**
     * Builds questions with their answers in the same way as the quiz screen's loader, but as a
     * Runnable so it can run off the calling thread.
     */
    public static class GetSelectedAnswer implements Runnable {

        QuizAppDatabase quizAppDatabase = null;

        GetSelectedAnswer(Context applicationContext) {
            quizAppDatabase = QuizAppDatabase.getAppDatabase(applicationContext);
        }

        /**
         * Null until run completes; being volatile, the assembled list becomes visible to the
         * thread that reads getValue.
         */
        private volatile ArrayList<QuestionData> value;
        private volatile ArrayList<QuestionData> finalList = new ArrayList<>();

        @Override
        public void run() {
            List<QuestionData> questionDataList = quizAppDatabase.questionDao().getAllQuestion();
            for(QuestionData questionData : questionDataList) {
                ArrayList<AnswerData> answerDataList = new ArrayList<>();
                List<AnswerData> answerData = quizAppDatabase.answerDao().getAnswerByQuestionNumber(questionData.getqNo());
                answerDataList.addAll(answerData);
                questionData.setAnswerList(answerDataList);
                finalList.add(questionData);
            }
            value = finalList;
        }

        public ArrayList<QuestionData> getValue() {
            return value;
        }
    }


}
