/*
 * Shows the user's agent list in a RecyclerView and lets the user like, call, open, message or add
 * agents by referral code, with each action sent to the server. setUpView builds the views and
 * makes the first Agents request, using the host's current locality or, failing that, the
 * registered city. Later reloads come from filter results in onActivityResult, from a local
 * "likeUpdate" broadcast, or from a successful referral. Each request shows the shared
 * progressDialog, builds a URL-encoded parameter string for ServerConnector, and reads a JSON
 * reply whose Code of 200 means success. The agentses list is filled by the list reply and read by
 * the click listener by adapter position.
 */
package com.cydadex.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.AgentDetailActivity;
import com.cydadex.Adapters.AgentAdapter;
import com.cydadex.HomeActivity;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
import com.cydadex.Listners.HomeActionListener;
import com.cydadex.Models.Agents;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.DbManager;
import com.cydadex.log.L;
import com.transitionseverywhere.TransitionManager;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that expects to be hosted by HomeActivity: restoreActionbar and setUpView cast the host
 * to HomeActivity and AppCompatActivity, so any other host fails with a ClassCastException.
 */
public class MyAgentFragment extends Fragment {

    /**
     * Static, so it is shared by every instance: the title passed to the most recent newInstance
     * call is the one restoreActionbar puts in the action bar.
     */
    private static String frgtitle = "";
    /**
     * Set by likeReceiver before a reload. While true, Agents leaves the nodata text alone and a
     * 200 reply clears agentses before refilling it; the reply then resets it to false.
     */
    boolean isrefresh = false;
    boolean isSearching = false;
    boolean isFromFilter = false;
    //RecyclerView
    EndlessRecyclerViewScrollListener listener;
    LinearLayoutManager mLayoutManager;
    ViewGroup transitions_container;
    ViewGroup transitions_container_dialog;
    TextView addMoreText;
    CardView addNewReferral;
    private RecyclerView recyclerView;
    private AgentAdapter adapter;
    private ArrayList<Agents> agentses = new ArrayList<>();
    /**
     * Page number sent as page_number; every reload in this fragment passes this value.
     */
    private String count = "1";
    /**
     * An empty string means no rating filter; onActivityResult also turns "0.0" into an empty
     * string.
     */
    private String ratingFilter = "";
    private String locationFilter = "";
    /**
     * Service ids from the filter screen, joined by getSelection into one comma-separated
     * filter_serive_id value.
     */
    private ArrayList<String> serviceFilter = new ArrayList<>();
    /**
     * One dialog shared by every request. Agents never sets its own message, so it shows whichever
     * text was set last, for example the favourites text after a like.
     */
    private ProgressDialog progressDialog;
    private TextView nodata;
    /**
     * Saved in onAttach(Context), which runs before onCreateView, so the layout manager, adapter
     * and action bar code can use it.
     */
    private Context context;
    /**
     * Sent as the keyword parameter on filter and broadcast reloads.
     */
    private String searchString = "";
    private HomeActionListener homeActionListener;
    private Menu myMenu;

    public MyAgentFragment() {
    }

    /**
     * Keeps the host as a HomeActionListener only when it implements that interface; otherwise the
     * field stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof HomeActionListener) {
            homeActionListener = (HomeActionListener) activity;
        }
    }

    /**
     * The title goes into the static frgtitle field rather than the fragment's arguments, so it is
     * not kept in the saved fragment state.
     */
    public static MyAgentFragment newInstance(String fragmenttitle) {
        MyAgentFragment fragment = new MyAgentFragment();
        frgtitle = fragmenttitle;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets up the action bar before inflating the content. It registers likeReceiver for
     * "likeUpdate" broadcasts; onDestroyView unregisters it, so each registration is paired with
     * one view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_agent, container, false);
        restoreActionbar();
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(likeReceiver, new IntentFilter("likeUpdate"));
        setUpView(view);
        return view;
    }

    public void setUpView(View view) {
        // Builds the single progress dialog that every request in this fragment reuses; tapping
        // outside it does not close it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Getting Agents, Please wait...");
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        transitions_container = (RelativeLayout) view.findViewById(R.id.transitions_container);
        nodata = (TextView) view.findViewById(R.id.nodata);
        mLayoutManager = new LinearLayoutManager(context);
        addNewReferral = (CardView) view.findViewById(R.id.addNewReferral);
        addMoreText = (TextView) view.findViewById(R.id.addMoreText);

        // The add-referral card opens the referral code dialog; the list reply decides whether the
        // card is visible and what its label reads.
        addNewReferral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addReferralDialog();
            }
        });

        recyclerView = (RecyclerView) view
                .findViewById(R.id.agent_recycler_view);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts with the same list object as agentses; later replies pass a new list
        // to it through updateList.
        adapter = new AgentAdapter(context, agentses);
        adapter.setListner(listner);
        recyclerView.setAdapter(adapter);
        // Loads only when a connection is present, otherwise it just shows a toast. The locality
        // comes from HomeActivity and falls back to the registered city when it is null or blank;
        // for example, a locality of "  " trims to "" and the city is used.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            String currentLocality = ((HomeActivity) getActivity()).CURRENT_ADDRESS_LOCALITY;
            locationFilter = currentLocality;
            if (currentLocality == null || currentLocality.trim().equalsIgnoreCase(""))
                locationFilter = AppPreferences.getRegCity(getActivity());
            setListener(mLayoutManager);
            // First load: page count, no rating, service or keyword filter, and only the location
            // filter.
            Agents(count, "", locationFilter, "", "");
        } else
            AppUtils.toast(getActivity(), "No internet connection");
    }

    /**
     * Detaches any earlier listener first so only one is attached. The onLoadMore body is empty,
     * so reaching the end of the list starts no request.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager linearLayoutManager) {
        if (listener != null)
            recyclerView.removeOnScrollListener(listener);
        listener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
            }
        };
        // Adds the scroll listener to RecyclerView
        recyclerView.addOnScrollListener(listener);
        return listener;
    }

    /**
     * Empties the list, refreshes the adapter so old rows disappear at once, and attaches a fresh
     * scroll listener before a filtered reload.
     */
    private void resetRecyclerState() {
        if (agentses != null)
            agentses.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        setListener(mLayoutManager);
    }

    /**
     * Joins the entries with commas and no trailing separator. For example, ["3","7"] gives "3,7",
     * ["3"] gives "3" and an empty list gives "".
     */
    public String getSelection(ArrayList<String> sel) {
        String selection = "";
        for (int i = 0; i < sel.size(); i++) {
            if (i == 0) {
                selection = sel.get(i);
            } else
                selection = selection + "," + sel.get(i);
        }
        return selection;
    }

    /**
     * Handles adapter clicks by the id of the clicked view. Any exception, such as a position
     * outside agentses, is printed and the click is ignored.
     */
    private AgentAdapter.Onclick listner = new AgentAdapter.Onclick() {

        @Override
        public void onclick(View v, int position) {
            try {
                final Agents bean = agentses.get(position);

                switch (v.getId()) {
                    // The like flag is flipped on the bean first, and the new value is sent as
                    // "true" or "false". When offline, the flipped flag stays only on the local
                    // bean.
                    case R.id.likeimg:
                        if (bean.islike()) {
                            bean.setIslike(false);
                        } else {
                            bean.setIslike(true);
                        }
                        if (AppUtils.isConnectingToInternet(getActivity()))
                            AgentLike(bean.getAgent_id(), String.valueOf(bean.islike()), bean);
                        else
                            AppUtils.toast(getActivity(), "No internet connection");
                        break;
                    // Prefers the mobile number and falls back to agent_number when the mobile is
                    // blank after trimming.
                    case R.id.calllay:
                        if (bean.getAgent_mobile().trim().equalsIgnoreCase(""))
                            Callalert(getActivity(), "Do you want to call this number " + bean.getAgent_number(), bean.getAgent_number());
                        else
                            Callalert(getActivity(), "Do you want to call this number " + bean.getAgent_mobile(), bean.getAgent_mobile());
                        break;
                    case R.id.detail_layout:
                        // Opens the detail screen with the agent id and rating; isFav is always
                        // false from this list.
                        Intent intent = new Intent(context,
                                AgentDetailActivity.class);
                        intent.putExtra("agentID", bean.getAgent_id());
                        intent.putExtra("isFav", false);
                        intent.putExtra("rating", bean.getAgent_rating());
                        startActivity(intent);
                        break;
                    case R.id.mail_lay:
                        // The count is stored in preferences by each agent list reply that has
                        // remaining_message_count; a value of zero or less shows the limit dialog
                        // instead of the message form.
                        int remaining_msg_count = AppPreferences.getRemainingMessageCount(getContext());

                        if (remaining_msg_count > 0) {
                            // OPEN MSG LAYOUT
                            showMsgDialog(bean.getAgent_id());
                        } else {
                            // OPEN MSG LIMIT END LAYOUT
                            AppUtils.showMessageLimitEndDialog(getContext(),
                                    getContext().getString(R.string.message_limit_reach_text));
                        }

                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Asks for confirmation before dialling. Call opens the dialer only for a non-empty number and
     * otherwise shows a toast; Cancel just dismisses the dialog.
     */
    public void Callalert(Activity activity, String message, final String str_num) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message)
                .setPositiveButton("Call",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (str_num.length() > 0) {
                                    AppUtils.openDialer(getActivity(), str_num);
                                } else {
                                    AppUtils.toast(activity, "No. is not correct");
                                }
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * This overload is the one that stores context, which setUpView and restoreActionbar then
     * depend on.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Resets the shared action bar to a plain title with the drawer icon. It needs context from
     * onAttach, and the host must be a HomeActivity that has a toggle.
     */
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgtitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
    }

    //Get Agents list.
    private void Agents(String count, String filter_rating, String filter_location_id, String filter_serive_id, String keyword) {
        // Fetches the agent list. Errors in showing the progress dialog are swallowed so the
        // request still goes out.
        try {
            if (progressDialog != null)
                progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a normal load the "no data" text is cleared; during a broadcast refresh it is kept.
        if (!isrefresh)
            nodata.setText("");

        // url holds only the form parameters; the endpoint is AppUtils.MyAgentList passed to
        // execute. Each value is URL-encoded, so a keyword of "a b" is sent as "a+b". If encoding
        // throws, url stays "".
        String url = "";
        try {
            url = "page_number=" + URLEncoder.encode(count, "UTF-8") + "&user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") + "&filter_rating="
                    + URLEncoder.encode(filter_rating, "UTF-8") + "&filter_serive_id=" + URLEncoder.encode(filter_serive_id, "UTF-8") + "&keyword=" + URLEncoder.encode(keyword, "UTF-8") + "&filter_location_id=" + URLEncoder.encode(filter_location_id, "UTF-8");

            AppLogger.logD("MyAgentFragment", "ARV--> page_number" + " : " + count);
            AppLogger.logD("MyAgentFragment", "ARV--> user_id" + " : " + AppPreferences.getID(getActivity()));
            AppLogger.logD("MyAgentFragment", "ARV--> filter_rating" + " : " + filter_rating);
            AppLogger.logD("MyAgentFragment", "ARV--> filter_serive_id" + " : " + filter_serive_id);
            AppLogger.logD("MyAgentFragment", "ARV--> keyword" + " : " + keyword);
            AppLogger.logD("MyAgentFragment", "ARV--> filter_location_id" + " : " + filter_location_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector downloader = new ServerConnector(url);
        downloader.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String result) {
                try {
                    L.e(result);
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    AppLogger.logD("", "Agent search response " + result);
                    // A body that is not JSON, or that has no Code, throws here and ends in the
                    // generic error toast below.
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("Code");
                    if (code == 200) {
                        JSONObject payload = obj.getJSONObject("Payload");
                        // A broadcast refresh throws away the old rows only once a successful
                        // reply has arrived.
                        if (isrefresh) {
                            isrefresh = false;
                            agentses.clear();
                        }
                        JSONArray array = payload.getJSONArray("agent");
                        // A non-empty array replaces agentses with a new list, so only the rows
                        // from this reply are shown.
                        if (array != null && array.length() > 0) {
                            agentses = new ArrayList<Agents>();
                            // Exactly three agents hides the add-referral card; any other non-zero
                            // count shows it as "ADD MORE". For example, 2 agents shows the card
                            // and 3 agents hides it.
                            if (array.length() == 3) {
                                TransitionManager.beginDelayedTransition(transitions_container);
                                addNewReferral.setVisibility(View.GONE);
                            } else {
                                TransitionManager.beginDelayedTransition(transitions_container);
                                addNewReferral.setVisibility(View.VISIBLE);
                                addMoreText.setText("ADD MORE");
                            }
                            for (int i = 0; i < array.length(); i++) {
                                // agent_rating is optional and defaults to "0". Every other key
                                // read here is required, so a missing one throws a JSONException
                                // that leads to the generic toast.
                                String rating = "0";
                                String id = array.getJSONObject(i).getString("agent_id");
                                String name = array.getJSONObject(i).getString("agent_name");
                                String consultancy_name = array.getJSONObject(i).getString("agent_consultancy_name");
                                if (array.getJSONObject(i).has("agent_rating"))
                                    rating = array.getJSONObject(i).getString("agent_rating");
                                String agentnumber = array.getJSONObject(i).getString("agent_number");
                                String agentmobile = array.getJSONObject(i).getString("agent_mobile");
                                String agent_email = array.getJSONObject(i).getString("agent_email");
                                String logo = array.getJSONObject(i).getString("agent_logo");
                                String address = array.getJSONObject(i).getString("address");

                                Agents bean = new Agents();
                                bean.setAgent_id(id);
                                bean.setAgent_name(name);
                                bean.setAgent_consultancy_name(consultancy_name);
                                bean.setAgent_rating(rating);
                                bean.setAgent_number(agentnumber);
                                bean.setAgent_mobile(agentmobile);
                                bean.setAgent_email(agent_email);
                                bean.setAgent_logo(logo);
                                bean.setAddress(address);
                                // The server's like state is copied to the bean, and the like
                                // toggle in the click listener flips it later.
                                bean.setIslike(array.getJSONObject(i).getBoolean("islike"));
                                agentses.add(bean);
                            }
                        } else {
                            // With no agents the card invites a first referral, and agentses keeps
                            // its current contents.
                            TransitionManager.beginDelayedTransition(transitions_container);
                            addNewReferral.setVisibility(View.VISIBLE);
                            addMoreText.setText("ADD REFERRAL");
                        }
                        if (adapter != null) {
                            // The adapter gets the current agentses, which is the new list when
                            // agents arrived.
                            TransitionManager.beginDelayedTransition(transitions_container);
                            adapter.updateList(agentses);
                        }
                    } else {
                        // When Code is not 200, the server's Message is shown and the list is left
                        // as it is.
                        String message = obj.getString("Message");
                        AppUtils.toast(getActivity(), message);
                    }

                    // Stored whatever the Code is; the mail click reads this value to decide
                    // whether messaging is allowed.
                    if (obj.has("remaining_message_count")) {
                        int remaining_message_count = obj.getInt("remaining_message_count");
                        AppPreferences.setRemainingMessageCount(getContext(), remaining_message_count);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.toast(getActivity(), "Something went wrong, please try after sometime...");
                }
            }
        });
        downloader.execute(AppUtils.MyAgentList);
    }

    /**
     * Sends the like state already set on the bean. The progress text depends on status: "true"
     * means adding to favourites, anything else means removing.
     */
    private void AgentLike(String agent_id, final String status, final Agents bean) {
        if (progressDialog != null) {
            if (status.equalsIgnoreCase("true"))
                progressDialog.setMessage("Adding this to your Favourites...");
            else
                progressDialog.setMessage("Removing this from your Favourites...");
            progressDialog.show();
        }
        nodata.setText("");
        String url = "";
        try {
            // Form parameters for AppUtils.LikeAgent. If encoding throws, url stays "".
            url = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&agent_id=" + URLEncoder.encode(agent_id, "UTF-8") + "&status=" + URLEncoder.encode(status, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector downloader = new ServerConnector(url);
        downloader.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String result) {
                try {
                    // The dialog is dismissed in its own try, so an error there does not stop the
                    // reply from being handled.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    AppLogger.logD("", "AgentLike response " + result);
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("Code");
                    // Only a 200 reply saves the bean locally and redraws the list. Any other Code
                    // is ignored without a message, and the bean keeps the toggled flag.
                    if (code == 200) {
                        insertlikeInDb(bean);
                        String message = obj.getString("Message");
                        AppUtils.toast(getActivity(), message);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        downloader.execute(AppUtils.LikeAgent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 51) {
            if (data != null) {
                isFromFilter = true;
                locationFilter = data.getStringExtra("locationFilter");
                serviceFilter = data.getStringArrayListExtra("serviceFilter");
                ratingFilter = data.getStringExtra("ratingFilter");

                // No rating and no services marks the result as not coming from a filter; the
                // location is not part of this check.
                if (ratingFilter.equalsIgnoreCase("") &&
                        serviceFilter.size() == 0) {
                    isFromFilter = false;
                }

                // A rating of "0.0" is treated the same as no rating filter.
                if (ratingFilter.equalsIgnoreCase("0.0"))
                    ratingFilter = "";
                AppLogger.logD("MyAgentFragment", "Arv--> ratingFilter :" + ratingFilter);
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    // Clears the current rows before the filtered request, so stale rows never
                    // show while it runs.
                    progressDialog.setMessage("Finding International Higher Education Experts Near You...");
                    resetRecyclerState();
                    Agents(count, ratingFilter, locationFilter, getSelection(serviceFilter), searchString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        }
    }

    /**
     * Writes the agent into the local AgentInfo table with replace, storing islike as the text
     * "true" or "false". The finally block closes the database even when building the values or
     * the replace throws.
     */
    public void insertlikeInDb(Agents agents) {
        try {
            DbManager.getInstance().openDatabase();
            ContentValues cv = new ContentValues();
            cv.put("address", agents.getAddress());
            cv.put("agent_id", agents.getAgent_id());
            cv.put("agent_name", agents.getAgent_name());
            cv.put("agent_consultancy_name", agents.getAgent_consultancy_name());
            cv.put("agent_rating", agents.getAgent_rating());
            cv.put("agent_number", agents.getAgent_number());
            cv.put("agent_mobile", agents.getAgent_mobile());
            cv.put("agent_email", agents.getAgent_email());
            cv.put("agent_logo", agents.getAgent_logo());
            cv.put("islike", agents.islike() + "");
            DbManager.getInstance().replace("AgentInfo", cv);
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Shows a message form without a title bar. Send is ignored with a toast while the text is
     * empty. Otherwise the form closes after sending, or after the offline toast.
     */
    public void showMsgDialog(final String agent_ID) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.msg_layout);

        Button ok = (Button) dialog.findViewById(R.id.sendBtn);
        final EditText message = (EditText) dialog.findViewById(R.id.msgEdt);
        ok.setOnClickListener(v -> {
                if (message.getText().toString().length() > 0) {
                    if (AppUtils.isConnectingToInternet(getActivity()))
                        SendMsg(agent_ID, message.getText().toString());
                    else
                        AppUtils.toast(getActivity(), "No internet connection");
                    dialog.dismiss();
                } else {
                    AppUtils.showToastShort(getContext(), "Please enter your message.");
                }
        });

        Button no = (Button) dialog.findViewById(R.id.cancelBtn);
        no.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Posts the message to AppUtils.AgentMsg; the reply decides between a utility dialog and a
     * toast.
     */
    private void SendMsg(String agent_id, String msg) {
        if (progressDialog != null) {
            progressDialog.setMessage("Sending your message...");
            progressDialog.show();
        }
        String url = "";
        try {
            url = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&agent_id=" + URLEncoder.encode(agent_id, "UTF-8") + "&message=" + URLEncoder.encode(msg, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector downloader = new ServerConnector(url);
        downloader.setDataDowmloadListner(result -> {
            if (progressDialog != null)
                progressDialog.dismiss();
            try {
                AppLogger.logD("", "SendMsg response " + result);
                JSONObject obj = new JSONObject(result);
                int code = obj.getInt("Code");
                // A reply without Payload throws here, so neither branch runs and the exception is
                // only printed.
                obj.getJSONObject("Payload");

                // On success the server's Message is shown in a dialog; on failure it is shown as
                // a toast.
                if (code == 200) {
                    String message = obj.getString("Message");

                    AppUtils.openUtilityDialog(getActivity(), message);
                } else {
                    String message = obj.getString("Message");
                    AppUtils.toast(getActivity(), message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        downloader.execute(AppUtils.AgentMsg);
    }

    /**
     * Reacts to local "likeUpdate" broadcasts by clearing the list, marking a refresh and
     * reloading with the current filters and keyword.
     */
    private BroadcastReceiver likeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            agentses.clear();
            isrefresh = true;
            // The connection check uses the broadcast's context; when offline only a toast is
            // shown and agentses stays empty.
            if (AppUtils.isConnectingToInternet(context)) {
                resetRecyclerState();
                Agents(count, ratingFilter, locationFilter, getSelection(serviceFilter), searchString);
            } else
                AppUtils.toast(getActivity(), "No internet connection");
        }
    };

    /**
     * Builds the referral dialog with Submit dimmed and disabled until the code field has text.
     */
    private void addReferralDialog() {

        AlertDialog addReferralAlert = new AlertDialog.Builder(getActivity()).create();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogview = inflater.inflate(R.layout.dialog_add_referral, null);
        addReferralAlert.setView(dialogview);

        transitions_container_dialog = (LinearLayout) dialogview.findViewById(R.id.transitions_container);
        EditText referralEt = (EditText) dialogview.findViewById(R.id.referralEt);
        Button submitBtn = (Button) dialogview.findViewById(R.id.submitBtn);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is trimmed here. A code of only spaces passes the watcher below, which
                // does not trim, and is then rejected with this toast.
                if ("".equals(referralEt.getText().toString().trim())) {
                    Toast.makeText(context, "Please enter referral code.", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog closes before the request, so the progress dialog takes its
                    // place.
                    addReferralAlert.dismiss();
                    AddNewReferral(referralEt.getText().toString().trim());
                }
            }
        });

        submitBtn.setAlpha(0.5f);
        submitBtn.setEnabled(false);
        referralEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                L.e("Ref Code :  " + charSequence);

                // The raw text is checked without trimming, so "  " enables Submit.
                if ("".equals(charSequence.toString())) {
                    // Animates the change in Submit's alpha and enabled state within the dialog's
                    // container.
                    TransitionManager.beginDelayedTransition(transitions_container_dialog);
                    submitBtn.setAlpha(0.5f);
                    submitBtn.setEnabled(false);
                } else {
                    TransitionManager.beginDelayedTransition(transitions_container_dialog);
                    submitBtn.setAlpha(1);
                    submitBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        addReferralAlert.show();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super so the activity is still available to get the broadcast
        // manager.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(likeReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Sends the referral code to AppUtils.AddReferral and reloads the list when the server accepts
     * it.
     */
    private void AddNewReferral(String refCode) {
        if (progressDialog != null) {
            progressDialog.setMessage("Adding Referral...");
            progressDialog.show();
        }
        String url = "";
        try {
            // The parameter is named refrence_number as the request sends it. If encoding throws,
            // url stays "".
            url = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&refrence_number=" + URLEncoder.encode(refCode, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector downloader = new ServerConnector(url);
        downloader.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String result) {
                try {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    AppLogger.logD("", "AgentLike response " + result);
                    L.e("Response " + result);
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("Code");
                    // On success the list reloads from page "1" with empty filters and keyword,
                    // not the stored filter fields. The adapter is notified at once, before that
                    // reload's reply arrives.
                    if (code == 200) {
                        AppUtils.toast(getActivity(), obj.getString("Message"));
                        Agents("1", "", "", "", "");
                        adapter.notifyDataSetChanged();
                    } else {
                        // Any other Code shows the server's Message, and the list is left
                        // unchanged.
                        AppUtils.toast(getActivity(), obj.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        downloader.execute(AppUtils.AddReferral);
    }



}
