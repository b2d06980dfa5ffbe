/*
 * Shows a paged list of students for one event, loaded from the server, with keyword search and a
 * from/to date filter narrowing each request. Every load goes through getInterestedStudentsTask,
 * which posts form-encoded parameters and appends the returned students to a list that the adapter
 * shares. A new search or filter first calls resetRecyclerState to empty that list and attach a
 * fresh endless-scroll listener, then asks for page 1; later pages are requested by the listener
 * as the user scrolls. Tapping a student fetches that student's details by unique code and opens a
 * details screen on success. The host must be a HomeInstAgentActivity, and the event id comes from
 * the fragment arguments.
 */
package com.cydadex.Fragments.student;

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
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.instituteConsultant.HomeInstAgentActivity;
import com.cydadex.Activities.student.ParticipantsStudentDetailsActivity;
import com.cydadex.Adapters.student.AllStudentParticipantsAdapter;
import com.cydadex.Fragments.ViewInterestedStudentsFragment;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
import com.cydadex.Models.interestedStudent.InterestedStudentsResponse;
import com.cydadex.Models.interestedStudent.StudentModel;
import com.cydadex.Models.studentScanCode.StudentScanCodeResponse;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.interfaces.IOnItemClickListener;
import com.cydadex.log.L;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.jetbrains.annotations.NotNull;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AllStudentParticipantsFragment extends Fragment {
    /**
     * TAG name: Class-name along with the package-name. This name will used for listing the logs
     * inside the device logger, so that one can filter the logs of this class by typing this tag
     * name
     */
    public static final String TAG = AllStudentParticipantsFragment.class.getName();
    /**
     * Bundle key under which newInstance(String) stores the event id and onCreate reads it back.
     */
    public static final String EXTRA_MANDATORY_EVENT_ID = "mandatory event id";
    private Context context;
    private RecyclerView rv_businessCards;
    private TextView tv_noData;
    private AllStudentParticipantsAdapter interestedStudentAdapter;
    /**
     * The same list object is handed to the adapter in initViews, so the code changes this list in
     * place and then notifies the adapter; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private ArrayList<StudentModel> studentsArrayList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private EndlessRecyclerViewScrollListener endlessScrollListener;
    /**
     * Holds the most recently shown progress dialog; each request replaces it, and the response
     * callback dismisses whichever dialog is stored here when the response arrives.
     */
    private ProgressDialog pd;
    /**
     * Current search keyword and date range, sent with every page request; the dates are stored as
     * yyyy-MM-dd, and an empty string is sent as an empty parameter when no filter is set.
     */
    private String queryString = "", dateFromStr = "", dateToStr = "";
    /**
     * Stays empty when the fragment has no arguments, in which case event_id is sent as an empty
     * value.
     */
    private String mandatoryEventId = "";

    private android.app.AlertDialog dateDialogBuilder;


    public static ViewInterestedStudentsFragment newInstance() {
        return new ViewInterestedStudentsFragment();
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The default of "" keeps the field non-null when the key is absent, which matters
            // because URLEncoder.encode is called on it later.
            mandatoryEventId = getArguments().getString(EXTRA_MANDATORY_EVENT_ID, "");
        }
    }

    /**
     * Builds the fragment with the event id in its arguments, so onCreate can restore the id after
     * the system recreates the fragment.
     */
    public static AllStudentParticipantsFragment newInstance(String mandatoryEventId) {
        AllStudentParticipantsFragment f = new AllStudentParticipantsFragment();
        Bundle b = new Bundle();
        b.putString(EXTRA_MANDATORY_EVENT_ID, mandatoryEventId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the activity casts, the system services and the preference lookups used by the
        // request methods.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews runs before the first fetch so the adapter and tv_noData exist when the
        // response callback uses them.
        View view = inflater.inflate(R.layout.fragment_all_student_participants, container, false);
        restoreActionbar();
        initViews(view);
        /*checking internet connection*/
        if (AppUtils.isConnectingToInternet(context)) {
            // Each new view starts again at page 1 with the current query and dates; initViews has
            // already cleared the list, so a recreated view does not show duplicates.
            getInterestedStudentsTask(1, queryString, dateFromStr, dateToStr);
        } else {
            AppUtils.showToastShort(context, "No internet connection");
        }
        return view;
    }

    private void restoreActionbar() {
        // The casts assume the host is an AppCompatActivity and, two lines down, a
        // HomeInstAgentActivity; any other host throws ClassCastException.
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("View Students");

        ((HomeInstAgentActivity) context).toggle.setDrawerIndicatorEnabled(true);
        // Without this call onCreateOptionsMenu is not invoked, and the search item never appears.
        setHasOptionsMenu(true);

    }

    private void initViews(View view) {
        tv_noData = view.findViewById(R.id.tv_noData);
        rv_businessCards = view.findViewById(R.id.rv_businessCards);
        linearLayoutManager = new LinearLayoutManager(getContext());
        rv_businessCards.setLayoutManager(linearLayoutManager);
        // Clears results left from an earlier view of this same instance before the new adapter is
        // bound.
        studentsArrayList.clear();
        // The click listener field is already set at this point, because field initializers run
        // when the fragment is constructed.
        interestedStudentAdapter = new AllStudentParticipantsAdapter(getActivity(), studentsArrayList, iOnItemClickListener);
        rv_businessCards.setAdapter(interestedStudentAdapter);
        setListener(linearLayoutManager);

    }

    /**
     * Only one scroll listener may be active at a time; the old one is removed so two listeners
     * cannot both request pages, and the new one starts its page count from scratch.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager linearLayoutManager) {
        if (endlessScrollListener != null) {
            rv_businessCards.removeOnScrollListener(endlessScrollListener);
        }

        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(
                linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    // The page number comes from the scroll listener's own counter, and the
                    // current query and dates are read at scroll time, so pages stay consistent
                    // with the active search.
                    getInterestedStudentsTask(page, queryString, dateFromStr, dateToStr);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        };
        endlessScrollListener = scrollListener;
        // Adds the scroll listener to RecyclerView
        rv_businessCards.addOnScrollListener(endlessScrollListener);

        return scrollListener;
    }

    /**
     * Must run before a page-1 request made for a new query or filter: it empties the shared list,
     * so the new results replace the old ones instead of being appended, and it swaps in a new
     * scroll listener whose page count restarts.
     */
    private void resetRecyclerState() {
        // reset recycler view & arraylist data
        if (studentsArrayList != null) {
            studentsArrayList.clear();
        }
        if (interestedStudentAdapter != null) {
            interestedStudentAdapter.notifyDataSetChanged();
        }
        // reset loader again for searching
        setListener(linearLayoutManager);
    }


    @Override
    public void onCreateOptionsMenu(@NonNull @NotNull Menu menu, @NonNull @NotNull MenuInflater inflater) {
        // The search item drives keyword queries; the filter item is hidden at the end of this
        // method, so onOptionsItemSelected can reach the date dialog only if that item is made
        // visible.
        inflater.inflate(R.menu.search_and_filter_menu, menu);

        final SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Both the activity cast and the searchable info come from the host activity, which must
        // be a HomeInstAgentActivity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(((HomeInstAgentActivity) context).getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    // The keyword is stored only when online, so an offline submit leaves the
                    // previous query in effect.
                    queryString = query;
                    resetRecyclerState();
                    getInterestedStudentsTask(1, queryString, dateFromStr, dateToStr);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
                // Returning false lets the SearchView go on with its default submit handling after
                // the reload has started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false here means typing does not filter anything; a query is sent only
                // when it is submitted.
                return false;
            }
        });

        MenuItemCompat.OnActionExpandListener menuItemCompat = new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Clearing the keyword comes first, so the reload below requests the unfiltered
                // list while keeping any date range.
                queryString = "";
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    resetRecyclerState();
                    getInterestedStudentsTask(1, queryString, dateFromStr, dateToStr);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
                // Returning true lets the search view actually collapse.
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        };
        MenuItem searchMenu = menu.findItem(R.id.search);
        MenuItemCompat.setOnActionExpandListener(searchMenu, menuItemCompat);

        MenuItem filterMenuItem = menu.findItem(R.id.filter);
        filterMenuItem.setVisible(false);


    }

    @Override
    public boolean onOptionsItemSelected(@NonNull @NotNull MenuItem item) {
        int id = item.getItemId();
        // Hides the keyboard before the dialog opens, so the dialog is not covered by a keyboard
        // left open from the search view.
        if (id == R.id.filter) {
            AppUtils.hideSoftKeyboard(getActivity());
            showDateFilterDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDateFilterDialog() {
        // dateDialogBuilder is never assigned in the code shown, so each call takes the first
        // branch and builds a new dialog that starts from the stored dates.
        if (dateDialogBuilder == null) {
            android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getContext());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_date_from_to, null);
            TextView tv_dateFrom = view.findViewById(R.id.tv_dateFrom);
            TextView tv_dateTo = view.findViewById(R.id.tv_dateTo);
            TextView tv_clear = view.findViewById(R.id.tv_clear);
            TextView tv_save = view.findViewById(R.id.tv_save);
            dialogBuilder.setView(view);
            android.app.AlertDialog serviceDialog = dialogBuilder.create();
            tv_dateFrom.setOnClickListener(v -> openDatePickerDialog(tv_dateFrom));
            tv_dateTo.setOnClickListener(v -> openDatePickerDialog(tv_dateTo));
            // Stored dates are yyyy-MM-dd, while the dialog shows dd/MM/yyyy, so they are
            // converted before display.
            if (!dateFromStr.isEmpty()) {
                tv_dateFrom.setText(AppUtils.dateFormat(dateFromStr, "yyyy-MM-dd", "dd/MM/yyyy"));
            }
            if (!dateToStr.isEmpty()) {
                tv_dateTo.setText(AppUtils.dateFormat(dateToStr, "yyyy-MM-dd", "dd/MM/yyyy"));
            }
            // Save requires both dates; when both are present it converts them back to yyyy-MM-dd,
            // checks their order, and only then closes the dialog and reloads page 1.
            tv_save.setOnClickListener(v -> {
                if (tv_dateFrom.getText().toString().trim().isEmpty()) {
                    AppUtils.showToastShort(getContext(), "Please select From Date");
                } else if (tv_dateTo.getText().toString().trim().isEmpty()) {
                    AppUtils.showToastShort(getContext(), "Please select To Date");
                } else if (!tv_dateFrom.getText().toString().trim().isEmpty() ||
                        !tv_dateTo.getText().toString().trim().isEmpty()) {
                    dateFromStr = AppUtils.dateFormat(tv_dateFrom.getText().toString().trim(), "dd/MM/yyyy", "yyyy-MM-dd");
                    dateToStr = AppUtils.dateFormat(tv_dateTo.getText().toString().trim(), "dd/MM/yyyy", "yyyy-MM-dd");
                    // If the range is rejected the dialog stays open, but dateFromStr and
                    // dateToStr already hold the rejected values, and they are sent with any later
                    // request until they are replaced.
                    if (validateDateFilter()) {
                        serviceDialog.dismiss();
                        resetRecyclerState();
                        getInterestedStudentsTask(1, queryString, dateFromStr, dateToStr);
                    }
                }
            });
            // Clear resets both dates to empty and reloads page 1 using only the keyword.
            tv_clear.setOnClickListener(v -> {
                serviceDialog.dismiss();
                dateFromStr = "";
                dateToStr = "";
                tv_dateFrom.setText("");
                tv_dateTo.setText("");
                resetRecyclerState();
                getInterestedStudentsTask(1, queryString, dateFromStr, dateToStr);
            });
            serviceDialog.show();
        } else {
            dateDialogBuilder.show();
        }
    }

    /**
     * Shows a date picker that opens on today and writes the chosen date into the given field as
     * dd/MM/yyyy.
     */
    private void openDatePickerDialog(TextView getterTextView) {
        final Calendar cldr = Calendar.getInstance();
        int year = cldr.get(Calendar.YEAR);
        int month = cldr.get(Calendar.MONTH);
        int day = cldr.get(Calendar.DAY_OF_MONTH);
        // date picker dialog
        DatePickerDialog picker = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // A fresh Calendar starts at the current time, and only year, month and
                        // day are overwritten; month stays zero-based, as the picker reports it.
                        Calendar date = Calendar.getInstance();
                        date.set(Calendar.YEAR, year);
                        date.set(Calendar.MONTH, monthOfYear);
                        date.set(Calendar.DATE, dayOfMonth);
                        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
                        try {
                            getterTextView.setText(dateFormatter.format(date.getTime()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            getterTextView.setText(dayOfMonth + "/" + monthOfYear + "/" + year);
                        }
                        // The field that was picked is identified by its view id, and the matching
                        // stored date is updated right away, before Save is pressed.
                        if (getterTextView.getId() == R.id.tv_dateFrom) {
                            dateFromStr = AppUtils.dateFormat(getterTextView.getText().toString().trim(), "dd/MM/yyyy", "yyyy-MM-dd");
                        } else if (getterTextView.getId() == R.id.tv_dateTo) {
                            dateToStr = AppUtils.dateFormat(getterTextView.getText().toString().trim(), "dd/MM/yyyy", "yyyy-MM-dd");
                        }
                    }
                }, year, month, day);
        // Dates after the current moment cannot be chosen.
        picker.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        picker.show();
    }

    /**
     * Accepts equal dates and rejects only a From date later than the To date; for example, From
     * on day 10 and To on day 1 of the same month shows the toast and returns false.
     */
    private boolean validateDateFilter() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            if (dateFormatter.parse(dateFromStr).after(dateFormatter.parse(dateToStr))) {
                AppUtils.showToastLong(getContext(), "To Date must be greater than From Date");
                return false;
            }
        } catch (ParseException e) {
            // If either string fails to parse, the exception is only logged, and the method still
            // falls through to true.
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Requests one page of students and appends the result to the shared list; callers that need a
     * fresh list must call resetRecyclerState first.
     */
    private void getInterestedStudentsTask(int pageNumber, String keyword, String dateFrom, String dateTo) {
        pd = new ProgressDialog(getContext());
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        String Params = "";
        try {
            // If any encode call throws, the whole assignment is abandoned and Params stays the
            // empty string, so the request is sent without any parameters.
            Params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") +
                    "&page_number=" + URLEncoder.encode(pageNumber + "", "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8") +
                    "&keyword=" + URLEncoder.encode(keyword, "UTF-8") +
                    "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8") +
                    "&from_date=" + URLEncoder.encode(dateFrom, "UTF-8") +
                    "&to_date=" + URLEncoder.encode(dateTo, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        L.e(TAG + "View IS params :" + Params);
        ServerConnector serverConnector = new ServerConnector(Params);
        // The callback returns at once if the fragment is no longer attached, because the toast,
        // adapter and view updates need a context.
        serverConnector.setDataDowmloadListner(json -> {
            L.e("All  Students : "+json);
            /*Returns if activity is not attached to fragment*/
            if (getContext() == null) {
                return;
            }
            try {
                if (json != null) {
                    AppLogger.logD(TAG, "IS Result " + json);
                    Gson gson = new GsonBuilder().create();
                    InterestedStudentsResponse studentsResponse = gson.
                            fromJson(json, InterestedStudentsResponse.class);

                    // Only code 200 adds students; any other code shows the server message and
                    // leaves the list unchanged.
                    if (studentsResponse.getCode() == 200) {
                        studentsArrayList.addAll(studentsResponse.getPayload().getStudents());
                    } else {
                        AppUtils.showToastShort(getContext(), studentsResponse.getMessage());
                    }
                    // Called for both outcomes, so the adapter always matches the list after a
                    // response.
                    interestedStudentAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {

                e.printStackTrace();
            } finally {

                // Runs even after a parse error or a null response, so the no-data text follows
                // the list size and the progress dialog is closed either way.
                if (studentsArrayList.size() < 1) {
                    tv_noData.setVisibility(View.VISIBLE);
                } else {
                    tv_noData.setVisibility(View.GONE);
                }
                if (pd != null) {
                    pd.dismiss();
                }
            }
        });
        // Parameters are passed in the constructor and the endpoint in execute; the callback set
        // just above receives the raw JSON response.
        serverConnector.execute(AppUtils.GetAllEventStudentsApi);
    }


    // on click of a student, look up the student's details by unique code
    private IOnItemClickListener iOnItemClickListener = (v, position) -> {
        // The position indexes the shared list, which matches what the adapter shows because both
        // use the same list object.
        L.e(TAG + "Clicked position:");
        searchStudentQRCodeTask(studentsArrayList.get(position).getUnica_code());
    };


    /**
     * Looks up one student by unique code and, on code 200, opens the details screen; other codes
     * show the server message as a toast.
     */
    private void searchStudentQRCodeTask(String scanCode) {
        pd = new ProgressDialog(getContext());
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        String Params = "";
        try {
            // As in the page request, an exception during encoding leaves Params empty.
            Params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") +
                    "&unica_code=" + URLEncoder.encode(scanCode, "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.logD(TAG, "Scan params :" + Params);
        ServerConnector serverConnector = new ServerConnector(Params);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String json) {
                /*Returns if activity is not attached to fragment*/
                if (getContext() == null) {
                    return;
                }
                try {
                    if (json != null) {
                        AppLogger.logD(TAG, "Scan Code match Result " + json);
                        Gson gson = new GsonBuilder().create();
                        StudentScanCodeResponse response = gson.
                                fromJson(json, StudentScanCodeResponse.class);
                        if (response.getCode() == 200) {
                            // The details activity receives the student detail object and a "show
                            // detail" flag set to true.
                            Intent intent = new Intent(getActivity(), ParticipantsStudentDetailsActivity.class);
                            intent.putExtra("student details", response.getPayload().getStudent_detail());
                            intent.putExtra("show detail", true);
                            startActivity(intent);
                        } else {
                            /*show error message*/
                            AppUtils.showToastLong(getContext(), response.getMessage());
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (pd != null) {
                        pd.dismiss();
                    }
                }
            }
        });
        serverConnector.execute(AppUtils.SearchStudentQRCode);
    }


}
