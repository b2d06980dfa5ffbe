/*
 * Shows one event's record-expression entries as a paged list with pull-to-refresh, fetched from a
 * server. Each full reload goes through getExpressionsFirstPageData, which clears the shared list,
 * installs a fresh scroll listener and requests page 1. Later pages are requested by the scroll
 * listener and appended to the same list that the adapter displays. Search and filter values set
 * through reloadExpressionList are kept in fields and sent with every page request. A generation
 * counter drops responses to requests made before the last reset.
 */
package com.cydadex.Fragments.organizationRelatedFragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.cydadex.Activities.instituteConsultant.RecordExpressionActivity;
import com.cydadex.Adapters.RecordExpressionAdapter;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
import com.cydadex.Models.BaseModel;
import com.cydadex.Models.recordExpression.RecordExpressionData;
import com.cydadex.Models.recordExpression.RecordExpressionListPayload;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.ArrayList;

public class RecordExpressionListFragment extends Fragment {

    public static final String TAG = RecordExpressionListFragment.class.getSimpleName();
    private ProgressDialog progressDialog;
    private ContentLoadingProgressBar contentLoadingProgressBar;
    private TextView tv_noData;
    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    private RecordExpressionAdapter adapter;

    /**
     * The adapter holds this same instance, so it is only cleared and appended in place; assigning
     * a new list would leave the adapter showing the old one.
     */
    private ArrayList<RecordExpressionData> recordExpressionList = new ArrayList<>();
    /**
     * Incremented on every reset; each request captures it, and its response is ignored if the
     * counter has moved on, so a late page from an earlier search is never appended to the new
     * list.
     */
    private int listGeneration = 0;

    private String mandatoryEventId = "";


    /**
     * These start empty, so requests send empty search and filter parameters until
     * reloadExpressionList sets them.
     */
    private String searchString = "";
    private String selectedCountryIds = "";
    private String selectedFilterIds = "";
    private String selectedFilterEventsId = "";
    private Context context;

    public RecordExpressionListFragment() {
        // Required empty public constructor
    }

    /**
     * onCreate reads the event id under the same key and calls getArguments() without a null
     * check, so the fragment expects to be created through this method.
     */
    public static RecordExpressionListFragment newInstance(String _eventId) {
        RecordExpressionListFragment fragment = new RecordExpressionListFragment();
        Bundle args = new Bundle();
        args.putString("mandatory event id", _eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached context is used by the connectivity checks and by the item-click intent.
        context = getContext();
        mandatoryEventId = getArguments().getString("mandatory event id", "");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_schedule, container, false);
        setupViews(view);

        return view;
    }

    private void setupViews(View _view) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait");
        contentLoadingProgressBar = _view.findViewById(R.id.contentLoadingProgressBar);
        tv_noData = _view.findViewById(R.id.tv_noData);

        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView=_view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter is given the same list object that the response handler fills.
        adapter = new RecordExpressionAdapter(getContext(), recordExpressionList);
        adapter.setListener(iClickListener);
        recyclerView.setAdapter(adapter);

        setListener(mLayoutManager);

        swipeRefreshLayout = _view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getExpressionsFirstPageData();
            }
        });
        // The first page is requested as soon as the views exist; the reset inside it also
        // replaces the scroll listener attached just above.
        getExpressionsFirstPageData();

    }

    /**
     * The previous listener is removed before a new one is added, so the recycler has one paging
     * listener at a time, and any paging state in the old instance does not carry over to a reset
     * list.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager linearLayoutManager) {
        if (endlessRecyclerViewScrollListener != null) recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);

        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // When offline, no page is requested and only a toast is shown.
                if (AppUtils.isConnectingToInternet(context)) {
                    getExpressionsListTask(String.valueOf(page));
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        };
        // Adds the scroll listener to RecyclerView
        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
        return endlessRecyclerViewScrollListener;
    }

    /**
     * The generation is bumped first so in-flight responses are dropped, then the list is emptied
     * and the adapter told, then a new scroll listener is attached.
     */
    private void resetRecyclerState(){
        listGeneration++;
        if (recordExpressionList!=null)recordExpressionList.clear();
        if (adapter!=null)adapter.notifyDataSetChanged();
        setListener(mLayoutManager);
    }

    @Override
    public void onActivityResult(int requestCode, int requestResult, Intent data) {
        super.onActivityResult(requestCode, requestResult, data);
        // 1015 is the request code onBtnClick uses to open the record screen; a RESULT_OK return
        // reloads the list from page 1.
        if (requestCode == 1015){
            if (requestResult == getActivity().RESULT_OK){
                getExpressionsFirstPageData();
            }
        }

    }

    private void getExpressionsFirstPageData() {
        resetRecyclerState();

        // The reset above runs even offline, so an offline refresh leaves an empty list and only
        // stops the refresh spinner.
        if (AppUtils.isConnectingToInternet(context)) {
            getExpressionsListTask("1");
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * With _isReload false the values are only stored, and they are used by whichever request runs
     * next.
     */
    public void reloadExpressionList(String _searchKeyword, String _selectedCountries, String _selectedFilterTypes, String selectedFilterEvents, boolean _isReload) {
        AppLogger.logD(TAG, "_searchKeyword-" + _searchKeyword + "  ,_selectedCountries-" + _selectedCountries + "  ,_selectedFilterTypes-" + _selectedFilterTypes);
        searchString = _searchKeyword;
        selectedCountryIds = _selectedCountries;
        selectedFilterIds = _selectedFilterTypes;
        selectedFilterEventsId = selectedFilterEvents;
        if (_isReload) getExpressionsFirstPageData();
    }

    private boolean isClicked;
    private RecordExpressionAdapter.IClickListener iClickListener=new RecordExpressionAdapter.IClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(context, ParticipantDetailsActivity.class);
            intent.putExtra("mandatory event id", mandatoryEventId);
            // The position indexes recordExpressionList directly, relying on the adapter showing
            // that list in order.
            intent.putExtra("participant id", recordExpressionList.get(position).getParticipantId());

            startActivity(intent);
        }

        @Override
        public void onChatClick(View view, int position) {

        }

        @Override
        public void onBtnClick(View view, int position) {
            // A participant id that is not numeric is printed as an exception and sent as 0; this
            // screen receives an int, while the details screen receives the id as a string.
            int participantId = 0;
            try {
                participantId = Integer.parseInt(recordExpressionList.get(position).getParticipantId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(getActivity(), RecordExpressionActivity.class);
            intent.putExtra("mandatory event id", mandatoryEventId);
            intent.putExtra("participant id", participantId);
            startActivityForResult(intent, 1015);
        }
    };

    private void getExpressionsListTask(String _pageNumber) {
        // The preference lookups below need an activity, so a detached fragment sends nothing.
        if (getActivity() == null) return;

        // The inline spinner appears only when pull-to-refresh is not already showing its own
        // indicator.
        if (swipeRefreshLayout!=null && !swipeRefreshLayout.isRefreshing()) contentLoadingProgressBar.setVisibility(View.VISIBLE);

        // If encoding throws, the concatenation stops, parameters stays empty, and the request is
        // still sent.
        String parameters = "";
        try {
            parameters = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8") +
                    "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8") +
                    "&searchText=" + URLEncoder.encode(searchString, "UTF-8") +
                    "&countryId=" + URLEncoder.encode(selectedCountryIds, "UTF-8") +
                    "&filterType=" + URLEncoder.encode(selectedFilterIds, "UTF-8") +
                    "&filterEvent=" + URLEncoder.encode(selectedFilterEventsId, "UTF-8") +
                    "&pageNumber=" + URLEncoder.encode(_pageNumber, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: page 2 is requested at generation 3, then a new search raises the counter to 4;
        // when page 2 arrives, 3 != 4 and the response is dropped.
        final int requestGeneration = listGeneration;
        ServerConnector serverConnector = new ServerConnector(parameters);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                // This return is outside the try, so the finally block does not run and the
                // indicators are left to the newer request.
                if (requestGeneration != listGeneration) return;
                try {
                    if (getContext() == null || response == null) return;
                    Gson gson = new GsonBuilder().create();
                    BaseModel<RecordExpressionListPayload> baseModel = gson.fromJson(response, new TypeToken<BaseModel<RecordExpressionListPayload>>() {
                    }.getType());

                    if (baseModel == null) return;
                    // Only code 200 appends rows; any other code logs the message and leaves the
                    // list unchanged.
                    if (baseModel.getCode() == 200) {
                        recordExpressionList.addAll(baseModel.getPayload().getRecordExpressionList());
                    } else AppLogger.logD(TAG, baseModel.getMessage());

                    adapter.notifyDataSetChanged();

                    // On an empty result, e.g. page 1 with no rows or a non-200 reply after a
                    // reset, the server message is shown as the no-data text.
                    if (recordExpressionList.size() == 0) {
                        tv_noData.setVisibility(View.VISIBLE);
                        tv_noData.setText(baseModel.getMessage());
                    } else tv_noData.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every exit from the try, including the early returns for a missing
                    // context, response or model, so the spinners are always cleared.
                    contentLoadingProgressBar.setVisibility(View.GONE);
                    if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // The response is handled by the listener set above.
        serverConnector.execute(AppUtils.GetRecordExpressionListAPI);
    }


}
