/*
 * Supplies a list-style view with one text row per Country, showing each country's name.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydadex.Models.Country;
import com.cydadex.R;

import java.util.ArrayList;
import java.util.List;

public class FilterCountryAdapter extends BaseAdapter {

    LayoutInflater inflater;
    List<Country> list;
    Context cx;

    public FilterCountryAdapter(Context context, ArrayList<Country> list) {
        this.cx = context;
        this.list = list;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a new row on every call rather than reusing the passed-in view. No parent is given
     * to the inflater, so the row layout's root layout params are not applied.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView = inflater.inflate(R.layout.country_item_row, null);

        Country item = list.get(i);

        TextView textView = rowView.findViewById(R.id.textView);
        textView.setText(item.getName());


        return rowView;
    }


}
