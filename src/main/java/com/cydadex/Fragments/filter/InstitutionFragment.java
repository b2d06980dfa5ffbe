/*
 * An institution filter page: each edit of the search field that leaves more than one character
 * after trimming sends a server search, and the results feed the autocomplete dropdown. A pick is
 * added both to selectedInstitutes, which backs the recycler list, and to selectedInstituteId, a
 * map from id to name that excuteSelection reports. On view creation, the recycler list is rebuilt
 * from that map, so setListner has to run before onCreateView for earlier choices to appear. Only
 * the newest request is kept, in serverConnector.
 */
package com.cydadex.Fragments.filter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Adapters.InstituteAdapter;
import com.cydadex.Adapters.InstituteSearchAdapter;
import com.cydadex.Models.InstituteInfo;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstitutionFragment extends Fragment {

    private AutoCompleteTextView actv_searchCountry;
    private RecyclerView recyclerView;
    private InstituteAdapter adapter;
    private InstituteSearchAdapter insadapter;
    private ApplyFilter listner;
    private Context context;
    
    private final int MAX_INSTITUTE_LIMIT=15; 

    private ArrayList<InstituteInfo> institutes = new ArrayList<>();
    private ArrayList<InstituteInfo> selectedInstitutes = new ArrayList<>();

    /**
     * Holds the most recent request, so the next search can cancel it before replacing it.
     */
    ServerConnector serverConnector;

    /**
     * Sent as the page with every search. Nothing here changes it from "1".
     */
    private String pageNumber = "1";

    public static InstitutionFragment newInstance() {
        InstitutionFragment me = new InstitutionFragment();

        return me;
    }

    /**
     * Scans in order and matches ids ignoring case.
     */
    public static boolean containsId(final List<InstituteInfo> list, final String id) {
        for (InstituteInfo item : list) {
            if (item.id.equalsIgnoreCase(id)) return true;
        }
        return false;
    }
    
    /**
     * Maps id to name and holds the result that excuteSelection hands on. A HashMap keeps no
     * insertion order.
     */
    private HashMap<String, String> selectedInstituteId = new HashMap<>();


    public InstitutionFragment() {
        // Required empty public constructor
    }

    /**
     * Copies the map, so later picks and removals do not change the caller's map.
     */
    public void setListner(ApplyFilter listner , HashMap<String, String> selected){
        this.listner = listner;
        selectedInstituteId = new HashMap<>(selected);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_institution,container,false);
        setUpView(view);
        return view;
    }

    public void setUpView(final View view) {
        actv_searchCountry = view.findViewById(R.id.actv_searchCountry);
        actv_searchCountry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Trimmed text must be longer than one character. " a " trims to "a", length 1,
                // and sends nothing, while "ab" sends a search.
                if (s.toString().trim().toString().length() > 1) {
                    if (AppUtils.isConnectingToInternet(getActivity())) {
                        GetInstitutes(s.toString().trim().toString(), pageNumber);

                    } else {
                        AppUtils.toast(getActivity(), "No internet connection");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        actv_searchCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InstituteInfo selectedSpinnerItem = (InstituteInfo) parent.getItemAtPosition(position);


                // Institutes already listed, compared ignoring case, are skipped. No count limit
                // is applied at this point.
                if (!containsId(selectedInstitutes, selectedSpinnerItem.id)) {
                    selectedSpinnerItem.isSelected = true;
                    selectedInstitutes.add(selectedSpinnerItem);
                    selectedInstituteId.put(selectedSpinnerItem.id, selectedSpinnerItem.name);
                    adapter.notifyDataSetChanged();
                }
                // Setting the text to "" fires onTextChanged with length 0, which is below the
                // threshold, so clearing the field starts no request.
                actv_searchCountry.setText("");
                actv_searchCountry.dismissDropDown();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        recyclerView = (RecyclerView) view.findViewById(R.id.institute_recycler);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter shares the selectedInstitutes instance, so list changes need only a notify.
        adapter = new InstituteAdapter(context, selectedInstitutes);
        adapter.setListner(interlistner);
        recyclerView.setAdapter(adapter);
        
        // The fields outlive the view, so the list is emptied before it is rebuilt from the map.
        // Without this step, recreating the view would list each earlier pick twice.
        selectedInstitutes.clear();
        preparePreviousList(selectedInstituteId);
    }

    /**
     * The first response creates the dropdown adapter and attaches it. Later responses pass the
     * new results list in through updateData.
     */
    private void setAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (insadapter != null) {
            insadapter.updateData(institutes);
        } else {
            insadapter = new InstituteSearchAdapter(getActivity(), R.layout.institute_search_item_row, institutes);
            actv_searchCountry.setAdapter(insadapter);
        }
    }


    public void excuteSelection(){
        // Passes a copy, so the listener's map is independent of further picks.
        listner.apply(new HashMap<>(selectedInstituteId));
    }

    /**
     * Empties the id map and unflags the search results, but selectedInstitutes is not touched, so
     * the listed picks stay on screen.
     */
    public void clearSelection(){

        if(selectedInstituteId != null){
            selectedInstituteId.clear();
        }
        for(int i = 0; i<institutes.size(); i++){
            InstituteInfo newSpeciality = institutes.get(i);
            newSpeciality.isSelected = false;
            institutes.set(i, newSpeciality);
        }
        adapter.notifyDataSetChanged();
    }

    public interface ApplyFilter{
        public void apply(HashMap<String, String> selectedIds);
    }
    
    /**
     * URL-encodes the search text and page as UTF-8. A failed encode is printed and leaves params
     * empty.
     */
    private void GetInstitutes(String search, String pageNo) {

        String params = "";
        try {
            params = "search_institute=" + URLEncoder.encode(search, "UTF-8") + "&pageNumber=" + URLEncoder.encode(pageNo, "UTF-8");
            AppLogger.logD("", "GetInstitutes prams : " + params);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The earlier connector is cancelled before the field is overwritten, since it could not
        // be reached again afterwards.
        if (serverConnector != null) {
            serverConnector.cancel(true);
        }
        serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String data) {
                AppLogger.logD("", "Institute response " + data);
                L.e(data);
                try {
                    // Each response builds a new list instance, which setAdapter then passes on. A
                    // code other than 200 leaves this empty list without updating the dropdown.
                    institutes = new ArrayList<>();

                    JSONObject mainObject = new JSONObject(data);
                    if (mainObject.getInt("Code") == 200) {
                        JSONArray locationArray = mainObject.getJSONObject("Payload").getJSONArray("institute");

                        for (int i = 0; i < locationArray.length(); i++) {
                            String id = locationArray.getJSONObject(i).getString("id");
                            String name = locationArray.getJSONObject(i).getString("name");
                            InstituteInfo instituteInfo = new InstituteInfo();
                            instituteInfo.id = id;
                            instituteInfo.name = name;
                            institutes.add(instituteInfo);
                        }

                        setAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(AppUtils.InstituteSearch);
    }
    
    /**
     * Turns each map entry into a flagged InstituteInfo, so an entry "17" mapped to a name becomes
     * one listed item. A null map adds nothing and skips the notify.
     */
    private void preparePreviousList(HashMap<String, String> previousSelections){
        if(previousSelections != null){
            for (String key : previousSelections.keySet()) {
                InstituteInfo addItems = new InstituteInfo();
                addItems.id = key;
                addItems.name = previousSelections.get(key);
                addItems.isSelected = true;
                selectedInstitutes.add(addItems);
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Removes the id from the result map only. The isSelected argument is not read, and
     * selectedInstitutes keeps the item.
     */
    InstituteAdapter.Onclick interlistner = new InstituteAdapter.Onclick() {

            @Override
            public void addSelection(String id, boolean isSelected) {
                selectedInstituteId.remove(id);
            }
        };
    }
