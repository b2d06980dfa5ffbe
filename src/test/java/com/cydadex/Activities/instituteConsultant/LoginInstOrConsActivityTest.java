package com.cydadex.Activities.instituteConsultant;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.cydadex.Activities.ChooseUserTypeActivity;
import com.cydadex.AppRun;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An institution chooses its side, signs in through the backend and reaches its own home. */
@RunWith(RobolectricTestRunner.class)
public class LoginInstOrConsActivityTest {

    @Test
    public void anInstitutionReachesItsHome() {
        AppRun.start();
        ChooseUserTypeActivity choose = Robolectric.buildActivity(ChooseUserTypeActivity.class).setup().get();
        choose.findViewById(R.id.tv_institution).performClick();
        LoginInstOrConsActivity login = AppRun.open(AppRun.nextStarted());
        ((EditText) login.findViewById(R.id.et_username)).setText("institution@example.com");
        ((EditText) login.findViewById(R.id.et_password)).setText("inst123");
        login.findViewById(R.id.btn_login).performClick();
        AppRun.runUntil(login::isFinishing);

        Intent next = AppRun.nextStarted();
        assertEquals(HomeInstAgentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("201", AppPreferences.getID(login));
        assertEquals("other", AppPreferences.getLoginType(login));
    }
}
