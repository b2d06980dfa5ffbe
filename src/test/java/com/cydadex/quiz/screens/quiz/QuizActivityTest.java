package com.cydadex.quiz.screens.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.util.Size;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.ChooseUserTypeActivity;
import com.cydadex.AppRun;
import com.cydadex.R;
import com.cydadex.quiz.commons.camera.AutoFitTextureView;
import com.cydadex.quiz.commons.camera.CameraControllerV2WithPreview;
import com.cydadex.quiz.commons.database.QuizAppDatabase;
import com.cydadex.quiz.commons.model.AnswerData;
import com.cydadex.quiz.commons.services.JobQuizUploadService;
import com.cydadex.quiz.commons.services.MediaPlayerService;
import com.cydadex.quiz.commons.session.QuizSessionManager;
import com.cydadex.quiz.commons.utils.AppFileUtils;
import com.cydadex.quiz.screens.instruction.InstructionActivity;
import com.cydadex.quiz.screens.quizcomplete.QuizCompleteActivity;
import com.cydadex.quiz.screens.quizsetup.QuizSetupActivity;
import com.cydadex.quiz.screens.userotp.UserOTPVerifyActivity;
import com.cydadex.stub.BackendStandIn;
import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The online exam from the user-type screen: identification, instructions, setup checks, the timed quiz, completion. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuizActivityTest.WorkKeepingJobScheduler.class)
public class QuizActivityTest {

    private static final String[] EXAM_PERMISSIONS = {Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private BackendStandIn server;
    private Application app;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Before
    public void setUp() {
        server = AppRun.start();
        app = RuntimeEnvironment.getApplication();
        WorkKeepingJobScheduler.work.clear();
        // the device: a charged battery, the network on, a headset plugged in, the exam's permissions granted
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        plugHeadset(true);
        shadowOf(app).grantPermissions(EXAM_PERMISSIONS);
        freshProcess();
        // and a front camera taking JPEGs and video at 640x480
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(front).set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        shadowOf(front).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21 /* HAL_PIXEL_FORMAT_BLOB: JPEG */, new Size(640, 480)).addOutputSize(new Size(640, 480)).build());
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("1", front);
        // Android binds the question player to the quiz
        MediaPlayerService player = service(new Intent(app, MediaPlayerService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
                player.onBind(null));
    }

    @Test
    public void aStudentIdentifiesPassesTheSetupAndDownloadsTheExam() {
        QuizSetupActivity setup = toSetup("482913");
        assertTrue(setup.findViewById(R.id.loadQuiz).isEnabled());

        setup.findViewById(R.id.loadQuiz).performClick();
        AppRun.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog loading = ShadowDialog.getLatestDialog();
        AppRun.runUntil(() -> {
            runServices();
            return loading.findViewById(R.id.submit_start_quiz).isEnabled();
        });
        loading.findViewById(R.id.submit_start_quiz).performClick();
        runServices();

        assertEquals(QuizActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        AppRun.runUntil(() -> QuizAppDatabase.getAppDatabase(app).questionDao().getAllQuestion().size() == 2);
        AppRun.runUntil(() -> !server.data("quiz_status_updates").getAsJsonArray().isEmpty());
        assertEquals("S", server.data("quiz_students").getAsJsonArray().get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void aStudentAnswersTheTimedQuestionsWithTheirAudioWhileTheCameraWatches() throws Exception {
        QuizActivity quiz = toQuiz();
        runServices();
        AppRun.runUntil(() -> "Question No. - 1".contentEquals(text(quiz, R.id.questionNo)) && answerRows(quiz) == 3);
        assertEquals("Where is the speaker going after class?", text(quiz, R.id.questionTitle));
        runServices();
        assertEquals(DataSource.toDataSource(audioFile("question-1.wav").getPath()), shadowOf(playerOf()).getDataSource());
        assertTrue(playerOf().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // then the quiz tells the quiz server it runs
        runServices();
        AppRun.runUntil(() -> "R".equals(server.data("quiz_students").getAsJsonArray().get(0).getAsJsonObject().get("status").getAsString()));

        File photo = takeTheExam(quiz);

        assertEquals(QuizCompleteActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        QuizAppDatabase db = QuizAppDatabase.getAppDatabase(app);
        AppRun.runUntil(() -> db.imageDao().getCount() == 1);
        assertEquals(photo.getPath(), db.imageDao().getAllImages().get(0).getPath());
        assertEquals(1, AppFileUtils.getVideoCacheDIR(app).listFiles().length);
        assertEquals("[true, false, false]", selected(db, 1));
        assertEquals("[false, false, false]", selected(db, 2));
    }

    @Test
    public void theCompletedExamIsUploadedAndItsLocalDataDeleted() throws Exception {
        File photo = takeTheExam(toQuiz());
        QuizCompleteActivity complete = AppRun.open(AppRun.nextStarted());
        assertEquals("1", text(complete, R.id.attemptText));
        assertEquals("1", text(complete, R.id.unattemptText));
        AppRun.runUntil(() -> {
            runServices();
            return complete.findViewById(R.id.doneQuiz).isEnabled();
        });

        assertEquals("50%", text(complete, R.id.percentageTV));
        JsonObject submitted = server.data("quiz_answers").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("7001", submitted.get("quiz_student_id").getAsString());
        assertEquals("[{\"question_id\":31,\"answer_id\":311},{\"question_id\":32,\"answer_id\":-1}]",
                submitted.get("answers").toString());
        AppRun.runUntil(() -> server.data("quiz_images").getAsJsonArray().size() == 1
                && server.data("quiz_videos").getAsJsonArray().size() == 1);
        QuizAppDatabase db = QuizAppDatabase.getAppDatabase(app);
        AppRun.runUntil(() -> db.questionDao().getAllQuestion().isEmpty());
        assertEquals(0, db.imageDao().getCount());
        assertFalse(photo.exists());
        assertFalse(new File(AppFileUtils.getVideoCacheDIRFilePath(app, "")).exists());
    }

    @Test
    public void aWrongExamOtpIsRefused() {
        UserOTPVerifyActivity identify = identify("111111");
        AppRun.runUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(identify.isFinishing());
        assertEquals(null, AppRun.nextStarted());
        assertEquals(null, new QuizSessionManager(app).getQuizLoginDetails().get(QuizSessionManager.KEY_QUIZ_STUDENT_ID));
    }

    @Test
    public void theSetupDoesNotLoadTheExamWithoutAHeadsetNorWithAScreenRecorderInstalled() {
        plugHeadset(false);
        QuizSetupActivity setup = toSetup("482913");
        assertFalse(setup.findViewById(R.id.loadQuiz).isEnabled());
        assertEquals(View.GONE, setup.findViewById(R.id.statusHeadphone).getVisibility());

        plugHeadset(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setup.findViewById(R.id.loadQuiz).isEnabled());

        PackageInfo recorder = new PackageInfo();
        recorder.packageName = "com.kimcy929.screenrecorder";
        recorder.applicationInfo = new ApplicationInfo();
        recorder.applicationInfo.packageName = recorder.packageName;
        shadowOf(app.getPackageManager()).installPackage(recorder);
        setup.findViewById(R.id.loadQuiz).performClick();

        Dialog warning = ShadowDialog.getLatestDialog();
        ListView harmful = warning.findViewById(R.id.harmfulListView);
        assertEquals(1, harmful.getAdapter().getCount());
        assertEquals(recorder.packageName, ((ApplicationInfo) harmful.getAdapter().getItem(0)).packageName);
        AppRun.pass(Duration.ofSeconds(1));
        assertEquals(warning, ShadowDialog.getLatestDialog()); // no exam loading
    }

    @Test
    public void unpluggingTheHeadsetEndsTheExamAndTellsTheServer() {
        QuizActivity quiz = toQuiz();
        runServices();
        AppRun.runUntil(() -> "Question No. - 1".contentEquals(text(quiz, R.id.questionNo)));

        plugHeadset(false);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ended = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Headset unplugged", ((TextView) ended.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        AppRun.runUntil(() -> {
            runServices();
            return "EU".equals(server.data("quiz_students").getAsJsonArray().get(0).getAsJsonObject().get("status").getAsString());
        });
        ended.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quiz.isFinishing());
        assertEquals(null, AppRun.nextStarted());
    }

    /**
     * The first question answered (option A); during the second, the camera (Robolectric's) records the video and a
     * photo is handed in as the camera hands it to the quiz (Robolectric's ImageReader gives no image planes); the
     * second question is left until its time (its 20 s of audio + 10 s) runs out.
     */
    private File takeTheExam(QuizActivity quiz) throws Exception {
        runServices();
        AppRun.runUntil(() -> "Question No. - 1".contentEquals(text(quiz, R.id.questionNo)) && answerRows(quiz) == 3);
        answers(quiz).findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRun.runUntil(() -> "Question No. - 2".contentEquals(text(quiz, R.id.questionNo)) && answerRows(quiz) == 3);

        // the preview's surface comes up: the quiz opens the front camera, after 3 s records 7 s of video
        AutoFitTextureView preview = quiz.findViewById(R.id.mTextureView);
        SurfaceTexture texture = new SurfaceTexture(0);
        preview.setSurfaceTexture(texture);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 640, 480);
        AppRun.runUntil(() -> camera(quiz, "captureSession") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppRun.runUntil(() -> camera(quiz, "mediaRecorder") != null
                && shadowOf((MediaRecorder) camera(quiz, "mediaRecorder")).getState() == ShadowMediaRecorder.STATE_RECORDING);
        File video = new File(shadowOf((MediaRecorder) camera(quiz, "mediaRecorder")).getOutputPath());
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'}); // what it records
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        AppRun.runUntil(() -> camera(quiz, "mediaRecorder") == null);

        File photo = new File(AppFileUtils.getImageCacheDIR(quiz), "2.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        quiz.onImageCapture(photo.getPath());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        return photo;
    }

    /** Through the setup, its download and its start button to the quiz, with the device ready to play each question's audio. */
    private QuizActivity toQuiz() {
        QuizSetupActivity setup = toSetup("482913");
        setup.findViewById(R.id.loadQuiz).performClick();
        AppRun.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog loading = ShadowDialog.getLatestDialog();
        AppRun.runUntil(() -> {
            runServices();
            return loading.findViewById(R.id.submit_start_quiz).isEnabled();
        });
        AppRun.runUntil(() -> QuizAppDatabase.getAppDatabase(app).questionDao().getAllQuestion().size() == 2);
        for (String audio : new String[] {"question-1.wav", "question-2.wav"}) {
            DataSource source = DataSource.toDataSource(audioFile(audio).getPath());
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(20000, 0));
        }
        loading.findViewById(R.id.submit_start_quiz).performClick();
        return AppRun.open(AppRun.nextStarted());
    }

    /** What the quiz's camera controller holds (the device's camera session, its video recorder). */
    private static Object camera(QuizActivity quiz, String name) {
        try {
            Field field = CameraControllerV2WithPreview.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(quiz.ccv2WithPreview);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private File audioFile(String name) {
        return new File(AppFileUtils.getCacheAudioFilePath(app, name));
    }

    private MediaPlayer playerOf() throws ReflectiveOperationException {
        Field field = MediaPlayerService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(service(new Intent(app, MediaPlayerService.class)));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static RecyclerView answers(QuizActivity quiz) {
        return quiz.findViewById(R.id.answerRecyclerView);
    }

    private static int answerRows(QuizActivity quiz) {
        answers(quiz).measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        answers(quiz).layout(0, 0, 480, 800);
        return answers(quiz).getChildCount();
    }

    /** Which of a question's options the quiz database holds as chosen. */
    private static String selected(QuizAppDatabase db, int questionNo) {
        List<Boolean> chosen = new ArrayList<>();
        for (AnswerData answer : db.answerDao().getAnswerByQuestionNumber(questionNo)) {
            chosen.add(answer.isSelected());
        }
        return chosen.toString();
    }

    /** Each test is a fresh start of the app's process: the quiz database and the Facebook SDK hold this app. */
    private void freshProcess() {
        try {
            Field database = QuizAppDatabase.class.getDeclaredField("INSTANCE");
            database.setAccessible(true);
            if (database.get(null) != null) {
                ((QuizAppDatabase) database.get(null)).close();
            }
            database.set(null, null);
            Field sdkContext = FacebookSdk.class.getDeclaredField("applicationContext");
            sdkContext.setAccessible(true);
            sdkContext.set(null, app);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** From the app's start to the exam's setup screen, identified with that OTP. */
    private QuizSetupActivity toSetup(String otp) {
        UserOTPVerifyActivity identify = identify(otp);
        AppRun.runUntil(identify::isFinishing);
        InstructionActivity instructions = AppRun.open(AppRun.nextStarted());
        for (int box : new int[] {R.id.a, R.id.b, R.id.c, R.id.d, R.id.f}) {
            ((CheckBox) instructions.findViewById(box)).setChecked(true);
        }
        instructions.findViewById(R.id.continueBtn).performClick();
        return AppRun.open(AppRun.nextStarted());
    }

    /** The sign-in screen's other log-in, the exam entry of the user-type screen, and the exam OTP sent. */
    private UserOTPVerifyActivity identify(String otp) {
        Activity login = AppRun.fromSplash();
        login.findViewById(R.id.other_login).performClick();
        ChooseUserTypeActivity choose = AppRun.open(AppRun.nextStarted());
        choose.findViewById(R.id.tv_exam_login).performClick();
        UserOTPVerifyActivity identify = AppRun.open(AppRun.nextStarted());
        ((EditText) identify.findViewById(R.id.otpEditText)).setText(otp);
        identify.findViewById(R.id.verifyBtn).performClick();
        return identify;
    }

    private void plugHeadset(boolean plugged) {
        ((AudioManager) app.getSystemService(Application.AUDIO_SERVICE)).setWiredHeadsetOn(plugged);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", plugged ? 1 : 0));
    }

    /** Android's part for the services the app started: each created once, then given each start; and the jobs' work. */
    private void runServices() {
        for (Intent started = shadowOf(app).getNextStartedService(); started != null;
                started = shadowOf(app).getNextStartedService()) {
            service(started);
            services.get(started.getComponent().getClassName()).withIntent(started).startCommand(0, 1);
        }
        List<Intent> work = new ArrayList<>(WorkKeepingJobScheduler.work);
        WorkKeepingJobScheduler.work.clear();
        for (Intent item : work) {
            try {
                JobQuizUploadService uploads = Robolectric.buildService(JobQuizUploadService.class).create().get();
                Method onHandleWork = JobQuizUploadService.class.getDeclaredMethod("onHandleWork", Intent.class);
                onHandleWork.setAccessible(true);
                onHandleWork.invoke(uploads, item);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Service> T service(Intent intent) {
        return (T) services.computeIfAbsent(intent.getComponent().getClassName(), name -> {
            try {
                return Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }).get();
    }

    /** Android's job scheduler, keeping the work enqueued for a job so the test can hand it to the job's service. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Intent> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }
}
