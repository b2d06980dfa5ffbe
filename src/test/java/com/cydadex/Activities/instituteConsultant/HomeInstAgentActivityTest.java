package com.cydadex.Activities.instituteConsultant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.cydadex.Activities.ForgotPassInstAgentActivity;
import com.cydadex.Activities.LoginActivity;
import com.cydadex.AppRun;
import com.cydadex.Fragments.ScanStudentQRFragment;
import com.cydadex.Fragments.UnscheduledMeetingsFragment;
import com.cydadex.Fragments.ViewBusinessCardsFragment;
import com.cydadex.Fragments.organizationRelatedFragments.NotificationAgentFragment;
import com.cydadex.Fragments.student.AllStudentParticipantsFragment;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign-in of an institution or consultant, its home's menu opening each of its screens, and its return to that home. */
@RunWith(RobolectricTestRunner.class)
public class HomeInstAgentActivityTest {

    @Before
    public void setUp() {
        AppRun.start();
    }

    static <T> T shown(HomeInstAgentActivity home, Class<T> type) {
        T fragment = type.cast(home.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
        assertNotNull(type.getSimpleName() + " is not shown", fragment);
        return fragment;
    }

    @Test
    public void theMenuOpensEachOfTheInstitutionsScreens() {
        HomeInstAgentActivity home = AppRun.homeAsOrg(R.id.tv_institution, "institution@example.com", "inst123");
        assertEquals("1", AppPreferences.getMandatoryEventId(home));
        AppRun.openOrgMenu(home, 6);
        shown(home, AllStudentParticipantsFragment.class);
        AppRun.openOrgMenu(home, 7);
        shown(home, UnscheduledMeetingsFragment.class);
        AppRun.openOrgMenu(home, 8);
        shown(home, ViewBusinessCardsFragment.class);
        AppRun.openOrgMenu(home, 10);
        shown(home, NotificationAgentFragment.class);
        AppRun.openOrgMenu(home, 1);
        shown(home, ScanStudentQRFragment.class);
        AppRun.allStarted();
        AppRun.openOrgMenu(home, 9);
        assertEquals(UploadBusinessCardDetailActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void anInstitutionSignsOutAndTheNextStartShowsTheSignIn() {
        HomeInstAgentActivity home = AppRun.homeAsOrg(R.id.tv_institution, "institution@example.com", "inst123");
        AppRun.allStarted();

        AppRun.openOrgMenu(home, 11);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = AppRun.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(LoginActivity.class, AppRun.fromSplash().getClass());
    }

    @Test
    public void aSignedInConsultantStartingAgainLandsOnItsOwnHome() {
        AppRun.homeAsOrg(R.id.tv_consultant, "consultant@example.com", "cons123");
        AppRun.allStarted();

        Activity again = AppRun.fromSplash();

        assertEquals(HomeInstAgentActivity.class, again.getClass());
        assertEquals("A", AppPreferences.getUserType(again));
    }

    @Test
    public void forgotPasswordOpensFromTheSignIn() {
        Activity login = AppRun.fromSplash();
        login.findViewById(R.id.other_login).performClick();
        Activity choose = AppRun.open(AppRun.nextStarted());
        choose.findViewById(R.id.tv_institution).performClick();
        Activity orgLogin = AppRun.open(AppRun.nextStarted());

        orgLogin.findViewById(R.id.tv_forgotPassword).performClick();

        Intent next = AppRun.nextStarted();
        assertEquals(ForgotPassInstAgentActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(AppRun.open(next).findViewById(R.id.et_email));
    }
}
