/*
 * Backs a filterable list of InstituteInfo entries, showing each entry's name and narrowing the
 * list by a case-insensitive prefix match on the name. The first filter pass copies the currently
 * shown list into a snapshot, and every pass filters that snapshot. The matches then become the
 * list the adapter shows. updateData installs a new list and drops the snapshot, so the next pass
 * copies the new data. getCount, getItem and getView all read dataList, so they reflect the latest
 * filter result.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.cydadex.Models.InstituteInfo;
import com.cydadex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Array adapter for list view
 */

public class InstituteSearchAdapter extends ArrayAdapter {
    /**
     * dataList is what is shown and is replaced by each filter result. dataListAllItems is the
     * unfiltered snapshot, null before the first filter pass and after updateData.
     */
    private List<InstituteInfo> dataList, dataListAllItems;
    private Context mContext;
    private int itemLayout;
    private ListFilter listFilter = new ListFilter();

    public InstituteSearchAdapter(Context context, int resource, List<InstituteInfo> list) {
        super(context, resource, list);
        dataList = list;
        mContext = context;
        itemLayout = resource;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public InstituteInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(itemLayout, parent, false);
        }
        // The item layout must contain a TextView with id countryName, which receives the
        // institute name.
        TextView strName = (TextView) convertView.findViewById(R.id.countryName);
        strName.setText(getItem(position).name);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return listFilter;
    }

    public void updateData(List<InstituteInfo> list) {

        dataList = list;
        // The snapshot is cleared under the filter's lock, the same lock performFiltering holds
        // while it copies or reads the snapshot.
        synchronized (listFilter.lock) {
            dataListAllItems = null;
        }
        notifyDataSetChanged();
    }

    public class ListFilter extends Filter {
        private Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The snapshot is taken lazily from the current dataList, so after updateData it
            // copies the newly supplied list.
            if (dataListAllItems == null) {
                synchronized (lock) {
                    dataListAllItems = new ArrayList<>(dataList);
                }
            }

            // An empty or null prefix restores the full snapshot.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    results.values = dataListAllItems;
                    results.count = dataListAllItems.size();
                }
            } else {
                // Example: the prefix "Un" matches "Union Hall" and "union park" but not "Grand
                // Union", because only the start of the lower-cased name is compared.
                String searchStrLowerCase = prefix.toString().toLowerCase();

                ArrayList<InstituteInfo> matchValues = new ArrayList<>();

                for (InstituteInfo dataItem : dataListAllItems) {
                    if (dataItem.name.toLowerCase().startsWith(searchStrLowerCase)) {
                        matchValues.add(dataItem);
                    }
                }

                results.values = matchValues;
                results.count = matchValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            if (results.values != null) {
                dataList = (ArrayList<InstituteInfo>) results.values;
            } else {
                dataList = null;
            }

            // With zero matches, notifyDataSetInvalidated is sent instead of notifyDataSetChanged,
            // marking the data as no longer valid to the attached view.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }


        }
    }

}
