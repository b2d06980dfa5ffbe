package com.cydadex.Fragments.asia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cydadex.Activities.EventDetailActivity;
import com.cydadex.Activities.EventFilterActivity;
import com.cydadex.Activities.student.ViewInstitutionActivity;
import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.Models.MenuModelStudent;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** The events of menu 11 (AsiaEventFragment): list, register, detail, city and country filter, institutions. */
@RunWith(RobolectricTestRunner.class)
public class AsiaEventFragmentTest {

    private BackendStandIn server;
    private HomeActivity home;

    @Before
    public void openEvents() {
        server = AppRun.start();
        home = AppRun.homeAsStudent();
        AppRun.openMenu(home, "Events");
    }

    private RecyclerView eventList() {
        AppRun.runUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AsiaEventFragment);
        return home.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.event_recycler_view);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private boolean registered(String userId, String eventId) {
        return server.data("event_registrations").toString().contains("{\"user_id\":\"" + userId + "\",\"event_id\":\"" + eventId + "\"}");
    }

    @Test
    public void registersFromTheListAndTheDetailShowsBannersAndInstitutions() {
        RecyclerView list = eventList();
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 4);
        View first = AppRun.row(list, 0);
        assertEquals("Global Education Fair Mumbai", text(first, R.id.eventName));
        assertEquals("Register", text(first, R.id.registerBtn));

        first.findViewById(R.id.registerBtn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure,You want to register for this event.", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.runUntil(() -> "Registered".equals(text(AppRun.row(list, 0), R.id.registerBtn)));
        assertTrue(registered("101", "1"));

        AppRun.row(list, 0).findViewById(R.id.base_layout).performClick();
        Intent started = AppRun.nextStarted();
        assertEquals(EventDetailActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("eventBanners").contains("1-banner-1.png")); // the event's own
        EventDetailActivity detail = AppRun.open(started);
        RecyclerView institutions = detail.findViewById(R.id.detail_recycler_view);
        AppRun.runUntil(() -> institutions.getAdapter().getItemCount() == 3);
        assertEquals("Global Education Fair Mumbai", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("16 Jan 2027", text(detail.findViewById(android.R.id.content), R.id.date_txt));
        assertEquals("Harbour University, Australia", text(AppRun.row(institutions, 0), R.id.participating));
        assertEquals("Registered", ((Button) detail.findViewById(R.id.registerBtn)).getText().toString());
        ViewPager banners = detail.findViewById(R.id.pager);
        AppRun.runUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2);
    }

    @Test
    public void theDetailRegistersForAnEventNotYetTaken() {
        RecyclerView list = eventList();
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 4);
        AppRun.row(list, 2).findViewById(R.id.base_layout).performClick();
        EventDetailActivity detail = AppRun.open(AppRun.nextStarted());
        Button register = detail.findViewById(R.id.registerBtn);
        AppRun.runUntil(() -> "North America Admissions Day".equals(String.valueOf(((Toolbar) detail.findViewById(R.id.toolbar)).getTitle())));
        assertEquals("Register", register.getText().toString());

        register.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.runUntil(() -> "Registered".equals(register.getText().toString()));
        assertTrue(registered("101", "3"));
    }

    @Test
    public void filtersByCityAndParticipatingCountryThenShowsTheInstitutionsAtTheEvent() {
        RecyclerView list = eventList();
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 4);
        ShadowActivity shadowHome = shadowOf(home);
        shadowHome.clickMenuItem(R.id.filter);
        Intent filterIntent = shadowHome.peekNextStartedActivityForResult().intent;
        assertEquals(EventFilterActivity.class.getName(), filterIntent.getComponent().getClassName());

        EventFilterActivity filter = AppRun.open(filterIntent);
        AppRun.runUntil(() -> filter.findViewById(R.id.vehicle_search_edit) != null && filter.findViewById(R.id.actv_searchCountry) != null);
        ((EditText) filter.findViewById(R.id.vehicle_search_edit)).setText("Mumbai");
        AutoCompleteTextView country = filter.findViewById(R.id.actv_searchCountry);
        AppRun.runUntil(() -> country.getAdapter() != null);
        country.setText("Ind");
        AppRun.runUntil(() -> country.getAdapter().getCount() == 1);
        ListView dropDown = new ListView(filter);
        dropDown.setAdapter(country.getAdapter());
        country.getOnItemClickListener().onItemClick(dropDown, null, 0, 0); // the user picks India in the drop-down
        filter.findViewById(R.id.applyBtn).performClick();
        assertTrue(filter.isFinishing());
        Intent chosen = shadowOf(filter).getResultIntent();
        assertEquals("Mumbai", chosen.getStringExtra("cityFilter"));
        assertEquals(new ArrayList<>(java.util.Collections.singletonList("3")), chosen.getStringArrayListExtra("countryFilter"));

        shadowHome.receiveResult(filterIntent, shadowOf(filter).getResultCode(), chosen);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 1);
        View only = AppRun.row(list, 0);
        assertEquals("Global Education Fair Mumbai", text(only, R.id.eventName));
        only.findViewById(R.id.direction).performClick();
        assertEquals("geo:19.0630,72.8630?q=19.0630,72.8630(Global%20Education%20Fair%20Mumbai)", AppRun.nextStarted().getData().toString());

        only.findViewById(R.id.viewInstitution).performClick();
        Intent started = AppRun.nextStarted();
        assertEquals(ViewInstitutionActivity.class.getName(), started.getComponent().getClassName());
        ViewInstitutionActivity institutions = AppRun.open(started);
        RecyclerView rows = institutions.findViewById(R.id.recyclerView);
        AppRun.runUntil(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("Bright Path Consultants, India", text(AppRun.row(rows, 2), R.id.participating));
    }

    @Test
    public void aFilterNoEventMatchesShowsTheServersMessage() {
        RecyclerView list = eventList();
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 4);
        ShadowActivity shadowHome = shadowOf(home);
        shadowHome.clickMenuItem(R.id.filter);
        Intent filterIntent = shadowHome.peekNextStartedActivityForResult().intent;

        shadowHome.receiveResult(filterIntent, 58, new Intent().putExtra("cityFilter", "Chennai")
                .putStringArrayListExtra("countryFilter", new ArrayList<>()));
        TextView nodata = home.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.nodata);
        AppRun.runUntil(() -> "No events found".equals(nodata.getText().toString()));
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
