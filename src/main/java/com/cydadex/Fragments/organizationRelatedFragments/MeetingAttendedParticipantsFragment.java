/*
 * Shows a paged, pull-to-refresh list of the participants for one meeting report category, chosen
 * by the event id and lead type in the fragment arguments. Creating the view builds the adapter
 * over participantUsers and loads page 1 at once. Each first-page load (initial, pull-to-refresh
 * or reloadAllParticipants) clears that list and swaps in a fresh endless-scroll listener before
 * it asks for page 1. Later pages come from that listener and are appended to the same list. Gson
 * parses each response into BaseModel of MeetingParticipantsPayload, and tapping a row opens
 * ParticipantDetailsActivity for that participant.
 */
package com.cydadex.Fragments.organizationRelatedFragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydadex.Activities.instituteConsultant.ParticipantDetailsActivity;
import com.cydadex.Adapters.MeetingAttendedParticipantAdapter;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
import com.cydadex.Models.BaseModel;
import com.cydadex.Models.meeting.MeetingParticipantsPayload;
import com.cydadex.Models.participantForEvent.ParticipantUser;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MeetingAttendedParticipantsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MeetingAttendedParticipantsFragment extends Fragment {
    /**
     * Log tag passed to AppLogger when a response carries a code other than 200.
     */
    public static final String TAG = ParticipantsInRecordExpressionFragment.class.getSimpleName();

    /**
     * Empty defaults keep every value handed to URLEncoder.encode non-null before any filter is
     * applied; searchKeyword goes into the request as searchText and mandatoryEventId as event_id.
     */
    private String mandatoryEventId = "", searchKeyword = "", selectedCountryIds = "", selectedFilterIds = "";

    private String selectedFilterEventsId = "";

    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private TextView tv_noData;

    private MeetingAttendedParticipantAdapter adapter;
    /**
     * Rows shown by the adapter: the code changes this list in place (clear, addAll) and then
     * calls notifyDataSetChanged on the adapter it was given to, and the click handlers index it
     * by adapter position.
     */
    private ArrayList<ParticipantUser> participantUsers = new ArrayList<>();

    /**
     * Set by getQbUser after the first chat tap on a participant with a non-empty QB id; nothing
     * in this class sets it back to false.
     */
    private boolean isClicked;

    private ContentLoadingProgressBar contentLoadingProgressBar;

    private ProgressDialog progressDialog;

    /**
     * Kept so setListener can remove the old instance before it adds a new one; without the
     * removal every reset would stack another listener and each scroll would fire duplicate page
     * requests.
     */
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read from the arguments and sent as lead_type, so the server returns only participants of
     * this report category.
     */
    private String leadType;

    public MeetingAttendedParticipantsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MeetingAttendedParticipantsFragment.
     */
    public static MeetingAttendedParticipantsFragment newInstance(String eventId, String leadType) {
        // The bundle keys written here must match the ones onCreate reads; "meeting report lead
        // type" is the same string as MeetingReportFragment.EXTRA_LEAD_TYPE.
        MeetingAttendedParticipantsFragment fragment = new MeetingAttendedParticipantsFragment();
        Bundle args = new Bundle();
        args.putString("mandatory event id", eventId);
        args.putString("meeting report lead type", leadType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced without a null check, so the fragment must be built
        // through newInstance; a missing key falls back to "" rather than null.
        mandatoryEventId = getArguments().getString("mandatory event id", "");
        leadType = getArguments().getString("meeting report lead type", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setUpViews looks up contentLoadingProgressBar, tv_noData, rv_allParticipants and
        // swipeRefreshLayout, so this layout must contain all four ids.
        View rootView = inflater.inflate(R.layout.fragment_participants_in_record_expression,
                container, false);
        setUpViews(rootView);
        return rootView;
    }

    /**
     * Order matters here: the layout manager, adapter and recyclerView must be assigned before
     * setListener and getParticipantFirstPageData run, because the reset adds a scroll listener to
     * recyclerView and the response callback notifies the adapter.
     */
    private void setUpViews(View rootView) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait");
        contentLoadingProgressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.contentLoadingProgressBar);
        tv_noData = (TextView) rootView.findViewById(R.id.tv_noData);
        // setup recycler view
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_allParticipants);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new MeetingAttendedParticipantAdapter(getContext(), participantUsers, false);
        adapter.setListener(iClickListener);
        recyclerView.setAdapter(adapter);
        setListener(mLayoutManager);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh discards every loaded page and starts again from page 1 with the
                // current filters.
                getParticipantFirstPageData();
            }
        });
        // Runs on every view creation, so coming back to a recreated view reloads from page 1
        // instead of showing stale rows.
        getParticipantFirstPageData();
    }

    /**
     * Replaces any earlier scroll listener with a new one bound to the given layout manager and
     * returns it; onLoadMore turns the page number it receives into the pageNumber request
     * parameter.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (endlessRecyclerViewScrollListener != null)
            recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                getMeetingParticipantListTask(String.valueOf(page));
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);

        return endlessRecyclerViewScrollListener;
    }

    /**
     * Clears the rows, refreshes the adapter so the emptied list is drawn, and rebuilds the scroll
     * listener so paging starts over together with the list.
     */
    private void resetRecyclerState() {
        if (participantUsers != null)
            participantUsers.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        setListener(mLayoutManager);
    }

    // reload all the participants upon filters applied and list is opened at first time
    public void reloadAllParticipants(String searchKeyword, String selectedCountryIds, String selectedFilterIds, String selectedFilterEventsId, boolean isValidFetchRequest) {
        // in case of update of any of the filters the search must again be performed
        this.searchKeyword = searchKeyword;
        this.selectedCountryIds = selectedCountryIds;
        this.selectedFilterIds = selectedFilterIds;
        this.selectedFilterEventsId = selectedFilterEventsId;
        // When isValidFetchRequest is false the filters are only stored for the next load; when it
        // is true the view must already exist, because the reload touches recyclerView and the
        // adapter.
        if (isValidFetchRequest)
            getParticipantFirstPageData();
    }

    /**
     * Page 1 always follows a reset, so the first page never lands on top of rows from an earlier
     * search.
     */
    private void getParticipantFirstPageData() {
        resetRecyclerState();
        getMeetingParticipantListTask("1");
    }

    /**
     * API is called by page number *
     */
    private void getMeetingParticipantListTask(String pno) {

        // Offline, no request is sent and the pull-to-refresh spinner is stopped; after a
        // first-page reset the list stays empty.
        if (!AppUtils.isConnectingToInternet(getActivity())) {
            AppUtils.toast(getActivity(), "No internet connection");
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // The inline progress bar is shown only when the swipe spinner is not already running, so
        // the two indicators never appear together.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing())
            contentLoadingProgressBar.setVisibility(View.VISIBLE);
        String urlParameters = "";
        try {
            // Each value is form-encoded; for example a searchKeyword of "a b" is sent as
            // searchText=a+b, and page 2 adds pageNumber=2 at the end.
            urlParameters = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&"
                    + "user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8") + "&"
                    + "event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8") + "&"
                    + "searchText=" + URLEncoder.encode(searchKeyword, "UTF-8") + "&"
                    + "lead_type=" + URLEncoder.encode(leadType, "UTF-8") + "&"
                    + "pageNumber=" + URLEncoder.encode(pno, "UTF-8");
        } catch (Exception e1) {
            // If encoding throws, urlParameters stays "" and the request below is still sent with
            // no parameters.
            e1.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(urlParameters);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                // The reply can arrive after the fragment has detached; a null context means the
                // views must not be touched.
                if (getContext() == null)
                    return;
                try {
                    // This return is inside the try, so the finally block still hides the progress
                    // bar and stops the refresh.
                    if (response == null)
                        return;
                    Gson gson = new GsonBuilder().create();
                    // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                    // the payload as MeetingParticipantsPayload and not as a plain map.
                    Type type = new TypeToken<BaseModel<MeetingParticipantsPayload>>() {
                    }.getType();
                    BaseModel<MeetingParticipantsPayload> baseModel = gson.fromJson(response, type);
                    if (baseModel != null) {
                        if (baseModel.getCode() == 200) {
                            // Appends, so page 2 rows follow page 1; a 200 reply must carry a
                            // payload with a user list, otherwise the exception is caught and only
                            // the indicators are reset.
                            participantUsers.addAll(baseModel.getPayload().getUserList());
                        } else
                            AppLogger.logD(TAG, baseModel.getMessage());
                        adapter.notifyDataSetChanged();
                        // Checked against the whole list, so a later page that fails or comes back
                        // empty keeps the rows already shown and shows no message.
                        if (participantUsers.size() == 0) {
                            tv_noData.setVisibility(View.VISIBLE);
                            tv_noData.setText(baseModel.getMessage());
                        } else
                            tv_noData.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs for every response that reaches the try, whether parsing worked or
                    // failed.
                    contentLoadingProgressBar.setVisibility(View.GONE);
                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        connector.execute(AppUtils.MeetingParticipantListAPI);
    }

    // handles the chat click on a participant
    private void getQbUser(ParticipantUser participantUser) {
        // Acts at most once per fragment instance, and only for a participant whose QB id is
        // non-empty; the only effect is setting isClicked.
        if (!TextUtils.isEmpty(participantUser.getQbId()) && !isClicked) {

            isClicked = true;
        }
    }

    /**
     * Positions index participantUsers directly, so the adapter's positions must follow the list
     * order.
     */
    private MeetingAttendedParticipantAdapter.IClickListener iClickListener = new MeetingAttendedParticipantAdapter.IClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            Intent intent = new Intent(getContext(), ParticipantDetailsActivity.class);
            intent.putExtra("mandatory event id", mandatoryEventId);
            // ParticipantDetailsActivity receives the participant id together with the event id
            // under the same key names used for the arguments here.
            intent.putExtra("participant id",
                    participantUsers.get(position).getParticipantId());
            startActivity(intent);
        }

        @Override
        public void onBtnClick(View v, int position) {

        }

        @Override
        public void onChatClick(View v, int position) {
            // Passes the tapped participant to getQbUser, which decides whether to act from its QB
            // id and isClicked.
            getQbUser(participantUsers.get(position));
        }
    };

}
