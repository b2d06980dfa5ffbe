/*
 * Shows the participants sent for one event as a paged list, and lets the user open a
 * participant's details, preview a profile image, or cancel a participation with a reason. Each
 * full reload goes through getSentParticipantFirstPageData: it clears the shared list, installs a
 * fresh endless-scroll listener, and requests page "1". Scrolling then asks for later pages, and
 * each page is appended to the same list that the adapter renders. Swipe-to-refresh, a successful
 * cancel, a local broadcast, and reloadSentParticipants with its flag set all lead to that reload.
 * The search and filter fields keep their values between requests, so every page request uses the
 * latest values that were set.
 */
package com.cydadex.Fragments.organizationRelatedFragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydadex.Activities.ImagePreviewActivity;
import com.cydadex.Activities.instituteConsultant.ParticipantDetailsActivity;
import com.cydadex.Adapters.SentParticipantAdapter;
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

public class SentParticipantFragment extends Fragment {

    /**
     * Passed to the details screen as the "calling tab" extra, so that screen can tell which tab
     * opened it.
     */
    public static final String TAB_SENT_PARTICIPANTS = "view sent participants";
    private final String TAG = SentParticipantFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private SentParticipantAdapter adapter;
    /**
     * This is the same list instance that the adapter renders. It is cleared and appended in place
     * rather than replaced, so notifyDataSetChanged is enough to update the view.
     */
    private ArrayList<ParticipantUser> sentParticipantsList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private String mandatoryEventId;
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    private ProgressDialog progressDialog; //for cancel participation
    private ContentLoadingProgressBar contentLoadingProgressBar;
    private TextView tv_noData;
    private Context context;
    /**
     * These are sent as the searchText, countryId and filterType parameters of every page request.
     * They start empty and change only through reloadSentParticipants.
     */
    private String searchString = "", selectedCountryIds = "", selectedFilterIds = "";
    private boolean isClicked;

    /**
     * The event id is stored in the arguments Bundle under "mandatory event id", and onCreate
     * reads it back with that same key.
     */
    public static SentParticipantFragment newInstance(String mandatoryEventId) {
        SentParticipantFragment fragment = new SentParticipantFragment();
        Bundle args = new Bundle();
        args.putString("mandatory event id", mandatoryEventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Falls back to an empty string when the key is absent, so the URL encoding of event_id
        // receives a non-null value.
        mandatoryEventId = getArguments().getString("mandatory event id", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sent_participant, container, false);
        setUpViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is unregistered before it is registered, so repeated onResume calls do not
        // stack duplicate registrations of the "refresh sent list" receiver.
        if (listRefreshReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listRefreshReceiver);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(listRefreshReceiver, new IntentFilter("refresh sent list"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in onResume, so broadcasts stop reaching the fragment
        // once its views are gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listRefreshReceiver);
    }

    private void setUpViews(View view) {

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait");
        contentLoadingProgressBar = view.findViewById(R.id.contentLoadingProgressBar);
        tv_noData = view.findViewById(R.id.tv_noData);

        mLayoutManager = new LinearLayoutManager(getContext());

        recyclerView = view.findViewById(R.id.rv_sentParticipants);
        recyclerView.setLayoutManager(mLayoutManager);
        // iClickListener is a field initializer, so it is already set when the fragment is
        // constructed and the adapter never receives null here.
        adapter = new SentParticipantAdapter(getContext(), sentParticipantsList);
        adapter.setListener(iClickListener);
        recyclerView.setAdapter(adapter);
        // Installs the first endless-scroll listener. No request is made here, so the list fills
        // only after a refresh, a broadcast, or a flagged reload.
        setListener(mLayoutManager);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSentParticipantFirstPageData();
            }
        });

    }

    /**
     * A new listener instance carries fresh paging state. Removing the old listener first keeps
     * two listeners from requesting the same pages at once.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager layoutManager) {

        // remove scroll listener from recyclerView and set again
        if (endlessRecyclerViewScrollListener != null && recyclerView != null) {
            recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
        }

        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                getSentParticipantsTask(String.valueOf(page));
            }
        };
        // Adds the scroll listener to RecyclerView
        if (recyclerView != null)
            recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);

        return endlessRecyclerViewScrollListener;
    }

    /**
     * Clearing the list and resetting the listener together keeps page numbering aligned with the
     * empty list. The next appended page then starts the list again.
     */
    private void resetRecyclerState() {
        if (sentParticipantsList != null)
            sentParticipantsList.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        setListener(mLayoutManager);
    }

    private void getSentParticipantFirstPageData() {
        resetRecyclerState();
        getSentParticipantsTask("1");
    }

    /**
     * The three filters are always stored. When flag is false nothing is fetched now, and the new
     * values apply to the next page or refresh request.
     */
    public void reloadSentParticipants(String _searchKeyword, String _selectedCountries, String _selectedFilterTypes, boolean flag) {
        AppLogger.logD(TAG, "_searchKeyword-" + _searchKeyword + "  ,_selectedCountries-" + _selectedCountries + "  ,_selectedFilterTypes-" + _selectedFilterTypes);
        searchString = _searchKeyword;
        selectedCountryIds = _selectedCountries;
        selectedFilterIds = _selectedFilterTypes;

        if (flag)
            getSentParticipantFirstPageData();
    }


    /*
     * load one page of sent participants for this event
     * */
    private void getSentParticipantsTask(String pageNumber) {

        // Returns early when the fragment is not attached to an activity, because the preferences
        // and connectivity checks below need it.
        if (getActivity() == null)
            return;

        if (!AppUtils.isConnectingToInternet(getActivity())) {
            AppUtils.toast(getActivity(), "No internet connection");
            // Stops the swipe spinner so a refresh started without a connection does not keep
            // spinning.
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            return;
        }

        // The inline progress bar is shown only when the swipe spinner is not already visible, so
        // the user never sees two loading indicators.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing())
            contentLoadingProgressBar.setVisibility(View.VISIBLE);

        String postData = "";
        try {
            // Every value is URL-encoded and joined as a form body. If any encoding throws, the
            // exception is only printed, postData stays as initialised, and the request is still
            // executed.
            postData = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8")
                    + "&searchText=" + URLEncoder.encode(searchString, "UTF-8")
                    + "&countryId=" + URLEncoder.encode(selectedCountryIds, "UTF-8")
                    + "&filterType=" + URLEncoder.encode(selectedFilterIds, "UTF-8")
                    + "&prticipantType=" + URLEncoder.encode("3", "UTF-8")
                    + "&pageNumber=" + URLEncoder.encode(pageNumber, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(postData);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String response_str) {
                try {
                    // The response can arrive after the fragment has detached. Returning early
                    // here avoids touching its views, and the finally block below still hides the
                    // indicators.
                    if (getContext() == null || response_str == null)
                        return;

                    Gson gson = new GsonBuilder().create();
                    ParticipantsResponse response = gson.fromJson(response_str, ParticipantsResponse.class);
                    if (response != null) {
                        // Only a 200 code appends the payload's participants. Any other code just
                        // logs the message, and the list stays as it was.
                        if (response.getCode() == 200)
                            sentParticipantsList.addAll(response.getPayload().getParticipant());

                        else
                            AppLogger.logD(TAG, response.getMessage());

                        adapter.notifyDataSetChanged();
                        // Example: after a reset, a page returning 10 participants makes the size
                        // 10, so tv_noData is hidden. A non-200 reply on a cleared list leaves the
                        // size at 0, so the server's message is shown instead.
                        if (sentParticipantsList.size() == 0) {
                            tv_noData.setVisibility(View.VISIBLE);
                            tv_noData.setText(response.getMessage());
                        } else
                            tv_noData.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including parse failures, so neither indicator is left
                    // visible.
                    contentLoadingProgressBar.setVisibility(View.GONE);
                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        serverConnector.execute(new String[]{AppUtils.ParticipantsInEvent});

    }


    /**
     * Sends the participant id and the typed reason to the cancel endpoint. On a 200 reply the
     * whole list is reloaded from page one rather than editing one row, and the server's message
     * is shown as a toast either way.
     */
    private void cancelOrRejectRequestTask(String participantId, String message, final int mPosition) {
        if (progressDialog != null)
            progressDialog.show();
        else {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait");

        }
        String postData = "";
        try {
            postData = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8")
                    + "&message=" + URLEncoder.encode(message, "UTF-8")
                    + "&participantId=" + URLEncoder.encode(participantId, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(postData);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String response_str) {
                try {
                    if (getContext() == null || response_str == null)
                        return;

                    Gson gson = new GsonBuilder().create();
                    ParticipantsResponse response = gson.fromJson(response_str, ParticipantsResponse.class);
                    if (response != null) {

                        // A full reload resets paging and refetches, so the list reflects the
                        // server's state after the cancel.
                        if (response.getCode() == 200) {
                            getSentParticipantFirstPageData();
                        }

                        AppUtils.showToastShort(getContext(), response.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Dismissed in finally, so the dialog closes even when parsing fails.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }
        });
        serverConnector.execute(new String[]{AppUtils.CancelParticipationRequest});

    }

    private SentParticipantAdapter.IClickListener iClickListener = new SentParticipantAdapter.IClickListener() {

        @Override
        public void onItemClick(View view, final int position) {
            Intent i = new Intent(context, ParticipantDetailsActivity.class);
            i.putExtra("mandatory event id", mandatoryEventId);
            // The participant is looked up by adapter position in the shared list, so the position
            // must index the current contents.
            i.putExtra("participant id", sentParticipantsList.get(position).getParticipantId());
            i.putExtra("calling tab", TAB_SENT_PARTICIPANTS);
            startActivity(i);
        }

        @Override
        public void onBtnClick(View view, final int position, int btnId) { // perform required action according to button id
            switch (btnId) {
                // Button id 3 opens a dialog asking for a cancel reason. Other ids do nothing.
                case 3: // cancel participant button
                    final Dialog dialog = new Dialog(getContext());
                    dialog.setContentView(R.layout.dialog_cancel_request);
                    final EditText reason_txt = dialog.findViewById(R.id.txt_cancelReason);
                    TextView okButton = dialog.findViewById(R.id.btn_ok);
                    TextView cancelButton = dialog.findViewById(R.id.btn_cancel);


                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String reason = reason_txt.getText().toString();
                            // An empty reason keeps the dialog open and shows a toast. A non-empty
                            // one starts the request and then closes the dialog.
                            if (!TextUtils.isEmpty(reason)) {
                                cancelOrRejectRequestTask(sentParticipantsList.get(position).getParticipantId()
                                        , reason, position);
                                dialog.dismiss();
                            } else
                                AppUtils.showToastShort(getContext(), "Please provide reason for cancel");

                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onCheckBoxClick(View view, int position) {

        }

        @Override
        public void onProfileImageClick(View view, int position) {
            ParticipantUser participant = sentParticipantsList.get(position);
            // Passes the participant's image and name to the preview screen through its static
            // start helper.
            ImagePreviewActivity.start(getContext(), participant.getProfileImage(), participant.getName());
        }


        @Override
        public void onChatClick(View v, int position) {
        }
    };

    /**
     * Any local broadcast with the "refresh sent list" action triggers a full first-page reload,
     * the same path as swipe-to-refresh.
     */
    private BroadcastReceiver listRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            getSentParticipantFirstPageData();

        }
    };
}
