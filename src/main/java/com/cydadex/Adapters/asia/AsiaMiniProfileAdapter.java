package com.cydadex.Adapters.asia;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cydadex.Activities.MiniProfileActivity;
import com.cydadex.Fragments.asia.AsiaMiniProfileStepOne;
import com.cydadex.Fragments.asia.AsiaMiniProfileStepTwo;

/**
 * Pager of the 2-step Asia mini profile: education, then English exam scores.
 */
public class AsiaMiniProfileAdapter extends FragmentPagerAdapter {
    MiniProfileActivity.onChange listner;
    boolean isEdit;

    public AsiaMiniProfileAdapter(FragmentManager fm, MiniProfileActivity.onChange listner, boolean isEdit) {
        super(fm);
        this.listner = listner;
        this.isEdit = isEdit;
    }

    @Override
    public Fragment getItem(int pos) {
        switch (pos) {
            case 0:
                AsiaMiniProfileStepOne one = new AsiaMiniProfileStepOne();
                one.setListner(listner, isEdit);
                return one;
            case 1:
                AsiaMiniProfileStepTwo two = new AsiaMiniProfileStepTwo();
                two.setListner(listner, isEdit);
                return two;
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
