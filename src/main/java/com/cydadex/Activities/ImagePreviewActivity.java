/*
 * Shows one remote image full screen in a zoomable view, with a name as the toolbar title. Callers
 * open it through start, which puts the URL and name into the intent extras that onCreate reads
 * back. When online, Picasso loads the URL scaled to fit within a PREFERRED_IMAGE_SIZE_FULL
 * square. A progress bar shows until the load succeeds or fails.
 */
package com.cydadex.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.R;
import com.cydadex.Utils.AppUtils;
import com.cydadex.constant.AppConst;
import com.jsibbold.zoomage.ZoomageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImagePreviewActivity extends AppCompatActivity {

    /**
     * These keys link start() to the reads in setUpToolBar and loadImage, so both sides must use
     * the same names.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_NAME = "name";

    private ProgressBar progressBar;
    private ZoomageView imageView;

    public static void start(Context context, String imageUrl, String name) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(EXTRA_URL, imageUrl);
        intent.putExtra(EXTRA_NAME, name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arv_image_full_preview);
        setUpToolBar();
        init();
    }

    public void setUpToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePreviewActivity.this.onBackPressed();
            }
        });
        // A missing or empty name extra leaves an empty title instead of null.
        String name = "";
        if (getIntent().hasExtra(EXTRA_NAME) && !TextUtils.isEmpty(getIntent().getStringExtra
                (EXTRA_NAME))) {
            name = getIntent().getStringExtra(EXTRA_NAME);
        }
        toolbar.setTitle(name);
    }

    private void init() {
        imageView = findViewById(R.id.image_full_view);
        progressBar = findViewById(R.id.progress_bar_show_image);
        // When offline, only a toast appears. No load is attempted, so the image view stays blank
        // without the error icon.
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            loadImage();
        } else {
            AppUtils.toast(this, "No internet connection");
        }
    }

    private void loadImage() {
        String imageUrl = getIntent().getStringExtra(EXTRA_URL);
        // A null or empty URL shows the error icon right away, with no network call and no
        // progress bar.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageResource(R.drawable.ic_error_black_24dp);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // Resizing to a square bound with centerInside keeps the aspect ratio. If the bound
            // were 1000, a 4000x2000 image would load as 1000x500. On failure, Picasso shows the
            // error drawable.
            Picasso.with(this)
                    .load(imageUrl)
                    .error(R.drawable.ic_error_black_24dp)
                    .resize(AppConst.PREFERRED_IMAGE_SIZE_FULL, AppConst.PREFERRED_IMAGE_SIZE_FULL)
                    .centerInside()
                    .into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    // The bar is hidden on both success and error, so it never stays visible once
                    // Picasso reports back.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

}
