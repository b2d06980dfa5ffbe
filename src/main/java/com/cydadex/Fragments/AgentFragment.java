/*
 * Shows a paged list of agents from the server, with pull-to-refresh, keyword search, a filter
 * screen, like/unlike, calling and messaging. Every list load goes through Agents(), which posts
 * the page number, rating, service, keyword and location filters and appends the parsed agents to
 * agentses, the list the adapter draws. Refresh, search submit, search collapse, a filter result
 * and the "likeUpdate" broadcast each call resetRecyclerState() before loading, when online, so
 * the list empties and the scroll listener is replaced. The scroll listener then asks for further
 * pages. Item taps all reach one adapter callback that switches on the tapped view's id.
 */
package com.cydadex.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydadex.Activities.AgentDetailActivity;
import com.cydadex.Activities.AgentFilterActivity;
import com.cydadex.Adapters.AgentAdapter;
import com.cydadex.HomeActivity;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
import com.cydadex.Models.Agents;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.DbManager;
import com.cydadex.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Find Agent view to show list of agent accoding to user location.
 */

public class AgentFragment extends Fragment {
    private RecyclerView recyclerView;
    private AgentAdapter adapter;
    private TextView nodata;
    /**
     * Set by pull-to-refresh and the like broadcast. While true, Agents() leaves the "no data"
     * text alone, the search-collapse handler skips its own reload, and the next response with
     * Code 200 clears the list before adding rows and resets the flag.
     */
    boolean isrefresh = false;
    /**
     * Kept from onCreateOptionsMenu so pull-to-refresh can collapse the first menu item's action
     * view.
     */
    private Menu myMenu;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swiperefresh;
    /**
     * Stored in onAttach and used for the adapter, layout manager, action bar, system services and
     * intents, so those steps need the fragment to be attached first.
     */
    private Context context;
    private RelativeLayout baseLay;
    LinearLayoutManager mLayoutManager;
    boolean isSearching = false;
    boolean isFromFilter = false;

    /**
     * Passed to the adapter when it is created; the code changes it in place and then calls
     * notifyDataSetChanged so the adapter shows the change.
     */
    private ArrayList<Agents> agentses = new ArrayList<>();
    /**
     * Page number for every first-page load; it is never reassigned here, so later pages come only
     * from the scroll listener's page argument.
     */
    private String count = "1";

    /**
     * The filters start empty and are replaced in onActivityResult from the filter screen;
     * locationFilter is first seeded in setUpView, and serviceFilter is sent as one comma-joined
     * string built by getSelection.
     */
    private String ratingFilter = "";
    private String locationFilter = "";
    private ArrayList<String> serviceFilter = new ArrayList<>();

    public AgentFragment() {
    }

    /**
     * Keyword sent with every request; set on search submit and cleared by pull-to-refresh and by
     * collapsing the search view.
     */
    private String searchString = "";

    public static AgentFragment newInstance() {
        AgentFragment fragment = new AgentFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent, container, false);
        // Runs before setUpView and relies on the context stored in onAttach to reach the host
        // activity's action bar.
        restoreActionbar();

        // it will receive the like and unlike event.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(likeReceiver, new IntentFilter("likeUpdate"));

        setUpView(view);
        return view;
    }

    /**
     * Builds the progress dialog, refresh handler, list and adapter, then, only when online, picks
     * a location and requests the first page.
     */
    public void setUpView(View view) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Finding International Higher Education Experts Near You...");
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        baseLay = (RelativeLayout) view.findViewById(R.id.baseLay);

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the keyword and setting isrefresh before collapsing the search item
                // matters: the collapse callback sees isrefresh already true and skips its own
                // reload, so only one request goes out.
                searchString = "";
                isrefresh = true;
                // The swipe spinner is hidden at once; the progress dialog shown by Agents()
                // indicates loading instead.
                swiperefresh.setRefreshing(false);
                if (myMenu != null && myMenu.getItem(0) != null) {
                    myMenu.getItem(0).collapseActionView();
                }
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    progressDialog.setMessage("Finding International Higher Education Experts Near You...");
                    // Resetting all exiting data
                    resetRecyclerState();
                    // Reloads the first page with the current filters and the now-empty keyword.
                    Agents(count, ratingFilter, locationFilter, getSelection(serviceFilter), searchString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        });
        nodata = (TextView) view.findViewById(R.id.nodata);
        // The same layout manager is handed to each scroll listener created by setListener.
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) view.findViewById(R.id.agent_recycler_view);
        recyclerView.setLayoutManager(mLayoutManager);
        // agentses is a field that outlives the view, so it is emptied before a new adapter is
        // built for a recreated view.
        agentses.clear();
        adapter = new AgentAdapter(context, agentses);
        adapter.setListner(listner);
        recyclerView.setAdapter(adapter);

        // Use Home activity's current locality, else the registered city.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            // The cast requires the host to be HomeActivity. A locality of null or only spaces,
            // e.g. "  " which trims to "", falls back to the registered city.
            String loc = ((HomeActivity) getActivity()).CURRENT_ADDRESS_LOCALITY;
            if (loc != null && !(loc.trim().equalsIgnoreCase("")))
                locationFilter = loc;
            else
                locationFilter = AppPreferences.getRegCity(getActivity());
            //Setting page listener
            setListener(mLayoutManager);
            // The first load sends empty rating, service and keyword values regardless of what the
            // filter fields hold, and only the chosen location.
            Agents(count, "", locationFilter, "", "");
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    // For showing load more when user scroll down.
    EndlessRecyclerViewScrollListener listener;

    /**
     * A new listener instance is created on each call, so any paging state it keeps starts over;
     * resetRecyclerState relies on this when it reloads from page 1.
     */
    private EndlessRecyclerViewScrollListener setListener(final LinearLayoutManager mLayoutManager) {
        // If any listener existing then removing it.
        if (listener != null)
            recyclerView.removeOnScrollListener(listener);
        listener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    progressDialog.setMessage("Finding more experts near you...");
                    // Uses the page number supplied by the listener together with whatever filters
                    // and keyword are current at scroll time.
                    Agents(String.valueOf(page), ratingFilter, locationFilter, getSelection(serviceFilter), searchString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        };
        recyclerView.addOnScrollListener(listener);
        return listener;
    }

    /*
    Resetting recyeler view to default state.
     */
    private void resetRecyclerState() {
        if (agentses != null)
            agentses.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        // Swapping in a new scroll listener makes paging restart after the list was emptied.
        setListener(mLayoutManager);
    }

    // This method is used for getting selection of selected key while going for api call.
    public String getSelection(final ArrayList<String> keys) {
        // Joins the keys with commas, e.g. ["3","7"] gives "3,7", one key gives that key, and an
        // empty list gives "".
        String gloabalSelection = "";
        for (int i = 0; i < keys.size(); i++) {
            if (i == 0)
                gloabalSelection = keys.get(i);
            else
                gloabalSelection = gloabalSelection + "," + keys.get(i);
        }
        return gloabalSelection;
    }

    /**
     * Asks for confirmation before dialing; the number is passed separately from the text shown in
     * the dialog.
     */
    public void Callalert(final Activity activity, String message, final String mobile) {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity);
        builder.setMessage(message)
                .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // An empty number gets a toast instead of opening the dialer.
                        if (mobile.length() > 0) {
                            AppUtils.openDialer(getActivity(), mobile);
                        } else {
                            AppUtils.toast(activity, "No. is not correct");
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved for the rest of the class; onCreateView runs after onAttach, so it is set by the
        // time views are built.
        this.context = context;
    }

    private void restoreActionbar() {
        // The casts require an AppCompatActivity host that is also HomeActivity, whose drawer
        // toggle is re-enabled here.
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("Search Agents");
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
        // Without this the fragment's onCreateOptionsMenu, which sets up search and filter, would
        // not be called.
        setHasOptionsMenu(true);
    }

    /*
        Call At Agents listing api. For Filter, Search and Pagination we are send value in this api hit.
     */
    private void Agents(String count, String filter_rating, String filter_location_id, String filter_serive_id, String keyword) {
        // Errors from showing the dialog are printed and the request still proceeds.
        try {

            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A refresh keeps the current "no data" text until the response arrives.
        if (!isrefresh)
            nodata.setText("");
        // If building the body throws, e.g. a preference value that URLEncoder cannot encode, data
        // stays "" and the request is still sent with that empty body.
        String data = "";
        try {
            // The body is form-encoded; with page "2", services "3,7" and an empty keyword it
            // contains page_number=2, filter_serive_id=3%2C7 and keyword= along with the other
            // pairs, the agent id sent under the key held in AppUtils.Key.KEY_AGENT_ID.
            data = "page_number=" + URLEncoder.encode(count, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                    + "&user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8")
                    + "&filter_rating=" + URLEncoder.encode(filter_rating, "UTF-8")
                    + "&filter_serive_id=" + URLEncoder.encode(filter_serive_id, "UTF-8")
                    + "&keyword=" + URLEncoder.encode(keyword, "UTF-8")
                    + "&filter_location_id=" + URLEncoder.encode(filter_location_id, "UTF-8");
            AppLogger.logD("AgentFragment", "ARV--> page_number : " + count);
            AppLogger.logD("AgentFragment", "ARV--> user_id : " + AppPreferences.getID(getActivity()));
            AppLogger.logD("AgentFragment", "ARV--> filter_rating : " + filter_rating);
            AppLogger.logD("AgentFragment", "ARV--> filter_serive_id : " + filter_serive_id);
            AppLogger.logD("AgentFragment", "ARV--> keyword : " + keyword);
            AppLogger.logD("AgentFragment", "ARV--> filter_location_id : " + filter_location_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The connector takes the form body now and the endpoint URL in execute; the result comes
        // back through OnResponse.
        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                try {

                    L.e(result);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (swiperefresh != null) {
                        swiperefresh.setRefreshing(false);
                    }
                    AppLogger.logD("", "Agent search response " + result);
                    // Any missing required field throws into the catch below. If, say, the third
                    // agent has no "address", the first two are already added, but
                    // notifyDataSetChanged and the message-count update are skipped for that
                    // response.
                    JSONObject jsonObjectMain = new JSONObject(result);
                    int code = jsonObjectMain.getInt("Code");
                    if (code == 200) {
                        JSONObject Payload = jsonObjectMain.getJSONObject("Payload");
                        //Checking if it is refreshing.
                        if (isrefresh) {
                            isrefresh = false;
                            //Clearing all list.
                            agentses.clear();
                        }
                        JSONArray agent = Payload.getJSONArray("agent");
                        for (int i = 0; i < agent.length(); i++) {
                            String agent_id = agent.getJSONObject(i).getString("agent_id");
                            String agent_name = agent.getJSONObject(i).getString("agent_name");
                            String agent_consultancy_name = agent.getJSONObject(i).getString("agent_consultancy_name");
                            // Rating falls back to "0" when absent; every other field is required.
                            String agent_rating = "0";
                            if (agent.getJSONObject(i).has("agent_rating"))
                                agent_rating = agent.getJSONObject(i).getString("agent_rating");
                            String agent_number = agent.getJSONObject(i).getString("agent_number");
                            String agent_mobile = agent.getJSONObject(i).getString("agent_mobile");
                            String agent_email = agent.getJSONObject(i).getString("agent_email");
                            String agent_logo = agent.getJSONObject(i).getString("agent_logo");
                            String address = agent.getJSONObject(i).getString("address");

                            Agents agentModel = new Agents();
                            agentModel.setAgent_id(agent_id);
                            agentModel.setAgent_name(agent_name);
                            agentModel.setAgent_consultancy_name(agent_consultancy_name);
                            agentModel.setAgent_rating(agent_rating);
                            agentModel.setAgent_number(agent_number);
                            agentModel.setAgent_mobile(agent_mobile);
                            agentModel.setAgent_email(agent_email);
                            agentModel.setAgent_logo(agent_logo);
                            agentModel.setAddress(address);
                            // getBoolean accepts a JSON boolean or the strings "true"/"false".
                            agentModel.setIslike(agent.getJSONObject(i).getBoolean("islike"));

                            agentses.add(agentModel);
                        }
                        adapter.notifyDataSetChanged();
                        if (agentses.size() >= 0) {
                            nodata.setText("");
                        }
                    } else {
                        // The server message is shown only when nothing is listed, so a failed
                        // later page keeps the rows already loaded.
                        String msg = jsonObjectMain.getString("Message");
                        if (agentses.size() == 0)
                            nodata.setText(msg);
                    }

                    // Read after either branch and stored; the mail action checks this count
                    // before opening the compose dialog. If the key is missing, the exception
                    // leaves the stored count unchanged.
                    int remainingCount = jsonObjectMain.getInt("remaining_message_count");
                    AppPreferences.setRemainingMessageCount(getContext(), remainingCount);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        connector.execute(AppUtils.AgentList);
    }

    /**
     * Called after the tap handler has already flipped the agent's islike, so status is the new
     * value, "true" or "false", and agents carries it.
     */
    private void AgentLike(String agent_id, String status, final Agents agents) {

        // The dialog text is chosen from the new status: "true" means adding to favourites.
        if (progressDialog != null) {
            if (status.equalsIgnoreCase("true"))
                progressDialog.setMessage("Adding this to your Favourites...");
            else
                progressDialog.setMessage("Removing this from your Favourites...");
            progressDialog.show();
        }
        nodata.setText("");
        String data = "";
        try {
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&agent_id=" + URLEncoder.encode(agent_id, "UTF-8")
                    + "&status=" + URLEncoder.encode(status, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                // Dismissing is in its own try so a failure there does not stop the response from
                // being parsed.
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {

                    if (swiperefresh != null) {
                        swiperefresh.setRefreshing(false);
                    }
                    AppLogger.logD("", "AgentLike response " + result);
                    JSONObject jsonObjectMain = new JSONObject(result);
                    int code = jsonObjectMain.getInt("Code");
                    if (code == 200) {
                        // On Code 200 the agent, with its new islike, is written to the local
                        // AgentInfo table before the message is shown and the list is redrawn.
                        // Other codes leave the in-memory flip in place without redrawing.
                        insertlikeInDb(agents);
                        String msg = jsonObjectMain.getString("Message");
                        AppUtils.toast(getActivity(), msg);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        connector.execute(AppUtils.LikeAgent);
    }

    /**
     * position indexes agentses directly, so it must match the adapter's rows; an out-of-range
     * position is caught and printed.
     */
    private AgentAdapter.Onclick listner = new AgentAdapter.Onclick() {
        @Override
        public void onclick(View v, int position) {
            try {
                final Agents agent = agentses.get(position);

                switch (v.getId()) {
                    case R.id.mail_lay:
                        // Composing is allowed only while the stored remaining-message count,
                        // taken from the last list response, is above zero.
                        if (AppPreferences.getRemainingMessageCount(getContext()) > 0) {
                            showMsgDialog(agent.getAgent_id());
                        } else {
                            AppUtils.showMessageLimitEndDialog(getContext(), getContext().getString(R.string.message_limit_reach_text));
                        }
                        break;
                    case R.id.calllay:
                        // The mobile number is preferred; the other number is offered only when
                        // mobile is blank after trimming.
                        if (agent.getAgent_mobile().trim().equalsIgnoreCase("")) {
                            Callalert(getActivity(), "Do you want to call this number " + agent.getAgent_number(), agent.getAgent_number());
                        } else {
                            Callalert(getActivity(), "Do you want to call this number " + agent.getAgent_mobile(), agent.getAgent_mobile());
                        }
                        break;
                    case R.id.likeimg:
                        // The flag is flipped locally first and stays flipped even when offline,
                        // so the next tap sends the opposite status.
                        if (agent.islike()) {
                            agent.setIslike(false);
                        } else {
                            agent.setIslike(true);
                        }
                        if (AppUtils.isConnectingToInternet(getActivity())) {
                            AgentLike(agent.getAgent_id(), String.valueOf(agent.islike()), agent);
                        } else {
                            AppUtils.toast(getActivity(), "No internet connection");
                        }
                        break;
                    case R.id.detail_layout:
                        Intent i = new Intent(context, AgentDetailActivity.class);
                        i.putExtra("agentID", agent.getAgent_id());
                        // Always false from this list screen; the rating is forwarded for the
                        // detail screen.
                        i.putExtra("isFav", false);
                        i.putExtra("rating", agent.getAgent_rating());
                        startActivity(i);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.agent_menu, menu);

        // Stored for the refresh handler, which collapses the first item of this menu.
        myMenu = menu;
        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        // The search item's action view must be the androidx SearchView or this cast fails.
        SearchView searchView =
                (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(((HomeActivity) context).getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Clears the list before storing the query, then loads page 1 with the query plus
                // the current filters. Returning false lets the SearchView also run its default
                // submit handling.
                isSearching = true;
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    resetRecyclerState();
                    searchString = query;
                    Agents(count, ratingFilter, locationFilter, getSelection(serviceFilter), searchString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        });

        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search),
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Collapsing drops the keyword and reloads unless a refresh is already
                        // under way, which reloads on its own.
                        searchString = "";
                        isSearching = false;
                        if (!isrefresh) {
                            if (AppUtils.isConnectingToInternet(getActivity())) {
                                resetRecyclerState();
                                Agents(count, ratingFilter, locationFilter, getSelection(serviceFilter), searchString);
                            } else {
                                AppUtils.toast(getActivity(), "No internet connection");
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        // Returning true lets the search view expand.
                        return true;
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sends the current filters so the filter screen can show them; request code 51 is matched
        // in onActivityResult.
        if (item.getItemId() == R.id.filter) {
            Intent i = new Intent(context, AgentFilterActivity.class);
            i.putExtra("locationFilter", locationFilter);
            i.putStringArrayListExtra("serviceFilter", serviceFilter);
            i.putExtra("ratingFilter", ratingFilter);
            startActivityForResult(i, 51);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any result carrying an intent replaces all three filters.
        if (requestCode == 51 && data != null) {

            isFromFilter = true;
            locationFilter = data.getStringExtra("locationFilter");
            serviceFilter = data.getStringArrayListExtra("serviceFilter");
            ratingFilter = data.getStringExtra("ratingFilter");

            // With no rating and no services chosen, isFromFilter is turned back off even though a
            // location may be set.
            if (ratingFilter.equalsIgnoreCase("") && serviceFilter.size() == 0)
                isFromFilter = false;

            // A rating of "0.0" is treated as no rating and sent as "".
            if (ratingFilter.equalsIgnoreCase("0.0"))
                ratingFilter = "";
            AppLogger.logD("AgentFragment", "Arv--> ratingFilter :" + ratingFilter);
            if (AppUtils.isConnectingToInternet(getActivity())) {
                progressDialog.setMessage("Finding International Higher Education Experts Near You...");
                // Resetting all exiting data
                resetRecyclerState();
                // The current search keyword is kept, so the filter result applies on top of an
                // active search.
                Agents(count, ratingFilter, locationFilter, getSelection(serviceFilter), searchString);
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }

        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each created view registers the receiver
        // once and removes it here.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(likeReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // it will insert like in Database
    public void insertlikeInDb(Agents agents) {
        // Opens the shared database, upserts one AgentInfo row keyed by the agent's fields, and
        // always closes it in finally, even when the write fails.
        try {
            DbManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("agent_id", agents.getAgent_id());
            values.put("address", agents.getAddress());
            values.put("agent_name", agents.getAgent_name());
            values.put("agent_consultancy_name", agents.getAgent_consultancy_name());
            values.put("agent_rating", agents.getAgent_rating());
            values.put("agent_number", agents.getAgent_number());
            values.put("agent_mobile", agents.getAgent_mobile());
            values.put("agent_email", agents.getAgent_email());
            values.put("agent_logo", agents.getAgent_logo());
            // islike is stored as the text "true" or "false".
            values.put("islike", agents.islike() + "");

            DbManager.getInstance().replace("AgentInfo", values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    private BroadcastReceiver likeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "likeUpdate" broadcast reloads the list from page 1; isrefresh makes the
            // response clear the list again and skip the collapse reload.
            agentses.clear();
            isrefresh = true;
            if (AppUtils.isConnectingToInternet(context)) {
                // Resetting all exiting data
                resetRecyclerState();
                Agents(count, ratingFilter, locationFilter, getSelection(serviceFilter), searchString);
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        }
    };

    /*
        Dialog to show compose message ui
     */
    public void showMsgDialog(final String agentID) {
        // Builds a title-less dialog from msg_layout; the agent id is captured for the send
        // button.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.msg_layout);

        final Button sendBtn = (Button) dialog.findViewById(R.id.sendBtn);
        final EditText msgEdt = (EditText) dialog.findViewById(R.id.msgEdt);

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty text keeps the dialog open with a prompt; otherwise the dialog closes
                // after the send attempt, even when offline.
                if (msgEdt.getText().toString().length() > 0) {
                    if (AppUtils.isConnectingToInternet(getActivity())) {
                        SendMsg(agentID, msgEdt.getText().toString());
                    } else {
                        AppUtils.toast(getActivity(), "No internet connection");
                    }
                    dialog.dismiss();
                } else {
                    AppUtils.showToastShort(getContext(), "Please enter your message.");
                }
            }
        });

        Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /*
        Calling send Message Api
     */
    private void SendMsg(String agentID, String message) {
        // Posts the message for one agent; the remaining-message count is not refreshed by this
        // call.
        if (progressDialog != null) {
            progressDialog.setMessage("Sending your message...");
            progressDialog.show();
        }
        String data = "";
        try {
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&agent_id=" + URLEncoder.encode(agentID, "UTF-8") +
                    "&message=" + URLEncoder.encode(message, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    AppLogger.logD("", "SendMsg response " + result);
                    JSONObject jsonObjectMain = new JSONObject(result);
                    int code = jsonObjectMain.getInt("Code");
                    // Throws when the response has no payload.
                    jsonObjectMain.getJSONObject("Payload");
                    // Code 200 shows the server message in a dialog; any other code shows it as a
                    // toast.
                    if (code == 200) {
                        String msg = jsonObjectMain.getString("Message");
                        AppUtils.openUtilityDialog(getActivity(), msg);
                    } else {
                        String msg = jsonObjectMain.getString("Message");
                        AppUtils.toast(getActivity(), msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        connector.execute(AppUtils.AgentMsg);
    }
}
