/*
 * Shows a paged, searchable and filterable list of business cards in a RecyclerView, where each
 * fetched page is appended to one list that the adapter shares by reference. When the view is
 * created it requests the action and category master lists, which become the filter dialog's
 * checkboxes, and then the first page of cards; scrolling toward the end asks the endless scroll
 * listener for further pages. Search submit, search collapse, filter Apply, filter Clear All and
 * an OK result from the detail screen all clear the list, install a new scroll listener and
 * request page 1 again. The keyword, the date range and the selection flags on the action and
 * category models live in fields, so every later page request reuses the same filters.
 */
package com.cydadex.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.BusinessCardFullView;
import com.cydadex.Activities.instituteConsultant.BusinessCardDetailActivity;
import com.cydadex.Activities.instituteConsultant.HomeInstAgentActivity;
import com.cydadex.Adapters.BusinessCardAdapter;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
import com.cydadex.Models.ActionCategoryModel;
import com.cydadex.Models.businessCards.BusinessCardModel;
import com.cydadex.Models.businessCards.BusinessCardResponse;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.interfaces.IOnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment whose action bar setup casts the attached context to both AppCompatActivity and
 * HomeInstAgentActivity, so it can only be attached to a HomeInstAgentActivity.
 */
public class ViewBusinessCardsFragment extends Fragment {

    public static final String TAG = ViewBusinessCardsFragment.class.getName();
    /**
     * The adapter holds this same list instance, so pages are added with addAll and resets clear
     * it in place rather than replacing it; a new list here would no longer be the one displayed.
     */
    private ArrayList<BusinessCardModel> businessCardsArrayList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private Context context;
    private RecyclerView rv_businessCards;
    private BusinessCardAdapter businessCardAdapter;
    private EndlessRecyclerViewScrollListener endlessScrollListener;
    private TextView tv_noData;
    /**
     * Empty means no keyword; it is still sent, as an empty keyword parameter, on every card
     * request.
     */
    private String queryString = "";
    /**
     * Both hold yyyy-MM-dd text for the server, and empty means that end of the range is unset.
     */
    private String dateFromStr = "", dateToStr = "";
    private LinearLayout ll_actions, ll_category;
    /**
     * Checked by showFilterDialog to decide between building the filter dialog and showing it
     * again.
     */
    private AlertDialog dateDialogBuilder;
    private ArrayList<String> categoryId;
    private ArrayList<String> categoryName;
    /**
     * Rebuilt as parallel id and title lists each time an actions response is handled.
     */
    private ArrayList<String> actionId;
    private ArrayList<String> actionName;
    /**
     * Each model's selected flag is toggled by a filter checkbox and read by getBusinessCardsTask
     * to build the category parameter; actionList works the same way for the interest label
     * parameter.
     */
    private ArrayList<ActionCategoryModel> categoryList = new ArrayList<>();
    private ArrayList<ActionCategoryModel> actionList = new ArrayList<>();
    /**
     * Every request replaces this with a new dialog, so a response dismisses whichever dialog was
     * created last.
     */
    private ProgressDialog pd;

    public static ViewBusinessCardsFragment newInstance() {
        return new ViewBusinessCardsFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the activity casts in restoreActionbar and onCreateOptionsMenu and for reading
        // the user type from preferences.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain tv_noData and rv_businessCards, which initViews looks
        // up.
        View view = inflater.inflate(R.layout.fragment_view_interested_students, container, false);
        restoreActionbar();
        initViews(view);
        // The fragment's fields outlive its view, so a second onCreateView would otherwise append
        // a second copy of the actions, categories and cards, because the fetch callbacks add to
        // these lists rather than replacing them.
        actionList.clear();
        categoryList.clear();
        businessCardsArrayList.clear();
        // Both master fetches are asynchronous, so the first card request can go out before any
        // action or category exists; the selection parameters are then empty strings.
        getActionsTask();
        getCategoriesTask();
        // When offline only a toast is shown here, while the two master requests are still sent.
        if (AppUtils.isConnectingToInternet(context))
            getBusinessCardsTask(1, queryString, dateFromStr, dateToStr);
        else
            AppUtils.showToastShort(context, "No internet connection");
        return view;
    }

    private void initViews(View view) {
        tv_noData = view.findViewById(R.id.tv_noData);
        rv_businessCards = view.findViewById(R.id.rv_businessCards);
        linearLayoutManager = new LinearLayoutManager(getContext());
        rv_businessCards.setLayoutManager(linearLayoutManager);
        // The adapter is given the backing list itself, so a response's addAll followed by
        // notifyDataSetChanged is enough to show new cards.
        businessCardAdapter = new BusinessCardAdapter(getActivity(), businessCardsArrayList, iOnItemClickListener);
        rv_businessCards.setAdapter(businessCardAdapter);

        setListener(linearLayoutManager);
    }

    /**
     * Detaches the previous listener before adding a new one, so only one listener fires loads;
     * resets call this so the next scroll-driven load is counted by a listener that never saw the
     * old result set.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager linearLayoutManager) {
        if (endlessScrollListener != null)
            rv_businessCards.removeOnScrollListener(endlessScrollListener);

        endlessScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The page number comes from the listener, and the current keyword and dates are
                // passed with it so later pages match the first.
                if (AppUtils.isConnectingToInternet(getActivity()))
                    getBusinessCardsTask(page, queryString, dateFromStr, dateToStr);
                else
                    AppUtils.toast(getActivity(), "No internet connection");
            }
        };
        rv_businessCards.addOnScrollListener(endlessScrollListener);

        return endlessScrollListener;
    }

    /**
     * Clears the list in place and notifies at once, so the old cards vanish before the new page-1
     * response arrives, then swaps in a new scroll listener; each caller requests page 1
     * afterwards.
     */
    private void resetRecyclerState() {
        if (businessCardsArrayList != null)
            businessCardsArrayList.clear();
        if (businessCardAdapter != null)
            businessCardAdapter.notifyDataSetChanged();
        setListener(linearLayoutManager);
    }

    private void restoreActionbar() {
        // Throws ClassCastException if the host is not an AppCompatActivity.
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false); // show or hide the default home button
        actionBar.setTitle("View Business Cards");
        ((HomeInstAgentActivity) context).toggle.setDrawerIndicatorEnabled(true);
        // Without this the options menu callbacks below are never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1017 is the request code used when the card item opens BusinessCardDetailActivity; an OK
        // result reloads from page 1 with the current filters.
        if (requestCode == 1017 && resultCode == Activity.RESULT_OK) {
            resetRecyclerState();
            // When offline, the list stays cleared and no request is made.
            if (AppUtils.isConnectingToInternet(getActivity()))
                getBusinessCardsTask(1, queryString, dateFromStr, dateToStr);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_and_filter_menu, menu);

        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Takes the searchable configuration from the host activity's component, so this cast also
        // requires a HomeInstAgentActivity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(((HomeInstAgentActivity) context).getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    // Stored before the reset so the scroll listener's later pages use the new
                    // keyword as well.
                    queryString = query;
                    resetRecyclerState();
                    getBusinessCardsTask(1, queryString, dateFromStr, dateToStr);
                } else
                    AppUtils.toast(getActivity(), "No internet connection");
                // Returning false lets SearchView also carry out its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does nothing; only a submitted query refreshes the list.
                return false;
            }
        });
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search),
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true;  // Return true to expand action view (search view)
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Cleared even when offline, so later scroll loads already drop the
                        // keyword although the list is not reloaded.
                        queryString = "";
                        if (AppUtils.isConnectingToInternet(getActivity())) {
                            resetRecyclerState();
                            getBusinessCardsTask(1, queryString, dateFromStr, dateToStr);
                        } else
                            AppUtils.toast(getActivity(), "No internet connection");
                        return true;  // Return true to collapse action view (search view)
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.filter) {
            // Closes the search keyboard so it does not stay over the dialog.
            AppUtils.hideSoftKeyboard(getActivity());
            showFilterDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a non-cancelable dialog with From and To date fields, one checkbox per loaded action
     * and category, and Apply and Clear All buttons, then shows it.
     */
    private void showFilterDialog() {
        if (dateDialogBuilder == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View dialog_view = getActivity().getLayoutInflater().inflate(R.layout.dialog_filter_business_card, null);
            TextView tv_dateFrom = dialog_view.findViewById(R.id.tv_dateFrom);
            TextView tv_dateTo = dialog_view.findViewById(R.id.tv_dateTo);
            ll_actions = dialog_view.findViewById(R.id.ll_actions);
            ll_category = dialog_view.findViewById(R.id.ll_category);
            TextView tv_clearAll = dialog_view.findViewById(R.id.tv_clearAll);
            TextView tv_apply = dialog_view.findViewById(R.id.tv_apply);

            builder.setCancelable(false);
            builder.setView(dialog_view);

            // The date field, Apply and Clear All listeners below all dismiss this instance.
            AlertDialog dateDialogBuilder = builder.create();

            tv_dateFrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDatePickerDialog(tv_dateFrom);
                }
            });

            tv_dateTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDatePickerDialog(tv_dateTo);
                }
            });

            // Checkboxes come from the lists as they are at build time, so a section stays empty
            // if its master fetch has not yet returned.
            ll_actions.removeAllViews();
            for (int i = 0; i < actionList.size(); i++) {
                ActionCategoryModel actionModel = actionList.get(i);
                AppCompatCheckBox checkBox = new AppCompatCheckBox(getContext());
                // Each checkbox's view id is set to the server id of its model.
                checkBox.setId(actionModel.getId());
                checkBox.setText(actionModel.getName());
                checkBox.setChecked(actionModel.isSelected());
                // Toggling writes the model flag at once, not on Apply, and getBusinessCardsTask
                // reads these flags on every request.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        actionModel.setSelected(isChecked);
                    }
                });
                ll_actions.addView(checkBox);
            }

            ll_category.removeAllViews();
            for (int i = 0; i < categoryList.size(); i++) {
                ActionCategoryModel categoryModel = categoryList.get(i);
                AppCompatCheckBox checkBox = new AppCompatCheckBox(getContext());
                checkBox.setId(categoryModel.getId());
                checkBox.setText(categoryModel.getName());
                checkBox.setChecked(categoryModel.isSelected());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        categoryModel.setSelected(isChecked);
                    }
                });
                ll_category.addView(checkBox);
            }

            // Stored dates are turned from yyyy-MM-dd back into dd/MM/yyyy for display, the same
            // order the date picker writes.
            if (!dateFromStr.isEmpty())
                tv_dateFrom.setText(AppUtils.dateFormat(dateFromStr, "yyyy-MM-dd", "dd/MM/yyyy"));
            if (!dateToStr.isEmpty())
                tv_dateTo.setText(AppUtils.dateFormat(dateToStr, "yyyy-MM-dd", "dd/MM/yyyy"));

            tv_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: no date and no checkbox at all, a From date without a
                    // To date, and a To date without a From date each give a toast and keep the
                    // dialog open; only otherwise is the filter applied.
                    if (tv_dateFrom.getText().toString().trim().isEmpty() &&
                            tv_dateTo.getText().toString().trim().isEmpty() &&
                            !isAnyActionSelected() && !isAnyCategorySelected()) {
                        AppUtils.showToastShort(getContext(), "Please select at least one filter");
                    } else if (!tv_dateFrom.getText().toString().trim().isEmpty() &&
                            tv_dateTo.getText().toString().trim().isEmpty()) {
                        AppUtils.showToastShort(getContext(), "Please select To Date");
                    } else if (tv_dateFrom.getText().toString().trim().isEmpty() &&
                            !tv_dateTo.getText().toString().trim().isEmpty()) {
                        AppUtils.showToastShort(getContext(), "Please select From Date");
                    } else {
                        // The shown dd/MM/yyyy text is turned into the yyyy-MM-dd form sent to the
                        // server.
                        if (!tv_dateFrom.getText().toString().trim().isEmpty())
                            dateFromStr = AppUtils.dateFormat(tv_dateFrom.getText().toString().trim(), "dd/MM/yyyy", "yyyy-MM-dd");
                        if (!tv_dateTo.getText().toString().trim().isEmpty())
                            dateToStr = AppUtils.dateFormat(tv_dateTo.getText().toString().trim(), "dd/MM/yyyy", "yyyy-MM-dd");

                        // With both dates set, the dialog stays open with a toast if From is after
                        // To; the else branch runs when no date range is given, so only the
                        // checkbox filters apply.
                        if (!dateFromStr.isEmpty() && !dateToStr.isEmpty()) {
                            if (validateDateFilter()) {
                                dateDialogBuilder.dismiss();
                                resetRecyclerState();
                                getBusinessCardsTask(1, queryString, dateFromStr, dateToStr);
                            }
                        } else {
                            dateDialogBuilder.dismiss();
                            resetRecyclerState();
                            getBusinessCardsTask(1, queryString, dateFromStr, dateToStr);
                        }
                    }
                }
            });

            tv_clearAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the dates and every action and category flag, keeps the search
                    // keyword and reloads from page 1.
                    dateDialogBuilder.dismiss();
                    dateFromStr = "";
                    dateToStr = "";
                    tv_dateFrom.setText("");
                    tv_dateTo.setText("");
                    for (int i = 0; i < actionList.size(); i++) {
                        actionList.get(i).setSelected(false);
                    }
                    for (int i = 0; i < categoryList.size(); i++) {
                        categoryList.get(i).setSelected(false);
                    }
                    resetRecyclerState();
                    getBusinessCardsTask(1, queryString, dateFromStr, dateToStr);
                }
            });

            dateDialogBuilder.show();
        } else {
            dateDialogBuilder.show();
        }
    }

    /**
     * Scans the whole list with no early exit and returns false when the list is empty.
     */
    private boolean isAnyActionSelected() {
        boolean isSelected = false;
        for (int i = 0; i < actionList.size(); i++) {
            if (actionList.get(i).isSelected())
                isSelected = true;
        }
        return isSelected;
    }

    /**
     * Same rule as isAnyActionSelected, applied to the category flags.
     */
    private boolean isAnyCategorySelected() {
        boolean isSelected = false;
        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryList.get(i).isSelected())
                isSelected = true;
        }
        return isSelected;
    }

    /**
     * Opens a picker preset to today and writes the chosen date into the given field as
     * dd/MM/yyyy.
     */
    private void openDatePickerDialog(TextView textView) {
        final Calendar cldr = Calendar.getInstance();
        int day = cldr.get(Calendar.DAY_OF_MONTH);
        int month = cldr.get(Calendar.MONTH);
        int year = cldr.get(Calendar.YEAR);
        // date picker dialog
        DatePickerDialog picker = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar myCalendar = Calendar.getInstance();

                        myCalendar.set(Calendar.YEAR, year);
                        // DatePicker months and Calendar.MONTH are both zero-based, so monthOfYear
                        // is passed through unchanged.
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        String myFormat = "dd/MM/yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                        try {
                            textView.setText(sdf.format(myCalendar.getTime()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            textView.setText(dayOfMonth + "/" + monthOfYear + "/" + year);
                        }
                        // The chosen date is written to dateFromStr or dateToStr as soon as it is
                        // picked, before Apply; the field is identified by its view id.
                        if (textView.getId() == R.id.tv_dateFrom)
                            dateFromStr = AppUtils.dateFormat(textView.getText().toString().trim(), "dd/MM/yyyy", "yyyy-MM-dd");
                        else if (textView.getId() == R.id.tv_dateTo)
                            dateToStr = AppUtils.dateFormat(textView.getText().toString().trim(), "dd/MM/yyyy", "yyyy-MM-dd");
                    }
                }, year, month, day);
        // Days after today cannot be picked.
        picker.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        picker.show();
    }

    /**
     * Returns false with a toast only when From is strictly after To, so a range that starts and
     * ends on the same day passes.
     */
    private boolean validateDateFilter() {
        // dates that cannot be parsed are not rejected here
        boolean isDateValid = true;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date fromDate = sdf.parse(dateFromStr);
            Date toDate = sdf.parse(dateToStr);

            if (fromDate.after(toDate)) {
                AppUtils.showToastLong(getContext(), "To Date must be greater than From Date");
                isDateValid = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isDateValid;
    }

    /**
     * Sends the page request as a URL-encoded form body; the selected action and category ids go
     * as JSON array strings. For example, actions 3 and 7 selected give ["3","7"], which is
     * encoded as %5B%223%22%2C%227%22%5D, and an empty string is sent when nothing is selected.
     */
    private void getBusinessCardsTask(int page_number, String keyword, String dateFromStr, String dateToStr) {
        JSONArray interest_label = new JSONArray();
        JSONArray category_id = new JSONArray();

        for (int i = 0; i < actionList.size(); i++) {
            if (actionList.get(i).isSelected())
                interest_label.put("" + actionList.get(i).getId());
        }
        String interest_label_str = interest_label.length() > 0 ? interest_label.toString() : "";
        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryList.get(i).isSelected())
                category_id.put("" + categoryList.get(i).getId());
        }
        String category_id_str = category_id.length() > 0 ? category_id.toString() : "";
        // A new progress dialog is shown for each request, including scroll-driven ones, and is
        // dismissed in the response callback.
        pd = new ProgressDialog(getContext());
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        String data = "";
        String userID;
        try {
            userID = AppPreferences.getID(getContext());
            // Parameter names must match the server's, and business_card_id is empty for a list
            // request. If building the body throws, data stays empty and the request is still
            // sent.
            data = "user_id=" + URLEncoder.encode(userID, "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8") +
                    "&page_number=" + URLEncoder.encode(page_number + "", "UTF-8") +
                    "&keyword=" + URLEncoder.encode(keyword, "UTF-8") +
                    "&from_date=" + URLEncoder.encode(dateFromStr, "UTF-8") +
                    "&to_date=" + URLEncoder.encode(dateToStr, "UTF-8") +
                    "&intetestLabel=" + URLEncoder.encode(interest_label_str, "UTF-8") +
                    "&category=" + URLEncoder.encode(category_id_str, "UTF-8") +
                    "&business_card_id=" + URLEncoder.encode("", "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                // A null context means the fragment is no longer attached, so the response is
                // dropped.
                if (getContext() != null) {
                    try {
                        if (response != null) {
                            Gson gson = new GsonBuilder().create();
                            BusinessCardResponse businessCardResponse = gson.fromJson(response, BusinessCardResponse.class);
                            // Only code 200 appends cards; any other code leaves the list as it
                            // was but still notifies the adapter.
                            if (businessCardResponse.getCode() == 200) {
                                businessCardsArrayList.addAll(businessCardResponse.getPayload().getScan_card());
                            }
                            businessCardAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even after a parse error, so the no-data text always matches the
                        // list's size when the response is handled.
                        if (businessCardsArrayList.size() < 1)
                            tv_noData.setVisibility(View.VISIBLE);
                        else
                            tv_noData.setVisibility(View.GONE);
                        if (pd != null)
                            pd.dismiss();
                    }
                }
            }
        });
        serverConnector.execute(AppUtils.GetBusinessCardsApi);
    }

    /**
     * Sends a GET with an empty body and, on code 200, appends one unselected model per entry in
     * action_lists; any other code shows the server message as a toast.
     */
    private void getActionsTask() {
        String data = "";
        final ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                if (getContext() != null) {
                    try {
                        actionId = new ArrayList<>();
                        actionName = new ArrayList<>();
                        JSONObject object = new JSONObject(response);
                        int code = object.getInt("Code");
                        String message = object.getString("Message");

                        if (code == 200) {
                            JSONObject jsonObjectPayload = object.getJSONObject("Payload");
                            JSONArray actionListArray = jsonObjectPayload.getJSONArray("action_lists");
                            for (int i = 0; i < actionListArray.length(); i++) {
                                JSONObject jsonObject = actionListArray.getJSONObject(i);
                                actionId.add(jsonObject.getString("id"));
                                actionName.add(jsonObject.getString("title"));
                                // The id arrives as a string and is parsed to int; a non-numeric
                                // id throws, the catch stops the loop, and the entries added
                                // before it are kept.
                                actionList.add(new ActionCategoryModel(Integer.parseInt(jsonObject.getString("id")), jsonObject.getString("title"), false));
                            }
                        } else {
                            AppUtils.showToastShort(getContext(), message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        serverConnector.setIsget(true);
        serverConnector.execute(AppUtils.MasterActions);
    }

    /**
     * Works like getActionsTask on category_lists, but also ignores a null response.
     */
    private void getCategoriesTask() {
        String data = "";
        final ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                if (response != null && getContext() != null) {
                    try {
                        categoryId = new ArrayList<>();
                        categoryName = new ArrayList<>();
                        JSONObject object = new JSONObject(response);
                        int code = object.getInt("Code");
                        String message = object.getString("Message");

                        if (code == 200) {
                            JSONObject jsonObjectPayload = object.getJSONObject("Payload");
                            JSONArray categoryListArray = jsonObjectPayload.getJSONArray("category_lists");
                            for (int i = 0; i < categoryListArray.length(); i++) {
                                JSONObject jsonObject = categoryListArray.getJSONObject(i);
                                categoryId.add(jsonObject.getString("id"));
                                categoryName.add(jsonObject.getString("title"));
                                categoryList.add(new ActionCategoryModel(Integer.parseInt(jsonObject.getString("id")), jsonObject.getString("title"), false));
                            }
                        } else {
                            AppUtils.showToastShort(getContext(), message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        serverConnector.setIsget(true);
        serverConnector.execute(AppUtils.MasterCategories);
    }

    /**
     * Handles clicks by view id: the card opens the detail screen with request code 1017, which
     * onActivityResult answers with a reload, and the image opens the full view unless its image
     * string is empty.
     */
    private IOnItemClickListener iOnItemClickListener = (view, position) -> {
        switch (view.getId()) {
            case R.id.cv_businessCard:
                Intent intent = new Intent(getActivity(), BusinessCardDetailActivity.class);
                // The extra key is the one BusinessCardDetailActivity must read the model from.
                intent.putExtra("business card detail", businessCardsArrayList.get(position));
                startActivityForResult(intent, 1017);
                break;
            case R.id.iv_cardImage:
                if (!"".equals(businessCardsArrayList.get(position).getCard_image()))
                    BusinessCardFullView.startWithUri(getActivity(), businessCardsArrayList.get(position).getCard_image());
                break;
        }
    };

    /**
     * Requests a single card through the same endpoint by business_card_id, with an empty page
     * number, keyword and dates and no action or category parameters. It appends any matches to
     * the shared list and dismisses the progress dialog, touching neither the adapter nor
     * tv_noData.
     */
    private void getCardsDetailByIdTask(String business_card_id) {
        String data = "";
        pd = new ProgressDialog(getContext());
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        String userID;
        try {
            userID = AppPreferences.getID(getContext());
            data = "user_id=" + URLEncoder.encode(userID, "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8") +
                    "&page_number=" + URLEncoder.encode("", "UTF-8") +
                    "&keyword=" + URLEncoder.encode("", "UTF-8") +
                    "&from_date=" + URLEncoder.encode("", "UTF-8") +
                    "&to_date=" + URLEncoder.encode("", "UTF-8") +
                    "&business_card_id=" + URLEncoder.encode(business_card_id, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                if (getContext() != null) {
                    try {
                        if (response != null) {
                            // Logs the raw response before parsing it.
                            AppLogger.logD(TAG, "BC Result " + response);
                            Gson gson = new GsonBuilder().create();
                            BusinessCardResponse businessCardResponse = gson.fromJson(response, BusinessCardResponse.class);
                            if (businessCardResponse.getCode() == 200) {
                                businessCardsArrayList.addAll(businessCardResponse.getPayload().getScan_card());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (pd != null)
                            pd.dismiss();
                    }
                }
            }
        });
        serverConnector.execute(AppUtils.GetBusinessCardsApi);
    }
}
