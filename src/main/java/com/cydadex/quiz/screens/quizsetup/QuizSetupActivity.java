/*
 * Drives the pre-quiz setup screen. Broadcast receivers report headset, network and battery
 * changes, and a permission check reports grants; each is forwarded to the presenter, which calls
 * back updateResources and onResourcesAvailable to toggle per-item spinners and the load button.
 * Pressing load first looks for harmful installed apps, and if there are none the presenter
 * fetches the quiz and hands back its questions. The questions are queued and their audio is
 * downloaded one at a time; each success, reported through updateDownloadFileStatus, stores the
 * question, advances a progress dialog and polls the next one. Once every audio file is cached,
 * the dialog's start button opens QuizActivity and this screen finishes.
 */
package com.cydadex.quiz.screens.quizsetup;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cydadex.R;
import com.cydadex.Utils.AppUtils;
import com.cydadex.quiz.commons.adapter.HarmFulSelectionAdapter;
import com.cydadex.quiz.commons.listeners.BatteryStatusListener;
import com.cydadex.quiz.commons.listeners.HeadsetListener;
import com.cydadex.quiz.commons.listeners.NetworkConnectionListener;
import com.cydadex.quiz.commons.model.QuestionData;
import com.cydadex.quiz.commons.receivers.BatteryStatusReceiver;
import com.cydadex.quiz.commons.receivers.HeadsetReceiver;
import com.cydadex.quiz.commons.receivers.NetworkReceiver;
import com.cydadex.quiz.commons.utils.HarmfulApps;
import com.cydadex.quiz.screens.quiz.QuizActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class QuizSetupActivity extends AppCompatActivity implements QuizSetupView, View.OnClickListener,
        HeadsetListener, NetworkConnectionListener, BatteryStatusListener {

    Button loadTest, playVideo, loadQuiz, revokePermission;
    ProgressBar mainLoading;
    QuizSetupPresenter presenter;

    TextView quizProgressText;
    private HeadsetReceiver headsetReceiver = null;
    private NetworkReceiver networkReceiver = null;
    private BatteryStatusReceiver batteryStatusReceiver = null;

    ProgressBar progressBarNetwork, progressBarBattery, progressBarPermission, progressBarHeadphone, progressBarQuizLoad;
    ImageView statusNetwork, statusBattery, statusPermission, statusHeadphone, gif_loader;
    Button submit_start_quiz, cancelDialog;

    /**
     * Every question from the last loadQuizSuccess; its size is the denominator of the progress
     * text and bar.
     */
    ArrayList<QuestionData> allQuestionList;
    /**
     * Questions whose audio download has succeeded, in completion order; setup counts as done when
     * this reaches the size of allQuestionList.
     */
    ArrayList<QuestionData> finalQuestionList;
    /**
     * Questions still waiting for their audio download; loadQuizFiles polls them one at a time.
     */
    Queue<QuestionData> questionQueue;
    /**
     * The question whose audio download is in flight; updateDownloadFileStatus relies on it still
     * pointing at that question when the result arrives.
     */
    QuestionData questionData;
    /**
     * Gate for download results: true while a download chain runs, and cleared on completion or
     * cancel so that any later result message is ignored.
     */
    boolean isQuizDownload = false;

    /**
     * Checked together by checkPermissions; only those not yet granted are requested.
     */
    String[] permissions = new String[]{Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_setup);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.setup_activity_title));


        // The presenter must exist before init and checkPermissions run, because checkPermissions
        // reports straight to it and it calls back into the views that init looks up.
        presenter = new QuizSetupPresenterImpl(this);
        init();
        checkPermissions(false);

        List<?> backgroundAppList = AppUtils.getRunningApplicationsInBackground(this);
        Log.e("Main", "" + backgroundAppList.size());
        Log.e("Main", "Background Availability : " + backgroundAppList.size());
        Log.e("Quiz", " Random Number : " + AppUtils.getRandomNumber());

    }

    public void init() {
        progressBarNetwork = (ProgressBar) findViewById(R.id.progressBarNetwork);
        progressBarBattery = (ProgressBar) findViewById(R.id.progressBarBattery);
        progressBarPermission = (ProgressBar) findViewById(R.id.progressBarPermission);
        progressBarHeadphone = (ProgressBar) findViewById(R.id.progressBarHeadphone);

        statusNetwork = (ImageView) findViewById(R.id.statusNetwork);
        statusBattery = (ImageView) findViewById(R.id.statusBattery);
        statusPermission = (ImageView) findViewById(R.id.statusPermission);
        statusHeadphone = (ImageView) findViewById(R.id.statusHeadphone);
        mainLoading = (ProgressBar) findViewById(R.id.mainLoading);


        headsetReceiver = new HeadsetReceiver(this);
        networkReceiver = new NetworkReceiver(this);
        batteryStatusReceiver = new BatteryStatusReceiver(this);

        loadTest = (Button) findViewById(R.id.loadTest);
        playVideo = (Button) findViewById(R.id.playVideo);
        loadQuiz = (Button) findViewById(R.id.loadQuiz);
        revokePermission = (Button) findViewById(R.id.revokePermission);

        loadTest.setOnClickListener(this);
        playVideo.setOnClickListener(this);
        loadQuiz.setOnClickListener(this);
        revokePermission.setOnClickListener(this);


    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(QuizSetupActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateDownloadFileStatus(boolean status) {
        // Results that arrive after cancel or after the last file are dropped here. On success the
        // order matters: updateQuizProgressBar and addQuestionsDatabase use questionData before
        // loadQuizFiles replaces it with the next queued question. On failure the chain stops,
        // since nothing polls the queue again.
        if (isQuizDownload) {
            if (status) {
                updateQuizProgressBar();
                presenter.addQuestionsDatabase(questionData, QuizSetupActivity.this);
                loadQuizFiles();
            } else {
                Toast.makeText(QuizSetupActivity.this, "File Error", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void updateResources(int requestType, boolean status) {
        // Codes as sent by the presenter: 1 network, 2 battery, 3 headphone, 4 permission. A true
        // status swaps the spinner for the status icon. A false status shows the spinner again,
        // and for permissions it also shows the button that re-requests them.
        switch (requestType) {
            case 1:
                if (status) {
                    progressBarNetwork.setVisibility(View.GONE);
                    statusNetwork.setVisibility(View.VISIBLE);
                } else {
                    progressBarNetwork.setVisibility(View.VISIBLE);
                    statusNetwork.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (status) {
                    progressBarBattery.setVisibility(View.GONE);
                    statusBattery.setVisibility(View.VISIBLE);
                } else {
                    progressBarBattery.setVisibility(View.VISIBLE);
                    statusBattery.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (status) {
                    progressBarHeadphone.setVisibility(View.GONE);
                    statusHeadphone.setVisibility(View.VISIBLE);
                } else {
                    progressBarHeadphone.setVisibility(View.VISIBLE);
                    statusHeadphone.setVisibility(View.GONE);
                }
                break;
            case 4:
                if (status) {
                    revokePermission.setVisibility(View.GONE);
                    progressBarPermission.setVisibility(View.GONE);
                    statusPermission.setVisibility(View.VISIBLE);
                } else {
                    revokePermission.setVisibility(View.VISIBLE);
                    progressBarPermission.setVisibility(View.VISIBLE);
                    statusPermission.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResourcesAvailable(boolean status) {
        // Enabled only when the presenter found all four conditions met; the half alpha marks the
        // disabled state.
        if (status) {
            loadQuiz.setEnabled(true);
            loadQuiz.setAlpha(1f);
        } else {
            loadQuiz.setEnabled(false);
            loadQuiz.setAlpha(0.5f);
        }
    }


    @Override
    public void loadQuizSuccess(ArrayList<QuestionData> questionList) {
        try {
            isQuizDownload = true;
            allQuestionList = new ArrayList<>();
            finalQuestionList = new ArrayList<>();
            allQuestionList.addAll(questionList);
            // The dialog must be built before the progress text is set below, because
            // loadQuizDataDialogBox is what assigns quizProgressText.
            loadQuizDataDialogBox(QuizSetupActivity.this);

            questionQueue = new LinkedList<>(questionList);
            Log.e("Queue", "" + questionQueue.size());
            // Starts the download chain with the first question; with an empty list nothing is
            // downloaded and the start button is never enabled.
            if (questionQueue != null && questionQueue.size() > 0 && !questionQueue.isEmpty()) {
                quizProgressText.setText("Progress : " + finalQuestionList.size() + "/" + allQuestionList.size());
                loadQuizFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void showLoading() {
        mainLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mainLoading.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playVideo:
                checkPermissions(true);
                break;
            case R.id.loadQuiz:
                // Any harmful installed app blocks loading: the dialog lists those apps, and the
                // quiz is not requested until the user presses load again with none found.
                List<ApplicationInfo> harmfulAppList = HarmfulApps.getHarmfulInstalledApp(QuizSetupActivity.this);

                if (harmfulAppList != null && harmfulAppList.size() > 0)
                    loadHarmFulAppDialogBox(QuizSetupActivity.this, harmfulAppList);
                else
                    presenter.loadQuiz(QuizSetupActivity.this);
                break;
            case R.id.revokePermission:
                checkPermissions(true);
                break;

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered on the application context and removed in onStop. Battery changes are a
        // sticky broadcast, so a battery status arrives right after registration.
        getApplicationContext().registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        getApplicationContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        getApplicationContext().registerReceiver(batteryStatusReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    }

    @Override
    protected void onStop() {
        super.onStop();
        getApplicationContext().unregisterReceiver(headsetReceiver);
        getApplicationContext().unregisterReceiver(networkReceiver);
        getApplicationContext().unregisterReceiver(batteryStatusReceiver);

    }

    @Override
    public void isHeadsetActive(boolean status) {
        presenter.updateEarPhoneStatus(status);

        hasAudioOutput();
    }

    @Override
    public void isNetworkConnected(boolean status) {
        presenter.updateNetworkStatus(status);
    }

    @Override
    public void batteryStatus(int batteryPercent) {

        // Anything above 15 percent counts as enough, so 16 passes and 15 fails.
        presenter.updateBatteryStatus(batteryPercent > 15);
    }


    /**
     * Collects the permissions not yet granted. With isRequestPermission true, any missing ones
     * are requested under code 100 and the presenter is not updated until the result arrives;
     * otherwise the presenter is told at once. Returns true only when nothing is missing.
     */
    private boolean checkPermissions(boolean isRequestPermission) {
        List<String> allPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                allPermissionList.add(permission);
            }
        }
        if (!allPermissionList.isEmpty()) {
            if (isRequestPermission)
                ActivityCompat.requestPermissions(this, allPermissionList.toArray(new String[allPermissionList.size()]), 100);
            else
                presenter.updatePermission(false);
            return false;
        } else {
            presenter.updatePermission(true);
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            // Re-checks every permission rather than reading grantResults, so the presenter sees
            // the state of all five even if only some were granted.
            checkPermissions(false);
        }
    }


    public void loadQuizDataDialogBox(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog closes only through its start or cancel button.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.loading_quiz_dialog_box);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        progressBarQuizLoad = (ProgressBar) dialog.findViewById(R.id.progressBarQuizLoad);
        quizProgressText = (TextView) dialog.findViewById(R.id.quizProgressText);
        submit_start_quiz = (Button) dialog.findViewById(R.id.submit_start_quiz);
        cancelDialog = (Button) dialog.findViewById(R.id.cancel);
        gif_loader = (ImageView) dialog.findViewById(R.id.gif_loader);

        // Marks the quiz as started with status "S" before opening QuizActivity, then finishes
        // this screen so that back does not return to setup.
        submit_start_quiz.setOnClickListener(v -> {
            presenter.updateQuizStatus(activity, "S");
            startActivity(new Intent(QuizSetupActivity.this, QuizActivity.class));
            dialog.dismiss();
            finish();
        });

        cancelDialog.setOnClickListener(v -> {
            try {
                // Clearing the flag first makes updateDownloadFileStatus ignore any result from
                // the download being stopped; cleanResources then deletes the files and rows
                // stored so far.
                if (isQuizDownload) {
                    isQuizDownload = false;
                    presenter.stopDownloadService(QuizSetupActivity.this);
                }
                presenter.cleanResources(QuizSetupActivity.this);
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        Glide.with(QuizSetupActivity.this).asGif().load(R.raw.loading).into(gif_loader);

        dialog.show();

    }


    public void loadHarmFulAppDialogBox(final Activity activity, List<ApplicationInfo> harmfulAppList) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.harmful_item_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        ListView harmfulListView = (ListView) dialog.findViewById(R.id.harmfulListView);

        harmfulListView.setAdapter(new HarmFulSelectionAdapter(QuizSetupActivity.this, harmfulAppList));

        Button okBtn = (Button) dialog.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(v -> {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        dialog.show();

    }


    /**
     * Records the question just downloaded as audio-cached and refreshes the dialog. The start
     * button is enabled only once every question is in finalQuestionList, and that same step
     * clears isQuizDownload to end the chain.
     */
    public void updateQuizProgressBar() {
        questionData.setAudioCached(true);
        finalQuestionList.add(questionData);
        quizProgressText.setText("Progress : " + finalQuestionList.size() + "/" + allQuestionList.size());
        if (allQuestionList.size() == finalQuestionList.size()) {

            isQuizDownload = false;
            submit_start_quiz.setEnabled(true);
            submit_start_quiz.setAlpha(1f);
            gif_loader.setImageDrawable(getResources().getDrawable(R.drawable.success));


        } else {
            isQuizDownload = true;
            submit_start_quiz.setEnabled(false);
            submit_start_quiz.setAlpha(0.5f);
        }
        try {
            // Integer steps: with 3 questions each step is 33 and all three give 99; with 7
            // questions each step is 14 and the bar stops at 98.
            int partition = 100 / allQuestionList.size();
            int totalProgress = partition * finalQuestionList.size();
            progressBarQuizLoad.setProgress(totalProgress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes the next pending question and asks the presenter to download its audio URL. The reply
     * comes back through the presenter's handler to updateDownloadFileStatus. Does nothing when
     * the queue is empty.
     */
    public void loadQuizFiles() {
        if (!questionQueue.isEmpty()) {
            questionData = questionQueue.poll();
            Log.i("Main Activity", "Audio Url" + questionData.getAudioUrl());
            presenter.downloadImageFromUrl(QuizSetupActivity.this, questionData.getAudioUrl());
        }
    }


    /**
     * Returns true at the first output found, checking in turn Bluetooth A2DP, Bluetooth SCO, a
     * wired headset, the speakerphone and finally the device's audio output feature; any exception
     * yields false.
     */
    public boolean hasAudioOutput() {
        try {
            AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            PackageManager manager = this.getPackageManager();
            if (mAudioManager.isBluetoothA2dpOn()) {
                Log.e("Main", "bluetooth");
                return true;
            }

            else if (mAudioManager.isBluetoothScoOn()) {
                Log.e("Main", "bluetooth sco");
                return true;
            } else if (mAudioManager.isWiredHeadsetOn()) {
                Log.e("Main", "Wired Headset On");
                return true;
            } else if (mAudioManager.isSpeakerphoneOn()) {
                Log.e("Main", "Speaker Phone On");
                return true;
            } else if (manager.hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT)) {
                Log.e("Main", "Other Ear Phone");
                return true;
            } else {
                Log.e("Main", "No Device for Audio");
            }
        } catch (Exception e) {

        }


        return false;

    }


    /**
     * Below API 23 only the wired and A2DP state are checked; from API 23 the current output
     * devices are scanned for wired headphones, A2DP or SCO.
     */
    private boolean isHeadsetOn() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();
        else {
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (int i = 0; i < devices.length; i++) {
                AudioDeviceInfo device = devices[i];
                if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of closing; only YES in showCloseDialog finishes the
        // activity.
        showCloseDialog();
    }

    public void showCloseDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(QuizSetupActivity.this);
        alertDialog.setTitle(getResources().getString(R.string.quiz_close_title));
        alertDialog.setMessage(getResources().getString(R.string.quiz_close_message));
        alertDialog.setPositiveButton("YES", (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        alertDialog.setNegativeButton("NO", (dialog12, which) -> {
            dialog12.dismiss();
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }
}
