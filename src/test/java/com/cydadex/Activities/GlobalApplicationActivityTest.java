package com.cydadex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.AppRun;
import com.cydadex.Fragments.CourseScreens;
import com.cydadex.Fragments.GlobalProfileStepFour;
import com.cydadex.Fragments.GlobalProfileStepone;
import com.cydadex.Fragments.GlobalProfileStepthree;
import com.cydadex.Fragments.GlobalProfileSteptwo;
import com.cydadex.Fragments.ShortListedCourseFragment;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.services.GlobalProfileFutureUpdateService;
import com.cydadex.stub.BackendStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The global application profile wizard, downloaded, edited step by step and sent; the checks its steps make. */
@RunWith(RobolectricTestRunner.class)
public class GlobalApplicationActivityTest {

    private BackendStandIn server;

    @Before
    public void start() {
        server = AppRun.start();
    }

    /**
     * The shortlist's (drawer "Apply Now") apply button on its first course, the "complete Global application first"
     * dialog, and the wizard it opens for a result, once the student's saved profile has arrived.
     */
    public static ShadowActivity.IntentForResult openFromTheShortlist(HomeActivity home) {
        AppRun.openMenu(home, "Apply Now");
        RecyclerView list = CourseScreens.shown(home, ShortListedCourseFragment.class).getView().findViewById(R.id.recycler_view);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 3);
        AppRun.row(list, 0).findViewById(R.id.applyBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult wizard = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(GlobalApplicationActivity.class.getName(), wizard.intent.getComponent().getClassName());
        AppRun.allStarted();
        return wizard;
    }

    public static GlobalApplicationActivity wizard(Intent intent) {
        GlobalApplicationActivity global = AppRun.open(intent);
        AppRun.runUntil(() -> global.viewpager != null);
        return global;
    }

    /** Runs each GlobalProfileFutureUpdateService the app started, as Android would; then the upload is done or still pending. */
    public static void runUploadService(boolean pendingAfter) {
        for (Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); intent != null;
             intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            if (GlobalProfileFutureUpdateService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildIntentService(GlobalProfileFutureUpdateService.class, intent).create().handleIntent();
            }
        }
        assertEquals(pendingAfter, AppPreferences.getNeedGlobalProfileToSaveInFuture(RuntimeEnvironment.getApplication()));
    }

    private static <T extends Fragment> View step(GlobalApplicationActivity global, Class<T> type) {
        return CourseScreens.shown(global, type).getView();
    }

    private static String text(View screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private JsonObject profile(String userId) {
        for (JsonElement element : server.data("global_profiles").getAsJsonArray()) {
            if (element.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void theSavedProfileIsDownloadedEditedStepByStepSentAndTheApplyGoesOn() throws Exception {
        HomeActivity home = AppRun.homeAsStudent();
        ShadowActivity.IntentForResult opened = openFromTheShortlist(home);
        GlobalApplicationActivity global = wizard(opened.intent);
        assertTrue(AppPreferences.isGlobalProfileExists(global));

        View one = step(global, GlobalProfileStepone.class);
        assertEquals("Asha", text(one, R.id.firstname));
        assertEquals("Hindi", text(one, R.id.nativeLanguage_actv));
        type(one, R.id.phonenumber, "9876500000");
        one.findViewById(R.id.next).performClick();
        assertEquals(ShadowToast.getTextOfLatestToast(), 1, global.viewpager.getCurrentItem());

        View two = step(global, GlobalProfileSteptwo.class);
        assertEquals("Pune", text(two, R.id.res_city));
        assertEquals("Ravi", text(two, R.id.emergency_firstname));
        two.findViewById(R.id.next).performClick();
        assertEquals(2, global.viewpager.getCurrentItem());

        View three = step(global, GlobalProfileStepthree.class);
        LinearLayout questions = three.findViewById(R.id.bgquestions);
        AppRun.runUntil(() -> questions.getChildCount() == 5);
        assertTrue(((RadioButton) questions.getChildAt(0).findViewById(R.id.yes)).isChecked());
        assertEquals("P7654321", text(questions.getChildAt(0), R.id.et_passport_number_in_ques));
        assertEquals("Played state-level chess", text(three, R.id.et_more_detailes));
        ((RadioButton) questions.getChildAt(1).findViewById(R.id.yes)).setChecked(true);
        three.findViewById(R.id.next).performClick();
        assertEquals(3, global.viewpager.getCurrentItem());

        View four = step(global, GlobalProfileStepFour.class);
        RecyclerView education = four.findViewById(R.id.rv_education);
        assertEquals("Pune Commerce College", text(AppRun.row(education, 0), R.id.et_institute_name));
        assertEquals("Parents", text(four, R.id.et_who_is_supporting));
        type(four, R.id.et_who_is_supporting, "Scholarship");
        LinearLayout documents = four.findViewById(R.id.documents_lay);
        assertEquals("101-passport.png", ((TextView) documents.getChildAt(0)).getText().toString());
        four.findViewById(R.id.add_document).performClick();
        Intent picker = shadowOf(global).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File transcript = new File(RuntimeEnvironment.getApplication().getCacheDir(), "transcript.pdf");
        Files.write(transcript.toPath(), "%PDF-1.4 transcript".getBytes(StandardCharsets.US_ASCII));
        shadowOf(global).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(transcript)));
        assertEquals("transcript.pdf", ((TextView) documents.getChildAt(1)).getText().toString());
        four.findViewById(R.id.submit).performClick();
        assertTrue(global.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(global).getResultCode());

        runUploadService(false);
        JsonObject saved = profile("101");
        assertEquals("9876500000", saved.get("mobileNumber").getAsString());
        assertEquals("Scholarship", saved.get("financial_support").getAsString());
        assertEquals("Pune", saved.getAsJsonObject("address").getAsJsonObject("residential").get("city").getAsString());
        assertTrue(saved.getAsJsonArray("questionnaire").toString().contains("{\"question_id\":\"2\",\"answer\":\"true\"}"));
        assertEquals("IELTS", saved.getAsJsonArray("qualified_exams").get(0).getAsJsonObject().get("exam_name").getAsString());
        assertEquals(2, saved.getAsJsonArray("documents").size());
        assertTrue(saved.getAsJsonArray("documents").get(1).getAsJsonObject().get("url").getAsString().endsWith("/transcript.pdf"));
        assertTrue(AppPreferences.getDocumentsUploadInFuture(home).isEmpty());
        assertTrue(saved.get("isGlobalFormCompleted").getAsBoolean());

        shadowOf(home).receiveResult(opened.intent, Activity.RESULT_OK, null);
        AlertDialog fee = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Application FEE for this course is :\n150 AUD", shadowOf(fee).getMessage().toString());
    }

    @Test
    public void aDocumentFromADownloadsFolderIsKeptUnderItsOwnName() {
        GlobalApplicationActivity global = wizard(openFromTheShortlist(AppRun.homeAsStudent()).intent);
        global.viewpager.setCurrentItem(3);
        View four = step(global, GlobalProfileStepFour.class);
        four.findViewById(R.id.add_document).performClick();
        Intent picker = shadowOf(global).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/raw%3A%2Fstorage%2Femulated%2F0%2FDownload%2Fcv.pdf");
        shadowOf(global.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream("%PDF-1.4 cv".getBytes(StandardCharsets.US_ASCII)));
        shadowOf(global).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        LinearLayout documents = four.findViewById(R.id.documents_lay);
        assertEquals("cv.pdf", ((TextView) documents.getChildAt(1)).getText().toString());
    }

    @Test
    public void eachStepRefusesMissingOrUnlistedFieldsAndStays() {
        GlobalApplicationActivity global = wizard(openFromTheShortlist(AppRun.homeAsStudent()).intent);

        View one = step(global, GlobalProfileStepone.class);
        type(one, R.id.firstname, "");
        one.findViewById(R.id.next).performClick();
        assertEquals("Enter first name", ShadowToast.getTextOfLatestToast());
        type(one, R.id.firstname, "Asha");
        type(one, R.id.phonenumber, "123");
        one.findViewById(R.id.next).performClick();
        assertEquals("Phone number length must be at least 6.", ShadowToast.getTextOfLatestToast());
        type(one, R.id.phonenumber, "9876543210");
        type(one, R.id.nativeLanguage_actv, "Klingon");
        one.findViewById(R.id.next).performClick();
        assertEquals("Select native language from list shown", ShadowToast.getTextOfLatestToast());
        assertEquals(0, global.viewpager.getCurrentItem());

        global.viewpager.setCurrentItem(1);
        View two = step(global, GlobalProfileSteptwo.class);
        type(two, R.id.emergency_phone, "12");
        two.findViewById(R.id.next).performClick();
        assertEquals("Enter valid emergency contact phone number", ShadowToast.getTextOfLatestToast());
        assertEquals(1, global.viewpager.getCurrentItem());

        global.viewpager.setCurrentItem(2);
        View three = step(global, GlobalProfileStepthree.class);
        LinearLayout questions = three.findViewById(R.id.bgquestions);
        AppRun.runUntil(() -> questions.getChildCount() == 5);
        type(questions.getChildAt(0), R.id.et_passport_number_in_ques, "");
        three.findViewById(R.id.next).performClick();
        assertEquals("Enter passport number", ShadowToast.getTextOfLatestToast());
        assertEquals(2, global.viewpager.getCurrentItem());

        global.viewpager.setCurrentItem(3);
        View four = step(global, GlobalProfileStepFour.class);
        LinearLayout exams = four.findViewById(R.id.exams_lay);
        assertTrue(((CheckBox) exams.getChildAt(0)).isChecked());
        ((EditText) ((LinearLayout) exams.getChildAt(1)).getChildAt(1)).setText("");
        four.findViewById(R.id.submit).performClick();
        assertEquals("Enter Listening", ShadowToast.getTextOfLatestToast());
        type(AppRun.row(four.findViewById(R.id.rv_education), 0), R.id.et_institute_name, "");
        four.findViewById(R.id.submit).performClick();
        assertEquals("Enter institute name", ShadowToast.getTextOfLatestToast());
        assertFalse(global.isFinishing());
    }
}
