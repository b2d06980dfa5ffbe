package com.cydadex.Activities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.cydadex.R;
import com.jsibbold.zoomage.ZoomageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class FullScreenActivity extends AppCompatActivity {

    ZoomageView image;
    ImageView close;
    ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen);

        image = (ZoomageView) findViewById(R.id.image);
        close = (ImageView) findViewById(R.id.close);
        progress = (ProgressBar) findViewById(R.id.progress);
        close.setOnClickListener(v -> finish());

        String url = getIntent().getStringExtra("image");
        if (url == null || url.trim().isEmpty()) {
            progress.setVisibility(View.GONE);
            image.setImageResource(R.drawable.profile_placeholder);
        } else {
            progress.setVisibility(View.VISIBLE);
            Picasso.with(this)
                    .load(url)
                    .error(R.drawable.profile_placeholder)
                    .into(image, new Callback() {
                        @Override
                        public void onSuccess() {
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            progress.setVisibility(View.GONE);
                        }
                    });
        }
    }
}
