package com.cydadex.Activities.asia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.Models.MenuModelStudent;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The student opens "My Profile" from the drawer and sees the profile with the personal QR code. */
@RunWith(RobolectricTestRunner.class)
public class YourProfileActivityTest {

    @Test
    public void myProfileShowsTheStudentAndTheQrOfTheUniqueCode() {
        AppRun.start();
        HomeActivity home = AppRun.homeAsStudent();
        AppRun.openMenu(home, "My Profile");
        YourProfileActivity profile = AppRun.open(AppRun.nextStarted());
        ImageView qr = profile.findViewById(R.id.qrcode);
        AppRun.runUntil(() -> qr.getDrawable() != null);

        assertEquals("Asha Verma", text(profile, R.id.name));
        assertEquals("student@example.com", text(profile, R.id.email));
        assertEquals("+91 9876543210", text(profile, R.id.phone));
        assertEquals("7", text(profile, R.id.crmId));
        assertEquals("Australia, United States", text(profile, R.id.countryApply));
        assertEquals("STU101", text(profile, R.id.uniccodetv));
        assertEquals("STU101", AppPreferences.getUniqueCode(profile));

        profile.findViewById(R.id.updateProfile).performClick();
        Intent next = AppRun.nextStarted();
        assertEquals(AsiaProfileActivity.class.getName(), next.getComponent().getClassName());
    }

    private static String text(YourProfileActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
