/*
 * Lists unscheduled meetings page by page in a RecyclerView, with pull-to-refresh, endless
 * scrolling and a keyword search in the action bar. Two requests fill the list, both posting to
 * AppUtils.UnscheduledMeetingsList: getMatchListTask sends user id, page number and user type, and
 * searchMatchListTask also sends the searchText keyword. Their responses append rows through
 * parseData and then pass the list to the adapter. resetPage must run before starting over, and
 * actionSearch decides which request the scroll listener uses for the next page.
 */
package com.cydadex.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydadex.Activities.UnscheduledDetailsActivity;
import com.cydadex.Activities.instituteConsultant.HomeInstAgentActivity;
import com.cydadex.Listners.ViewInstitutionListener;
import com.cydadex.Models.UnscheduledMeetingsData;
import com.cydadex.R;
import com.cydadex.UnscheduleMettingsAdapter;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnscheduledMeetingsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {
    public static final String TAG = ViewInterestedStudentsFragment.class.getName();
    private Context context;
    private ViewInstitutionListener listener;
    private ArrayList<UnscheduledMeetingsData> generalMDataArrayList;
    String event_id = "";
    String city_id = "";
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Snapshot of the list position, taken on every scroll and compared in the scroll listener to
     * decide when to fetch the next page.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Item count at the moment the last page finished loading; a larger count signals that the
     * pending page has arrived.
     */
    private int previousTotal = 0;
    /**
     * True while a page request is outstanding, or after a reset before the first page arrives.
     * While true, the scroll listener requests no further pages.
     */
    private boolean loading = true;
    /**
     * How many rows from the end the user can get before the next page is requested.
     */
    private int visibleThreshold = 5;
    LinearLayout messageLayout;
    TextView message;
    private UnscheduleMettingsAdapter generalMAdapter;
    /**
     * 1-based page number sent to the server. The scroll listener increments it before each
     * next-page request, and resetPage sets it back to 1.
     */
    int pageNumber = 1;
    /**
     * Makes paging use the search request instead of the plain list request. Set on submit or when
     * the search item is tapped; cleared when the query becomes empty and on resume.
     */
    boolean actionSearch = false;
    boolean isfirstLoad = true;
    /**
     * Counts search responses since the last reset, so only an empty first search page shows the
     * server message; later empty pages end the list silently.
     */
    int searchPageCounter = 0;
    String searchText = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes the host's menu items before this fragment's menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.institute_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint(getActivity().getResources().getString(R.string.hint_search_menu));
        searchView.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search) {
            actionSearch = true;
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        searchText = query;
        // Only clearing the query reloads; typing does nothing until the query is submitted.
        // Clearing restarts the plain list from page one.
        if ("".equals(query)) {
            actionSearch = false;
            resetPage();
            getMatchList();

        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchText = query;
        actionSearch = true;
        // Resetting first makes the search results start from page one in a fresh list instead of
        // being appended to the previous rows.
        resetPage();
        searchMatchListTask(String.valueOf(pageNumber), event_id, city_id);
        return false;
    }

    public static UnscheduledMeetingsFragment newInstance() {
        return new UnscheduledMeetingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_unscheduled_meetings, container, false);
        restoreActionbar();
        init(view);

        return view;
    }

    public void init(View view) {

        messageLayout = view.findViewById(R.id.messageLayout);
        message = view.findViewById(R.id.message);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        generalMDataArrayList = new ArrayList<>();
        generalMAdapter = new UnscheduleMettingsAdapter(getActivity(), generalMDataArrayList);
        recyclerView.setAdapter(generalMAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // The pending page counts as loaded once the adapter holds more items than at the
                // last check.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Requests the next page once the unseen rows fall within the threshold. Example:
                // 10 items, 6 visible, first visible 0 gives 10 - 6 = 4, which is at most 0 + 5 =
                // 5, so page 2 is requested. loading is then set, so no further request is made
                // until the count grows past 10.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

                    if (actionSearch) {
                        pageNumber++;
                        searchMatchListTask(String.valueOf(pageNumber), event_id, city_id);
                        loading = true;
                    } else {
                        pageNumber++;
                        getMatchList();
                        loading = true;
                    }
                }
            }
        });


        // The position indexes generalMDataArrayList, so it has to match the list the adapter last
        // received through updateList.
        generalMAdapter.setListner((clickedView, position) -> {
            UnscheduledMeetingsData itemData = generalMDataArrayList.get(position);
            Intent intent = new Intent(getActivity(), UnscheduledDetailsActivity.class);
            // The row travels to the details activity as a JSON string built by toJson.
            intent.putExtra("agent details", itemData.toJson(itemData).toString());
            intent.putExtra("show detail", false);
            startActivity(intent);

        });

    }

    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        ((ActionBar) actionBar).setTitle("Unscheduled Meetings");
        ((HomeInstAgentActivity) context).toggle.setDrawerIndicatorEnabled(true);
        // Without this, onCreateOptionsMenu is not called and the search item does not appear.
        setHasOptionsMenu(true);
    }

    /**
     * Loads the current pageNumber of the plain list when a connection exists; otherwise the
     * message goes to the listener, when one is set.
     */
    public void getMatchList() {
        if (AppUtils.checkInternetConnection(getActivity())) {
            getMatchListTask(String.valueOf(pageNumber), event_id, city_id);
        } else if (listener != null) {
            listener.showMessage("No Network Connection.");
        }
    }

    public void resetPage() {
        previousTotal = 0;
        loading = true;
        visibleThreshold = 5;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        pageNumber = 1;
        searchPageCounter = 0;
        // A new list object replaces the old one. The adapter keeps showing the old rows until a
        // response calls updateList with the new list.
        generalMDataArrayList = new ArrayList<>();
    }

    private void getMatchListTask(String pn, String event_id, String city_id) {

        // Shows the refresh spinner and hides any earlier message before the request. The response
        // handler stops the spinner before parsing, so the spinner stops even when parsing fails.
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);
        messageLayout.setVisibility(View.GONE);
        String urlParams = "";
        try {

            // Every value is URL-encoded as UTF-8. If encoding throws, urlParams stays empty and
            // the request is sent with no parameters.
            urlParams = "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8")
                    + "&page_number=" + URLEncoder.encode(pn, "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getContext()), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(urlParams);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String data) {
                try {
                    swipeRefreshLayout.setRefreshing(false);
                    Log.e("General", "General Response : " + data);

                    final JSONObject jsnobj = new JSONObject(data);
                    String code = jsnobj.getString("Code");
                    // Rows are added only for Code "200" with a Payload holding a list; any other
                    // response shows the server's Message in messageLayout.
                    if ("200".equalsIgnoreCase(code)) {
                        if (jsnobj.has("Payload")) {
                            JSONObject payload = jsnobj.getJSONObject("Payload");
                            if (payload.has("list")) {
                                JSONArray productJSONArray = payload.getJSONArray("list");
                                if (productJSONArray.length() > 0) {

                                    parseData(productJSONArray);
                                } else {
                                    // An empty list on page one means there are no meetings, so
                                    // the message is shown; an empty later page only marks the end
                                    // of the data.
                                    if (pageNumber <= 1) {
                                        showError(jsnobj.getString("Message"));
                                    }
                                }
                            } else {
                                showError(jsnobj.getString("Message"));
                            }
                        } else {
                            showError(jsnobj.getString("Message"));
                        }
                    } else {
                        showError(jsnobj.getString("Message"));
                    }

                    // Reached after every handled outcome above, error or not, so the adapter gets
                    // the current list, which may be empty right after resetPage.
                    if (generalMAdapter != null) {
                        generalMAdapter.updateList(generalMDataArrayList);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        connector.execute(AppUtils.UnscheduledMeetingsList);
    }

    /**
     * Works like getMatchListTask but adds the keyword from searchText. It leaves messageLayout as
     * it is until results arrive and hides it only when rows come back.
     */
    private void searchMatchListTask(String pn, String event_id, String city_id) {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);

        String urlParams = "";
        try {

            urlParams = "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8")
                    + "&page_number=" + URLEncoder.encode(pn, "UTF-8")
                    + "&keyword=" + URLEncoder.encode(searchText, "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getContext()), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(urlParams);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String data) {
                try {
                    // Counted before parsing, so the first response after a reset sees 1.
                    searchPageCounter++;
                    swipeRefreshLayout.setRefreshing(false);

                    Log.e("Perfect", "Perfect Response : " + data);

                    final JSONObject jsnobj = new JSONObject(data);
                    String code = jsnobj.getString("Code");
                    if ("200".equalsIgnoreCase(code)) {
                        if (jsnobj.has("Payload")) {
                            JSONObject payload = jsnobj.getJSONObject("Payload");
                            if (payload.has("list")) {
                                JSONArray productJSONArray = payload.getJSONArray("list");
                                if (productJSONArray.length() > 0) {
                                    messageLayout.setVisibility(View.GONE);
                                    parseData(productJSONArray);
                                } else {
                                    if (searchPageCounter <= 1) {
                                        showError(jsnobj.getString("Message"));
                                    }
                                }
                            } else {
                                showError(jsnobj.getString("Message"));
                            }
                        } else {
                            showError(jsnobj.getString("Message"));
                        }
                    } else {
                        showError(jsnobj.getString("Message"));
                    }

                    if (generalMAdapter != null) {
                        generalMAdapter.updateList(generalMDataArrayList);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        connector.execute(AppUtils.UnscheduledMeetingsList);
    }

    /**
     * Appends one UnscheduledMeetingsData per element to the current list, with an empty string
     * for any missing key. A malformed element stops the loop, and the rows already added are
     * kept.
     */
    public void parseData(JSONArray productJSONArray) {
        try {
            for (int j = 0; j < productJSONArray.length(); j++) {
                JSONObject jobj = productJSONArray.getJSONObject(j);

                String total_remarks = "";
                String scaned_user_id = "";
                String scaned_user_type = "";
                String org_name = "";
                String name = "";
                String country_id = "";
                String country_name = "";
                String phone_number = "";
                String mobile = "";
                String email = "";
                String logo = "";
                String off_line = "";

                if (jobj.has("total_remarks")) {
                    total_remarks = jobj.getString("total_remarks");
                }

                if (jobj.has("scaned_user_id")) {
                    scaned_user_id = jobj.getString("scaned_user_id");
                }

                if (jobj.has("scaned_user_type")) {
                    scaned_user_type = jobj.getString("scaned_user_type");
                }

                if (jobj.has("org_name")) {
                    org_name = jobj.getString("org_name");
                }

                if (jobj.has("name")) {
                    name = jobj.getString("name");

                    // A name of "null", "0" or the empty string is treated as absent.
                    if ("null".equals(name) || "0".equals(name) || "".equals(name)) {
                        name = "";
                    }
                }

                if (jobj.has("country_id")) {
                    country_id = jobj.getString("country_id");
                }

                if (jobj.has("country_name")) {
                    country_name = jobj.getString("country_name");
                }

                if (jobj.has("phone_number")) {
                    phone_number = jobj.getString("phone_number");
                }

                if (jobj.has("mobile")) {
                    mobile = jobj.getString("mobile");
                }

                if (jobj.has("email")) {
                    email = jobj.getString("email");
                }

                if (jobj.has("logo")) {
                    logo = jobj.getString("logo");
                }

                if (jobj.has("off_line")) {
                    off_line = jobj.getString("off_line");
                }

                generalMDataArrayList.add(new UnscheduledMeetingsData(total_remarks, scaned_user_id, scaned_user_type, org_name, name, country_id, country_name, phone_number, mobile, email, logo, off_line));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pull-to-refresh restarts from page one through the search request, using the current
     * searchText.
     */
    @Override
    public void onRefresh() {
        resetPage();
        searchMatchListTask(String.valueOf(pageNumber), event_id,city_id);
    }

    public void showError(String msg) {
        messageLayout.setVisibility(View.VISIBLE);
        message.setText(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including the first after onCreateView, clears any search and reloads page
        // one of the plain list.
        searchText = "";
        actionSearch = false;
        resetPage();
        getMatchList();
    }
}
