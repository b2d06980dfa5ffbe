/*
 * Shows the participation requests received for one event as a paged list fetched from the server,
 * and lets the user accept a request, cancel one with a written reason, open a participant's
 * details or preview a profile image. A single list instance is shared by the adapter and every
 * network callback. A first-page reload empties that list, installs a fresh scroll listener and
 * requests page "1". Later pages are appended as the scroll listener asks for them. Reloads are
 * triggered by swipe-to-refresh, a "refresh received list" local broadcast,
 * reloadReceivedParticipants with isRefresh true, and any successful accept or cancel. Accepting
 * needs a fixed order: confirm in the alert, which stores participantId, pick a slot in the
 * activity started with request code 60, then post from onActivityResult.
 */
package com.cydadex.Fragments.organizationRelatedFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydadex.Activities.ImagePreviewActivity;
import com.cydadex.Activities.instituteConsultant.ParticipantDetailsActivity;
import com.cydadex.Activities.instituteConsultant.TimeSlotAndTableOptionActivity;
import com.cydadex.Adapters.ReceivedParticipantAdapter;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
import com.cydadex.Models.participantForEvent.ParticipantUser;
import com.cydadex.Models.participantForEvent.ParticipantsResponse;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ReceivedParticipantsFragment extends Fragment {

    /**
     * Sent as the "calling tab" extra when opening participant details, so the details screen can
     * tell which tab opened it.
     */
    public static final String TAB_RECEIVED_PARTICIPANTS = "view received participants";
    private final String TAG = ReceivedParticipantsFragment.class.getSimpleName();
    /**
     * The adapter gets this same instance in setUpViews. The list is only cleared or appended in
     * place and never reassigned, so the adapter sees each change once notifyDataSetChanged is
     * called.
     */
    private ArrayList<ParticipantUser> receivedParticipantsList = new ArrayList<>();
    private RecyclerView recyclerView;
    private ContentLoadingProgressBar contentLoadingProgressBar;
    private TextView tv_noData;
    private LinearLayoutManager mLayoutManager;
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Context context;
    private ProgressDialog progressDialog;
    private Dialog cancelDialog;
    /**
     * These three strings go into every page request. They start empty and are replaced only by
     * reloadReceivedParticipants.
     */
    private String searchString = "";
    private String selectedCountryIds = "";
    private String selectedFilterIds = "";
    private ReceivedParticipantAdapter adapter;
    /**
     * Read from the fragment arguments in onCreate and sent as event_id in every request. It falls
     * back to "" when the key is absent.
     */
    private String mandatoryEventId = "";
    private boolean isClicked;
    /**
     * Holds the participant chosen in the accept confirmation until the slot activity returns.
     * acceptParticipationRequestTask reads it and resets it to "" after a 200 response.
     */
    private String participantId = "";
    private int selectedPosition = -1;

    /**
     * Row callbacks from the adapter. Each index is used directly on receivedParticipantsList, so
     * it must match the adapter's current positions.
     */
    private ReceivedParticipantAdapter.IClickListener iClickListener = new ReceivedParticipantAdapter.IClickListener() {
        @Override
        public void onBtnClick(View view, int position, int type) {
            selectedPosition = position;
            ParticipantUser participant = receivedParticipantsList.get(position);
            // Type 3 opens the cancel-with-reason dialog. Any other type goes to the confirmation
            // alert with the type passed as its index, and there only 2 (accept) does anything on
            // "Yes".
            if (type == 3) {
                showCancelReasonAlert(participant.getParticipantId());
            } else {
                showConfirmationAlert(participant, type);
            }
        }

        @Override
        public void onItemClick(View view, int index) {
            // Passes the event id, the participant id and this tab's tag so the details screen has
            // all it needs without another lookup here.
            Intent intent = new Intent(context, ParticipantDetailsActivity.class);
            intent.putExtra("mandatory event id", mandatoryEventId);
            intent.putExtra("participant id", receivedParticipantsList.get(index).getParticipantId());
            intent.putExtra("calling tab", TAB_RECEIVED_PARTICIPANTS);
            startActivity(intent);
        }

        @Override
        public void onCheckBoxClick(View view, int index) {

        }

        @Override
        public void onChatClick(View view, int index) {

        }

        @Override
        public void onProfileImageClick(View view, int index) {
            ParticipantUser model = receivedParticipantsList.get(index);
            // Opens a full preview of the row's profile image, captioned with the participant's
            // name.
            ImagePreviewActivity.start(getContext(), model.getProfileImage(), model.getName());
        }
    };


    /**
     * Reloads from page 1 whenever a local broadcast with action "refresh received list" arrives
     * while it is registered.
     */
    private BroadcastReceiver listRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getReceivedParticipantFirstPageData();
        }
    };

    /**
     * Stores the event id under the same key that onCreate reads back. Create the fragment through
     * this method so the arguments exist.
     */
    public static ReceivedParticipantsFragment newInstance(String mandatoryEventId) {
        ReceivedParticipantsFragment fragment = new ReceivedParticipantsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mandatory event id", mandatoryEventId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering before registering keeps the receiver from being registered twice when
        // onResume runs again after a pause.
        if (listRefreshReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listRefreshReceiver);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(listRefreshReceiver, new IntentFilter("refresh received list"));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        mandatoryEventId = getArguments().getString("mandatory event id", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating the layout does not fetch data. Rows appear only after one of the reload
        // triggers or the scroll listener requests a page.
        View view = inflater.inflate(R.layout.fragment_received_participants, container, false);
        setUpViews(view);
        return view;
    }


    private void setUpViews(View view) {
        // This dialog is created once here and shown and dismissed by both the accept and the
        // cancel requests.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait");
        contentLoadingProgressBar = view.findViewById(R.id.contentLoadingProgressBar);
        tv_noData = view.findViewById(R.id.tv_noData);
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView = view.findViewById(R.id.rv_receivedParticipants);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ReceivedParticipantAdapter(getContext(), receivedParticipantsList);
        adapter.setListener(iClickListener);
        recyclerView.setAdapter(adapter);
        // Attaches the paging scroll listener. It must run after the RecyclerView and its layout
        // manager are set, or the listener would not be added.
        setListener(mLayoutManager);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getReceivedParticipantFirstPageData();
            }
        });
    }

    /**
     * Removes any previous scroll listener and attaches a new instance, so paging state kept by
     * the old one is dropped. onLoadMore forwards the page number it is given, as a string, to
     * getReceivedParticipantsTask.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (endlessRecyclerViewScrollListener != null && recyclerView != null) {
            recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
        }
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                getReceivedParticipantsTask(String.valueOf(page));
            }
        };

        if (recyclerView != null)
            recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);

        return endlessRecyclerViewScrollListener;
    }

    /**
     * Empties the shared list, redraws the now empty adapter and swaps in a fresh scroll listener.
     * Together these make the next response start from a clean list.
     */
    private void resetRecyclerState() {
        if (receivedParticipantsList != null) {
            receivedParticipantsList.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setListener(mLayoutManager);
    }

    /**
     * The reset must come before the request, because the response appends to the list. Without
     * the reset, page 1 would be added after the old rows.
     */
    private void getReceivedParticipantFirstPageData() {
        resetRecyclerState();
        getReceivedParticipantsTask("1");
    }

    /**
     * Stores the new search and filter values in every case, but only reloads when isRefresh is
     * true. Otherwise the values are used on the next page or reload request.
     */
    public void reloadReceivedParticipants(String _searchKeyword, String _selectedCountries, String _selectedFilterTypes, boolean isRefresh) {
        AppLogger.logD(TAG, "_searchKeyword-" + _searchKeyword + "  ,_selectedCountries-" + _selectedCountries + "" +
                "  ,_selectedFilterTypes-" + _selectedFilterTypes);

        searchString = _searchKeyword;
        selectedCountryIds = _selectedCountries;
        selectedFilterIds = _selectedFilterTypes;

        if (isRefresh) {
            if (isRefresh) {
                getReceivedParticipantFirstPageData();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 60 is the request code used when picking a time slot and table
        if (requestCode == 60) {
            // A cancelled picker or a missing result intent does nothing. A missing slot or table
            // extra is sent as an empty string.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String slotId = "";
                if (data.hasExtra("time slot id"))
                    slotId = data.getStringExtra("time slot id");

                String tableId = "";
                if (data.hasExtra("table id"))
                    tableId = data.getStringExtra("table id");

                // The participant comes from the participantId field set when the accept
                // confirmation was approved, not from the result intent.
                acceptParticipationRequestTask(slotId, tableId);
            }
        }
    }


    /**
     * Fetches one page of received requests for pageNumber and appends it to the shared list. It
     * returns early if the fragment is detached. Without a connection it shows a toast and stops
     * the swipe spinner.
     */
    private void getReceivedParticipantsTask(String pageNumber) {
        if (getActivity() == null) return;

        if (!AppUtils.isConnectingToInternet(getActivity())) {
            AppUtils.toast(getActivity(), "No internet connection");
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // The central progress bar is shown only when no swipe refresh is already in progress, so
        // only one loading indicator appears.
        if (swipeRefreshLayout != null) {
            if (!swipeRefreshLayout.isRefreshing()) {
                contentLoadingProgressBar.setVisibility(View.VISIBLE);
            }
        }

        // If encoding throws, the body stays "" and the request is still sent.
        String body = "";
        try {
            // A form-encoded body with every value URL-encoded as UTF-8. The participant type is
            // always "2", and the page number is the one passed in.
            body = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8") +
                    "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8") +
                    "&searchText=" + URLEncoder.encode(searchString, "UTF-8") +
                    "&countryId=" + URLEncoder.encode(selectedCountryIds, "UTF-8") +
                    "&filterType=" + URLEncoder.encode(selectedFilterIds, "UTF-8") +
                    "&prticipantType=" + URLEncoder.encode("2", "UTF-8") +
                    "&pageNumber=" + URLEncoder.encode(pageNumber, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connect = new ServerConnector(body);
        connect.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String output) {
                try {
                    // A response that arrives after the fragment has lost its context is ignored.
                    // The finally block below still resets the indicators.
                    if (getContext() != null && output != null) {
                        Gson gson = new GsonBuilder().create();
                        ParticipantsResponse response = gson.fromJson(output, ParticipantsResponse.class);
                        if (response != null) {
                            if (response.getCode() == 200) {
                                // Results are appended, not replaced: after pages 1 and 2 of 10
                                // rows each, the list holds 20 rows until the next reset.
                                receivedParticipantsList.addAll(response.getPayload().getParticipant());
                            } else {
                                AppLogger.logD(TAG, response.getMessage());
                            }
                            // A non-200 response adds nothing but still refreshes the view. On a
                            // later page, the rows already loaded stay visible.
                            adapter.notifyDataSetChanged();
                            // The empty-state text shows the server's message. For example, a
                            // first page that returns no participants displays whatever message
                            // came back with it.
                            if (receivedParticipantsList.size() == 0) {
                                tv_noData.setVisibility(View.VISIBLE);
                                tv_noData.setText(response.getMessage());
                            } else {
                                tv_noData.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including parse failures, so neither the progress bar
                    // nor the swipe spinner is left running.
                    contentLoadingProgressBar.setVisibility(View.GONE);
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

            }
        });
        connect.execute(AppUtils.ParticipantsInEvent);
    }


    /**
     * Picks the prompt from index: 2 gives the accept text, 3 gives the cancel text, anything else
     * a generic question. Only index 2 acts when "Yes" is tapped.
     */
    public void showConfirmationAlert(ParticipantUser participant, int index) {
        String message;
        if (index == 2)
            message = getResources().getString(R.string.msg_alert_accept_request);
        else if (index == 3) {
            message = getResources().getString(R.string.msg_alert_cancel_request);
        } else
            message = "Are you sure you want to take this action?";

        AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
        builder1.setMessage(message).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (index == 2) {
                    // The id must be stored before the activity starts, because onActivityResult
                    // has no participant of its own to pass on.
                    participantId = participant.getParticipantId();
                    Intent intent = new Intent(context, TimeSlotAndTableOptionActivity.class);
                    intent.putExtra("mandatory event id", mandatoryEventId);
                    intent.putExtra("participant id", participant.getParticipantId());
                    // Request code 60 must match the check in onActivityResult, or the chosen slot
                    // and table would never be posted.
                    startActivityForResult(intent, 60);
                }


            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Builds a dialog that asks for a cancellation reason. OK sends the request only when the text
     * is non-empty. An empty field shows a toast and keeps the dialog open. Input of a single
     * space counts as non-empty and is sent.
     */
    private void showCancelReasonAlert(String participantId) {
        cancelDialog = new Dialog(getContext());
        cancelDialog.setContentView(R.layout.dialog_cancel_request);
        EditText reason_txt = cancelDialog.findViewById(R.id.txt_cancelReason);
        TextView btnOk = cancelDialog.findViewById(R.id.btn_ok);
        TextView btnCancel = cancelDialog.findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String reason = reason_txt.getText().toString();
                if (!TextUtils.isEmpty(reason)) {
                    cancelOrRejectRequestTask(participantId, reason);
                    // The dialog closes right after the request starts. Progress and the outcome
                    // are then reported by the shared progress dialog and a toast.
                    cancelDialog.dismiss();
                } else
                    AppUtils.showToastShort(getContext(), "Please provide reason for cancel");
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
            }
        });
        cancelDialog.show();
    }


    /**
     * Posts the accept for the stored participantId with the chosen slot and table. On code 200 it
     * clears participantId and reloads the first page. Any parsed response shows its message as a
     * toast.
     */
    private void acceptParticipationRequestTask(String timeSlotId, String tableId) {
        // Reuses the dialog built in setUpViews. The else branch only builds a new one when the
        // field is null.
        if (progressDialog != null) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait");
        }
        String body = "";
        try {
            // The same user, type and event fields as the list request, plus the participant, slot
            // and table chosen for this acceptance.
            body = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8") +
                    "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8") +
                    "&participantId=" + URLEncoder.encode(participantId, "UTF-8") +
                    "&slotId=" + URLEncoder.encode(timeSlotId, "UTF-8") +
                    "&tableId=" + URLEncoder.encode(tableId, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connect = new ServerConnector(body);
        connect.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String output) {
                try {
                    if (getContext() != null && output != null) {
                        Gson gson = new GsonBuilder().create();
                        ParticipantsResponse response = gson.fromJson(output, ParticipantsResponse.class);
                        if (response != null) {
                            if (response.getCode() == 200) {
                                participantId = "";
                                getReceivedParticipantFirstPageData();
                            }
                            AppUtils.showToastShort(getContext(), response.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Dismissed on every outcome, including an ignored or unparsable response.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

            }
        });
        connect.execute(AppUtils.AcceptParticipationRequest);
    }


    /**
     * Posts a cancellation for the given participant with the user's reason. On code 200 it
     * reloads from page 1 so the cancelled request's new state is fetched. The server message is
     * shown as a toast.
     */
    private void cancelOrRejectRequestTask(String participantId, String reason) {
        if (progressDialog != null) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait");
        }
        String body = "";
        try {
            // The reason is URL-encoded like the other fields, so spaces and symbols typed by the
            // user are carried safely in the form body.
            body = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8") +
                    "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8") +
                    "&message=" + URLEncoder.encode(reason, "UTF-8") +
                    "&participantId=" + URLEncoder.encode(participantId, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connect = new ServerConnector(body);
        connect.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String output) {
                try {
                    if (getContext() != null && output != null) {
                        Gson gson = new GsonBuilder().create();
                        ParticipantsResponse response = gson.fromJson(output, ParticipantsResponse.class);
                        if (response != null) {
                            if (response.getCode() == 200) {
                                getReceivedParticipantFirstPageData();
                            }
                            AppUtils.showToastShort(getContext(), response.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Always dismissed, whatever the outcome, so the screen is not left blocked.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

            }
        });
        connect.execute(AppUtils.CancelParticipationRequest);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onResume, so broadcasts stop triggering reloads once the
        // view is gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listRefreshReceiver);
    }
}
