package com.cydadex.Activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.receiver.SmsReceiver;

import java.net.URLEncoder;

import org.json.JSONObject;

public class VerifyOtpActivity extends AppCompatActivity implements ServerConnector.onAsyncTaskComplete, View.OnClickListener {
    EditText otp;
    RelativeLayout submit;
    ProgressDialog pd;
    boolean isforgot = false;

    private BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("otp_message");
            if (code != null && !code.isEmpty()) {
                otp.setText(code);
                otp.setSelection(code.length());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        init();
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver, new IntentFilter(SmsReceiver.ACTION_OTP));
    }

    private void init() {
        isforgot = getIntent().getBooleanExtra("isforgot", false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VerifyOtpActivity.this.finish();
            }
        });
        getSupportActionBar().setTitle("Verify OTP");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        otp = (EditText) findViewById(R.id.otp);
        submit = (RelativeLayout) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            if (otp.getText().toString().trim().isEmpty()) {
                otp.setError("Enter OTP");
                otp.requestFocus();
            } else if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                VerifyOperation(otp.getText().toString().trim());
            } else {
                AppUtils.toast(this, "No internet connection");
            }
        }
    }

    private void VerifyOperation(String code) {
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.show();
        String param = "";
        try {
            param = "userid=" + URLEncoder.encode(AppPreferences.getID(getApplicationContext()), "UTF-8")
                    + "&otp=" + URLEncoder.encode(code, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(param);
        connector.setDataDowmloadListner(this);
        connector.execute(AppUtils.VerifyOTP);
    }

    @Override
    public void OnResponse(String result) {
        try {
            if (this.isDestroyed()) {
                return;
            }
            if (pd != null)
                pd.dismiss();
            JSONObject jsonObject = new JSONObject(result);
            String msg = jsonObject.getString("Message");
            int code = jsonObject.getInt("Code");
            if (code == 200) {
                Intent intent = new Intent(VerifyOtpActivity.this, ChangePasswordActivity.class);
                intent.putExtra("isforgot", isforgot);
                startActivity(intent);
                finish();
            } else {
                AppUtils.toast(this, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
    }
}
