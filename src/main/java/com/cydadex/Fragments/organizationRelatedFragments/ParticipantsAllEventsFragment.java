/*
 * Hosts two tabs for one mandatory event, an expression-recording list and a participant list, and
 * keeps one set of search and filter values for both. The event id and the first tab to show
 * arrive as newInstance arguments, which onCreate reads before onCreateView builds the pager.
 * Submitting or closing the search box, returning from the filter screen and switching pages all
 * reload the visible tab's fragment with the current keyword, country filter and the two list
 * filters. Those lists are flattened to strings by MyStringUtils first. The host must be
 * HomeInstAgentActivity, because the action bar setup casts the context to that class.
 */
package com.cydadex.Fragments.organizationRelatedFragments;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.cydadex.Activities.FilterCountryEventParticipantTypeActivity;
import com.cydadex.Activities.instituteConsultant.HomeInstAgentActivity;
import com.cydadex.Adapters.ViewPagerAdapter;
import com.cydadex.R;
import com.cydadex.Utils.MyStringUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class ParticipantsAllEventsFragment extends Fragment {
    public static final String TAG = ParticipantsAllEventsFragment.class.getSimpleName();
    private FragmentManager fragmentManager;
    private ViewPager pagerViewParticipant;
    private TabLayout tabLayoutParticipant;
    private ProgressBar progress;
    private ViewPagerAdapter adapter;
    private Context context;

    /**
     * Cached tab fragments, replaced by the instance the adapter returns whenever a page is
     * selected or a filter is applied.
     */
    private RecordExpressionListFragment recordExpListFrag;
    private ParticipantsInRecordExpressionFragment participantsInRecordExpressionFragment;

    private static final String EXTRA_MANDATORY_EVENT_ID = "mandatory event id";
    public static final String EXTRA_TAB_SELECTED_VALUE = "selected tab value";
    private static final String EXTRA_PRE_SELECTED_COUNTRIES = "pre selected countries";
    private static final String EXTRA_PRE_SELECTED_PARTICIPATION_TYPES = "pre selected participation types";
    private static final String EXTRA_PRE_SELECTED_PARTICIPATION_EVENTS = "pre selected participation events";

    /**
     * Filter state shared by both tabs and sent with every reload. It starts empty, so a reload
     * before any search or filter sends blank values.
     */
    private String countriesFilter = "", searchKeyword = "";
    private String selectedCountryId = "", selectedTypeFilter = "", selectedEventFilter = "", mandatoryEventId = "";
    private ArrayList<String> typesFilter = new ArrayList<>();
    private ArrayList<String> typesEventFilter = new ArrayList<>();
    /**
     * Index of the tab to open first: 0 is RECORD EXPRESSION and 1 is VIEW PARTICIPANTS, following
     * the order of addFrag calls.
     */
    private int preSelectedTab = 0;

    //----------------------Factory----------------------
    public static ParticipantsAllEventsFragment newInstance(String mandatoryEvnentId, int selectedTab) {
        ParticipantsAllEventsFragment fragment = new ParticipantsAllEventsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ParticipantsAllEventsFragment.EXTRA_MANDATORY_EVENT_ID, mandatoryEvnentId);
        bundle.putInt(ParticipantsAllEventsFragment.EXTRA_TAB_SELECTED_VALUE, selectedTab);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The defaults cover a missing key, giving an empty event id and the first tab.
            mandatoryEventId = getArguments().getString(ParticipantsAllEventsFragment.EXTRA_MANDATORY_EVENT_ID, "");
            preSelectedTab = getArguments().getInt(ParticipantsAllEventsFragment.EXTRA_TAB_SELECTED_VALUE, 0);

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_participants_all_events, container, false);
        restoreActionbar();
        setupViews(view);
        return view;
    }

    //--------------------------set up view----------------------
    private void setupViews(View view) {
        // Using the child fragment manager makes the tab fragments belong to this fragment rather
        // than the activity.
        fragmentManager = getChildFragmentManager();
        pagerViewParticipant = view.findViewById(R.id.viewPager);
        pagerViewParticipant.setOffscreenPageLimit(0);

        tabLayoutParticipant = view.findViewById(R.id.tabLayout);
        // Linking the tabs to the pager keeps getSelectedTabPosition in step with the pager's
        // current page, which requestForApplyFilter depends on.
        tabLayoutParticipant.setupWithViewPager(pagerViewParticipant);
        tabLayoutParticipant.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayoutParticipant.setTabMode(TabLayout.MODE_FIXED);
        progress = view.findViewById(R.id.progress);
        setupViewPager();
    }

    private void restoreActionbar() {
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        ((HomeInstAgentActivity) context).toggle.setDrawerIndicatorEnabled(true);
        // Falls back to a fixed title if reading the activity's title field or setting it throws.
        try {
            actionBar.setTitle(((HomeInstAgentActivity) context).participantAllEventTitle);
        } catch (Exception e) {
            actionBar.setTitle("Participant (ALL EVENT)");
        }
    }

    //---------------------Page related code------------------
    private void setupViewPager() {
        // Both tabs are built for the same mandatory event id, and the order of addFrag below
        // fixes their indexes as 0 and 1.
        recordExpListFrag = RecordExpressionListFragment.newInstance(mandatoryEventId);
        participantsInRecordExpressionFragment = ParticipantsInRecordExpressionFragment.newInstance(mandatoryEventId);

        adapter = new ViewPagerAdapter(fragmentManager);
        adapter.addFrag(recordExpListFrag, "RECORD EXPRESSION");
        adapter.addFrag(participantsInRecordExpressionFragment, "VIEW PARTICIPANTS");


        pagerViewParticipant.setAdapter(adapter);
        int position = preSelectedTab;
        pagerViewParticipant.setOffscreenPageLimit(0);

        // Tab 0 needs no call because the pager starts on the first page. For example,
        // preSelectedTab 1 opens VIEW PARTICIPANTS, a negative value keeps the first page, and a
        // value above the page count selects 0.
        if (position > 0) {
            if (position <= adapter.getCount()) {
                pagerViewParticipant.setCurrentItem(position);
            } else {
                pagerViewParticipant.setCurrentItem(0);
            }
        }
        pagerViewParticipant.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Fragment fragment = (Fragment) adapter.instantiateItem(pagerViewParticipant, pagerViewParticipant.getCurrentItem());
                if (fragment instanceof RecordExpressionListFragment) {
                    recordExpListFrag = (RecordExpressionListFragment) fragment;
                    recordExpListFrag.reloadExpressionList(
                            searchKeyword,
                            countriesFilter,
                            MyStringUtils.listStringToComaSeparatedString(typesFilter),
                            MyStringUtils.listStringToComaSeparatedString(typesEventFilter),
                            true);

                } else if (fragment instanceof ParticipantsInRecordExpressionFragment) {
                    participantsInRecordExpressionFragment = (ParticipantsInRecordExpressionFragment) fragment;
                    participantsInRecordExpressionFragment.reloadAllParticipants(
                            searchKeyword,
                            countriesFilter,
                            MyStringUtils.listStringToComaSeparatedString(typesFilter),
                            MyStringUtils.listStringToComaSeparatedString(typesEventFilter),
                            true);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //---------------------Search Related Code-----------------
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.agent_menu, menu);
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(((Activity) context).getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchKeyword = query;
                requestForApplyFilter(true);
                // Returning false leaves the SearchView's default submit handling in place after
                // the reload has been requested.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does not search; only submitting or closing the box changes the
                // keyword.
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
                // Closing the search box clears the keyword and reloads, so the tab shows the
                // filtered list without a search term.
                searchKeyword = "";
                requestForApplyFilter(true);
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the filter screen with the current selections so it can show them as already
        // chosen. Other items fall through to the default handling.
        if (item.getItemId() == R.id.filter) {
            Intent intent;
            intent = new Intent(context, FilterCountryEventParticipantTypeActivity.class);

            intent.putExtra(EXTRA_MANDATORY_EVENT_ID, mandatoryEventId);
            intent.putExtra(EXTRA_PRE_SELECTED_COUNTRIES, countriesFilter);
            intent.putStringArrayListExtra(EXTRA_PRE_SELECTED_PARTICIPATION_TYPES, typesFilter);
            intent.putStringArrayListExtra(EXTRA_PRE_SELECTED_PARTICIPATION_EVENTS, typesEventFilter);
            intent.putExtra("participant type and participated event", true);
            startActivityForResult(intent, 1016);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1016 is handled, and the result code is not checked. Any returned Intent
        // replaces all three filters with its extras, which are read under keys different from the
        // ones sent.
        if (requestCode == 1016) {
            if (data != null) {
                countriesFilter = data.getStringExtra("countryFilter");
                typesFilter = data.getStringArrayListExtra("participantTypeFilter");
                typesEventFilter = data.getStringArrayListExtra("participantEventFilter");
                requestForApplyFilter(true);
            }
        }
    }

    /**
     * Reloads whichever tab is selected with the current keyword and filters, passing isClearList
     * through unchanged; every caller in this class passes true.
     */
    private void requestForApplyFilter(boolean isClearList) {

        //---------------get The selected Page----
        Fragment fragment = (Fragment) adapter.instantiateItem(pagerViewParticipant, tabLayoutParticipant.getSelectedTabPosition());
        // The adapter returns a plain Object, so the fragment is checked by type, and a page of
        // neither type is left alone.
        if (fragment instanceof RecordExpressionListFragment) {
            recordExpListFrag = (RecordExpressionListFragment) fragment;
            recordExpListFrag.reloadExpressionList(
                    searchKeyword,
                    countriesFilter,
                    MyStringUtils.listStringToComaSeparatedString(typesFilter),
                    MyStringUtils.listStringToComaSeparatedString(typesEventFilter),
                    isClearList);

        } else if (fragment instanceof ParticipantsInRecordExpressionFragment) {
            participantsInRecordExpressionFragment = (ParticipantsInRecordExpressionFragment) fragment;
            participantsInRecordExpressionFragment.reloadAllParticipants(
                    searchKeyword,
                    countriesFilter,
                    MyStringUtils.listStringToComaSeparatedString(typesFilter),
                    MyStringUtils.listStringToComaSeparatedString(typesEventFilter),
                    isClearList);
        }

    }
}
