package com.cydadex.Activities.instituteConsultant;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.Models.BaseModel;
import com.cydadex.Models.ParticipantDetail;
import com.cydadex.Models.RecordExpressionModel;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.Utils.CircleTransform;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.DbManager;
import com.cydadex.db.RecordExpressionManager;
import com.cydadex.log.L;
import com.cydadex.services.NetworkOperationService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Records the expression (action, category, mail template and date, remark, optional scanned image) of a
 * meeting with a participant. The record is kept in the `record_expression` table and uploaded by
 * NetworkOperationService; the screen then closes with RESULT_OK.
 */
public class RecordExpressionActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = RecordExpressionActivity.class.getSimpleName();
    private static final int REQUEST_PICK_SCAN_IMAGE = 1043;

    private String mandatoryEventId = "";
    private int participantId;
    private String participantType = "";
    private String mailScheduledDate = "";
    private String scanImagePath = "";

    private ImageView iv_participantImage, iv_scanImage;
    private TextView tv_participantName, tv_organizationName, tv_dateMailSend, tv_templateMsg;
    private AppCompatSpinner spnr_action, spnr_category, spnr_template;
    private EditText et_remarks;
    private ArrayList<String> actionId = new ArrayList<>(), categoryId = new ArrayList<>(), templateId = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_expression);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Record Expression");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        mandatoryEventId = getIntent().getStringExtra("mandatory event id");
        participantId = getIntent().getIntExtra("participant id", 0);
        initViews();

        if (AppUtils.isConnectingToInternet(this)) {
            getParticipantDetailTask();
            getActionsTask();
            getCategoriesTask();
            getTemplatesTask();
        } else {
            AppUtils.toast(this, "No internet connection");
        }
    }

    private void initViews() {
        iv_participantImage = (ImageView) findViewById(R.id.iv_participantImage);
        tv_participantName = (TextView) findViewById(R.id.tv_participantName);
        tv_organizationName = (TextView) findViewById(R.id.tv_organizationName);
        spnr_action = (AppCompatSpinner) findViewById(R.id.spnr_action);
        spnr_category = (AppCompatSpinner) findViewById(R.id.spnr_category);
        spnr_template = (AppCompatSpinner) findViewById(R.id.spnr_template);
        tv_templateMsg = (TextView) findViewById(R.id.tv_templateMsg);
        tv_dateMailSend = (TextView) findViewById(R.id.tv_dateMailSend);
        tv_dateMailSend.setOnClickListener(this);
        et_remarks = (EditText) findViewById(R.id.et_remarks);
        iv_scanImage = (ImageView) findViewById(R.id.iv_scanImage);
        iv_scanImage.setOnClickListener(this);
        Button btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dateMailSend:
                openDatePicker();
                break;
            case R.id.iv_scanImage:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(Intent.createChooser(pick, "Select image"), REQUEST_PICK_SCAN_IMAGE);
                break;
            case R.id.btn_submit:
                submitForm();
                break;
        }
    }

    private void openDatePicker() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            Calendar date = Calendar.getInstance();
            date.set(year, month, dayOfMonth);
            mailScheduledDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date.getTime());
            tv_dateMailSend.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        picker.getDatePicker().setMinDate(calendar.getTimeInMillis());
        picker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_SCAN_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // the upload runs later in a service, so the picked image is copied into the app's own files
            Uri uri = data.getData();
            File file = new File(getCacheDir(), "scan_image_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
                scanImagePath = file.getAbsolutePath();
                iv_scanImage.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToastShort(this, "Could not read the image");
            }
        }
    }

    private void submitForm() {
        String action = selectedId(actionId, spnr_action);
        if (action.isEmpty()) {
            Toast.makeText(this, "Please select an action.", Toast.LENGTH_SHORT).show();
            return;
        }
        RecordExpressionModel model = new RecordExpressionModel(AppPreferences.getID(this), AppPreferences.getUserType(this),
                mandatoryEventId, String.valueOf(participantId), action, selectedId(categoryId, spnr_category),
                String.valueOf(participantId), participantType, mailScheduledDate, selectedId(templateId, spnr_template),
                et_remarks.getText().toString().trim(), scanImagePath, false);

        // the upload service sends the first stored record, so only this one is kept
        DbManager.getInstance().openDatabase();
        DbManager.getInstance().deletedAll("record_expression");
        DbManager.getInstance().closeDatabase();
        if (RecordExpressionManager.saveRecordExpressionData(model)) {
            NetworkOperationService.startServiceToRecordExpression(this, mandatoryEventId, String.valueOf(participantId));
            Toast.makeText(this, "Expression recorded", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, "Could not save the expression, please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    // id of the chosen item, "" for "Select" or an empty list
    private String selectedId(ArrayList<String> ids, AppCompatSpinner spinner) {
        int position = spinner.getSelectedItemPosition();
        if (position < 0 || position >= ids.size() || "-1".equals(ids.get(position))) return "";
        return ids.get(position);
    }

    private void getParticipantDetailTask() {
        String params = "";
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8")
                    + "&participantId=" + URLEncoder.encode(String.valueOf(participantId), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                L.e(TAG + " participant : " + response);
                BaseModel<ParticipantDetail> detail = new Gson().fromJson(response,
                        new TypeToken<BaseModel<ParticipantDetail>>() {
                        }.getType());
                if (detail.getCode() == 200 && detail.getPayload() != null) {
                    ParticipantDetail participant = detail.getPayload();
                    participantType = participant.getType();
                    tv_participantName.setText(participant.getName());
                    tv_organizationName.setText(participant.getOrganisationName());
                    if (participant.getProfileImage() != null && !participant.getProfileImage().isEmpty()) {
                        Picasso.with(this).load(participant.getProfileImage()).transform(new CircleTransform()).into(iv_participantImage);
                    }
                } else {
                    AppUtils.showToastShort(this, detail.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute(AppUtils.ViewParticipantDetailListAPI);
    }

    private void getActionsTask() {
        ServerConnector serverConnector = new ServerConnector("");
        serverConnector.setDataDowmloadListner(response ->
                fillSpinner(response, "action_lists", actionId, spnr_action, null));
        serverConnector.setIsget(true);
        serverConnector.execute(AppUtils.MasterActions);
    }

    private void getCategoriesTask() {
        ServerConnector serverConnector = new ServerConnector("");
        serverConnector.setDataDowmloadListner(response ->
                fillSpinner(response, "category_lists", categoryId, spnr_category, null));
        serverConnector.setIsget(true);
        serverConnector.execute(AppUtils.MasterCategories);
    }

    private void getTemplatesTask() {
        String params = "";
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(response ->
                fillSpinner(response, "template_lists", templateId, spnr_template, tv_templateMsg));
        serverConnector.execute(AppUtils.TemplatesListApi);
    }

    // fills a spinner with "Select" and the {id, title} items of Payload.<listKey>;
    // a non-200 Message goes to messageView when there is one, else to a toast
    private void fillSpinner(String response, String listKey, ArrayList<String> ids, AppCompatSpinner spinner, TextView messageView) {
        ArrayList<String> names = new ArrayList<>();
        ids.clear();
        ids.add("-1");
        names.add("Select");
        try {
            L.e(TAG + " " + listKey + " : " + response);
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("Code") == 200) {
                if (messageView != null) messageView.setVisibility(View.GONE);
                JSONArray array = jsonObject.getJSONObject("Payload").getJSONArray(listKey);
                for (int i = 0; i < array.length(); i++) {
                    ids.add(array.getJSONObject(i).getString("id"));
                    names.add(array.getJSONObject(i).getString("title"));
                }
            } else if (messageView != null) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(jsonObject.getString("Message"));
            } else {
                AppUtils.showToastShort(this, jsonObject.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            spinner.setAdapter(new ArrayAdapter<>(this, R.layout.item_spinner_layout, names));
        }
    }
}
