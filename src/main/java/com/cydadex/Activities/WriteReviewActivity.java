/*
 * Lets the user give an agent a star rating and a written review, where the agent id comes from
 * the "agentId" intent extra. Submitting requires a non-zero rating, non-empty text and a
 * connection, then posts the review. On success the returned review is packed into an AgentReview
 * and handed back to the caller.
 */
package com.cydadex.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.Models.AgentReview;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

public class WriteReviewActivity extends AppCompatActivity {
    RatingBar user_rating;
    EditText reviewEdt;
    Button submitBtn;
    private String agentId = "";
    private ProgressBar progress;
    private TextView ratingTxt;


    /**
     * The rating captured when Submit is tapped, kept so the response handler stores the same
     * value that was sent.
     */
    private float Urating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_review);


        agentId = getIntent().getStringExtra("agentId");

        user_rating = (RatingBar) findViewById(R.id.user_rating);
        reviewEdt = (EditText) findViewById(R.id.reviewEdt);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        progress = (ProgressBar) findViewById(R.id.progress);
        ratingTxt = (TextView) findViewById(R.id.ratingTxt);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        toolbar.setTitle("Write Review");


        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Urating = user_rating.getRating();
                String review = reviewEdt.getText().toString();


                // A rating of 0 means no star is selected; it is checked before the review text.
                if (Urating == 0) {
                    Toast.makeText(WriteReviewActivity.this, "Please rate us", Toast.LENGTH_SHORT).show();
                } else if (review.length() == 0) {

                    Toast.makeText(WriteReviewActivity.this, "Please give your review", Toast.LENGTH_SHORT).show();
                } else {

                    if (AppUtils.isConnectingToInternet(WriteReviewActivity.this)) {
                        // The float is sent as text, so 4 stars is posted as "4.0".
                        AgentReview(agentId, "" + Urating, review);
                    } else {
                        AppUtils.toast(WriteReviewActivity.this, "No internet connection");
                    }
                }


            }
        });


        user_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {

                // Labels only whole-star values; a fractional rating such as 3.5 falls through and
                // clears the label.
                if (v == 5) {
                    ratingTxt.setText("Excellent");
                } else if (v == 4) {
                    ratingTxt.setText("Good");
                } else if (v == 3) {
                    ratingTxt.setText("Average");
                } else if (v == 2) {
                    ratingTxt.setText("Fair");
                } else if (v == 1) {
                    ratingTxt.setText("Poor");
                } else {
                    ratingTxt.setText("");
                }
            }
        });


    }


    /**
     * Shows the progress bar, posts agent_id, userid, rating and review form-encoded, and handles
     * the JSON reply in the listener.
     */
    private void AgentReview(String agentId, String rating, String review) {

        progress.setVisibility(View.VISIBLE);
        String nameValuePairs = "";


        try {
            nameValuePairs = "agent_id=" + URLEncoder.encode(agentId, "UTF-8") + "&userid=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&rating=" +
                    URLEncoder.encode(rating, "UTF-8") + "&review=" + URLEncoder.encode(review,"UTF-8");

        } catch (Exception e) {

            e.printStackTrace();

        }


        ServerConnector serverConnector = new ServerConnector(nameValuePairs);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String result) {

                try {

                    // The progress bar is hidden before parsing, so it also disappears when the
                    // reply fails to parse.
                    progress.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(result);
                    int Code = jsonObject.getInt("Code");

                    if (Code == 200) {

                        JSONObject jobj = jsonObject.getJSONObject("Payload");


                        AgentReview obj = new AgentReview();
                        obj.review_id = jobj.getString("review_id");
                        obj.review_message = jobj.getString("review_message");
                        obj.review_time = jobj.getString("review_time");

                        obj.user_name = jobj.getString("user_name");
                        obj.user_image = jobj.getString("user_image");


                        // The int cast truncates, so a 3.5 rating is stored on the returned review
                        // as 3.
                        obj.rating = (int) Urating;


                        String message = jsonObject.getString("Message");
                        AppUtils.toast(WriteReviewActivity.this, message);

                        Intent intent = new Intent();
                        intent.putExtra("added", obj);

                        // Returns result code 46 rather than RESULT_OK, so the caller must check
                        // for 46 to read the "added" review.
                        WriteReviewActivity.this.setResult(46, intent);
                        WriteReviewActivity.this.finish();

                    } else {

                        // On a non-200 code the message is toasted and the screen stays open so
                        // the user can retry.
                        String message = jsonObject.getString("Message");
                        AppUtils.toast(WriteReviewActivity.this, message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(AppUtils.AgentStudentReview);

    }

}
