/*
 * Shows the details of one scanned contact, passed in as a JSON string extra, and lets the user
 * save or discard that contact with a remark, an action and a template. onCreate binds the views
 * and starts two server requests that fill the action and template spinners. It then runs
 * parseData, which fills the contact fields and requests the first page of remark history; further
 * pages load as the list is scrolled to its end. The spinners are backed by parallel id and title
 * lists whose index 0 is a "Select" entry with id "-1". Save and discard send the same form to two
 * different endpoints and close the screen when the server answers Code 200.
 */
package com.cydadex.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.Adapters.RemarkListAdapter;
import com.cydadex.Models.RemarkListData;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server responses come back through ServerConnector listener callbacks, which write the shared
 * fields below that the click handlers later read.
 */
public class UnscheduledDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    EditText et_remarksMeetingNote;
    TextView organizationName, email, mobileNumber, countryName, cityName, phoneNumber, name,
            mTitle;

    View view;
    Toolbar toolbar;
    LinearLayout btnLay, editActionLayout;
    /**
     * Raw JSON taken from the AGENT_DETAIL_EXTRA_STRING extra; stays null if the intent or extra
     * is missing, and parseData then fails to parse it.
     */
    String payload;
    private AppCompatSpinner spnr_action;
    private AppCompatSpinner spnr_template;
    /**
     * Parallel to actionName and to the spinner rows, so a spinner position indexes straight into
     * this list; null until the actions callback has run.
     */
    private ArrayList<String> actionId;
    private ArrayList<String> actionName;
    /**
     * Intent extra key under which the caller passes the contact JSON read in onCreate.
     */
    public static final String AGENT_DETAIL_EXTRA_STRING = "agent details";
    public static final String EXTRA_IS_DETAILING = "show detail";
    /**
     * Filled by parseData and sent with every remark, save and discard request; the "" defaults
     * keep URLEncoder from receiving null when a key is absent.
     */
    String scaned_user_type = "", scaned_user_id = "", scanned_country_id = "";
    ProgressBar remarkProgressBar;
    LinearLayout parentLayout;
    /**
     * Shared by saveForm and discard so their callbacks can dismiss the dialog that the method
     * opened.
     */
    ProgressDialog pd;
    CircleImageView logo;
    Button btn_save, btn_cancel;
    RemarkListAdapter remarkListAdapter;
    ListView listView;
    /**
     * Accumulates every loaded remark page; the adapter is built over this same list, so appending
     * to it and notifying is enough to show a new page.
     */
    ArrayList<RemarkListData> list = new ArrayList<>();
    /**
     * Incremented before each remark request, so the first request asks for page 1, the next for
     * page 2, and so on.
     */
    private int pageCount = 0;
    /**
     * Cleared when a page comes back empty; after that, scrolling to the end no longer requests
     * pages.
     */
    boolean setScrollEnable = true;
    private ArrayList<String> templateId;
    private ArrayList<String> templateName;
    TextView tv_templateMsg;


    /**
     * Order matters: init must bind the views before the requests and parseData touch them, and
     * parseData sets the scanned ids before it starts the first remark request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unscheduled_details);
        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        mTitle.setText("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        Intent intent = getIntent();
        // A missing intent or extra leaves payload null; parseData catches the resulting parse
        // failure and still requests remarks.
        if (intent != null) {

            payload = intent.getStringExtra(AGENT_DETAIL_EXTRA_STRING);
        }
        L.e("Payload : " + payload);

        init();
        getTemplatesTask();
        getActionsTask();
        parseData(payload);

    }

    /**
     * Loads the next remark page once scrolling stops with the last row visible. With 10 rows,
     * total is 9, so getLastVisiblePosition() of 9 triggers getRemarkList while setScrollEnable is
     * true.
     */
    private AbsListView.OnScrollListener onScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // getCount() counts every row the adapter reports; with no adapter yet it is 0, so
                // total becomes -1 and any idle state passes the position test.
                int total = listView.getCount() - 1;
                if ((i == SCROLL_STATE_IDLE) && (listView.getLastVisiblePosition() >= total)) {
                    if (setScrollEnable) {
                        getRemarkList();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {


            }
        };
    }

    /**
     * Binds every view field and wires both buttons to onClick; it must run before any other
     * method that touches these views.
     */
    public void init() {

        btnLay = findViewById(R.id.btnLay);
        editActionLayout = findViewById(R.id.editActionLayout);
        remarkProgressBar = findViewById(R.id.remarkProgressBar);
        listView = findViewById(R.id.listView);

        // The listener reads listView and setScrollEnable when it fires, not when it is created.
        listView.setOnScrollListener(onScrollListener());
        parentLayout = findViewById(R.id.llremark);
        spnr_action = (AppCompatSpinner) findViewById(R.id.spnr_action);
        et_remarksMeetingNote = findViewById(R.id.et_remarksMeetingNote);

        organizationName = (TextView) findViewById(R.id.organizationName);
        email = (TextView) findViewById(R.id.email);
        mobileNumber = (TextView) findViewById(R.id.mobileNumber);
        countryName = (TextView) findViewById(R.id.countryName);
        cityName = (TextView) findViewById(R.id.cityName);
        phoneNumber = (TextView) findViewById(R.id.phoneNumber);
        name = (TextView) findViewById(R.id.namescan);
        logo = (CircleImageView) findViewById(R.id.logo);
        spnr_template = findViewById(R.id.spnr_template);
        tv_templateMsg = findViewById(R.id.tv_templateMsg);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_save.setOnClickListener(this);

    }


    /**
     * Each key is optional: a missing key leaves that view as the layout defines it and that id at
     * "". Parse errors are caught, and getRemarkList still runs afterwards with whatever ids were
     * read.
     */
    public void parseData(String response) {

        try {
            JSONObject object = new JSONObject(response);
            if (object.has("scaned_user_type")) {
                scaned_user_type = object.getString("scaned_user_type");

            }
            if (object.has("scaned_user_id")) {
                scaned_user_id = object.getString("scaned_user_id");
            }
            if (object.has("country_id")) {
                scanned_country_id = object.getString("country_id");
            }
            if (object.has("name")) {
                name.setText(object.getString("name"));
            }

            if (object.has("org_name")) {
                organizationName.setText(object.getString("org_name"));
                // The organization name also becomes the toolbar title, which onCreate first
                // cleared to "".
                mTitle.setText(object.getString("org_name"));
            }
            if (object.has("country_name")) {
                countryName.setText(object.getString("country_name"));
            }
            if (object.has("phone_number")) {
                phoneNumber.setText(object.getString("phone_number"));
            }
            if (object.has("mobile")) {
                mobileNumber.setText(object.getString("mobile"));
            }
            if (object.has("email")) {
                email.setText(object.getString("email"));
            }
            if (object.has("city")) {
                cityName.setText(object.getString("city"));
            }
            if (object.has("logo")) {
                Picasso.with(getApplicationContext())
                        .load(object.getString("logo"))
                        .placeholder(R.drawable.profile_placeholder)
                        .into(logo);
            }
            // "Y", in any case, shows the save/discard buttons and the action layout; any other
            // value hides them; a missing key leaves the layout's own visibility.
            if (object.has("off_line")) {
                if ("Y".equalsIgnoreCase(object.getString("off_line"))) {
                    btnLay.setVisibility(View.VISIBLE);
                    editActionLayout.setVisibility(View.VISIBLE);

                } else {

                    btnLay.setVisibility(View.GONE);
                    editActionLayout.setVisibility(View.GONE);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try so the first remark page is requested even when the payload could not
        // be parsed.
        getRemarkList();
    }


    @Override
    public void onClick(View view) {
        // Both buttons share this activity as listener, so the view id decides which form action
        // runs.
        switch (view.getId()) {
            case R.id.btn_cancel:
                discardForm();
                break;
            case R.id.btn_save:
                submitForm();
                break;
        }
    }


    /**
     * Validates the spinner choice and sends the form to the save endpoint. Spinner positions
     * index the parallel id lists: position 2 gives actionId.get(2), the second action from the
     * server. Position 0 yields "-1" and is rejected.
     */
    public void submitForm() {

        String remark = et_remarksMeetingNote.getText().toString().trim();
        // Either list is still null when its server callback has not yet run; the same toast
        // covers that case.
        if (actionId == null || templateId == null) {
            Toast.makeText(this, "Please select an action.", Toast.LENGTH_SHORT).show();
            return;
        }

        String action = actionId.get(spnr_action.getSelectedItemPosition());
        // A template id of "-1" is not rejected here, so it is sent as template_id=-1 when no
        // template is picked.
        String templateSelectedId = templateId.get(spnr_template.getSelectedItemPosition());

        if ("-1".equalsIgnoreCase(action)) {
            Toast.makeText(this, "Please select an action.", Toast.LENGTH_SHORT).show();
            return;
        }

        saveForm(remark, scaned_user_type, scaned_user_id, scanned_country_id, AppPreferences.getAttendingEvent(this), action, templateSelectedId);
    }

    /**
     * Reads the same values as submitForm and posts them to the discard endpoint; unlike
     * submitForm it does not check the action choice, so the "-1" placeholder can be passed
     * through as is.
     */
    public void discardForm() {
        String remark = et_remarksMeetingNote.getText().toString().trim();

        String secondParty = actionId.get(spnr_action.getSelectedItemPosition());
        String templateSelectedId = templateId.get(spnr_template.getSelectedItemPosition());

        discard(remark, scaned_user_type, scaned_user_id, scanned_country_id, AppPreferences.getAttendingEvent(this), secondParty, templateSelectedId);
    }

    /**
     * Requests the next remark page for the scanned contact and appends the result to list.
     * pageCount advances before the request, so each call asks for the page after the previous
     * one.
     */
    private void getRemarkList() {
        pageCount++;
        remarkProgressBar.setVisibility(View.VISIBLE);

        String loadData = "";
        try {
            // If any value is null, URLEncoder throws, the assignment never happens, loadData
            // stays "" and the request is still sent.
            loadData = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") +
                    "&scaned_user_id=" + URLEncoder.encode(scaned_user_id, "UTF-8") +
                    "&scaned_user_type=" + URLEncoder.encode(scaned_user_type, "UTF-8") +
                    "&page_number=" + URLEncoder.encode(String.valueOf(pageCount), "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(loadData);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String responses) {
                try {
                    // The progress bar is hidden first, so it disappears even when parsing below
                    // fails.
                    remarkProgressBar.setVisibility(View.GONE);
                    L.e("Response : " + responses);
                    JSONObject object = new JSONObject(responses);
                    int Code = object.getInt("Code");
                    String Message = object.getString("Message");

                    // Responses other than Code 200 add nothing and change no paging state.
                    if (Code == 200) {
                        JSONObject object1 = object.getJSONObject("Payload");
                        JSONArray jsonArray = object1.getJSONArray("remarks");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object2 = jsonArray.getJSONObject(i);
                                String emailC = "";
                                String mobileC = "";

                                String actionTitle = "";
                                String templateTitle = "";
                                String addDate = "";
                                String remark = "";


                                String phoneC = "";

                                String currentLocationC = "";
                                if (object2.has("action_title")) {
                                    actionTitle = object2.getString("action_title");
                                    // The server may send the text "null"; it is treated like an
                                    // empty value.
                                    if ("null".equalsIgnoreCase(actionTitle) || "".equalsIgnoreCase(actionTitle)) {
                                        actionTitle = "";
                                    }
                                }

                                if (object2.has("template_title")) {
                                    templateTitle = object2.getString("template_title");
                                    if ("null".equalsIgnoreCase(templateTitle) || "".equalsIgnoreCase(templateTitle)) {
                                        templateTitle = "";
                                    }
                                }

                                // Unlike the other fields, add_date is kept as sent, including a
                                // literal "null".
                                if (object2.has("add_date")) {
                                    addDate = object2.getString("add_date");

                                }

                                if (object2.has("remark")) {
                                    remark = object2.getString("remark");
                                    if ("null".equalsIgnoreCase(remark) || "".equalsIgnoreCase(remark)) {

                                        remark = "";
                                    }

                                }

                                if (object2.has("current_city")) {
                                    currentLocationC = object2.getString("current_city");
                                    if ("null".equalsIgnoreCase(currentLocationC) || "".equalsIgnoreCase(currentLocationC)) {
                                        currentLocationC = "";
                                    }

                                }

                                // Email, mobile and phone stay "" here because this response
                                // provides no values for them.
                                list.add(new RemarkListData(remark, emailC, mobileC,
                                        currentLocationC, phoneC, actionTitle, "",templateTitle,addDate));
                            }

                        } else {
                            // An empty page means there is nothing more to load
                            setScrollEnable = false;

                        }
                        // The first successful page creates the adapter over list; later pages
                        // only notify it, since it already holds the same list object.
                        if (remarkListAdapter != null) {
                            remarkListAdapter.notifyDataSetChanged();
                        } else {
                            remarkListAdapter = new RemarkListAdapter(list, getApplicationContext());
                            listView.setAdapter(remarkListAdapter);
                        }
                        // With fewer than 5 rows the list is sized to fit its rows exactly; from 5
                        // rows on, the height already set stays in place.
                        if (list != null && list.size() < 5) {
                            setListViewHeightBasedOnChildren(listView);
                        }


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        connector.execute(AppUtils.RemarkListApi);

    }



    /**
     * Fetches the user's message templates into templateId/templateName for spnr_template. On a
     * non-200 code the server message is shown in tv_templateMsg instead.
     */
    private void getTemplatesTask() {
        String loadData = "";
        try {
            loadData = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(loadData);

        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {

                    // The "Select"/"-1" placeholder goes in before parsing, so the spinner always
                    // gets at least that entry, even when the response is null or malformed.
                    templateId = new ArrayList<String>();
                    templateName = new ArrayList<String>();
                    templateName.add("Select");
                    templateId.add("-1");
                    JSONObject object = new JSONObject(response);
                    int Code = object.getInt("Code");
                    String Message = object.getString("Message");
                    if (Code == 200) {
                        tv_templateMsg.setVisibility(View.GONE);
                        JSONObject object1 = object.getJSONObject("Payload");
                        JSONArray jsonArray = object1.getJSONArray("template_lists");
                        // Title and id are appended in the same order, keeping position i in the
                        // spinner aligned with templateId.get(i).
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object2 = jsonArray.getJSONObject(i);
                            templateName.add(object2.getString("title"));
                            templateId.add(object2.getString("id"));
                        }


                    } else {
                        tv_templateMsg.setVisibility(View.VISIBLE);
                        tv_templateMsg.setText(Message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    // Set in finally so the spinner is populated on success, on a non-200 code and
                    // on a parse failure alike.
                    ArrayAdapter<String> adapt = new ArrayAdapter<String>(UnscheduledDetailsActivity.this, R.layout.item_spinner_layout, templateName);
                    spnr_template.setAdapter(adapt);
                }

            }
        });

        connector.execute(AppUtils.TemplatesListApi);
    }

    /**
     * Loads the action choices with a GET request and an empty body, behind a modal progress
     * dialog that stays until the callback runs.
     */
    private void getActionsTask() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        ServerConnector connector = new ServerConnector("");
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                // A null response is handled separately: a toast, then the same placeholder-only
                // list, so actionId is never left null once this callback has run.
                if (response != null) {
                    try {
                        actionId = new ArrayList<String>();
                        actionName = new ArrayList<String>();
                        actionName.add("Select");
                        actionId.add("-1");
                        JSONObject object = new JSONObject(response);
                        int Code = object.getInt("Code");
                        String Message = object.getString("Message");
                        if (Code == 200) {
                            JSONObject object1 = object.getJSONObject("Payload");
                            JSONArray jsonArray = object1.getJSONArray("action_lists");
                            // Ids and titles are appended together so spinner position i maps to
                            // actionId.get(i).
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object2 = jsonArray.getJSONObject(i);
                                actionId.add(object2.getString("id"));
                                actionName.add(object2.getString("title"));

                            }

                        } else {

                            AppUtils.showToastShort(UnscheduledDetailsActivity.this, Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {

                        // Placed in finally so the spinner is set and the dialog dismissed whether
                        // parsing succeeded or not.
                        ArrayAdapter<String> adapt = new ArrayAdapter<String>(UnscheduledDetailsActivity.this, R.layout.item_spinner_layout, actionName);
                        spnr_action.setAdapter(adapt);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                } else {

                    AppUtils.showToastShort(UnscheduledDetailsActivity.this, "Server error!");
                    actionId = new ArrayList<String>();
                    actionName = new ArrayList<String>();
                    actionName.add("Select");
                    actionId.add("-1");
                    spnr_action.setAdapter(new ArrayAdapter<String>(UnscheduledDetailsActivity.this, R.layout.item_spinner_layout, actionName));
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
        // Marks the request as GET before execute, which starts it.
        connector.setIsget(true);
        connector.execute(AppUtils.MasterActions);
    }


    /**
     * Posts the contact, remark, action and template to the save endpoint. On Code 200 it shows
     * the server message and closes the screen; on any other code it shows the message and stays
     * open.
     */
    private void saveForm(String remark, String scaned_user_type, String scaned_user_id, String scanned_country_id, String attending_event, String action_id, String templateSelectedId) {
        String data = "";
        try {
            // The dialog opens before the body is built, so it shows even if encoding fails; the
            // request then goes out with an empty body.
            pd = new ProgressDialog(this);
            pd.setMessage("Saving, Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // attending_event, current_city, user_id and user_type come from AppPreferences; a
            // null from any of them makes URLEncoder throw, leaving data as "".
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") +
                    "&remark=" + URLEncoder.encode(remark, "UTF-8") +
                    "&scaned_user_type=" + URLEncoder.encode(scaned_user_type, "UTF-8") +
                    "&scaned_user_id=" + URLEncoder.encode(scaned_user_id, "UTF-8") +
                    "&scaned_country_id=" + URLEncoder.encode(scanned_country_id, "UTF-8") +
                    "&attending_event=" + URLEncoder.encode(attending_event, "UTF-8") +
                    "&action_id=" + URLEncoder.encode(action_id, "UTF-8") +
                    "&template_id=" + URLEncoder.encode(templateSelectedId, "UTF-8") +
                    "&current_city=" + URLEncoder.encode(AppPreferences.getCurrentLocation(this), "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8");
            L.e("Save Paremeter : " + data);


        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    L.e("Save Response : " + response);
                    JSONObject object = new JSONObject(response);

                    int code = object.getInt("Code");
                    if (code == 200) {
                        Toast.makeText(UnscheduledDetailsActivity.this, object.getString("Message"), Toast.LENGTH_SHORT).show();
                        finish();

                    } else {

                        Toast.makeText(UnscheduledDetailsActivity.this, object.getString("Message"), Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // finally dismisses the dialog even when the response is null or not valid
                    // JSON, in which case no toast is shown.
                    if (pd != null) {
                        pd.dismiss();
                    }
                }

            }
        });

        connector.execute(AppUtils.SaveScannedUser);
    }


    /**
     * Builds the same body as saveForm and posts it to the discard endpoint, with the same Code
     * 200 handling and the same dialog text.
     */
    private void discard(String remark, String scaned_user_type, String scaned_user_id, String scanned_country_id, String attending_event, String action_id, String templateSelectedId) {
        String data = "";

        try {
            pd = new ProgressDialog(this);
            pd.setMessage("Saving, Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") +
                    "&remark=" + URLEncoder.encode(remark, "UTF-8") +
                    "&scaned_user_type=" + URLEncoder.encode(scaned_user_type, "UTF-8") +
                    "&scaned_user_id=" + URLEncoder.encode(scaned_user_id, "UTF-8") +
                    "&scaned_country_id=" + URLEncoder.encode(scanned_country_id, "UTF-8") +
                    "&attending_event=" + URLEncoder.encode(attending_event, "UTF-8") +
                    "&action_id=" + URLEncoder.encode(action_id, "UTF-8") +
                    "&template_id=" + URLEncoder.encode(templateSelectedId, "UTF-8") +
                    "&current_city=" + URLEncoder.encode(AppPreferences.getCurrentLocation(this), "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8");

            L.e("Save Paremeter : " + data);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback mirrors saveForm's: toast the server message, finish only on 200, always
        // dismiss pd.
        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    L.e("Save Response : " + response);
                    JSONObject object = new JSONObject(response);

                    int code = object.getInt("Code");
                    if (code == 200) {
                        Toast.makeText(UnscheduledDetailsActivity.this, object.getString("Message"), Toast.LENGTH_SHORT).show();
                        finish();

                    } else {

                        Toast.makeText(UnscheduledDetailsActivity.this, object.getString("Message"), Toast.LENGTH_SHORT).show();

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

        connector.execute(AppUtils.DiscardScannedUser);
    }


    /**
     * Sets the list's height to the sum of its measured rows plus the dividers between them, so
     * every row shows without scrolling inside the list. Three rows of 80px with a 2px divider
     * give 3*80 + 2*2 = 244px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;
        // The row width is capped at the list's current width, while each row's height is left
        // unconstrained below, so a row can report its full content height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each row is created fresh from the adapter with no recycled view, purely to be
            // measured.
            view = listAdapter.getView(i, null, listView);
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There are count-1 gaps between count rows, so only that many dividers are added.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

}
