/*
 * Shows the participants of one event in three tabs (all, received and sent) and keeps one search
 * keyword, country filter and participant-type list shared by all three. The event id travels from
 * newInstance through the arguments into onCreate, and onCreateView then builds each tab fragment
 * with it. Changing tab, submitting or collapsing the search, and returning from the filter screen
 * each call the showing tab's reload method with the current keyword, countries and comma-joined
 * types, with refresh true. The host must be HomeInstAgentActivity, since its context is cast to
 * that type.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.cydadex.Activities.FilterCountryEventParticipantTypeActivity;
import com.cydadex.Activities.instituteConsultant.HomeInstAgentActivity;
import com.cydadex.Adapters.ViewPagerAdapter;
import com.cydadex.R;
import com.cydadex.Utils.AppUtils;
import com.cydadex.Utils.MyStringUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class ViewParticipantsAllReceivedSentFragment extends Fragment {
    public static final String TAG = ViewParticipantsAllReceivedSentFragment.class.getSimpleName();
    /**
     * These keys name extras on the intent sent to the filter activity, so they must match the
     * keys that screen reads.
     */
    public static final String EXTRA_PRE_SELECTED_COUNTRIES = "pre selected countries";
    public static final String EXTRA_PRE_SELECTED_PARTICIPATION_TYPES = "pre selected participation types";
    public static final String EXTRA_PRE_SELECTED_PARTICIPATION_EVENTS = "pre selected participation events";
    public static final String EXTRA_MANDATORY_EVENT_ID = "mandatory event id";
    private TabLayout tabLayoutParticipant;
    private ViewPager pagerViewParticipant;
    private Toolbar toolbar;
    private Context context;
    /**
     * Held as one string and passed unchanged to the filter screen and to every reload call.
     */
    private String countriesFilter = "";
    /**
     * Kept as a list so it can be handed back to the filter screen as the pre-selection, and
     * joined with commas only when a tab is reloaded.
     */
    private ArrayList<String> typesFilter = new ArrayList<>();
    /**
     * Stays empty when the fragment is created without arguments.
     */
    private String mandatoryEventId = "";
    private String searchKeyword = "";
    private ViewPagerAdapter adapter;
    private ProgressBar progress;
    private ReceivedParticipantsFragment receivedParticipantsFragment;
    private SentParticipantFragment sentParticipantFragment;
    private ViewAllParticipantsFragment allParticipantFrag;
    private FragmentManager fragmentManager;


    /**
     * Putting the id in the arguments bundle lets it survive the fragment being recreated by the
     * framework, unlike a constructor field.
     */
    public static ViewParticipantsAllReceivedSentFragment newInstance(String mandatoryEventId) {
        ViewParticipantsAllReceivedSentFragment viewParticipantsAllReceivedSentfragment = new ViewParticipantsAllReceivedSentFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_MANDATORY_EVENT_ID, mandatoryEventId);
        viewParticipantsAllReceivedSentfragment.setArguments(args);
        return viewParticipantsAllReceivedSentfragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the casts to AppCompatActivity, Activity and HomeInstAgentActivity in the
        // action bar and menu code.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mandatoryEventId = getArguments().getString(EXTRA_MANDATORY_EVENT_ID, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_participants_all_events, container, false);
        // Turns on the options menu and resets the action bar before the pager and tabs are built.
        restoreActionbar();
        setupViews(view);
        return view;
    }

    private void setupViews(View view) {
        // The child manager makes the three tab fragments belong to this fragment rather than to
        // the activity.
        fragmentManager = getChildFragmentManager();

        pagerViewParticipant = (ViewPager) view.findViewById(R.id.viewPager);
        // ViewPager treats an offscreen limit below 1 as 1, so the pages next to the current one
        // stay loaded.
        pagerViewParticipant.setOffscreenPageLimit(0);
        tabLayoutParticipant = (TabLayout) view.findViewById(R.id.tabLayout);
        tabLayoutParticipant.setupWithViewPager(pagerViewParticipant);
        tabLayoutParticipant.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayoutParticipant.setTabMode(TabLayout.MODE_FIXED);
        progress = view.findViewById(R.id.progress);

        // All three tabs get the same event id, so they list participants of the same event.
        allParticipantFrag = ViewAllParticipantsFragment.newInstance(mandatoryEventId);
        receivedParticipantsFragment = ReceivedParticipantsFragment.newInstance(mandatoryEventId);
        sentParticipantFragment = SentParticipantFragment.newInstance(mandatoryEventId);

        adapter = new ViewPagerAdapter(fragmentManager);
        // The order added here fixes the tab positions: 0 is ALL, 1 is RECEIVED and 2 is SENT.
        adapter.addFrag(allParticipantFrag, "ALL");
        adapter.addFrag(receivedParticipantsFragment, "RECEIVED");
        adapter.addFrag(sentParticipantFragment, "SENT");

        pagerViewParticipant.setAdapter(adapter);
        pagerViewParticipant.setOffscreenPageLimit(0);

        pagerViewParticipant.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Fragment f;
                ViewPagerAdapter adapter = ViewParticipantsAllReceivedSentFragment.this.adapter;
                // The current item matches the selected position here, and the instanceof chain
                // picks the reload for that tab type; selecting position 1 with types [x, y] calls
                // reloadReceivedParticipants(keyword, countries, "x,y" joined by the helper,
                // true).
                f = (Fragment) adapter.instantiateItem(pagerViewParticipant, pagerViewParticipant.getCurrentItem());
                if (f instanceof ViewAllParticipantsFragment)
                    ((ViewAllParticipantsFragment) f).reloadAllParticipants(searchKeyword,
                            countriesFilter, MyStringUtils.listStringToComaSeparatedString(typesFilter), true);
                else if (f instanceof ReceivedParticipantsFragment)
                    ((ReceivedParticipantsFragment) f).reloadReceivedParticipants(
                            searchKeyword, countriesFilter, MyStringUtils.listStringToComaSeparatedString(typesFilter), true);

                else if (f instanceof SentParticipantFragment)
                    ((SentParticipantFragment) f).reloadSentParticipants(
                            searchKeyword, countriesFilter, MyStringUtils.listStringToComaSeparatedString(typesFilter), true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }


    private void restoreActionbar() {
        setHasOptionsMenu(true);
        // This assumes the host activity has a support action bar set; the title is then shown and
        // the custom view and up arrow are hidden.
        ActionBar actionbar = ((AppCompatActivity) context).getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setDisplayShowCustomEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(false);
        ((HomeInstAgentActivity) context).toggle.setDrawerIndicatorEnabled(true);
        actionbar.setTitle("View Participants");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu must contain the search and filter items looked up below and in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.search_and_filter_menu, menu);

        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Links the search view to the host activity's searchable settings.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(((Activity) context).getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The keyboard is hidden first, and the keyword is stored before the reload so the
                // current tab receives it.
                AppUtils.hideSoftKeyboard(getActivity());
                searchKeyword = query;
                requestForApplyFilter(true);
                // Returning false leaves SearchView free to carry out its default submit action as
                // well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never reloads; only a submitted query does.
                return false;
            }
        });

        menu.findItem(R.id.search).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the search item expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                AppUtils.hideSoftKeyboard(getActivity());
                // Collapsing clears the keyword and reloads the current tab with only the country
                // and type filters still applied.
                searchKeyword = "";
                requestForApplyFilter(true);
                return true;
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter) {
            // The filter screen gets the event id, the current types and countries to pre-select,
            // and two boolean flags with fixed values.
            Intent intent = new Intent(context, FilterCountryEventParticipantTypeActivity.class);
            intent.putExtra(EXTRA_MANDATORY_EVENT_ID, mandatoryEventId);
            intent.putExtra("search for participant type/participated event",
                    true);
            intent.putStringArrayListExtra(EXTRA_PRE_SELECTED_PARTICIPATION_TYPES,
                    typesFilter);
            intent.putExtra(EXTRA_PRE_SELECTED_COUNTRIES,
                            countriesFilter);
            intent.putExtra("participant type and participated event",
                    false);
            // Request code 59 is the value onActivityResult checks to recognise this result.
            startActivityForResult(intent, 59);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null intent are checked, so any return carrying data
        // replaces both filters and reloads the current tab.
        if (requestCode == 59 && data != null) {
            countriesFilter = data.getStringExtra("countryFilter");
            typesFilter = data.getStringArrayListExtra("participantTypeFilter");
            requestForApplyFilter(true);
        }
    }

    private void requestForApplyFilter(boolean refresh) {
        // The selected tab position follows the pager because of setupWithViewPager, so this
        // targets the page on screen; the refresh flag is passed straight through to the tab's
        // reload method.
        Fragment f = (Fragment) adapter.instantiateItem(pagerViewParticipant, tabLayoutParticipant.getSelectedTabPosition());
        if (f instanceof ViewAllParticipantsFragment)
            ((ViewAllParticipantsFragment) f).reloadAllParticipants(searchKeyword, countriesFilter, MyStringUtils.listStringToComaSeparatedString(typesFilter), refresh);
        else if (f instanceof ReceivedParticipantsFragment)
            ((ReceivedParticipantsFragment) f).reloadReceivedParticipants
                    (searchKeyword, countriesFilter, MyStringUtils.listStringToComaSeparatedString(typesFilter), refresh);
        else if (f instanceof SentParticipantFragment)
            ((SentParticipantFragment) f).reloadSentParticipants
                (searchKeyword, countriesFilter, MyStringUtils.listStringToComaSeparatedString(typesFilter), refresh);
    }

}
