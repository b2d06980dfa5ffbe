/*
 * Collects a star rating and written feedback, posts them to the rating endpoint, and on success
 * may send the user to the Play Store listing. On start the form is hidden and a popup asks
 * whether to rate: choosing to rate reveals the form, and declining closes the screen. The rating
 * bar listener keeps Urating current. onClick validates the rating and the feedback, then RateUS
 * sends both with the stored user id. A successful reply marks rating as done in preferences, then
 * either offers the store prompt for ratings above 3 or closes the screen.
 */
package com.cydadex.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;

import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

public class RateUsActivity extends AppCompatActivity implements View.OnClickListener {

    RatingBar user_rating;
    EditText reviewEdt;
    Button submitBtn,notNowBtn;
    LinearLayout activity_base;
    ProgressBar progress;
    /**
     * Whole-star rating taken from the bar; 0 means nothing has been chosen yet, and onClick
     * rejects that.
     */
    int Urating=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_us);

        user_rating=(RatingBar)findViewById(R.id.user_rating);
        reviewEdt=(EditText)findViewById(R.id.reviewEdt);
        submitBtn=(Button)findViewById(R.id.sendBtn);
        notNowBtn=(Button)findViewById(R.id.notNowBtn);
        activity_base=(LinearLayout)findViewById(R.id.activity_base);
        progress=(ProgressBar)findViewById(R.id.progress);

        // Stays hidden until the popup's rate button makes it visible, so the form is reached only
        // through that choice.
        activity_base.setVisibility(View.GONE);
        showDialog();

        user_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // Casting truncates a fractional rating, e.g. 3.5 becomes 3, which then falls
                // below the store-prompt threshold checked in RateUS.
                Urating=(int)rating;

            }
        });

        submitBtn.setOnClickListener(this);
        notNowBtn.setOnClickListener(this);
    }

    public void showDialog(){

        final Dialog dialog = new Dialog(RateUsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_dialog);

        Button rateUsBtn  = (Button) dialog.findViewById(R.id.rateUs);
        rateUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                activity_base.setVisibility(View.VISIBLE);
            }
        });

        Button notNowBtn  = (Button) dialog.findViewById(R.id.notNow);
        notNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining from the popup closes the whole screen without sending anything.
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showalert(Context context, String Msg){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setMessage( Msg)
                .setPositiveButton("Rate us", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String appPackageName = getPackageName();
                        try {
                            // Opens the store app through the market scheme; if no app handles it,
                            // the catch falls back to the store's web page for the same package
                            // name.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        dialog.dismiss();
                        // Closes this screen once the store page has been launched; the negative
                        // button below only closes the dialog and leaves the screen open.
                        finish();
                    }
                })
                .setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    private void RateUS(String rating, String feedback){

        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        String UrlParameter="";

        try {

            // Builds one URL-encoded, query-style string of rating, stored user id and feedback,
            // which ServerConnector sends.
            UrlParameter= "rating="+URLEncoder.encode(rating,"UTF-8")+"&userid="+URLEncoder.encode(AppPreferences.getID(RateUsActivity.this),"UTF-8")+"&feedback="+URLEncoder.encode(feedback,"UTF-8");
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ServerConnector serverConnector=new ServerConnector(UrlParameter);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                // The progress dialog is closed before the reply is parsed, so it goes away
                // whatever the reply holds.
                if (pd!=null){
                    pd.dismiss();
                }
                try {
                    JSONObject js_data=new JSONObject(response);
                    int Code = js_data.getInt("Code");
                    String Message = js_data.getString("Message");

                    if (Code==200){

                        AppUtils.toast(RateUsActivity.this,Message);

                        // The status is recorded only on code 200; any other code just shows the
                        // server's message and keeps the form open for another try.
                        AppPreferences.setRatingStatus(RateUsActivity.this,true);

                        // Only 4 or 5 stars lead to the store prompt; e.g. a rating of 3 closes
                        // the screen right after the toast.
                        if (Urating > 3) {
                            showalert(RateUsActivity.this, "Please rate us on play store");
                        }else {
                            finish();
                        }
                    }
                    else {
                        AppUtils.toast(RateUsActivity.this,Message);
                    }

                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        serverConnector.execute(AppUtils.RateUs);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.notNowBtn) {
            finish();

        } else if (id == R.id.sendBtn) {
            if (AppUtils.isConnectingToInternet(RateUsActivity.this)) {
                String feedback = reviewEdt.getText().toString().trim();

                // Checks run in order: connection, then a rating of at least 1, then non-empty
                // trimmed feedback; the request is sent only when all of them pass.
                if (Urating < 1) {
                    AppUtils.toast(RateUsActivity.this, "Please rate us");
                } else if (feedback.isEmpty()) {
                    AppUtils.toast(RateUsActivity.this, "Please provide your feedback");
                } else {
                    RateUS("" + Urating, reviewEdt.getText().toString());
                }

            } else {
                AppUtils.toast(RateUsActivity.this, "No internet connection");
            }
        }
    }

}
