/*
 * Lets a signed-in user change a password or, when launched with isforgot true, set a new one
 * without giving the old one. onClick checks the input, then one of two methods sends a
 * form-encoded request with the stored user id through ServerConnector and handles the JSON reply
 * in its callback. On code 200 the forgot path sends the user to LoginActivity and clears the
 * task, while the change path only shows the server message. isforgot is read in init and decides
 * both the layout and which request is sent.
 */
package com.cydadex.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    EditText newPass,confirmPass,oldPass;
    RelativeLayout submit;
    TextView subtext,text;
    /**
     * Read once in init from the isforgot extra. It stays false when the extra is absent, which
     * gives the normal change-password flow.
     */
    boolean isforgot=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        init();
    }

    private void init() {

        if(getIntent().hasExtra("isforgot")) {
            isforgot = getIntent().getBooleanExtra("isforgot", false);
        }

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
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

        toolbar.setTitle("Change password");

        oldPass=(EditText) findViewById(R.id.oldPass);

        // The old-password field is hidden in forgot mode because that flow never sends an old
        // password.
        if(isforgot)
            oldPass.setVisibility(View.GONE);

        newPass=(EditText) findViewById(R.id.newPass);
        confirmPass=(EditText) findViewById(R.id.confirmPass);
        submit=(RelativeLayout) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        subtext=(TextView)findViewById(R.id.subtext);
        text=(TextView)findViewById(R.id.text);


        // Forgot mode also hides the subtext view and relabels the button text and the toolbar
        // title.
        if(isforgot) {
            subtext.setVisibility(View.GONE);
            text.setText("Update Password");
            toolbar.setTitle("Update password");
        }



    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.submit:
                String password = newPass.getText().toString();
                String confPass = confirmPass.getText().toString();
                String oldPssword=oldPass.getText().toString();

                // Checks run top to bottom and only the first failure is shown. For example, in
                // forgot mode with new password "abc12", the old-password check is skipped and the
                // length check fails because 5 < 6.
                if(!isforgot&&oldPssword.isEmpty()){
                    oldPass.setError("Enter old password");
                    oldPass.requestFocus();
                }else if (password.isEmpty()) {
                    newPass.setError("Enter new password");
                    newPass.requestFocus();
                }else if (password.length() < 6) {
                    newPass.setError("password length is too low its should be greater than six");
                    newPass.requestFocus();
                } else if (confPass.isEmpty()) {
                    confirmPass.setError("Confirm your password");
                    confirmPass.requestFocus();
                } else if (!password.equals(confPass)) {
                    confirmPass.setError("password not matched");
                    confirmPass.requestFocus();
                } else if (AppUtils.isConnectingToInternet(getApplicationContext())) {

                    if(isforgot)
                        UpdateForgotPassword(password);
                    else
                        ChangePassword(oldPssword,password);
                }else
                AppUtils.toast(ChangePasswordActivity.this,"No internet connection");

                break;
        }

    }

    private void UpdateForgotPassword(String password) {

        final ProgressDialog pd=new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.show();
        pd.show();

        String param="";
        try {

            // Values are URL-encoded so that characters such as & or = in a password cannot split
            // the form body. If encoding throws, param keeps its empty start value and the request
            // is still sent.
            param = "userid="+ URLEncoder.encode(AppPreferences.getID(getApplicationContext()), "UTF-8")
                    +"&newpassword=" + URLEncoder.encode(password, "UTF-8");


        }catch (Exception e){
            e.printStackTrace();
        }

        // ServerConnector takes the body in its constructor. The listener is set before execute so
        // the callback is in place when the reply arrives.
        ServerConnector conector=new ServerConnector(param);
        conector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    // The dialog is dismissed first so it closes even when parsing the reply
                    // throws below.
                    if(pd!=null) pd.dismiss();
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("Code");
                    String message = object.getString("Message");
                    AppUtils.toast(ChangePasswordActivity.this,message);

                    // Only code 200 moves on. NEW_TASK together with CLEAR_TASK removes this
                    // screen and the rest of the back stack, so pressing Back on the login screen
                    // does not return here.
                    if(code==200){
                        Intent in=new Intent(ChangePasswordActivity.this,LoginActivity.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);
                    }
                }catch (Exception ed){
                    ed.printStackTrace();
                }
            }
        });
        conector.execute(AppUtils.Update_Forgot_password);

    }

    /**
     * Sends the same request shape as UpdateForgotPassword, with oldpassword added to the form
     * body.
     */
    private void ChangePassword(String oldPssword, String newpass) {

        final ProgressDialog pd=new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.show();
        pd.show();

        String param="";
        try {

            param = "userid="+ URLEncoder.encode(AppPreferences.getID(getApplicationContext()), "UTF-8")
            +"&newpassword=" + URLEncoder.encode(newpass, "UTF-8")
            +"&oldpassword="+ URLEncoder.encode(oldPssword,"UTF-8");

        }catch (Exception e){
            e.printStackTrace();
        }

        ServerConnector conector=new ServerConnector(param);
        conector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    if(pd!=null) pd.dismiss();
                    JSONObject object = new JSONObject(response);
                    object.getInt("Code");
                    String message = object.getString("Message");
                    // The server message is shown in an alert whatever the code, so success and
                    // failure look the same here and the screen stays open.
                    AppUtils.showalert(ChangePasswordActivity.this,message);
                }catch (Exception ed){
                    ed.printStackTrace();
                }
            }
        });
        conector.execute(AppUtils.Change_Password);

    }
}
