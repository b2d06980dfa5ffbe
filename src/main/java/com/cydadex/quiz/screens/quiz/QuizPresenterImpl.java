/*
 * Backs the quiz screen. It reads every question with its answers from the local database and
 * hands the list to the view, records downloaded images, and passes the quiz status to an upload
 * service chosen by API level. It plays and stops question audio through MediaPlayerService. The
 * `serviceConnection` callbacks set `player` and `serviceBound`, and those two fields are shared
 * with `play` and `destroyPlayerService`. The first `play` starts and binds the service, and later
 * calls only broadcast. `serviceBound` is carried across instance-state save and restore.
 */
package com.cydadex.quiz.screens.quiz;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.util.Log;

import com.cydadex.quiz.commons.audio.MediaPlayerManager;
import com.cydadex.quiz.commons.audio.StorageUtil;
import com.cydadex.quiz.commons.database.ImageCrudOperations;
import com.cydadex.quiz.commons.database.QuestionCrudOperation;
import com.cydadex.quiz.commons.database.QuizAppDatabase;
import com.cydadex.quiz.commons.model.AnswerData;
import com.cydadex.quiz.commons.model.ImageData;
import com.cydadex.quiz.commons.model.QuestionData;
import com.cydadex.quiz.commons.services.JobQuizUploadService;
import com.cydadex.quiz.commons.services.MediaPlayerService;
import com.cydadex.quiz.commons.services.QuizUploadService;
import com.cydadex.quiz.commons.utils.AppFileUtils;
import com.facebook.FacebookSdk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QuizPresenterImpl implements QuizPresenter {

    MediaPlayerManager mpm = null;
    private QuizView quizView;
    /**
     * Set only from the binder in onServiceConnected, so it stays null until the first bind
     * completes.
     */
    private MediaPlayerService player;
    /**
     * True from onServiceConnected until onServiceDisconnected, or as restored from saved state;
     * it decides whether play starts and binds the service or only broadcasts.
     */
    boolean serviceBound = false;

    public QuizPresenterImpl(QuizView quizView) {
        this.quizView = quizView;
        mpm = MediaPlayerManager.getInstance();
    }

    @Override
    public void loadQuiz(Context context) {
        ArrayList<QuestionData> quizData = new ArrayList<>();
        QuizAppDatabase quizAppDatabase = QuizAppDatabase.getAppDatabase(context);

        List<QuestionData> questionDataList = quizAppDatabase.questionDao().getAllQuestion();
        // Makes one answer query per question, keyed by its qNo, all on the calling thread; 10
        // questions mean 11 database reads.
        for(QuestionData questionData : questionDataList) {
            List<AnswerData> answerList = quizAppDatabase.answerDao().getAnswerByQuestionNumber(questionData.qNo);
            // The DAO result is copied into a new ArrayList before it is attached to the question.
            ArrayList<AnswerData> answerDataList = new ArrayList<>();
            answerDataList.addAll(answerList);
            questionData.setAnswerList(answerDataList);
            quizData.add(questionData);
            Log.e("Question","Question Data : " + questionData.getQuestion());
        }
        // The view gets the whole list once, after the loop; an empty question table gives an
        // empty list.
        quizView.updateQuizData(quizData);
    }

    @Override
    public void addImageToDatabase(Context context, String imageId, String imageLocalPath) {
        try {
            // Stores the id/path pair with its boolean flag set to false; an InterruptedException
            // from the insert is only printed, so the caller never learns the image was not
            // stored.
            ImageCrudOperations.addImage(new ImageData(imageId,imageLocalPath,false),context);
            Log.e("Images", "Image Count : " + ImageCrudOperations.getImagesCount(context));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playAudioQuestion(Context applicationContext, String nearByPath) throws IOException {
        String playUrl = null;
        // Resolves the cached audio file for nearByPath; an IOException from this lookup
        // propagates to the caller.
        playUrl = AppFileUtils.getCacheAudioFilePath(applicationContext,nearByPath);
        play(playUrl,applicationContext);
    }

    @Override
    public void stopAudioQuestion(Context applicationContext) {
        stop(applicationContext);
    }

    @Override
    public void updateQuizStatus(Context context, String quizStatus) {
        // API 26 and above go through the job-based service, older devices through the plain
        // service; both receive the same status string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobQuizUploadService.startServiceToUpdateQuizStatus(context, quizStatus);
        } else {
            QuizUploadService.startServiceToUpdateQuizStatus(context,quizStatus);
        }
    }

    @Override
    public void updateQuestionAnswerRow(Context context, QuestionData questionData) {
        // Acts only on the first selected answer, because the loop breaks there; a question with
        // no selected answer causes no call.
        for(AnswerData answerData1 : questionData.getAnswerList()) {
            if (answerData1.isSelected()) {
                QuestionCrudOperation.getQuestionsById(context, questionData.getqNo(), answerData1.getaId());
                break;
            }
        }
    }

    @Override
    public void destroyPlayerService(Context context) {
        // Unbinding a connection that was never bound throws, hence the guard; stopSelf is also
        // needed because the service was started as well as bound, and a started service outlives
        // its unbind.
        if(serviceBound) {
            context.unbindService(serviceConnection);
            //service is active
            player.stopSelf();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // The key must match the one read in onRestoreInstanceState.
        outState.putBoolean("serviceStatus", serviceBound);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads back the flag saved above, defaulting to false when the key is absent.
        serviceBound = savedInstanceState.getBoolean("serviceStatus");
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for a same-process bind to MediaPlayerService, whose binder is
            // its LocalBinder.
            MediaPlayerService.LocalBinder localBinder = (MediaPlayerService.LocalBinder) service;
            player = localBinder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; `player` keeps its last reference.
            serviceBound = false;
        }
    };

    //Play the audio through the media player service
    private void play(String mediaPath, Context context) {
        // The path is stored before the service is started and bound. The bind completes
        // asynchronously, so serviceBound stays false until onServiceConnected runs, and a second
        // play in that window takes this branch again.
        if(!serviceBound) {
            StorageUtil storage = new StorageUtil(FacebookSdk.getApplicationContext());
            storage.storeAudioIndex(mediaPath);

            Intent playerIntent = new Intent(context, MediaPlayerService.class);
            context.startService(playerIntent);
            context.bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            //service is active
            //send a broadcast to the service -> PLAY_NEW_AUDIO
            StorageUtil storage = new StorageUtil(context);
            storage.storeAudioIndex(mediaPath);

            // Below Lollipop no action is built and the null intent is passed to sendBroadcast as
            // it stands.
            Intent broadcastIntent = null;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                broadcastIntent = new Intent("com.unicaa.quiz.commons.services.PlayNewAudio");
            }
            context.sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Sends the pause action broadcast; any exception from building or sending it is printed and
     * swallowed.
     */
    private void pause(Context context) {
        Intent broadcastIntent = null;
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                broadcastIntent = new Intent("com.unicaa.quiz.commons.services.PauseNewAudio");
            }
            context.sendBroadcast(broadcastIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stop action broadcast in the same way as pause, with exceptions printed and
     * swallowed.
     */
    private void stop(Context context) {
        Intent broadcastIntent = null;
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                broadcastIntent = new Intent("com.unicaa.quiz.commons.services.StopNewAudio");
            }
            context.sendBroadcast(broadcastIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
