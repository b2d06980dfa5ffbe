package com.cydadex.Fragments;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.InstituteDetailActivity;
import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My applications with their status, the counsellor's phone, a course's detail; none yet for a new student. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationFragmentTest {

    @Before
    public void start() {
        AppRun.start();
    }

    @Test
    public void listsTheApplicationsCallsTheCounsellorAndOpensACourse() {
        HomeActivity home = AppRun.homeAsStudent();
        AppRun.openMenu(home, "My Applications");
        View screen = CourseScreens.shown(home, MyApplicationFragment.class).getView();
        RecyclerView list = screen.findViewById(R.id.my_recycler_view);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 2);
        View first = AppRun.row(list, 0);
        assertEquals("Bachelor of Business", ((TextView) first.findViewById(R.id.titleTxt)).getText().toString());
        assertEquals("Under Review", ((TextView) first.findViewById(R.id.statusTxt)).getText().toString());
        AppRun.allStarted();

        screen.findViewById(R.id.callNow).performClick(); // the call card shown beside the applications
        Intent dial = AppRun.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+91 9820012345", dial.getData().toString());

        AppRun.row(list, 1).findViewById(R.id.item_rLayout).performClick();
        Intent detail = AppRun.nextStarted();
        assertEquals(InstituteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2003", detail.getStringExtra("courceID"));
        assertEquals("202", detail.getStringExtra("instituteID"));
    }

    @Test
    public void aStudentWithoutApplicationsIsToldSo() {
        HomeActivity home = (HomeActivity) AppRun.signInAsStudent("liam@example.com", "liam123");
        AppRun.openMenu(home, "My Applications");
        TextView nodata = CourseScreens.shown(home, MyApplicationFragment.class).getView().findViewById(R.id.nodata);
        AppRun.runUntil(() -> nodata.getText().length() > 0);
        assertEquals("You have not applied for any course yet", nodata.getText().toString());
    }
}
