/*
 * Collects agent filters from three tabbed fragments (rating, location and services) and hands
 * them back to the launching screen as Intent extras. Earlier values arrive as extras and are
 * passed into each fragment when it is built. They are kept in three fields that the fragments
 * update through listener callbacks. Both the apply button and the clear menu item return result
 * code 51 with the keys locationFilter, serviceFilter and ratingFilter, then finish.
 * getPreviousFilters must run before setupViewPager so that the fragments receive the earlier
 * values.
 */
package com.cydadex.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.cydadex.Adapters.ViewPagerAdapter;
import com.cydadex.Fragments.filter.AgentLocationFragment;
import com.cydadex.Fragments.filter.AgentRatingFragment;
import com.cydadex.Fragments.filter.AgentServicesFragment;
import com.cydadex.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class AgentFilterActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    public ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private FragmentManager fragmentManager;
    private Button applyButton;
    private AgentRatingFragment ratingFreg;
    private AgentLocationFragment locationFreg;
    private AgentServicesFragment serviceFreg;
    /**
     * Working copies of the current selections. getPreviousFilters overwrites these defaults with
     * the incoming extras, which are null for any key the caller did not send.
     */
    private String ratingFilter = "",locationFilter = "";
    private ArrayList<String>serviceFilter = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_filter);
        setUpView();
    }

    /**
     * Order matters here. Previous filters are read before the pager is built so each fragment is
     * seeded with them, and the fragment manager is fetched before setupViewPager uses it.
     */
    public void setUpView(){
        setUpToolBar();
        getPreviousFilters();
        fragmentManager = getSupportFragmentManager();
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout)findViewById(R.id.filtertabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        applyButton = (Button)findViewById(R.id.applyBtn);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each fragment is told to commit its selection before the extras are built, so
                // any value it reports through its listener is already in the fields when they are
                // copied.
                if(ratingFreg != null){
                    ratingFreg.excuteSelection();
                }
                if(locationFreg != null){
                    locationFreg.excuteSelection();
                }
                if(serviceFreg != null){
                    serviceFreg.excuteSelection();
                }
                Intent intent = new Intent();
                intent.putExtra("locationFilter",locationFilter);
                intent.putStringArrayListExtra("serviceFilter",serviceFilter);
                intent.putExtra("ratingFilter",ratingFilter);
                // The clear action in onOptionsItemSelected uses the same result code and keys, so
                // the caller gets one format for both paths.
                setResult(51,intent);
                finish();
            }
        });
    }

    public void getPreviousFilters(){
        if(getIntent() != null){
           // getStringExtra and getStringArrayListExtra return null for a missing key, so a caller
           // that sends no filters leaves these fields null rather than empty.
           locationFilter =  getIntent().getStringExtra("locationFilter");
           serviceFilter = getIntent().getStringArrayListExtra("serviceFilter");
           ratingFilter = getIntent().getStringExtra("ratingFilter");
        }
    }


    /**
     * Pages appear in the order they are added: rating, location, services. The strings given to
     * addFrag become the tab labels that setupWithViewPager shows.
     */
    private void setupViewPager(ViewPager viewPager) {
        ratingFreg = new AgentRatingFragment();
        // Each fragment gets its listener plus the earlier value, which is why getPreviousFilters
        // has to run first.
        ratingFreg.setListner(listner1,ratingFilter);

        locationFreg = new AgentLocationFragment();
        locationFreg.setListner(listner2,locationFilter);

        serviceFreg = new AgentServicesFragment();
        serviceFreg.setListner(listner3,serviceFilter);

        adapter = new ViewPagerAdapter(fragmentManager);
        adapter.addFrag(ratingFreg, "RATING");
        adapter.addFrag(locationFreg, "LOCATION");
        adapter.addFrag(serviceFreg, "SERVICES");
        viewPager.setAdapter(adapter);

    }

    public void setUpToolBar(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.setTitle("Filter by ");
    }


    /**
     * Callbacks the fragments use to push their selection back. Each one simply replaces the
     * matching field, so the last value reported wins.
     */
    AgentRatingFragment.ApplyFilter listner1 = new AgentRatingFragment.ApplyFilter() {
        @Override
        public void apply(String rating) {
            ratingFilter = rating;
        }
    };

    AgentLocationFragment.ApplyFilter listner2 = new AgentLocationFragment.ApplyFilter() {
        @Override
        public void apply(String location) {
            locationFilter = location;
        }
    };

    AgentServicesFragment.ApplyFilter listner3 = new AgentServicesFragment.ApplyFilter() {
        @Override
        public void apply(ArrayList<String> list) {
            serviceFilter = list;
        }
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_clear, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Clearing resets both the stored values and the fragments' own selections, then returns
        // the emptied filters at once instead of waiting for the apply button.
        if (id == R.id.clear) {
            //clear all the filter values
            if(locationFreg != null){
                locationFilter = "";
                locationFreg.clearSelection();
            }
            if(serviceFreg != null){
                // The list is emptied in place rather than replaced, so this same list object is
                // what goes into the result extra below.
                serviceFilter.clear();
                serviceFreg.clearSelection();
            }
            if(ratingFreg != null){
                ratingFilter = "";
                ratingFreg.clearSelection();
            }
            Intent intent = new Intent();
            intent.putExtra("locationFilter",locationFilter);
            intent.putStringArrayListExtra("serviceFilter",serviceFilter);
            intent.putExtra("ratingFilter",ratingFilter);
            setResult(51,intent);
            finish();
            Toast.makeText(AgentFilterActivity.this, "All filters cleared", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
