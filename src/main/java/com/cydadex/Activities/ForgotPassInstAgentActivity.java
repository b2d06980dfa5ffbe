/*
 * Lets a user request a password reset by login ID. The ID must be non-blank after trimming and at
 * least five characters long, and the device must be online. The trimmed ID and the user type
 * saved in AppPreferences are then sent through ServerConnector to the ForgotPasswordInsAgent
 * endpoint. A progress dialog covers the request, and the response's Message is shown as a toast.
 * The screen closes only when Code is 200.
 */
package com.cydadex.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ForgotPassInstAgentActivity extends AppCompatActivity {

    private static final String TAG = ForgotPassInstAgentActivity.class.getName();
    /**
     * Created fresh for each request in forgotPasswordTask and dismissed in every branch of the
     * response callback.
     */
    private ProgressDialog pd;
    private EditText et_email;
    private RelativeLayout rl_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass_inst_agent);

        initViews();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Do nothing here Just finish activity
                ForgotPassInstAgentActivity.this.finish();
            }
        });
        getSupportActionBar().setTitle("Forgot Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        et_email = (EditText) findViewById(R.id.et_email);
        rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);

        rl_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateUserId();
            }
        });
    }

    private void validateUserId() {
        // Trimming makes an all-space entry count as empty, and the length check below also uses
        // the trimmed text. For example, "  ab12 " becomes "ab12", which is four characters and
        // fails with "Enter valid Login ID".
        if (et_email.getText().toString().trim().isEmpty()) {
            et_email.setError("Enter your Login ID");
            et_email.requestFocus();
        } else if (et_email.getText().toString().trim().length()<5) {
            et_email.setError("Enter valid Login ID");
            et_email.requestFocus();
        } else if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            forgotPasswordTask();
        } else {
            AppUtils.toast(this, "No internet connection");
        }
    }

    private void forgotPasswordTask() {
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // If building the string throws, param keeps this empty value and the request is still
        // sent with it.
        String param = "";
        try {
            // Both values are URL-encoded form fields, so "a b@x" is sent as "a+b%40x". The user
            // type comes from preferences, not from this screen.
            param = "username=" + URLEncoder.encode(et_email.getText().toString().trim(), "UTF-8")
                    + "&" + "user_type" + "=" + URLEncoder.encode(AppPreferences.getUserType(getApplicationContext()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.logD(TAG, "Forgot pass params :" + param);
        ServerConnector serverConnector = new ServerConnector(param);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String s) {
                // A null response only closes the dialog and shows nothing, leaving the user on
                // the form.
                if (s != null) {
                    try {
                        JSONObject object = new JSONObject(s);
                        String msg = object.getString("Message");
                        int code = object.getInt("Code");
                        AppUtils.showToastShort(ForgotPassInstAgentActivity.this, msg);
                        // Any other code shows the server message as a toast and keeps the screen
                        // open so the user can retry.
                        if (code == 200) {
                            ForgotPassInstAgentActivity.this.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (pd != null)
                            pd.dismiss();
                    }
                } else {
                    if (pd != null)
                        pd.dismiss();
                }
            }
        });
        // The endpoint URL is the only execute argument, and the body was already given to the
        // constructor.
        serverConnector.execute(new String[]{AppUtils.ForgotPasswordInsAgent});
    }
}
