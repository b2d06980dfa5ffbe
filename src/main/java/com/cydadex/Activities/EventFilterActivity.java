/*
 * Lets the user pick a city and participating countries for event filtering, on two tabs backed by
 * EventCityFragment and EventCountryFragment. Each fragment reports its choice through an
 * ApplyFilter callback that writes cityFilter or countryFilter here. Previous filters from the
 * launching intent seed both fragments before they are added to the pager. Apply asks both
 * fragments to deliver their selections, then returns both filters with result code 58, and the
 * Clear menu item returns emptied filters with the same code.
 */
package com.cydadex.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.cydadex.Adapters.ViewPagerAdapter;
import com.cydadex.Fragments.filter.EventCityFragment;
import com.cydadex.Fragments.filter.EventCountryFragment;
import com.cydadex.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class EventFilterActivity extends AppCompatActivity {

    /**
     * Current selections; they change only through the two callbacks, getPreviousFilters and the
     * clear action.
     */
    private String cityFilter ="";
    private ArrayList<String> countryFilter = new ArrayList<>();
    private TabLayout tabLayout;
    public ViewPager viewPager;
    private FragmentManager fragmentManager;
    private EventCityFragment eventCityFragment;
    private EventCountryFragment eventCountryFragment;

    private Button applyButton;

    ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        toolbar.setTitle("Filter by");
        setUpView();

    }


    /**
     * Receives the city id chosen in the city tab.
     */
    EventCityFragment.ApplyFilter listner1 = new EventCityFragment.ApplyFilter() {
        @Override
        public void apply(String selectedCityID) {
              cityFilter = selectedCityID;
        }
    };

    /**
     * Receives the country id list chosen in the country tab; the passed list replaces
     * countryFilter.
     */
    EventCountryFragment.ApplyFilter listner2 = new EventCountryFragment.ApplyFilter() {
        @Override
        public void apply(ArrayList<String> countryIds) {
            countryFilter = countryIds;
        }
    };




        /**
         * Finds the pager and the apply button, fills the pager, then links the tabs to it as
         * fixed, full-width tabs.
         */
        public void setUpView(){
        fragmentManager = getSupportFragmentManager();


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        applyButton = (Button)findViewById(R.id.applyBtn);

        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.filtertabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);


    }
    private void setupViewPager(ViewPager viewPager) {
            // Must run before the fragments are created so they receive the earlier selection;
            // extras that are absent come back as null.
            getPreviousFilters();
        eventCityFragment = new EventCityFragment();
        eventCityFragment.setListner(listner1,cityFilter);
        eventCountryFragment = new EventCountryFragment();
        eventCountryFragment.setListner(listner2,countryFilter);
        adapter = new ViewPagerAdapter(fragmentManager);
        adapter.addFrag(eventCityFragment , "CITY");
        adapter.addFrag(eventCountryFragment, "PARTICIPATING COUNTRY");

        viewPager.setAdapter(adapter);
        applyButton = (Button)findViewById(R.id.applyBtn);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result extras are built right after these calls, so only selections
                // delivered through the callbacks by this point reach the result.
                if(eventCityFragment!=null){
                    eventCityFragment.excuteSelection();
                }

                if(eventCountryFragment!=null){
                    eventCountryFragment.excuteSelection();
                }

                Intent data = new Intent();
                data.putExtra("cityFilter", cityFilter);
                data.putStringArrayListExtra("countryFilter",countryFilter);
                // Uses the custom result code 58, the same code the clear action returns.
                setResult(58, data);
                finish();
            }
        });
    }

    public void getPreviousFilters(){
        if(getIntent()!=null){
            cityFilter = getIntent().getStringExtra("cityFilter");
            countryFilter = getIntent().getStringArrayListExtra("countryFilter");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.filter_clear, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.clear:

                // Each filter is reset only when its fragment exists; the result is then returned
                // as if Apply had been pressed.
                if(eventCityFragment!=null){
                    cityFilter = "";
                    eventCityFragment.clearSelection();
                }

                if(eventCountryFragment!=null){
                    countryFilter.clear();
                    eventCountryFragment.clearSelection();
                }
                Intent data = new Intent();
                data.putExtra("cityFilter", cityFilter);
                data.putStringArrayListExtra("countryFilter",countryFilter);
                setResult(58, data);
                finish();
                // finish does not end the activity at once, so the toast still appears after the
                // result is set.
                Toast.makeText(this, "All filters cleared", Toast.LENGTH_SHORT).show();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
