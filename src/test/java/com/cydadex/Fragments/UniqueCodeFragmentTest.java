package com.cydadex.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The student opens My QR Code and sees the unique code the stand-in gives, with its QR picture. */
@RunWith(RobolectricTestRunner.class)
public class UniqueCodeFragmentTest {

    @Before
    public void start() {
        AppRun.start();
    }

    @Test
    public void theUniqueCodeAndItsQrShowAndAreKept() {
        HomeActivity home = AppRun.homeAsStudent();
        UniqueCodeFragment code = AgentFragmentTest.openFromDrawer(home, UniqueCodeFragment.class, "My QR Code", null);
        TextView text = code.getView().findViewById(R.id.uniccodetv);
        ImageView qr = code.getView().findViewById(R.id.qrcode);
        AppRun.runUntil(() -> qr.getDrawable() != null);

        assertEquals("STU101", text.getText().toString());
        assertEquals("STU101", AppPreferences.getUniqueCode(home));
        assertNotNull(qr.getDrawable());
    }
}
