package com.cydadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cydadex.Activities.FullScreenActivity;
import com.cydadex.Activities.WebviewActivity;
import com.cydadex.Activities.asia.AsiaProfileActivity;
import com.cydadex.Models.MenuModelStudent;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.stub.BackendStandIn;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The student home: drawer and dashboard from the stand-in's menu, banners, unread count; its web items. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private BackendStandIn server;
    private HomeActivity home;

    @Before
    public void signIn() {
        server = AppRun.start();
        home = AppRun.homeAsStudent();
    }

    /** The screen shown in the home's container once the fragment transaction ran. */
    public static Fragment shown(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void theMenuBuildsTheDrawerTilesBannersAndBadge() {
        ExpandableListView drawer = home.findViewById(R.id.expandableListView);
        AppRun.runUntil(() -> drawer.getExpandableListAdapter() != null);
        RecyclerView tiles = home.findViewById(R.id.dash_recycler_view);
        ViewPager banners = home.findViewById(R.id.pager);
        AppRun.runUntil(() -> banners.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);

        assertEquals(22, drawer.getExpandableListAdapter().getGroupCount());
        assertEquals("Home", ((MenuModelStudent) drawer.getExpandableListAdapter().getGroup(0)).getMenuName());
        assertEquals(12, tiles.getAdapter().getItemCount());
        assertEquals(2, banners.getAdapter().getCount()); // the third is for institutions and consultants
        TextView badge = home.findViewById(R.id.tv_notification_count);
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void theDrawerHeaderOpensTheProfileAndItsPhotoFullScreen() {
        home.findViewById(R.id.relativeLayoutHeader).performClick();
        assertEquals(AsiaProfileActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        home.findViewById(R.id.profile_image).performClick();
        Intent photo = AppRun.nextStarted();
        assertEquals(FullScreenActivity.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getStringExtra("image").endsWith("/images/users/101.png"));
    }

    @Test
    public void aProfileChangeWithoutAPhotoRenamesTheDrawerHeader() {
        AppPreferences.setImage(home, "");
        AppPreferences.setName(home, "Asha Sharma");
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("profile"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Asha Sharma", ((TextView) home.findViewById(R.id.name)).getText().toString());
    }

    /** The ids joined to their screens (10, 14, 113), a child row of a group, and rows that open activities. */
    @Test
    public void menuRowsOpenTheirOwnScreens() {
        String[][] rows = {
                {"Application Status", "Fragments.MyApplicationFragment"},
                {"Scholarship", "Fragments.ScholarshipFragment"},
                {"My QR Code", "Fragments.UniqueCodeFragment"},
                {"Favourites", null},
                {"Favourite Courses", "Fragments.favorites.FavoriteCourceFragment"},
                {"My Profile", "Activities.asia.YourProfileActivity"},
                {"Countries to Study", "Activities.CountryToStudyActivity"},
                {"Reach Us", "Activities.asia.ReachUsActivity"},
        };
        for (String[] row : rows) {
            AppRun.openMenu(home, row[0]);
            if (row[1] == null) {
                continue;
            }
            Intent started = AppRun.nextStarted();
            String opened = started != null ? started.getComponent().getClassName() : shown(home).getClass().getName();
            assertEquals(row[0], "com.cydadex." + row[1], opened);
        }
    }

    @Test
    public void webItemsOpenInTheAppAndExternalOnesInTheBrowser() {
        AppRun.openMenu(home, "Study Guide");
        Intent page = AppRun.nextStarted();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/web/study-guide.html"));
        WebviewActivity web = AppRun.open(page);
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        AppRun.openMenu(home, "Visit Our Website");
        Intent browser = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.portal.example/", browser.getDataString());

        RecyclerView tiles = home.findViewById(R.id.dash_recycler_view);
        AppRun.runUntil(() -> tiles.getAdapter().getItemCount() == 12);
        tiles.scrollToPosition(11);
        AppRun.pass(Duration.ofMillis(100));
        View tile = tiles.findViewHolderForAdapterPosition(11).itemView;
        assertEquals("Study Guide", ((TextView) tile.findViewById(R.id.title)).getText().toString());
        tile.performClick();
        assertTrue(AppRun.nextStarted().getStringExtra("url").endsWith("/web/study-guide.html"));
    }

    /** A device whose push token the messaging service kept registers it for the student as the home opens. */
    @Test
    public void theHomeRegistersTheDevicesPushToken() {
        AppPreferences.setToken(home, "device-token-9");
        AppPreferences.setIsWelcomecomplete(home, true);
        assertTrue(AppRun.fromSplash() instanceof HomeActivity); // a signed-in student past the welcome starts at home
        JsonObject student = server.data("users").getAsJsonArray().get(0).getAsJsonObject();
        AppRun.runUntil(() -> student.has("device_token"));
        assertEquals("device-token-9", student.get("device_token").getAsString());
        assertEquals("A", student.get("device_type").getAsString());
    }
}
