/*
 * Fetches the time slots and table options for one event from the server, and returns the user's
 * chosen slot id and table id to the calling screen through setResult. onCreate reads the event
 * and participant extras, wires the slot adapter to the shared timeSlotList, resets the list and
 * loads page 1. Later pages come from the endless-scroll listener, and every page goes through
 * getTimeSlotTask, which appends its slots to that same list. Table options become radio buttons
 * only once, from the first successful response. Submit needs a slot, and a table only when the
 * server sent table options.
 */
package com.cydadex.Activities.instituteConsultant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Adapters.TImeSlotAdapter;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
import com.cydadex.Models.timeSlot.TableOption;
import com.cydadex.Models.timeSlot.TimeSlotForEvent;
import com.cydadex.Models.timeSlot.TimeSlotResponse;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.application.MySingleton;
import com.cydadex.async.ServerConnector;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;

public class TimeSlotAndTableOptionActivity extends AppCompatActivity {
    private static final String TAG = TimeSlotAndTableOptionActivity.class.getSimpleName();
    private Button btnSubmit;
    private RadioGroup rgTable;
    /**
     * The position of each entry is also the id of its radio button, because setTableData calls
     * rb.setId(i), so submit can map the checked id straight back to an entry.
     */
    private ArrayList<TableOption> tableOptionList = new ArrayList<>();
    /**
     * The adapter shares this list, and each successful page appends to it, so it holds every page
     * loaded so far.
     */
    private ArrayList<TimeSlotForEvent> timeSlotList = new ArrayList<>();
    /**
     * These default to empty strings so the request body can still be encoded when the caller
     * sends no event or participant extra.
     */
    private String mandatoryEventId = "";
    /**
     * These are the keys under which the result intent carries the chosen slot and table back to
     * the caller.
     */
    public static final String EXTRA_TIME_SLOT_ID = "time slot id";
    public static final String EXTRA_TABLE_ID = "table id";
    public static final String EXTRA_TABLE_OPTION_LIST = "table list";
    public static final String EXTRA_TIME_SLOT_LIST =  "time slot list";
    private String participantId = "";
    /**
     * The adapter callback fills this in, and an empty value means no slot has been picked yet.
     */
    private String selectedTimeSlotId = "";

    //Rv
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private TImeSlotAdapter adapter;
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    private LinearLayoutManager mLayoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_slot_and_table_option);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.setTitle(getString(R.string.msg_time_slot));
        if(getIntent().hasExtra("mandatory event id")){
            mandatoryEventId = getIntent().getStringExtra("mandatory event id");
        }
        if(getIntent().hasExtra("participant id")){
            participantId = getIntent().getStringExtra("participant id");
        }
        btnSubmit = findViewById(R.id.btnSubmit);
        // The button stays hidden until a response arrives with code 200.
        btnSubmit.setVisibility(View.GONE);
        rgTable = findViewById(R.id.rg_table);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(selectedTimeSlotId)){
                    AppUtils.showToastShort(TimeSlotAndTableOptionActivity.this, "Please select a Time Slot");
                    return;
                }
                String tableId = "";
                // A table is required only when the server returned table options; otherwise the
                // result carries an empty table id.
                if(tableOptionList.size() > 0) {
                    if (rgTable.getCheckedRadioButtonId() == -1) {
                        // Nothing Selected. Show to the user.
                        AppUtils.showToastShort(TimeSlotAndTableOptionActivity.this, "Please select Table option");
                        return;
                    }
                    // The checked id equals the list index, so the third button (id 2) selects
                    // tableOptionList.get(2).
                    int childCount = rgTable.getCheckedRadioButtonId();
                    tableId = tableOptionList.get(childCount).getTableId();
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra(EXTRA_TIME_SLOT_ID,selectedTimeSlotId);
                returnIntent.putExtra(EXTRA_TABLE_ID,tableId);
                setResult(RESULT_OK,returnIntent);
                finish();
            }
        });
        mLayoutManager = new LinearLayoutManager(MySingleton.getContext());
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(mLayoutManager);
        // Tapping a slot's radio button stores that position's slot id.
        adapter = new TImeSlotAdapter(MySingleton.getContext(), timeSlotList, new TImeSlotAdapter.IClickListener() {
            @Override
            public void onRBSelected(View v, int pos) {
                selectedTimeSlotId = timeSlotList.get(pos).getSlotId();
            }
        });
        recyclerView.setAdapter(adapter);

        // This clears any earlier slots and installs a fresh scroll listener before page 1 is
        // requested.
        resetRecyclerState();
        getTimeSlotTask("1"); // get page 1 data
    }

    /**
     * Any previous listener is removed first, so only one listener triggers page loads.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager linearLayoutManager){
        if( endlessRecyclerViewScrollListener != null ) {
            recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
        }
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                 // The listener passes the next page number, and it is sent as a string, just like
                 // the initial "1".
                 getTimeSlotTask(String.valueOf(page));
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
        return endlessRecyclerViewScrollListener;
    }

    /**
     * Clearing the list and notifying the adapter keeps the adapter from holding stale rows when
     * the scroll listener restarts paging.
     */
    private void resetRecyclerState(){
        if ( timeSlotList != null)
            timeSlotList.clear();

        if (adapter != null)
            adapter.notifyDataSetChanged();

        setListener(mLayoutManager);
    }

    ////////////  API call    ///////////
    private void getTimeSlotTask(String pageNo) {

        // No Connection
        if (!AppUtils.isConnectingToInternet(TimeSlotAndTableOptionActivity.this)) {
            // Without a connection, no request is sent and no progress dialog appears.
            AppUtils.toast(TimeSlotAndTableOptionActivity.this, "No internet connection");
            return;
        }

        // One dialog is created lazily and reused by every page request.
        if(progressDialog != null) {
            progressDialog.show();
        }else {
            progressDialog = new ProgressDialog(TimeSlotAndTableOptionActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait");
            progressDialog.show();
        }

        // The body is form-encoded. If any encode call throws, the assignment never happens, so
        // data stays empty and the request is still sent.
        String data = "";
        try {
            data = "user_id="
                    + URLEncoder.encode(AppPreferences.getID(TimeSlotAndTableOptionActivity.this), "UTF-8")
                    + "&user_type="
                    + URLEncoder.encode(AppPreferences.getUserType(TimeSlotAndTableOptionActivity.this), "UTF-8")
                    + "&event_id="
                    + URLEncoder.encode(mandatoryEventId, "UTF-8")
                    + "&participantId="
                    + URLEncoder.encode(String.valueOf(participantId), "UTF-8")
                    + "&pageNumber="
                    + URLEncoder.encode(pageNo, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ServerConnector posts the body to the time-slot URL passed to execute, then hands the
        // raw response string to OnResponse.
        ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                // A null result only closes the dialog, and the list and button are left
                // unchanged.
                if (result != null) {
                    try {
                        Gson gson = new GsonBuilder().create();
                        TimeSlotResponse timeSlotResponse = gson.fromJson(result, TimeSlotResponse.class);

                        if (timeSlotResponse != null) {
                            switch (timeSlotResponse.getCode()){
                                case 200:
                                    // Slots from this page are appended, and the adapter is
                                    // notified even when the page was empty.
                                    if(timeSlotResponse.getPayload().getTimeSlots() != null) {
                                        if(timeSlotResponse.getPayload().getTimeSlots().size() > 0)
                                            timeSlotList.addAll(timeSlotResponse.getPayload().getTimeSlots());
                                    }
                                    adapter.notifyDataSetChanged();

                                    // Tables are built only while the radio group is still empty,
                                    // so later pages do not rebuild the buttons or clear the
                                    // user's table choice.
                                    if(rgTable.getChildCount() < 1) {
                                        tableOptionList.clear();
                                        if (timeSlotResponse.getPayload().getTable_option() != null) {
                                            if (timeSlotResponse.getPayload().getTable_option().size() > 0) {
                                                tableOptionList.addAll(timeSlotResponse.getPayload().getTable_option());

                                                setTableData();
                                            }
                                        }
                                    }
                                    // Any code-200 response shows submit, even one that brought no
                                    // slots.
                                    btnSubmit.setVisibility(View.VISIBLE);
                                    break;
                                // For a non-200 code, the server's message is shown only for page
                                // 1, so a failed later page (for example one past the last) stays
                                // silent.
                                default:
                                    try {
                                        int pageNumber;
                                        pageNumber = Integer.parseInt(pageNo);
                                        if (pageNumber == 1 ) {
                                            AppUtils.showToastLong(MySingleton.getContext(), timeSlotResponse.getMessage());
                                        }
                                    }
                                    catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block closes the dialog whether parsing succeeded or threw.
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }
                } else if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
        serverConnector.execute(AppUtils.GetTimeSlotApi);
    }

    /**
     * The radio group is rebuilt from tableOptionList, with one button per option, in list order.
     */
    private  void setTableData(){
        if(tableOptionList.size() > 0) {
            // Clearing the check before removing the views keeps an old checked id from pointing
            // into the new buttons.
            rgTable.clearCheck();
            rgTable.removeAllViews();
            rgTable.setVisibility(View.VISIBLE);
            for (int i = 0; i < tableOptionList.size(); i++) {
                //Programmatically create Radiobuttons.
                RadioGroup.LayoutParams params =
                        new RadioGroup.LayoutParams(0,
                                RadioGroup.LayoutParams.WRAP_CONTENT);
                // A zero width with weight 1 makes the buttons share the group's width equally
                // when the group lays them out in a row.
                params.weight = 1.0f;
                params.rightMargin = 5;
                AppCompatRadioButton rb = new AppCompatRadioButton(TimeSlotAndTableOptionActivity.this);

                // The index is used as the view id, and submit relies on this to look the option
                // up again.
                rb.setId(i);
                rb.setText(tableOptionList.get(i).getTableName());
                rb.setLayoutParams(params);
                rb.setBackgroundColor(ContextCompat.getColor(TimeSlotAndTableOptionActivity.this, R.color.white));
                rb.setPadding(5,24,5,24);
                rgTable.addView(rb);
            }
        }else {
            rgTable.setVisibility(View.GONE);
        }

    }
}
