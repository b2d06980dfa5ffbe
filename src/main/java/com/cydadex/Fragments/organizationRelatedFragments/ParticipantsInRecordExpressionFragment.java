/*
 * Lists the participants of one event in a paged, pull-to-refresh list and lets the user schedule
 * a template mail to any of them. The first page is loaded when the view is built, on a swipe
 * refresh and on an applied filter; each of these first clears the list and replaces the scroll
 * listener, and later pages come from that listener as the user scrolls. Every list request
 * captures listGeneration so that a response arriving after a reset is dropped instead of being
 * appended to the new list. The mail flow always runs in order: fetch templates, show the dialog
 * with a template spinner and a date picker, then post the send request.
 */
package com.cydadex.Fragments.organizationRelatedFragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydadex.Activities.instituteConsultant.ParticipantDetailsActivity;
import com.cydadex.Adapters.ParticipantInREAdapter;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
import com.cydadex.Models.participantForEvent.EventsParticipantsAllResponse;
import com.cydadex.Models.participantForEvent.ParticipantUserWithColorCode;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParticipantsInRecordExpressionFragment extends Fragment {

    public static final String EXTRA_SHOW_MAIL_BUTTON = "show send mail button";
    public static final String TAG = ParticipantsInRecordExpressionFragment
            .class.getSimpleName();
    /**
     * Event id read from the fragment arguments in onCreate; it is sent as event_id with every
     * list request and passed on to the details screen.
     */
    private String mandatoryEventId = "";
    private ContentLoadingProgressBar contentLoadingProgressBar;
    private RecyclerView recyclerView;
    private TextView tv_noData;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<ParticipantUserWithColorCode> participantUsers = new ArrayList<>();
    /**
     * Counter bumped on every list reset; each list request remembers the value it started with,
     * and its response is ignored if the counter has moved since.
     */
    private int listGeneration = 0;
    private ParticipantInREAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;

    private TextView tv_dateRecordSend;
    /**
     * Scheduled date in dd/MM/yyyy form, cleared each time the mail dialog opens and sent as
     * mail_scheduled_date, so it is empty if no date was picked.
     */
    private String mailSelectDate = "";
    private Dialog mailDialog;
    private AppCompatSpinner spnr_template;
    /**
     * Parallel lists filled by the templates response: index 0 holds the placeholder title with id
     * "-1", so a spinner position maps directly to the same index in templateId.
     */
    private ArrayList<String> templateId, templateName;
    private ProgressDialog progressDialog;

    //search keyword and filter selections
    private String searchKeyword = "", selectedCountryIds = "", selectedFilterIds = "",
            selectedFilterEventsId = "";

    /**
     * Stores the id under the same key that onCreate reads, so the fragment must be created
     * through this method for the arguments to exist.
     */
    public static ParticipantsInRecordExpressionFragment newInstance(String id) {

        ParticipantsInRecordExpressionFragment fragment = new ParticipantsInRecordExpressionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mandatory event id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // getArguments() is null when no arguments were set, so this line depends on the
            // fragment having been created through newInstance.
            mandatoryEventId = getArguments().getString("mandatory event id", "");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState){
            View view = inflater.inflate(R.layout.fragment_participants_in_record_expression, container, false);
            setUpViews(view);
            return view;
        }

        private void setUpViews (View view){
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait");
            contentLoadingProgressBar = view.findViewById(R.id.contentLoadingProgressBar);
            tv_noData = view.findViewById(R.id.tv_noData);
            mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView = view.findViewById(R.id.rv_allParticipants);
            recyclerView.setLayoutManager(mLayoutManager);
            // The adapter is given participantUsers itself, so later addAll and clear calls on
            // that list followed by notifyDataSetChanged are what update the screen.
            adapter = new ParticipantInREAdapter(getContext(), participantUsers, true);
            adapter.setListener(iClickListener);
            recyclerView.setAdapter(adapter);

            //setting listener on recyclerview
            setListener(mLayoutManager);

            //setting up swipe refresh layout
            swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
            // A pull to refresh discards the loaded pages and starts again from page 1 with the
            // current filters.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getParticipantFirstPageData();
                }
            });
            // Loads page 1 as soon as the views exist; this call also runs the first reset, which
            // bumps listGeneration before any request is made.
            getParticipantFirstPageData();
        }

        /**
         * Builds a new scroll listener each time instead of reusing the old one, so any paging
         * state kept inside the old listener does not carry over to a cleared list; the old one is
         * detached first so two listeners never request pages at once.
         */
        private EndlessRecyclerViewScrollListener setListener (LinearLayoutManager mLayoutManager){
            //when there is already a listener on recyclerview, remove that listener first
            if (endlessRecyclerViewScrollListener != null)
                recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);

            endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore(final int page, int totalItemsCount, RecyclerView view) {
                    //current page number = page
                    getAllParticipantsTask(String.valueOf(page));
                }
            };
            if (recyclerView != null)
                recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
            return endlessRecyclerViewScrollListener;
        }

        /**
         * The generation is bumped before the list is cleared so that a page request still in
         * flight cannot refill the list once it has been emptied.
         */
        private void resetRecyclerState () {
            listGeneration++;
            //clear previously loaded data
            if (participantUsers != null)
                participantUsers.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();
            setListener(mLayoutManager);
        }

        /**
         * The filter values are always stored, but a request is made only when
         * isAdvanceFilterApplied is true; otherwise the new values are simply used by the next
         * refresh or next page request.
         */
        public void reloadAllParticipants(String searchKeyword, String selectedCountryIds, String
        selectedFilterIds, String selectedFilterEventsId, boolean isAdvanceFilterApplied) {
            this.searchKeyword = searchKeyword;
            this.selectedCountryIds = selectedCountryIds;
            this.selectedFilterIds = selectedFilterIds;
            this.selectedFilterEventsId = selectedFilterEventsId;

            if (isAdvanceFilterApplied)
                getParticipantFirstPageData();
        }

        /**
         * Resets first, then requests page "1", so the request captures the new generation and its
         * response is accepted.
         */
        private void getParticipantFirstPageData() {
            resetRecyclerState();
            getAllParticipantsTask("1");
        }

        private void getAllParticipantsTask(String pageNo) {
            // Returns when the fragment is not attached, since the connectivity check and the
            // preference reads both need the activity.
            if (getActivity() == null)
                return;
            if (!AppUtils.isConnectingToInternet(getActivity())) {
                AppUtils.toast(getActivity(), "No internet connection");
                // The refresh spinner is stopped here because no response will arrive to stop it
                // in the finally block.
                if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                return;
            }
            // The inline progress bar is shown only when the swipe spinner is not already showing,
            // so the two indicators are never visible together.
            if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing())
                contentLoadingProgressBar.setVisibility(View.VISIBLE);
            String allParticipantsDetail = "";
            try {
                // Builds a form-encoded body with every value URL-encoded as UTF-8, so a keyword
                // such as "a b&c" is sent as "a+b%26c" and cannot break the field layout; if
                // encoding throws, the body stays empty and the request is still sent.
                allParticipantsDetail = "user_id=".concat(URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8"))
                        .concat("&user_type=").concat(URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8"))
                        .concat("&event_id=").concat(URLEncoder.encode(mandatoryEventId, "UTF-8"))
                        .concat("&searchText=").concat(URLEncoder.encode(searchKeyword, "UTF-8"))
                        .concat("&countryId=").concat(URLEncoder.encode(selectedCountryIds, "UTF-8"))
                        .concat("&filterType=").concat(URLEncoder.encode(selectedFilterIds, "UTF-8"))
                        .concat("&filterEvent=").concat(URLEncoder.encode(selectedFilterEventsId, "UTF-8"))
                        .concat("&pageNumber=").concat(URLEncoder.encode(pageNo, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Captured at send time; the callback compares it with the live counter.
            final int requestGeneration = listGeneration;
            ServerConnector serverConnector = new ServerConnector(allParticipantsDetail);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnResponse(String response) {
                    // If page 2 was requested at generation 3 and the user then refreshed
                    // (generation 4), the page 2 response is dropped here rather than being mixed
                    // into the new first page.
                    if (requestGeneration != listGeneration) return;
                    if (getContext() == null)
                        return;

                    try {
                        // This return is inside the try, so the finally block below still hides
                        // both progress indicators.
                        if (response == null)
                            return;
                        EventsParticipantsAllResponse eventsParticipantsAllResponse = new GsonBuilder()
                                .create().fromJson(response, EventsParticipantsAllResponse.class);
                        if (eventsParticipantsAllResponse != null) {
                            // Only code 200 appends the payload's participants; any other code
                            // just logs the server message. In both cases the adapter is
                            // refreshed, and an empty list shows that message in tv_noData.
                            if (eventsParticipantsAllResponse.getCode() == 200)
                                participantUsers.addAll(eventsParticipantsAllResponse.getPayload()
                                        .getParticipant());
                            else
                                AppLogger.logD(TAG, eventsParticipantsAllResponse.getMessage());
                            adapter.notifyDataSetChanged();
                            if (participantUsers.size() == 0) {
                                tv_noData.setVisibility(View.VISIBLE);
                                tv_noData.setText(eventsParticipantsAllResponse.getMessage());
                            } else {
                                tv_noData.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on every path through the try, including the early return for a
                        // null response and a parse exception.
                        contentLoadingProgressBar.setVisibility(View.GONE);
                        if (swipeRefreshLayout != null)
                            swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
            serverConnector.execute(AppUtils.EventsParticipantsListAPI);
        }

    /**
     * The position given by each callback is used to index participantUsers, the same list the
     * adapter displays.
     */
    private ParticipantInREAdapter.IClickListener iClickListener = new ParticipantInREAdapter.IClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            Intent intent = new Intent(getContext(), ParticipantDetailsActivity.class);
            intent.putExtra("mandatory event id", mandatoryEventId);
            intent.putExtra("participant id", participantUsers.get(position)
                    .getParticipantId());
            startActivity(intent);
        }

        @Override
        public void onBtnClick(View v, int position) {
            // The dialog is not opened here; it is shown only after the template list has loaded
            // for this participant id.
            getTemplatesTask(participantUsers.get(position).getParticipantId());
        }

        @Override
        public void onChatClick(View v, int position) {

        }
    };

    /**
     * Builds a new dialog on every call and expects templateName to have been filled by
     * getTemplatesTask, since the spinner is backed by that list.
     */
    public void showMailAlertDialog (String id) {
        mailDialog = new Dialog(getContext());
        mailDialog.setContentView(R.layout.dialog_sendmail_tamplate);
        mailSelectDate = "";

        tv_dateRecordSend = mailDialog.findViewById(R.id.tv_dateRecordSend);
        spnr_template = mailDialog.findViewById(R.id.spnr_template);
        //code for spinner
        ArrayAdapter spnrAdapter = new ArrayAdapter(getContext(), R.layout.item_spinner_single_line,
                templateName);
        spnr_template.setAdapter(spnrAdapter);
        // Only attaches the click handler; the picker itself opens when the date label is tapped.
        openDatePicker();
        Button btn_ok = mailDialog.findViewById(R.id.btn_ok);
        Button btn_cancel = mailDialog.findViewById(R.id.btn_cancel);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid selection leaves the dialog open; once valid, the dialog is dismissed
                // whether or not the request could be sent.
                if (isAllFieldsValid()) {
                    if (AppUtils.isConnectingToInternet(getContext())) {
                        sendMailTask(id);
                    } else {
                        AppUtils.showToastShort(getContext(), "No internet connection");
                    }
                    mailDialog.dismiss();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mailDialog.dismiss();
            }
        });

        mailDialog.show();
    }

    private void openDatePicker () {
        tv_dateRecordSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today, and setMinDate below keeps the user from choosing an
                // earlier day.
                Calendar c = Calendar.getInstance();
                final DatePickerDialog datePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DATE, dayOfMonth);
                        // The pattern zero-pads day and month and uses a four-digit year; the same
                        // string is stored for the request and shown on the label.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        try {
                            mailSelectDate = dateFormat.format(calendar.getTime());
                            tv_dateRecordSend.setText(dateFormat.format(calendar.getTime()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // This fallback only updates the label; mailSelectDate keeps whatever
                            // value it had before.
                            tv_dateRecordSend.setText(dayOfMonth + "/" + monthOfYear + "/" + year);
                        }
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
                datePicker.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                datePicker.show();
            }
        });
    }

    private boolean isAllFieldsValid() {
        // Position 0 is the placeholder entry and -1 means nothing is selected, so only a real
        // template passes; the date is not checked here.
        if (spnr_template.getAdapter() == null || spnr_template.getSelectedItemPosition() == 0 || spnr_template.getSelectedItemPosition() == -1) {
            AppUtils.showToastShort(getContext(), "Please select template");
            return false;
        }
        return true;
    }

    /**
     * The participant id is passed through so that the dialog opened on success can send the mail
     * for that participant.
     */
    private void getTemplatesTask(final String id) {
        if (!AppUtils.isConnectingToInternet(getContext())) {
            AppUtils.showToastShort(getContext(), "No internet connection");
            return;
        }
        String data = "";
        try {
            data = "user_id=".concat(URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8"))
                    .concat("&user_type=").concat(URLEncoder.encode(AppPreferences.getUserType(getContext()), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    // The lists are rebuilt on every response with the placeholder first, which
                    // keeps spinner positions aligned with templateId even when the call is
                    // repeated.
                    templateId = new ArrayList<>();
                    templateName = new ArrayList<>();
                    templateName.add("Select template");
                    templateId.add("-1");
                    // A malformed response or a missing key ends in the catch block, and no dialog
                    // or message is shown.
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("Code");
                    String msg = object.getString("Message");
                    if (code == 200) {
                        JSONArray templateArray = object.getJSONObject("Payload").getJSONArray("template_lists");
                        for (int i = 0; i < templateArray.length(); i++) {
                            JSONObject obj = templateArray.getJSONObject(i);
                            templateName.add(obj.getString("title"));
                            templateId.add(obj.getString("id"));
                        }
                        // The dialog opens only when Code is 200; any other code shows the server
                        // message in a long toast instead.
                        showMailAlertDialog(id);
                    } else {
                        AppUtils.showToastLong(getContext(), msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(AppUtils.TemplatesListApi);
    }

    /**
     * Reads the chosen template id from the parallel list; for example, spinner position 2 sends
     * templateId.get(2), which is the id of the second template the server returned.
     */
    private void sendMailTask(String id) {
        String template_id = "";
        if (spnr_template.getAdapter() != null) {
            if (spnr_template.getSelectedItemPosition() >= 0)
                template_id = templateId.get(spnr_template.getSelectedItemPosition());
        }
        // The blocking progress dialog is shown before the request and dismissed in the response's
        // finally block.
        if (progressDialog != null)
            progressDialog.show();
        String data = "";
        try {
            data = "user_id=".concat(URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8"))
                    .concat("&user_type=").concat(URLEncoder.encode(AppPreferences.getUserType(getContext()), "UTF-8"))
                    .concat("&participantId=").concat(URLEncoder.encode(id, "UTF-8"))
                    .concat("&email_template=").concat(URLEncoder.encode(template_id, "UTF-8"))
                    .concat("&mail_scheduled_date=").concat(URLEncoder.encode(mailSelectDate, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body carries the participant id, the template id and the picked date, each
        // URL-encoded as UTF-8; if encoding throws, the body stays empty.
        ServerConnector serverConnector = new ServerConnector (data);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                AppLogger.logD("sendMailDetail", "Mail response " + response);
                if (getContext() == null)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");
                    String msg = jsonObject.getString("Message");
                    // The server message is shown for any code, so the user sees failures as well
                    // as successes.
                    AppUtils.showToastShort(getContext(), msg);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }
        });
        serverConnector.execute(AppUtils.SendMailTemplateRequest);
    }
}
