package com.cydadex.Activities.asia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.stub.BackendStandIn;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A new student registers from the sign-in screen, with a photo, and lands signed in on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AsiaRegisterActivityTest {

    private BackendStandIn server;
    private AsiaRegisterActivity register;

    @Before
    public void openRegister() {
        server = AppRun.start();
        Activity login = AppRun.fromSplash();
        login.findViewById(R.id.register).performClick();
        register = AppRun.open(AppRun.nextStarted());
        Spinner budget = register.findViewById(R.id.spnrbudget);
        Spinner year = register.findViewById(R.id.spnr_study_year);
        Spinner education = register.findViewById(R.id.spnr_education);
        AppRun.runUntil(() -> budget.getCount() > 1 && year.getCount() > 1 && education.getCount() > 1);
    }

    private void type(int field, String text) {
        ((EditText) register.findViewById(field)).setText(text);
    }

    /** Types into a suggestion field, waits for the suggestions and taps the one at that position. */
    private void suggest(int field, String text, int count, int position) {
        AutoCompleteTextView view = register.findViewById(field);
        view.setText(text);
        AppRun.runUntil(() -> view.getAdapter() != null && view.getAdapter().getCount() == count);
        view.getOnItemClickListener().onItemClick(null, null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void select(int spinner, int position) {
        ((Spinner) register.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fillForm(String email) {
        type(R.id.firstname, "Meera");
        type(R.id.lastname, "Nair");
        type(R.id.email, email);
        suggest(R.id.country, "Ind", 1, 0);
        type(R.id.phone, "+91 9123456789");
        register.findViewById(R.id.doblay).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2002, 5, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(R.id.city, "Kochi");
        type(R.id.password, "meera123");
        type(R.id.confrmpassword, "meera123");
        select(R.id.spinner, 2);
        select(R.id.spnr_education, 3);
        select(R.id.spnr_course_type, 1);
        select(R.id.spnr_study_year, 2);
        suggest(R.id.areaofstudy, "Computer Science", 1, 0);
        select(R.id.spnrbudget, 2);
        suggest(R.id.countryet, "Aus", 1, 0);
        suggest(R.id.countryet, "Uni", 2, 1);
    }

    @Test
    public void theNewStudentIsSignedInAndReachesHome() throws Exception {
        fillForm("meera@example.com");
        AsiaProfileActivityTest.pickPhoto(register);
        register.findViewById(R.id.signup).performClick();
        Intent[] next = new Intent[1];
        AppRun.runUntil(() -> (next[0] = AppRun.nextStarted()) != null);

        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        JsonObject user = AsiaProfileActivityTest.user(server, AppPreferences.getID(register));
        assertEquals("meera@example.com", user.get("email").getAsString());
        assertEquals("2002-06-20", user.get("dob").getAsString());
        assertEquals("3", user.get("country_id").getAsString());
        assertEquals("[\"2\"]", user.get("interested_category_id").getAsString());
        assertEquals("[\"1\",\"6\"]", user.get("interested_country").getAsString());
        assertTrue(user.get("profile_image").getAsString().contains("/uploads/"));
        assertTrue(AppPreferences.isUserLoggedIn(register));
        assertEquals("Meera Nair", AppPreferences.getName(register));
        HomeActivity home = AppRun.open(next[0]);
        android.widget.ExpandableListView drawer = home.findViewById(R.id.expandableListView);
        AppRun.runUntil(() -> drawer.getExpandableListAdapter() != null);
    }

    @Test
    public void aMalformedEmailIsRefusedBeforeAnyRequestAndATakenOneByTheServer() {
        int users = server.data("users").getAsJsonArray().size();
        fillForm("meera@example");
        register.findViewById(R.id.signup).performClick();
        assertEquals("Enter valid email", ((EditText) register.findViewById(R.id.email)).getError().toString());
        AppRun.runUntil(() -> true);
        assertNull(ShadowToast.getLatestToast());

        type(R.id.email, "student@example.com");
        register.findViewById(R.id.signup).performClick();
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This email is already registered", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextStarted());
        assertEquals(users, server.data("users").getAsJsonArray().size());
    }
}
