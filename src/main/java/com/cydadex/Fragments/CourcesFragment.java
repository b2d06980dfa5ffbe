/*
 * Shows a paged, searchable list of courses fetched from a server, lets the user like or unlike a
 * course, and opens institute details from a row. setUpView builds the list and requests the first
 * page; scrolling requests later pages, which Courses appends to the shared coursesList. Swipe
 * refresh, search submit or collapse, the filter dialog, a filter activity result and the
 * "likeCourseUpdate" broadcast each clear the list through resetRecyclerState and request page "1"
 * again. Every request reads the current searchString, filter fields and countryId at call time. A
 * like flips the course's flag, posts it, and on success stores the course row in the local
 * database.
 */
package com.cydadex.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydadex.Activities.InstituteDetailActivity;
import com.cydadex.Activities.QuickSearchMainActivity;
import com.cydadex.Activities.student.ScanQRCodeActivity;
import com.cydadex.Adapters.CourceAdapter;
import com.cydadex.Adapters.FilterCountryAdapter;
import com.cydadex.HomeActivity;
import com.cydadex.Models.Country;
import com.cydadex.Models.CourseInfo;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.DbManager;
import com.cydadex.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses unchecked casts: the host must be a HomeActivity (also an AppCompatActivity) and the parent
 * fragment a MatchUnmatchCoursesFragment, or a ClassCastException is thrown during action bar
 * setup, menu creation or a redirection button tap.
 */
public class CourcesFragment extends Fragment {


    private SwipeRefreshLayout swiperefresh;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private CourceAdapter adapter;
    private TextView nodata;
    private Context context;
    /**
     * Set by swipe refresh and the like broadcast; the next successful page response clears
     * coursesList before appending and then resets this to false.
     */
    boolean isrefresh = false;
    /**
     * Rebuilt whenever the country spinner gets its data; the spinner's selection listener reads
     * the chosen Country from it by position.
     */
    FilterCountryAdapter filterCountryAdapter;
    /**
     * Kept so swipe refresh can collapse the first menu item's expanded action view.
     */
    private Menu myMenu;
    private Button courseRedirectionButton;

    /**
     * Current keyword sent as "keyword"; empty means no keyword. onLoadMore also passes it, so
     * later pages keep the same query.
     */
    String searchString = "";

    /**
     * First page number; all first-page loads pass it, while later pages take their number from
     * the scroll listener.
     */
    private String count = "1";

    /**
     * The same instance is handed to the adapter, so it must be changed in place (clear/add) and
     * followed by notifyDataSetChanged; reassigning it would detach the adapter from new data.
     */
    private ArrayList<CourseInfo> coursesList = new ArrayList<>();
    private ArrayList<String> countryFilter = new ArrayList<>();
    /**
     * Only the keys are sent, joined by getSelectedInstitute; the values are ignored.
     */
    private HashMap<String, String> instituteFilter = new HashMap<>();

    /**
     * Both start empty and are replaced only from the filter activity result.
     */
    private String scholarShipFilter = "";
    private String perfectMatchFilter = "";

    private boolean isSearching = false;

    /**
     * Id of the country picked in the filter spinner, sent as filter_country_id; empty for the
     * "Select a Country" entry or after Reset.
     */
    String countryId="";

    public static final int RESULT_CODE_COURSE_APPLY = 17;

    public CourcesFragment() {

    }

    /**
     * Created in setUpView; only CourceLike shows it and its callback dismisses it, while Courses
     * and onLoadMore change its message without showing it.
     */
    private ProgressDialog progressDialog;

    public static CourcesFragment newInstance() {
        CourcesFragment fragment = new CourcesFragment();
        return fragment;
    }


    /**
     * Stored for adapter creation, intents and the activity casts; it is null until the fragment
     * is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // restoreActionbar runs before setUpView and calls setHasOptionsMenu, so the menu and its
        // SearchView exist for later calls.
        View view = inflater.inflate(R.layout.fragment_cources, container, false);
        restoreActionbar();
        setUpView(view);
        // Registered per view and unregistered in onDestroyView, so the receiver lives exactly as
        // long as the view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(likeCourseReceiver, new IntentFilter("likeCourseUpdate"));
        return view;
    }

    /**
     * Builds the progress dialog, list and refresh handler, then requests the first page if
     * online; offline, no scroll listener is attached until a later reset adds one.
     */
    public void setUpView(View view) {


        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Finding Best Match Courses For You...");
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);

        courseRedirectionButton = view.findViewById(R.id.courseRedirectionButton);
        // Delegates to the parent fragment; this only works while the fragment is nested inside a
        // MatchUnmatchCoursesFragment.
        courseRedirectionButton.setOnClickListener((view1) -> ((MatchUnmatchCoursesFragment) getParentFragment()).goToPerfectMatch());

        nodata = (TextView) view.findViewById(R.id.nodata);

        mLayoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(mLayoutManager);

        // Fields outlive a destroyed view while the fragment instance is kept, so the list is
        // emptied here to avoid showing rows from the previous view.
        coursesList.clear();
        adapter = new CourceAdapter(context, coursesList);
        adapter.setListner(listner);
        recyclerView.setAdapter(adapter);


        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        // A refresh drops any keyword and marks isrefresh so the first response replaces the list.
        swiperefresh.setOnRefreshListener(() -> {

            searchString = "";
            isrefresh = true;
            isSearching = false;

            // The built-in spinner is stopped at once; Courses turns it on again for the real
            // request.
            swiperefresh.setRefreshing(false);

            // If the search view is open it is collapsed so the shown query matches the emptied
            // searchString.
            if (myMenu != null) {
                if (myMenu.getItem(0) != null) {
                    if (myMenu.getItem(0).isActionViewExpanded()) {
                        myMenu.getItem(0).collapseActionView();
                    }
                }

            }



            if (AppUtils.isConnectingToInternet(getActivity())) {
                progressDialog.setMessage("Finding Best Match Courses For You...");

                // Clearing and reattaching the scroll listener must come before the request so
                // page "1" is not appended after old rows.
                resetRecyclerState();

                // Keyword is passed as "" rather than searchString, matching the cleared state
                // above.
                Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, "");

            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }

        });


        if (AppUtils.isConnectingToInternet(getActivity())) {
            setListener(mLayoutManager);
            Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, "");
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }


    }

    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;

    /**
     * Removes the old listener first so a reset list is not driven by two listeners, each asking
     * for pages.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager layoutManager) {

        if (endlessRecyclerViewScrollListener != null) {
            recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);

        }
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int pageNumber, int totalItemsCount, RecyclerView view) {

                if (AppUtils.isConnectingToInternet(getActivity())) {

                    progressDialog.setMessage("Finding more courses as per your Profile Filters...");

                    // Later pages use the listener's page number and the current keyword; with
                    // isrefresh false they are appended after the rows already shown.
                    Courses(String.valueOf(pageNumber), getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);


                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }

            }

            @Override
            public void onLastPageCall(int page) {

            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);

        return endlessRecyclerViewScrollListener;

    }

    /**
     * Empties the shared list, tells the adapter, and attaches a fresh scroll listener; callers
     * then request page "1".
     */
    private void resetRecyclerState() {


        if (coursesList != null) coursesList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();

        setListener(mLayoutManager);


    }
    /**
     * Joins the items with commas: ["3","7"] gives "3,7", a single item gives itself, and an empty
     * list gives "".
     */
    public String getSelection(ArrayList<String>stringArrayList) {

        String strList = "";
        for (int i = 0; i < stringArrayList.size(); i++) {

            if (i == 0) {
                strList = stringArrayList.get(i);

            } else {
                strList += "," + stringArrayList.get(i);
            }

        }

        return strList;
    }
    /**
     * Joins only the map keys with commas, in HashMap iteration order, which is unspecified:
     * {"12":"A","5":"B"} may give "12,5" or "5,12"; an empty map gives "".
     */
    public String getSelectedInstitute(HashMap<String, String> updatedData) {

        String selectedItem = "";
        int i = 0;
        for (Map.Entry<String, String> entry : updatedData.entrySet()) {
            if (i == 0) {
                selectedItem = entry.getKey();
            } else {
                selectedItem += "," + entry.getKey();
            }
            i++;
        }

        return selectedItem;
    }
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.cource_menu, menu);
        menu.add(Menu.NONE, R.id.scanQRCode, Menu.NONE, "Scan University QR Code");
        myMenu = menu;
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        SearchView dashSearchView =
                (SearchView) menu.findItem(R.id.search).getActionView();
        dashSearchView.setSearchableInfo(
                searchManager.getSearchableInfo(((HomeActivity) context).getComponentName()));

        dashSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                isSearching = true;

                if (AppUtils.isConnectingToInternet(getActivity())) {


                    searchString = query;
                    resetRecyclerState();
                    Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);


                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search),
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {

                        isSearching = false;
                        searchString = "";

                        if (AppUtils.isConnectingToInternet(getActivity())) {


                            resetRecyclerState();
                            Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);


                        } else {
                            AppUtils.toast(getActivity(), "No internet connection");
                        }

                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem menuItem) {
                        return true;
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.filter) {
            showDialogFilter(getActivity());

            return true;
        } else if (id == R.id.action_search) {
            startActivity(new Intent(context, QuickSearchMainActivity.class));
            return true;
        } else if (id == R.id.scanQRCode) {
            startActivity(new Intent(context, ScanQRCodeActivity.class).putExtra("userType", ""));
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 56 && data != null) {
            countryFilter = data.getStringArrayListExtra("countryFilter");
            instituteFilter = (HashMap<String, String>) data.getSerializableExtra("instituteFilter");

            scholarShipFilter = data.getStringExtra("scholarshipFilter");
            perfectMatchFilter = data.getStringExtra("perfectMatchFilter");

            if (AppUtils.isConnectingToInternet(getActivity())) {

                resetRecyclerState();

                progressDialog.setMessage("Finding Best Match Courses For You...");

                Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);

            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }

        }
    }

    /**
     * Requires an AppCompatActivity whose support action bar is set, and a HomeActivity whose
     * toggle field is initialised; otherwise this throws.
     */
    private void restoreActionbar() {

        ActionBar actionBar = ((AppCompatActivity) context)
                .getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("Search Courses");
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
        setHasOptionsMenu(true);

    }

    /**
     * Builds a form-encoded parameter string, posts it to AppUtils.CRMCourseList through
     * ServerConnector, and fills coursesList from the JSON reply in the callback.
     */
    private void Courses(final String pageNumber, String countryFilterValues, String instituteFilterValues, String scholarShipFilterValue, String perfectMatchFilterValue, String searchString) {
        boolean boolean_save = isrefresh;

        // The refresh spinner shows for the whole request; the callback's finally block hides it.
        if (swiperefresh != null) swiperefresh.setRefreshing(true);

        // Any earlier no-data message is cleared before each load; the callback may set a new one.
        nodata.setText("");
        String parameter = "";
        try {
            // Each value is URL-encoded as UTF-8, so a keyword "art & design" is sent as
            // "art+%26+design"; the bracketed names are written raw, match_course_hide is fixed to
            // "Y", and filter_country_id comes from the countryId field.
            parameter = "pageNumber=" + URLEncoder.encode(pageNumber, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                    + "&user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&match_course_hide=" + URLEncoder.encode("Y", "UTF-8")
                    + "&filter_country_id=" + URLEncoder.encode(countryId, "UTF-8")
                    + "&filter[scholarship]=" + URLEncoder.encode(scholarShipFilterValue, "UTF-8")
                    + "&filter[perfect_match]=" + URLEncoder.encode(perfectMatchFilterValue, "UTF-8")
                    + "&filter[filter_institute_id]=" + URLEncoder.encode(instituteFilterValues, "UTF-8")
                    + "&keyword=" + URLEncoder.encode(searchString, "UTF-8");

            AppLogger.logD("Courses search", "ARV--> filter[filter_institute_id] : " + instituteFilterValues);
            AppLogger.logD("Courses search", "ARV--> filter[filter_country_id] : " + countryFilterValues);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector task = new ServerConnector(parameter);
        // The reply is JSON with an integer "Code"; 200 carries "Payload" with a "courses" array,
        // and any other code carries "Message".
        task.setDataDowmloadListner(result -> {
            try {
                L.e(result);
                JSONObject jObj = new JSONObject(result);
                int Code = jObj.getInt("Code");
                switch (Code) {
                    case 200:
                        JSONObject payload = jObj.getJSONObject("Payload");

                        // isrefresh is consumed by the first successful reply, so only that page
                        // replaces the list; later pages append.
                        if (isrefresh) {
                            isrefresh = false;
                            coursesList.clear();
                        }

                        JSONArray coursesArray = payload.getJSONArray("courses");

                        // Each field is copied only when its key is present; a missing key leaves
                        // the CourseInfo field at its default.
                        for (int i = 0; i < coursesArray.length(); i++) {

                            JSONObject courseObj = coursesArray.getJSONObject(i);

                            CourseInfo courseInfo = new CourseInfo();

                            if (courseObj.has("title")) {
                                courseInfo.title = courseObj.getString("title");
                            }
                            if (courseObj.has("institute_id")) {
                                courseInfo.institute_id = courseObj.getString("institute_id");
                            }
                            if (courseObj.has("institute_name")) {
                                courseInfo.institute_name = courseObj.getString("institute_name");
                            }
                            if (courseObj.has("scholarship")) {
                                courseInfo.scholarship = courseObj.getString("scholarship");
                            }
                            if (courseObj.has("country")) {
                                courseInfo.course_country = courseObj.getString("country");
                            }
                            if (courseObj.has("converted_amount_tution_fee")) {
                                courseInfo.converted_amount_tution_fee = courseObj.getString("converted_amount_tution_fee");
                            }

                            if (courseObj.has("converted_amount_application_fee")) {
                                courseInfo.converted_amount_application_fee = courseObj.getString("converted_amount_application_fee");
                            }

                            if (courseObj.has("is_like")) {
                                // Read with getBoolean, which in org.json also accepts the strings
                                // "true" and "false".
                                courseInfo.is_like = courseObj.getBoolean("is_like");
                            }
                            if (courseObj.has("logo")) {
                                // The "logo" value is stored in country_image and later passed to
                                // the detail screen as the "logo" extra.
                                courseInfo.country_image = courseObj.getString("logo");
                            }
                            if (courseObj.has("course_detail")) {
                                // The nested value is re-parsed from its text, so course_detail
                                // sent as a JSON string is handled; id and both fees come from it.
                                JSONObject courseDetail = new JSONObject(courseObj.getString("course_detail"));

                                if (courseDetail.has("id")) {
                                    courseInfo.id = courseDetail.getString("id");
                                }
                                if (courseDetail.has("tution_fee")) {
                                    courseInfo.course_fee = courseDetail.getString("tution_fee");
                                }

                                if (courseDetail.has("application_fee")) {
                                    courseInfo.application_fee = courseDetail.getString("application_fee");
                                }
                            }

                            coursesList.add(courseInfo);

                        }
                        // The adapter is notified once after the whole page is appended.
                        adapter.notifyDataSetChanged();

                        // An empty 200 page on an empty list leaves nodata at the "" set at the
                        // start of the load.
                        if (coursesList.size() > 0) {
                            nodata.setText("");
                        }

                        break;


                    default:
                        // The server message is shown only when nothing is listed, so a failing
                        // later page keeps earlier rows without an overlay message.
                        String Message = jObj.getString("Message");

                        if (coursesList.size() == 0) {
                            nodata.setText(Message);
                        }
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {

                if (swiperefresh != null) {
                    swiperefresh.setRefreshing(false);
                }
            }
        });
        task.execute(new String[]{AppUtils.CRMCourseList});
    }

    /**
     * Dispatches adapter clicks by the clicked view's id; position indexes coursesList, so it must
     * match the adapter's list.
     */
    private CourceAdapter.Onclick listner = new CourceAdapter.Onclick() {
        @Override
        public void onclick(View view, int position) {

            final CourseInfo course_Content = coursesList.get(position);

            // The institute text, the row and the image all open InstituteDetailActivity with the
            // same extras; only the row also passes infoType "course".
            if (view.getId() == R.id.instituteTxt) {

                Intent intent = new Intent(context, InstituteDetailActivity.class);
                intent.putExtra("instituteID", course_Content.institute_id);
                intent.putExtra("instituteName", course_Content.institute_name);
                intent.putExtra("country", course_Content.course_country);
                intent.putExtra("logo", course_Content.country_image);
                intent.putExtra("isFav", false);
                intent.putExtra("courceID", course_Content.id);
                intent.putExtra("courseType", "crm");
                startActivity(intent);

            } else if (view.getId() == R.id.baseLay) {
                Intent intent = new Intent(context, InstituteDetailActivity.class);
                intent.putExtra("instituteID", course_Content.institute_id);
                intent.putExtra("courceID", course_Content.id);
                intent.putExtra("infoType", "course");
                intent.putExtra("instituteName", course_Content.institute_name);
                intent.putExtra("country", course_Content.course_country);
                intent.putExtra("logo", course_Content.country_image);
                intent.putExtra("isFav", false);
                intent.putExtra("courseType", "crm");
                startActivity(intent);

            } else if (view.getId() == R.id.fav_btn) {
                // The new state is computed first and sent as the "true" or "false" status; the
                // heart and text buttons behave the same.
                course_Content.is_like = course_Content.is_like ? false : true;
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    CourceLike(course_Content.id, String.valueOf(course_Content.is_like), course_Content);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }

            } else if (view.getId() == R.id.favTextBtn) {
                course_Content.is_like = course_Content.is_like ? false : true;
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    CourceLike(course_Content.id, String.valueOf(course_Content.is_like), course_Content);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }

            } else if (view.getId() == R.id.imageLayout) {
                Intent intent = new Intent(context, InstituteDetailActivity.class);
                intent.putExtra("instituteID", course_Content.institute_id);
                intent.putExtra("instituteName", course_Content.institute_name);
                intent.putExtra("country", course_Content.course_country);
                intent.putExtra("logo", course_Content.country_image);
                intent.putExtra("courceID", course_Content.id);
                intent.putExtra("isFav", false);
                intent.putExtra("courseType", "crm");
                startActivity(intent);

            }
        }
    };

    /**
     * Shows the progress dialog with an add or remove message, posts user, course, agent and
     * status to AppUtils.CRMLikeCource, and on Code 200 stores the course, toasts the server
     * message and redraws the list.
     */
    private void CourceLike(String courseID, String status, CourseInfo course_Content) {
        if (progressDialog != null) {
            if (status.equalsIgnoreCase("true")) {
                progressDialog.setMessage("Adding this to your Favourites...");
            } else {
                progressDialog.setMessage("Removing this from your Favourites...");
            }
            progressDialog.show();
        }
        nodata.setText("");
        String parameter = "";
        try {
            parameter = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&course_id=" + URLEncoder.encode(courseID, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                    + "&status=" + URLEncoder.encode(status, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector task = new ServerConnector(parameter);
        task.setDataDowmloadListner(result -> {
            try {
                // Dismissed in its own try so a later parse failure cannot leave the dialog on
                // screen.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (swiperefresh != null) {
                    swiperefresh.setRefreshing(false);
                }
                AppLogger.logD("CourseFrag", "CourseLike response " + result);
                JSONObject jObj = new JSONObject(result);
                int Code = jObj.getInt("Code");
                // Only a 200 reply writes to the database; other codes produce no toast and no
                // store.
                if (Code == 200) {
                    insertlikeInDb(course_Content);
                    String Message = jObj.getString("Message");
                    AppUtils.toast(getActivity(), Message);
                    adapter.notifyDataSetChanged();
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        task.execute(new String[]{AppUtils.CRMLikeCource});
    }

    /**
     * On a "likeCourseUpdate" broadcast, reloads page "1" with the current filters and keyword;
     * isrefresh makes that reply replace the list.
     */
    private BroadcastReceiver likeCourseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            coursesList.clear();
            isrefresh = true;
            if (AppUtils.isConnectingToInternet(context)) {

                resetRecyclerState();

                Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);

            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }

        }
    };

    /**
     * Writes the course as one row of the "CourceInfo" table through DbManager's replace; booleans
     * are stored as their text form, e.g. is_like true becomes "true".
     */
    public void insertlikeInDb(CourseInfo course_Content) {
        try {
            DbManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("id", course_Content.id);
            values.put("title", course_Content.title);
            values.put("institute_id", course_Content.institute_id);
            values.put("institute_name", course_Content.institute_name);
            values.put("is_eligible", "" + course_Content.is_eligible);
            values.put("is_like", "" + course_Content.is_like);
            values.put("course_fee", course_Content.course_fee);
            values.put("application_fee", course_Content.application_fee);
            values.put("course_country", course_Content.course_country);
            values.put("scholarship", course_Content.scholarship);
            values.put("country_image", course_Content.country_image);
            values.put("converted_amount_tution_fee", course_Content.converted_amount_tution_fee);
            values.put("converted_amount_application_fee", course_Content.converted_amount_application_fee);
            DbManager.getInstance().replace("CourceInfo", values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally pairs with the open above, even when the write throws.
            DbManager.getInstance().closeDatabase();
        }
    }


    @Override
    public void onDestroyView() {
        // Unregisters the receiver added in onCreateView while getActivity still returns the host.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(likeCourseReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Kept as a field so the getCountryList callback can fill the spinner of the dialog that
     * requested it.
     */
    Spinner projectSpinner;
    /**
     * Cached after the first successful fetch; index 0 is always the placeholder with an empty id.
     */
    ArrayList<Country> countryArrayList;

    /**
     * Builds the country dialog: the spinner writes countryId on selection, Apply reloads page "1"
     * with it, Reset empties countryId and reloads, and Close only dismisses and hides the
     * keyboard.
     */
    public void showDialogFilter(final Activity context) {
        isSearching = true;


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.country_filter_view);
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        LinearLayout country = (LinearLayout) dialog.findViewById(R.id.linear3);
        projectSpinner = (Spinner) dialog.findViewById(R.id.projectSpinner);
        Button btnAdd = (Button) dialog.findViewById(R.id.btn_add);
        Button reset = (Button) dialog.findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearching = false;
                countryId="";
                resetRecyclerState();
                Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);
                dialog.dismiss();
            }
        });

        close.setOnClickListener((view) -> {

            isSearching = false;
            dialog.dismiss();

            AppUtils.hideSoftKeyboard(getActivity());
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearching = true;
                resetRecyclerState();
                Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);
                dialog.dismiss();
            }
        });
        projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Country selectedCountry = (Country) filterCountryAdapter.getItem(position);
                countryId = selectedCountry.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Preselects the entry whose id equals countryId; with no match, or countryId "", index 0
        // (the placeholder) is chosen, and if ids repeat the last match wins.
        int selection = 0;
        if (countryArrayList != null && countryArrayList.size() > 0) {
            for (int i = 0; i < countryArrayList.size(); i++) {

                Country country1 = countryArrayList.get(i);
                if (countryId.equals(country1.getId())) {
                    selection = i;
                }
            }
            filterCountryAdapter = new FilterCountryAdapter(getActivity(), countryArrayList);
            projectSpinner.setAdapter(filterCountryAdapter);
            projectSpinner.setSelection(selection);
        } else {
            // On the first open the spinner stays empty until getCountryList's reply fills it, and
            // no preselection is applied on this path.
            getCountryList();
        }

        dialog.show();
    }

    /**
     * Posts agent and user with crm_country "Y" and an empty pageNumber to
     * AppUtils.FilerCountryList, then builds the placeholder-first country list and hands it to
     * the spinner.
     */
    private void getCountryList() {
        String parameter = "";
        try {
            parameter = "pageNumber=" + URLEncoder.encode("", "UTF-8") + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                    + "&crm_country=" + URLEncoder.encode("Y", "UTF-8")
                    + "&user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
            L.e("parameter Country : " + parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector task = new ServerConnector(parameter);
        task.setDataDowmloadListner(result -> {
            try {
                L.e("Country List Response : " + result);
                JSONObject jObj = new JSONObject(result);
                int Code = jObj.getInt("Code");
                switch (Code) {
                    case 200:
                        JSONObject payload = jObj.getJSONObject("Payload");
                        // The cached list is replaced only on Code 200; other codes keep the
                        // previous list, which is still null on a first failure, so the spinner is
                        // not filled.
                        countryArrayList = new ArrayList<Country>();
                        Country country = new Country();
                        country.setId("");
                        country.setName("Select a Country");
                        countryArrayList.add(country);

                        JSONArray interestedCountries = payload.getJSONArray("interested_countries");
                        for (int i = 0; i < interestedCountries.length(); i++) {
                            JSONObject obj = interestedCountries.getJSONObject(i);
                            Country countryInfo = new Country();
                            // Missing keys leave that Country's id or name unset, but the entry is
                            // still added.
                            if (obj.has("country_id")) {
                                countryInfo.setId(obj.getString("country_id"));
                            }
                            if (obj.has("name")) {
                                countryInfo.setName(obj.getString("name"));
                            }
                            countryArrayList.add(countryInfo);
                        }
                        break;

                    default:
                        String Message = jObj.getString("Message");
                        break;
                }

                // The spinner is filled only if a dialog has created it; otherwise the list is
                // just cached for the next dialog.
                if (countryArrayList != null && countryArrayList.size() > 0) {
                    if (projectSpinner != null) {
                        filterCountryAdapter = new FilterCountryAdapter(getActivity(), countryArrayList);
                        projectSpinner.setAdapter(filterCountryAdapter);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        task.execute(new String[]{AppUtils.FilerCountryList});
    }

}
