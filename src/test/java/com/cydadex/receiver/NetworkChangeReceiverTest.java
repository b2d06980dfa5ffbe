package com.cydadex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.cydadex.Activities.GlobalApplicationActivity;
import com.cydadex.Activities.GlobalApplicationActivityTest;
import com.cydadex.AppRun;
import com.cydadex.Fragments.CourseScreens;
import com.cydadex.Fragments.GlobalProfileStepone;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.stub.BackendStandIn;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A global profile step saved while offline is kept, and sent when the network comes back. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    private BackendStandIn server;

    @Before
    public void start() {
        server = AppRun.start();
    }

    private String savedMobile() {
        JsonObject profile = server.data("global_profiles").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("101", profile.get("user_id").getAsString());
        return profile.get("mobileNumber").getAsString();
    }

    @Test
    public void aStepSavedOfflineIsSentWhenTheNetworkReturns() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationActivity global = GlobalApplicationActivityTest.wizard(
                GlobalApplicationActivityTest.openFromTheShortlist(AppRun.homeAsStudent()).intent);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        View one = CourseScreens.shown(global, GlobalProfileStepone.class).getView();
        ((EditText) one.findViewById(R.id.phonenumber)).setText("9876511111");
        one.findViewById(R.id.next).performClick();
        assertEquals(1, ((ViewPager) global.findViewById(R.id.viewpager)).getCurrentItem());
        GlobalApplicationActivityTest.runUploadService(true);
        assertEquals("9876543210", savedMobile());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        GlobalApplicationActivityTest.runUploadService(false);
        assertEquals("9876511111", savedMobile());
        assertTrue(!AppPreferences.getNeedGlobalProfileToSaveInFuture(app));
    }
}
