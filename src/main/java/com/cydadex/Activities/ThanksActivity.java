/*
 * Confirmation screen that shows a message passed in the THANKS_MSG extra, or the layout's default
 * text when it is absent. The OK area clears the task and opens HomeActivity, and back presses are
 * ignored, so OK is the only way out.
 */
package com.cydadex.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cydadex.HomeActivity;
import com.cydadex.R;

public class ThanksActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvMessage;
    private RelativeLayout rlOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thanks);

        tvMessage = (TextView) findViewById(R.id.tvMessage);
        rlOk = (RelativeLayout) findViewById(R.id.rl_Ok);
        rlOk.setOnClickListener(this);
        setData();
    }

    private void setData() {
        Intent intent = getIntent();
        String thanksMsg = intent.getStringExtra("THANKS_MSG");
        if (thanksMsg != null) {
            tvMessage.setText(thanksMsg);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_Ok:
                Intent i = new Intent(ThanksActivity.this, HomeActivity.class);
                // Clearing the task drops this screen and everything before it, so back from
                // HomeActivity cannot return here.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                break;
        }
    }


    /**
     * Left empty so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
