/*
 * Country filter that pairs an autocomplete box over a local SQLite country table with a list of
 * chosen countries. getCountries loads the table rows and marks those whose ids came in through
 * setListner. setAdapter then binds the rows to the autocomplete, and choosing a suggestion adds
 * that country to selectedCountries and its id to selectedCountryIds, while fewer than ten are
 * shown. The id set, not the visible list, is what excuteSelection reports, and the list adapter's
 * callback removes ids from that set. getCountryList fills the same lists from a server response
 * instead of the database.
 */
package com.cydadex.Fragments.filter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Adapters.CountryAutocompleteAdapter;
import com.cydadex.Adapters.CountryFilterAdapter;
import com.cydadex.Models.Country;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.DbManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryFragment extends Fragment {
    private AutoCompleteTextView actv_searchCountry;
    private CountryFilterAdapter adapter;
    private Context context;
    private RecyclerView recyclerView;
    private ApplyFilter listner;
    /**
     * Full set of autocomplete candidates, rebuilt on each load.
     */
    private ArrayList<Country> countries = new ArrayList<>();
    /**
     * Countries shown in the recycler. The CountryFilterAdapter is built on this exact list
     * object, so the list is cleared and refilled in place, never reassigned.
     */
    private ArrayList<Country> selectedCountries = new ArrayList<>();
    /**
     * Ids reported by excuteSelection. The set can hold ids missing from selectedCountries, such
     * as ones passed to setListner that the table lacks.
     */
    private Set<String> selectedCountryIds = new HashSet<>();

    String pageNumber = "1";

    public CountryFragment() {
        // Required empty public constructor
    }

    public static CountryFragment newInstance() {
        CountryFragment fragment = new CountryFragment();

        return fragment;
    }

    public static boolean containsId(List<Country> list, String id) {
        for (Country country : list) {
            // The equalsIgnoreCase check already covers exact matches, so ids that differ only in
            // letter case count as the same country.
            if (country.getId().equals(id) || country.getId().equalsIgnoreCase(id)) {
                return true;
            }
        }
        return false;
    }

    public void setListner(ApplyFilter listner, ArrayList<String> selectedCountries) {
        this.listner = listner;
        // Copies into a set, so duplicate ids collapse and later changes to the caller's list do
        // not reach this fragment. A null list throws here.
        this.selectedCountryIds = new HashSet<>(selectedCountries);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_country, container,
                false);

        setUpView(view);
        return view;
    }

    public void setUpView(View view) {
        actv_searchCountry = view.findViewById(R.id.actv_searchCountry);
        recyclerView = view.findViewById(R.id.country_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CountryFilterAdapter(context, selectedCountries);
        // interlistner is a field initialised at construction, so it is already set when this
        // runs.
        adapter.setListner(interlistner);
        recyclerView.setAdapter(adapter);

        // Get all countries
        getCountries("");
    }


    private void setAdapter() {
        CountryAutocompleteAdapter mAdapter = new CountryAutocompleteAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, android.R.id.text1, countries);
        actv_searchCountry.setThreshold(1);
        actv_searchCountry.setAdapter(mAdapter);
        actv_searchCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                actv_searchCountry.dismissDropDown();
                // The cap counts the visible list. With ten countries shown, an eleventh pick only
                // shows the toast, though the search box is still cleared below.
                if (selectedCountries.size() < 10) {
                    Country item = (Country) adapterView.getItemAtPosition(i);
                    // Picking a country already in the list leaves both collections untouched.
                    if (!containsId(selectedCountries, item.getId())) {
                        item.setIsselected(true);
                        selectedCountries.add(item);
                        selectedCountryIds.add(item.getId());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(getActivity(), "You can select max 10 countries", Toast.LENGTH_SHORT).show();
                }
                actv_searchCountry.setText("");
            }
        });
        // Refreshes the chosen list after a load has refilled selectedCountries.
        adapter.notifyDataSetChanged();
    }

    public void excuteSelection() {
        // Sends a copy of the id set, so the order follows the HashSet rather than the order of
        // picking.
        listner.apply(new ArrayList<String>(selectedCountryIds));
    }

    /**
     * Unchecks the shown countries but keeps them in the list. Only the id set is emptied, so
     * excuteSelection reports nothing afterwards.
     */
    public void clearSelection() {
        if (selectedCountryIds != null)
            selectedCountryIds.clear();
        for (int i = 0; i < selectedCountries.size(); i++) {
            Country item = selectedCountries.get(i);
            item.setIsselected(false);
            selectedCountries.set(i, item);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the visible list rather than the id set, so ids removed through interlistner but still
     * shown are included here.
     */
    public ArrayList<String> getSelections() {
        ArrayList<String> selected = new ArrayList<>();
        for (int i = 0; i < selectedCountries.size(); i++) {
            selected.add(selectedCountries.get(i).getId());
        }
        return selected;
    }

    CountryFilterAdapter.Onclick interlistner = new CountryFilterAdapter.Onclick() {
        @Override
        public void addSelection(String id, boolean isSelected) {
            // The id leaves the reported set regardless of isSelected, and the country remains in
            // selectedCountries.
            selectedCountryIds.remove(id);
        }
    };

    public interface ApplyFilter {
        void apply(ArrayList<String> countries);
    }

    private void getCountries(String constraints) {
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            // Escape quotes so the search text stays inside the SQL literal
            String escaped = constraints != null ? constraints.replace("'", "''") : null;
            // With an empty constraint, as setUpView passes, the first pattern becomes '%' and
            // matches every named row. With "Ind" it matches names starting with "Ind" or ending
            // in a space followed by "Ind".
            String selectQuery = "Select * from countries where name like '" + escaped + "%'  OR name like '% " + escaped + "' ";
            cursor = DbManager.getInstance().getDetails(selectQuery);
            countries.clear();
            // Both lists are reset before rows are read, so the chosen list is rebuilt purely from
            // selectedCountryIds.
            selectedCountries.clear();
            while (cursor != null && cursor.moveToNext()) {

                String countryName = cursor.getString(cursor.getColumnIndex("name"));
                String countryID = cursor.getString(cursor.getColumnIndex("id"));


                Country item = new Country();
                item.setId(countryID);
                item.setName(countryName);
                if (selectedCountryIds.size() > 0) {
                    if (selectedCountryIds.contains(item.getId())) {
                        item.setIsselected(true);
                        selectedCountries.add(item);
                    }
                }
                countries.add(item);
            }

            // Runs only after all rows are read. On an exception it is skipped, and the lists keep
            // whatever was filled so far.
            setAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            // The finally block closes the cursor and the database even when the query or a column
            // read fails.
            DbManager.getInstance().closeDatabase();
        }
    }


    private void getCountryList(String event_id) {
        String postData = "";
        try {
            // The body sends an empty search term, the event id and page 1.
            postData = "search_country=" + URLEncoder.encode("", "UTF-8") + "&event_id=" + URLEncoder.encode(event_id, "UTF-8")
                    + "&pageNumber=" + URLEncoder.encode("1", "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(postData);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String data) {

                try {
                    AppLogger.logD("", "Country response " + data);
                    countries.clear();
                    selectedCountries.clear();
                    JSONObject jsonObject = new JSONObject(data);
                    // A non-200 Code still leaves both lists empty, because they are cleared
                    // before this check.
                    if (jsonObject.getInt("Code") == 200) {
                        JSONArray jsonarray = jsonObject.getJSONObject("Payload").getJSONArray("countries");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            String id = jsonarray.getJSONObject(i).getString("id");
                            String name = jsonarray.getJSONObject(i).getString("name");
                            Country country = new Country();
                            country.setId(id);
                            country.setName(name);
                            if (selectedCountries.size() > 0) {
                                if (selectedCountries.contains(country.getId())) {
                                    country.setIsselected(true);
                                    selectedCountries.add(country);
                                }
                            }
                            countries.add(country);
                        }
                        setAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(AppUtils.CountriesForEventAPI);
    }
}
