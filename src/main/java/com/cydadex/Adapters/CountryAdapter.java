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

import com.cydadex.Models.Country;
import com.cydadex.R;

import java.util.ArrayList;

/**
 * Spinner adapter whose entries must be Country objects, even though it is declared for String.
 * Any other element fails the cast in getCustomView.
 */
public class CountryAdapter extends ArrayAdapter<String> {

    private Activity activity;
    private ArrayList data;
    public Resources res;
    Country tempValues = null;
    LayoutInflater inflater;

    /*************  CountryAdapter Constructor *****************/
    public CountryAdapter(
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

        /***********  Layout inflator to call external xml layout () **********************/
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    // This funtion called for each row ( Called data.size() times )

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The dropdown and the closed spinner share getCustomView, so the selected entry looks the
        // same as its dropdown row.
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    // This funtion called for each row ( Called data.size() times )
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        /********** Inflate spinner_rows.xml file for each row ************/
        View row = inflater.inflate(R.layout.spinner_rows, parent, false);

        /***** Get each Model object from Arraylist ********/
        tempValues = null;
        // tempValues is a shared field that is overwritten for each row, so it holds only the most
        // recently drawn entry.
        tempValues = (Country) data.get(position);

        TextView label = (TextView) row.findViewById(R.id.name);
        ImageView icon = (ImageView) row.findViewById(R.id.image);

        // Set values for spinner each row
        label.setText(tempValues.getName());

        // A new row is inflated on every call and convertView is not reused.
        return row;
    }


}
