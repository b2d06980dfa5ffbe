package com.cydadex.Activities.instituteConsultant;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.Activities.FilterCountryEventParticipantTypeActivity;
import com.cydadex.Fragments.organizationRelatedFragments.SearchAvailableParticipantsFragment;
import com.cydadex.R;
import com.cydadex.Utils.AppUtils;
import com.cydadex.Utils.MyStringUtils;

import java.util.ArrayList;

/**
 * Participants free in one slot of my schedule, to send meeting requests to; with search and a
 * country / participant-type filter.
 */
public class SearchAvailableParticipantActivity extends AppCompatActivity {

    private static final int REQUEST_FILTER = 59;

    private SearchAvailableParticipantsFragment fragment;
    private String mandatoryEventId = "";
    private String searchKeyword = "";
    private String countriesFilter = "";
    private ArrayList<String> typesFilter = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_available_participant);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Search Participants");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        mandatoryEventId = getIntent().getStringExtra("mandatory event id");
        String slotId = getIntent().getStringExtra(SearchAvailableParticipantsFragment.EXTRA_SLOT_ID);
        fragment = SearchAvailableParticipantsFragment.newInstance(mandatoryEventId, slotId);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, SearchAvailableParticipantsFragment.TAG)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_and_filter_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                AppUtils.hideSoftKeyboard(SearchAvailableParticipantActivity.this);
                searchKeyword = query;
                applyFilter();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        menu.findItem(R.id.search).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchKeyword = "";
                applyFilter();
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter) {
            Intent intent = new Intent(this, FilterCountryEventParticipantTypeActivity.class);
            intent.putExtra(FilterCountryEventParticipantTypeActivity.EXTRA_MANDATORY_EVENT_ID, mandatoryEventId);
            intent.putExtra(FilterCountryEventParticipantTypeActivity.EXTRA_SEARCH_FOR_PARTICIPANT_TYPE, true);
            intent.putStringArrayListExtra(FilterCountryEventParticipantTypeActivity.EXTRA_PRE_SELECTED_PARTICIPATION_TYPES, typesFilter);
            intent.putExtra(FilterCountryEventParticipantTypeActivity.EXTRA_PRE_SELECTED_COUNTRIES, countriesFilter);
            intent.putExtra(FilterCountryEventParticipantTypeActivity.EXTRA_WITH_PARTICIPATED_EVENT, false);
            startActivityForResult(intent, REQUEST_FILTER);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILTER && data != null) {
            countriesFilter = data.getStringExtra("countryFilter");
            typesFilter = data.getStringArrayListExtra("participantTypeFilter");
            applyFilter();
        }
    }

    private void applyFilter() {
        fragment.reloadAllParticipants(searchKeyword, countriesFilter,
                MyStringUtils.listStringToComaSeparatedString(typesFilter), true);
    }
}
