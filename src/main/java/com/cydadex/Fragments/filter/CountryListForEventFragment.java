/*
 * Single-choice country filter for one event. setListener supplies the event id, a listener and
 * any previously chosen id, and building the view requests that event's countries from the server.
 * A successful reply fills a spinner whose first entry is a "Select Country" placeholder and
 * restores the earlier choice; any other reply shows the server's message instead. The spinner
 * listener keeps selectedCountryId current, executeSelection hands it to the listener, and
 * clearSelection returns to the placeholder.
 */
package com.cydadex.Fragments.filter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import com.cydadex.Models.Country;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryListForEventFragment extends Fragment {
    private static final String TAG = CountryListForEventFragment.class.getSimpleName();
    private Context context;
    private AppCompatSpinner spnr_country;
    private TextView tvNoDataFound;
    private ArrayList<Country> countries = new ArrayList<>();
    private ApplyFilter listener;
    /**
     * selectedCountryId is empty whenever no real country is chosen, including when the
     * placeholder is selected.
     */
    private String mandatoryEventId = "", selectedCountryId = "";

    public CountryListForEventFragment() {
        // Required empty public constructor
    }

    public static CountryListForEventFragment newInstance() {
        CountryListForEventFragment fragment = new CountryListForEventFragment();
        return fragment;
    }

    /**
     * Must be called before the view is created, because the request in setUpView sends
     * mandatoryEventId and the restore after loading looks up selectedCountryId.
     */
    public void setListener(String mandatoryEventId, ApplyFilter listener, String selectedCountryId) {
        this.mandatoryEventId = mandatoryEventId;
        this.listener = listener;
        this.selectedCountryId = selectedCountryId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_countries_for_events, container,
                false);

        setUpView(view);

        return view;
    }

    public void setUpView(View view) {
        spnr_country = view.findViewById(R.id.spnr_country);
        tvNoDataFound = view.findViewById(R.id.tvNoDataFound);
        // Without a connection only a toast appears. The spinner stays without entries, and
        // selectedCountryId keeps the value given to setListener.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            getCountryList();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    public void executeSelection() {
        listener.apply(selectedCountryId);
    }

    public interface ApplyFilter {
        void apply(String selectedCountryId);
    }

    private void getCountryList() {
        String postData = "";
        try {
            // If encoding throws, for example with a null event id, the body stays empty and the
            // request is still sent.
            postData = "search_country=" + URLEncoder.encode("", "UTF-8") + "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(postData);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String data) {

                try {
                    AppLogger.logD(TAG, "Country response " + data);
                    // Cleared before the Code check, so a failed reply also empties the list.
                    countries.clear();
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("Code") == 200) {
                        tvNoDataFound.setText("");
                        tvNoDataFound.setVisibility(View.GONE);
                        JSONArray jsonarray = jsonObject.getJSONObject("Payload").getJSONArray("countries");
                        // The placeholder sits at index 0 so that server countries start at index
                        // 1 and position 0 can mean no choice.
                        Country firstDefaultCountry = new Country();
                        firstDefaultCountry.setId("-1");
                        firstDefaultCountry.setName("Select Country");
                        countries.add(firstDefaultCountry);

                        for (int i = 0; i < jsonarray.length(); i++) {
                            String id = jsonarray.getJSONObject(i).getString("id");
                            String name = jsonarray.getJSONObject(i).getString("name");
                            Country country = new Country();
                            country.setId(id);
                            country.setName(name);
                            countries.add(country);
                        }
                        setSpinnerAdapter();
                    } else {
                        tvNoDataFound.setText(jsonObject.getString("Message"));
                        tvNoDataFound.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(AppUtils.CountriesForEventAPI);
    }

    private void setSpinnerAdapter() {
        ArrayAdapter<Country> coursesDataAdapter = new ArrayAdapter<Country>(getContext(), R.layout.item_spinner_layout, countries);
        spnr_country.setAdapter(coursesDataAdapter);
        spnr_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // Choosing the placeholder reports an empty id rather than "-1".
                    selectedCountryId = "";
                } else {
                    Country country = (Country) parent.getItemAtPosition(position);
                    selectedCountryId = country.getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Restores the earlier choice once data is in. If the saved id matches the third server
        // country, which is index 3 after the placeholder, the spinner moves there. No match
        // leaves it on the placeholder.
        int selectedPosition = getSelectedCountryId();
        if (selectedPosition > 0) {
            spnr_country.setSelection(selectedPosition);
        }
    }

    /**
     * Returns a list position, not an id: the index of the first country whose id equals
     * selectedCountryId. It returns 0, the placeholder slot, when the id is empty or not found.
     */
    private int getSelectedCountryId() {
        if (!TextUtils.isEmpty(selectedCountryId)) {
            for (int i = 0; i < countries.size(); i++) {
                if (selectedCountryId.equals(countries.get(i).getId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Requires the view to exist, since spnr_country is null before onCreateView.
     */
    public void clearSelection() {
        selectedCountryId = "";
        spnr_country.setSelection(0);
    }
}
