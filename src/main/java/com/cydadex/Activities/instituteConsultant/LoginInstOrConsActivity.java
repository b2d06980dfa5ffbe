package com.cydadex.Activities.instituteConsultant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.Activities.ForgotPassInstAgentActivity;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Sign-in of an institution (user type "I") or a consultant (user type "A"); the user type was stored by
 * ChooseUserTypeActivity. On success the user is stored and HomeInstAgentActivity opens.
 */
public class LoginInstOrConsActivity extends AppCompatActivity {

    private static final String TAG = LoginInstOrConsActivity.class.getName();
    private ProgressDialog pd;
    private EditText et_username, et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_inst_or_cons);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("I".equals(AppPreferences.getUserType(this)) ? "Institution Login" : "Consultant Login");
        toolbar.setNavigationOnClickListener(view -> finish());

        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        Button btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(view -> validateForm());
        TextView tv_forgotPassword = (TextView) findViewById(R.id.tv_forgotPassword);
        tv_forgotPassword.setOnClickListener(view -> startActivity(new Intent(this, ForgotPassInstAgentActivity.class)));
    }

    private void validateForm() {
        if (et_username.getText().toString().trim().isEmpty()) {
            et_username.setError("Enter your Login ID");
            et_username.requestFocus();
        } else if (et_password.getText().toString().isEmpty()) {
            et_password.setError("Enter your password");
            et_password.requestFocus();
        } else if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            loginTask();
        } else {
            AppUtils.toast(this, "No internet connection");
        }
    }

    private void loginTask() {
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        String param = "";
        try {
            param = "username=" + URLEncoder.encode(et_username.getText().toString().trim(), "UTF-8")
                    + "&password=" + URLEncoder.encode(et_password.getText().toString(), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8")
                    + "&deviceToken=" + URLEncoder.encode(AppPreferences.getToken(this), "UTF-8")
                    + "&deviceType=" + URLEncoder.encode("A", "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(param);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                AppLogger.logD(TAG, "Login response :" + response);
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("Code") == 200) {
                    saveUser(jsonObject.getJSONObject("Payload"));
                    Intent intent = new Intent(this, HomeInstAgentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (pd != null) pd.dismiss();
            }
        });
        serverConnector.execute(AppUtils.LoginInsAgent);
    }

    // what the institution / consultant screens read back
    private void saveUser(JSONObject payload) throws Exception {
        AppPreferences.setID(this, payload.getString("id"));
        AppPreferences.setLoginType(this, "other");
        if (payload.has("user_type")) AppPreferences.setUserType(this, payload.getString("user_type"));
        if (payload.has(AppUtils.Key.KEY_AGENT_ID)) AppPreferences.setAgentID(this, payload.getString(AppUtils.Key.KEY_AGENT_ID));
        if (payload.has("name")) AppPreferences.setName(this, payload.getString("name"));
        if (payload.has("email")) AppPreferences.setEmail(this, payload.getString("email"));
        if (payload.has("profile_image")) AppPreferences.setImage(this, payload.getString("profile_image"));
        if (payload.has("unica_code")) AppPreferences.setUniqueCode(this, payload.getString("unica_code"));
        if (payload.has("event_id")) AppPreferences.setMandatoryEventId(this, payload.getString("event_id"));
        if (payload.has("attending_event")) AppPreferences.setAttendingEvent(this, payload.getString("attending_event"));
        AppPreferences.setUserLoggedIn(this, true);
    }
}
