package com.cydadex.Adapters.asia;

import android.content.Context;

import com.cydadex.Adapters.sfadapter.SpinnerRowAdapter;
import com.cydadex.Models.CourseModel;

import java.util.ArrayList;

/**
 * Spinner of course types (COURSE_TYPE) on the register and profile screens.
 */
public class AsiaCourseTypeAdapter extends SpinnerRowAdapter<CourseModel> {

    public AsiaCourseTypeAdapter(Context context, ArrayList<CourseModel> data) {
        super(context, data);
    }

    @Override
    protected String label(CourseModel item) {
        return item.getName();
    }
}
