package com.cydadex.quiz.screens.quiz;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.R;
import com.cydadex.Utils.AppUtils;
import com.cydadex.log.L;
import com.cydadex.quiz.commons.adapter.AnswerAdapter;
import com.cydadex.quiz.commons.camera.AutoFitTextureView;
import com.cydadex.quiz.commons.camera.CameraControllerV2WithPreview;
import com.cydadex.quiz.commons.listeners.AnswerSelectionListener;
import com.cydadex.quiz.commons.listeners.CameraCaptureResponses;
import com.cydadex.quiz.commons.listeners.HeadsetListener;
import com.cydadex.quiz.commons.listeners.VideoRecordingListener;
import com.cydadex.quiz.commons.model.AnswerData;
import com.cydadex.quiz.commons.model.QuestionData;
import com.cydadex.quiz.commons.receivers.HeadsetReceiver;
import com.cydadex.quiz.commons.services.JobQuizUploadService;
import com.cydadex.quiz.commons.services.QuizUploadService;
import com.cydadex.quiz.commons.session.QuizSessionManager;
import com.cydadex.quiz.commons.utils.AppFileUtils;
import com.cydadex.quiz.commons.utils.AudioInfo;
import com.cydadex.quiz.commons.utils.MediaConfig;
import com.cydadex.quiz.commons.utils.QuizConfig;
import com.cydadex.quiz.screens.quizcomplete.QuizCompleteActivity;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class QuizActivity extends AppCompatActivity implements QuizView, AnswerSelectionListener,
        CameraCaptureResponses, HeadsetListener, VideoRecordingListener {

    QuizPresenter quizPresenter;
    HashMap<String, String> user;
    QuizSessionManager quizSessionManager;

    private AnswerAdapter answerAdapter;
    private ArrayList<AnswerData> answerList;
    private RecyclerView answerRecyclerView;
    private TextView timerProgress;
    TextView questionNo, questionTitle;
    ArrayList<QuestionData> finalAnswerList;
    QuestionData currentQuestionData;

    Queue<QuestionData> questionQueue;
    private PushQuestionCountDownTimer pushQuestionCountdownTimer;
    private RandomlyClickPhotoTimer randomlyTakePhotoTimerCountDownTimer;
    private VideoRecordingCountDownTimer videoRecordingCountDownTimer;
    private ShimmerFrameLayout mShimmerViewContainer, shimmer_view_container_timer;

    private AutoFitTextureView mTextureView;
    private HeadsetReceiver headsetReceiver = null;
    private boolean isQuizRunning = false;
    CameraControllerV2WithPreview ccv2WithPreview;

    private int imageCaptureCount = 0;

    int tempQNo = 0;

    public static final String Broadcast_PLAY_NEW_AUDIO = "com.unicaa.quiz.commons.services.PlayNewAudio";
    public static final String Broadcast_STOP_AUDIO = "com.unicaa.quiz.commons.services.StopNewAudio";
    public static final String Broadcast_Pause_AUDIO = "com.unicaa.quiz.commons.services.PauseNewAudio";
    boolean startVideoRecordingFirst = true;

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        quizPresenter.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        quizPresenter.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_quiz);

        quizSessionManager = new QuizSessionManager(this);
        user = quizSessionManager.getQuizLoginDetails();

        quizPresenter = new QuizPresenterImpl(this);

        init();
        initCamera();

        quizPresenter.loadQuiz(this);

        try {
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    quizPresenter.updateQuizStatus(QuizActivity.this, "R");
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            mShimmerViewContainer.startShimmerAnimation();
            shimmer_view_container_timer.startShimmerAnimation();

            //Broadcast Headset Listener
            getApplicationContext().registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            mShimmerViewContainer.stopShimmerAnimation();
            shimmer_view_container_timer.stopShimmerAnimation();

            if (isQuizRunning) {
                if (AppUtils.isConnectingToInternet(this)) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        JobQuizUploadService.startServiceToUpdateQuizStatus(this, "B");
                    } else {
                        QuizUploadService.startServiceToUpdateQuizStatus(this, "B");
                    }
                }

                quizPresenter.stopAudioQuestion(this);
                stopQuiz();
                ccv2WithPreview.stopRecordingTimer();
                closeQuizOnQuizGoesToBackground();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getApplicationContext().unregisterReceiver(headsetReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (ccv2WithPreview != null) {
            ccv2WithPreview.closeCamera();
        }

        quizPresenter.destroyPlayerService(this);
    }

    public void init() {
        mShimmerViewContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        shimmer_view_container_timer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container_timer);

        finalAnswerList = new ArrayList<>();
        timerProgress = (TextView) findViewById(R.id.timerProgress);
        questionNo = (TextView) findViewById(R.id.questionNo);
        questionTitle = (TextView) findViewById(R.id.questionTitle);

        answerRecyclerView = (RecyclerView) findViewById(R.id.answerRecyclerView);
        answerRecyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), RecyclerView.VERTICAL, false));
        answerRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this.getApplicationContext(),
                R.anim.layout_animation_fall_down));

        answerList = new ArrayList<>();
        answerAdapter = new AnswerAdapter(QuizActivity.this, answerList, this);
        answerRecyclerView.setAdapter(answerAdapter);

        headsetReceiver = new HeadsetReceiver(this);
    }

    public void initCamera() {
        mTextureView = (AutoFitTextureView) findViewById(R.id.mTextureView);

        ccv2WithPreview = new CameraControllerV2WithPreview(this, mTextureView, this);
        ccv2WithPreview.setVideoRecordingListener(this);
    }

    @Override
    public void updateQuizData(ArrayList<QuestionData> arrayList) {
        for (QuestionData questionData : arrayList) {
            L.e("Answer size : " + questionData.getAnswerList().size());
        }

        questionQueue = new LinkedList<QuestionData>(arrayList);
        L.e("Queue" + questionQueue.size());

        if (questionQueue != null && questionQueue.size() > 0 && !questionQueue.isEmpty()) {
            isQuizRunning = true;
            QuestionData questionData = questionQueue.poll();
            new StartTaskQuiz().execute(questionData);
        }
    }

    public void startQuiz(QuestionData questionData) throws IOException {
        this.currentQuestionData = questionData;
        tempQNo = tempQNo + 1;

        questionNo.setText("Question No. - " + tempQNo);
        if (!"".equalsIgnoreCase(questionData.getContent_to_show())) {
            questionTitle.setText(questionData.getContent_to_show());
            questionTitle.setVisibility(View.VISIBLE);
        } else {
            questionTitle.setText("");
            questionTitle.setVisibility(View.GONE);
        }

        String filePath = AppFileUtils.getCacheAudioFilePath(this, AppFileUtils.getFileNameFromUrl(questionData.getAudioUrl()));
        File file = new File(filePath);
        file.setReadable(true, false);

        if (file.exists()) {

            // Question time = audio length plus a fixed extra allowance
            long countDown;
            try {
                L.e("Quiz Running File Name : " + file.getAbsolutePath());

                String time = AudioInfo.getDuration(file);
                long audio_duration = Long.parseLong(time);

                countDown = audio_duration + MediaConfig.AudioConfig.ADD_EXTRA_TIME;
            } catch (Exception e) {
                e.printStackTrace();
                countDown = MediaConfig.AudioConfig.ADD_EXTRA_TIME;
            }

            quizPresenter.playAudioQuestion(this, AppFileUtils.getFileNameFromUrl(questionData.getAudioUrl()));

            Collections.sort(questionData.getAnswerList(), (o1, o2) -> o1.getChoice().compareTo(o2.getChoice()));

            updateQuestion(questionData.getAnswerList());

            pushQuestionCountdownTimer = new PushQuestionCountDownTimer(countDown, 1000);
            pushQuestionCountdownTimer.start();
        } else {
            L.e("FIleFile Not Exist");
        }
    }

    public void updateQuestion(ArrayList<AnswerData> answerDataArrayList) {
        answerAdapter.updateList(answerDataArrayList);
        AppUtils.runLayoutAnimation(answerRecyclerView);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void recordingProgress(long progress) {
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void sendAnswer(ArrayList<AnswerData> answerList) {
        updateAddFinalList(answerList);
        pushQuestionOnClick();
    }

    @Override
    public void onCameraOpen() {
        L.e("Quiz Random Number : " + AppUtils.getRandomNumber());
        if (startVideoRecordingFirst) {
            startVideoRecordingFirst = false;
            startVideoRecording();
        } else {
            if (isQuizRunning) {
                if (randomlyTakePhotoTimerCountDownTimer != null) {
                    randomlyTakePhotoTimerCountDownTimer.cancel();
                    randomlyTakePhotoTimerCountDownTimer = new RandomlyClickPhotoTimer(AppUtils.getRandomNumber(), 1000);
                    randomlyTakePhotoTimerCountDownTimer.start();
                }
            }
        }
        L.e("onCameraOpen");
    }

    @Override
    public void onCameraClose() {
        L.e("onCameraClose");
        if (randomlyTakePhotoTimerCountDownTimer != null) {
            randomlyTakePhotoTimerCountDownTimer.cancel();
        }

        if (isQuizRunning) {
            randomlyTakePhotoTimerCountDownTimer = new RandomlyClickPhotoTimer(AppUtils.getRandomNumber(), 1000);
            randomlyTakePhotoTimerCountDownTimer.start();
        }
    }

    @Override
    public void onCameraIllegalStateException() {
        try {
            quizPresenter.stopAudioQuestion(this);
            stopQuiz();
            ccv2WithPreview.stopRecordingTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageCapture(String imagePath) {
        L.e("onImageCapture");

        if (AppUtils.isConnectingToInternet(this) && Build.VERSION.SDK_INT < 26) {
            QuizUploadService.startImageUpload(this, user.get("quiz_student_id"), user.get("quiz_id"));
        }

        new Thread(() -> quizPresenter.addImageToDatabase(QuizActivity.this, imagePath, user.get("quiz_id"))).start();

        if (randomlyTakePhotoTimerCountDownTimer != null) {
            randomlyTakePhotoTimerCountDownTimer.cancel();
        }

        if (isQuizRunning) {
            // After a set number of photos, switch to the other camera
            if (imageCaptureCount == MediaConfig.TakePictureConfig.IMAGE_CAPTURE_COUNT) {
                imageCaptureCount = 0;
                ccv2WithPreview.switchCamera();
            } else {
                imageCaptureCount = imageCaptureCount + 1;
                randomlyTakePhotoTimerCountDownTimer = new RandomlyClickPhotoTimer(AppUtils.getRandomNumber(),
                        1000);
                randomlyTakePhotoTimerCountDownTimer.start();
            }
        }
    }

    @Override
    public void onVideoRecordingStart() {
        L.e("QuizVideo Recoding Started");
    }

    @Override
    public void onVideoRecordingStop() {
        L.e("QuizVideo Recoding Stop");

        try {
            if (AppUtils.isConnectingToInternet(this) && Build.VERSION.SDK_INT < 26) {
                QuizUploadService.startVideoUpload(this, user.get("quiz_student_id"), user.get("quiz_id"));
            }

            randomlyTakePhotoTimerCountDownTimer = new RandomlyClickPhotoTimer(AppUtils.getRandomNumber(), 1000);
            randomlyTakePhotoTimerCountDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void isHeadsetActive(boolean isActive) {
        if (!isActive) {
            if (AppUtils.isConnectingToInternet(this)) {
                if (Build.VERSION.SDK_INT >= 26) {
                    JobQuizUploadService.startServiceToUpdateQuizStatus(this, "EU");
                } else {
                    QuizUploadService.startServiceToUpdateQuizStatus(this, "EU");
                }
            }

            quizPresenter.stopAudioQuestion(this);
            stopQuiz();
            ccv2WithPreview.stopRecordingTimer();
            closeQuizOnHeadeadPhoneDisable();
        }
    }

    public void startCompleteActivity() {
        Intent intent = new Intent(QuizActivity.this, QuizCompleteActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        showCloseDialog();
    }

    public void showCloseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.quiz_close_title));
        builder.setMessage(getResources().getString(R.string.quiz_close_message));

        builder.setPositiveButton("YES", (dialog, which) -> {
            quizPresenter.updateQuizStatus(QuizActivity.this, "C");
            quizPresenter.stopAudioQuestion(QuizActivity.this);
            stopQuiz();
            ccv2WithPreview.stopRecordingTimer();
            dialog.dismiss();
            finish();
        });

        builder.setNegativeButton("NO", (dialog, which) -> dialog.dismiss());

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    public void closeQuizOnHeadeadPhoneDisable() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.quiz_ear_unplugged_title));
        builder.setMessage(getResources().getString(R.string.quiz_ear_unplugged_message));
        builder.setCancelable(false);
        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    public void closeQuizOnQuizGoesToBackground() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.quiz_background_title));
        builder.setMessage(getResources().getString(R.string.quiz_background_message));
        builder.setCancelable(false);
        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    public void updateAddFinalList(ArrayList<AnswerData> selectedAnswer) {
        boolean isFound = false;
        for (int i = 0; i < finalAnswerList.size(); i++) {
            if (currentQuestionData.getqId() == finalAnswerList.get(i).getqId()) {
                finalAnswerList.get(i).setAnswerList(selectedAnswer);
                isFound = true;
                break;
            }
        }

        if (!isFound) {
            this.currentQuestionData.setAnswerList(selectedAnswer);
            this.currentQuestionData.setSelected(true);
            quizPresenter.updateQuestionAnswerRow(QuizActivity.this, currentQuestionData);
            finalAnswerList.add(currentQuestionData);
        }
    }

    public void showFinalSelectedList() {
    }

    public void stopQuiz() {
        isQuizRunning = false;
        showFinalSelectedList();

        try {
            if (randomlyTakePhotoTimerCountDownTimer != null) {
                randomlyTakePhotoTimerCountDownTimer.cancel();
            }
            if (pushQuestionCountdownTimer != null) {
                pushQuestionCountdownTimer.cancel();
            }
            ccv2WithPreview.closeCamera();
            L.e("CountCache Image Count : " + AppFileUtils.getImageCount(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pushQuestionOnClick() {
        quizPresenter.stopAudioQuestion(this);

        if (!questionQueue.isEmpty()) {
            if (pushQuestionCountdownTimer != null) {
                pushQuestionCountdownTimer.cancel();
            }
            QuestionData questionData = questionQueue.poll();
            new StartTaskQuiz().execute(questionData);
        } else if (questionQueue.isEmpty()) {
            stopQuiz();
            startCompleteActivity();
        }
    }

    public void startVideoRecording() {
        if (randomlyTakePhotoTimerCountDownTimer != null) {
            randomlyTakePhotoTimerCountDownTimer.cancel();
        }
        if (videoRecordingCountDownTimer != null) {
            videoRecordingCountDownTimer.cancel();
        }
        videoRecordingCountDownTimer = new VideoRecordingCountDownTimer(3000, 1000);
        videoRecordingCountDownTimer.start();
    }

    public void stopVideoRecording() {
        if (randomlyTakePhotoTimerCountDownTimer != null) {
            randomlyTakePhotoTimerCountDownTimer.cancel();
        }
        if (videoRecordingCountDownTimer != null) {
            videoRecordingCountDownTimer.cancel();
        }
        ccv2WithPreview.stopRecordingVideo();
    }


    public class PushQuestionCountDownTimer extends CountDownTimer {

        public PushQuestionCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            int progress = (int) (l / 1000);
            timerProgress.setText("" + progress);
        }

        @Override
        public void onFinish() {
            if (!questionQueue.isEmpty()) {
                isQuizRunning = true;
                if (pushQuestionCountdownTimer != null) {
                    pushQuestionCountdownTimer.cancel();
                }
                QuestionData questionData = questionQueue.poll();
                new StartTaskQuiz().execute(questionData);
            } else if (questionQueue.isEmpty()) {
                stopQuiz();
                startCompleteActivity();
            }
        }
    }

    class StartTaskQuiz extends AsyncTask<QuestionData, Void, QuestionData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            shimmer_view_container_timer.setVisibility(View.VISIBLE);
            answerRecyclerView.setVisibility(View.GONE);
            timerProgress.setVisibility(View.GONE);
        }

        @Override
        protected QuestionData doInBackground(QuestionData... questionData) {
            QuestionData questionData1 = questionData[0];

            try {
                SystemClock.sleep(QuizConfig.TIME_GAP_BETWEEN_QUESTION);
                return questionData1;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(QuestionData questionData) {
            mShimmerViewContainer.setVisibility(View.GONE);
            shimmer_view_container_timer.setVisibility(View.GONE);
            answerRecyclerView.setVisibility(View.VISIBLE);
            timerProgress.setVisibility(View.VISIBLE);

            try {
                if (isQuizRunning) {
                    startQuiz(questionData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public class RandomlyClickPhotoTimer extends CountDownTimer {

        public RandomlyClickPhotoTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            int progress = (int) (l / 1000);
        }

        @Override
        public void onFinish() {
            try {
                if (ccv2WithPreview != null) {
                    ccv2WithPreview.takePicture();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class VideoRecordingCountDownTimer extends CountDownTimer {

        public VideoRecordingCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            int progress = (int) (l / 1000);
        }

        @Override
        public void onFinish() {
            try {
                ccv2WithPreview.startRecordingVideo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
