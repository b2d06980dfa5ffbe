/*
 * A country filter page that downloads the country list once, with an empty search, and shows it
 * in an autocomplete field. Each pick is added to selectedCountries, which backs the recycler
 * list, and its id goes into selectedCountryIds, up to a cap of 10 countries. Ids passed in
 * through setListner mark the matching downloaded countries as selected when the response arrives,
 * so setListner must run before the view is created. excuteSelection reports the id set, while
 * getSelections reports the ids of the listed countries, and the two can differ.
 */
package com.cydadex.Fragments.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Adapters.CountryAutocompleteAdapter;
import com.cydadex.Adapters.EventCountryAdapter;
import com.cydadex.Models.Country;
import com.cydadex.R;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventCountryFragment extends Fragment {

	
	private AutoCompleteTextView actv_searchCountry;
	private RecyclerView recyclerView;
	private EventCountryAdapter adapter;
	private ApplyFilter listner;
	private Context context;
	private ArrayList<Country> countries = new ArrayList<>();
	/**
	 * The recycler adapter is given this same list instance, so it is changed in place and then
	 * the adapter is notified.
	 */
	private ArrayList<Country> selectedCountries = new ArrayList<>();
	
	/**
	 * These ids are what excuteSelection reports. They can hold ids that no downloaded country
	 * matches.
	 */
	private Set<String> selectedCountryIds = new HashSet<>(); 

	public static CountryFragment newInstance() {
		CountryFragment me = new CountryFragment();

		return me;
	}
	
	/**
	 * Scans the list in order and returns true on the first id that matches, ignoring case.
	 */
	public static boolean containsId(final List<Country> list, final String id){
		for (Country country : list) {
			if (country.getId().equals(id) || country.getId().equalsIgnoreCase(id)) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Copies the ids into a new set, so later additions and removals do not reach the caller's
	 * list.
	 */
	public void setListner(ApplyFilter listner , ArrayList<String> selectedIds) {
		this.listner = listner;
		selectedCountryIds = new HashSet<>(selectedIds);
	}

	public EventCountryFragment() {
		
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event_country, container, false);
		setUpView(view);
		return view;
	}

	/**
	 * Builds the recycler list over selectedCountries, then starts one download with an empty
	 * search. When offline, a toast is shown and the list of countries stays empty.
	 */
	private void setUpView(final View view) {
		actv_searchCountry = view.findViewById(R.id.actv_searchCountry);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		
		recyclerView = view.findViewById(R.id.country_recycler);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		
		adapter = new EventCountryAdapter(context,selectedCountries);
		adapter.setListner(interlistner);
		recyclerView.setAdapter(adapter);
if (AppUtils.isConnectingToInternet(getActivity())) {
                    GetAllCountries("", "");
                } else {
                    AppUtils.toast(getActivity(),"No internet connection");
                }
				
				
	}

	/**
	 * With a threshold of 1, the dropdown opens after the first typed character.
	 */
	private void setAdapter() {
	

		CountryAutocompleteAdapter adapter = new CountryAutocompleteAdapter(getContext(),
				android.R.layout.simple_dropdown_item_1line, android.R.id.text1 , countries);
		actv_searchCountry.setThreshold(1);
		actv_searchCountry.setAdapter(adapter);

		actv_searchCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				
				actv_searchCountry.dismissDropDown();

				
				// The cap is checked before the duplicate test. With 10 countries already listed,
				// any pick only shows the toast.
				if (selectedCountries.size() < 10) {

					Country selectedCountry = (Country) parent.getItemAtPosition(position);
					

					// A country already in the list, compared ignoring case, is skipped, so
					// neither the list nor the id set gets a duplicate.
					if (!containsId(selectedCountries, selectedCountry.getId())) {
						selectedCountry.setIsselected(true);
						selectedCountryIds.add(selectedCountry.getId());
						selectedCountries.add(selectedCountry);
						// The local variable above shares the field's name, so the outer instance
						// is named to notify the recycler adapter.
						EventCountryFragment.this.adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(getActivity(), "You can select max 10 countries",Toast.LENGTH_SHORT).show();
				}

				// Empties the field after every pick, including a refused one, so the next search
				// starts blank.
				actv_searchCountry.setText("");
				
				
				
			}
		});
		this.adapter.notifyDataSetChanged();

	}
	
	public void excuteSelection(){
	
		// Hands over a copy of the set as a list, in the set's own iteration order.
		listner.apply(new ArrayList<>(selectedCountryIds));
	}
	
	/**
	 * Removes the id from selectedCountryIds only. The isSelected argument is not read, and
	 * selectedCountries keeps the entry.
	 */
	EventCountryAdapter.Onclick interlistner = new EventCountryAdapter.Onclick() {
		
		@Override
		public void addSelection(String id, boolean isSelected) {
			selectedCountryIds.remove(id);
		}
	};
	
	/**
	 * Empties the id set and unflags every listed country, but the countries stay in the list and
	 * stay visible.
	 */
	public void clearSelection(){
		
		if(selectedCountryIds != null){
			selectedCountryIds.clear();
		}
		
		for(int i = 0; i<selectedCountries.size(); i++){
			Country newCountry = selectedCountries.get(i);
			newCountry.setIsselected(false);
			selectedCountries.set(i, newCountry);
		}
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Returns the id of every listed country, whatever its flag.
	 */
	public ArrayList<String> getSelections(){
		ArrayList<String> results = new ArrayList<>();
		for (int i = 0; i < selectedCountries.size(); i++) {
				 results.add(selectedCountries.get(i).getId());
		}
		return results;
	}
	
	public interface ApplyFilter{
		public void apply(ArrayList<String> Selection);
	}
	
	
	/**
	 * Builds form parameters with the search text URL-encoded as UTF-8 and sends them to the
	 * country list address. The response handler rebuilds the countries list and then attaches the
	 * autocomplete adapter.
	 */
	private void GetAllCountries(String search, String pageNo) {
        
        String params = "";
        try {
            params = "search_country=" + java.net.URLEncoder.encode(search, "UTF-8") + "&pageNumber=" + java.net.URLEncoder.encode("", "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(params);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String data) {
                
                String id = "";
                String name = "";
                try {
                    // Cleared first, so each response replaces the earlier list instead of adding
                    // to it.
                    countries.clear();
                    JSONObject mainObject = new JSONObject(data);
                    // Only Code 200 is parsed. Any other code leaves countries empty, and a parse
                    // error is caught and printed.
                    if (mainObject.getInt("Code") == 200) {
                        JSONArray countryArray = mainObject.getJSONObject("Payload").getJSONArray("countries");

                        for (int i = 0; i < countryArray.length(); i++) {
                            id = countryArray.getJSONObject(i).getString("id");
                            name = countryArray.getJSONObject(i).getString("name");
                            Country country = new Country();
                            country.setId(id);
                            country.setName(name);
							
							 // The id test here is exact and case-sensitive, unlike containsId. A
							 // previously chosen id such as "12" flags its country and appends it
							 // to selectedCountries.
							 if(selectedCountryIds.size()>0 && selectedCountryIds.contains(country.getId())){
								  country.setIsselected(true);
								  selectedCountries.add(country);
							  }
							 
                            countries.add(country);

                        }
                        adapter.notifyDataSetChanged();
                        setAdapter();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        connector.execute(AppUtils.COUNTRYLIST);
    }

	
	
}
