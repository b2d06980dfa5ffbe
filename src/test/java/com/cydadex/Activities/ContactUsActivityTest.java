package com.cydadex.Activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.HomeActivityTest;
import com.cydadex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Contact us, from Settings: the stand-in's contacts, and a tap dials or writes. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    private static String text(ContactUsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theContactsAreShownAndATapDialsOrWrites() {
        AppRun.start();
        HomeActivity home = AppRun.homeAsStudent();
        AppRun.openMenu(home, "Settings");
        HomeActivityTest.shown(home).getView().findViewById(R.id.contact_lay).performClick();
        ContactUsActivity screen = AppRun.open(AppRun.nextStarted());
        AppRun.runUntil(() -> !text(screen, R.id.mobile_no).isEmpty());

        assertEquals("+61 412 555 100", text(screen, R.id.mobile_no));
        assertEquals("+61 2 5550 1001", text(screen, R.id.phone_no)); // the second of "a/b"
        assertEquals("support@aus-studies.example", text(screen, R.id.email));
        assertEquals("Level 4, 12 Harbour Street, Sydney NSW 2000", text(screen, R.id.addresss));

        screen.findViewById(R.id.call2).performClick();
        Intent dial = AppRun.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+61 2 5550 1001", dial.getDataString());
        screen.findViewById(R.id.msgImg).performClick();
        assertEquals("smsto:+61 412 555 100", AppRun.nextStarted().getDataString());
    }
}
