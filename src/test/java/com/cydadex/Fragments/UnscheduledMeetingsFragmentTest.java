package com.cydadex.Fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.UnscheduledDetailsActivity;
import com.cydadex.Activities.instituteConsultant.HomeInstAgentActivity;
import com.cydadex.AppRun;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The institutions and consultants one scanned, each to save with an action and remark or to discard. */
@RunWith(RobolectricTestRunner.class)
public class UnscheduledMeetingsFragmentTest {

    private BackendStandIn server;

    @Before
    public void setUp() {
        server = AppRun.start();
    }

    /** The home's unscheduled meetings page, once its list has that many rows. */
    private static RecyclerView unscheduled(HomeInstAgentActivity home, int rows) {
        AppRun.openOrgMenu(home, 7);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** The scan the user made of that institution or consultant, as the stand-in holds it. */
    private String scanStatus(String userId, String scannedId) {
        for (com.google.gson.JsonElement scan : server.data("org_scans").getAsJsonArray()) {
            if (scan.getAsJsonObject().get("user_id").getAsString().equals(userId)
                    && scan.getAsJsonObject().get("scaned_user_id").getAsString().equals(scannedId)) {
                return scan.getAsJsonObject().get("off_line").getAsString();
            }
        }
        return null;
    }

    private static UnscheduledDetailsActivity open(RecyclerView list, int position) {
        AppRun.allStarted();
        AppRun.row(list, position).findViewById(R.id.baseLay).performClick();
        UnscheduledDetailsActivity detail = AppRun.open(AppRun.nextStarted());
        Spinner action = detail.findViewById(R.id.spnr_action);
        AppRun.runUntil(() -> action.getAdapter() != null && ((Spinner) detail.findViewById(R.id.spnr_template)).getAdapter() != null);
        return detail;
    }

    @Test
    public void aScannedConsultantIsSavedWithItsActionAndRemark() {
        HomeInstAgentActivity home = AppRun.homeAsOrg(R.id.tv_institution, "institution@example.com", "inst123");
        RecyclerView list = unscheduled(home, 2);
        TextView org = AppRun.row(list, 0).findViewById(R.id.subtitle);
        assertEquals("Global Route Advisors", org.getText().toString());

        UnscheduledDetailsActivity detail = open(list, 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnLay).getVisibility());
        detail.findViewById(R.id.btn_save).performClick();
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please select an action.", ShadowToast.getTextOfLatestToast());

        ((Spinner) detail.findViewById(R.id.spnr_action)).setSelection(1);
        ((EditText) detail.findViewById(R.id.et_remarksMeetingNote)).setText("Visa help for our offer holders");
        detail.findViewById(R.id.btn_save).performClick();
        AppRun.runUntil(detail::isFinishing);

        assertEquals("N", scanStatus("201", "302"));
        UnscheduledDetailsActivity again = open(unscheduled(home, 2), 0);
        ListView remarks = again.findViewById(R.id.listView);
        AppRun.runUntil(() -> remarks.getAdapter() != null && remarks.getAdapter().getCount() == 1);
        assertEquals(View.GONE, again.findViewById(R.id.btnLay).getVisibility());
    }

    @Test
    public void aDiscardedScanLeavesTheList() {
        HomeInstAgentActivity home = AppRun.homeAsOrg(R.id.tv_consultant, "consultant@example.com", "cons123");
        RecyclerView list = unscheduled(home, 1);

        UnscheduledDetailsActivity detail = open(list, 0);
        detail.findViewById(R.id.btn_cancel).performClick();
        AppRun.runUntil(detail::isFinishing);

        assertEquals("D", scanStatus("301", "202"));
        unscheduled(home, 0);
    }
}
