/*
 * Hosts a ZXing scanner view inside the layout's content frame, makes sure the camera permission
 * is held, and hands the first decoded text back to the calling activity. onCreate adds the view
 * and calls askForPermission. If the permission is already granted, the camera starts right away;
 * otherwise onRequestPermissionsResult starts it once the user grants it. onPause stops the camera
 * and raises mCameraStopped, so onResume restarts it only after a pause and only while the
 * permission is still held. handleResult waits one second, then returns the text under the extra
 * "scan code" with result code 1042 and finishes.
 */
package com.cydadex.Activities.student;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cydadex.R;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class BarCodeScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler{

    private ZXingScannerView mScannerView;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult,
     * where the Integer is unboxed for the int comparison.
     */
    static final Integer CAMERA = 0x1;
    /**
     * True only between onPause and the next restart. On first launch it is false, so onResume
     * leaves the camera alone and does not start it a second time after onCreate.
     */
    private boolean mCameraStopped = false;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_bar_code_scanner);

        // Set tool bar on View
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView tv_textView = (TextView) toolbar.findViewById(R.id.pageTitle);
        tv_textView.setText("Scan QR Code");
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_36);

        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);

        // The scanner view is built in code and placed into the layout's content_frame container.
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);
        askForPermission(Manifest.permission.CAMERA, CAMERA);
    }

    private void askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(BarCodeScannerActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(BarCodeScannerActivity.this, permission)) {

                //This is called if user has denied the permission before
                //In this case the permission is just asked again
                ActivityCompat.requestPermissions(BarCodeScannerActivity.this, new String[]{permission}, requestCode);

            } else {

                ActivityCompat.requestPermissions(BarCodeScannerActivity.this, new String[]{permission}, requestCode);
            }
        } else {
            // Permission is already held, so no dialog appears. The handler is set before
            // startCamera so decoded frames reach handleResult.
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission is judged by querying the current state of permissions[0], not by
        // grantResults. An empty permissions array counts as denied.
        if (permissions.length > 0 && ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            // Only the camera request code starts the preview, but the "granted" toast shows for
            // any granted request.
            if (requestCode == CAMERA) {
                mCameraStopped = false;
                mScannerView.setResultHandler(this);
                mScannerView.startCamera();
            }
            Toast.makeText(BarCodeScannerActivity.this, "Permission granted", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(BarCodeScannerActivity.this, "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the activity leaves the foreground. The flag tells onResume
        // to start it again.
        mScannerView.stopCamera();
        mCameraStopped = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCameraStopped && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mCameraStopped = false;
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
    }

    @Override
    public void handleResult(final Result rawResult) {
        // The result is delivered after a 1000 ms delay through a Handler on the calling thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(BarCodeScannerActivity.this);
                Intent intent = new Intent();
                intent.putExtra("scan code", rawResult.getText());
                // The caller must check result code 1042 and read the key "scan code" to get the
                // decoded text.
                setResult(1042, intent);
                finish();
            }
        }, 1000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow closes the screen. There is no return here, so the super call below
            // still runs for this item.
            case android.R.id.home: {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
