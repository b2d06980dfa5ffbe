package com.cydadex.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.cydadex.Adapters.ViewPagerAdapter;
import com.cydadex.Fragments.filter.CountryListForEventFragment;
import com.cydadex.Fragments.filter.ParticipantEventsFilterFragment;
import com.cydadex.Fragments.filter.ParticipantTypesFragment;
import com.cydadex.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Filter for participant lists: country of the event, participant type (or participated event) and,
 * when asked for, participated events. Returns "countryFilter" (a country id or ""),
 * "participantTypeFilter" and "participantEventFilter" (lists of ids).
 */
public class FilterCountryEventParticipantTypeActivity extends AppCompatActivity {

    public static final String EXTRA_MANDATORY_EVENT_ID = "mandatory event id";
    public static final String EXTRA_PRE_SELECTED_COUNTRIES = "pre selected countries";
    public static final String EXTRA_PRE_SELECTED_PARTICIPATION_TYPES = "pre selected participation types";
    public static final String EXTRA_PRE_SELECTED_PARTICIPATION_EVENTS = "pre selected participation events";
    // true: the type tab lists participant types; false: it lists the events participated in
    public static final String EXTRA_SEARCH_FOR_PARTICIPANT_TYPE = "search for participant type/participated event";
    // true: a third tab of participated events
    public static final String EXTRA_WITH_PARTICIPATED_EVENT = "participant type and participated event";

    private String countryFilter = "";
    private ArrayList<String> typesFilter = new ArrayList<>();
    private ArrayList<String> eventsFilter = new ArrayList<>();

    private CountryListForEventFragment countryFragment;
    private ParticipantTypesFragment participantTypesFragment;
    private ParticipantEventsFilterFragment participantEventsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setTitle("Filter by");

        Intent intent = getIntent();
        String mandatoryEventId = intent.getStringExtra(EXTRA_MANDATORY_EVENT_ID);
        if (intent.getStringExtra(EXTRA_PRE_SELECTED_COUNTRIES) != null)
            countryFilter = intent.getStringExtra(EXTRA_PRE_SELECTED_COUNTRIES);
        if (intent.getStringArrayListExtra(EXTRA_PRE_SELECTED_PARTICIPATION_TYPES) != null)
            typesFilter = intent.getStringArrayListExtra(EXTRA_PRE_SELECTED_PARTICIPATION_TYPES);
        if (intent.getStringArrayListExtra(EXTRA_PRE_SELECTED_PARTICIPATION_EVENTS) != null)
            eventsFilter = intent.getStringArrayListExtra(EXTRA_PRE_SELECTED_PARTICIPATION_EVENTS);
        boolean searchForParticipantType = intent.getBooleanExtra(EXTRA_SEARCH_FOR_PARTICIPANT_TYPE, true);
        boolean withParticipatedEvent = intent.getBooleanExtra(EXTRA_WITH_PARTICIPATED_EVENT, false);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        countryFragment = CountryListForEventFragment.newInstance();
        countryFragment.setListener(mandatoryEventId, selectedCountryId -> countryFilter = selectedCountryId, countryFilter);
        adapter.addFrag(countryFragment, "COUNTRY");

        participantTypesFragment = new ParticipantTypesFragment();
        participantTypesFragment.setListener(selections -> typesFilter = selections, typesFilter, searchForParticipantType);
        adapter.addFrag(participantTypesFragment, searchForParticipantType ? "PARTICIPANT TYPE" : "PARTICIPATED EVENT");

        if (withParticipatedEvent) {
            participantEventsFragment = new ParticipantEventsFilterFragment();
            participantEventsFragment.setListener(selections -> eventsFilter = selections, eventsFilter, true);
            adapter.addFrag(participantEventsFragment, "PARTICIPATED EVENT");
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // keep every tab alive so that each one's selection is there when applying
        viewPager.setOffscreenPageLimit(adapter.getCount());
        TabLayout tabLayout = (TabLayout) findViewById(R.id.filtertabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        Button applyButton = (Button) findViewById(R.id.applyBtn);
        applyButton.setOnClickListener(v -> {
            countryFragment.executeSelection();
            participantTypesFragment.executeSelection();
            if (participantEventsFragment != null) participantEventsFragment.executeSelection();
            returnFilters();
        });
    }

    private void returnFilters() {
        Intent data = new Intent();
        data.putExtra("countryFilter", countryFilter);
        data.putStringArrayListExtra("participantTypeFilter", typesFilter);
        data.putStringArrayListExtra("participantEventFilter", eventsFilter);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_clear, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.clear) {
            countryFilter = "";
            typesFilter = new ArrayList<>();
            eventsFilter = new ArrayList<>();
            returnFilters();
            Toast.makeText(this, "All filters cleared", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
