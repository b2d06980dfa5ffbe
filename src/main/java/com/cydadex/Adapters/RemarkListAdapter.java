/*
 * Shows each RemarkListData as a list row of five labelled text fields. getView inflates
 * remark_item_row only when no recycled row is passed in, and caches the five TextView lookups in
 * a ViewHolder stored as the row's tag. Every later call just rewrites the texts from the item at
 * that position.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cydadex.Models.RemarkListData;
import com.cydadex.R;

import java.util.ArrayList;

/**
 * The adapter also registers as a click handler whose onClick reads a position from the clicked
 * view's tag.
 */
public class RemarkListAdapter extends ArrayAdapter<RemarkListData> implements View.OnClickListener {

    private ArrayList<RemarkListData> dataSet;
    Context mContext;

    /**
     * Per-row cache of the five TextViews, so findViewById runs once per inflated row instead of
     * on every bind.
     */
    private static class ViewHolder {
        TextView action;
        TextView template;
        TextView time;
        TextView remark;
        TextView city;

    }

    /**
     * The same list goes to ArrayAdapter, so getItem(position) and the dataSet field both read one
     * shared list.
     */
    public RemarkListAdapter(ArrayList<RemarkListData> data, Context context) {
        super(context, R.layout.remark_item_row, data);
        this.dataSet = data;
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {

        // The clicked view's tag must hold an Integer position; a row's root tag holds a
        // ViewHolder instead.
        int position = (Integer) v.getTag();
        RemarkListData object = getItem(position);
        switch (v.getId()) {

        }
    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        RemarkListData dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag
        final View result;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.remark_item_row, parent, false);
            viewHolder.action = (TextView) convertView.findViewById(R.id.action);
            viewHolder.template = (TextView) convertView.findViewById(R.id.template);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.remark = (TextView) convertView.findViewById(R.id.remark);
            viewHolder.city = (TextView) convertView.findViewById(R.id.city);
            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            // A recycled row always carries the ViewHolder set when it was first inflated, so no
            // lookups are repeated.
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        // Four fields get a fixed label prefix, and the add date is shown as is; a remark of "ok"
        // shows as "Remark : ok".
        viewHolder.action.setText("Action : " + dataModel.getAction_title());
        viewHolder.template.setText("Template : " + dataModel.getTemplate_title());
        viewHolder.time.setText(dataModel.getAdd_date());
        viewHolder.remark.setText("Remark : " + dataModel.getRemark());
        viewHolder.city.setText("City : " + dataModel.getCurrent_city());

        // Return the completed view to render on screen
        return result;
    }

}
