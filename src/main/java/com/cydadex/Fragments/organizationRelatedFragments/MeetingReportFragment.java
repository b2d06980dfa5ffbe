/*
 * Lists the meeting report categories for an event, each with status, count, name and image, and
 * opens the attended-participant list for the tapped category. The event sent to the server starts
 * as the mandatory event id from the arguments and can be replaced by the single event picked in
 * FilterParticipantEventActivity (request 1016); choosing nothing falls back to the mandatory
 * event. Each reload clears meetingInfoList, rebuilds the endless-scroll listener and requests
 * page 1; later pages come from that listener and are appended. Responses are parsed by hand with
 * org.json. The fragment also sets up the host's action bar and can replace itself with
 * ParticipantsAllEventsFragment from the record-expression button.
 */
package com.cydadex.Fragments.organizationRelatedFragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydadex.Activities.FilterParticipantEventActivity;
import com.cydadex.Activities.instituteConsultant.HomeInstAgentActivity;
import com.cydadex.Activities.instituteConsultant.MeetingAttendedParticipantsActivity;
import com.cydadex.Adapters.MeetingReportAdapter;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
import com.cydadex.Models.MeetingInfo;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.Utils.MyStringUtils;
import com.cydadex.async.ServerConnector;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetingReportFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = MeetingReportFragment.class.getSimpleName();

    /**
     * Key under which the tapped report's status is passed to MeetingAttendedParticipantsActivity;
     * it is the same string MeetingAttendedParticipantsFragment reads as its lead type.
     */
    public static final String EXTRA_LEAD_TYPE = "meeting report lead type";

    /**
     * Saved in onAttach, which the fragment lifecycle runs before onCreateView; the views,
     * preferences and restoreActionbar all use it.
     */
    private Context context;
    private SwipeRefreshLayout swiperefresh;

    private String mandatoryEventId = "";
    /**
     * The event id actually sent as event_id and passed on to the participant list;
     * mandatoryEventId is kept only as its fallback.
     */
    private String selectedEventFilter = "";
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private TextView tvNoData;
    private LinearLayout ll_messageContainer;
    private Button btnRecordExpression;
    private MeetingReportAdapter adapter;
    private ArrayList<MeetingInfo> meetingInfoList = new ArrayList<>();
    private ContentLoadingProgressBar contentLoadingProgressBar;
    /**
     * Ids returned by the filter screen, sent back to it as the preselection the next time it
     * opens.
     */
    private ArrayList<String> eventFilter = new ArrayList<>();
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;

    public MeetingReportFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MeetingReportFragment.
     */
    public static MeetingReportFragment newInstance(String mandatoryEventId) {
        MeetingReportFragment fragment = new MeetingReportFragment();
        Bundle args = new Bundle();
        args.putString("mandatory event id", mandatoryEventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids stay "", and the request then goes out with an empty
        // event_id.
        if (getArguments() != null) {
            mandatoryEventId = getArguments().getString("mandatory event id");
            selectedEventFilter = mandatoryEventId;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_meeting_report, container, false);
        // Runs before setView and needs context from onAttach; the casts in restoreActionbar
        // require the host to be a HomeInstAgentActivity.
        restoreActionbar();
        setView(rootView);
        return rootView;
    }

    /**
     * The adapter and recyclerView must exist before setListener and the first load; the list and
     * the listener are fields, so they outlive the view when this fragment sits on the back stack.
     */
    public void setView(View view) {
        contentLoadingProgressBar = view.findViewById(R.id.contentLoadingProgressBar);
        ll_messageContainer = view.findViewById(R.id.ll_messageContainer);
        btnRecordExpression = view.findViewById(R.id.btnRecordExpression);
        btnRecordExpression.setOnClickListener(this);
        tvNoData = view.findViewById(R.id.tvNoData);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new MeetingReportAdapter(context, meetingInfoList);
        adapter.setListner(listner);
        recyclerView.setAdapter(adapter);
        swiperefresh = view.findViewById(R.id.swiperefresh);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Online, the list is reset and page 1 is loaded again; offline, the rows already
                // shown are kept.
                if (AppUtils.isConnectingToInternet(context)) {
                    resetRecyclerState();
                    getMeetingReportsTask("1");
                } else
                    AppUtils.toast(getActivity(), "No internet connection");
            }
        });
        setListener(mLayoutManager);
        // Clears rows left in meetingInfoList from an earlier view of this same instance, for
        // example after returning from the back stack, so page 1 is not appended twice.
        resetRecyclerState();
        getMeetingReportsTask("1");
    }

    // to change actionbar title and show navigation menu
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("Meeting Report");
        ((HomeInstAgentActivity) context).toggle.setDrawerIndicatorEnabled(true);
        // Needed so onCreateOptionsMenu is called and the filter menu appears.
        setHasOptionsMenu(true);
    }

    /**
     * Swaps the old scroll listener for a new one on the same layout manager so paging starts
     * over; onLoadMore sends its page number as page_number.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (endlessRecyclerViewScrollListener != null)
            recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                getMeetingReportsTask(String.valueOf(page));
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);

        return endlessRecyclerViewScrollListener;
    }

    /**
     * Empties the list, redraws the adapter and rebuilds the scroll listener, so a new event
     * filter starts again from page 1.
     */
    private void resetRecyclerState() {
        if (meetingInfoList != null)
            meetingInfoList.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        setListener(mLayoutManager);
    }

    /**
     * Only taps on baseLay are handled; the report's name becomes the screen title, its
     * reportStatus becomes the lead type, and the current selectedEventFilter, not the mandatory
     * id, is passed as the event.
     */
    private MeetingReportAdapter.Onclick listner = new MeetingReportAdapter.Onclick() {
        @Override
        public void onclick(View view, int position) {
            final MeetingInfo post = meetingInfoList.get(position);
            switch (view.getId()) {
                case R.id.baseLay:
                    Intent reportListIntent = new Intent(context, MeetingAttendedParticipantsActivity.class);
                    reportListIntent.putExtra("mandatory event id", selectedEventFilter);
                    reportListIntent.putExtra("screen title", post.reportName);
                    reportListIntent.putExtra(EXTRA_LEAD_TYPE, post.reportStatus);
                    startActivity(reportListIntent);
                    break;
            }

        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.filter_only_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.filter) {
            Intent intent = new Intent(context, FilterParticipantEventActivity.class);
            intent.putStringArrayListExtra("pre selected participation events", eventFilter);
            // Single selection, so the filter screen returns at most one event.
            intent.putExtra("event multiple selection", false);
            // 1016 is the request code that onActivityResult checks for.
            startActivityForResult(intent, 1016);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent leaves the filter unchanged; resultCode is not checked, so any
        // returned intent applies its extras.
        if (requestCode == 1016 && data != null) {
            eventFilter = data.getStringArrayListExtra("participantEventFilter");
            selectedEventFilter = MyStringUtils.listStringToComaSeparatedString(eventFilter);
            // TextUtils.isEmpty treats both null and "" as empty, so clearing every choice
            // restores the mandatory event.
            if (TextUtils.isEmpty(selectedEventFilter))
                // in case of choose none we must retrieve participants of selected event
                selectedEventFilter = mandatoryEventId;
            resetRecyclerState();
            getMeetingReportsTask("1");
        }
    }

    private void getMeetingReportsTask(String pno) {

        if (!AppUtils.isConnectingToInternet(context)) {
            AppUtils.toast(getActivity(), "No internet connection");
            return;
        }
        // Shown even while the swipe spinner is running; the finally block in the callback hides
        // it again.
        contentLoadingProgressBar.setVisibility(View.VISIBLE);
        String urlParameters = "";
        try {
            // Form-encoded; for example an event filter of "12,15" would be sent as
            // event_id=12%2C15.
            urlParameters =
                    "user_id=" + URLEncoder.encode(AppPreferences.getID(context), "UTF-8") + "&"
                            + "user_type=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8") + "&"
                            + "event_id=" + URLEncoder.encode(selectedEventFilter, "UTF-8") + "&"
                            + "page_number=" + URLEncoder.encode(pno, "UTF-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(urlParameters);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    AppLogger.logD("Course", "Meeting Report " + response);
                    // Any parse failure, including a null response or a missing key, jumps to the
                    // catch, and finally still hides both loading indicators.
                    JSONObject mainObject = new JSONObject(response);
                    // The keys are capitalised (Code, Message, Payload), and getInt and getString
                    // throw when a key is absent.
                    int code = mainObject.getInt("Code");
                    String message = mainObject.getString("Message");
                    if (code == 200) {
                        // Each reportList entry must hold reportStatus, reportCount, reportName
                        // and profileImage, or getString throws and the loop stops.
                        JSONArray jsonArray = mainObject.getJSONObject("Payload").getJSONArray("reportList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            MeetingInfo meetingInfo = new MeetingInfo();

                            meetingInfo.reportStatus = jsonObject.getString("reportStatus");
                            meetingInfo.reportCount = jsonObject.getString("reportCount");
                            meetingInfo.reportName = jsonObject.getString("reportName");
                            meetingInfo.profileImage = jsonObject.getString("profileImage");
                            meetingInfoList.add(meetingInfo);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Checked on the whole list, so a later page with a non-200 code keeps the
                    // loaded rows and shows the message only when nothing at all has loaded.
                    if (meetingInfoList.size() > 0) {
                        ll_messageContainer.setVisibility(View.GONE);
                    } else {
                        ll_messageContainer.setVisibility(View.VISIBLE);
                        tvNoData.setText(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    contentLoadingProgressBar.setVisibility(View.GONE);
                    if (swiperefresh != null)
                        swiperefresh.setRefreshing(false);
                }
            }
        });
        connector.execute(AppUtils.MeetingReportListAPI);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRecordExpression:
                // Replaces this fragment in the activity's container and adds the change to the
                // back stack; pressing Back recreates this view, and setView then reloads page 1.
                getFragmentManager().beginTransaction().replace(getActivity().findViewById(R.id.container).getId(),
                        ParticipantsAllEventsFragment.newInstance(mandatoryEventId, 0),
                        ParticipantsAllEventsFragment.TAG).addToBackStack(ParticipantsAllEventsFragment.TAG).commit();
                break;
        }
    }
}
