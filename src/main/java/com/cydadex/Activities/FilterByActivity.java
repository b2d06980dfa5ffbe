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
import com.cydadex.Fragments.filter.CountryFragment;
import com.cydadex.Fragments.filter.InstitutionFragment;
import com.cydadex.Fragments.filter.PerfectMatchFragment;
import com.cydadex.Fragments.filter.ScholarShipFragment;
import com.cydadex.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Course filter (country / institution / scholarship / perfect match), started for a result by
 * ShortListedCourseFragment; returns countryFilter, instituteFilter, scholarshipFilter and perfectMatchFilter.
 */
public class FilterByActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    public ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private Button applyButton;
    private CountryFragment countryFreg;
    private InstitutionFragment institutionFreg;
    private ScholarShipFragment scholarShipFreg;
    private PerfectMatchFragment perfectMatchFreg;

    private ArrayList<String> countryFilter = new ArrayList<>();
    private HashMap<String, String> instituteFilter = new HashMap<>();
    private String scholarshipFilter = "";
    private String perfectMatchFilter = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_by);
        setUpView();
    }

    public void setUpView() {
        setUpToolBar();
        getPreviousFilters();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.filtertabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        applyButton = (Button) findViewById(R.id.applyBtn);
        applyButton.setOnClickListener(v -> {
            countryFreg.excuteSelection();
            institutionFreg.excuteSelection();
            scholarShipFreg.excuteSelection();
            perfectMatchFreg.excuteSelection();
            returnFilters();
        });
    }

    @SuppressWarnings("unchecked")
    public void getPreviousFilters() {
        if (getIntent() != null) {
            countryFilter = getIntent().getStringArrayListExtra("preCountry");
            instituteFilter = (HashMap<String, String>) getIntent().getSerializableExtra("preInstitute");
            scholarshipFilter = getIntent().getStringExtra("preScholaership");
            perfectMatchFilter = getIntent().getStringExtra("prePerfact");
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        countryFreg = new CountryFragment();
        countryFreg.setListner(countries -> countryFilter = countries, countryFilter);

        institutionFreg = new InstitutionFragment();
        institutionFreg.setListner(selectedIds -> instituteFilter = selectedIds, instituteFilter);

        scholarShipFreg = new ScholarShipFragment();
        scholarShipFreg.setListner(selection -> scholarshipFilter = selection, scholarshipFilter);

        perfectMatchFreg = new PerfectMatchFragment();
        perfectMatchFreg.setListner(selection -> perfectMatchFilter = selection, perfectMatchFilter);

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(countryFreg, "COUNTRY");
        adapter.addFrag(institutionFreg, "INSTITUTION");
        adapter.addFrag(scholarShipFreg, "SCHOLARSHIP");
        adapter.addFrag(perfectMatchFreg, "PERFECT MATCH");
        viewPager.setAdapter(adapter);
        // keep every filter page alive so that "clear" can reset them all
        viewPager.setOffscreenPageLimit(3);
    }

    public void setUpToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setTitle("Filter by ");
    }

    private void returnFilters() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("countryFilter", countryFilter);
        intent.putExtra("instituteFilter", instituteFilter);
        intent.putExtra("scholarshipFilter", scholarshipFilter);
        intent.putExtra("perfectMatchFilter", perfectMatchFilter);
        setResult(RESULT_OK, intent);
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
            countryFilter = new ArrayList<>();
            countryFreg.clearSelection();
            instituteFilter = new HashMap<>();
            institutionFreg.clearSelection();
            scholarshipFilter = "";
            scholarShipFreg.clearSelection();
            perfectMatchFilter = "";
            perfectMatchFreg.clearSelection();
            returnFilters();
            Toast.makeText(FilterByActivity.this, "All filters cleared", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
