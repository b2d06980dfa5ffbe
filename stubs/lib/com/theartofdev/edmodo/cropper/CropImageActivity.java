// Stand-in for android-image-cropper (com.theartofdev.edmodo.cropper), which the package registry does not serve.
// This is NOT the real library: nothing is cropped; CropImageActivity hands the source image uri back unchanged.
// Must be declared in the app manifest: <activity android:name="com.theartofdev.edmodo.cropper.CropImageActivity"/>
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        Intent result = new Intent();
        if (source != null) {
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, source);
            setResult(RESULT_OK, result);
        } else {
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_ERROR, new IllegalArgumentException("No image to crop"));
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
