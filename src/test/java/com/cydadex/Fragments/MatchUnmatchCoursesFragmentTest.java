package com.cydadex.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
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

/** Search courses from the drawer: the portal's tabs, a page and the next, the heart, the keyword and no results. */
@RunWith(RobolectricTestRunner.class)
public class MatchUnmatchCoursesFragmentTest {

    private BackendStandIn server;
    private HomeActivity home;

    @Before
    public void signIn() {
        server = AppRun.start();
        home = AppRun.homeAsStudent();
    }

    private static boolean likes(BackendStandIn server, String courseId) {
        for (JsonElement like : server.data("course_likes").getAsJsonArray()) {
            if (like.getAsJsonObject().get("user_id").getAsString().equals("101")
                    && like.getAsJsonObject().get("course_id").getAsString().equals(courseId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void featuredCoursesPageAndTheHeartLikesOne() {
        AppRun.openMenu(home, "Search Courses");
        MatchUnmatchCoursesFragment search = CourseScreens.shown(home, MatchUnmatchCoursesFragment.class);
        TabLayout tabs = search.getView().findViewById(R.id.tabs);
        AppRun.runUntil(() -> tabs.getTabCount() == 2);
        assertEquals("Featured", tabs.getTabAt(0).getText());
        assertEquals("Perfect Match", tabs.getTabAt(1).getText());

        CourcesFragment featured = CourseScreens.shown(home, CourcesFragment.class);
        RecyclerView list = featured.getView().findViewById(R.id.recycler_view);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 12);

        TextView title = AppRun.row(list, 1).findViewById(R.id.titleTxt);
        assertEquals("Bachelor of Information Technology", title.getText().toString());
        AppRun.row(list, 1).findViewById(R.id.fav_btn).performClick();
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Course added to your favourites", ShadowToast.getTextOfLatestToast());
        assertTrue(likes(server, "1002"));
        assertEquals("true", CourseScreens.dbValue("select is_like from CourceInfo where id = '1002'", "is_like"));
    }

    @Test
    public void theCountryFilterAndAKeywordWithoutMatchesNarrowTheFeaturedList() {
        AppRun.openMenu(home, "Search Courses");
        CourcesFragment featured = CourseScreens.shown(home, CourcesFragment.class);
        RecyclerView list = featured.getView().findViewById(R.id.recycler_view);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 10);

        shadowOf(home).clickMenuItem(R.id.filter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner countries = dialog.findViewById(R.id.projectSpinner);
        AppRun.runUntil(() -> countries.getAdapter() != null && countries.getAdapter().getCount() == 5);
        assertEquals("Canada", ((Country) countries.getAdapter().getItem(2)).getName());
        countries.getOnItemSelectedListener().onItemSelected(countries, null, 2, 2);
        dialog.findViewById(R.id.btn_add).performClick();
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 3);
        TextView institute = AppRun.row(list, 0).findViewById(R.id.instituteTxt);
        assertEquals("Northfield College", institute.getText().toString());

        Toolbar toolbar = home.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("Astronomy", true);
        TextView nodata = featured.getView().findViewById(R.id.nodata);
        AppRun.runUntil(() -> "No courses found".equals(nodata.getText().toString()));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void theMatchTabFiltersByItsOwnCountryAndItsHeartUnlikes() {
        AppRun.openMenu(home, "Search Courses");
        MatchUnmatchCoursesFragment search = CourseScreens.shown(home, MatchUnmatchCoursesFragment.class);
        TabLayout tabs = search.getView().findViewById(R.id.tabs);
        AppRun.runUntil(() -> tabs.getTabCount() == 2);
        tabs.getTabAt(1).select();
        MatchCoursesFragment match = CourseScreens.shown(home, MatchCoursesFragment.class);
        RecyclerView list = match.getView().findViewById(R.id.recycler_view);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 8);

        shadowOf(home).clickMenuItem(R.id.filter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner countries = dialog.findViewById(R.id.projectSpinner);
        AppRun.runUntil(() -> countries.getAdapter() != null && countries.getAdapter().getCount() == 5);
        assertEquals("United Kingdom", ((Country) countries.getAdapter().getItem(4)).getName());
        countries.getOnItemSelectedListener().onItemSelected(countries, null, 4, 4);
        dialog.findViewById(R.id.btn_add).performClick();
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 2);

        TextView title = AppRun.row(list, 0).findViewById(R.id.titleTxt);
        assertEquals("MBA", title.getText().toString());
        assertTrue(likes(server, "2005"));
        AppRun.row(list, 0).findViewById(R.id.fav_btn).performClick();
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Course removed from your favourites", ShadowToast.getTextOfLatestToast());
        assertFalse(likes(server, "2005"));
        assertEquals("false", CourseScreens.dbValue("select is_like from CourceInfo where id = '2005'", "is_like"));
    }
}
