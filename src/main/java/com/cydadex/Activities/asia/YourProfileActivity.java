/*
 * Shows the profile of the user whose ID is stored in AppPreferences. On create it wires up the
 * views, then, if a connection is available, sends the stored user ID and agent ID through
 * ServerConnector and fills the text views from the JSON reply. When the reply carries a student
 * code, the code is saved to AppPreferences. A background task then reads it back, passes it with
 * the screen width to AppUtils.generateQRCode and puts the resulting bitmap into the qrcode image.
 * The update button opens AsiaProfileActivity.
 */
package com.cydadex.Activities.asia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class YourProfileActivity extends AppCompatActivity {
    TextView crmId, phone, name, email, countryApply, courseApply, intake, uniccodetv;
    ProgressBar progress_bar;
    LinearLayout courseApplyll, countryApplyll, intakell;
    Toolbar toolbar;

    ImageView qrcode;
    Button updateProfile;

    /**
     * Screen width in pixels, set by init() and read by the background task as the size argument
     * for the QR bitmap; it stays 0 until init() runs.
     */
    int width = 0;
    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_profile);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        // The toolbar title comes from the "title" extra; if that extra is absent, getStringExtra
        // returns null and the title is set to null.
        Intent intent=getIntent();
        if(intent!=null){
            title=intent.getStringExtra("title");
        }

        getSupportActionBar().setTitle(title);
        // init() must run before getProfile(), because the reply handler writes to the views and
        // the task reads the width that init() sets.
        init();
        if (AppUtils.isConnectingToInternet(this)) {
            getProfile();
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void init() {
        courseApplyll = findViewById(R.id.courseApplyll);
        intakell = findViewById(R.id.intakell);
        countryApplyll = findViewById(R.id.countryApplyll);
        qrcode = findViewById(R.id.qrcode);
        uniccodetv = findViewById(R.id.uniccodetv);
        progress_bar = findViewById(R.id.progress_bar);
        crmId = findViewById(R.id.crmId);
        phone = findViewById(R.id.phone);
        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        courseApply = findViewById(R.id.courseApply);
        intake = findViewById(R.id.intake);
        countryApply = findViewById(R.id.countryApply);
        updateProfile = findViewById(R.id.updateProfile);

        // Reads the display width once so the QR bitmap can be sized to the screen.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        this.width = width;

        updateProfile.setOnClickListener(v -> {
            Intent i = new Intent(YourProfileActivity.this, AsiaProfileActivity.class);
            startActivity(i);
        });
    }

    private void getProfile() {
        String data = "";
        try {
            // Builds a form-style body such as user_id=42&<agent key>=7 from values in
            // AppPreferences, each URL-encoded as UTF-8.
            data = "user_id" + "=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&";
            data = data + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // If encoding fails, the request is still sent, with an empty body.
            data = "";
        }
        ServerConnector serverConnector = new ServerConnector(data);
        // Any JSON error in the reply, such as a missing "Code" field, is caught at the end and
        // leaves the views unchanged.
        serverConnector.setDataDowmloadListner(result -> {
            try {
                L.e(result);
                JSONObject res = new JSONObject(result);
                // The screen is updated only for a "200" code with a Payload; each field is set
                // only when present, so absent ones keep their layout text.
                if ("200".equalsIgnoreCase(res.getString("Code"))) {
                    if (res.has("Payload")) {
                        JSONObject payload = res.getJSONObject("Payload");
                        String fullName = "";
                        if (payload.has("firstname")) {
                            fullName = payload.getString("firstname");
                        }
                        if (payload.has("lastname")) {
                            // Firstname "Ana" and lastname "Lee" give "Ana Lee"; with only a
                            // lastname, the text starts with a space.
                            fullName = fullName + " " + payload.getString("lastname");
                        }
                        name.setText(fullName);
                        if (payload.has("mobileNumber")) {
                            phone.setText(payload.getString("mobileNumber"));
                        }
                        if (payload.has("email")) {
                            email.setText(payload.getString("email"));
                        }
                        if (payload.has(AppUtils.Key.KEY_AGENT_ID)) {
                            crmId.setText(payload.getString(AppUtils.Key.KEY_AGENT_ID));
                        }
                        if (payload.has("interested_country_title")) {
                            // The country field holds a JSON array inside a string; names are
                            // joined with ", ", so [{"name":"A"},{"name":"B"}] gives "A, B".
                            String countryTitle = payload.getString("interested_country_title");
                            JSONArray countyJson = null;
                            String cTitle = "";
                            try {
                                countyJson = new JSONArray(countryTitle);
                                for (int i = 0; i < countyJson.length(); i++) {
                                    JSONObject jo = countyJson.getJSONObject(i);
                                    if ("".equals(cTitle)) {
                                        cTitle = cTitle + jo.getString("name");
                                    } else {
                                        cTitle = cTitle + ", " + jo.getString("name");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // If parsing stops partway, the names collected so far are still
                            // shown.
                            countryApply.setText(cTitle);
                        }
                        if (payload.has("unica_student_code")) {
                            // The code is stored before the task starts because the task reads it
                            // back from AppPreferences rather than taking it as an argument.
                            AppPreferences.setUniqueCode(this, payload.getString("unica_student_code"));
                            uniccodetv.setText(payload.getString("unica_student_code"));
                            new GenerateCodeInBackgroundTask().execute();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute(AppUtils.YourProfile);
    }

    /**
     * Builds the QR bitmap off the main thread and shows the progress bar while it runs.
     */
    private class GenerateCodeInBackgroundTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            progress_bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmapQrcode = null;
            try {
                String valueForQrCode = AppPreferences.getUniqueCode(YourProfileActivity.this);
                L.e("Code");
                // An empty stored code skips generation and returns null, so no image is set.
                if (!"".equals(valueForQrCode)) {
                    bitmapQrcode = AppUtils.generateQRCode(YourProfileActivity.this, valueForQrCode, width);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmapQrcode;
        }

        @Override
        protected void onPostExecute(Bitmap bitmapQrcode) {
            try {
                if (bitmapQrcode != null) {
                    try {
                        qrcode.setImageBitmap(bitmapQrcode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                // Placed in finally so the progress bar hides whether the bitmap was null, was
                // set, or failed to set.
                progress_bar.setVisibility(View.GONE);
            }
        }
    }
}
