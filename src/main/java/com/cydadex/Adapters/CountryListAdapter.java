/*
 * Feeds a list or spinner with one text row per Country, showing its name in
 * R.layout.spinner_rows.
 */
package com.cydadex.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydadex.Models.Country;
import com.cydadex.R;

import java.util.ArrayList;

public class CountryListAdapter extends BaseAdapter
{
    ArrayList<Country> countrylist = new ArrayList<Country>();

    LayoutInflater inflater;

    public CountryListAdapter(Activity activity, ArrayList<Country> countrylist) {

        this.countrylist = countrylist;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns null for every position, so callers that need the selected Country must index
     * countrylist themselves.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getCount() {
        return countrylist.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on each call, and convertView is never reused.
        View row = inflater.inflate(R.layout.spinner_rows, parent, false);

        TextView name = (TextView) row.findViewById(R.id.name);

        name.setText(countrylist.get(position).getName());
        return row;
    }
}
