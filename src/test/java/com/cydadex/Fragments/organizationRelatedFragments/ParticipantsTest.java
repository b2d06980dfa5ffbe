package com.cydadex.Fragments.organizationRelatedFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.instituteConsultant.HomeInstAgentActivity;
import com.cydadex.Activities.instituteConsultant.TimeSlotAndTableOptionActivity;
import com.cydadex.AppRun;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.stub.BackendStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** I6: participants of the institution's and the consultant's event, and the meeting requests passing between them. */
@RunWith(RobolectricTestRunner.class)
public class ParticipantsTest {

    private BackendStandIn server;

    @Before
    public void setUp() {
        server = AppRun.start();
    }

    @Test
    public void aRequestTheInstitutionSendsIsTheOneTheConsultantAccepts() {
        HomeInstAgentActivity home = signIn(R.id.tv_institution, "institution@example.com", "inst123");
        Fragment all = participantsTab(home, 0);
        View consultant = row(all, "Ravi Menon");
        consultant.findViewById(R.id.btnOne).performClick();
        yes();
        AppRun.runUntil(() -> "Request Sent".equals(button(all, "Ravi Menon", R.id.btnTwo)));

        home = signIn(R.id.tv_consultant, "consultant@example.com", "cons123");
        Fragment received = participantsTab(home, 1);
        row(received, "Maya Collins").findViewById(R.id.btnTwo).performClick(); // Accept
        yes();
        // slot 1 is taken by the institution's meeting with Maple Ridge: refused
        accept(home, "20/12/2026, 10:00 - 10:20");
        AppRun.runUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("This time slot is already booked for Maya Collins"));
        assertEquals("sent", request("201", "301").get("status").getAsString());

        row(received, "Maya Collins").findViewById(R.id.btnTwo).performClick();
        yes();
        accept(home, "20/12/2026, 10:30 - 10:50");
        AppRun.runUntil(() -> "accepted".equals(request("201", "301").get("status").getAsString()));
        assertEquals("12", request("201", "301").get("slotId").getAsString());
        Fragment all2 = participantsTab(home, 0);
        AppRun.runUntil(() -> "Confirmed".equals(button(all2, "Maya Collins", R.id.btnOne)));
    }

    @Test
    public void theConsultantRejectsAReceivedRequestGivingAReason() {
        HomeInstAgentActivity home = signIn(R.id.tv_consultant, "consultant@example.com", "cons123");
        Fragment received = participantsTab(home, 1);
        row(received, "Arjun Shah").findViewById(R.id.btnThree).performClick(); // Reject
        Dialog reason = ShadowDialog.getLatestDialog();
        reason.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please provide reason for cancel", ShadowToast.getTextOfLatestToast());
        ((EditText) reason.findViewById(R.id.txt_cancelReason)).setText("Fully booked");
        reason.findViewById(R.id.btn_ok).performClick();
        AppRun.runUntil(() -> "cancelled".equals(request("402", "301").get("status").getAsString()));
        assertEquals("Fully booked", request("402", "301").get("message").getAsString());

        Fragment all = participantsTab(home, 0);
        AppRun.runUntil(() -> "Send Request".equals(button(all, "Arjun Shah", R.id.btnOne)));
        assertEquals("Cancelled: Fully booked",
                ((TextView) row(all, "Arjun Shah").findViewById(R.id.txt_reject_request)).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** A fresh start signed in as that org user, as after the app's log-out. */
    static HomeInstAgentActivity signIn(int side, String email, String password) {
        AppPreferences.Logout(org.robolectric.RuntimeEnvironment.getApplication());
        AppRun.allStarted();
        return AppRun.homeAsOrg(side, email, password);
    }

    /** Opens a page of the org menu by its name, as a tap on the drawer row does. */
    static void openMenu(HomeInstAgentActivity home, String name) {
        ListView menu = home.findViewById(R.id.lv_menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (name.equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                AppRun.pass(java.time.Duration.ofMillis(100));
                return;
            }
        }
        throw new AssertionError("no menu item " + name);
    }

    /** Participants page, the tab at that index selected, its fragment once its list arrived. */
    private Fragment participantsTab(HomeInstAgentActivity home, int index) {
        openMenu(home, "Participants");
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("ViewParticipantsAllReceivedSentFragment");
        assertNotNull(page);
        TabLayout tabs = page.getView().findViewById(R.id.tabLayout);
        tabs.getTabAt(index).select();
        AppRun.pass(java.time.Duration.ofMillis(100));
        androidx.viewpager.widget.ViewPager pager = page.getView().findViewById(R.id.viewPager);
        Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        AppRun.runUntil(() -> list(tab).getAdapter().getItemCount() > 0);
        return tab;
    }

    static RecyclerView list(Fragment fragment) {
        return (RecyclerView) find(fragment.getView(), RecyclerView.class);
    }

    /** The list row showing that name. */
    static View row(Fragment fragment, String name) {
        RecyclerView list = list(fragment);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String button(Fragment fragment, String name, int id) {
        View row = row(fragment, name);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void yes() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.pass(java.time.Duration.ofMillis(100));
    }

    /** The time slot screen the accept opened: picks the slot and the first table, and hands the choice back. */
    private void accept(HomeInstAgentActivity home, String slot) {
        Intent pick = AppRun.nextStarted();
        assertEquals(TimeSlotAndTableOptionActivity.class.getName(), pick.getComponent().getClassName());
        TimeSlotAndTableOptionActivity slots = AppRun.open(pick);
        RecyclerView list = slots.findViewById(R.id.recyclerView);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), slot)) {
                list.getChildAt(i).findViewById(R.id.radioButton).performClick();
            }
        }
        android.widget.RadioGroup tables = slots.findViewById(R.id.rg_table);
        tables.getChildAt(0).performClick();
        slots.findViewById(R.id.btnSubmit).performClick();
        assertTrue(slots.isFinishing());
        shadowOf(home).receiveResult(pick, shadowOf(slots).getResultCode(), shadowOf(slots).getResultIntent());
        AppRun.pass(java.time.Duration.ofMillis(100));
    }

    /** The latest request between the two users in the stand-in's store. */
    private JsonObject request(String a, String b) {
        JsonObject last = null;
        for (JsonElement e : server.data("meeting_requests").getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            String from = r.get("from").getAsString();
            String to = r.get("to").getAsString();
            if ((from.equals(a) && to.equals(b)) || (from.equals(b) && to.equals(a))) {
                last = r;
            }
        }
        return last;
    }
}
