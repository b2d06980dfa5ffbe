package com.cydadex.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The student adds an agent by its referral code to My Agents, then messages the agent from there. */
@RunWith(RobolectricTestRunner.class)
public class MyAgentFragmentTest {

    private BackendStandIn server;
    private MyAgentFragment myAgents;
    private RecyclerView list;

    @Before
    public void openMyAgents() {
        server = AppRun.start();
        HomeActivity home = AppRun.homeAsStudent();
        myAgents = AgentFragmentTest.openFromDrawer(home, MyAgentFragment.class, "My Agents", null);
        list = myAgents.getView().findViewById(R.id.agent_recycler_view);
        TextView addMore = myAgents.getView().findViewById(R.id.addMoreText);
        AppRun.runUntil(() -> "ADD REFERRAL".contentEquals(addMore.getText()));
    }

    private void addReferral(String code) {
        myAgents.getView().findViewById(R.id.addNewReferral).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.referralEt)).setText(code);
        dialog.findViewById(R.id.submitBtn).performClick();
    }

    @Test
    public void aReferralCodeAddsItsAgentWhomTheStudentThenMessages() {
        addReferral("bright301");
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("Bright Path Consultants"), AgentFragmentTest.rowTexts(list, R.id.consultancyName));
        assertEquals("ADD MORE", ((TextView) myAgents.getView().findViewById(R.id.addMoreText)).getText().toString());
        assertTrue(server.data("my_agents").toString().contains("{\"user_id\":\"101\",\"agent_id\":\"301\"}"));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mail_lay).performClick();
        Dialog compose = ShadowDialog.getLatestDialog();
        ((EditText) compose.findViewById(R.id.msgEdt)).setText("Can you help with my visa?");
        compose.findViewById(R.id.sendBtn).performClick();
        AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertEquals("Your message has been sent to the agent",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertTrue(server.data("agent_messages").toString().contains("Can you help with my visa?"));
    }

    @Test
    public void anUnknownReferralCodeIsRefusedAndNoAgentIsAdded() {
        addReferral("NOSUCH9");
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Invalid referral code", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(1, server.data("my_agents").getAsJsonArray().size());
    }
}
