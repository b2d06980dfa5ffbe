package com.cydadex.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.R;
import com.jsibbold.zoomage.ZoomageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * A business card's image on the whole screen, zoomable.
 */
public class BusinessCardFullView extends AppCompatActivity {

    private static final String EXTRA_URI = "card image uri";

    public static void startWithUri(Activity activity, String uri) {
        Intent intent = new Intent(activity, BusinessCardFullView.class);
        intent.putExtra(EXTRA_URI, uri);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_card_full_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Business Card");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        ZoomageView iv_cardImage = (ZoomageView) findViewById(R.id.iv_cardImage);
        ProgressBar progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        String uri = getIntent().getStringExtra(EXTRA_URI);
        if (uri == null || uri.trim().isEmpty()) {
            iv_cardImage.setImageResource(R.drawable.ic_error_black_24dp);
            return;
        }
        progress_bar.setVisibility(View.VISIBLE);
        Picasso.with(this)
                .load(uri.replace("http:", "https:"))
                .error(R.drawable.ic_error_black_24dp)
                .into(iv_cardImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        progress_bar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        progress_bar.setVisibility(View.GONE);
                    }
                });
    }
}
