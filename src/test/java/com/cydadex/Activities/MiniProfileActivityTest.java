package com.cydadex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.cydadex.AppRun;
import com.cydadex.Fragments.asia.AsiaMiniProfileStepOne;
import com.cydadex.Fragments.asia.AsiaMiniProfileStepTwo;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.stub.BackendStandIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** After the profile's "Next", the student fills the mini-profile wizard (education and grade, then exam scores). */
@RunWith(RobolectricTestRunner.class)
public class MiniProfileActivityTest {

    private static <T extends Fragment> View page(MiniProfileActivity wizard, Class<T> type) {
        View[] view = new View[1];
        AppRun.runUntil(() -> {
            for (Fragment fragment : wizard.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    view[0] = fragment.getView();
                }
            }
            return view[0] != null;
        });
        return view[0];
    }

    private static void type(View page, int field, String text) {
        ((EditText) page.findViewById(field)).setText(text);
    }

    /** From the home's profile header, through the profile's "Next" and the wizard's first step, to its exam scores, once their exams have arrived. */
    private static View examScores() {
        HomeActivity home = AppRun.homeAsStudent();
        home.findViewById(R.id.relativeLayoutHeader).performClick();
        com.cydadex.Activities.asia.AsiaProfileActivity profile = AppRun.open(AppRun.nextStarted());
        Spinner budget = profile.findViewById(R.id.spnrbudget);
        AppRun.runUntil(() -> budget.getSelectedItemPosition() > 0);
        ((Spinner) profile.findViewById(R.id.spinner)).setSelection(2);
        ((EditText) profile.findViewById(R.id.city)).setText("New Delhi");
        shadowOf(Looper.getMainLooper()).idle();
        profile.findViewById(R.id.next).performClick();
        Intent[] next = new Intent[1];
        AppRun.runUntil(() -> (next[0] = AppRun.nextStarted()) != null);
        MiniProfileActivity wizard = AppRun.open(next[0]);

        View one = page(wizard, AsiaMiniProfileStepOne.class);
        ViewGroup educations = one.findViewById(R.id.educationlay);
        ViewGroup grades = one.findViewById(R.id.gradelay);
        AppRun.runUntil(() -> educations.getChildCount() > 0 && grades.getChildCount() == 3);
        RadioGroup levels = educations.findViewById(R.id.education);
        levels.getChildAt(4).performClick(); // Doctorate
        type(one, R.id.high_inst_name, "St. Mary's School");
        type(one, R.id.high_course_name, "Science");
        type(one, R.id.high_awarding_body, "CBSE");
        type(one, R.id.high_year_of_passing, "2018");
        type(one, R.id.high_marks, "88");
        ViewGroup gpa = (ViewGroup) grades.getChildAt(1);
        gpa.getChildAt(0).performClick(); // the grade radio (its id is its position)
        ((ViewGroup) gpa.findViewById(R.id.subeducation)).getChildAt(0).performClick(); // 3.5 - 4.0
        type(one, R.id.gradingPercentage, "3.8");
        one.findViewById(R.id.next).performClick();
        View two = page(wizard, AsiaMiniProfileStepTwo.class);
        ViewGroup exams = two.findViewById(R.id.validexamlay);
        AppRun.runUntil(() -> exams.getChildCount() == 5);
        return two;
    }

    /** The wizard's "Next" on its exam scores, confirmed: the wizard saves the mini-profile and opens home again. */
    private static void save(View two) {
        two.findViewById(R.id.next).performClick();
        AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent homeAgain = AppRun.nextStarted();
        assertEquals(HomeActivity.class.getName(), homeAgain.getComponent().getClassName());
        assertEquals(3, homeAgain.getIntExtra("activityToBeOpened", 0));
    }

    @Test
    public void theWizardSavesTheMiniProfileAndReturnsHome() {
        BackendStandIn server = AppRun.start();
        View two = examScores();
        ViewGroup exams = two.findViewById(R.id.validexamlay);
        RadioGroup ielts = exams.getChildAt(0).findViewById(R.id.rb);
        ielts.getChildAt(3).performClick(); // Band 7.0 and above
        save(two);

        assertTrue(AppPreferences.getIsMiniProfileComplete(two.getContext()));
        JsonObject saved = server.data("mini_profiles").getAsJsonObject().getAsJsonObject("101");
        assertEquals("5", saved.get("highest_education_level_id").getAsString());
        assertEquals("2", saved.get("grading_system_id").getAsString());
        assertEquals("21", saved.get("sub_grading_system_id").getAsString());
        assertEquals("3.8", saved.get("sub_grading_system_percentage").getAsString());
        assertEquals("[{\"exam_id\":\"1\",\"score_id\":\"104\"}]", saved.get("qualified_exams").getAsString());
    }

    @Test
    public void aGmatScoreWithItsSectionScoresIsSaved() {
        BackendStandIn server = AppRun.start();
        View two = examScores();
        ViewGroup exams = two.findViewById(R.id.validexamlay);
        two.findViewById(R.id.radiohave).performClick();
        ((CheckBox) exams.getChildAt(3).findViewById(3)).setChecked(true); // GMAT (a row's box has its position as id)
        type(two, R.id.gmat_date, "2025-06-10");
        type(two, R.id.gmat_verbal, "35");
        type(two, R.id.gmat_verbal_percent, "80");
        type(two, R.id.gmat_quantative, "48");
        type(two, R.id.gmat_quantative_percent, "85");
        type(two, R.id.gmat_analytical, "5");
        type(two, R.id.gmat_analytical_percentage, "80");
        type(two, R.id.gmat_total_score, "690");
        type(two, R.id.gmat_total_score_percentage, "88");
        save(two);

        JsonObject saved = server.data("mini_profiles").getAsJsonObject().getAsJsonObject("101");
        assertTrue(saved.get("qualified_exams").getAsString().contains("{\"exam_id\":\"4\",\"score_id\":\"input\"}"));
    }
}
