package com.cydadex.Activities.asia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.Models.MenuModelStudent;
import com.cydadex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Menu 8 shows the counsellor and the head office on the map stand-in; dial, mail, and the other branches. */
@RunWith(RobolectricTestRunner.class)
public class ReachUsActivityTest {

    private HomeActivity home;

    @Before
    public void signIn() {
        AppRun.start();
        home = AppRun.homeAsStudent();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCounsellorAndBranchesDialsMailsAndSwitchesBranch() {
        AppRun.openMenu(home, "Reach Us");
        Intent started = AppRun.nextStarted();
        assertEquals(ReachUsActivity.class.getName(), started.getComponent().getClassName());
        ReachUsActivity reachUs = AppRun.open(started);
        View screen = reachUs.findViewById(android.R.id.content);
        AppRun.runUntil(() -> !text(screen, R.id.branchName).isEmpty());
        assertEquals("Priya Nair", text(screen, R.id.agentName));
        assertEquals("priya.nair@ausstudies.example", text(screen, R.id.agentEmail));
        assertEquals("Head Office", text(screen, R.id.branchType));
        assertEquals("Aus Studies Mumbai", text(screen, R.id.branchName));
        assertEquals(View.VISIBLE, reachUs.findViewById(R.id.otherBranches).getVisibility());

        reachUs.findViewById(R.id.agentCallll).performClick();
        Intent dial = AppRun.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+91 9820012345"), dial.getData());
        reachUs.findViewById(R.id.agentEmailll).performClick();
        assertEquals(Uri.parse("mailto:priya.nair@ausstudies.example"), AppRun.nextStarted().getData());

        reachUs.findViewById(R.id.otherBranches).performClick();
        Dialog branches = ShadowDialog.getLatestDialog();
        RecyclerView list = branches.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertFalse(branches.isShowing());
        assertEquals("Aus Studies Pune", text(screen, R.id.branchName));

        reachUs.findViewById(R.id.branchCall).performClick();
        assertEquals(Uri.parse("tel:+91 20 4000 3000"), AppRun.nextStarted().getData());
    }
}
