/*
 * Supplies the four step fragments of the global profile pager, positions 0 to 3 holding steps one
 * to four. Each new fragment receives the same onChange listener that was given to the adapter.
 * FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for that
 * position, so each step is normally built once and reused afterwards.
 */
package com.cydadex.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cydadex.Activities.GlobalApplicationActivity;
import com.cydadex.Fragments.GlobalProfileStepFour;
import com.cydadex.Fragments.GlobalProfileStepone;
import com.cydadex.Fragments.GlobalProfileStepthree;
import com.cydadex.Fragments.GlobalProfileSteptwo;

/**
 * Adapter of global profile Activity
 */

public class GlobalProfileAdapter extends FragmentPagerAdapter {
    GlobalApplicationActivity.onChange listner;

    public GlobalProfileAdapter(FragmentManager fm, GlobalApplicationActivity.onChange referance_name) {
        super(fm);
        this.listner = referance_name;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position outside 0 to 3 returns null. getCount returns 4, so the pager does not ask
        // for other positions.
        switch (position) {

            case 0:
                GlobalProfileStepone fragment0 = new GlobalProfileStepone();
                fragment0.setListner(listner);
                return fragment0;
            case 1:
                GlobalProfileSteptwo fragment2 = new GlobalProfileSteptwo();
                fragment2.setListner(listner);
                return fragment2;
            case 2:
                GlobalProfileStepthree fragment3 = new GlobalProfileStepthree();
                fragment3.setListner(listner);
                return fragment3;
            case 3:
                GlobalProfileStepFour fragment4 = new GlobalProfileStepFour();
                fragment4.setListner(listner);
                return fragment4;

        }
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }

}
