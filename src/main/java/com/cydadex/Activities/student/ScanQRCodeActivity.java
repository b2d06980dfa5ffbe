/*
 * Gets a QR code, either typed in or returned by BarCodeScannerActivity, and looks it up on the
 * server. Both routes end in searchOrganizationQRCodeTask. It shows a progress dialog, posts the
 * code with the user id and stored location, and on Code 200 opens ScanInstitutionDetailActivity
 * with the raw response in the "json" extra. The "userType" extra only chooses the page title.
 */
package com.cydadex.Activities.student;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ScanQRCodeActivity extends AppCompatActivity {
    Button searchBtn;
    EditText codeET;
    /**
     * Request code for BarCodeScannerActivity. onActivityResult reads the scanned text back under
     * EXTRA_SCAN_CODE.
     */
    public static final int REQUEST_SCAN_CODE = 1042;
    public static final String EXTRA_SCAN_CODE = "scan code";
    private CardView scanQRCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_scan_qrcode);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView pageTitle = (TextView)toolbar.findViewById(R.id.pageTitle);
        pageTitle.setText("Scan Student QR Code");
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_36);
        Intent intent = getIntent();
        if(intent != null) {
            userType = intent.getStringExtra("userType");
        }
        // Only an explicit empty string selects the university title. With no extra,
        // getStringExtra returns null, "".equals(null) is false, and the student title stays.
        if("".equals(userType)) {
            pageTitle.setText("Scan University QR Code");
        }

        scanQRCode = (CardView) findViewById(R.id.scanQRCode);
        searchBtn = (Button) findViewById(R.id.searchBtn);
        codeET = (EditText) findViewById(R.id.codeET);
        scanQRCode.setOnClickListener(v -> {
            Intent i = new Intent(ScanQRCodeActivity.this, BarCodeScannerActivity.class);
            ScanQRCodeActivity.this.startActivityForResult(i, REQUEST_SCAN_CODE);
        });
        searchBtn.setOnClickListener(v -> {
            submit();
        });
    }

    /**
     * The empty check uses the trimmed text, but the raw field text is sent. For example, "  AB12
     * " passes the check and goes out with its spaces.
     */
    public void submit() {
        String code = codeET.getText().toString().trim();
        if ("".equals(code)) {
            Toast.makeText(ScanQRCodeActivity.this, "Please enter QR Code", Toast.LENGTH_SHORT).show();
        } else {
            searchOrganizationQRCodeTask(codeET.getText().toString(),"true");
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    String userType = "";
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_SCAN_CODE && intent != null) {
            try {
                String result = intent.getStringExtra(EXTRA_SCAN_CODE);
                searchOrganizationQRCodeTask(result,"true");
                L.e("Result : " + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Holds the most recently shown progress dialog, which the response callback dismisses.
     */
    ProgressDialog pd;
    /**
     * Sends the same code as both unica_code and org_reference_number, with user_type fixed to
     * "I". Both callers pass isScanning as "true".
     */
    private void searchOrganizationQRCodeTask(String unicaCode,String isScanning) {
        pd = new ProgressDialog(ScanQRCodeActivity.this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        String postParameters = "";
        try {
            postParameters = "user_id=" + URLEncoder.encode(AppPreferences.getID(getApplicationContext()), "UTF-8")
                    + "&unica_code=" + URLEncoder.encode(unicaCode, "UTF-8")
                    + "&org_reference_number=" + URLEncoder.encode(unicaCode, "UTF-8")
                    + "&isScanning=" + URLEncoder.encode(isScanning, "UTF-8")
                    + "&city_name=" + URLEncoder.encode(AppPreferences.getCurrentLocation(getApplicationContext()), "UTF-8")
                    + "&user_type=" + URLEncoder.encode("I", "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.e("Scan params :" + postParameters);

        ServerConnector asyncTask = new ServerConnector(postParameters);
        asyncTask.setDataDowmloadListner(response -> {
            L.e("ORG Scan QR Code Response : " + response);
            // On a non-null response the dialog is dismissed in the finally block, so it closes
            // whether parsing succeeds or throws. A null response dismisses it in the else branch.
            if (getApplicationContext() != null) {
                    if (response != null) {
                        try {
                            L.e("Scan Response :" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("Code") == 200) {
                                {
                                    Intent intent = new Intent(ScanQRCodeActivity.this,
                                            ScanInstitutionDetailActivity.class);
                                    // The full response string is passed on unparsed; the detail
                                    // screen reads Code and Payload from it again.
                                    intent.putExtra("json", response);
                                    ScanQRCodeActivity.this.startActivity(intent);
                                }
                            } else {
                                // Non-200 codes show the server's "Message" as a long toast and
                                // stay on this screen.
                                AppUtils.showToastLong(getApplicationContext(),
                                        jsonObject.getString("Message"));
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
        asyncTask.execute(AppUtils.SearchORGQRCode);
    }
}
