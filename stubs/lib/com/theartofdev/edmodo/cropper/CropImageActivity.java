// Stand-in for android-image-cropper (com.theartofdev.edmodo.cropper), which the package registry does not serve.
// This is NOT the real library: nothing is cropped; CropImageActivity copies the source image to a file of its own, as the
// library writes its output, and hands back that file's uri.
// Must be declared in the app manifest: <activity android:name="com.theartofdev.edmodo.cropper.CropImageActivity"/>
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        Intent result = new Intent();
        try {
            File cropped = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (InputStream in = getContentResolver().openInputStream(source); OutputStream out = new FileOutputStream(cropped)) {
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            }
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, Uri.fromFile(cropped));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_ERROR, new IllegalArgumentException("No image to crop", e));
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
