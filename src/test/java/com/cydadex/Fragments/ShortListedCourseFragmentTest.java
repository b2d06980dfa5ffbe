package com.cydadex.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.CourceDetailActivity;
import com.cydadex.Activities.FilterByActivity;
import com.cydadex.Activities.GlobalApplicationActivity;
import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.Models.Country;
import com.cydadex.R;
import com.cydadex.Fragments.filter.CountryFragment;
import com.cydadex.Fragments.filter.InstitutionFragment;
import com.cydadex.Fragments.filter.ScholarShipFragment;
import com.cydadex.stub.BackendStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The shortlist to apply from (drawer "Apply Now"): its filter screen, a course's detail, the heart, the apply button. */
@RunWith(RobolectricTestRunner.class)
public class ShortListedCourseFragmentTest {

    private BackendStandIn server;
    private HomeActivity home;
    private RecyclerView list;

    @Before
    public void openTheShortlist() {
        server = AppRun.start();
        home = AppRun.homeAsStudent();
        AppRun.openMenu(home, "Apply Now");
        list = CourseScreens.shown(home, ShortListedCourseFragment.class).getView().findViewById(R.id.recycler_view);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 3);
        AppRun.allStarted();
    }

    private String title(int position) {
        return ((TextView) AppRun.row(list, position).findViewById(R.id.titleTxt)).getText().toString();
    }

    @Test
    public void theFilterScreenNarrowsTheListToACountryAndAnInstitution() {
        shadowOf(home).clickMenuItem(R.id.filter);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FilterByActivity.class.getName(), request.intent.getComponent().getClassName());
        FilterByActivity filter = AppRun.open(request.intent);

        AutoCompleteTextView search = CourseScreens.shown(filter, CountryFragment.class).getView().findViewById(R.id.actv_searchCountry);
        ListView dropDown = new ListView(filter);
        dropDown.setAdapter(search.getAdapter());
        int uk = 0;
        while (!((Country) search.getAdapter().getItem(uk)).getName().equals("United Kingdom")) {
            uk++;
        }
        search.getOnItemClickListener().onItemClick(dropDown, null, uk, uk);

        AutoCompleteTextView institution = CourseScreens.shown(filter, InstitutionFragment.class).getView().findViewById(R.id.actv_searchCountry);
        institution.setText("Thames");
        AppRun.runUntil(() -> institution.getAdapter() != null && institution.getAdapter().getCount() == 1);
        dropDown.setAdapter(institution.getAdapter());
        institution.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        filter.findViewById(R.id.applyBtn).performClick();
        assertTrue(filter.isFinishing());
        assertEquals("5", shadowOf(filter).getResultIntent().getStringArrayListExtra("countryFilter").get(0));
        assertEquals("Thames Valley University",
                ((java.util.Map<?, ?>) shadowOf(filter).getResultIntent().getSerializableExtra("instituteFilter")).get("203"));

        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("MBA", title(0));
    }

    @Test
    public void theScholarshipFilterKeepsTheCoursesWithAScholarship() {
        JsonObject like = new JsonObject(); // the student has liked a course without a scholarship too
        like.addProperty("user_id", "101");
        like.addProperty("course_id", "2006");
        server.data("course_likes").getAsJsonArray().add(like);
        AppRun.openMenu(home, "Apply Now");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView shortlist = CourseScreens.shown(home, ShortListedCourseFragment.class).getView().findViewById(R.id.recycler_view);
        AppRun.runUntil(() -> shortlist.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("Master of Data Science", "Master of Engineering", "MBA", "LLM International Law"),
                AgentFragmentTest.rowTexts(shortlist, R.id.titleTxt));

        shadowOf(home).clickMenuItem(R.id.filter);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        FilterByActivity filter = AppRun.open(request.intent);
        CourseScreens.shown(filter, ScholarShipFragment.class).getView().findViewById(R.id.with_radio).performClick();
        filter.findViewById(R.id.applyBtn).performClick();
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());

        AppRun.runUntil(() -> shortlist.getAdapter().getItemCount() == 3); // LLM International Law has none
        assertEquals(Arrays.asList("Master of Data Science", "Master of Engineering", "MBA"), AgentFragmentTest.rowTexts(shortlist, R.id.titleTxt));
    }

    @Test
    public void aCourseOpensItsDetailTheHeartUnlikesAndApplyAsksForTheGlobalApplication() {
        assertEquals("Master of Data Science", title(0));
        AppRun.row(list, 0).findViewById(R.id.baseLay).performClick();
        Intent detail = AppRun.nextStarted();
        assertEquals(CourceDetailActivity.class.getName(), detail.getComponent().getClassName());
        CourceDetailActivity course = AppRun.open(detail);
        TextView courseTitle = CourseScreens.shown(course, CourseDetailFrgment.class).getView().findViewById(R.id.courcetitleTxt);
        AppRun.runUntil(() -> courseTitle.getText().length() > 0);
        assertEquals("Master of Data Science", courseTitle.getText().toString());

        AppRun.row(list, 0).findViewById(R.id.fav_btn).performClick();
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Course removed from your favourites", ShadowToast.getTextOfLatestToast());
        for (JsonElement like : server.data("course_likes").getAsJsonArray()) {
            assertTrue(!like.getAsJsonObject().get("course_id").getAsString().equals("1003"));
        }

        AppRun.row(list, 1).findViewById(R.id.applyBtn).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("To apply course, Please complete Global application first.", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GlobalApplicationActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }
}
