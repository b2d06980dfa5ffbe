package com.cydadex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.AppRun;
import com.cydadex.Fragments.instituteDetails.CoursesINSTFragment;
import com.cydadex.Fragments.CourcesFragment;
import com.cydadex.Fragments.CourseDetailFrgment;
import com.cydadex.Fragments.CourseScreens;
import com.cydadex.Fragments.MatchCoursesFragment;
import com.cydadex.Fragments.MatchUnmatchCoursesFragment;
import com.cydadex.Fragments.instituteDetails.AboutINSTFragment;
import com.cydadex.Fragments.instituteDetails.InfoINSTFragment;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.stub.BackendStandIn;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A featured course's institution and course detail, its likes, and messages to the institution within the quota. */
@RunWith(RobolectricTestRunner.class)
public class InstituteDetailActivityTest {

    private BackendStandIn server;
    private HomeActivity home;

    @Before
    public void signIn() {
        server = AppRun.start();
        home = AppRun.homeAsStudent();
    }

    /** From the drawer's Search Courses, taps the first featured course (Bachelor of Business, Harbour University). */
    private InstituteDetailActivity openFirstFeaturedCourse() {
        AppRun.openMenu(home, "Search Courses");
        RecyclerView list = CourseScreens.shown(home, CourcesFragment.class).getView().findViewById(R.id.recycler_view);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() > 0);
        AppRun.allStarted();
        AppRun.row(list, 0).findViewById(R.id.baseLay).performClick();
        Intent next = AppRun.nextStarted();
        InstituteDetailActivity detail = AppRun.open(next);
        TabLayout tabs = detail.findViewById(R.id.intitutetabs);
        AppRun.runUntil(() -> tabs.getTabCount() == 3);
        return detail;
    }

    private static int count(JsonElement rows, String key, String value) {
        int n = 0;
        for (JsonElement row : rows.getAsJsonArray()) {
            JsonObject object = row.getAsJsonObject();
            n += object.get("user_id").getAsString().equals("101") && object.get(key).getAsString().equals(value) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void showsTheInstitutionAndTheCourseAndLikesBoth() {
        InstituteDetailActivity detail = openFirstFeaturedCourse();
        TabLayout tabs = detail.findViewById(R.id.intitutetabs);
        assertEquals("ABOUT", tabs.getTabAt(0).getText());
        assertEquals("COURSE DETAIL", tabs.getTabAt(2).getText());

        AboutINSTFragment about = CourseScreens.shown(detail, AboutINSTFragment.class);
        assertEquals("Harbour University", ((TextView) about.getView().findViewById(R.id.instituteNameTxt)).getText().toString());
        assertEquals("Sydney, New South Wales, Australia", ((TextView) about.getView().findViewById(R.id.countryName)).getText().toString());
        assertEquals(2, ((RecyclerView) about.getView().findViewById(R.id.campusRecyclerView)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) about.getView().findViewById(R.id.marketingRecyclerView)).getAdapter().getItemCount());

        CourseDetailFrgment course = CourseScreens.shown(detail, CourseDetailFrgment.class);
        TextView title = course.getView().findViewById(R.id.courcetitleTxt);
        AppRun.runUntil(() -> title.getText().length() > 0);
        assertEquals("Bachelor of Business", title.getText().toString());
        assertEquals("AUD 28,000 / year", ((TextView) course.getView().findViewById(R.id.tutionTxt)).getText().toString());
        assertEquals(2, ((RecyclerView) course.getView().findViewById(R.id.intakeRecycler)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) course.getView().findViewById(R.id.time_Recycler)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) course.getView().findViewById(R.id.englishLanguageRecycler)).getAdapter().getItemCount());

        about.getView().findViewById(R.id.likeimg).performClick();
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Institution added to your favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(server.data("institute_likes"), "institute_id", "201"));
        assertEquals("true", CourseScreens.dbValue("select islike from InstitutesInfo where institute_id = '201'", "islike"));

        Button favourite = course.getView().findViewById(R.id.favTextBtn);
        assertEquals("Add to Favourite", favourite.getText().toString());
        favourite.performClick();
        AppRun.runUntil(() -> "Remove from Favourite".equals(favourite.getText().toString()));
        assertEquals(1, count(server.data("course_likes"), "course_id", "1001"));
    }

    /** A featured course's institution lists its featured courses; a row opens CrmCourseDetailActivity. */
    @Test
    public void theFeaturedInstitutionsCoursesOpenTheirFeaturedDetail() {
        InstituteDetailActivity detail = openFirstFeaturedCourse();
        TabLayout tabs = detail.findViewById(R.id.intitutetabs);
        assertEquals("COURSES", tabs.getTabAt(1).getText());
        tabs.getTabAt(1).select();
        RecyclerView courses = CourseScreens.shown(detail, CoursesINSTFragment.class).getView().findViewById(R.id.coursesRecyclerView);
        AppRun.runUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() > 0);
        AppRun.allStarted();
        AppRun.row(courses, 0).performClick();

        Intent next = AppRun.nextStarted();
        assertEquals(CrmCourseDetailActivity.class.getName(), next.getComponent().getClassName());
        CrmCourseDetailActivity course = AppRun.open(next);
        TextView title = CourseScreens.shown(course, CourseDetailFrgment.class).getView().findViewById(R.id.courcetitleTxt);
        AppRun.runUntil(() -> title.getText().length() > 0);
    }

    @Test
    public void aMatchCourseAddsTheInstitutionsInfoTab() {
        AppRun.openMenu(home, "Search Courses");
        MatchUnmatchCoursesFragment search = CourseScreens.shown(home, MatchUnmatchCoursesFragment.class);
        TabLayout searchTabs = search.getView().findViewById(R.id.tabs);
        AppRun.runUntil(() -> searchTabs.getTabCount() == 2);
        searchTabs.getTabAt(1).select();
        RecyclerView list = CourseScreens.shown(home, MatchCoursesFragment.class).getView().findViewById(R.id.recycler_view);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() > 0);
        AppRun.allStarted();
        AppRun.row(list, 0).findViewById(R.id.baseLay).performClick();
        InstituteDetailActivity detail = AppRun.open(AppRun.nextStarted());
        TabLayout tabs = detail.findViewById(R.id.intitutetabs);
        AppRun.runUntil(() -> tabs.getTabCount() == 3);
        assertEquals("INFO", tabs.getTabAt(1).getText());

        View info = CourseScreens.shown(detail, InfoINSTFragment.class).getView();
        assertEquals("Public University", ((TextView) info.findViewById(R.id.instituteTypeTxt)).getText().toString());
        assertEquals(2, ((LinearLayout) info.findViewById(R.id.featuresll)).getChildCount());
        assertEquals(2, ((RecyclerView) info.findViewById(R.id.financialRecyclerView)).getAdapter().getItemCount());
        TextView title = CourseScreens.shown(detail, CourseDetailFrgment.class).getView().findViewById(R.id.courcetitleTxt);
        AppRun.runUntil(() -> "Master of Engineering".equals(title.getText().toString()));
    }

    @Test
    public void aMessageReachesTheInstitutionAndTheRemainingCountFalls() {
        InstituteDetailActivity detail = openFirstFeaturedCourse();
        assertEquals(2, AppPreferences.getRemainingMessageCount(detail));
        AboutINSTFragment about = CourseScreens.shown(detail, AboutINSTFragment.class);

        about.getView().findViewById(R.id.calllay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sendBtn).performClick();
        assertEquals("Please enter your message.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.msgEdt)).setText("Is there a February intake?");
        dialog.findViewById(R.id.sendBtn).performClick();
        AppRun.runUntil(() -> AppPreferences.getRemainingMessageCount(detail) == 1);
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your message has been sent to Harbour University", shadowOf(sent).getMessage().toString());
        assertEquals(1, count(server.data("institute_messages"), "institute_id", "201"));
    }

    @Test
    public void withNoMessagesLeftTheLimitIsShownAndNothingIsSent() {
        JsonObject used = new JsonObject();
        used.addProperty("user_id", "101");
        used.addProperty("institute_id", "203");
        used.addProperty("message", "Earlier question");
        JsonArray messages = server.data("institute_messages").getAsJsonArray();
        messages.add(used);
        messages.add(used.deepCopy());
        InstituteDetailActivity detail = openFirstFeaturedCourse();
        assertEquals(0, AppPreferences.getRemainingMessageCount(detail));

        CourseScreens.shown(detail, AboutINSTFragment.class).getView().findViewById(R.id.calllay).performClick();
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.message_limit_reach_text), shadowOf(limit).getMessage().toString());
        assertEquals(3, messages.size());
    }

    private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog);
    }
}
