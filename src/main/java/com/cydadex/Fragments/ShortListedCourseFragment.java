/*
 * Shows the user's shortlisted courses in a paged, pull-to-refresh list loaded from a server, and
 * handles liking and applying for a course from that list. Courses builds a form-encoded request
 * with the user, page number, filters and keyword. Its async callback either replaces or extends
 * the list, depending on isrefresh, and also refreshes the account's applied count, apply limit,
 * processing fee and fee-paid flag. Those account values then decide what the apply button does: a
 * fee notice, a payment dialog, a confirm dialog leading to applyCourse, a limit toast, or a
 * prompt to complete the global application first. Filter changes return through onActivityResult,
 * and a local "likeCourseUpdate" broadcast reloads the list.
 */
package com.cydadex.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydadex.Activities.CourceDetailActivity;
import com.cydadex.Activities.FilterByActivity;
import com.cydadex.Activities.GlobalApplicationActivity;
import com.cydadex.Activities.InstituteDetailActivity;
import com.cydadex.Activities.QuestionnaireActivity;
import com.cydadex.Adapters.ShortListCourseAdapter;
import com.cydadex.HomeActivity;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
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

public class ShortListedCourseFragment extends Fragment{
    private String HOST_NAME;
    private Context context;
    /**
     * When true, the next successful Courses response clears coursesList before adding rows, so a
     * refresh replaces the list instead of extending it; the response handler resets it to false.
     */
    boolean isrefresh = false;
    private ProgressDialog progressDialog;
    private TextView nodata;
    String searchString = "";
    private Menu myMenu;
    /**
     * Request code for GlobalApplicationActivity; onActivityResult uses it to resume the apply
     * flow for the course tapped before the form was shown.
     */
    public final static int RESULT_CODE_COURSE_APPLY = 17;

    private RecyclerView recyclerView;
    private ShortListCourseAdapter adapter;
    private SwipeRefreshLayout swiperefresh;
    private LinearLayoutManager mLayoutManager;
    /**
     * Page number sent for a fresh load; paging loads pass the scroll listener's page value
     * instead, and this field stays "1".
     */
    private String count = "1";
    /**
     * Backing list shared with the adapter by reference, so every clear or add here must be
     * followed by notifyDataSetChanged for the RecyclerView to match.
     */
    private ArrayList<CourseInfo> coursesList = new ArrayList<>();
    /**
     * Both are parsed from unicaFee when apply is tapped; "50 USD" gives 50.0 and "USD". The
     * amount is what applyCourse sends to the server.
     */
    private double applyingCourseAmount = 0.0;
    private String currencyType = "USD";
    private String applyingCourseId = "";

    /**
     * Current filter selections. They are sent to FilterByActivity as presets, replaced from its
     * result, and flattened to comma-separated strings on every Courses call.
     */
    private ArrayList<String> countryFilter = new ArrayList<>();
    private HashMap<String, String> instituteFilter = new HashMap<>();
    private String scholarShipFilter = "";
    private String perfectMatchFilter = "";
    private boolean isSearching = false;

    /**
     * Account limits overwritten by each successful Courses response; until the first response
     * they hold these defaults, which the apply branches read.
     */
    private int appliedCount = 0;
    private int applyLimit = 5;
    private String unicaFee = "50 USD";
    private boolean isUnicaFeePaid = false;


    /**
     * Fee text of the course whose apply button was last tapped, kept so onActivityResult can
     * repeat the fee check after the global application form returns.
     */
    private String applicationFeeForCourse= "";

    /**
     * Row click handler given to the adapter; pos indexes coursesList, so the adapter must report
     * positions that match this list.
     */
    private ShortListCourseAdapter.Onclick listner = new ShortListCourseAdapter.Onclick() {

        @Override
        public void onclick(View v, int pos) {
            // The clicked view's id chooses the action: institute details, course details, like
            // toggle, or the apply decision flow.
            CourseInfo bean = coursesList.get(pos);
            if (v.getId() == R.id.instituteTxt) {
                Intent z = new Intent(context, InstituteDetailActivity.class);
                z.putExtra("instituteID", bean.institute_id);

                z.putExtra("instituteName", bean.institute_name);
                z.putExtra("country", bean.course_country);
                z.putExtra("logo", bean.country_image);
                z.putExtra("isFav", false);
                startActivity(z);
            } else if (v.getId() == R.id.baseLay) {
                Intent iw = new Intent(context, CourceDetailActivity.class);
                iw.putExtra("courceID", bean.id);
                iw.putExtra("country", bean.course_country);
                iw.putExtra("logo", bean.country_image);
                iw.putExtra("isFav", false);
                startActivity(iw);

            }
            else if (v.getId() == R.id.fav_btn) {
                // The flag is flipped locally first, and the new value is the status sent, so
                // "true" means add to favourites and "false" means remove.
                bean.is_like = !bean.is_like;
                CourceLike(bean.id, String.valueOf(bean.is_like), bean);
            } else if (v.getId() == R.id.applyBtn) {

               // Stores the course id and fee in fields, because the fee and confirm dialogs and
               // onActivityResult run later and read them from there.
               CourseInfo bean1 = coursesList.get(pos);
               applicationFeeForCourse = bean1.application_fee;
               applyingCourseId = bean1.id;
               try{
                   // Splits the account fee string at its first space into amount and currency. A
                   // value with no space throws on feeArr[1]; the error is caught and shown as a
                   // toast, and the earlier amount and currency stay in place.
                   String feeS =unicaFee;
                   String[] feeArr =feeS.split(" ");
                   String aSing = feeArr[0];
                   currencyType = feeArr[1];
                   applyingCourseAmount = Double.parseDouble(aSing);
               }
               catch (Exception e){
                   e.printStackTrace();
                    AppUtils.toast(getActivity(), e.getMessage());
               }


               // Reduces the course fee to its first word to decide whether a fee notice is
               // needed. "0 USD" gives 0 and is cleared, so no notice; "25 EUR" stays "25"; a
               // non-numeric first word such as "Free" fails to parse and stays non-empty, so the
               // notice still shows.
               String trimmedFee =  applicationFeeForCourse.trim();
               String feeCondition ="";
               if(trimmedFee !=null && !trimmedFee.isEmpty()){
                   String[] app_fee_P =trimmedFee.split(" ");
                   feeCondition = app_fee_P[0];
                   try{
                       int value = Integer.parseInt(feeCondition);
                       if(value ==0){
                           feeCondition = "";
                       }
                   }
                   catch (Exception e){
                       e.printStackTrace();
                   }
               }



                // The apply decision needs a connection and an existing global profile; without
                // the profile the user is sent to the global application form, and
                // onActivityResult repeats this same decision afterwards.
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    if(AppPreferences.isGlobalProfileExists(getContext())) {

                        // Once the processing fee is paid, only the payment-amount dialog is
                        // shown, after a fee notice when the course has one, and no confirm dialog
                        // opens here.
                        if (isUnicaFeePaid) {
                            if(!feeCondition.trim().isEmpty()){
                                showApplicationFeeAlert(applicationFeeForCourse,false);
                            }else {
                                showDialogForPaymentAmount();
                            }

                        } else {
                            // Unpaid accounts get the confirm path only while appliedCount is
                            // above zero and below applyLimit, e.g. 3 of 5. At or past the limit a
                            // toast is shown; the fee notice, if any, runs before the confirm
                            // dialog.
                            if(appliedCount >0 && appliedCount < applyLimit) {
                                if(!feeCondition.trim().isEmpty()){
                                    showApplicationFeeAlert(applicationFeeForCourse,true);
                                }else {
                                    showConfirmApplyAlert(applyingCourseId,applyingCourseAmount);
                                }
                            }else if(appliedCount >= applyLimit) {
                                AppUtils.toast(getActivity(), "You have exceeded the limit of application allowance on your account.");
                            }
                        }

                    }else {
                        showAlertGlobalForm();
                    }

                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }




            }
        }

    };

    /**
     * Reloads from the first page whenever another screen broadcasts "likeCourseUpdate". Clearing
     * the list and setting isrefresh make the reload replace the current rows, and
     * resetRecyclerState restarts paging.
     */
    private BroadcastReceiver likeCourseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {

            coursesList.clear();
            adapter.notifyDataSetChanged();
            isrefresh = true;

            if (AppUtils.isConnectingToInternet(receiverContext)) {
                resetRecyclerState();
                Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        }
    };


    /**
     * The title goes into the static frgtitle, not into the instance's arguments, so it is shared
     * by every instance and is read later by restoreActionbar.
     */
    public static ShortListedCourseFragment newInstance(String drawertitle) {
        ShortListedCourseFragment f = new ShortListedCourseFragment();
        frgtitle = drawertitle;
        return f;
    }


    /**
     * Shows the course's application fee. Ok continues to the confirm dialog when isConfirmPopUp
     * is true and to the payment-amount dialog when it is false, using the course id and amount
     * saved when apply was tapped; Cancel ends the flow.
     */
    public void showApplicationFeeAlert(String appli_fee,boolean isConfirmPopUp) {
        String msg = "Application FEE for this course is :\n"+appli_fee;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(msg)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                       if(isConfirmPopUp){
                           showConfirmApplyAlert(applyingCourseId,applyingCourseAmount);
                       }else {
                           showDialogForPaymentAmount();
                       }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building intents, the adapter and the action bar; restoreActionbar casts it, so
        // the host activity has to be a HomeActivity.
        this.context = context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // restoreActionbar runs first so setHasOptionsMenu is set and the title is in place;
        // setUpView then builds the list and starts the first load. The receiver registered here
        // is unregistered in onDestroyView, keeping one registration per view.
        View rootView = inflater.inflate(R.layout.fragment_shortlisted_course, container, false);
        restoreActionbar();
        setUpView(rootView);
        HOST_NAME = getResources().getString(R.string.host_name);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(likeCourseReceiver, new IntentFilter("likeCourseUpdate"));
        return rootView;
    }

    public void setUpView(View v) {
        // The shared progress dialog is created here, before any Courses or CourceLike call, which
        // both show it if it is not null.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Finding Best Match Courses For You...");
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);

        nodata = (TextView)v.findViewById(R.id.nodata);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView)v. findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(mLayoutManager);
        // Clears rows left from an earlier view, since coursesList is a field that outlives the
        // view, then attaches it to a new adapter.
        coursesList.clear();
        adapter = new ShortListCourseAdapter(context, coursesList);
        adapter.setListner(listner);
        recyclerView.setAdapter(adapter);

        swiperefresh = (SwipeRefreshLayout) v. findViewById(R.id.swiperefresh);
        // Pull-to-refresh clears the search keyword and its expanded search view, stops the
        // spinner at once because the progress dialog shows the wait instead, and reloads page one
        // with the current filters.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchString = "";
                isrefresh = true;
                 isSearching = false;
                swiperefresh.setRefreshing(false);
                if (myMenu != null && myMenu.getItem(0) != null) {
                    MenuItem searchItem = myMenu.getItem(0);
                    if (searchItem != null && searchItem.isActionViewExpanded()) {
                        myMenu.getItem(0).collapseActionView();
                    }
                }
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    progressDialog.setMessage("Finding Best Match Courses For You...");
                    resetRecyclerState();

                    Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, "");
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        });


        // The paging listener is attached only when online at view creation; later resets through
        // resetRecyclerState attach it as well.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            setListener(mLayoutManager);
            Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, "");

        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;

    /**
     * Removes the previous scroll listener before adding a new one, so exactly one paging listener
     * is attached and its page count starts fresh after each reset.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager layoutManager) {
        if (endlessRecyclerViewScrollListener != null) {
            recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
        }
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Each further page is requested with the current filters and search keyword; its
                // rows are appended because isrefresh is false at this point.
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    progressDialog.setMessage("Finding more courses as per your Profile Filters...");

                    Courses(String.valueOf(page), getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        };

        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
        return endlessRecyclerViewScrollListener;
    }

    /**
     * Empties the list and installs a fresh paging listener; call it before loading page one,
     * otherwise the old listener's page count would go on from the previous results.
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
     * Joins the country ids with commas for the request, e.g. ["3","7","9"] gives "3,7,9"; an
     * empty list gives an empty string.
     */
    public String getSelection(ArrayList<String> countryFilter) {

        String selectValue = "";

        for (int j = 0; j < countryFilter.size(); j++) {
            if (j == 0) {
                selectValue = countryFilter.get(j);
            } else {
                selectValue = selectValue + "," + countryFilter.get(j);
            }
        }

        return selectValue;
    }

    /**
     * Joins the map's keys with commas in the HashMap's iteration order, which has no fixed
     * sequence; the map's values are not sent.
     */
    public String getSelectedInstitute(HashMap<String, String> instituteFilter) {

        String selectValue = "";

        int count = 0;
        for (String studentId : instituteFilter.keySet()) {
            if (count == 0) {
                selectValue = studentId;
            } else {
                selectValue = selectValue + "," + studentId;
            }
            count++;
        }

        return selectValue;
    }

    /**
     * Static, so a title set through newInstance lasts across instances until the next newInstance
     * call.
     */
    static String frgtitle="";

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.filter_only_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter) {
            Intent iFi = new Intent(context, FilterByActivity.class);
            // Sends the current selections as presets; request code 56 routes the result back to
            // the filter branch of onActivityResult.
            iFi.putExtra("preInstitute", instituteFilter);
            iFi.putStringArrayListExtra("preCountry", countryFilter);
            iFi.putExtra("preScholaership", scholarShipFilter);
            iFi.putExtra("prePerfact", perfectMatchFilter);
            startActivityForResult(iFi, 56);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent input) {
        super.onActivityResult(requestCode, resultCode, input);

        // Filter result: all four selections are replaced from the returned intent, then the list
        // is reset and page one reloaded. A null intent leaves the filters and the list as they
        // are.
        if (requestCode == 56) {
            if (input != null) {

             countryFilter = (ArrayList<String>) input.getStringArrayListExtra("countryFilter");

                instituteFilter = (HashMap<String, String>) input.getSerializableExtra("instituteFilter");
                scholarShipFilter = input.getStringExtra("scholarshipFilter");
                perfectMatchFilter = input.getStringExtra("perfectMatchFilter");
                if (AppUtils.isConnectingToInternet(getActivity())) {

                    resetRecyclerState();
                    progressDialog.setMessage("Finding Best Match Courses For You...");

                    Courses(count,getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        }

        // Return from the global application form, whatever its result code: the apply decision is
        // repeated for the course saved in applyingCourseId and applicationFeeForCourse, reading
        // the fee and limits from the last Courses response. No action is taken if the profile
        // still does not exist.
        if (requestCode == RESULT_CODE_COURSE_APPLY) {
            if (AppUtils.isConnectingToInternet(getActivity())) {
                if(AppPreferences.isGlobalProfileExists(getContext())) {

                    try{
                        String feeS =unicaFee;
                        String[] feeArr =feeS.split(" ");
                        String aSing = feeArr[0];
                        currencyType = feeArr[1];
                        applyingCourseAmount = Double.parseDouble(aSing);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }


                    // Same first-word fee check as in the click handler: a zero amount clears it,
                    // while any other value, including an unparseable one, triggers the fee
                    // notice.
                    String trimmedFee =  applicationFeeForCourse.trim();
                    String feeCondition ="";
                    if(trimmedFee !=null && !trimmedFee.isEmpty()){
                        String[] app_fee_P =trimmedFee.split(" ");
                        feeCondition = app_fee_P[0];
                        try{
                            int value = Integer.parseInt(feeCondition);
                            if(value ==0){
                                feeCondition = "";
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }


                    if (isUnicaFeePaid) {
                        if (!feeCondition.trim().isEmpty()) {
                            showApplicationFeeAlert(applicationFeeForCourse,false);
                        } else {
                            showDialogForPaymentAmount();
                        }
                    } else {
                        if(appliedCount >0 && appliedCount < applyLimit) {
                            if(!feeCondition.trim().isEmpty()){
                                showApplicationFeeAlert(applicationFeeForCourse,true);
                            }else {
                                showConfirmApplyAlert(applyingCourseId,applyingCourseAmount);
                            }
                        }else if(appliedCount >= applyLimit) {
                            AppUtils.toast(getActivity(), "You have exceeded the limit of application allowance on your account.");
                        }
                    }

                }

            }else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        }
    }


    /**
     * Ok opens the global application form for a result, so returning from it comes back to the
     * RESULT_CODE_COURSE_APPLY branch; the dialog has no cancel button.
     */
    public void showAlertGlobalForm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("To apply course, Please complete Global application first.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(getActivity(), GlobalApplicationActivity.class);
                        startActivityForResult(intent, RESULT_CODE_COURSE_APPLY);
                    }
                });
        builder.create().show();
    }

    private void restoreActionbar() {
        // Both casts assume the host is a HomeActivity that also extends AppCompatActivity; any
        // other host throws ClassCastException here.
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgtitle);

        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
        // Without this call onCreateOptionsMenu would not be called and the filter menu item would
        // not appear.
        setHasOptionsMenu(true);

    }

    /**
     * Fetches one page of shortlisted courses. The parameters shadow the fields of the same names,
     * so callers pass the already flattened filter strings. Returning early when detached keeps a
     * missing context from reaching the dialog and preference calls.
     */
    private void Courses(String count, String countryFilter, String instituteFilter, String scholarShipFilter, String perfectMatchFilter, final String searchString) {
        if(getContext() == null){
            return;
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
        nodata.setText("");
        String params = "";
        try {
            // Each value is URL-encoded as UTF-8 and joined as form fields; the filter keys use
            // bracket notation, which the encoder leaves unescaped in the key names.
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&page_number=" + URLEncoder.encode(count, "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") +
                    "&filter[filter_country_id]=" + URLEncoder.encode(countryFilter, "UTF-8") +
                    "&filter[scholarship]=" + URLEncoder.encode(scholarShipFilter, "UTF-8") +
                    "&filter[perfect_match]=" + URLEncoder.encode(perfectMatchFilter, "UTF-8") +
                    "&filter[filter_institute_id]=" + URLEncoder.encode(instituteFilter, "UTF-8") +
                    "&keyword=" + URLEncoder.encode(searchString, "UTF-8");
            AppLogger.logD("Courses search", "ARV--> filter[filter_institute_id] : " + instituteFilter);
            AppLogger.logD("Courses search", "ARV--> filter[filter_country_id] : " + countryFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(params);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                L.e("ShortListed Course : "+result);
                // The response can arrive after the fragment is detached; returning here keeps it
                // from touching views or the activity.
                if(getContext() == null){
                    return;
                }
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (swiperefresh != null) {
                        swiperefresh.setRefreshing(false);
                    }
                    AppLogger.logD("Course", "Course response " + result);

                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("Code") == 200) {
                       JSONObject payload = obj.getJSONObject("Payload");
                        // On a refresh the old rows are dropped only now, after a successful
                        // response, so a failed refresh still clears the list through the earlier
                        // reset but a failed page load keeps the rows already shown.
                        if (isrefresh) {
                            isrefresh = false;
                            coursesList.clear();
                        }

                        // applied_count must be an int and is read directly, while apply_limit
                        // arrives as a string; if it does not parse, the previous limit is kept.
                        appliedCount = payload.getInt("applied_count");
                        try{
                            applyLimit=  Integer.parseInt(payload.getString("apply_limit"));
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        // The fee and paid flag stored here are read by the apply flow on later
                        // taps; "50 USD" in this format splits into 50.0 and "USD".
                        unicaFee = payload.getString("unica_fee");
                        isUnicaFeePaid = payload.getBoolean("unica_fee_paid");

                        JSONArray courses = payload.getJSONArray("courses");

                        // Each JSON course becomes a CourseInfo appended to the shared list; a
                        // missing or mistyped key throws, and the catch below skips the rest of
                        // the response.
                        for (int i = 0; i < courses.length(); i++) {
                            CourseInfo bean = new CourseInfo();
                            bean.id = courses.getJSONObject(i).getString("id");
                            bean.title = courses.getJSONObject(i).getString("title");
                            bean.institute_id = courses.getJSONObject(i).getString("institute_id");

                            bean.institute_name = courses.getJSONObject(i).getString("institute_name");
                            bean.course_fee = courses.getJSONObject(i).getString("course_fee");
                            bean.application_fee = courses.getJSONObject(i).getString("application_fee");
                            bean.scholarship = courses.getJSONObject(i).getString("scholarship");
                            bean.course_country = courses.getJSONObject(i).getString("course_country");
                            bean.country_image = courses.getJSONObject(i).getString("country_image");

                            bean.converted_amount_tution_fee = courses.getJSONObject(i).getString("converted_amount_tution_fee");
                            bean.converted_amount_application_fee = courses.getJSONObject(i).getString("converted_amount_application_fee");

                            bean.is_eligible = courses.getJSONObject(i).getBoolean("is_eligible");
                            bean.is_like = courses.getJSONObject(i).getBoolean("is_like");
                            bean.applied = courses.getJSONObject(i).getBoolean("applied");

                            coursesList.add(bean);
                        }

                        adapter.notifyDataSetChanged();
                        if (coursesList.size() > 0) {
                            nodata.setText("");
                        }
                    } else {
                        // On a non-200 code the server's Message is shown as the empty-state text
                        // only when no rows are shown, so a failed later page leaves the list
                        // visible.
                        String msg = obj.getString("Message");
                        if (coursesList.size() == 0) {
                            nodata.setText(msg);
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
        connector.execute(AppUtils.ShortListedCourseAPI);
    }



    /**
     * Sends the new like status for one course. On a 200 response the row is written to the local
     * database and the adapter is refreshed; otherwise nothing is rolled back here.
     */
    private void CourceLike(String CourceID, String StatusType, CourseInfo bean) {
        if (progressDialog != null) {
            // The progress text follows the status string: "true" means adding to favourites,
            // anything else means removing.
            if (StatusType.equalsIgnoreCase("true")) {
                progressDialog.setMessage("Adding this to your Favourites...");
            } else {
                progressDialog.setMessage("Removing this from your Favourites...");

            }
            progressDialog.show();
        }

        nodata.setText("");
        String params = "";
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&course_id=" + URLEncoder.encode(CourceID, "UTF-8") +
                    "&status=" + URLEncoder.encode(StatusType, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(params);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {

                try {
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

                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("Code") == 200) {
                        // Writes the bean as it stands after the toggle, so the stored is_like
                        // matches the status just accepted by the server.
                        insertlikeInDb(bean);
                        String msg = obj.getString("Message");
                        AppUtils.toast(getActivity(), msg);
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
     * Stores or overwrites the course row in the local "CourceInfo" table through replace;
     * booleans are stored as "true" or "false" strings. The finally block closes the database
     * whether the insert succeeds or throws.
     */
    public void insertlikeInDb(CourseInfo bean) {
        try {
            DbManager.getInstance().openDatabase();
            ContentValues cv = new ContentValues();
            cv.put("id", bean.id);
            cv.put("title", bean.title);
            cv.put("institute_id", bean.institute_id);
            cv.put("institute_name", bean.institute_name);
            cv.put("is_eligible", bean.is_eligible + "");
            cv.put("is_like", bean.is_like + "");
            cv.put("course_fee", bean.course_fee);
            cv.put("application_fee", bean.application_fee);
            cv.put("course_country", bean.course_country);
            cv.put("scholarship", bean.scholarship);
            cv.put("country_image", bean.country_image);

            cv.put("converted_amount_tution_fee", bean.converted_amount_tution_fee);
            cv.put("converted_amount_application_fee", bean.converted_amount_application_fee);
            DbManager.getInstance().replace("CourceInfo", cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Builds the processing-fee dialog from a custom layout. The info icon toggles the tooltip
     * between shown and hidden, and Ok only dismisses, so this path sends no request.
     */
    private void showDialogForPaymentAmount(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialog = inflater.inflate(R.layout.dialog_payment_confirmation, null);
        builder.setView(dialog);
        final LinearLayout tooltip_layout = (LinearLayout) dialog.findViewById(R.id.toolTip_layout);
        final ImageView info_btn = (ImageView) dialog.findViewById(R.id.imageView);

        final TextView fee1 = (TextView) dialog.findViewById(R.id.textView1);
        final TextView fee2 = (TextView) dialog.findViewById(R.id.textView2);

        final TextView tool_info_msg_1 = (TextView) dialog.findViewById(R.id.textView3);
        final TextView tool_info_msg_2 = (TextView) dialog.findViewById(R.id.textView4);
        final TextView tolTip_msg = (TextView) dialog.findViewById(R.id.tooltipTextView);




        // The fee text is fixed here; the unicaFee value from the server is not used in it.
        fee1.setText("One time Application Processing FEE: 50 USD");
        fee2.setText("(100% Refundable/Cash back )");
        tolTip_msg.setText(getString(R.string.apply_course_second_msg));
        tool_info_msg_1.setVisibility(View.GONE);
        tool_info_msg_2.setVisibility(View.GONE);




        info_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int visibility = tooltip_layout.getVisibility();
                tooltip_layout.setVisibility(visibility == View.VISIBLE?  View.GONE : View.VISIBLE);

            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Tells the user how many applications remain before confirming, e.g. applyLimit 5 and
     * appliedCount 3 give 2 and "2 more courses", while 4 gives the singular text. Yes applies
     * only when online.
     */
    public void showConfirmApplyAlert(final String course_id, final double amout) {
        String msg = "";
        int ad2 = applyLimit -appliedCount;

        if(ad2 ==1) {
            msg = "Are you sure,You want to apply for this course.You can apply for 1 more course";
        }else {
            msg = "Are you sure,You want to apply for this course.You can apply for "+ad2+" more courses";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(msg)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (AppUtils.isConnectingToInternet(getContext())) {
                            applyCourse("true", course_id,amout);
                        } else {
                            AppUtils.toast(getActivity(), "No internet connection");
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // User cancelled the dialog
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Posts the application. A separate non-cancelable progress dialog shadows the field, so a
     * list load cannot dismiss it; the finally block closes it on every response path.
     */
    private void applyCourse(String unica_Payment, final String course_id, double paymentAmount) {

        String paymentId = "";
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Applying course...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String params = "";

        try {
            params = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&course_id=" + URLEncoder.encode(course_id, "UTF-8") +
                    "&intake_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&amount=" + URLEncoder.encode(paymentAmount+"", "UTF-8") +
                    "&unica_payment=" + URLEncoder.encode("true", "UTF-8") +
                    "&payment_response=" + URLEncoder.encode(paymentId, "UTF-8");
            AppLogger.logD("Payment Success", "URL Parameters :" + params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.logD("PaymentSuccessActivity", "Applying Course -->course_id :" + course_id + "  , paymentId :" + unica_Payment);

        ServerConnector connector = new ServerConnector(params);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {

                try {
                    AppLogger.logD("", "Course Applied response :" + result);
                    JSONObject obj = new JSONObject(result);
                    final int code = obj.getInt("Code");
                    final String msg = obj.getString("Message");
                    // On success the questionnaire is opened for this course and the host activity
                    // is finished, ending this screen; any other code shows the server's message
                    // and leaves the screen open.
                    if (code == 200) {
                        Intent intent = new Intent(getActivity(), QuestionnaireActivity.class);
                        intent.putExtra("course_id",course_id);
                        ShortListedCourseFragment.this.startActivity(intent);
                        getActivity().finish();
                    } else {
                        AppUtils.toast(getActivity(), msg);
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
        connector.execute(AppUtils.ApplyCourseUrl);
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver added in onCreateView before the view goes, so a later
        // broadcast cannot touch the adapter or dialogs of a destroyed view.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(likeCourseReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
