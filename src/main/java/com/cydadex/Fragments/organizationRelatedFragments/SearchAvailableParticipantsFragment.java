/*
 * Shows a paged server list of participants available for one event slot and lets the user send
 * participation requests to one participant or to every ticked one. The list field backs the
 * adapter: each page response appends to it, and a reload clears it before page 1 is fetched, so
 * pages always add to a fresh list. Search text, country ids and filter set through
 * reloadAllParticipants are sent with every page request. A swipe, a local broadcast or a
 * successful send request reloads from page 1, and ticking rows updates the bottom count view.
 */
package com.cydadex.Fragments.organizationRelatedFragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydadex.Activities.instituteConsultant.ParticipantDetailsActivity;
import com.cydadex.Adapters.SearchAvailableParticipantAdapter;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
import com.cydadex.Models.participantForEvent.ParticipantUser;
import com.cydadex.Models.participantForEvent.ParticipantsResponse;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchAvailableParticipantsFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = SearchAvailableParticipantsFragment.class.getSimpleName();
    /**
     * Argument key for the slot id, shared by newInstance and onCreate.
     */
    public static final String EXTRA_SLOT_ID = "slot id";
    /**
     * Passed to ParticipantDetailsActivity under the "calling tab" extra.
     */
    public static final String EXTRA_REFRESH_SEARCH_AVAILABLE_PARTICIPANT = "slot id";

    private String slotId = "", mandatoryEventId = "";
    private Context context;

    private ConstraintLayout cl_bottom;
    private TextView tv_selected_count;
    private Button btnSendAll;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ContentLoadingProgressBar contentLoadingProgressBar;
    private TextView tv_noData;
    private LinearLayoutManager mLayoutManager;
    private SearchAvailableParticipantAdapter adapter;

    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    private ProgressDialog progressDialog;

    /**
     * Backing list handed to the adapter; code changes it in place and then notifies the adapter,
     * so it must not be replaced by a new list.
     */
    private ArrayList<ParticipantUser> availableParticipantUsers = new ArrayList<>();
    /**
     * Search inputs sent with every page request; empty strings are sent as empty parameters.
     */
    private String searchString = "", selectedCountryIds = "", selectedFilterIds = "";

    /**
     * The argument keys used here must match those read in onCreate, or the ids fall back to empty
     * strings.
     */
    public static SearchAvailableParticipantsFragment newInstance(String mandatoryEventId, String slotId) {
        SearchAvailableParticipantsFragment searchAvailableParticipantsFragment = new SearchAvailableParticipantsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mandatory event id", mandatoryEventId);
        bundle.putString(EXTRA_SLOT_ID, slotId);
        searchAvailableParticipantsFragment.setArguments(bundle);
        return searchAvailableParticipantsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Assumes the fragment was built through newInstance; without arguments getArguments
        // returns null and this line throws.
        mandatoryEventId = getArguments().getString("mandatory event id", "");
        slotId = getArguments().getString(EXTRA_SLOT_ID, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search_available_participant, container, false);
        setUpViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps repeated resumes from registering the same receiver twice;
        // onDestroyView removes the registration.
        if (listRefreshReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listRefreshReceiver);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(listRefreshReceiver, new IntentFilter("refresh search available participants list"));
        }
    }

    private void setUpViews(View view) {
        // The dialog is only shown while a send request runs and is dismissed when its response
        // arrives.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait");
        contentLoadingProgressBar = view.findViewById(R.id.contentLoadingProgressBar);
        tv_noData = view.findViewById(R.id.tv_noData);
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView = view.findViewById(R.id.rv_sentParticipants);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new SearchAvailableParticipantAdapter(getContext(), availableParticipantUsers);
        // The listener must be set before rows are shown so tick, button and row clicks reach this
        // fragment.
        adapter.setListener(iClickListener);
        recyclerView.setAdapter(adapter);
        // Attaches the paging listener to the list; it is replaced again on every reset.
        setListener(mLayoutManager);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getParticipantFirstPageData();
            }
        });

        tv_selected_count = view.findViewById(R.id.tv_selected_count);
        cl_bottom = view.findViewById(R.id.cl_bottom);
        btnSendAll = view.findViewById(R.id.btnSendAll);
        btnSendAll.setOnClickListener(this);

        // Loads the first page as soon as the views exist.
        getParticipantFirstPageData();
    }

    /**
     * Removes the previous scroll listener before adding a new one, so only one listener asks for
     * more pages. Creating a new instance on each reset means any state the listener keeps starts
     * over for the new list.
     */
    private EndlessRecyclerViewScrollListener setListener(final LinearLayoutManager mLayoutManager) {
        if (endlessRecyclerViewScrollListener != null) {
            recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
        }

        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Requests the page number the listener passes; the response appends to the
                // current list.
                getAllParticipantsTask(String.valueOf(page));
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
        return endlessRecyclerViewScrollListener;
    }

    /**
     * Empties the list and the selection view before a reload, so page 1 does not pile onto old
     * rows and the count view does not show a stale number.
     */
    private void resetRecyclerState() {
        // clear the list and refresh the adapter
        if (availableParticipantUsers != null)
            availableParticipantUsers.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setListener(mLayoutManager);
        // set bottom views
        tv_selected_count.setText("");
        cl_bottom.setVisibility(View.GONE);
    }


    /**
     * Any broadcast on the filter registered in onResume reloads the list from page 1.
     */
    private BroadcastReceiver listRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getParticipantFirstPageData();
        }
    };


    /**
     * Stores the new search inputs even when reload is false, so the next reload or page request
     * uses them.
     */
    public void reloadAllParticipants(String searchText, String countryIds, String filter, boolean reload) {
        searchString = searchText;
        selectedCountryIds = countryIds;
        selectedFilterIds = filter;
        if (reload) {
            getParticipantFirstPageData();
        }
    }

    /**
     *******************************Server connection methods********************************************
     */

    private void getParticipantFirstPageData() {
        // The reset must come first; otherwise the page 1 results would be appended after the rows
        // already shown.
        resetRecyclerState();
        getAllParticipantsTask("1");
    }

    //Make a alert dialog with parameter
    public void showConfirmationAlert(final String participantUserId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getResources().getString(R.string.msg_alert_send_request))
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendParticipationRequestTask(participantUserId);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // Create the AlertDialog object and show it
        AlertDialog alert = builder.create();
        alert.show();
    }


    private void getAllParticipantsTask(final String pageNumber) {
        // With no connection, the swipe spinner is stopped so it does not keep spinning and no
        // request is made.
        if (!AppUtils.isConnectingToInternet(getActivity())) {
            AppUtils.toast(getActivity(), "No internet connection");
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // The inline progress bar is shown only when the swipe spinner is not already active, so
        // only one indicator appears at a time.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            contentLoadingProgressBar.setVisibility(View.VISIBLE);
        }
        // Builds a form-encoded body from the stored user, event, slot and search values; if any
        // encoding call throws, the body is reset to empty and the request still runs.
        String data = "";
        try {
            data = data + "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
            data = data + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8");
            data = data + "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8");
            data = data + "&slotId=" + URLEncoder.encode(slotId, "UTF-8");
            data = data + "&searchText=" + URLEncoder.encode(searchString, "UTF-8");
            data = data + "&countryId=" + URLEncoder.encode(selectedCountryIds, "UTF-8");
            data = data + "&filterType=" + URLEncoder.encode(selectedFilterIds, "UTF-8");
            data = data + "&pageNumber=" + URLEncoder.encode(pageNumber, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            data = "";
        }

        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String jsonResponse) {
                // A null context means the fragment has been detached, so the response is dropped
                // rather than touching views.
                if (getContext() != null) {
                    try {
                        ParticipantsResponse pRes = new GsonBuilder().create().fromJson(jsonResponse, ParticipantsResponse.class);
                        if (pRes != null) {
                            // Only code 200 adds rows; any other code is logged, and the adapter
                            // refresh and empty-state check below still run.
                            if (pRes.getCode() == 200) {
                                availableParticipantUsers.addAll(pRes.getPayload().getParticipant());
                            } else {
                                AppLogger.logD(TAG, pRes.getMessage());
                            }
                            adapter.notifyDataSetChanged();
                            // When the list is still empty after this response, the server message
                            // is shown as the empty-state text; for example, a first page with
                            // zero participants shows whatever message came back.
                            if (availableParticipantUsers.size() == 0) {
                                tv_noData.setVisibility(View.VISIBLE);
                                tv_noData.setText(pRes.getMessage());
                            } else tv_noData.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even when parsing throws, so neither progress indicator is left on
                        // screen.
                        contentLoadingProgressBar.setVisibility(View.GONE);
                        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
        connector.execute(AppUtils.SearchAvailableParticipantsAPI);
    }


    private void sendParticipationRequestTask(final String participantUserId) {
        // The dialog blocks the screen until the response is handled; the finally block below
        // dismisses it.
        if (progressDialog != null) progressDialog.show();
        String data = "";
        try {
            data = data + "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
            data = data + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8");
            data = data + "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8");
            // participantId can hold several ids joined by commas when sent from the send-all
            // button.
            data = data + "&participantId=" + URLEncoder.encode(participantUserId, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            data = "";
        }

        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String jsonResponse) {
                if (getContext() != null) {
                    try {
                        ParticipantsResponse pRes = new GsonBuilder().create().fromJson(jsonResponse, ParticipantsResponse.class);
                        if (pRes != null) {
                            // On success the whole list is reloaded from page 1 rather than
                            // editing rows locally.
                            if (pRes.getCode() == 200) {
                                getParticipantFirstPageData();
                            }
                            // The server message is shown whatever the code, as long as the
                            // response parsed.
                            AppUtils.showToastShort(getContext(), pRes.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (progressDialog != null) progressDialog.dismiss();
                    }
                }
            }
        });
        connector.execute(AppUtils.SendParticipationRequest);
    }

    /**
     * Joins the ids of ticked participants in list order with commas and no spaces. For example,
     * ticked ids "5" and "9" give "5,9"; with nothing ticked the result is an empty string.
     */
    public static String listStringToComaSeparatedString(ArrayList<ParticipantUser> arrayList) {
        String sResponse = "";
        for (int i = 0; i < arrayList.size(); i++) {
            ParticipantUser pUser = arrayList.get(i);
            if (pUser.isSelected()) {
                if (sResponse.isEmpty()) {
                    sResponse = pUser.getParticipantId();
                } else {
                    sResponse = sResponse + "," + pUser.getParticipantId();
                }
            }
        }
        return sResponse;
    }

    /**
     *****************************interface************************************
     */

    private SearchAvailableParticipantAdapter.IClickListener iClickListener = new SearchAvailableParticipantAdapter.IClickListener() {
        @Override
        public void onCheckBoxClick(View view, int pos) {
            calculateSelectParticipant();
        }

        @Override
        public void onBtnClick(View view, int pos, int btnType) {
            ParticipantUser pUser = availableParticipantUsers.get(pos);
            // Only button type 1 triggers a request; other types do nothing here.
            if (btnType == 1) {
                showConfirmationAlert(pUser.getParticipantId());
            }
        }

        @Override
        public void onItemClick(View view, int pos) {
            // Opens the details screen for the tapped row, passing the event id and that row's
            // participant id.
            Intent intent = new Intent(context, ParticipantDetailsActivity.class);
            intent.putExtra("mandatory event id", mandatoryEventId);
            intent.putExtra("participant id", availableParticipantUsers.get(pos).getParticipantId());
            intent.putExtra("calling tab", EXTRA_REFRESH_SEARCH_AVAILABLE_PARTICIPANT);
            startActivity(intent);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration made in onResume so the receiver does not outlive the view.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listRefreshReceiver);
    }

    /**
     * For each user in the given list, removes the first row equal to it, if any, from the
     * available list. It then recounts selections so the bottom view matches the remaining rows. A
     * null or empty list only triggers the recount.
     */
    private void updateListUi(ArrayList<ParticipantUser> send_requstList) {
        if (send_requstList != null && send_requstList.size() > 0) {
            for (int i = 0; i < send_requstList.size(); i++) {
                ParticipantUser user = send_requstList.get(i);
                for (int j = 0; j < availableParticipantUsers.size(); j++) {
                    if (user.equals(availableParticipantUsers.get(j))) {
                        availableParticipantUsers.remove(j);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
        calculateSelectParticipant();
    }

    /**
     * Counts ticked rows across the whole list. For example, 3 ticked rows show the bottom view
     * with "3", and 0 hides it while the count text becomes "0".
     */
    private void calculateSelectParticipant() {
        int selectedParticipantCount = 0;
        for (int i = 0; i < availableParticipantUsers.size(); i++) {
            ParticipantUser user = availableParticipantUsers.get(i);
            if (user.isSelected()) {
                selectedParticipantCount++;
            }
        }

        if (selectedParticipantCount > 0) {
            cl_bottom.setVisibility(View.VISIBLE);
        } else cl_bottom.setVisibility(View.GONE);
        tv_selected_count.setText(selectedParticipantCount + "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSendAll) {
            // Sends one confirmation for all ticked participants at once, as a single comma-joined
            // id string.
            showConfirmationAlert(listStringToComaSeparatedString(availableParticipantUsers));
        }
    }
}
