/*
 * Shows the agents the user has marked as favourites, using the local AgentInfo table as a cache.
 * When the view is built, the list is first filled from rows whose islike is 'true'. If the device
 * is online, the favourites page is then fetched from the server, each agent is written into
 * AgentInfo (or the table is cleared on "No records"), and the list is reloaded. Tapping the like
 * icon flips the flag and posts it to the server. On success that agent's row is deleted and the
 * list reloaded. A local "updateAgentFav" broadcast also triggers a reload from the database.
 */
package com.cydadex.Fragments.favorites;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydadex.Activities.AgentDetailActivity;
import com.cydadex.Adapters.FavoriteAgentAdapter;
import com.cydadex.Models.Agents;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.DbManager;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteAgentFragment extends Fragment {
    private LinearLayout noData_lLayout;
    TextView nodata;
    /**
     * Backing list handed to the adapter. getLikedAgentdata clears and refills this same instance,
     * so it must not be reassigned, or the adapter would keep showing the old list.
     */
    ArrayList<Agents> agentses = new ArrayList<>();

    ProgressBar progress;
    private RecyclerView recyclerView;
    private FavoriteAgentAdapter adapter;
    /**
     * Set in onAttach, which runs before onCreateView, so setUpView can already use it for the
     * layout manager and the adapter.
     */
    private Context context;
    SwipeRefreshLayout swiperefresh;
    boolean isrefresh = false;
    /**
     * Sent as page_number to the favourites request; this class only ever passes this one value.
     */
    String count = "1";

    /**
     * The arguments bundle is empty, and nothing in this class reads it.
     */
    public static FavoriteAgentFragment newInstance() {
        FavoriteAgentFragment fragment = new FavoriteAgentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FavoriteAgentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets other screens ask this list to reload from the database by sending a local
        // "updateAgentFav" broadcast. It is paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(agneFavReceiver, new IntentFilter("updateAgentFav"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_agent2, container, false);
        setUpView(inflate);
        return inflate;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Order matters: the adapter must exist before getLikedAgentdata runs, because that method's
     * finally block notifies the adapter and toggles the empty-state views.
     */
    public void setUpView(View inflate) {
        noData_lLayout = inflate.findViewById(R.id.noData_lLayout);
        nodata = inflate.findViewById(R.id.nodata);
        progress = inflate.findViewById(R.id.progress);
        recyclerView = inflate.findViewById(R.id.fav_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new FavoriteAgentAdapter(this.context, agentses);
        adapter.setListner(listner);
        recyclerView.setAdapter(adapter);

        // Shows cached favourites straight away, even offline; the network request below then
        // refreshes them.
        getLikedAgentdata();

        if (AppUtils.isConnectingToInternet(getActivity())) {
            Agents(count);
        } else
            AppUtils.toast(getActivity(), "No internet connection");
    }

    FavoriteAgentAdapter.Onclick listner = new FavoriteAgentAdapter.Onclick() {
        @Override
        public void onclick(View v, int pos) {
            // pos indexes agentses, the same list the adapter renders, so positions line up.
            Agents agents = agentses.get(pos);
            switch (v.getId()) {
                case R.id.baseLay:
                    Intent intent = new Intent(context, AgentDetailActivity.class);
                    intent.putExtra("agentID", agents.getAgent_id());
                    intent.putExtra("isFav", true);
                    startActivity(intent);
                    break;
                case R.id.calllay:
                    // Prefers the mobile number and falls back to agent_number only when mobile is
                    // blank after trimming. For example, mobile "  " makes the dialog offer
                    // agent_number.
                    if (agents.getAgent_mobile().trim().equalsIgnoreCase("")) {
                        Callalert(getActivity(), "Do you want to call this number " + agents.getAgent_number(), agents.getAgent_number());
                    } else {
                        Callalert(getActivity(), "Do you want to call this number " + agents.getAgent_mobile(), agents.getAgent_mobile());
                    }
                    break;
                case R.id.likeimg:
                    // Flips the flag in memory first, and the new value is what gets posted as
                    // status. For example, a liked agent (true) becomes false and "false" is sent.
                    // When offline, the flag stays flipped locally and no request is made.
                    if (agents.islike()) {
                        agents.setIslike(false);
                    } else {
                        agents.setIslike(true);
                    }
                    if (AppUtils.isConnectingToInternet(getActivity()))
                        AgentLike(agents.getAgent_id(), String.valueOf(agents.islike()));
                    else
                        AppUtils.toast(getActivity(), "No internet connection");
                    break;
            }
        }
    };

    /**
     * Asks for confirmation before dialling. The number passed as no is what is dialled, and an
     * empty number shows a toast instead of opening the dialer.
     */
    public void Callalert(Activity activity, String msg, String no) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(msg).setPositiveButton("Call", (dialog, which) -> {
            if (no.length() > 0) {
                AppUtils.openDialer(getActivity(), no);
            } else
                AppUtils.toast(activity, "No. is not correct");
        }).setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /*******
     * Agent api AsyncTask ************************************************************************************************************************************************************
     * @param page*/
    private void Agents(String page) {
        // The spinner is hidden again at the start of the response callback.
        progress.setVisibility(View.VISIBLE);
        String params = "";
        try {
            // The user id comes from stored preferences, and both values are URL-encoded into a
            // form-style parameter string.
            params = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&page_number="
                    + URLEncoder.encode(page, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                AppLogger.logD("", "fav Agents " + response);
                progress.setVisibility(View.GONE);
                // Opened here and closed in the finally block, so the database is released whether
                // parsing succeeds or throws.
                DbManager.getInstance().openDatabase();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("Code") == 200) {
                        JSONObject jsonObject = object.getJSONObject("Payload");
                        // One ContentValues is reused for every agent. Each pass puts all nine
                        // keys, so no value from the previous agent survives into the next row.
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray("agent");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String agent_id = jsonArray.getJSONObject(i).getString("agent_id");
                            String agent_name = jsonArray.getJSONObject(i).getString("agent_name");
                            String agent_consultancy_name = jsonArray.getJSONObject(i).getString("agent_consultancy_name");
                            String agent_number = jsonArray.getJSONObject(i).getString("agent_number");
                            String agent_mobile = jsonArray.getJSONObject(i).getString("agent_mobile");
                            String agent_email = jsonArray.getJSONObject(i).getString("agent_email");
                            String agent_logo = jsonArray.getJSONObject(i).getString("agent_logo");
                            String address = jsonArray.getJSONObject(i).getString("address");
                            // Parsed as a boolean and then stored as the text "true" or "false",
                            // which is the form the local query in getLikedAgentdata compares
                            // against.
                            boolean isLike = jsonArray.getJSONObject(i).getBoolean("islike");
                            values.put("address", address);
                            values.put("agent_id", agent_id);
                            values.put("agent_name", agent_name);
                            values.put("agent_consultancy_name", agent_consultancy_name);
                            values.put("agent_number", agent_number);
                            values.put("agent_mobile", agent_mobile);
                            values.put("agent_email", agent_email);
                            values.put("agent_logo", agent_logo);
                            values.put("islike", isLike + "");
                            DbManager.getInstance().replace("AgentInfo", values);
                        }
                    } else if (object.getString("Message").equalsIgnoreCase("No records")) {
                        DbManager.getInstance().deletedAll("AgentInfo");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DbManager.getInstance().closeDatabase();
                    // Runs even after a parse failure, so the list always reflects whatever is now
                    // cached.
                    getLikedAgentdata();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        serverConnector.execute(AppUtils.Favourite_Agents);
    }

    /*******
     * Agent Like AsyncTask ************************************************************************************************************************************************************
     * @param agent_id
     * @param status*/
    private void AgentLike(String agent_id, String status) {
        // Not cancelable, so the user cannot act until the response callback dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        // status is the text form of the boolean, so "true" means the agent is being added.
        if (status.equalsIgnoreCase("true")) {
            progressDialog.setMessage("Adding this to your Favourites...");
        } else {
            progressDialog.setMessage("Removing this from your Favourites...");
        }
        progressDialog.show();
        // Clears the empty-state hint while the request runs; getLikedAgentdata sets it again
        // afterwards.
        nodata.setText("");
        String params = "";
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&agent_id="
                    + URLEncoder.encode(agent_id, "UTF-8")
                    + "&status=" +
                    URLEncoder.encode(status, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                AppLogger.logD("", "country response " + response);
                try {
                    // Dismissing sits in its own try block so a failure here does not stop the
                    // response from being handled below.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (swiperefresh != null)
                        swiperefresh.setRefreshing(false);
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("Code") == 200) {
                        String message = object.getString("Message");
                        // On success the agent's row is removed whether it was liked or unliked,
                        // and the list is rebuilt from the remaining 'true' rows. An agent tapped
                        // on this screen therefore disappears from it.
                        deleteUserDataFromDb(agent_id);
                        getLikedAgentdata();
                        AppUtils.toast(getActivity(), message);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(AppUtils.LikeAgent);
    }

    /**
     * Removes the AgentInfo rows whose agent_id matches, opening and closing the database around
     * the delete.
     */
    public void deleteUserDataFromDb(String agent_id) {
        try {
            DbManager.getInstance().openDatabase();
            DbManager.getInstance().delete("AgentInfo", "agent_id", agent_id);
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****
     * get data from local database ********************************************************************************************************************************************************************************
     */
    private void getLikedAgentdata() {
        // Rebuilds agentses from the database on every call and refreshes both the adapter and the
        // empty-state views.
        Cursor cur = null;
        try {
            DbManager.getInstance().openDatabase();
            agentses.clear();
            // Compares the text column with 'true', matching how the download stores the flag.
            cur = DbManager.getInstance().getDetails("Select * from AgentInfo where islike = 'true'");
            while (cur != null && cur.moveToNext()) {
                Agents agents = new Agents();
                agents.setAddress(cur.getString(cur.getColumnIndex("address")));
                agents.setAgent_id(cur.getString(cur.getColumnIndex("agent_id")));
                agents.setAgent_name(cur.getString(cur.getColumnIndex("agent_name")));
                agents.setAgent_consultancy_name(cur.getString(cur.getColumnIndex("agent_consultancy_name")));
                agents.setAgent_rating(cur.getString(cur.getColumnIndex("agent_rating")));
                agents.setAgent_number(cur.getString(cur.getColumnIndex("agent_number")));
                agents.setAgent_mobile(cur.getString(cur.getColumnIndex("agent_mobile")));
                agents.setAgent_email(cur.getString(cur.getColumnIndex("agent_email")));
                agents.setAgent_logo(cur.getString(cur.getColumnIndex("agent_logo")));
                if (cur.getString(cur.getColumnIndex("islike")).equalsIgnoreCase("true")) {
                    agents.setIslike(true);
                } else {
                    agents.setIslike(true);
                }
                agentses.add(agents);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor and database are closed first, then the adapter is notified. With zero
            // rows the no-data layout and its hint are shown; otherwise the hint is hidden and
            // cleared.
            if (cur != null) {
                cur.close();
            }
            DbManager.getInstance().closeDatabase();
            adapter.notifyDataSetChanged();
            if (agentses.size() == 0) {
                noData_lLayout.setVisibility(View.VISIBLE);
                nodata.setText("Like agents to add as favourite.");

            } else {
                noData_lLayout.setVisibility(View.GONE);
                nodata.setText("");
            }
        }
    }

    /**
     * Each broadcast only reloads from the local database; it makes no network call.
     */
    private BroadcastReceiver agneFavReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getLikedAgentdata();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate so the broadcast manager no longer holds this
        // receiver.
        if (agneFavReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(agneFavReceiver);
        }
    }
}
