/*
 * Shows a scrollable, letter-indexed list of countries under a toolbar titled "Select Country"
 * with a back arrow. onCreate builds the toolbar, then setupCountriesForSelection loads the
 * countries from CountryManager into ContentAdapter and hands it to the IndexableListView.
 * ContentAdapter is also a SectionIndexer: getSections supplies the "#" and A–Z labels, and
 * getPositionForSection maps a chosen label to the first matching row. Tapping a row only shows a
 * toast with the country name.
 */
package com.cydadex.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.Models.Country;
import com.cydadex.R;
import com.cydadex.Utils.IndexableListView;
import com.cydadex.Utils.StringMatcher;
import com.cydadex.db.CountryManager;

import java.util.List;

/**
 * This activity displays list of country with Indexing to it.
 */
public class CountryListActivity extends AppCompatActivity {

    /**
     * The adapter is built on this same list, so list positions and adapter positions match.
     */
    private List<Country> countries;
    IndexableListView listView;
    TextView mTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mTitle = toolbar.findViewById(R.id.pageTitle);

        mTitle.setText("Select Country");
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);

        listView = findViewById(R.id.listView);

        setupCountriesForSelection();

    }

    /**
     * Setup the country to Indexableview
     */

    private void setupCountriesForSelection() {
        countries = CountryManager.getCountries();
        CountryListActivity.ContentAdapter adapter = new CountryListActivity.ContentAdapter(this,
                R.layout.country_list_item_view, countries);
        listView.setAdapter(adapter);
        // Keeps the fast-scroll handle showing even when idle, so the section labels from
        // getSections can be reached at any time.
        listView.setFastScrollAlwaysVisible(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the row through the adapter, so position i indexes the country list.
                Country country = (Country) adapterView.getAdapter().getItem(i);
                Toast.makeText(CountryListActivity.this, "Selected Country : " + country.getName(), Toast.LENGTH_SHORT).show();

            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The back arrow closes the activity, but the item is still passed to the superclass,
            // and its result is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    private class ContentAdapter extends ArrayAdapter<Country> implements SectionIndexer {
        /**
         * Holds 27 section labels: index 0 is "#" for names that start with a digit, and index n
         * (1–26) is the nth letter.
         */
        private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        public ContentAdapter(Context context, int layoutResId, List<Country> objects) {
            super(context, layoutResId, objects);
        }

        @Override
        public int getPositionForSection(int section) {
            // Walks from the requested section back toward 0 and returns the first row whose
            // name's first character StringMatcher.match accepts for that label. For example,
            // asking for section 3 ("C") when no name starts with C tries "B", then "A", then the
            // digits.
            for (int i = section; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    // Section 0 is never matched against "#" itself; each digit 0–9 is tried
                    // against the first character instead.
                    if (i == 0) {
                        // For numeric section
                        for (int k = 0; k <= 9; k++) {
                            if (StringMatcher.match(String.valueOf(getItem(j).getName().charAt(0)), String.valueOf(k)))
                                return j;
                        }
                    } else {
                        if (StringMatcher.match(String.valueOf(getItem(j).getName().charAt(0)),
                                String.valueOf(mSections.charAt(i))))
                            return j;
                    }
                }
            }
            // When no row matched any section at or before the requested one, the top of the list
            // is used.
            return 0;
        }

        @Override
        public Object[] getSections() {
            // Makes one single-character string per label, in the same order as the indices
            // getPositionForSection takes.
            String[] sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++)
                sections[i] = String.valueOf(mSections.charAt(i));
            return sections;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Reports section 0 for every position.
            return 0;
        }
    }
}
