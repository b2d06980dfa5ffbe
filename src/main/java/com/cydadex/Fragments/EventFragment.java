/*
 * Shows a paged, filterable list of events in a RecyclerView and lets the user register for them.
 * Every load goes through Events(), which posts form-encoded user, agent, page, country, city and
 * search values through ServerConnector and parses the reply into Events objects in the list the
 * adapter shares. Swipe refresh, onResume, filter results from onActivityResult and the endless
 * scroll listener each call it with a page number, and the isrefresh, isSearching and
 * filterLoadPending flags decide whether a reply replaces or extends the list and whether a load
 * is skipped. Registration runs from a confirmation dialog to registerEvent, while a local
 * "event_registered" broadcast marks events registered elsewhere; the receiver is registered in
 * onCreate and removed in onDestroy.
 */
package com.cydadex.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydadex.Activities.EventDetailActivity;
import com.cydadex.Adapters.EventAdapter;
import com.cydadex.HomeActivity;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
import com.cydadex.Models.BannerModel;
import com.cydadex.Models.Events;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventFragment extends Fragment {
    /**
     * Static, so it is shared by every instance; newInstance writes it and restoreActionbar shows
     * it as the action bar title.
     */
    static String frgTitle = "";
    EndlessRecyclerViewScrollListener listener;
    LinearLayoutManager mLayoutManager;

    private EventAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<Events> eventdata = new ArrayList<>();
    private Context context;
    private TextView nodata;
    /**
     * When true, the next server reply clears eventdata before adding its events, so that reply
     * replaces the list instead of extending it.
     */
    private boolean isrefresh = false;
    private ProgressDialog progressDialog;
    /**
     * Page number sent for a fresh load; it is never reassigned here, so refresh, resume and
     * filter loads always ask for page "1".
     */
    private String count = "1";
    private SwipeRefreshLayout swiperefresh;
    /**
     * Swipe refresh only reloads while this is false; every server reply sets it back to false.
     */
    private boolean isSearching = false;
    private String cityFilter = "";
    /**
     * Set after a filter result starts a load, so that the onResume which follows onActivityResult
     * skips its own reload instead of sending a second request.
     */
    private boolean filterLoadPending = false;
    /**
     * Country ids sent as a JSON array; may become null when a filter result carries no list,
     * which Events() tolerates.
     */
    private ArrayList<String> countryFilter = new ArrayList<>();
    private String searchString = "";
    private Menu menu, myMenu;

    /**
     * pos indexes eventdata, the same list the adapter draws, and the clicked view's id picks the
     * action: the card body opens the detail screen, while the register button asks for
     * confirmation unless the event is already registered.
     */
    private EventAdapter.Onclick listner = (view, pos) -> {
        Events currentData = eventdata.get(pos);
        if (currentData != null) {
            if (view.getId() == R.id.base_layout) {
                Intent intent = new Intent(context, EventDetailActivity.class);
                intent.putExtra("eventID", eventdata.get(pos).getEvent_id());
                intent.putExtra("eventDate", eventdata.get(pos).getEvent_date());
                intent.putExtra("eventTime", eventdata.get(pos).getTime());
                intent.putExtra("eventVenue", eventdata.get(pos).getEvent_location());
                intent.putExtra("eventDescription", eventdata.get(pos).getDescription());
                intent.putExtra("eventTitle", eventdata.get(pos).getEvent_name());
                intent.putExtra("eventBanners", eventdata.get(pos).getBannerStringObj());
                // The detail screen receives the registration state and the raw banner JSON, not
                // the parsed banner list.
                intent.putExtra("isRegister", eventdata.get(pos).isRegistered());
                startActivity(intent);
            } else if (view.getId() == R.id.registerBtn) {
                if (currentData.isRegistered()) {
                    AppUtils.toast(getActivity(), "Already Registered.");
                } else {
                    // findViewById on the clicked view returns that view itself when its id
                    // matches, so btn is the pressed button, later relabelled by registerEvent.
                    Button btn = (Button) view.findViewById(R.id.registerBtn);
                    showAlert(currentData, btn, pos);
                }

            } else if (view.getId() == R.id.eventcard) {
            }

        }
    };

    public void showOnMap(Events currentData) {
        // Directions are requested only when both coordinates are non-empty strings; otherwise a
        // toast is shown.
        if (!"".equalsIgnoreCase(currentData.getLongitude()) && !"".equalsIgnoreCase(currentData.getLatitude())) {
            AppUtils.showDirection(getActivity(), currentData.getEvent_name(), currentData.getLatitude(), currentData.getLongitude());
        } else {
            AppUtils.toast(getActivity(), "Unable to get Direction");
        }
    }

    public static EventFragment newInstance(String title) {
        // The title goes into the shared static field, so the most recent call decides the title
        // for every instance.
        frgTitle = title;
        EventFragment fragment = new EventFragment();
        return fragment;
    }

    /**
     * Registration starts only after the user taps Yes and the device is online; Cancel just
     * closes the dialog.
     */
    public void showAlert(Events currentData, Button btn, int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure you want to register for this event ?")
                .setPositiveButton("Yes", (dialog, id) -> {
                    if (AppUtils.isConnectingToInternet(getActivity())) {
                        registerEvent(currentData, btn, pos);
                    } else {
                        AppUtils.toast(getActivity(), "No internet connection");
                    }

                })
                .setNegativeButton("Cancel", (dialog, id) -> {
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter, the layout manager and restoreActionbar, which casts it to the
        // hosting activity.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the view, so registration updates arrive across
        // view recreation until onDestroy unregisters it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(registeredReceiver,
                new IntentFilter("event_registered"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_event, container, false);
        // The action bar is set up before the view, and setHasOptionsMenu is requested there.
        restoreActionbar();
        setUpView(rootView);
        return rootView;

    }

    public void setUpView(View rootView) {
        // The dialog is created here; loads only change its message, and registerEvent is the one
        // place that shows it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Finding Higher Education Events Near You...");
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        swiperefresh = rootView.findViewById(R.id.swiperefresh);
        // The gesture's spinner is stopped at once, and Events() turns it back on for the real
        // request.
        swiperefresh.setOnRefreshListener(() -> {
            if (swiperefresh != null) {
                swiperefresh.setRefreshing(false);
            }
            // A pull-to-refresh always drops the search text, so the reload lists
            // unfiltered-by-search events, though city and country filters stay.
            searchString = "";
            if (!isSearching) {
                isrefresh = true;
                isSearching = false;
                if (myMenu != null) {
                    MenuItem item = myMenu.getItem(0);
                    if (item != null)
                        item.collapseActionView();
                }
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    progressDialog.setMessage("Finding Higher Education Events Near You...");
                    // The list is emptied and the scroll listener replaced before loading page
                    // count, so paging restarts from the first page.
                    resetRecyclerState();
                    Events("" + count, searchString, cityFilter, countryFilter);
                } else
                    AppUtils.toast(getActivity(), "No internet connection");
            }
        });

        nodata = (TextView) rootView.findViewById(R.id.nodata);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.event_recycler_view);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter holds the same eventdata list, so each change made here shows after a notify
        // call.
        adapter = new EventAdapter(context, eventdata, listner);
        recyclerView.setAdapter(adapter);
        nodata.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();

        //TO LISTEN TO SCROLLING WHILE USING REGULAR RECYCLERVIEW

        if (filterLoadPending) {
            filterLoadPending = false;
        } else if (AppUtils.isConnectingToInternet(getActivity())) {
            // Each other resume reloads page count with no search; the old items stay on screen
            // until the reply arrives and, because isrefresh is set, replaces them.
            isrefresh = true;
            isSearching = false;
            setListener(mLayoutManager);
            Events("" + String.valueOf(count), "", cityFilter, countryFilter);
        } else
            AppUtils.toast(getActivity(), "No internet connection");
    }

    /**
     * Only one scroll listener is kept: the previous one is removed before a fresh instance is
     * added.
     */
    private EndlessRecyclerViewScrollListener setListener(
            LinearLayoutManager mLayoutManager) {

        if (listener != null)
            recyclerView.removeOnScrollListener(listener);

        listener = new EndlessRecyclerViewScrollListener(
                mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Pages loaded here leave isrefresh false, so their events are appended to the
                // current list with the current search and filters.
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    progressDialog.setMessage("Finding more events near you.");
                    Events(page + "", searchString, cityFilter, countryFilter);
                } else
                    AppUtils.toast(getActivity(), "No internet connection");
            }
        };

        recyclerView.addOnScrollListener(listener);
        return listener;
    }

    /**
     * Clearing and notifying first keeps stale items off screen during the new load.
     */
    private void resetRecyclerState() {
        if (eventdata != null) {
            eventdata.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        setListener(mLayoutManager);
    }

    private void restoreActionbar() {
        // The host must be an AppCompatActivity with a support action bar and also a HomeActivity,
        // since both casts are unchecked.
        ActionBar actionBar = ((AppCompatActivity) context)
                .getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgTitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
        setHasOptionsMenu(true);
    }

    /**
     * Builds the request body and sends it; the reply handler below does all list changes.
     * Example: selectedCity "X" becomes ["X"] and countryid ["3","7"] becomes the Gson text
     * ["3","7"], each then URL-encoded; an empty or null filter sends an empty value.
     */
    private void Events(String count, String search, String selectedCity, ArrayList<String> countryid) {
        String resp = "";
        String url = AppUtils.AsiaEventList;

        nodata.setText("");
        // The refresh spinner doubles as the loading indicator and is turned off in the reply
        // handler.
        swiperefresh.setRefreshing(true);
        try {
            Gson gsonCity = new Gson();
            String countryS = "";
            String citys = "";
            if (selectedCity != null && !selectedCity.isEmpty())
                citys = "[\"" + selectedCity + "\"]";
            if (countryid != null && countryid.size() > 0) {
                countryS = gsonCity.toJson(countryid);
            }

            resp = "userid=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8")
                    + "&page_number=" + URLEncoder.encode(count, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                    + "&participate_country_id=" + URLEncoder.encode(countryS, "UTF-8")
                    + "&city=" + URLEncoder.encode(citys, "UTF-8")
                    + "&search=" + URLEncoder.encode(search, "UTF-8");
            AppLogger.logD("EventFragment", "ARV--> page_number : " + count);
            AppLogger.logD("EventFragment", "ARV--> participate_country_id : " + countryS);
            AppLogger.logD("EventFragment", "ARV--> city : " + citys);
            AppLogger.logD("EventFragment", "ARV--> search : " + search);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(resp);
        // Runs when ServerConnector delivers the reply; the spinner and search flag are reset
        // first, whatever the outcome.
        connector.setDataDowmloadListner(result -> {
            try {
                if (swiperefresh != null) {
                    swiperefresh.setRefreshing(false);
                }
                if (isSearching)
                    isSearching = false;
                // Only refresh, resume and filter loads set isrefresh, so only their replies clear
                // the list; scroll pages append.
                if (isrefresh) {
                    isrefresh = false;
                    eventdata.clear();
                }
                AppLogger.logE("EventFragment", "ARV--> Events response " + result);
                JSONObject jsonResult = new JSONObject(result);
                // A non-200 Code skips parsing; a reply without Code or with bad JSON lands in the
                // catch, after the list may already have been cleared.
                int code = jsonResult.getInt("Code");
                if (code == 200) {

                    JSONObject jsonobjResp = jsonResult
                            .getJSONObject("Payload");
                    JSONArray jsonEventArray = jsonobjResp.getJSONArray("events");
                    for (int i = 0; i < jsonEventArray.length(); i++) {

                        ArrayList<BannerModel> bannerModelList = new ArrayList<>();

                        // Every field is optional: missing strings become "", a missing
                        // isRegistered becomes false, and the name is trimmed.
                        String event_id = jsonEventArray.getJSONObject(i).has("event_id") ? jsonEventArray.getJSONObject(i).getString("event_id") : "";
                        String event_name = jsonEventArray.getJSONObject(i).has("event_name") ? jsonEventArray.getJSONObject(i).getString("event_name").trim() : "";
                        String event_location = jsonEventArray.getJSONObject(i).has("event_location") ? jsonEventArray.getJSONObject(i).getString("event_location") : "";
                        String event_date = jsonEventArray.getJSONObject(i).has("event_date") ? jsonEventArray.getJSONObject(i).getString("event_date") : "";
                        String event_image = jsonEventArray.getJSONObject(i).has("event_image") ? jsonEventArray.getJSONObject(i).getString("event_image") : "";
                        boolean isRegistered = jsonEventArray.getJSONObject(i).has("isRegistered") ? jsonEventArray.getJSONObject(i).getBoolean("isRegistered") : false;
                        String longitude = jsonEventArray.getJSONObject(i).has("longitude") ? jsonEventArray.getJSONObject(i).getString("longitude") : "";
                        String latitude = jsonEventArray.getJSONObject(i).has("latitude") ? jsonEventArray.getJSONObject(i).getString("latitude") : "";
                        String cityid = jsonEventArray.getJSONObject(i).has("city_id") ? jsonEventArray.getJSONObject(i).getString("city_id") : "";
                        String description = jsonEventArray.getJSONObject(i).has("description") ? jsonEventArray.getJSONObject(i).getString("description") : "";

                        // The raw banner array is kept as text for the detail screen, defaulting
                        // to "[]", while bannerModelList gets one model per banner that has a
                        // banner_url.
                        String eventBanners = "[]";
                        if (jsonEventArray.getJSONObject(i).has("event_banners")) {

                            JSONArray eventbannerArray = jsonEventArray.getJSONObject(i).getJSONArray("event_banners");

                            eventBanners = eventbannerArray.toString();

                            if (eventbannerArray != null && eventbannerArray.length() > 0) {
                                for (int j = 0; j < eventbannerArray.length(); j++) {

                                    JSONObject bannerObj = eventbannerArray.getJSONObject(j);

                                    BannerModel bannerModel = new BannerModel();

                                    if (bannerObj.has("banner_url")) {
                                        if (bannerObj.has("banner_url"))
                                            bannerModel.setBanner_url(bannerObj.getString("banner_url"));

                                        if (bannerObj.has("link_url"))
                                            bannerModel.setLink_url(bannerObj.getString("link_url"));

                                        bannerModelList.add(bannerModel);
                                    }
                                }
                            }
                        }

                        // Time is read after the banners but stored with the other fields.
                        String time = jsonEventArray.getJSONObject(i).has("time") ? jsonEventArray.getJSONObject(i).getString("time") : "";

                        Events data = new Events();
                        data.setEvent_id(event_id);
                        data.setEvent_name(event_name);
                        data.setEvent_location(event_location);
                        data.setEvent_date(event_date);
                        data.setEvent_image(event_image);
                        data.setRegistered(isRegistered);
                        data.setLongitude(longitude);
                        data.setLatitude(latitude);
                        data.setCityId(cityid);
                        data.setDescription(description);
                        data.setTime(time);
                        data.setBannerStringObj(eventBanners);
                        data.setBannerList(bannerModelList);
                        eventdata.add(data);
                    }
                    // One notify covers every event added in this reply.
                    adapter.notifyDataSetChanged();
                    // A list size is never negative, so a 200 reply always clears the empty-state
                    // text.
                    if (eventdata.size() >= 0) {
                        nodata.setText("");
                    }
                } else {

                    // The server message is shown only when nothing is listed, so a failed later
                    // page leaves the existing events visible.
                    String msg = jsonResult.getString("Message");
                    if (eventdata.size() == 0)
                        nodata.setText(msg);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute(url);
    }

    /**
     * Joins the items with commas, e.g. ["a","b","c"] gives "a,b,c"; an empty list gives "".
     */
    public String getSelection(ArrayList<String> list) {
        String s = "";
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                s = list.get(i);
            } else {
                s += "," + list.get(i);
            }
        }
        return s;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 58 with data carries new filters; both are replaced, and a missing extra
        // leaves the field null, which Events() sends as an empty value.
        if (requestCode == 58 && data != null) {
            cityFilter = data.getStringExtra("cityFilter");
            countryFilter = data.getStringArrayListExtra("countryFilter");
            if (AppUtils.isConnectingToInternet(getActivity())) {
                progressDialog.setMessage("Finding Higher Education Events Near You...");
                // The list is cleared before this load, and filterLoadPending then stops the
                // following onResume from loading page count again.
                resetRecyclerState();
                Events("" + count, searchString, cityFilter, countryFilter);
                filterLoadPending = true;
            } else
                AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    /**
     * Posts user, agent, event id and city id; the progress dialog stays up until the reply
     * arrives.
     */
    private void registerEvent(Events currentData, Button btn, int pos) {
        if (progressDialog != null) {
            progressDialog.setMessage("Registering for this event...");
            progressDialog.show();
        }
        String resp = "";
        String url = AppUtils.AsiaregisterEvent;
        try {
            resp = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(currentData.getEvent_id(), "UTF-8")
                    + "&city_id=" + URLEncoder.encode(currentData.getCityId(), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(resp);
        connector.setDataDowmloadListner(result -> {
            try {
                if (progressDialog != null)
                    progressDialog.dismiss();
                L.e("Registered " + ": " + result);
                JSONObject jsonResult = new JSONObject(result);
                int code = jsonResult.getInt("Code");
                // On a 200 reply the server message is toasted and the event marked registered in
                // the list, on the button and through the adapter.
                if (code == 200) {
                    String msg = jsonResult.getString("Message");
                    AppUtils.toast(getActivity(), msg);
                    if (btn != null) {
                        for (int i = 0; i < eventdata.size(); i++) {
                            // Items are compared by reference, so only the object at pos matches;
                            // if the list changed since the click, pos may name a different event.
                            if (eventdata.get(pos) == eventdata.get(i)) {
                                currentData.setRegistered(true);
                                btn.setText("Registered");
                                eventdata.get(i).setRegistered(true);
                            }
                        }
                        adapter.updateList(eventdata);
                    }
                } else {
                    // Any other code just toasts the server's message and leaves the registration
                    // state unchanged.
                    String msg = jsonResult.getString("Message");
                    AppUtils.toast(getActivity(), msg);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute(url);
    }

    private BroadcastReceiver registeredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an "id" extra are ignored; otherwise the first event whose
            // event_id matches is marked registered and the loop returns, so a later duplicate
            // stays unchanged.
            if (intent.hasExtra("id")) {
                for (int i = 0; i < eventdata.size(); i++) {
                    if (eventdata.get(i).getEvent_id().equals(intent.getStringExtra("id"))) {
                        eventdata.get(i).setRegistered(true);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Mirrors the registration in onCreate so the local broadcast manager stops delivering to
        // this fragment.
        if (registeredReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(registeredReceiver);
        super.onDestroy();
    }
}
