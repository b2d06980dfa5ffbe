/*
 * Supplies the four pages of a fragment pager flow, one step fragment per position from 0 to 3.
 * Each new fragment receives the same onChange listener and edit flag given to the constructor.
 * FragmentPagerAdapter calls getItem only when it holds no fragment yet for a position, so
 * setListner runs only on newly created fragments.
 */
package com.cydadex.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cydadex.Activities.MiniProfileActivity;
import com.cydadex.Fragments.MiniProfileStepFour;
import com.cydadex.Fragments.MiniProfileStepone;
import com.cydadex.Fragments.MiniProfileStepthree;
import com.cydadex.Fragments.MiniProfileSteptwo;

public class MiniProfileAdapter extends FragmentPagerAdapter {
    MiniProfileActivity.onChange listner;
    boolean isEdit;

    public MiniProfileAdapter(FragmentManager fm, MiniProfileActivity.onChange listner, boolean isEdit) {
        super(fm);
        this.listner = listner;
        this.isEdit = isEdit;
    }

    @Override
    public Fragment getItem(int pos) {
        switch (pos) {
            case 0:
                MiniProfileStepone one = new MiniProfileStepone();
                one.setListner(listner,isEdit);
                return one;
            case 1:
                MiniProfileSteptwo two = new MiniProfileSteptwo();
                two.setListner(listner,isEdit);
                return two;
            case 2:
                MiniProfileStepthree three = new MiniProfileStepthree();
                three.setListner(listner,isEdit);
                return three;
            case 3:
                MiniProfileStepFour four = new MiniProfileStepFour();
                four.setListner(listner,isEdit);
                return four;
        }
        // Positions outside 0 to 3 give null; getCount keeps the pager within that range.
        return null;
    }

    @Override
    public int getCount() {
        // Must match the number of cases in getItem.
        return 4;
    }
}
