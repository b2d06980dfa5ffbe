package com.cydadex.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.Models.Country;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The liked courses in the shortlist tabs; filter by country, un-like, call the counsellor; none liked yet. */
@RunWith(RobolectricTestRunner.class)
public class ShortListedFeaturedPerfectFragmentTest {

    private BackendStandIn server;

    @Before
    public void start() {
        server = AppRun.start();
    }

    @Test
    public void listsTheLikedCoursesFiltersUnlikesAndCallsTheCounsellor() {
        HomeActivity home = AppRun.homeAsStudent();
        AppRun.openMenu(home, "Shortlisted Courses");
        View screen = CourseScreens.shown(home, ShortListedFeaturedPerfectFragment.class).getView();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        AppRun.runUntil(() -> tabs.getTabCount() == 2);
        RecyclerView featured = CourseScreens.shown(home, FeaturedShortListedFragment.class).getView().findViewById(R.id.recyclerView);
        AppRun.runUntil(() -> featured.getAdapter().getItemCount() == 1);
        assertEquals("Master of Data Science", ((TextView) AppRun.row(featured, 0).findViewById(R.id.titleTxt)).getText().toString());

        tabs.getTabAt(1).select();
        RecyclerView matched = CourseScreens.shown(home, AsiaShortListedCourseFragment.class).getView().findViewById(R.id.recyclerView);
        AppRun.runUntil(() -> matched.getAdapter().getItemCount() == 2);
        shadowOf(home).clickMenuItem(R.id.filter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner countries = dialog.findViewById(R.id.projectSpinner);
        AppRun.runUntil(() -> countries.getAdapter() != null && countries.getAdapter().getCount() == 5);
        assertEquals("United Kingdom", ((Country) countries.getAdapter().getItem(4)).getName());
        countries.getOnItemSelectedListener().onItemSelected(countries, null, 4, 4);
        dialog.findViewById(R.id.btn_add).performClick();
        AppRun.runUntil(() -> matched.getAdapter().getItemCount() == 1);
        assertEquals("MBA", ((TextView) AppRun.row(matched, 0).findViewById(R.id.titleTxt)).getText().toString());

        AppRun.row(matched, 0).findViewById(R.id.favTextBtn).performClick();
        AppRun.runUntil(() -> matched.getAdapter().getItemCount() == 0);
        assertEquals("Course removed from your favourites", ShadowToast.getTextOfLatestToast());
        for (JsonElement like : server.data("course_likes").getAsJsonArray()) {
            assertFalse(like.getAsJsonObject().get("course_id").getAsString().equals("2005"));
        }

        AppRun.allStarted();
        screen.findViewById(R.id.callNow).performClick();
        Intent dial = AppRun.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+91 9820012345", dial.getData().toString());
    }

    @Test
    public void aStudentWhoLikedNothingIsToldSo() {
        HomeActivity home = (HomeActivity) AppRun.signInAsStudent("liam@example.com", "liam123");
        AppRun.openMenu(home, "Shortlisted Courses");
        TextView message = CourseScreens.shown(home, FeaturedShortListedFragment.class).getView().findViewById(R.id.message);
        AppRun.runUntil(() -> message.getText().length() > 0);
        assertEquals("No records", message.getText().toString());
    }
}
