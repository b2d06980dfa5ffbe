package com.cydadex.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydadex.Fragments.CourseDetailFrgment;
import com.cydadex.Models.InstituteDetail;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.interfaces.ISendMessageToInstitute;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Course detail screen (opened with extra "courceID"): hosts CourseDetailFrgment, which loads the course
 * through CoursesDetail (CRMCoursesDetail for CrmCourseDetailActivity).
 */
public class CourceDetailActivity extends AppCompatActivity implements ISendMessageToInstitute {

    private Toolbar toolbar;
    private ProgressBar progress;
    private boolean isFromFav = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cource_detail);
        progress = (ProgressBar) findViewById(R.id.progress);
        setUpToolBar();

        isFromFav = getIntent().getBooleanExtra("isFav", false);
        InstituteDetail data = new InstituteDetail();
        data.courseid = getIntent().getStringExtra("courceID");
        data.coursetype = getCourseType();
        data.isCourseFav = isFromFav;

        CourseDetailFrgment courseDetailFrgment = new CourseDetailFrgment();
        courseDetailFrgment.setListner(null, data, isFromFav);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, courseDetailFrgment)
                .commit();
    }

    /**
     * "crm" loads the course from the CRM (featured) endpoints, "" from the normal ones.
     */
    protected String getCourseType() {
        return "";
    }

    public void setUpToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Course Details");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onDestroy() {
        // The favourite courses list re-reads its local table, which the like/unlike here updates.
        if (isFromFav) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("updateCourseFav"));
        }
        super.onDestroy();
    }

    @Override
    public void sendMsgToInstitute(String instituteId) {
        showMsgDialog(instituteId);
    }

    protected void showMsgDialog(final String instituteId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.msg_layout);
        Button sendBtn = (Button) dialog.findViewById(R.id.sendBtn);
        final EditText msgEdt = (EditText) dialog.findViewById(R.id.msgEdt);
        sendBtn.setOnClickListener(v -> {
            if (msgEdt.getText().toString().length() > 0) {
                if (AppUtils.isConnectingToInternet(this)) {
                    SendMsgToInstitute(instituteId, msgEdt.getText().toString());
                } else {
                    AppUtils.toast(this, "No internet connection");
                }
                dialog.dismiss();
            } else {
                AppUtils.showToastShort(this, "Please enter your message.");
            }
        });
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    public void SendMsgToInstitute(String instituteId, String message) {
        progress.setVisibility(View.VISIBLE);
        String params = "";
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&institute_id=" + URLEncoder.encode(instituteId, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8")
                    + "&message=" + URLEncoder.encode(message, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(params);
        connector.setDataDowmloadListner(result -> {
            try {
                progress.setVisibility(View.GONE);
                JSONObject rootObject = new JSONObject(result);
                int code = rootObject.getInt("Code");
                String msg = rootObject.getString("Message");
                if (code == 200) {
                    AppUtils.openUtilityDialog(CourceDetailActivity.this, msg);
                } else {
                    AppUtils.toast(CourceDetailActivity.this, msg);
                }
                AppPreferences.setRemainingMessageCount(CourceDetailActivity.this, rootObject.getInt("remaining_message_count"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute(AppUtils.SendMessageToInstitute);
    }
}
