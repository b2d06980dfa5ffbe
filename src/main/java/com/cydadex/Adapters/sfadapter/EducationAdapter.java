package com.cydadex.Adapters.sfadapter;

import android.content.Context;

import com.cydadex.Models.HighereducationBean;

import java.util.ArrayList;

/**
 * Spinner of education levels (Educations) on the register and profile screens.
 */
public class EducationAdapter extends SpinnerRowAdapter<HighereducationBean> {

    public EducationAdapter(Context context, ArrayList<HighereducationBean> data) {
        super(context, data);
    }

    @Override
    protected String label(HighereducationBean item) {
        return item.getName();
    }
}
