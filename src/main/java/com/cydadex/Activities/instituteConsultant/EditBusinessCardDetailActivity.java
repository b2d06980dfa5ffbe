/*
 * Loads a business card passed in the launching intent, shows its values in an editable form, and
 * posts the edited fields back to the server. onCreate fills the form from the card and then
 * starts three independent network loads for actions, categories and templates. Each load rebuilds
 * its own id and name lists, with a "Select" entry at index 0, binds them to a spinner, and
 * reselects the card's saved value. On save, isAllFieldsValid gates UploadBusinessDetailTask,
 * which reads spinner positions as indices into those same id lists. A code of 200 in the upload
 * reply closes the screen with RESULT_OK.
 */
package com.cydadex.Activities.instituteConsultant;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.Models.Country;
import com.cydadex.Models.businessCards.BusinessCardModel;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.MultipartUtility;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.CountryManager;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * EditBusinessCardDetailActivity is used to edit business card details
 */
public class EditBusinessCardDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int RESULT_EDIT_BUSINESS_DETAIL = 1016;
    /**
     * Intent extra key under which the caller passes the BusinessCardModel parcelable read in
     * onCreate.
     */
    public static final String EXTRA_STRING_BUSINESS_DETAIL = "business detail";

    private static final String TAG = EditBusinessCardDetailActivity.class.getName();

    private Toolbar toolbar;
    private EditText et_delegateName, et_organizationName, et_email, et_location, et_phoneNo, et_designation,
            et_remarksMeetingNote;
    private TextView tv_dateMailSend, textView, tv_templateMsg;
    private AppCompatSpinner spnr_countries, spnr_action, spnr_category, spnr_template;
    private ImageView iv_businessCard;
    private Button btn_submit;

    /**
     * Source of the prefilled values and of the card id and attending event sent back on save;
     * stays null when the intent has no card, and then the form is left empty.
     */
    private BusinessCardModel businessCardModel;
    /**
     * Each id list runs parallel to its name list, and the spinner position equals the list index:
     * index 0 is always the "Select" entry with id "-1". Each pair stays null until its network
     * load calls back, so code must check the spinner adapter before indexing.
     */
    private ArrayList<String> templateId, templateName, categoryId, categoryName, actionId, actionName;
    /**
     * Country list with a "Select" entry inserted at index 0, so spinner positions map directly to
     * indices in this list.
     */
    private List<Country> countryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_business_card_detail);
        // The content view must be set before the toolbar and views are looked up, and initViews
        // must run before fillCardDetail writes into the fields.
        setToolBar();
        setTouchListenerForNonETV(findViewById(R.id.ll_details));
        initViews();

        // Without the extra, or with a null card, nothing is prefilled and no lists are fetched,
        // so the action spinner keeps no adapter and saving stops at validation.
        if (getIntent().hasExtra(EXTRA_STRING_BUSINESS_DETAIL)) {
            businessCardModel = getIntent().getParcelableExtra(EXTRA_STRING_BUSINESS_DETAIL);
            if (businessCardModel != null) {
                fillCardDetail();

                // The lists are fetched only after fillCardDetail has set businessCardModel,
                // because each callback reads the card to choose its initial spinner selection.
                // The three calls run independently, and the order in which they finish does not
                // matter, since each touches only its own lists and spinner.
                if (AppUtils.isConnectingToInternet(this)) {
                    getActionsTask();
                    getCategoriesTask();
                    getTemplatesTask();
                } else {
                    AppUtils.toast(this, "No internet connection");
                }
            }
        }
    }

    private void setToolBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("Edit Business Card");
    }

    private void initViews() {
        et_delegateName = findViewById(R.id.et_delegateName);
        et_organizationName = findViewById(R.id.et_organizationName);
        et_email = findViewById(R.id.et_email);
        et_phoneNo = findViewById(R.id.et_phoneNo);
        et_designation = findViewById(R.id.et_designation);
        et_location = findViewById(R.id.et_location);
        et_remarksMeetingNote = findViewById(R.id.et_remarksMeetingNote);
        textView = findViewById(R.id.textView);
        tv_templateMsg = findViewById(R.id.tv_templateMsg);

        tv_dateMailSend = findViewById(R.id.tv_dateMailSend);
        tv_dateMailSend.setOnClickListener(this);

        spnr_countries = findViewById(R.id.spnr_countries);
        spnr_action = findViewById(R.id.spnr_action);
        spnr_category = findViewById(R.id.spnr_category);
        spnr_template = findViewById(R.id.spnr_template);

        iv_businessCard = findViewById(R.id.iv_businessCard);
        iv_businessCard.setOnClickListener(this);

        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setText("SAVE");
        btn_submit.setOnClickListener(this);

        final ScrollView scroll = findViewById(R.id.scrollView);
        // Returning false clears focus from the focused field without consuming the touch, so
        // scrolling still works.
        scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scroll.clearFocus();
                return false;
            }
        });
    }

    private void fillCardDetail() {
        if (businessCardModel != null) {
            // The event label is hidden when the card has no attending event text, and shown
            // trimmed otherwise.
            if (businessCardModel.getAttending_event().trim().isEmpty()) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(businessCardModel.getAttending_event().trim());
            }
            et_delegateName.setText(businessCardModel.getDelegate_name());
            et_organizationName.setText(businessCardModel.getOrg_name());
            et_email.setText(businessCardModel.getEmail());
            et_phoneNo.setText(businessCardModel.getMobile());
            et_designation.setText(businessCardModel.getDesignaion());
            et_location.setText(businessCardModel.getLocation());
            // Moves the cursor to the end of the prefilled location text.
            et_location.setSelection(et_location.getText().length());
            et_remarksMeetingNote.setText(businessCardModel.getRemarks());
            // The stored date uses yyyy-MM-dd and is shown as dd/MM/yyyy, the same format the date
            // picker writes and the upload converts back. The all-zero value means no date, so the
            // text view is left unset.
            if (!businessCardModel.getEmail_date().equals("0000-00-00")) {
                tv_dateMailSend.setText(AppUtils.dateFormat(businessCardModel.getEmail_date(),
                        "yyyy-MM-dd", "dd/MM/yyyy"));
            }

            iv_businessCard.setAdjustViewBounds(true);
            // Picasso loads the card image asynchronously into the view.
            Picasso.with(this).load(businessCardModel.getCard_image()).into(iv_businessCard);

            //country spinner. add a 'select'
            countryList = CountryManager.getCountries();
            // The "Select" sentinel with id "-1" takes position 0, which isAllFieldsValid rejects
            // for the country spinner.
            Country sel = new Country();
            sel.setName("Select");
            sel.setId("-1");
            countryList.add(0, sel);
            ArrayAdapter<Country> adptr_Country = new ArrayAdapter<>(this,
                    R.layout.item_spinner_layout, countryList);
            spnr_countries.setAdapter(adptr_Country);

            // An absent or blank country id leaves the spinner on "Select".
            if (businessCardModel.getCountry_id() != null && !businessCardModel.getCountry_id().trim().isEmpty()) {
                //to select country from drop down
                getSelectedCountryPosition();
            }
        }
    }

    /**
     * checks are all fields valid
     *
     * @return true if all fields are valid else false
     */
    private boolean isAllFieldsValid() {

        // The checks run in order, and the first failure shows a toast, focuses the offending view
        // and returns false. Only email, action, category and country are required; the template
        // spinner is not checked.
        String email = et_email.getText().toString().trim();

        if (email.isEmpty()) {
            AppUtils.showToastShort(this, "Please enter email");
            AppUtils.requestFocus(et_email);
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            AppUtils.showToastShort(this, "Please enter valid email");
            AppUtils.requestFocus(et_email);
            return false;
        } else if (spnr_action.getAdapter() == null || spnr_action.getSelectedItemPosition() == 0 ||
                spnr_action.getSelectedItemPosition() == -1) {
            AppUtils.showToastShort(this, "Please select action");
            AppUtils.requestFocus(spnr_action);
            return false;
        } else if (spnr_category.getAdapter() == null || spnr_category.getSelectedItemPosition() == 0 ||
                spnr_category.getSelectedItemPosition() == -1) {
            AppUtils.showToastShort(this, "Please select category");
            AppUtils.requestFocus(spnr_category);
            return false;
        } else if (spnr_countries.getAdapter() == null || spnr_countries.getSelectedItemPosition() == -1 ||
                spnr_countries.getSelectedItemPosition() == 0) {
            AppUtils.showToastShort(this, "Please select Country");
            AppUtils.requestFocus(spnr_countries);
            return false;
        } else {
            return true;
        }
    }

    /**
     * click handling
     *
     * @param view view which was clicked
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dateMailSend:
                openDatePicker();
                break;
            case R.id.btn_submit:
                // The upload starts only after validation passes and a connection is present, so
                // the task can index actionId, categoryId and countryList by selected position
                // without range checks.
                if (isAllFieldsValid()) {
                    if (AppUtils.isConnectingToInternet(this)) {
                        new UploadBusinessDetailTask().execute();
                    } else {
                        AppUtils.showToastShort(this, "No internet connection");
                    }
                }
                break;
        }
    }

    public class UploadBusinessDetailTask extends AsyncTask<Void, Integer, String> {

        /**
         * Created when the task is constructed, so it is built on the UI thread and shown in
         * onPreExecute before the background work starts.
         */
        ProgressDialog pd = new ProgressDialog(EditBusinessCardDetailActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... responseText) {
            // Stays empty if anything below throws, and onPostExecute then fails to parse it,
            // dismisses the dialog and shows no message.
            String response = "";
            try {
                // getting selected template details.
                String template_id = "";
                // The template is optional. The adapter is set only after templateId has been
                // rebuilt, so a non-null adapter means the list is present. Position 0 sends "-1",
                // and with no adapter an empty string is sent.
                if (spnr_template.getAdapter() != null && spnr_template.getSelectedItemPosition() >= 0) {
                    template_id = templateId.get(spnr_template.getSelectedItemPosition());
                }

                // This JSON object is built only for the debug log; the request itself carries the
                // same fields as multipart form fields below.
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("user_id", AppPreferences.getID(EditBusinessCardDetailActivity.this));
                jsonObject.put("user_type", AppPreferences.getUserType(EditBusinessCardDetailActivity.this));
                jsonObject.put("delegate_name", et_delegateName.getText().toString().trim());
                jsonObject.put("org_name", et_organizationName.getText().toString().trim());
                jsonObject.put("email", et_email.getText().toString().trim());
                // Index 0 would be the "Select" entry, but validation has already rejected that,
                // so a real country id is sent.
                jsonObject.put("country_id", countryList.get(spnr_countries.getSelectedItemPosition()).getId());
                jsonObject.put("location", et_location.getText().toString().trim());
                jsonObject.put("action", actionId.get(spnr_action.getSelectedItemPosition()));
                jsonObject.put("remarks", et_remarksMeetingNote.getText().toString().trim());
                jsonObject.put("template", template_id);
                // Converts the displayed dd/MM/yyyy text back to the yyyy-MM-dd form the card was
                // loaded with.
                jsonObject.put("email_date", AppUtils.dateFormat(tv_dateMailSend.getText().toString(),
                        "dd/MM/yyyy", "yyyy-MM-dd"));
                jsonObject.put("designaion", et_designation.getText().toString().trim());
                jsonObject.put("mobile", et_phoneNo.getText().toString().trim());
                jsonObject.put("category", categoryId.get(spnr_category.getSelectedItemPosition()));
                jsonObject.put("attendingEvent", businessCardModel.getAttending_event());
                jsonObject.put("business_card_id", businessCardModel.getId());

                AppLogger.logD(TAG, "Sending params: " + jsonObject.toString());

                // Sends the same seventeen fields as the logged JSON, as multipart form data to
                // the upload endpoint.
                MultipartUtility multipartUtility = new MultipartUtility(AppUtils.UploadBusinessCardDetailApi, "UTF-8");
                multipartUtility.addFormField("user_id", AppPreferences.getID(EditBusinessCardDetailActivity.this));
                multipartUtility.addFormField("user_type", AppPreferences.getUserType(EditBusinessCardDetailActivity.this));
                multipartUtility.addFormField("delegate_name", et_delegateName.getText().toString().trim());
                multipartUtility.addFormField("org_name", et_organizationName.getText().toString().trim());
                multipartUtility.addFormField("email", et_email.getText().toString().trim());
                multipartUtility.addFormField("country_id", countryList.get(spnr_countries.getSelectedItemPosition()).getId());
                multipartUtility.addFormField("location", et_location.getText().toString().trim());
                multipartUtility.addFormField("action", actionId.get(spnr_action.getSelectedItemPosition()));
                multipartUtility.addFormField("remarks", et_remarksMeetingNote.getText().toString().trim());
                multipartUtility.addFormField("template", template_id);
                multipartUtility.addFormField("email_date", AppUtils.dateFormat(tv_dateMailSend.getText().toString(),
                        "dd/MM/yyyy", "yyyy-MM-dd"));
                multipartUtility.addFormField("designaion", et_designation.getText().toString().trim());
                multipartUtility.addFormField("mobile", et_phoneNo.getText().toString().trim());
                multipartUtility.addFormField("category", categoryId.get(spnr_category.getSelectedItemPosition()));
                multipartUtility.addFormField("attendingEvent", businessCardModel.getAttending_event());
                multipartUtility.addFormField("business_card_id", businessCardModel.getId());
                // The reply lines are joined with no separator, which is enough for a single JSON
                // object.
                List<String> result = multipartUtility.finish();
                for (String line : result) {
                    response += line;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The reply is expected to be JSON with an integer "Code" and a string "Message";
                // a missing key or unparsable text lands in the catch block.
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("Code");
                String msg = jsonObject.getString("Message");
                // Only code 200 sets RESULT_OK and finishes the activity; any other code keeps the
                // form open for another try.
                if (code == 200) {
                    setResult(RESULT_OK);
                    finish();
                }

                // The server message is shown for success and failure alike, including after
                // finish has been called.
                AppUtils.showToastLong(EditBusinessCardDetailActivity.this, msg);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Dismissing runs in finally so the dialog closes even when parsing fails; its own
                // exceptions are caught and logged separately.
                try {
                    if (pd != null)
                        pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void getTemplatesTask() {
        String parameters = "";
        try {
            // The user id and type are URL-encoded into a query-style parameter string; if
            // encoding throws, the string stays empty and the request is still sent.
            parameters = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector templatesTask = new ServerConnector(parameters);
        templatesTask.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    // The lists are rebuilt on every response, and "Select" with id "-1" goes
                    // first so indices match spinner positions.
                    templateId = new ArrayList<String>();
                    templateName = new ArrayList<String>();
                    templateName.add("Select");
                    templateId.add("-1");

                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");
                    String msg = jsonObject.getString("Message");
                    // On any code other than 200, the server message is shown inline in
                    // tv_templateMsg instead of as a toast, and only "Select" is listed.
                    if (code == 200) {
                        tv_templateMsg.setVisibility(View.GONE);
                        JSONObject job = jsonObject.getJSONObject("Payload");
                        JSONArray jsonArray = job.getJSONArray("template_lists");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject temp = jsonArray.getJSONObject(i);
                            templateName.add(temp.getString("title"));
                            templateId.add(temp.getString("id"));
                        }
                    } else {
                        tv_templateMsg.setVisibility(View.VISIBLE);
                        tv_templateMsg.setText(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The adapter is bound in finally, so even a failed parse leaves a spinner
                    // holding at least "Select". This also makes a non-null adapter imply that
                    // templateId is ready.
                    ArrayAdapter<String> adptr_template = new ArrayAdapter<String>(EditBusinessCardDetailActivity.this,
                            R.layout.item_spinner_layout, templateName);
                    spnr_template.setAdapter(adptr_template);
                    // Reselects the card's saved template; an unknown id falls back to position 0.
                    spnr_template.setSelection(getTemplate(businessCardModel.getTemplate()));
                }
            }
        });
        templatesTask.execute(AppUtils.TemplatesListApi);
    }

    public void setTouchListenerForNonETV(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (view != null && !(view instanceof EditText)) {
            // Attaches only to the given view, not to its children. Returning false hides the
            // keyboard and still lets the touch through.
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    AppUtils.hideSoftKeyboard(EditBusinessCardDetailActivity.this);
                    return false;
                }
            });
        }
    }

    private void getActionsTask() {
        // Only the action load shows a progress dialog, and each branch of the callback dismisses
        // it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        ServerConnector actionsTask = new ServerConnector("");
        actionsTask.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                // A null response skips the parsing, so the action spinner keeps no adapter and
                // validation keeps reporting "Please select action".
                if (response != null) {
                    try {
                        actionId = new ArrayList<String>();
                        actionName = new ArrayList<String>();
                        actionName.add("Select");
                        actionId.add("-1");

                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("Code");
                        String msg = jsonObject.getString("Message");
                        if (code == 200) {
                            JSONObject job = jsonObject.getJSONObject("Payload");
                            JSONArray jsonArray = job.getJSONArray("action_lists");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = jsonArray.getJSONObject(i);
                                actionId.add(temp.getString("id"));
                                actionName.add(temp.getString("title"));
                            }
                        } else {
                            AppUtils.showToastShort(EditBusinessCardDetailActivity.this, msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ArrayAdapter<String> adptr_action = new ArrayAdapter<String>(EditBusinessCardDetailActivity.this,
                                R.layout.item_spinner_layout, actionName);
                        spnr_action.setAdapter(adptr_action);
                        // Restores the card's saved action; when its id is not in the list,
                        // "Select" stays chosen and validation will require a choice.
                        spnr_action.setSelection(getAction(businessCardModel.getAction()));

                        if (pd != null && pd.isShowing())
                            pd.dismiss();
                    }
                } else {
                    AppUtils.showToastShort(EditBusinessCardDetailActivity.this, "Server error!");
                    if (pd != null && pd.isShowing())
                        pd.dismiss();
                }
            }
        });
        // The action and category loads both call setIsget(true) with empty parameters, while the
        // template load does not and passes encoded user parameters.
        actionsTask.setIsget(true);
        actionsTask.execute(AppUtils.MasterActions);
    }

    private void getCategoriesTask() {
        ServerConnector categoryTask = new ServerConnector("");
        categoryTask.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                if (response != null) {
                    try {
                        categoryId = new ArrayList<String>();
                        categoryName = new ArrayList<String>();
                        categoryName.add("Select");
                        categoryId.add("-1");

                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("Code");
                        String msg = jsonObject.getString("Message");
                        if (code == 200) {
                            JSONObject job = jsonObject.getJSONObject("Payload");
                            JSONArray jsonArray = job.getJSONArray("category_lists");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = jsonArray.getJSONObject(i);
                                categoryId.add(temp.getString("id"));
                                categoryName.add(temp.getString("title"));
                            }
                        } else {
                            AppUtils.showToastShort(EditBusinessCardDetailActivity.this, msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ArrayAdapter<String> adptr_category = new ArrayAdapter<String>(EditBusinessCardDetailActivity.this,
                                R.layout.item_spinner_layout, categoryName);
                        spnr_category.setAdapter(adptr_category);
                        // Same fallback as actions: an unknown category id leaves "Select", which
                        // validation rejects.
                        spnr_category.setSelection(getCategory(businessCardModel.getCategory()));
                    }
                } else {
                    AppUtils.showToastShort(EditBusinessCardDetailActivity.this, "Server error!");
                }
            }
        });
        categoryTask.setIsget(true);
        categoryTask.execute(AppUtils.MasterCategories);
    }

    private void openDatePicker() {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog pickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(Calendar.YEAR, year);
                newDate.set(Calendar.MONTH, monthOfYear);
                // The picker returns a zero-based month, which matches Calendar.MONTH, so it is
                // set without adjustment.
                newDate.set(Calendar.DATE, dayOfMonth);

                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                try {
                    // Writes dd/MM/yyyy, the format the upload parses back with
                    // AppUtils.dateFormat.
                    tv_dateMailSend.setText(sdf.format(newDate.getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                    // If formatting throws, the text is built directly from the raw picker values.
                    tv_dateMailSend.setText(dayOfMonth + "/" + monthOfYear + "/" + year);
                }
            }

        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        // The minimum date is the current moment, so earlier days cannot be picked; the dialog
        // opens on today.
        pickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
        pickerDialog.show();
    }

    /**
     * Maps a saved template id to its spinner position: with templateId ["-1","7","9"], id "9"
     * gives 2, and an id that is absent or null gives 0, the "Select" entry.
     */
    private int getTemplate(String id) {
        int index = templateId.indexOf(id);
        if (index >= 0)
            return index;
        else
            return 0;
    }

    /**
     * Same lookup as getTemplate over actionId; it relies on that list having been built first,
     * which holds when called from the action callback.
     */
    private int getAction(String id) {
        int index = actionId.indexOf(id);
        if (index >= 0)
            return index;
        else
            return 0;
    }

    /**
     * Same lookup over categoryId, called only from the category callback after that list is
     * built.
     */
    private int getCategory(String id) {
        int index = categoryId.indexOf(id);
        if (index >= 0)
            return index;
        else
            return 0;
    }

    /**
     * The loop has no break, so if two countries share the card's id, the last one is selected;
     * with no match, the spinner keeps its default position 0, "Select".
     */
    private void getSelectedCountryPosition() {
        for (int i = 0; i < countryList.size(); i++) {
            if (countryList.get(i).getId().equals(businessCardModel.getCountry_id())) {
                spnr_countries.setSelection(i);
            }
        }
    }
}
