/*
 * Shows a paged, searchable list of courses matched from the server, and lets the user like
 * courses, filter by country and start an application. Courses turns the current filters, the
 * selected spinner country and the search keyword into a form-encoded request, then appends the
 * parsed results to coursesList, which the adapter renders from the same list instance. Search,
 * swipe refresh, filter results, the filter dialog and the "likeCourseUpdate" broadcast each clear
 * the list and reset the endless scroll listener before loading page "1"; scrolling then asks for
 * later pages with the same filters. Likes flip the item's flag first, post it, and on success
 * save the course row to the local database. The apply flow continues in onActivityResult and ends
 * in applyCourse.
 */
package com.cydadex.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydadex.Activities.GlobalApplicationActivity;
import com.cydadex.Activities.InstituteDetailActivity;
import com.cydadex.Activities.QuestionnaireActivity;
import com.cydadex.Adapters.FilterCountryAdapter;
import com.cydadex.Adapters.MatchCoursesAdapter;
import com.cydadex.HomeActivity;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
import com.cydadex.Models.Country;
import com.cydadex.Models.CourseInfo;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.DbManager;
import com.cydadex.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host must be a HomeActivity, which is also an AppCompatActivity, because restoreActionbar
 * and onCreateOptionsMenu cast the attached context to both types.
 */
public class MatchCoursesFragment extends Fragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private ProgressDialog progressDialog;
    private TextView nodata;
    private SwipeRefreshLayout swiperefresh;
    private MatchCoursesAdapter adapter;
    private Menu myMenu;
    private Context context;
    /**
     * When true, the next successful course response clears the list before it appends, and the
     * flag is then set back to false. Swipe refresh and the like broadcast set it.
     */
    boolean isrefresh = false;
    /**
     * Keyword sent with every course request, including later pages, so scrolling keeps the active
     * search. An empty string means no keyword.
     */
    String searchString = "";
    /**
     * Page number used for every fresh load. Later pages use the page value that comes from the
     * scroll listener instead.
     */
    private String count = "1";
    /**
     * The adapter holds this same instance, so the list is only cleared and added to in place.
     * Assigning a new list would leave the adapter drawing the old one.
     */
    private ArrayList<CourseInfo> coursesList = new ArrayList<>();
    /**
     * Set from the amount part of unicaFee when an apply result arrives, then passed to the
     * confirmation and to the apply request.
     */
    private double applyingCourseAmount = 0;
    private String currencyType = "USD";
    /**
     * Course id handed to showConfirmApplyAlert and then to applyCourse as course_id.
     */
    private String applyingCourseId = "";
    /**
     * Country ids joined by getSelection into filter[filter_country_id]. Only the spinner's
     * countryId takes precedence over them.
     */
    private ArrayList<String> countryFilter = new ArrayList<>();
    /**
     * Only the keys are sent, comma-joined by getSelectedInstitute, as
     * filter[filter_institute_id].
     */
    private HashMap<String, String> instituteFilter = new HashMap<>();
    private String scholarShipFilter = "";
    private String perfectMatchFilter = "";
    private boolean isSearching = false;
    /**
     * Remaining applications are applyLimit minus appliedCount. For example, 5 minus 2 leaves 3.
     * Applying is refused once appliedCount reaches applyLimit.
     */
    private int appliedCount = 0;
    private int applyLimit = 5;
    /**
     * Holds "amount currency" separated by one space. "50 USD" splits into the amount 50.0 and the
     * currency "USD" in onActivityResult.
     */
    private String unicaFee = "50 USD";
    /**
     * Chooses the branch of the apply flow: when true, no count limit is checked and the user is
     * shown the fee dialogs.
     */
    private boolean isUnicaFeePaid = false;
    /**
     * Only the first space-separated token of this value is parsed as an integer. A zero or blank
     * value counts as "no course fee".
     */
    private String applicationFeeForCourse = "";
    /**
     * Request code used when GlobalApplicationActivity is opened, so its result goes through the
     * apply branch of onActivityResult.
     */
    public static final int RESULT_CODE_COURSE_APPLY = 17;
    /**
     * Cached after the first successful country fetch. Index 0 is always a "Select a Country"
     * placeholder with an empty id.
     */
    ArrayList<Country> countryArrayList;
    Spinner projectSpinner;
    FilterCountryAdapter filterCountryAdapter;
    /**
     * Country picked in the filter spinner. When it is non-empty, Courses sends it in place of the
     * joined countryFilter list.
     */
    String countryId = "";

    /**
     * Replaced on every reset so that only one paging listener is attached to the RecyclerView at
     * a time.
     */
    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;

    /**
     * Dispatches adapter clicks on the id of the view that was tapped. pos must be a valid index
     * into coursesList.
     */
    private MatchCoursesAdapter.Onclick listner = new MatchCoursesAdapter.Onclick() {
        @Override
        public void onclick(View v, int pos) {
            CourseInfo cource = coursesList.get(pos);
            // The institute name opens the detail screen without infoType. The row body below adds
            // infoType "course", and the image area behaves like the name.
            if (v.getId() == R.id.instituteTxt) {
                Intent intent = new Intent(context, InstituteDetailActivity.class);
                intent.putExtra("instituteID", cource.institute_id);
                intent.putExtra("instituteName", cource.institute_name);
                intent.putExtra("country", cource.course_country);
                intent.putExtra("logo", cource.country_image);
                intent.putExtra("isFav", false);
                intent.putExtra("courceID", cource.id);
                startActivity(intent);

            } else if (v.getId() == R.id.baseLay) {

                Intent intent = new Intent(context, InstituteDetailActivity.class);
                intent.putExtra("instituteID", cource.institute_id);
                intent.putExtra("courceID", cource.id);
                intent.putExtra("infoType", "course");
                intent.putExtra("instituteName", cource.institute_name);
                intent.putExtra("country", cource.course_country);
                intent.putExtra("logo", cource.country_image);
                intent.putExtra("isFav", false);
                startActivity(intent);
            } else if (v.getId() == R.id.fav_btn) {
                // The flag is flipped on the item before the connectivity check, so the value sent
                // is the new state. For example, a liked course sends "false". Offline, the item
                // keeps the flipped flag without any request being made.
                boolean isLike = cource.is_like;
                isLike = !isLike;
                cource.is_like = isLike;
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    CourceLike(cource.id, String.valueOf(isLike), cource);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            } else if (v.getId() == R.id.favTextBtn) {
                // The text favourite button repeats the toggle of the icon button above it.
                boolean isLike = cource.is_like;
                isLike = !isLike;
                cource.is_like = isLike;
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    CourceLike(cource.id, String.valueOf(isLike), cource);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            } else if (v.getId() == R.id.imageLayout) {
                // Same extras as the institute-name click, given in a different order, and
                // likewise without infoType.
                Intent intent = new Intent(context, InstituteDetailActivity.class);
                intent.putExtra("courceID", cource.id);
                intent.putExtra("instituteID", cource.institute_id);
                intent.putExtra("instituteName", cource.institute_name);
                intent.putExtra("country", cource.course_country);
                intent.putExtra("logo", cource.country_image);
                intent.putExtra("isFav", false);
                startActivity(intent);
            }
        }
    };

    /**
     * Takes no arguments, so every filter and counter starts at its field default.
     */
    public static MatchCoursesFragment newInstance() {
        MatchCoursesFragment fragment = new MatchCoursesFragment();
        return fragment;
    }


    public MatchCoursesFragment() {
        // Required empty public constructor
    }


    /**
     * The context kept here is used for intents, layout inflation, the action-bar cast and
     * receiver unregistration until the fragment detaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The order of steps matters: the action bar is set up first, setUpView then starts the first
     * load, and the like receiver is registered last. Its unregister in onDestroyView pairs with
     * this register, once per view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_match_courses, container, false);
        restoreActionbar();
        setUpView(view);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(likeCourseReceiver,
                new IntentFilter("likeCourseUpdate"));
        return view;
    }

    /**
     * The ProgressDialog built here is shown only by CourceLike. Course loads just change its
     * message and rely on the swipe spinner to show progress instead.
     */
    public void setUpView(View view) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Finding Best Match Courses For You...");
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);

        nodata = (TextView) view.findViewById(R.id.nodata);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(mLayoutManager);
        // The field list survives when only the view is recreated, so it is cleared before the
        // first load appends page 1 again.
        coursesList.clear();
        adapter = new MatchCoursesAdapter(context, coursesList);
        adapter.setListner(listner);
        recyclerView.setAdapter(adapter);

        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        // Swipe refresh drops any search and reloads page 1 with the current filters.
        swiperefresh.setOnRefreshListener(() -> {
            searchString = "";
            isrefresh = true;
            isSearching = false;
            // The spinner is turned off here right away. Courses turns it back on while its
            // request runs.
            swiperefresh.setRefreshing(false);
            if (myMenu != null) {
                if (myMenu.getItem(0) != null) {
                    // Collapsing an expanded search item also fires onMenuItemActionCollapse in
                    // onCreateOptionsMenu, and that handler resets the list and loads page 1 as
                    // well.
                    if (myMenu.getItem(0).isActionViewExpanded())
                    myMenu.getItem(0).collapseActionView();
                }

            }
            if (AppUtils.isConnectingToInternet(getActivity())) {
                progressDialog.setMessage("Finding Best Match Courses For You...");
                // Clearing the list before the load makes the new page 1 replace the old rows
                // instead of being appended to them.
                resetRecyclerState();
                Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter,
                        perfectMatchFilter, "");
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }

        });

        // The scroll listener is attached only when the device is online at startup. Otherwise it
        // is attached by the first resetRecyclerState.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            setListener(mLayoutManager);
            Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter,
                    perfectMatchFilter, "");
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }

    }

    /**
     * Removes the previous listener before adding the new one. Two attached listeners would both
     * call onLoadMore and each would fetch the same page.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager layoutManager) {
        if (endlessRecyclerViewScrollListener != null) {
            recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
        }

        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // load more data here
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    // Later pages reuse the current filters and searchString, so paging stays
                    // inside the active search.
                    progressDialog.setMessage("Finding more courses as per your Profile Filters...");
                    Courses(String.valueOf(page), getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter,
                            perfectMatchFilter, searchString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        };
// apply onScroll to recyclerView
        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
        return endlessRecyclerViewScrollListener;
    }

    /**
     * Empties the shared list, redraws the now empty adapter, and attaches a new scroll listener
     * bound to the same layout manager. Every fresh load of page 1 calls this first.
     */
    private void resetRecyclerState() {

        if (coursesList != null) {
            coursesList.clear();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setListener(mLayoutManager);
    }

    /**
     * Joins the entries with commas and no spaces. For example, ["12","40"] gives "12,40", and an
     * empty list gives "".
     */
    public String getSelection(ArrayList<String> filter) {
        String selectionstr = "";
        for (int k = 0; k < filter.size(); k++) {
            if (k == 0) {
                selectionstr = filter.get(k);
            } else {
                selectionstr = selectionstr + "," + filter.get(k);
            }
        }
        return selectionstr;
    }

    /**
     * Joins only the map keys with commas and ignores the values. HashMap iteration order is
     * unspecified, so the order of the ids can vary between calls.
     */
    public String getSelectedInstitute(HashMap<String, String> filterMap) {
        String selectionstr = "";
        int index = 0;
        for (String key : filterMap.keySet()) {
            if (index == 0) {
                selectionstr = key;
            } else {
                selectionstr = selectionstr + "," + key;
            }
            index++;
        }
        return selectionstr;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.cource_menu, menu);
        // Kept so that swipe refresh can collapse the search item.
        myMenu = menu;
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // The searchable configuration comes from the host activity's component, which is why the
        // context is cast to HomeActivity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(((HomeActivity) context).getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                // A submitted query becomes the keyword and reloads page 1. Returning false leaves
                // the SearchView free to run its default submit handling as well.
                isSearching = true;
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    searchString = s;
                    resetRecyclerState();
                    Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter,
                            perfectMatchFilter, searchString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone does not search; requests go out only on submit.
                return false;
            }
        });

        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search), new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing search clears the keyword and reloads page 1 with the filters alone.
                isSearching = false;
                searchString = "";
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    resetRecyclerState();
                    Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter,
                            perfectMatchFilter, searchString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
                return true; // Return true to collapse action view
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The filter menu item opens the country dialog instead of using the default handling.
        if (id == R.id.filter) {
            showDialogFilter(getActivity());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 56 replaces all four filter fields from its extras. The
        // current searchString is kept in the reload.
        if (requestCode == 56) {
            if (data != null) {
                countryFilter = data.getStringArrayListExtra("countryFilter");
                instituteFilter = (HashMap<String, String>) data.getSerializableExtra("instituteFilter");
                scholarShipFilter = data.getStringExtra("scholarshipFilter");
                perfectMatchFilter = data.getStringExtra("perfectMatchFilter");
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    resetRecyclerState();
                    progressDialog.setMessage("Finding Best Match Courses For You...");
                    Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter,
                            perfectMatchFilter, searchString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        }


        // After the global application form returns, this branch works out which fee or
        // confirmation dialog to show. It needs a network connection and an existing global
        // profile; without a profile it does nothing.
        if (requestCode == RESULT_CODE_COURSE_APPLY) {
            if (AppUtils.isConnectingToInternet(getActivity())) {
                if (AppPreferences.isGlobalProfileExists(getContext())) {
                    String applicationFee = "";
                    // "50 USD" gives the amount "50", the currency "USD" and applyingCourseAmount
                    // 50.0. A value with no space throws at index 1, so currencyType and the
                    // amount keep their previous values.
                    try {
                        String tempString[] = unicaFee.split(" ");
                        applicationFee = tempString[0];
                        currencyType = tempString[1];
                        applyingCourseAmount = Double.parseDouble(applicationFee);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    // "25 USD" becomes "25" and counts as a fee. "0 USD" becomes "" and counts as
                    // no fee. "25.50 USD" fails integer parsing and stays "25.50", so it still
                    // counts as a fee.
                    String applicationAmount = "";
                    if (applicationFeeForCourse != null && !applicationFeeForCourse.trim().isEmpty()) {
                        applicationAmount = applicationFeeForCourse.trim();
                        try {
                            applicationAmount = applicationAmount.split(" ")[0];
                            if (Integer.parseInt(applicationAmount) == 0) {
                                applicationAmount = "";
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    // When the fee is paid, any course fee is shown first and then the payment
                    // information. When it is not paid, a course fee is shown before the
                    // confirmation, but only while 0 < appliedCount < applyLimit. With
                    // appliedCount at 0, neither inner branch runs and no dialog appears.
                    if (isUnicaFeePaid) {
                        if (!applicationAmount.trim().isEmpty()) {
                            showApplicationFeeAlert(applicationFeeForCourse, false);
                        } else {
                            showDialogForPaymentAmount();
                        }
                    } else {
                        if (appliedCount > 0 && appliedCount < applyLimit) {
                            if (!applicationAmount.trim().isEmpty()) {
                                showApplicationFeeAlert(applicationFeeForCourse, true);
                            } else {
                                showConfirmApplyAlert(applyingCourseId, applyingCourseAmount);
                            }
                        } else if (appliedCount >= applyLimit) {
                            AppUtils.toast(getActivity(),
                                    "You have exceeded the limit of application allowance on your account.");
                        }
                    }

                }

            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        }
    }

    /**
     * Its Ok button opens the global application form for a result with RESULT_CODE_COURSE_APPLY,
     * so finishing that form re-enters the apply branch of onActivityResult.
     */
    public void showAlertGlobalForm() {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setMessage("To apply course, Please complete Global application first.").setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(getActivity(), GlobalApplicationActivity.class);
                        startActivityForResult(intent, RESULT_CODE_COURSE_APPLY);

                    }
                });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Resets the shared action bar to a plain title with the drawer indicator. It also enables the
     * options menu so that onCreateOptionsMenu runs for this fragment.
     */
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("Search Courses");
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
        setHasOptionsMenu(true);
    }


    /**
     * Posts a form-encoded request to MatchCourseList. A 200 response appends each course to
     * coursesList. Any other code shows the server message, but only when the list is still empty.
     */
    private void Courses(String count, String filterCountryArray, String instituteID, String scholarShip,
                         String perfectMatch, String keyword) {
        // The spinner stays on for the length of the request and is turned off in the finally
        // block of the response handler.
        if (swiperefresh != null)
            swiperefresh.setRefreshing(true);
        // Clears any previous empty-state message. It is set again only by an error response that
        // arrives while the list is empty.
        nodata.setText("");
        String parameter = "";
        try {

            // With countryId "" and the filter list "3,7", filter[filter_country_id] is sent as
            // "3%2C7", because URLEncoder turns the comma into %2C. A non-empty countryId such as
            // "9" replaces the list entirely.
            parameter = "pageNumber=" + URLEncoder.encode(count, "UTF-8") + "&"
                    + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") + "&"
                    + "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&"
                    + "match_course_hide=" + URLEncoder.encode("", "UTF-8")
                    + "&filter[filter_country_id]=" + URLEncoder.encode(countryId.isEmpty() ? filterCountryArray : countryId, "UTF-8")
                    + "&filter[scholarship]=" + URLEncoder.encode(scholarShip, "UTF-8")
                    + "&filter[perfect_match]=" + URLEncoder.encode(perfectMatch, "UTF-8")
                    + "&filter[filter_institute_id]=" + URLEncoder.encode(instituteID, "UTF-8")
                    + "&keyword=" + URLEncoder.encode(keyword, "UTF-8");

            AppLogger.logD("Courses search", "ARV--> filter[filter_institute_id] : " + instituteID);
            AppLogger.logD("Courses search", "ARV--> filter[filter_country_id] : " + filterCountryArray);


        } catch (Exception e) {
            // If encoding throws, parameter keeps whatever value it had, possibly "", and the
            // request is still sent with it.
            e.printStackTrace();
        }


        ServerConnector connector = new ServerConnector(parameter);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    L.e("Matched Courses : " + response);
                    AppLogger.logD("Course", "Course response " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");

                    if (code == 200) {
                        JSONObject jsonPayloadobj = jsonObject.getJSONObject("Payload");

                        // The list is cleared only inside a successful response. On a failed
                        // refresh the old rows stay until the next successful one.
                        if (isrefresh) {
                            isrefresh = false;
                            coursesList.clear();
                        }

                        JSONArray courseListArr = jsonPayloadobj.getJSONArray("courses");
                        // Keys that are missing leave the matching CourseInfo field at its
                        // default.
                        for (int i = 0; i < courseListArr.length(); i++) {

                            JSONObject coursesJobj = courseListArr.getJSONObject(i);
                            CourseInfo courceInfo = new CourseInfo();

                            if (coursesJobj.has("title")) {
                                courceInfo.title = coursesJobj.getString("title");
                            }

                            if (coursesJobj.has("institute_id")) {
                                courceInfo.institute_id = coursesJobj.getString("institute_id");
                            }
                            if (coursesJobj.has("institute_name")) {
                                courceInfo.institute_name = coursesJobj.getString("institute_name");
                            }

                            if (coursesJobj.has("scholarship")) {
                                courceInfo.scholarship = coursesJobj.getString("scholarship");
                            }

                            if (coursesJobj.has("country")) {
                                courceInfo.course_country = coursesJobj.getString("country");
                            }

                            if (coursesJobj.has("converted_amount_tution_fee")) {
                                courceInfo.converted_amount_tution_fee = coursesJobj.getString("converted_amount_tution_fee");
                            }

                            if (coursesJobj.has("converted_amount_application_fee")) {
                                courceInfo.converted_amount_application_fee = coursesJobj.getString("converted_amount_application_fee");
                            }

                            if (coursesJobj.has("is_like")) {
                                courceInfo.is_like = coursesJobj.getBoolean("is_like");
                            }


                            if (coursesJobj.has("logo")) {
                                courceInfo.country_image = coursesJobj.getString("logo");
                            }

                            if (coursesJobj.has("course_detail")) {

                                // course_detail is read as a string and parsed again, which works
                                // whether the server sends a nested object or its JSON text. A
                                // missing id, tution_fee or application_fee throws and stops
                                // parsing at the catch; courses already added stay in the list.
                                JSONObject course_detailobj = new JSONObject(coursesJobj.getString("course_detail"));
                                courceInfo.id = course_detailobj.getString("id");
                                courceInfo.course_fee = course_detailobj.getString("tution_fee");
                                courceInfo.application_fee = course_detailobj.getString("application_fee");
                            }

                            coursesList.add(courceInfo);
                        }
                        // The adapter is notified once, after the whole page has been appended.
                        adapter.notifyDataSetChanged();

                        if (coursesList.size() > 0) {
                            nodata.setText("");
                        }
                    } else {
                        String msg = jsonObject.getString("Message");
                        // A failed later page leaves the rows already loaded on screen with no
                        // message.
                        if (coursesList.size() == 0)
                            nodata.setText(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (swiperefresh != null)
                        swiperefresh.setRefreshing(false);
                }
            }
        });
        connector.execute(AppUtils.MatchCourseList);
    }

    /**
     * Any "likeCourseUpdate" broadcast reloads page 1 with the current filters and keyword.
     * Setting isrefresh also clears the list inside the response.
     */
    private BroadcastReceiver likeCourseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            coursesList.clear();
            isrefresh = true;
            if (AppUtils.isConnectingToInternet(context)) {
                resetRecyclerState();
                Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter,
                        perfectMatchFilter, searchString);

            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        }
    };

    /**
     * is_like must be the string "true" or "false"; its value picks the progress message and the
     * status sent. The dialog is dismissed on any response. Only Code 200 saves the course locally
     * and shows the server message.
     */
    private void CourceLike(String cource_id, String is_like, CourseInfo accountBean) {
        if (progressDialog != null) {
            if (is_like.equalsIgnoreCase("true")) {
                progressDialog.setMessage("Adding this to your Favourites...");
            } else {
                progressDialog.setMessage("Removing this from your Favourites...");
            }
            progressDialog.show();
        }
        nodata.setText("");
        String parameter = "";
        try {
            parameter = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&"
                    + "course_id=" + URLEncoder.encode(cource_id, "UTF-8") + "&"
                    + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") + "&"
                    + "status=" + URLEncoder.encode(is_like, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(parameter);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (swiperefresh != null)
                        swiperefresh.setRefreshing(false);
                    AppLogger.logD("CourseFrag", "CourseLike response " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");

                    if (code == 200) {
                        // accountBean already holds the flipped is_like, so the stored row matches
                        // the state that was just sent.
                        insertlikeInDb(accountBean);
                        String msg = jsonObject.getString("Message");
                        AppUtils.toast(getActivity(), msg);
                        // Redraws the rows so the favourite icon reflects the flag that was
                        // already flipped on the item.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        connector.execute(AppUtils.LikeCource);
    }


    /**
     * Copies every CourseInfo field into a row of the "CourceInfo" table and writes it through
     * DbManager.replace. Booleans are stored as the strings "true" and "false". The database is
     * closed in finally, even if the write throws.
     */
    public void insertlikeInDb(CourseInfo courseInfo) {
        try {
            String tableName = "CourceInfo";
            DbManager.getInstance().openDatabase();
            ContentValues cv = new ContentValues();

            cv.put("id", courseInfo.id);
            cv.put("title", courseInfo.title);
            cv.put("institute_id", courseInfo.institute_id);
            cv.put("institute_name", courseInfo.institute_name);
            cv.put("is_eligible", courseInfo.is_eligible + "");
            cv.put("is_like", courseInfo.is_like + "");
            cv.put("course_fee", courseInfo.course_fee);
            cv.put("application_fee", courseInfo.application_fee);
            cv.put("course_country", courseInfo.course_country);
            cv.put("scholarship", courseInfo.scholarship);
            cv.put("country_image", courseInfo.country_image);
            cv.put("converted_amount_tution_fee", courseInfo.converted_amount_tution_fee);
            cv.put("converted_amount_application_fee", courseInfo.converted_amount_application_fee);
            DbManager.getInstance().replace(tableName, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }


    /**
     * An informational dialog only: its fixed texts do not read unicaFee, and Ok just dismisses
     * it. The image button shows and hides the tooltip block.
     */
    private void showDialogForPaymentAmount() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_payment_confirmation, null);
        alertDialog.setView(dialogView);

        final LinearLayout toolTip_layout = (LinearLayout) dialogView.findViewById(R.id.toolTip_layout);
        ImageView toolTipOpenBtn = (ImageView) dialogView.findViewById(R.id.imageView);
        TextView textView1 = (TextView) dialogView.findViewById(R.id.textView1);
        TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
        TextView subTextView1 = (TextView) dialogView.findViewById(R.id.textView3);
        TextView subTextView2 = (TextView) dialogView.findViewById(R.id.textView4);
        TextView toolTipTv = (TextView) dialogView.findViewById(R.id.tooltipTextView);

        textView1.setText("One time Application Processing FEE: 50 USD");
        textView2.setText("(100% Refundable/Cash back )");
        toolTipTv.setText(getString(R.string.apply_course_second_msg));
        subTextView1.setVisibility(View.GONE);
        subTextView2.setVisibility(View.GONE);
        toolTipOpenBtn.setOnClickListener(v -> {
            // Each tap inverts the tooltip's visibility, so an odd number of taps shows it and an
            // even number hides it again.
            toolTip_layout.setVisibility(toolTip_layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });

        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * With applyLimit 5 and appliedCount 2, the message says "3 more courses". With appliedCount
     * 4, the singular wording is used. Yes calls applyCourse when online.
     */
    public void showConfirmApplyAlert(String course_id, double amount) {
        String message = "";
        int remainingcount = applyLimit - appliedCount;
        if (remainingcount == 1) {
            message = "Are you sure,You want to apply for this course.You can apply for 1 more course";
        } else {
            message = "Are you sure,You want to apply for this course.You can apply for " + remainingcount + " more courses";
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

        alert.setMessage(message).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (AppUtils.isConnectingToInternet(getContext())) {
                    applyCourse("true", course_id, amount);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        }).setNegativeButton("No", (dialog, which) -> {
            dialog.dismiss();
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }


    /**
     * The course fee text is shown first. Ok then leads to the apply confirmation when
     * isMakePayment is true, or to the payment information dialog when it is false.
     */
    public void showApplicationFeeAlert(String message, boolean isMakePayment) {
        message = "Application FEE for this course is :\n" + message;

        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

        alert.setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (isMakePayment) {
                    showConfirmApplyAlert(applyingCourseId, applyingCourseAmount);
                } else {
                    showDialogForPaymentAmount();
                }
            }
        }).setNegativeButton("Cancel", (dialog, which) -> {
            dialog.dismiss();
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }


    /**
     * paymentId appears only in the log. amount is sent as its double text, so 50.0 becomes
     * "50.0".
     */
    private void applyCourse(String paymentId, final String course_id, double amount) {
        String parameter = "";

        // This local dialog hides the field of the same name. It cannot be cancelled and is
        // dismissed in finally once any response arrives.
        ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Applying course...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        try {

            parameter = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&"
                    + "course_id=" + URLEncoder.encode(course_id, "UTF-8") + "&"
                    + "intake_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&"
                    + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") + "&"
                    + "amount=" + URLEncoder.encode("" + amount, "UTF-8") + "&"
                    + "unica_payment=" + URLEncoder.encode("true", "UTF-8") + "&"
                    + "payment_response=" + URLEncoder.encode("", "UTF-8");
            AppLogger.logD("Payment Success", "URL Parameters :" + parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLogger.logD("PaymentSuccessActivity", "Applying Course -->course_id :" + course_id + "  , paymentId :" + paymentId);

        ServerConnector connector = new ServerConnector(parameter);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            public void OnResponse(String response) {
                try {
                    AppLogger.logD("", "Course Applied response :" + response);
                    JSONObject jObject = new JSONObject(response);
                    int code = jObject.getInt("Code");
                    String msg = jObject.getString("Message");
                    if (code == 200) {
                        Intent questionaIntent = new Intent(getActivity(), QuestionnaireActivity.class);
                        questionaIntent.putExtra("course_id", course_id);
                        startActivity(questionaIntent);
                        // Finishing the host activity also ends this fragment after the
                        // questionnaire starts.
                        getActivity().finish();

                    } else {
                        AppUtils.toast(getActivity(), msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }
        });
        connector.execute(AppUtils.ApplyCourseUrl);
    }

    /**
     * Unregisters the receiver that onCreateView registered, using the context saved in onAttach,
     * so broadcasts stop reaching a fragment without a view.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(likeCourseReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Reset clears countryId and reloads. Apply reloads with the chosen countryId. Close only
     * dismisses, yet a country already picked in the spinner stays in countryId for later loads.
     */
    public void showDialogFilter(Activity c) {
        isSearching = true;
        Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.country_filter_view);
        ImageView close = dialog.findViewById(R.id.close);
        LinearLayout linear3 = dialog.findViewById(R.id.linear3);
        projectSpinner = (Spinner) dialog.findViewById(R.id.projectSpinner);
        Button btn_add = dialog.findViewById(R.id.btn_add);
        Button reset = dialog.findViewById(R.id.reset);

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearching = false;
                countryId="";
                resetRecyclerState();
                Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter,
                        perfectMatchFilter, searchString);

                dialog.dismiss();
            }
        });

        close.setOnClickListener(v -> {
            isSearching = false;
            dialog.dismiss();
            AppUtils.hideSoftKeyboard(getActivity());
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearching = true;
                resetRecyclerState();
                Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter,
                        perfectMatchFilter, searchString);
                dialog.dismiss();
            }
        });
        projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The spinner also reports its initial selection. Picking the placeholder sets
                // countryId to "", which sends the countryFilter list again.
                Country country = (Country) filterCountryAdapter.getItem(position);

                countryId=country.getId();


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Preselects the stored country. For example, countryId "7" at index 3 gives selection 3,
        // and a countryId that is not found falls back to index 0, the placeholder.
        if (countryArrayList != null && countryArrayList.size() > 0) {
            int j=0;
            for (int i=0;i<countryArrayList.size();i++)
            {
                Country country=countryArrayList.get(i);

                if(countryId.equals(country.getId()))
                {
                    j=i;
                }
            }

            filterCountryAdapter = new FilterCountryAdapter(getActivity(), countryArrayList);
            projectSpinner.setAdapter(filterCountryAdapter);
            projectSpinner.setSelection(j);
        } else {
            // With no cached list, the spinner stays empty until getCountryList's response
            // attaches an adapter.
            getCountryList();

        }
        dialog.show();
    }

    /**
     * Fetches the countries for the filter with both "Y" flags and builds the list with the
     * placeholder first. On a non-200 code, countryArrayList keeps its previous value and only msg
     * is set.
     */
    private void getCountryList() {
        String parameter = "";
        try {
            parameter = "pageNumber=" + URLEncoder.encode("", "UTF-8") + "&"
                    + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") + "&"
                    + "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&"
                    + "student_interested_country=" + URLEncoder.encode("Y", "UTF-8") + "&"
                    + "for_unica_courses=" + URLEncoder.encode("Y", "UTF-8");

            L.e("parameter Country : " + parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(parameter);
        connector.setDataDowmloadListner(response -> {
            try {
                L.e("Country List Response : " + response);
                JSONObject jObject = new JSONObject(response);
                int code = jObject.getInt("Code");
                String msg = "";
                if (code == 200) {
                    JSONObject payloadobj = jObject.getJSONObject("Payload");
                    countryArrayList = new ArrayList<>();
                    Country country = new Country();
                    country.setId("");
                    country.setName("Select a Country");
                    countryArrayList.add(country);
                    JSONArray interestedCountriesarray = payloadobj.getJSONArray("interested_countries");
                    for (int i = 0; i < interestedCountriesarray.length(); i++) {
                        JSONObject objcountry = interestedCountriesarray.getJSONObject(i);
                        Country mCountry = new Country();
                        if (objcountry.has("country_id"))
                            mCountry.setId(objcountry.getString("country_id"));
                        if (objcountry.has("name"))
                            mCountry.setName(objcountry.getString("name"));
                        countryArrayList.add(mCountry);
                    }

                } else {
                    msg = jObject.getString("Message");
                }
                // Attaches to the spinner from the most recently opened dialog, if there is one.
                // The cached list is reused the next time the dialog opens.
                if (countryArrayList != null && countryArrayList.size() > 0) {
                    if (projectSpinner != null) {
                        filterCountryAdapter = new FilterCountryAdapter(getActivity(), countryArrayList);
                        projectSpinner.setAdapter(filterCountryAdapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute(AppUtils.FilerCountryList);
    }

}
