/*
 * Shows the outcome of a payment whose gateway response arrives as a JSON string in the
 * "payment_id" intent extra. onCreate wires the views and calls getJsonReport. getJsonReport
 * copies the response fields, fills a key/value table and reads the nested Description JSON to
 * learn what the payment was for. It then reports the result to the server through applyCourse or
 * registerForScholarship. The PAYMENT_FOR and COURSE_ID fields it sets later decide where the
 * continue button leads, and failures or unparsable responses are shown through showAlert.
 */
package com.cydadex.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSuccessActivity extends AppCompatActivity {

    /**
     * These are matched case-insensitively against the "payment_for" value inside Description. The
     * match picks both the server call and the continue button's destination.
     */
    public static String PAYMENT_COURSE_APPLY = "Payment for course apply";
    public static String PAYMENT_SCHOLARSHIP_REGISTRATION = "Payment for scholarship registration";

    Button btn_payment_success;
    LinearLayout rl_registrationMsg;
    TextView tv_registration_success_msg, tv_payment_success_title;
    ProgressDialog pDialog;

    //Payment response fields
    String PaymentId, AccountId, ResponseMessage, MerchantRefNo, Amount, DateCreated, Description, Mode, IsFlagged, BillingName,
            BillingAddress, BillingCity, BillingState, BillingPostalCode, BillingCountry, BillingPhone, BillingEmail,
            DeliveryName, DeliveryAddress, DeliveryCity, DeliveryState, DeliveryPostalCode, DeliveryCountry, DeliveryPhone,
            SecureHash, PaymentMode, PaymentStatus;

    /**
     * payment_id holds the whole raw response JSON, not just an id, and is also forwarded to the
     * server as payment_response. COURSE_ID stays empty unless a course payment's course_id is
     * parsed.
     */
    String payment_id, COURSE_ID = "";
    String PAYMENT_FOR = "";
    String REFERENCE_NUMBER = "";
    String unCompleteTransactionMsg = "Unable to complete payment.\nPlease try again.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//Remove title bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//Remove notification bar
        setContentView(R.layout.activity_payment_success);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("Payment Details");

        rl_registrationMsg = findViewById(R.id.rl_registrationMsg);
        rl_registrationMsg.setVisibility(View.GONE);

        tv_registration_success_msg = findViewById(R.id.tv_registration_success_msg);
        btn_payment_success = findViewById(R.id.btn_payment_success);
        tv_payment_success_title = findViewById(R.id.tv_payment_success_title);
        // The extra must carry the gateway response as a JSON object string; getJsonReport parses
        // it.
        payment_id = getIntent().getStringExtra("payment_id");

        // The click listener reads PAYMENT_FOR and COURSE_ID only when clicked, after this call
        // has filled them.
        getJsonReport();
        btn_payment_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For any PAYMENT_FOR other than the two known values, a click does nothing.
                if (PAYMENT_FOR.equalsIgnoreCase(PAYMENT_COURSE_APPLY)) {
                    Intent i = new Intent(PaymentSuccessActivity.this, QuestionnaireActivity.class);
                    i.putExtra("course_id", COURSE_ID);
                    startActivity(i);
                    finish();
                } else
                if (PAYMENT_FOR.equalsIgnoreCase(PAYMENT_SCHOLARSHIP_REGISTRATION)) {
                    Intent i = new Intent(PaymentSuccessActivity.this, HomeActivity.class);
                    // CLEAR_TASK drops every activity in the current task, this one included, so
                    // Home becomes the only screen without a finish() call.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            }
        });

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
    }

    /**
     * Parses the response and drives the rest of the screen. Each getString throws JSONException
     * when its key is missing, so one absent field jumps to the catch block. That block hides the
     * button and shows the generic failure message, skipping both the server calls and the table
     * rows not yet added.
     */
    private void getJsonReport() {
        String msg_result = payment_id;
        try {
            JSONObject jsonOrder = new JSONObject(msg_result.toString());
            PaymentId = jsonOrder.getString("PaymentId");
            AccountId = jsonOrder.getString("AccountId");
            ResponseMessage = jsonOrder.getString("ResponseMessage");
            MerchantRefNo = jsonOrder.getString("MerchantRefNo");
            Amount = jsonOrder.getString("Amount");
            DateCreated = jsonOrder.getString("DateCreated");
            Description = jsonOrder.getString("Description");
            Mode = jsonOrder.getString("Mode");
            IsFlagged = jsonOrder.getString("IsFlagged");

            BillingName = jsonOrder.getString("BillingName");
            BillingAddress = jsonOrder.getString("BillingAddress");
            BillingCity = jsonOrder.getString("BillingCity");
            BillingState = jsonOrder.getString("BillingState");
            BillingPostalCode = jsonOrder.getString("BillingPostalCode");
            BillingCountry = jsonOrder.getString("BillingCountry");
            BillingPhone = jsonOrder.getString("BillingPhone");
            BillingEmail = jsonOrder.getString("BillingEmail");

            DeliveryName = jsonOrder.getString("DeliveryName");
            DeliveryAddress = jsonOrder.getString("DeliveryAddress");
            DeliveryCity = jsonOrder.getString("DeliveryCity");
            DeliveryState = jsonOrder.getString("DeliveryState");
            DeliveryPostalCode = jsonOrder.getString("DeliveryPostalCode");
            DeliveryCountry = jsonOrder.getString("DeliveryCountry");
            DeliveryPhone = jsonOrder.getString("DeliveryPhone");
            PaymentStatus = jsonOrder.getString("PaymentStatus");
            PaymentMode = jsonOrder.getString("PaymentMode");
            SecureHash = jsonOrder.getString("SecureHash");

            // The table lists a fixed subset of the parsed fields; the delivery fields, SecureHash
            // and others are parsed but not shown.
            TableLayout stk = (TableLayout) findViewById(R.id.table_payment);

            // The two lists are parallel: entry i of ar_key labels entry i of ar_value, so a new
            // row must be added to both at the same position.
            ArrayList<String> ar_key = new ArrayList<>();
            ArrayList<String> ar_value = new ArrayList<>();

            ar_key.add("PaymentId");
            ar_key.add("Amount");
            ar_key.add("DateCreated");
            ar_key.add("BillingName");
            ar_key.add("BillingAddress");
            ar_key.add("BillingCity");
            ar_key.add("BillingState");
            ar_key.add("BillingPostalCode");
            ar_key.add("BillingCountry");
            ar_key.add("BillingPhone");
            ar_key.add("BillingEmail");
            ar_key.add("PaymentMode");

            ar_value.add(PaymentId);
            ar_value.add(Amount);
            ar_value.add(DateCreated);
            ar_value.add(BillingName);
            ar_value.add(BillingAddress);
            ar_value.add(BillingCity);
            ar_value.add(BillingState);
            ar_value.add(BillingPostalCode);
            ar_value.add(BillingCountry);
            ar_value.add(BillingPhone);
            ar_value.add(BillingEmail);
            ar_value.add(PaymentMode);

            // Each row holds the label, a ":  " separator and the bold value, for example
            // "Amount", ":  ", then the Amount string from the response.
            for (int i = 0; i < ar_key.size(); i++) {
                TableRow tbrow = new TableRow(this);
                TextView t1v = new TextView(this);
                TextView t2v = new TextView(this);
                TextView t3v = new TextView(this);

                t1v.setText(ar_key.get(i));
                t2v.setText(":  ");
                t3v.setText(ar_value.get(i));
                t3v.setTypeface(null, Typeface.BOLD);

                t1v.setPadding(0, 8, 0, 8);
                t2v.setPadding(0, 8, 0, 8);
                t3v.setPadding(0, 8, 0, 8);

                tbrow.addView(t1v);
                tbrow.addView(t2v);
                tbrow.addView(t3v);
                stk.addView(tbrow);
            }


            // Description is itself a JSON string. It is parsed after the table is filled, so a
            // bad Description leaves the table visible while the catch hides the button.
            JSONObject jsonDescription = new JSONObject(Description);
            PAYMENT_FOR = jsonDescription.getString("payment_for");
            REFERENCE_NUMBER = jsonDescription.getString("reference_number");
            if (PAYMENT_FOR.equalsIgnoreCase(PAYMENT_COURSE_APPLY)) {
                String courseID = jsonDescription.getString("course_id");
                String decodedText = "";

                // course_id is "<Base64 of id>#<id>"; the payment fails unless both match
                String[] parts = courseID.split("#");
                String Data = "";
                // With one '#' the split gives two parts: the loop runs once, so Data is parts[0]
                // and COURSE_ID is parts[1]. A value without '#' yields one part, the loop runs
                // zero times and Data stays empty.
                if (parts.length > 0) {
                    for (int i = 0; i < parts.length - 1; i++)
                        Data = Data + parts[0];
                    COURSE_ID = parts[parts.length - 1];
                    // A decode failure is only logged, leaving decodedText as initialised.
                    try {
                        byte[] decodedBytes = Base64.decode(Data,  Base64.DEFAULT);
                        decodedText = new String(decodedBytes, "UTF-8");
                    } catch (Exception e) {e.printStackTrace(); }
                }
                // Overriding PaymentStatus sends a mismatch into the failure branch below, the
                // same path as a failure reported by the gateway.
                if (!decodedText.equals(COURSE_ID))
                    PaymentStatus ="failed";
            }


            // Only the word "failed", in any letter case, counts as failure; any other
            // PaymentStatus takes the success branch.
            if (PaymentStatus.equalsIgnoreCase("failed")) {
                btn_payment_success.setVisibility(View.INVISIBLE);
                tv_payment_success_title.setText("Transaction failed");
                // The gateway's own ResponseMessage is shown, and the matching server call is
                // still made with false as its success flag.
                showAlert(ResponseMessage);

                //Update transaction paid failed to server
                if (PAYMENT_FOR.equalsIgnoreCase(PAYMENT_COURSE_APPLY)) {
                    applyCourse(PaymentId, COURSE_ID, Amount, payment_id.toString(), false);
                } else if (PAYMENT_FOR.equalsIgnoreCase(PAYMENT_SCHOLARSHIP_REGISTRATION)) {
                    registerForScholarship(Amount, PaymentId, payment_id.toString(), false, REFERENCE_NUMBER);
                }
            } else {
                btn_payment_success.setVisibility(View.VISIBLE);
                tv_payment_success_title.setText("Thanks");

                //Update data in server
                if (PAYMENT_FOR.equalsIgnoreCase(PAYMENT_COURSE_APPLY)) {
                    applyCourse(PaymentId, COURSE_ID, Amount, payment_id.toString(), true);
                } else if (PAYMENT_FOR.equalsIgnoreCase(PAYMENT_SCHOLARSHIP_REGISTRATION)) {
                    registerForScholarship(Amount, PaymentId, payment_id.toString(), true, REFERENCE_NUMBER);
                } else {
                    // After a successful payment, an unrecognised payment purpose makes no server
                    // call. Instead the table and button are hidden and the generic message is
                    // shown.
                    stk.setVisibility(View.INVISIBLE);
                    btn_payment_success.setVisibility(View.INVISIBLE);
                    showAlert(unCompleteTransactionMsg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            btn_payment_success.setVisibility(View.INVISIBLE);
            showAlert(unCompleteTransactionMsg);
        }
    }

    /**
     * Back is swallowed, so this screen is left only through the continue button or the alert's
     * Cancel.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Sends the course application as a URL-encoded form body through ServerConnector to
     * AppUtils.ApplyCourseUrl. If any encode call throws, including URLEncoder.encode on a null
     * value, the body is reset to empty and the request is still sent. The callback parses Code
     * and Message, and its finally block dismisses the progress dialog whether or not parsing
     * worked.
     */
    private void applyCourse(String payment_id, String course_id, String amount, String payment_response, boolean isPaymentSuccess) {
        String postdata = "";
        try {
            postdata += "userid=" + URLEncoder.encode(AppPreferences.getID(PaymentSuccessActivity.this), "UTF-8");
            postdata += "&course_id=" + URLEncoder.encode(course_id, "UTF-8");
            postdata += "&intake_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8");
            postdata += "&payment_id=" + URLEncoder.encode(payment_id, "UTF-8");
            postdata += "&amount=" + URLEncoder.encode(amount, "UTF-8");
            postdata += "&unica_payment=" + URLEncoder.encode("true", "UTF-8");
            postdata += "&payment_response=" + URLEncoder.encode(payment_response, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            postdata = "";
        }
        // pDialog is assigned only at the end of onCreate, after getJsonReport has run, hence the
        // null check.
        if (pDialog != null)pDialog.show();
        ServerConnector serverConnector = new ServerConnector(postdata);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                try {
                    JSONObject resobj = new JSONObject(result);
                    int status = resobj.getInt("Code");
                    String message = resobj.getString("Message");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Dismissing has its own try, so an exception from it is only logged.
                    try {
                        if (pDialog != null) pDialog.dismiss();
                    } catch (Exception e) {e.printStackTrace();}
                }
            }
        });
        serverConnector.execute(AppUtils.ApplyCourseUrl);
    }

    /**
     * Posts the scholarship registration to AppUtils.Scholarship_register, building the form body
     * the same way as applyCourse, with an empty body if encoding throws. The reference number
     * comes from Description and the amount and payment id from the gateway response.
     */
    private void registerForScholarship(String amount, String payment_id, String payment_response, boolean isPaymentSuccess, String reference_number) {
        String postdata = "";
        try {
            postdata += "amount=" + URLEncoder.encode(amount, "UTF-8");
            postdata += "&user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8");
            postdata += "&payment_id=" + URLEncoder.encode(payment_id, "UTF-8");
            postdata += "&reference_number=" + URLEncoder.encode(reference_number, "UTF-8");
            postdata += "&payment_response=" + URLEncoder.encode(payment_response, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            postdata = "";
        }
        if (pDialog != null)pDialog.show();

        ServerConnector serverConnector = new ServerConnector(postdata);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                try {
                    JSONObject resobj = new JSONObject(result);
                    int status = resobj.getInt("Code");
                    String message = resobj.getString("Message");

                    // Only Code 200 touches the message area, and getJSONObject throws if Payload
                    // is absent, which skips the update. After a successful payment the server's
                    // Message is shown; after a failed one the area is hidden and cleared.
                    if (status == 200) {
                        JSONObject payloadobj = resobj.getJSONObject("Payload");
                        if (isPaymentSuccess) {
                            rl_registrationMsg.setVisibility(View.VISIBLE);
                            tv_registration_success_msg.setText(message);
                        } else {
                            rl_registrationMsg.setVisibility(View.GONE);
                            tv_registration_success_msg.setText("");
                        }
                    }
                } catch (Exception e) {e.printStackTrace();
                } finally {
                    try {
                        if (pDialog != null) pDialog.dismiss();
                    } catch (Exception e) {e.printStackTrace();}
                }
            }
        });
        serverConnector.execute(AppUtils.Scholarship_register);
    }

    /**
     * The dialog is not cancelable, so it closes only through its buttons. "Try again!" has an
     * empty handler, so the button's default dismissal closes the dialog and leaves this screen
     * open. "Cancel" closes it and finishes the activity.
     */
    public void showAlert(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setMessage(msg)
                .setPositiveButton("Try again!", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Walks every extra of the launching intent and appends one "key:value" line per extra to a
     * local builder; with no extras the builder stays empty.
     */
    private void iterateBundleKey() {
        StringBuilder sb = new StringBuilder();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                sb.append(key).append(":").append(bundle.get(key)).append("\n\r");
            }
        }
    }
}
