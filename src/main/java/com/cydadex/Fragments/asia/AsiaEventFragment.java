/*
 * Shows a paged, searchable and filterable list of education events from the AsiaEventList
 * endpoint, and lets the user open, register for, locate or view institutions for each one. Events
 * builds form-encoded parameters, and ServerConnector sends them; its callback parses the JSON
 * into Events models and appends them to eventdata, which the adapter shares by reference. Swipe
 * refresh, search submit, search collapse and a filter result each call resetRecyclerState and
 * then request page "1". The endless scroll listener requests later pages with the current search
 * and filters. Registration goes through a confirm dialog and registerEvent, and a local
 * "event_registered" broadcast marks matching items as registered.
 */
package com.cydadex.Fragments.asia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydadex.Activities.EventDetailActivity;
import com.cydadex.Activities.EventFilterActivity;
import com.cydadex.Activities.student.ViewInstitutionActivity;
import com.cydadex.Adapters.EventAdapter;
import com.cydadex.Fragments.EventFragment;
import com.cydadex.HomeActivity;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
import com.cydadex.Models.Events;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsiaEventFragment extends Fragment
{
    /**
     * Shows the server's message when a request fails while the list is empty, and is cleared
     * before each request.
     */
    private TextView nodata;
    /**
     * Set in onAttach and later cast to AppCompatActivity and HomeActivity, so the host activity
     * must be a HomeActivity.
     */
    private Context context;
    /**
     * Kept so swipe refresh can collapse the search item, which is item 0 of the inflated menu.
     */
    private Menu myMenu;
    private Menu menu;
    /**
     * The same list instance is handed to the adapter, so every change here must be followed by a
     * notify call to reach the screen.
     */
    private ArrayList<Events> eventdata= new ArrayList<>();
    private SwipeRefreshLayout swiperefresh;
    /**
     * Tells the next response to clear the list before appending. While it is true, collapsing the
     * search item does not start its own reload.
     */
    private boolean isrefresh = false;
    private RecyclerView recyclerView;
    /**
     * First page number. It is never reassigned here, so every reset request asks for page "1",
     * while scroll loads use the listener's page.
     */
    private String count = "1";
    private EventAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Replaced on every reset, so paging state restarts together with the list.
     */
    EndlessRecyclerViewScrollListener listener;
    LinearLayoutManager mLayoutManager;
    /**
     * Set on search submit and cleared by the next response or by collapsing search. While it is
     * true, swipe refresh does not reload.
     */
    private boolean isSearching = false;
    private String cityFilter ="" ;
    /**
     * Filters returned by EventFilterActivity. The city is sent as a one-element JSON array, and
     * the country list is serialised with Gson.
     */
    private ArrayList<String> countryFilter = new ArrayList<>();
    /**
     * The current query, reused by scroll loads so later pages match the first.
     */
    private String searchString = "";
    private BroadcastReceiver registeredReceiver;
    /**
     * One handler for several child views of a row, dispatched by view id. The position is used as
     * an index into eventdata, so it must match the adapter position.
     */
    private EventAdapter.Onclick listner = new EventAdapter.Onclick()
    {
        @Override
        public void onclick(View view, int position)
        {
            Events event = eventdata.get(position);
            if (event != null)
            {
                if (view.getId() == R.id.base_layout)
                {
                    Intent mIntent = new Intent(context, EventDetailActivity.class);
                    // The banners are passed as a JSON array string, which the parser sets to "[]"
                    // when the server sends none.
                    mIntent.putExtra("eventID", eventdata.get(position).getEvent_id());
                    mIntent.putExtra("cityId", eventdata.get(position).getCityId());
                    mIntent.putExtra("eventBanners", eventdata.get(position).getBannerStringObj());
                    startActivity(mIntent);
                }
                else if (view.getId() == R.id.registerBtn)
                {
                    if (event.isRegistered())
                    {
                        AppUtils.toast(getActivity(), "Already Registered.");
                    }
                    else
                    {
                        // The clicked view is the register button itself, and findViewById on a
                        // view returns that view when its id matches. The button is passed on so
                        // its text can change after a successful registration.
                        Button registerBtn = view.findViewById(R.id.registerBtn);
                        showAlert(event, registerBtn, position);
                    }
                }
                else if (view.getId() == R.id.direction)
                {
                    showOnMap(event);
                }
                else if(view.getId()==R.id.viewInstitution)
                {
                    startActivity(new Intent(getActivity(),ViewInstitutionActivity.class)
                    .putExtra("event_id",event.getEvent_id())
                    .putExtra("city_id",event.getCityId())
                    .putExtra("event_name",event.getEvent_name()));
                }
            }
        }
    };

    public void showOnMap(Events eventsModel)
    {
        // Directions are offered only when both coordinates are non-empty strings.
        if (!"".equalsIgnoreCase(eventsModel.getLongitude()) && !"".equalsIgnoreCase(eventsModel.getLatitude()))
        {
            AppUtils.showDirection(getActivity(), eventsModel.getEvent_name(), eventsModel.getLatitude(), eventsModel.getLongitude());
        }
        else
        {
            AppUtils.toast(getActivity(), "Unable to get Direction");
        }
    }

    public static AsiaEventFragment newInstance()
    {
        return new AsiaEventFragment();
    }

    /**
     * Connectivity is checked when Yes is pressed, not when the dialog opens.
     */
    public void showAlert(Events eventModel, Button registerBtn, int position)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage("Are you sure,You want to register for this event.")
                .setPositiveButton("Yes", (dialog, id) -> {
                    if (AppUtils.isConnectingToInternet(getActivity()))
                    {
                        registerEvent(eventModel, registerBtn, position);
                    }
                    else
                    {
                        AppUtils.toast(getActivity(), "No internet connection");
                    }
                })
                .setNegativeButton("Cancel", (dialog, id) -> {
                    dialog.dismiss();
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Marks the first event whose id equals the broadcast's "id" extra as registered, then
        // stops. Before setUpView the list is empty, so the loop never reaches the adapter.
        registeredReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (intent.hasExtra("id"))
                {
                    for (int i = 0; i < eventdata.size(); i++)
                    {
                        if (eventdata.get(i).getEvent_id().equals(intent.getStringExtra("id")))
                        {
                            eventdata.get(i).setRegistered(true);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        };
        // Registered in onCreate rather than with the view, so it keeps working across view
        // recreation until onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(registeredReceiver, new IntentFilter("event_registered"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_asia_event, container, false);
        // Runs before setUpView so the title, drawer indicator and options menu are set up
        // together with the view.
        restoreActionbar();
        setUpView(view);
        return view;
    }


    public void setUpView(View view)
    {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Finding Higher Education Events Near You...");
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        swiperefresh = view.findViewById(R.id.swiperefresh);
        // The spinner stops at once, because progress comes from the request itself. The search
        // item is collapsed only after isrefresh is set, so the collapse callback skips its own
        // reload and only this request is sent.
        swiperefresh.setOnRefreshListener(() -> {
            if (swiperefresh != null)
            {
                swiperefresh.setRefreshing(false);
            }
            searchString = "";
            if (!isSearching)
            {
                isrefresh = true;
                isSearching = false;
                if (myMenu != null && myMenu.getItem(0) != null)
                {
                    myMenu.getItem(0).collapseActionView();
                }
                if (AppUtils.isConnectingToInternet(getActivity()))
                {
                    progressDialog.setMessage("Finding Higher Education Events Near You...");
                    resetRecyclerState();
                    Events(count, searchString, cityFilter, countryFilter);
                }
                else
                {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        });

        nodata = view.findViewById(R.id.nodata);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView = view.findViewById(R.id.event_recycler_view);
        recyclerView.setLayoutManager(mLayoutManager);
        // Clearing the list before creating the adapter keeps a recreated view from showing items
        // left over from an earlier one.
        eventdata.clear();
        adapter = new EventAdapter(context, eventdata, listner);
        recyclerView.setAdapter(adapter);
        nodata.setText("");

        // The scroll listener is attached only when online. The first request sends an empty
        // search and city but the current country list.
        if (AppUtils.isConnectingToInternet(getActivity()))
        {
            setListener(mLayoutManager);
            Events(String.valueOf(count), "", "", countryFilter);
        }
        else
        {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    /**
     * Removes the previous listener first, so only one listener calls onLoadMore at a time.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager)
    {
        if (listener != null)
        {
            recyclerView.removeOnScrollListener(listener);
        }
        listener = new EndlessRecyclerViewScrollListener(mLayoutManager)
        {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view)
            {
                if (AppUtils.isConnectingToInternet(getActivity()))
                {
                    progressDialog.setMessage("Finding more events near you.");
                    // The listener's page is converted to a string, and the current search and
                    // filters are kept so each page continues the same result set.
                    Events("" + page, searchString, cityFilter, countryFilter);
                }
                else
                {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        };
        recyclerView.addOnScrollListener(listener);
        return listener;
    }

    /**
     * Empties the list, refreshes the adapter and installs a fresh scroll listener so page
     * counting starts over. It is called before each first-page request.
     */
    private void resetRecyclerState()
    {
        if (eventdata != null)
        {
            eventdata.clear();
        }
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
        setListener(mLayoutManager);
    }

    private void restoreActionbar()
    {
        ActionBar bar = ((AppCompatActivity) context).getSupportActionBar();
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayShowCustomEnabled(false);
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setTitle("Search Events");
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
        setHasOptionsMenu(true);
    }

    // API getUpcoming Events
    private void Events(String count, String searchString, String cityFilter, ArrayList<String> countryFilter)
    {
        // Clears any earlier error message so it does not stay while new results load.
        nodata.setText("");
        String str = "";
        try
        {
            Gson gson = new Gson();
            String cityFilterStr = "", countryFilterStr = "";
            // Example: a city filter of Tokyo becomes ["Tokyo"]. A country list of "3" and "7"
            // becomes ["3","7"], and an empty list or empty city sends an empty string.
            if (cityFilter != null && !cityFilter.isEmpty())
            {
                cityFilterStr = "[\"" + cityFilter + "\"]";
            }

            if (countryFilter != null && countryFilter.size() > 0)
            {
                countryFilterStr = gson.toJson(countryFilter);
            }

            // Each value is URL-encoded. Example: page "2" with an empty search gives
            // page_number=2 and search= with nothing after it, and ["3","7"] encodes as
            // %5B%223%22%2C%227%22%5D.
            str = "userid" + "=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8")
                    + "&" + "page_number" + "=" + URLEncoder.encode(count, "UTF-8")
                    + "&participate_country_id" + "=" + URLEncoder.encode(countryFilterStr, "UTF-8")
                    + "&city" + "=" + URLEncoder.encode(cityFilterStr, "UTF-8")
                    + "&search" + "=" + URLEncoder.encode(searchString, "UTF-8");

            AppLogger.logD(EventFragment.class.getSimpleName(), "ARV--> page_number : " + count);
            AppLogger.logD(EventFragment.class.getSimpleName(), "ARV--> participate_country_id : " + countryFilterStr);
            AppLogger.logD(EventFragment.class.getSimpleName(), "ARV--> city : " + cityFilterStr);
            AppLogger.logD(EventFragment.class.getSimpleName(), "ARV--> search : " + searchString);
        }
        catch (Exception e)
        {
            // If building the parameters throws, str stays "" and the request is still sent.
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(str);
        serverConnector.setDataDowmloadListner(response -> {
            try
            {
                if (swiperefresh != null)
                {
                    swiperefresh.setRefreshing(false);
                }
                if (isSearching)
                {
                    isSearching = false;
                }
                // The list is cleared only when the response arrives, so old items stay visible
                // until then. Responses without the refresh flag are appended as the next page.
                if (isrefresh)
                {
                    isrefresh = false;
                    eventdata.clear();
                }
                AppLogger.logE(EventFragment.class.getSimpleName(), "ARV--> Events response " + response);
                JSONObject object = new JSONObject(response);
                // Code 200 means Payload.events holds the page. Each get call throws if a key is
                // missing, which ends the loop in the catch, and events added before that point
                // stay in eventdata.
                if (object.getInt("Code") == 200)
                {
                    JSONObject payloadObj = object.getJSONObject("Payload");
                    JSONArray eventsArray = payloadObj.getJSONArray("events");
                    for (int i = 0; i < eventsArray.length(); i++)
                    {
                        JSONObject eventObj = eventsArray.getJSONObject(i);
                        String event_id = eventObj.getString("event_id");
                        String event_name = eventObj.getString("event_name").trim();
                        String event_location = eventObj.getString("event_location");
                        String event_date = eventObj.getString("event_date");
                        String event_image = eventObj.getString("event_image");
                        boolean isRegistered = eventObj.getBoolean("isRegistered");
                        String longitude = eventObj.getString("longitude");
                        String latitude = eventObj.getString("latitude");
                        String city_id = eventObj.getString("city_id");

                        Events model = new Events();
                        model.setEvent_id(event_id);
                        model.setEvent_name(event_name);
                        model.setEvent_location(event_location);
                        model.setEvent_date(event_date);
                        model.setEvent_image(event_image);
                        model.setRegistered(isRegistered);
                        model.setLongitude(longitude);
                        model.setLatitude(latitude);
                        model.setCityId(city_id);
                        // event_banners is optional and defaults to an empty JSON array string.
                        model.setBannerStringObj(eventObj.has("event_banners") ? eventObj.getJSONArray("event_banners").toString() : "[]");
                        eventdata.add(model);
                    }
                    adapter.notifyDataSetChanged();
                    if (eventdata.size() >= 0)
                    {
                        nodata.setText("");
                    }
                }
                else
                {
                    String message = object.getString("Message");
                    // The server message is shown only when nothing is listed, so a failed later
                    // page leaves the current list and text unchanged.
                    if (eventdata.size() == 0)
                    {
                        nodata.setText(message);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        });
        // Runs the request against the AsiaEventList endpoint, and the callback above handles the
        // response.
        serverConnector.execute(AppUtils.AsiaEventList);
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        inflater.inflate(R.menu.event_menu, menu);
        myMenu = menu;
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Links the SearchView to the HomeActivity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(((HomeActivity) context).getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // isSearching is set even when offline. isrefresh makes the response clear the
                // list again after resetRecyclerState has already emptied it. Returning false lets
                // SearchView perform its default submit action.
                isSearching = true;
                if (AppUtils.isConnectingToInternet(getActivity()))
                {
                    isrefresh = true;
                    searchString = query;
                    resetRecyclerState();
                    Events(count, searchString, cityFilter, countryFilter);
                }
                else
                {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                return false;
            }
        });

        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search), new MenuItemCompat.OnActionExpandListener()
        {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item)
            {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item)
            {
                // Collapsing clears the query and reloads page one with the filters only. When a
                // refresh or search is pending, isrefresh is true and that request handles the
                // load instead.
                isSearching = false;
                searchString = "";
                if (!isrefresh)
                {
                    if (AppUtils.isConnectingToInternet(getActivity()))
                    {
                        resetRecyclerState();
                        Events(count, searchString, cityFilter, countryFilter);
                    }
                    else
                    {
                        AppUtils.toast(getActivity(), "No internet connection");
                    }
                }
                return true;
            }
        });
    }

    // joins the given strings with commas
    public String getSelection(ArrayList<String> strings)
    {
        // Example: ["a","b","c"] gives "a,b,c", and an empty list gives "".
        String data = "";
        for (int i = 0; i < strings.size(); i++)
        {
            if (i == 0)
            {
                data = strings.get(i);
            }
            else
            {
                data = data + "," + strings.get(i);
            }
        }
        return data;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.filter)
        {
            Intent intent = new Intent(context, EventFilterActivity.class);
            intent.putExtra("cityFilter", cityFilter);
            intent.putStringArrayListExtra("countryFilter", countryFilter);
            // Request code 58 must match the check in onActivityResult. The current filters are
            // passed so the filter screen opens with them preselected.
            startActivityForResult(intent, 58);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null intent are checked, not resultCode, so any returned
        // intent replaces both filters. The search text is kept.
        if (requestCode == 58 && data != null)
        {
            cityFilter = data.getStringExtra("cityFilter");
            countryFilter = data.getStringArrayListExtra("countryFilter");
            if (AppUtils.isConnectingToInternet(getActivity()))
            {
                progressDialog.setMessage("Finding Higher Education Events Near You...");
                resetRecyclerState();
                Events(count, searchString, cityFilter, countryFilter);
            }
            else
            {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        }
    }

    private void registerEvent(Events modelEvent, final Button registerButton, int position)
    {
        // The progress dialog is shown only for registration and is dismissed first in the
        // response handler, before any parsing can throw.
        if (progressDialog != null)
        {
            progressDialog.setMessage("Registering for this event...");
            progressDialog.show();
        }
        String postParams = "";
        try
        {
            // The form fields are the stored user id plus the event and city ids of the chosen
            // event.
            postParams = "userid" + "=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&" + "event_id" + "=" + URLEncoder.encode(modelEvent.getEvent_id(), "UTF-8")
                    + "&" + "city_id" + "=" + URLEncoder.encode(modelEvent.getCityId(), "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(postParams);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete()
        {
            @Override
            public void OnResponse(String response)
            {
                try
                {
                    if (progressDialog != null)
                    {
                        progressDialog.dismiss();
                    }
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("Code") == 200)
                    {
                        String message = object.getString("Message");
                        AppUtils.toast(getActivity(), message);
                        if (registerButton != null)
                        {
                            registerButton.setText("Registered");
                            registerButton.setBackgroundResource(R.drawable.done_bg_round_rect);
                            modelEvent.setRegistered(true);
                            // Relies on position still indexing the same event when the response
                            // arrives. Both the model and the list entry are updated, and then the
                            // adapter gets the list.
                            eventdata.get(position).setRegistered(true);
                            adapter.updateList(eventdata);
                        }
                    }
                    else
                    {
                        // Failures show the server's message and leave the button unchanged.
                        String message = object.getString("Message");
                        AppUtils.toast(getActivity(), message);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
        serverConnector.execute(AppUtils.registerEvent);
    }

    @Override
    public void onDestroy()
    {
        if (registeredReceiver != null)
        {
            // Balances the registration made in onCreate, so broadcasts stop reaching this
            // fragment after it is destroyed.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(registeredReceiver);
        }
        super.onDestroy();
    }
}
