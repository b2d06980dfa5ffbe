/*
 * Multi-select list of services fetched from the server page by page. setListner hands in a
 * listener and previously chosen ids. Each fetched page is appended to data, items whose id is in
 * selection are pre-marked, and the adapter shows data. The items' isSelected flags, not the
 * selection list, are the live state: getSelections rebuilds the id list from them, and
 * excuteSelection sends that list to the listener. Scrolling triggers further pages through the
 * same request method.
 */
package com.cydadex.Fragments.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Adapters.AgentServiceAdapter;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
import com.cydadex.Models.AgentService;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgentServicesFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    private AgentServiceAdapter adapter;
    private ApplyFilter listner;
    /**
     * Lives as long as the fragment, not the view, so items fetched earlier survive a view rebuild
     * until setUpView clears them.
     */
    private ArrayList<AgentService> data = new ArrayList<>();
    /**
     * Ids to pre-mark on incoming items. Until it is replaced by getSelections, it is the same
     * list object the caller passed in.
     */
    private ArrayList<String> selection = new ArrayList<>();
    private String agentId = "";
    private String pageNumber = "1";

    public AgentServicesFragment() {
        // Required empty public constructor
    }

    public static AgentServicesFragment newInstance(String param1, String param2) {
        AgentServicesFragment fragment = new AgentServicesFragment();

        return fragment;
    }

    public void setListner(ApplyFilter listner, ArrayList<String> selections) {
        this.listner = listner;
        this.selection = selections;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_services, container,
                false);
        setUpView(view);
        return view;
    }

    public void setUpView(View view) {
        recyclerView = view.findViewById(R.id.service_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    GetServices(String.valueOf(page), agentId);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        });
        // When the view is rebuilt over an already loaded list, the current checked ids are
        // captured before data is cleared, so the refetch re-marks them. On a first build data is
        // empty and the caller's ids are kept.
        if (!data.isEmpty()) selection = getSelections();
        data.clear();
        adapter = new AgentServiceAdapter(context, data);
        recyclerView.setAdapter(adapter);
        if (AppUtils.isConnectingToInternet(getActivity())) {
            // Only the first page is requested here. Later pages come from onLoadMore, with the
            // page number the scroll listener supplies.
            GetServices(pageNumber, agentId);
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    public void excuteSelection() {
        selection = getSelections();
        listner.apply(selection);
    }

    public void clearSelection() {
        try {
            // Clearing this list also empties the caller's list while it is still the object
            // handed to setListner.
            if (selection != null)
                selection.clear();

            // Unchecks every loaded item, so the next getSelections returns an empty list.
            for (int i = 0; i < data.size(); i++) {
                AgentService item = data.get(i);
                item.isSelected = false;
                data.set(i, item);
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getSelections() {
        ArrayList<String> selected = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected) {
                selected.add(data.get(i).id);
            }
        }
        return selected;
    }


    public interface ApplyFilter {
        void apply(ArrayList<String> services);
    }

    private void GetServices(String pageNumber, String agentID) {

        String postData = "";
        try {
            // Sends the user id, agentId, an empty search string and the page number as a
            // URL-encoded form body. If encoding throws, the body stays empty and the request is
            // still sent.
            postData = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&agentId=" + URLEncoder.encode(agentID, "UTF-8")
                    + "&searchinput=" + URLEncoder.encode("", "UTF-8") + "&page_number=" + URLEncoder.encode(pageNumber, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(postData);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String data) {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Any other Code, or a reply that is not JSON, adds nothing. Parse errors are
                    // printed and the list keeps what it had.
                    if (jsonObject.getInt("Code") == 200) {
                        JSONArray resultArray = jsonObject.getJSONArray("Payload");
                        for (int i = 0; i < resultArray.length(); i++) {
                            String serviceId = resultArray.getJSONObject(i).getString("id");
                            String serviceName = resultArray.getJSONObject(i).getString("service");
                            AgentService item = new AgentService();
                            item.id = serviceId;
                            item.service = serviceName;
                            if(selection.size()>0){
                                if(selection.contains(item.id)){
                                    item.isSelected = true;
                                }
                            }
                            // Appends without clearing, so each new page lands after the items
                            // already shown.
                            AgentServicesFragment.this.data.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(AppUtils.AgentServicesSearch);
    }
}
