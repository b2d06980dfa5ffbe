package com.cydadex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cydadex.AppRun;
import com.cydadex.Fragments.CourcesFragment;
import com.cydadex.Fragments.CourseDetailFrgment;
import com.cydadex.Fragments.CourseScreens;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Quick search from the Search Courses menu: one course at a time, interested or not, the heart; none left. */
@RunWith(RobolectricTestRunner.class)
public class QuickSearchMainActivityTest {

    private BackendStandIn server;
    private HomeActivity home;

    @Before
    public void signIn() {
        server = AppRun.start();
        home = AppRun.homeAsStudent();
    }

    private Intent quickSearchStarted() {
        AppRun.openMenu(home, "Search Courses");
        CourseScreens.shown(home, CourcesFragment.class);
        AppRun.allStarted();
        shadowOf(home).clickMenuItem(R.id.action_search);
        Intent next = AppRun.nextStarted();
        assertEquals(QuickSearchMainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private QuickSearchMainActivity openQuickSearch() {
        return AppRun.open(quickSearchStarted());
    }

    @Test
    public void showsOneCourseAtATimeAndKeepsTheAnswers() {
        QuickSearchMainActivity quick = openQuickSearch();
        TextView title = quick.findViewById(R.id.courcetitleTxt);
        AppRun.runUntil(() -> title.getText().length() > 0);
        assertEquals("Master of Engineering", title.getText().toString());
        assertEquals("Harbour University", ((TextView) quick.findViewById(R.id.subtitleTxt)).getText().toString());

        quick.findViewById(R.id.likeImg).performClick();
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Course removed from your favourites", ShadowToast.getTextOfLatestToast());

        quick.findViewById(R.id.interested).performClick();
        AppRun.runUntil(() -> "Bachelor of Nursing".equals(title.getText().toString()));
        quick.findViewById(R.id.notInterested).performClick();
        AppRun.runUntil(() -> "Diploma in Hospitality Management".equals(title.getText().toString()));

        JsonArray interests = server.data("course_interests").getAsJsonArray();
        assertEquals(2, interests.size());
        assertEquals("2001", interests.get(0).getAsJsonObject().get("course_id").getAsString());
        assertEquals("Y", interests.get(0).getAsJsonObject().get("interested").getAsString());
        assertEquals("N", interests.get(1).getAsJsonObject().get("interested").getAsString());
        for (JsonElement like : server.data("course_likes").getAsJsonArray()) {
            assertTrue(!like.getAsJsonObject().get("course_id").getAsString().equals("2001"));
        }

        AppRun.allStarted();
        quick.findViewById(R.id.subtitleTxt).performClick(); // the course's institution
        InstituteDetailActivity institute = AppRun.open(AppRun.nextStarted());
        assertEquals("202", institute.getIntent().getStringExtra("instituteID"));
        assertEquals("Northfield College", ((Toolbar) institute.findViewById(R.id.toolbar)).getTitle().toString());
        TextView course = CourseScreens.shown(institute, CourseDetailFrgment.class).getView().findViewById(R.id.courcetitleTxt);
        AppRun.runUntil(() -> "Diploma in Hospitality Management".equals(course.getText().toString()));
    }

    @Test
    public void tapsBeforeTheCoursesArriveDoNothing() {
        // shown without running the main looper, so the course list has not been delivered yet
        QuickSearchMainActivity quick = Robolectric.buildActivity(QuickSearchMainActivity.class, quickSearchStarted())
                .create().start().resume().get();
        quick.findViewById(R.id.interested).performClick();
        quick.findViewById(R.id.notInterested).performClick();
        quick.findViewById(R.id.subtitleTxt).performClick();
        TextView title = quick.findViewById(R.id.courcetitleTxt);
        AppRun.runUntil(() -> title.getText().length() > 0);
        assertEquals("Master of Engineering", title.getText().toString());
        assertEquals(0, server.data("course_interests").getAsJsonArray().size());
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void withEveryCourseAnsweredItSaysSoAndGoesHome() {
        for (JsonElement course : server.data("catalogue_courses").getAsJsonArray()) {
            JsonObject interest = new JsonObject();
            interest.addProperty("user_id", "101");
            interest.add("course_id", course.getAsJsonObject().get("id"));
            interest.addProperty("interested", "N");
            server.data("course_interests").getAsJsonArray().add(interest);
        }
        QuickSearchMainActivity quick = openQuickSearch();
        AppRun.runUntil(quick::isFinishing);
        assertEquals("You have gone through every course", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }
}
