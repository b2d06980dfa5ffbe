package com.cydadex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.AppRun;
import com.cydadex.Fragments.CourseScreens;
import com.cydadex.Fragments.MyApplicationFragment;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Apply for a shortlisted course, answer the institute's questions, thanks, and the course in My applications. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireActivityTest {

    private BackendStandIn server;

    @Before
    public void start() {
        server = AppRun.start();
    }

    /** The shortlist's apply on its first course (Master of Data Science), then the fee and apply confirmations, answered yes. */
    private static void applyForMasterOfDataScience(HomeActivity home) {
        tapApplyThroughTheGlobalApplication(home);
        AlertDialog fee = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Application FEE for this course is :\n150 AUD", shadowOf(fee).getMessage().toString());
        fee.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure,You want to apply for this course.You can apply for 3 more courses",
                shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The wizard the apply button opens, left with back once it downloaded the saved profile: the apply goes on. */
    private static void tapApplyThroughTheGlobalApplication(HomeActivity home) {
        ShadowActivity.IntentForResult wizard = GlobalApplicationActivityTest.openFromTheShortlist(home);
        GlobalApplicationActivity global = GlobalApplicationActivityTest.wizard(wizard.intent);
        global.onBackPressed();
        assertTrue(global.isFinishing());
        shadowOf(home).receiveResult(wizard.intent, Activity.RESULT_CANCELED, null);
    }

    static LinearLayout questionsShown(QuestionnaireActivity questionnaire, int count) {
        LinearLayout questions = questionnaire.findViewById(R.id.bgQuestions);
        AppRun.runUntil(() -> questions.getChildCount() == count);
        return questions;
    }

    private static void answer(LinearLayout questions, int index, int button) {
        ((RadioButton) questions.getChildAt(index).findViewById(button)).setChecked(true);
    }

    @Test
    public void appliesAnswersTheInstitutesQuestionsThanksAndListsTheCourseInMyApplications() {
        HomeActivity shortlist = AppRun.homeAsStudent();
        applyForMasterOfDataScience(shortlist);
        AppRun.runUntil(shortlist::isFinishing);
        Intent opened = AppRun.nextStarted();
        assertEquals("1003", opened.getStringExtra("course_id"));
        QuestionnaireActivity questionnaire = AppRun.open(opened);
        LinearLayout questions = questionsShown(questionnaire, 2);
        assertEquals("Have you studied in English for at least two years?",
                ((TextView) questions.getChildAt(0).findViewById(R.id.questions)).getText().toString());

        answer(questions, 0, R.id.yes);
        questionnaire.findViewById(R.id.submit).performClick();
        assertEquals("Please answer all background question", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextStarted());

        answer(questions, 1, R.id.no);
        questionnaire.findViewById(R.id.submit).performClick();
        AppRun.runUntil(questionnaire::isFinishing);
        ThanksActivity thanks = AppRun.open(AppRun.nextStarted());
        assertEquals("Thank you! Your application for Master of Data Science has been sent to Harbour University.",
                ((TextView) thanks.findViewById(R.id.tvMessage)).getText().toString());
        JsonObject application = application("101", "1003");
        assertEquals("Under Review", application.get("status").getAsString());
        assertEquals(2, application.getAsJsonArray("questionnaire").size());

        thanks.findViewById(R.id.rl_Ok).performClick();
        HomeActivity home = AppRun.open(AppRun.nextStarted());
        AppRun.openMenu(home, "My Applications");
        RecyclerView list = CourseScreens.shown(home, MyApplicationFragment.class).getView().findViewById(R.id.my_recycler_view);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 3);
        boolean listed = false;
        for (int i = 0; i < 3; i++) {
            listed |= "Master of Data Science".equals(((TextView) AppRun.row(list, i).findViewById(R.id.titleTxt)).getText().toString());
        }
        assertTrue(listed);
    }

    @Test
    public void noApplicationPastTheApplyLimit() {
        HomeActivity home = AppRun.homeAsStudent();
        server.data("course_apply_rules").getAsJsonObject().addProperty("apply_limit", "2");
        tapApplyThroughTheGlobalApplication(home);
        assertEquals("You have exceeded the limit of application allowance on your account.", ShadowToast.getTextOfLatestToast());
        assertNull(application("101", "1003"));
        assertTrue(!home.isFinishing());
    }

    private JsonObject application(String userId, String courseId) {
        for (JsonElement element : server.data("course_applications").getAsJsonArray()) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("user_id").getAsString().equals(userId) && row.get("course_id").getAsString().equals(courseId)) {
                return row;
            }
        }
        return null;
    }
}
