package com.cydadex.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** The student refers a friend with the form, and the friend joins the referred list. */
@RunWith(RobolectricTestRunner.class)
public class ReferFragmentTest {

    private BackendStandIn server;
    private ReferFragment refer;

    @Before
    public void openReferAFriend() {
        server = AppRun.start();
        HomeActivity home = AppRun.homeAsStudent();
        refer = AgentFragmentTest.openFromDrawer(home, ReferFragment.class, "Refer a Friend", null);
        TextView content = refer.getView().findViewById(R.id.referContent);
        AppRun.runUntil(() -> content.getText().length() > 0);
    }

    private Dialog fillForm(String name, String email, String mobile) {
        refer.getView().findViewById(R.id.sendBtn).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.name1Edt)).setText(name);
        ((EditText) form.findViewById(R.id.mail1Edt)).setText(email);
        ((EditText) form.findViewById(R.id.phone1Edt)).setText(mobile);
        form.findViewById(R.id.add).performClick();
        return form;
    }

    @Test
    public void aReferredFriendJoinsTheList() {
        RecyclerView list = refer.getView().findViewById(R.id.recyclerView);
        assertEquals(0, list.getAdapter().getItemCount());

        Dialog form = fillForm("Sara Khan", "sara@example.com", "9876501234");
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 1);

        assertTrue(!form.isShowing());
        assertEquals(Collections.singletonList("Sara Khan"), AgentFragmentTest.rowTexts(list, R.id.name));
        assertEquals("Not Verified", AgentFragmentTest.rowTexts(list, R.id.status).get(0));
        assertTrue(server.data("referred_friends").toString().contains("\"student_id\":\"101\",\"name\":\"Sara Khan\""));
    }

    @Test
    public void theFormsEmptyOrWrongFieldsAreRefusedBeforeAnyRequest() {
        for (String[] form : Arrays.asList(
                new String[] {"", "sara@example.com", "9876501234", "Please Enter Name"},
                new String[] {"Sara Khan", "", "9876501234", "Please Enter Email"},
                new String[] {"Sara Khan", "sara@", "9876501234", "Please Enter Valid Email"},
                new String[] {"Sara Khan", "sara@example.com", "", "Please Enter Phone Number"},
                new String[] {"Sara Khan", "sara@example.com", "123", "Phone Number length must be at least 6."})) {
            fillForm(form[0], form[1], form[2]);
            assertEquals(form[3], ShadowToast.getTextOfLatestToast());
        }
        AppRun.pass(Duration.ofMillis(200));
        assertEquals(1, server.data("referred_friends").getAsJsonArray().size());
    }

    @Test
    public void aFriendAlreadyUsingTheAppIsRefusedByTheStandIn() {
        fillForm("Liam Brown", "liam@example.com", "412345678");
        AppRun.runUntil(() -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(1, server.data("referred_friends").getAsJsonArray().size());
    }
}
