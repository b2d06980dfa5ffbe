package com.cydadex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydadex.Activities.instituteConsultant.LoginInstOrConsActivity;
import com.cydadex.AppRun;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the sign-in's other-login link, a user picks who they are; each choice names itself. */
@RunWith(RobolectricTestRunner.class)
public class ChooseUserTypeActivityTest {

    private Activity choose;

    @Before
    public void openChoice() {
        AppRun.start();
        Activity login = AppRun.fromSplash();
        login.findViewById(R.id.other_login).performClick();
        choose = AppRun.open(AppRun.nextStarted());
    }

    @Test
    public void aStudentSeesTheTutorialOnceThenSignsIn() {
        assertEquals("Student", ((TextView) choose.findViewById(R.id.tv_student)).getText().toString());
        choose.findViewById(R.id.tv_student).performClick();
        TutorialActivity tutorial = AppRun.open(AppRun.nextStarted());
        tutorial.findViewById(R.id.btn).performClick();

        assertEquals(LoginActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
        assertEquals("student", AppPreferences.getLoginType(choose));
        choose.findViewById(R.id.tv_student).performClick();
        assertEquals(LoginActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void institutionAndConsultantGoToTheirSignInWithTheirType() {
        assertEquals("Institution", ((TextView) choose.findViewById(R.id.tv_institution)).getText().toString());
        assertEquals("Consultant", ((TextView) choose.findViewById(R.id.tv_consultant)).getText().toString());
        ViewGroup exam = choose.findViewById(R.id.tv_exam_login);
        assertFalse(((TextView) exam.getChildAt(0)).getText().toString().isEmpty());

        choose.findViewById(R.id.tv_consultant).performClick();
        Intent next = AppRun.nextStarted();
        assertEquals(LoginInstOrConsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A", AppPreferences.getUserType(choose));
        choose.findViewById(R.id.tv_institution).performClick();
        assertEquals(LoginInstOrConsActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertEquals("I", AppPreferences.getUserType(choose));
        assertEquals("other", AppPreferences.getLoginType(choose));
    }
}
