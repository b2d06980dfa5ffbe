package com.cydadex.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cydadex.Activities.asia.AsiaRegisterActivity;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements ServerConnector.onAsyncTaskComplete, View.OnClickListener {
    EditText email, password;
    RelativeLayout login;
    TextView register, forgotPassword, otherLogin;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    private void init() {
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        login = (RelativeLayout) findViewById(R.id.login);
        register = (TextView) findViewById(R.id.register);
        forgotPassword = (TextView) findViewById(R.id.forgot_password);
        otherLogin = (TextView) findViewById(R.id.other_login);

        login.setOnClickListener(this);
        register.setOnClickListener(this);
        forgotPassword.setOnClickListener(this);
        otherLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                if (email.getText().toString().trim().isEmpty()) {
                    email.setError("Enter Email id");
                    email.requestFocus();
                } else if (!AppUtils.isEmailValid(email)) {
                    email.setError("Enter valid email");
                    email.requestFocus();
                } else if (password.getText().toString().isEmpty()) {
                    password.setError("Enter password");
                    password.requestFocus();
                } else if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                    LoginOperation(email.getText().toString().trim(), password.getText().toString());
                } else {
                    AppUtils.toast(this, "No internet connection");
                }
                break;
            case R.id.register:
                startActivity(new Intent(this, AsiaRegisterActivity.class));
                break;
            case R.id.forgot_password:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
            case R.id.other_login:
                startActivity(new Intent(this, ChooseUserTypeActivity.class));
                break;
        }
    }

    private void LoginOperation(String email, String password) {
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.show();
        String param = "";
        try {
            param = "email=" + URLEncoder.encode(email, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(param);
        connector.setDataDowmloadListner(this);
        connector.execute(AppUtils.LOGIN);
    }

    @Override
    public void OnResponse(String result) {
        try {
            if (this.isDestroyed()) {
                return;
            }
            if (pd != null)
                pd.dismiss();
            L.e("Login : " + result);
            JSONObject jsonObject = new JSONObject(result);
            String msg = jsonObject.getString("Message");
            int code = jsonObject.getInt("Code");
            if (code == 200) {
                JSONObject payload = jsonObject.getJSONObject("Payload");
                String id = payload.getString("id");
                String firstname = payload.getString("firstname");
                String lastname = payload.getString("lastname");
                String emailId = payload.getString("email");
                String image = "";
                if (payload.has("profile_image"))
                    image = payload.getString("profile_image");
                if (payload.has(AppUtils.Key.KEY_AGENT_ID))
                    AppPreferences.setAgentID(getApplicationContext(), payload.getString(AppUtils.Key.KEY_AGENT_ID));

                AppPreferences.setID(getApplicationContext(), id);
                AppPreferences.setLoginType(getApplicationContext(), "student");
                AppPreferences.setUserType(getApplicationContext(), "S");
                AppPreferences.setFirstName(getApplicationContext(), firstname);
                AppPreferences.setLastName(getApplicationContext(), lastname);
                AppPreferences.setName(getApplicationContext(), firstname + " " + lastname);
                AppPreferences.setEmail(getApplicationContext(), emailId);
                AppPreferences.setImage(getApplicationContext(), image);
                if (payload.has("notification_settings")) {
                    JSONObject settings = payload.getJSONObject("notification_settings");
                    for (Iterator<String> types = settings.keys(); types.hasNext(); ) {
                        String type = types.next();
                        AppPreferences.setNotificationSetting(getApplicationContext(), type, "true".equals(settings.getString(type)));
                    }
                }
                AppPreferences.setUserLoggedIn(getApplicationContext(), true);

                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                finish();
            } else {
                AppUtils.toast(this, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
