/*
 * Lists shortlisted courses fetched page by page from a server, with keyword search, a country
 * filter chosen in a dialog, pull-to-refresh and a message panel for errors or empty results.
 * Every course load goes through Courses. It posts form parameters built from the page number, the
 * stored agent and user ids, countryId and searchText, then parses the JSON reply into CourseInfo
 * rows. Those rows are appended to shortListedCourseDataArrayList and handed to the adapter.
 * resetPage must run before each fresh first-page load: it rewinds the paging state and swaps in a
 * new list, which also makes replies to earlier requests discard themselves. A scroll listener
 * requests the next page as the end of the list nears, and the filter dialog fills its spinner
 * from a cached or freshly downloaded country list.
 */
package com.cydadex.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydadex.Adapters.AsiaShortListedCourseAdapter;
import com.cydadex.Adapters.FilterCountryAdapter;
import com.cydadex.Listners.HomeActionListener;
import com.cydadex.Models.Country;
import com.cydadex.Models.CourseInfo;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own swipe-refresh, click and search-query listener; init and
 * onCreateOptionsMenu register it as such.
 */
public class AsiaShortListedCourseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, SearchView.OnQueryTextListener {
    
    /**
     * Item count recorded when the last page finished arriving; a load counts as done only once
     * the adapter reports more items than this.
     */
    private int previousTotal = 0;
    /**
     * True while a page request is outstanding, which stops the scroll listener from asking for
     * another; it starts true so nothing more is requested until the first page grows the list.
     */
    private boolean loading = true;
    /**
     * How many rows from the end the user may reach before the next page is requested; resetPage
     * sets it back to 5.
     */
    private int visibleThreshold = 5;
    /**
     * pageNumber is 1-based and is sent as page_number; the other three are refreshed from the
     * layout manager on every scroll event.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount, pageNumber = 1;
    /**
     * actionSearch only picks which branch the scroll listener takes; both branches call Courses
     * on the same url, but only the getCourse branch checks connectivity first.
     */
    boolean actionSearch = false, isfirstLoad = true;
    /**
     * Number of replies received since the last resetPage; messages for empty or failed replies
     * are shown only while it is at most 1, so running past the last page stays silent.
     */
    int searchPageCounter = 0;
    
    LinearLayout messageLayout;
    TextView message;
    Button refreshBtn;
    
    ArrayList<CourseInfo> shortListedCourseDataArrayList;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    AsiaShortListedCourseAdapter shortListedCourseAdapter;
    CourseInfo selectedShortListedCourseData;
    SwipeRefreshLayout swipeRefreshLayout;
    private HomeActionListener listener;
    private Context context;
    
    Spinner projectSpinner;
    
    HashMap<String, String> user;
    ArrayList<Country> countryArrayList;
    FilterCountryAdapter filterCountryAdapter;
    /**
     * Country filter sent as filter_country_id; empty when nothing or the placeholder entry is
     * chosen.
     */
    String countryId = "";
    /**
     * Latest query text, always sent as keyword, so even getCourse loads are filtered by it until
     * it is cleared.
     */
    String searchText = "";
    
    public static AsiaShortListedCourseFragment newInstance() {
        AsiaShortListedCourseFragment fragment = new AsiaShortListedCourseFragment();
        return fragment;
    }

    /**
     * Replaces any menu items with the course menu and wires the search action view to this
     * fragment, so typing and submitting arrive in onQueryTextChange and onQueryTextSubmit.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.cource_menu, menu);
        MenuItem myActionMenuItem = menu.findItem(R.id.search);
        myActionMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_IF_ROOM);

        SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setQueryHint("Search Courses");
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Keeps the host activity as listener only when it implements HomeActionListener; onClick uses
     * listener to switch pages.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof HomeActionListener) {
            listener = (HomeActionListener) activity;
        }
    }

    /**
     * action_search only sets actionSearch without loading anything; filter opens the country
     * dialog. Returning true marks the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_search:
                actionSearch = true;
                return true;
            case R.id.filter:
                showDialogFilter(getActivity());
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every change is stored, but a reload happens only when the query is cleared, which brings
     * back the unfiltered first page; returning false lets the SearchView handle the event too.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        searchText = newText;

        if("".equals(newText)) {
            actionSearch = false;
            resetPage();
            getCourse();
        }
        return false;
    }

    /**
     * Starts a new first-page load with the submitted keyword; resetPage runs before Courses so
     * the results replace the old list rather than append to it.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchText = query;
        actionSearch = true;
        resetPage();
        Courses(AppUtils.FavCoursesList,String.valueOf(pageNumber));
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_asia_short_listed_course, container, false);
        // Without this call the fragment's onCreateOptionsMenu would not be invoked.
        setHasOptionsMenu(true);
        init(root);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts with this list, but resetPage later swaps in new lists, so later rows
        // reach the adapter through updateList rather than by sharing this instance.
        shortListedCourseDataArrayList = new ArrayList<>();
        shortListedCourseAdapter = new AsiaShortListedCourseAdapter(getActivity(), shortListedCourseDataArrayList);
        recyclerView.setAdapter(shortListedCourseAdapter);

        shortListedCourseAdapter.setOnItemClickListener(new AsiaShortListedCourseAdapter.ClickListener(){
            @Override
            public void onItemClick(int position, View v) {
                // The tapped course is only remembered here; nothing else in this class reads it.
                selectedShortListedCourseData = shortListedCourseDataArrayList.get(position);
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });

        // The listener is installed and paging reset before the first getCourse so that the first
        // reply can clear loading through the previousTotal check.
        setScrollListener();
        actionSearch = false;
        resetPage();
        getCourse();
        return root;
    }

    public void init(View root){
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        messageLayout = (LinearLayout) root.findViewById(R.id.messageLayout);
        message = (TextView) root.findViewById(R.id.message);
        refreshBtn = (Button) root.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(this);
    }

    /**
     * Infinite scroll: on each scroll event it compares item counts to tell when the outstanding
     * page has arrived and when the next one should be requested.
     */
    public void setScrollListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                super.onScrollStateChanged(recyclerView, scrollState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // Example: after a reset previousTotal is 0; page 1 brings 10 rows, so loading
                // turns false and previousTotal becomes 10. With 6 rows visible from position 0,
                // 10 - 6 = 4 is at most 0 + 5 = 5, so page 2 is requested and loading stays true
                // until the count passes 10. If a page adds no rows, loading stays true and paging
                // stops.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }

                // Load the next page once the end of the list comes within the threshold
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    if(actionSearch) {
                        // pageNumber is raised before the call because Courses receives it as a
                        // string argument.
                        pageNumber++;
                        Courses(AppUtils.FavCoursesList, String.valueOf(pageNumber));
                        loading = true;
                    } else {
                        pageNumber++;
                        getCourse();
                        loading = true;
                    }
                }
            }
        });
    }

    /**
     * Only logs the request and result codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.e(" requestCode "+requestCode+" resultCode : "+resultCode);
    }

    /**
     * Pull-to-refresh reloads from page 1; with an empty query it goes through getCourse,
     * otherwise it keeps the current keyword and calls Courses directly.
     */
    @Override
    public void onRefresh() {
        resetPage();
        if ("".equalsIgnoreCase(searchText)) {
            actionSearch = false;
            getCourse();
        } else {
            Courses(AppUtils.FavCoursesList,String.valueOf(pageNumber));
        }
    }

    /**
     * Returning to the fragment drops any leftover query and reloads the unfiltered list; with no
     * query, nothing is reloaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!"".equals(searchText)) {
            searchText = "";
            actionSearch = false;
            resetPage();
            getCourse();
        }
    }

    /**
     * The message panel's button stores a redirection value of 1 and asks the host, through
     * listener, to show page index 3.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refreshBtn:
                AppUtils.setSearchCourseTabRediretion(getActivity(), 1);
                int searchTab = 3;
                listener.displayPage(searchTab);
                break;
        }
    }

    /**
     * Shows the refresh spinner and sends the request asynchronously. When the reply comes, it
     * appends the parsed rows and refreshes the adapter, stopping the spinner first whatever the
     * outcome.
     */
    private void Courses(final String url, final String pageNumber) {
        String parameter = "";
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);

        // Every value is URL-encoded as UTF-8; if encoding throws, parameter stays empty and the
        // request is still sent.
        try {
            parameter = "page_number=" + URLEncoder.encode(pageNumber, "UTF-8")
                    + "&"
                    + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                    + "&user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&match_course_hide=" + URLEncoder.encode("", "UTF-8")
                    + "&filter_country_id=" + URLEncoder.encode(countryId, "UTF-8")
                    + "&filter[scholarship]=" + URLEncoder.encode("", "UTF-8")
                    + "&filter[perfect_match]=" + URLEncoder.encode("", "UTF-8")
                    + "&filter[filter_institute_id]=" + URLEncoder.encode("", "UTF-8")
                    + "&keyword=" + URLEncoder.encode(searchText, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Captures the list that was current when the request went out; resetPage swaps in a new
        // list, so a reply arriving after a reset sees a different reference and is ignored
        // instead of appending stale rows.
        final ArrayList<CourseInfo> requestList = shortListedCourseDataArrayList;
        final ServerConnector serverConnector = new ServerConnector(parameter);
        serverConnector.setDataDowmloadListner(new ServerConnector.DataDownloadListner() {
            @Override
            public void onDataDownloadComplete(String string) {
                if (requestList != shortListedCourseDataArrayList) {
                    return;
                }
                try {
                    L.e("Courses : "+string);
                    // Counted even when the reply fails, so only the first reply after a reset can
                    // show an error.
                    searchPageCounter++;
                    swipeRefreshLayout.setRefreshing(false);
                    try {
                        JSONObject response = new JSONObject(string);

                        // Code is read through getString and compared as text, so a numeric 200 in
                        // the JSON also matches.
                        if ("200".equalsIgnoreCase(response.getString("Code"))) {

                            // A 200 reply without Payload always shows its Message, unlike an
                            // empty Payload or a non-200 code, which show it only on the first
                            // reply.
                            if (response.has("Payload")) {
                                JSONArray Payload = response.getJSONArray("Payload");
                                if (Payload.length() > 0) {
                                    messageLayout.setVisibility(View.GONE);
                                    for (int i = 0; i < Payload.length(); i++) {
                                        JSONObject jsonObject = Payload.getJSONObject(i);

                                        // Each field is copied only when its key is present, so
                                        // absent keys leave the CourseInfo defaults.
                                        CourseInfo courseInfo = new CourseInfo();

                                        if(jsonObject.has("course_name")) {
                                            courseInfo.title = jsonObject.getString("course_name");
                                        }

                                        if(jsonObject.has("institute_id")) {
                                            courseInfo.institute_id = jsonObject.getString("institute_id");
                                        }

                                        if(jsonObject.has("institute_name")) {
                                            courseInfo.institute_name = jsonObject.getString("institute_name");
                                        }

                                        if(jsonObject.has("course_country")) {
                                            courseInfo.course_country = jsonObject.getString("course_country");
                                        }

                                        // Every row from this endpoint is marked liked, whatever
                                        // the reply contains.
                                        courseInfo.is_like = true;

                                        if(jsonObject.has("converted_amount_tution_fee")) {
                                            courseInfo.converted_amount_tution_fee = jsonObject.getString("converted_amount_tution_fee");
                                        }

                                        if(jsonObject.has("converted_amount_application_fee")) {
                                            courseInfo.converted_amount_application_fee = jsonObject.getString("converted_amount_application_fee");
                                        }

                                        if(jsonObject.has("application_fee")) {
                                            courseInfo.application_fee = jsonObject.getString("application_fee");
                                        }

                                        // The course_image value is stored in country_image.
                                        if(jsonObject.has("course_image")) {
                                            courseInfo.country_image = jsonObject.getString("course_image");
                                        }

                                        if(jsonObject.has("course_id")) {
                                            courseInfo.id = jsonObject.getString("course_id");
                                        }

                                        shortListedCourseDataArrayList.add(courseInfo);
                                    }
                                } else {
                                    if(searchPageCounter <=1) {
                                        showError(response.getString("Message"));
                                    }

                                }
                            } else {
                                showError(response.getString("Message"));
                            }
                        } else {
                            if(searchPageCounter <=1) {
                                showError(response.getString("Message"));
                            }

                        }

                        // Runs after error replies too, so after a reset an empty or failed first
                        // page clears the old rows from the adapter.
                        try {
                            if (shortListedCourseAdapter != null) {
                                shortListedCourseAdapter.updateList(shortListedCourseDataArrayList);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            showError("Something went wrong, please try after sometime....");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError("Something went wrong, please try after sometime....");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(url);
    }

    /**
     * Shows the message panel over the list; only a non-empty page in Courses hides it again.
     */
    public void showError(String msg) {
        messageLayout.setVisibility(View.VISIBLE);
        message.setText(msg);
    }

    /**
     * Loads the current pageNumber through Courses when a connection is available; otherwise it
     * stops the refresh spinner and shows an offline message.
     */
    public void getCourse() {
        if(AppUtils.isConnectingToInternet(getActivity())) {
            Courses(AppUtils.FavCoursesList,String.valueOf(pageNumber));
        } else {
            swipeRefreshLayout.setRefreshing(false);
            showError("No Internet Connection");
        }
    }

    /**
     * Returns paging to page 1 with loading true and the counters at zero, and swaps in an empty
     * list; callers then issue the first-page request, whose reply is the only one allowed to fill
     * the new list.
     */
    public void resetPage() {
        previousTotal = 0;
        loading = true;
        visibleThreshold = 5;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        pageNumber = 1;
        searchPageCounter = 0;

        shortListedCourseDataArrayList = new ArrayList<>();
    }

    /**
     * Builds the country filter dialog each time it opens; countryId changes as soon as the
     * spinner selection changes, but it takes effect only on the next load.
     */
    public void showDialogFilter(Activity activity) {
        actionSearch = true;

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.country_filter_view);
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        LinearLayout linear3 = (LinearLayout) dialog.findViewById(R.id.linear3);

        projectSpinner = (Spinner) dialog.findViewById(R.id.projectSpinner);

        Button btnAddProject = (Button) dialog.findViewById(R.id.btn_add);
        Button btnResetProject = (Button) dialog.findViewById(R.id.reset);

        // Reset clears the country filter and reloads page 1 with the current keyword.
        btnResetProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSearch = false;
                countryId = "";
                resetPage();
                Courses(AppUtils.FavCoursesList,String.valueOf(pageNumber));
                dialog.dismiss();
            }
        });

        // Closing keeps any country picked in the spinner in countryId, so the next load still
        // uses it.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSearch = false;
                dialog.dismiss();
                AppUtils.hideSoftKeyboard(getActivity());
            }
        });

        // Apply reloads page 1 with whatever countryId the spinner last set.
        btnAddProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSearch = true;
                resetPage();
                Courses(AppUtils.FavCoursesList,String.valueOf(pageNumber));
                dialog.dismiss();
            }
        });

        projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                Country country = (Country) filterCountryAdapter.getItem(pos);
                countryId = country.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // With a cached country list, preselects the entry whose id equals countryId; if none
        // match, position 0 (the placeholder) stays selected. Without one, the list is fetched and
        // the spinner is filled when the reply arrives.
        if(countryArrayList != null && countryArrayList.size() > 0) {
            int posSuburd = 0;
            for(int pos = 0; pos < countryArrayList.size(); pos++) {
                Country country = countryArrayList.get(pos);
                if(countryId.equals(country.getId())) {
                    posSuburd = pos;
                }
            }
            filterCountryAdapter = new FilterCountryAdapter(getActivity(), countryArrayList);
            projectSpinner.setAdapter(filterCountryAdapter);
            projectSpinner.setSelection(posSuburd);
        } else {
            getCountryList();
        }

        dialog.show();
    }

    /**
     * Requests the filter's country list; on success it rebuilds countryArrayList with an empty-id
     * placeholder first, then each interested_countries entry, and attaches the list to the
     * spinner if one exists.
     */
    private void getCountryList() {
        String parameter = "";

        try {
            parameter = "pageNumber=" + URLEncoder.encode("", "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                    +"&user_id="+ URLEncoder.encode(AppPreferences.getID(getActivity()),"UTF-8")
                    +"&student_interested_country="+ URLEncoder.encode("Y","UTF-8")
                    +"&for_unica_courses="+ URLEncoder.encode("Y","UTF-8");
            L.e("parameter Country : "+ parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final ServerConnector serverConnector = new ServerConnector(parameter);
        serverConnector.setDataDowmloadListner(new ServerConnector.DataDownloadListner() {
            @Override
            public void onDataDownloadComplete(String string) {
                try {
                    L.e("Country List Response : " + string);
                    JSONObject response = new JSONObject(string);
                    int Code = response.getInt("Code");
                    if (Code == 200) {
                        JSONObject Payload = response.getJSONObject("Payload");
                        // The placeholder at index 0 has an empty id, so choosing it sends an
                        // empty filter_country_id.
                        countryArrayList = new ArrayList<>();
                        Country country = new Country();
                        country.setId("");
                        country.setName("Select a Country");
                        countryArrayList.add(country);
                        JSONArray studied_countries = Payload.getJSONArray("interested_countries");

                        for (int i = 0; i < studied_countries.length(); i++) {
                            JSONObject countryObject = studied_countries.getJSONObject(i);
                            Country countryRow = new Country();
                            if(countryObject.has("country_id")) {
                                countryRow.setId(countryObject.getString("country_id"));
                            }

                            if(countryObject.has("name")) {
                                countryRow.setName(countryObject.getString("name"));
                            }

                            countryArrayList.add(countryRow);
                        }
                    } else {
                        // On a non-200 code the message is read but not shown, and
                        // countryArrayList keeps its previous value.
                        String Message = response.getString("Message");
                    }

                    // Runs on both branches, so an earlier cached list refills the spinner even
                    // when this reply failed; unlike showDialogFilter, no preselection is made
                    // here.
                    if(countryArrayList != null && countryArrayList.size()>0) {
                        if(projectSpinner != null) {
                            filterCountryAdapter = new FilterCountryAdapter(getActivity(), countryArrayList);
                            projectSpinner.setAdapter(filterCountryAdapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(AppUtils.FilerCountryList);
    }

}
