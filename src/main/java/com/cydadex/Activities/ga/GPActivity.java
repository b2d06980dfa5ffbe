/*
 * Runs a four-step form in a ViewPager whose pages are fragments supplied by MyPagerAdapter. The
 * activity implements GPListener: next() moves one page forward, and the toolbar home arrow calls
 * previous() on any page after the first. A page change listener keeps the toolbar title and the
 * StateProgressBar step matched to the current page.
 */
package com.cydadex.Activities.ga;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydadex.Fragments.gf.GPSFourFragment;
import com.cydadex.Fragments.gf.GPSOneFragment;
import com.cydadex.Fragments.gf.GPSThreeFragment;
import com.cydadex.Fragments.gf.GPSTwoFragment;
import com.cydadex.Listners.GPListener;
import com.cydadex.R;
import com.cydadex.Utils.CustomViewPager;
import com.kofigyan.stateprogressbar.StateProgressBar;

public class GPActivity extends AppCompatActivity implements GPListener {

    TextView mTitle;
    StateProgressBar stateProgressBar;
    CustomViewPager vpPager;

    FragmentPagerAdapter adapterViewPager;

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // On the first page the home arrow closes the activity. On later pages any selected item
        // steps back one page and returns false without reaching the superclass.
        if (vpPager.getCurrentItem() == 0) {
            switch (menuItem.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
            }
            return super.onOptionsItemSelected(menuItem);
        } else {
            previous();
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gp);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mTitle = toolbar.findViewById(R.id.pageTitle);
        mTitle.setText("Personal Details");
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
        stateProgressBar = findViewById(R.id.stateProgress);
        vpPager = findViewById(R.id.viewpager);
        vpPager.setPagingEnabled(false);
        // With four pages, an offscreen limit of 4 keeps every page fragment alive, so no page is
        // destroyed when moving between steps.
        vpPager.setOffscreenPageLimit(4);

        // Tapping a step on the progress bar does nothing; only pager moves change the step.
        stateProgressBar.setOnStateItemClickListener((stateNumber, stateTitle, position, isCurrentState) -> {

        });
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                vpPager.setCurrentItem(position);
                // The page index picks the title and step; index 2, for example, shows "Question "
                // and state THREE.
                switch (position) {
                    case 0:
                        mTitle.setText("Personal Details");

                        stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
                        break;
                    case 1:
                        mTitle.setText("Contact Details");
                        stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
                        break;
                    case 2:
                        mTitle.setText("Question ");
                        stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
                        break;
                    case 3:
                        mTitle.setText("Other Details");
                        stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.FOUR);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
        vpPager.setAdapter(adapterViewPager);


    }

    @Override
    public void save(int param) {

    }

    /**
     * Creates a new fragment for each position. getCount limits positions to 0 through 3, so the
     * pager never asks for the null default.
     */
    public static class MyPagerAdapter extends FragmentPagerAdapter {
        private static int NUM_ITEMS = 4;

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return new GPSOneFragment();
                case 1:
                    return new GPSTwoFragment();
                case 2:
                    return new GPSThreeFragment();
                case 3:
                    return new GPSFourFragment();
                default:
                    return null;
            }
        }

        // Returns the page title
        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gives "Page 0".
            return "Page " + position;
        }

    }

    @Override
    public void next() {
        // Moves one page forward. From index 1 to 2, for example, this fires onPageSelected, which
        // updates the title and the step.
        int currentPosition = vpPager.getCurrentItem();
        vpPager.setCurrentItem(currentPosition + 1);
    }

    public void previous() {
        // Moves one page back; onOptionsItemSelected calls it for any page after the first.
        int currentPosition = vpPager.getCurrentItem();
        vpPager.setCurrentItem(currentPosition - 1);
    }
}
