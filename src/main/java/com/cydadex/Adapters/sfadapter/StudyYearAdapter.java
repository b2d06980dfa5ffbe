package com.cydadex.Adapters.sfadapter;

import android.content.Context;

import com.cydadex.Models.StudyYearData;

import java.util.ArrayList;

/**
 * Spinner of admission years (GET_INTERESTED_YEAR / COURSE_TYPE) on the register and profile screens.
 */
public class StudyYearAdapter extends SpinnerRowAdapter<StudyYearData> {

    public StudyYearAdapter(Context context, ArrayList<StudyYearData> data) {
        super(context, data);
    }

    @Override
    protected String label(StudyYearData item) {
        return item.getName();
    }
}
