/*
 * Supplies CourseModel entries to a Spinner. Both the closed view and each drop-down row go
 * through getCustomView, which inflates R.layout.spinner_rows, hides its image and shows the
 * model's name.
 */
package com.cydadex.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.Models.CourseModel;
import com.cydadex.R;

import java.util.ArrayList;

public class CourseTypeAdapter extends ArrayAdapter<String> {
    CourseModel tempValues = null;
    LayoutInflater inflater;
    private Activity activity;
    /**
     * Declared raw, but every element must be a CourseModel, because getCustomView casts each item
     * to it.
     */
    private ArrayList data;
    public Resources res;


    public CourseTypeAdapter(
            Activity activitySpinner,
            int textViewResourceId,
            ArrayList objects,
            Resources resLocal
    ) {
        super(activitySpinner, textViewResourceId, objects);

        /********** Take passed values **********/
        activity = activitySpinner;
        data = objects;
        res = resLocal;

        // The inflater is taken from the Activity once and reused for every row.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    // Builds a row for both the closed spinner and its drop-down list
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        /********** Inflate spinner_rows.xml file for each row ************/
        View row = inflater.inflate(R.layout.spinner_rows, parent, false);


        /***** Get each Model object from Arraylist ********/
        tempValues = null;
        // tempValues is a shared field overwritten on every call, so it holds only the row
        // currently being built.
        tempValues = (CourseModel) data.get(position);

        TextView name = (TextView) row.findViewById(R.id.name);

        ImageView image = (ImageView) row.findViewById(R.id.image);
        // The layout's image slot is collapsed with GONE so that only the name shows in the row.
        image.setVisibility(View.GONE);

        // Set values for spinner each row
        name.setText(tempValues.getName());

        return row;
    }
}
