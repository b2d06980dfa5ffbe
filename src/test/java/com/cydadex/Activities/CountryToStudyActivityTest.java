package com.cydadex.Activities;

import static org.junit.Assert.assertEquals;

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
import com.cydadex.stub.BackendStandIn;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Menu 7 lists the countries to study a page at a time; a country opens its link. */
@RunWith(RobolectricTestRunner.class)
public class CountryToStudyActivityTest {

    private BackendStandIn server;
    private HomeActivity home;

    @Before
    public void signIn() {
        server = AppRun.start();
        home = AppRun.homeAsStudent();
    }

    private CountryToStudyActivity openCountries() {
        AppRun.openMenu(home, "Countries to Study");
        Intent started = AppRun.nextStarted();
        assertEquals(CountryToStudyActivity.class.getName(), started.getComponent().getClassName());
        return AppRun.open(started);
    }

    @Test
    public void loadsTheNextPageWhenTheListEndsAndOpensACountrysLink() {
        CountryToStudyActivity countries = openCountries();
        RecyclerView list = countries.findViewById(R.id.recyclerView);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() >= 10);

        list.scrollToPosition(9);
        list.scrollBy(0, 10);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        AppRun.runUntil(() -> list.findViewHolderForAdapterPosition(11) != null);
        View sweden = list.findViewHolderForAdapterPosition(11).itemView;
        assertEquals("Sweden", ((TextView) sweden.findViewById(R.id.countryName)).getText().toString());

        sweden.performClick();
        Intent link = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse(System.getProperty("cydadex.server") + "/web/study/sweden"), link.getData());
    }

    @Test
    public void noCountriesShowsTheServersMessage() {
        JsonArray seeded = server.data("countries_of_study").getAsJsonArray();
        while (seeded.size() > 0) {
            seeded.remove(0);
        }
        CountryToStudyActivity countries = openCountries();
        TextView message = countries.findViewById(R.id.errorMessage);
        AppRun.runUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("No countries found", message.getText().toString());
    }
}
