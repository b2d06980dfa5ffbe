/*
 * Starts password recovery by email. The activity is both the submit button's click listener and
 * ServerConnector's response callback. A non-empty email that AppUtils.isEmailValid accepts is
 * sent as user_name to the FORGOTPASSWORD endpoint. On Code 200, Payload.userid is stored through
 * AppPreferences.setID and VerifyOtpActivity opens with isforgot set to true. Any other code shows
 * the server message as a toast.
 */
package com.cydadex.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity implements ServerConnector.onAsyncTaskComplete, View.OnClickListener {
    EditText email;
    RelativeLayout submit;
    Toolbar toolbar;
    /**
     * Created per request in ForgotOperation and dismissed in OnResponse.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        init();
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Do nothing here Just finish activity
                ForgotPasswordActivity.this.finish();
            }
        });
        getSupportActionBar().setTitle("Forgot Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        email = (EditText) findViewById(R.id.email);
        submit = (RelativeLayout) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the submit view is given this listener, but the id check keeps other views from
        // triggering a request.
        if (v.getId() == R.id.submit) {
            if (email.getText().toString().trim().isEmpty()) {
                email.setError("Enter Email id");
                email.requestFocus();
            } else if (!AppUtils.isEmailValid(email)) {
                email.setError("Enter valid email");
                email.requestFocus();
            } else if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                ForgotOperation(email.getText().toString().trim());
            } else {
                AppUtils.toast(this, "No internet connection");
            }
        }
    }

    private void ForgotOperation(String email) {
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.show();
        if (pd != null) {
            pd.show();
        }
        // This stays empty if encoding throws, and the request is still sent.
        String param = "";
        try {
            param = "user_name=" + URLEncoder.encode(email, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(param);
        connector.setDataDowmloadListner(this);
        connector.execute(new String[]{AppUtils.FORGOTPASSWORD});
    }

    @Override
    public void OnResponse(String result) {
        try {
            // The response can arrive after the activity is destroyed. Returning here avoids
            // dismissing a dialog or starting an activity from a dead screen.
            if (this.isDestroyed()) {
                return;
            }
            if (pd != null)
                pd.dismiss();
            // Parse errors, such as a missing Message, Code or Payload, are caught below and only
            // printed, so the user sees no message.
            JSONObject jsonObject = new JSONObject(result);
            String msg = jsonObject.getString("Message");
            int code = jsonObject.getInt("Code");
            // On success this activity is not finished and stays on the back stack under the OTP
            // screen.
            if (code == 200) {
                JSONObject payload = jsonObject.getJSONObject("Payload");
                String ID = payload.getString("userid");
                // The user id is saved before VerifyOtpActivity is started.
                AppPreferences.setID(this.getApplicationContext(),ID);
                Intent intent = new Intent(ForgotPasswordActivity.this, VerifyOtpActivity.class);
                intent.putExtra("isforgot", true);
                startActivity(intent);

            } else {
                AppUtils.toast(this, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
