/*
 * Shows the signed-in user's paged meeting schedule for one event in a RecyclerView and lets each
 * row start follow-up actions. The event id comes in through the fragment arguments and is stored
 * in mandatoryEventId. It is sent with every server request and passed to every screen opened from
 * a row. A full reload always goes through getSchedulesFirstPageData, which empties scheduleList,
 * attaches a fresh endless scroll listener and requests page 1; getMyScheduleListTask appends
 * later pages as the user scrolls. A search submit, a search collapse, pull-to-refresh and an OK
 * result from the record-expression screen all restart that first-page load, while the park-free
 * and no-meeting calls replace only the clicked row through updateListUi.
 */
package com.cydadex.Fragments.organizationRelatedFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydadex.Activities.instituteConsultant.HomeInstAgentActivity;
import com.cydadex.Activities.instituteConsultant.ParticipantDetailsActivity;
import com.cydadex.Activities.instituteConsultant.RecordExpressionActivity;
import com.cydadex.Activities.instituteConsultant.SearchAvailableParticipantActivity;
import com.cydadex.Adapters.ScheduleAdapter;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
import com.cydadex.Models.BaseModel;
import com.cydadex.Models.schedule.ActionSchedule;
import com.cydadex.Models.schedule.MySchedulePayload;
import com.cydadex.Models.schedule.ScheduleData;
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

public class MyScheduleFragment extends Fragment {

    public static final String TAG = MyScheduleFragment.class.getSimpleName();

    private Context context;

    private TextView tv_noData;

    private ContentLoadingProgressBar contentLoadingProgressBar;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog progressDialog;

    /**
     * searchString is sent as searchText on every list request, and when it is non-empty it also
     * switches the list call to the search endpoint; it is set on query submit and reset to ""
     * when the search view collapses.
     */
    private String searchString = "", selectedCountryIds = "", selectedFilterIds = "";
    private String mandatoryEventId = "";
    /**
     * The same list instance is handed to ScheduleAdapter in initView and is only changed in place
     * (clear, addAll, set), each time followed by a notify call; the positions passed to the
     * adapter callbacks index directly into it.
     */
    private ArrayList<ScheduleData> scheduleList = new ArrayList<>();
    private ArrayList<String> countriesFilter = new ArrayList<>();
    private ArrayList<String> typesFilter = new ArrayList<>();
    private ScheduleAdapter adapter;
    /**
     * Kept so setListener can detach the previous listener before adding a new one; each
     * first-page load gets a new instance, so none of the old listener's paging state carries
     * over.
     */
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;

    /**
     * Stores the event id under the same key that onCreate reads back; onCreate calls
     * getArguments() with no null check, so the fragment is expected to be built through this
     * method rather than the plain constructor.
     */
    public static MyScheduleFragment newInstance(String mandatoryEventId) {
        MyScheduleFragment myScheduleFragment = new MyScheduleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mandatory event id", mandatoryEventId);
        myScheduleFragment.setArguments(bundle);
        return myScheduleFragment;
    }

    /**
     * Row callbacks from ScheduleAdapter; every position is used as an index into scheduleList.
     */
    private ScheduleAdapter.IClickListener iClickListener = new ScheduleAdapter.IClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Only rows with a non-empty participant id open the details screen; a null or empty
            // id makes the tap do nothing.
            if (!TextUtils.isEmpty(scheduleList.get(position).getParticipantId())) {
                // open One to One participant view of our exhibitor
                Intent openParticipantDetailsIntent = new Intent(context, ParticipantDetailsActivity.class);
                openParticipantDetailsIntent.putExtra("mandatory event id", mandatoryEventId);
                openParticipantDetailsIntent.putExtra("participant id", scheduleList.get(position).getParticipantId());
                startActivity(openParticipantDetailsIntent);
            }
        }

        @Override
        public void onBtnClick(View view, int position, ActionSchedule participantsAction) {
            ScheduleData scheduleData = scheduleList.get(position);

            // The checks run in a fixed priority, and each early return keeps them exclusive:
            // search_people wins over park_free, which wins over participant tasks; a row with
            // none of these flags set ignores the button.
            if (participantsAction.getSearch_people() == 1) {
                // open Booking view to search participants
                Intent intent = new Intent(context, SearchAvailableParticipantActivity.class);
                intent.putExtra("mandatory event id", mandatoryEventId);
                intent.putExtra("slot id", scheduleData.getSlotId());
                startActivity(intent);
                return;
            }

            // call Park Free Slot API
            if (participantsAction.getPark_free() == 1) {
                showConfirmationAlert(getString(R.string.msg_alert_park_free_slot_confirmation), scheduleData, participantsAction, position);
                return;
            }

            // Participant Action Tasks
            if (participantsAction.getParticipantId() > 0) {

                // A positive no_meeting value shows the confirmation text supplied by the server,
                // otherwise a fixed record-expression prompt is used; the real action runs only in
                // showConfirmationAlert's Yes handler.
                if (participantsAction.getNo_meeting() > 0) {
                    showConfirmationAlert(participantsAction.getConfirm_message(), scheduleData, participantsAction, position);
                } else {
                    String confirmationMsg = getString(R.string.msg_alert_record_expression);
                    showConfirmationAlert(confirmationMsg, scheduleData, participantsAction, position);
                }
            }
        }

        @Override
        public void onMeetingCompletedClick(View view, int position) {

            // get participant id from the selected position and move on Meeting completion/record expression view
            ScheduleData scheduleData = scheduleList.get(position);
            // Stays 0 when the row's participant id is not a number (a null id also makes
            // Integer.parseInt throw), so in that case 0 is sent to the record-expression screen.
            int participantId = 0;

            try {
                participantId = Integer.parseInt(scheduleData.getParticipantId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent recordExpressionIntent = new Intent(getActivity(), RecordExpressionActivity.class);
            recordExpressionIntent.putExtra("mandatory event id", mandatoryEventId);
            recordExpressionIntent.putExtra("participant id", participantId);
            // Request code 1015 is matched in onActivityResult, where RESULT_OK reloads the list
            // from page 1.
            startActivityForResult(recordExpressionIntent, 1015);
        }

        @Override
        public void onChatClick(View view, int position) {
            getQbUser(scheduleList.get(position));
        }
    };

    /**
     * The Yes handler checks the action flags again in the same order as onBtnClick, park_free
     * before participant tasks; search_people never reaches here because onBtnClick returns before
     * showing a dialog for it.
     */
    public void showConfirmationAlert(String message, ScheduleData scheduleData, ActionSchedule participantsAction, int itemClickPosition) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

        alert.setMessage(message).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (participantsAction.getPark_free() == 1) {
                    // The clicked position travels with the request so the updated row in the
                    // response can replace exactly that entry.
                    sendParkFreeSlotTask(scheduleData.getSlotId(), itemClickPosition);
                    return;
                }

                // Participant Action Tasks
                if (participantsAction.getParticipantId() > 0) {

                    // no meeting took place between exhibitor and agent
                    if (participantsAction.getNo_meeting() > 0) {
                        if (AppUtils.isConnectingToInternet(getContext())) {
                            // The int id becomes a string by concatenation, for example 42 becomes
                            // "42", because the request builder URL-encodes strings.
                            noMeetingScheduleTask(participantsAction.getParticipantId() + "", itemClickPosition);
                        } else {
                            AppUtils.toast(getActivity(), "No internet connection");
                        }
                    } else { // Record expression from exhibitor for agent and agent for exhibitor's recording media

                        // Opens the record-expression screen with request code 1015, the same code
                        // used for meeting completion, so an OK result from either path reloads
                        // the schedule.
                        Intent recordExpressionIntent = new Intent(context, RecordExpressionActivity.class);
                        recordExpressionIntent.putExtra("mandatory event id", mandatoryEventId);
                        recordExpressionIntent.putExtra("participant id", participantsAction.getParticipantId());
                        startActivityForResult(recordExpressionIntent, 1015);
                    }
                }
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building intents, casting to the host activity, and looking up the search
        // service in onCreateOptionsMenu.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to "" when the key is absent, so later URL encoding never receives null from
        // this field.
        mandatoryEventId = getArguments().getString("mandatory event id", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_schedule, container, false);
        restoreActionbar();
        initView(rootView);
        return rootView;
    }

    private void restoreActionbar() {
        // The context is cast to both AppCompatActivity and HomeInstAgentActivity, so hosting this
        // fragment in any other activity throws ClassCastException.
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("My Schedule");
        (((HomeInstAgentActivity) context).toggle).setDrawerIndicatorEnabled(true);
        // Without this call onCreateOptionsMenu is never invoked and the search item does not
        // appear.
        setHasOptionsMenu(true);
    }

    private void initView(View v) {

        // One dialog is shared by the park-free and no-meeting calls; it cannot be dismissed by an
        // outside touch, so it stays up until the response's finally block dismisses it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait");

        contentLoadingProgressBar = (ContentLoadingProgressBar) v.findViewById(R.id.contentLoadingProgressBar);
        tv_noData = (TextView) v.findViewById(R.id.tv_noData);
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ScheduleAdapter(getContext(), scheduleList);
        adapter.setListener(iClickListener);
        recyclerView.setAdapter(adapter);
        // The scroll listener is attached before the first load so that scrolling to the end can
        // request further pages.
        setListener(mLayoutManager);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner this starts is cleared in the finally block of the list response.
                getSchedulesFirstPageData();
            }
        });

        // Runs each time the view is created; the scheduleList field outlives the view, but
        // resetRecyclerState empties it before the new page 1 arrives.
        getSchedulesFirstPageData();
    }

    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager layoutManager) {
        if (endlessRecyclerViewScrollListener != null)
            recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);

        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    getMyScheduleListTask(String.valueOf(page));
                } else {
                    // When offline no page is requested; the user only sees a toast.
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        };

        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);

        return endlessRecyclerViewScrollListener;
    }

    /**
     * The list is cleared before notifyDataSetChanged so the adapter sees it empty, and a new
     * scroll listener is made so paging for the next query starts over instead of going on from
     * the previous query's page.
     */
    private void resetRecyclerState() {
        if (scheduleList != null) {
            scheduleList.clear();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        setListener(mLayoutManager);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.search_only_menu, menu);

        //Initialising Search View from menu
        SearchManager searchManager =
                (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        // The search menu item's action view is a SearchView, which gets the host activity's
        // searchable configuration.
        final SearchView mSearchView = (SearchView) menu.findItem(R.id.search).getActionView();
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(((Activity) context).getComponentName()));
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Only a submitted query searches; the stored text then picks the search endpoint
                // and the list reloads from page 1. Returning false leaves SearchView's default
                // submit handling in place.
                searchString = newText;
                // get filtered list based on search string
                getSchedulesFirstPageData();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone triggers no request.
                return false;
            }
        });

        menu.findItem(R.id.search).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the search item expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // clear the search and reload the full list
                searchString = "";
                getSchedulesFirstPageData();
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1015 with RESULT_OK reloads; a cancelled result leaves the current
        // list as it is.
        if (requestCode == 1015) {

            if (resultCode == Activity.RESULT_OK) {
                // get the data from schedule from Meeting completed screen
                getSchedulesFirstPageData();
            }
        }
    }

    private void getSchedulesFirstPageData() {
        // The reset happens before the connectivity check, so an offline reload leaves the list
        // empty with only a toast.
        resetRecyclerState();

        if (AppUtils.isConnectingToInternet(getActivity())) {
            getMyScheduleListTask("1");
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    private void getMyScheduleListTask(String pageNumber) {

        // The inline progress bar is shown only when the load was not started by pull-to-refresh,
        // so two loading indicators are never shown together.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            contentLoadingProgressBar.setVisibility(View.VISIBLE);
        }

        String requestStr = "";
        // An empty search string picks the plain schedule endpoint; otherwise the search endpoint
        // is used, and both receive the same parameters.
        String url = TextUtils.isEmpty(searchString) ? AppUtils.MyScheduleListAPI : AppUtils.MyScheduleListWithSearchAPI;

        try {
            // Form-style body with each value URL-encoded as UTF-8; for example a search for "a b"
            // is sent as searchText=a+b, and pageNumber is "1" for a first-page load.
            requestStr = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8") +
                    "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8") + "&searchText=" + URLEncoder.encode(searchString,"UTF-8") + "&pageNumber=" + URLEncoder.encode(pageNumber, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // ServerConnector takes the request body here and the endpoint in execute, then hands the
        // raw response text to OnResponse.
        ServerConnector serverConnector = new ServerConnector(requestStr);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            public void OnResponse(String response) {

                try {
                    // A null context means the fragment is detached, so views are not touched; the
                    // return still runs the finally block, which hides the loading indicators.
                    if (getContext() == null || response == null) {
                        return;
                    }

                    Gson gson = new GsonBuilder().create();
                    Type typeToken = new TypeToken<BaseModel<MySchedulePayload>>() {}.getType();
                    AppLogger.logD(TAG, "Schedule List :" + response);
                    BaseModel<MySchedulePayload> baseModel = gson.fromJson(response, typeToken);

                    if (baseModel != null) {
                        if (baseModel.getCode() == 200) {

                            // Each successful page is appended, so the list grows page by page
                            // until the next reset.
                            scheduleList.addAll(baseModel.getPayload().getSchedules());
                        } else {
                            // A non-200 code leaves the list unchanged and only logs the server
                            // message.
                            AppLogger.logD(TAG, baseModel.getMessage());
                        }

                        adapter.notifyDataSetChanged();

                        // populate no data found layout if list is empty
                        if (scheduleList.size() == 0) {
                            tv_noData.setVisibility(View.VISIBLE);
                            tv_noData.setText(baseModel.getMessage());
                        } else {// remove no data found layout if list is not null
                            tv_noData.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs on every path, including the early return and a parse
                    // failure, so the indicators never stay visible once a response has arrived.
                    if (contentLoadingProgressBar != null) {
                        contentLoadingProgressBar.setVisibility(View.GONE);
                    }
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
        serverConnector.execute(url);
    }

    /**
     * Asks the server to park the clicked slot; a 200 response carries the updated row, which
     * replaces the clicked entry through updateListUi.
     */
    private void sendParkFreeSlotTask(String slotId, int itemClickPosition) {
        if (progressDialog != null) {
            progressDialog.show();
        }

        String requestStr = "";
        String url = AppUtils.ParkFreeSlotAPI;

        try {
            requestStr = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8") +
                    "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8") + "&slotId=" + URLEncoder.encode(slotId, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(requestStr);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            public void OnResponse(String response) {

                try {
                    if (getContext() == null || response == null) {
                        return;
                    }

                    Gson gson = new GsonBuilder().create();
                    Type typeToken = new TypeToken<BaseModel<MySchedulePayload>>() {}.getType();
                    BaseModel<MySchedulePayload> baseModel = gson.fromJson(response, typeToken);

                    if (baseModel != null) {
                        if (baseModel.getCode() == 200) {
                            updateListUi(baseModel.getPayload().getSchedules(), itemClickPosition);
                        }
                        // The server message is shown whatever the response code, so failures are
                        // reported too.
                        AppUtils.showToastShort(getContext(), baseModel.getMessage());

                        // populate no data found layout if list is empty
                        if (scheduleList.size() == 0) {
                            tv_noData.setVisibility(View.VISIBLE);
                            tv_noData.setText(baseModel.getMessage());
                        } else {// remove no data found layout if list is not null
                            tv_noData.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Dismissed in finally so the blocking dialog closes even if parsing throws.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
        serverConnector.execute(url);
    }

    /**
     * Uses only the first returned schedule and writes it at the clicked position. For example,
     * clicking row 3 with a response of [rowA] sets scheduleList[3] to rowA and rebinds only row
     * 3. An empty response or an empty list changes nothing.
     */
    private void updateListUi(ArrayList<ScheduleData> updatedRowListData, int itemClickPosition) {
        if (updatedRowListData != null && updatedRowListData.size() > 0 && scheduleList.size() > 0) {
            scheduleList.set(itemClickPosition, updatedRowListData.get(0));
            adapter.notifyItemChanged(itemClickPosition);
        }
    }

    /**
     * Reports to the server that no meeting took place with the given participant; a 200 response
     * replaces the clicked row the same way the park-free call does, and the server message is
     * shown as a long toast.
     */
    private void noMeetingScheduleTask(String participantId, int clickedPosition) {
        if (progressDialog != null) {
            progressDialog.show();
        }

        String requestStr = "";
        String url = AppUtils.noMeetingTookPlaceAPI;

        try {
            requestStr = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8") +
                    "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8") + "&participantId=" + URLEncoder.encode(participantId, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logs the request body before sending, which helps trace the parameters actually posted.
        AppLogger.logD(TAG, "No Meeting :" + requestStr);
        ServerConnector serverConnector = new ServerConnector(requestStr);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            public void OnResponse(String response) {

                try {
                    if (getContext() == null || response == null) {
                        return;
                    }

                    Gson gson = new GsonBuilder().create();
                    Type typeToken = new TypeToken<BaseModel<MySchedulePayload>>() {}.getType();
                    AppLogger.logD(TAG, "No Meeting response :" + response);
                    BaseModel<MySchedulePayload> baseModel = gson.fromJson(response, typeToken);

                    if (baseModel != null) {
                        if (baseModel.getCode() == 200) {
                            // The clicked position is taken from the dialog that started this
                            // call, so the returned row lands where the user tapped.
                            updateListUi(baseModel.getPayload().getSchedules(), clickedPosition);
                        }
                        AppUtils.showToastLong(getContext(), baseModel.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
        serverConnector.execute(url);
    }

    private boolean isClicked;
    /**
     * isClicked is set only here and nothing in this class resets it, so it changes only on the
     * first chat tap whose row has a non-empty QbId.
     */
    private void getQbUser(ScheduleData scheduleData) {
        if (!TextUtils.isEmpty(scheduleData.getQbId()) && !isClicked) {
            isClicked = true;
        }
    }
}
