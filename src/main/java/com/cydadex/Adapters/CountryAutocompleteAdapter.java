/*
 * Supplies country suggestions to a text field that filters as the user types. getView draws each
 * current match as a one-line drop-down row showing the country name, and getFilter hands the
 * widget nameFilter. The filter scans tempItems, a snapshot of every country taken at
 * construction, for names starting with the typed text. publishResults then replaces the adapter's
 * live list with those matches. Because matching always reads the snapshot, narrowing the live
 * list never drops countries from later queries.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.cydadex.Models.Country;

import java.util.ArrayList;
import java.util.List;

public class CountryAutocompleteAdapter extends ArrayAdapter<Country> {
    Context context;
    int resource, textViewResourceId;
    /**
     * items is the same list handed to super, so the clear() and add() calls in publishResults
     * rewrite it. tempItems is the full copy used for matching. The suggestions field is shadowed
     * by a local list in performFiltering.
     */
    List<Country> items, tempItems, suggestions;

    public CountryAutocompleteAdapter(Context context, int resource, int textViewResourceId, List<Country> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = objects;
        tempItems = new ArrayList<Country>(items);
        suggestions = new ArrayList<Country>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        // items holds the last published matches, so position indexes the filtered list the widget
        // is showing.
        Country people = items.get(position);
        if (people != null) {
            TextView lblName = (TextView) convertView.findViewById(android.R.id.text1);
            if (lblName != null)
                lblName.setText(people.getName());
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    /**
     * Custom Filter implementation for custom suggestions we provide.
     */
    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // This is the text written into the field when a suggestion is picked: the country's
            // name rather than the object's toString.
            String str = ((Country) (resultValue)).getName();
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                List<Country> suggestions = new ArrayList<Country>();
                for (Country people : tempItems) {
                    // The match is a case-insensitive prefix test: typing "in" keeps "India" and
                    // "Indonesia" but not "Spain". An empty constraint matches every country.
                    if (people.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(people);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null constraint yields count 0, which publishResults treats as no change.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<Country> filterList = (ArrayList<Country>) results.values;
            // Only a non-empty result replaces the list; when nothing matches, the previous
            // suggestions stay in place.
            if (results != null && results.count > 0) {
                clear();
                for (Country people : filterList) {
                    add(people);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
