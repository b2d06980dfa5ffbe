/*
 * Collects the details of a business card on one screen and posts them, with the card image, as a
 * multipart form. An image arrives through an intent extra, or from the camera or gallery followed
 * by a cropping screen, and each route ends in setImage. setImage straightens and shrinks the
 * picture, rewrites the file, shows it and starts ImageToBase64ConvertTask, which sends the image
 * as base64 JSON and copies the returned NAME, ORGANIZATION, DESIGNATION, EMAIL and MOBILE into
 * the form. At start three lookups fill the action, category and template spinners, each list
 * keeping a "Select" entry with id "-1" at index 0 so a spinner position indexes its id list
 * directly. Submitting runs isAllFieldsValid and then UploadBusinessDetailTask, which reads
 * finalImagePath, the views and those id lists.
 */
package com.cydadex.Activities.instituteConsultant;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.cydadex.Models.Country;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.MultipartUtility;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.CountryManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements the click and Play services connection callbacks itself, so view clicks,
 * connection events and the results of the camera, gallery, cropper and settings screens all come
 * back here and are told apart by view id or request code.
 */
public class UploadBusinessCardDetailActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Intent key for a ready image path; when the extra holds a non-blank path, onCreate hands it
     * straight to setImage and the pick-and-crop steps are skipped.
     */
    public static final String EXTRA_CROPPED_IMAGE_PATH = "image path";
    private static final String TAG = UploadBusinessCardDetailActivity.class.getName();
    private Toolbar toolbar;
    private EditText et_delegateName, et_organizationName, et_email, et_phoneNo, et_designation, et_location, et_remarksMeetingNote;
    private AppCompatSpinner spnr_countries, spnr_action, spnr_category, spnr_template;
    private TextView tv_dateMailSend, tv_templateMsg;
    private ImageView iv_businessCard;
    /**
     * Target the camera app writes the photo to; it must outlive the camera launch because the
     * result for request 1001 carries no image, so onActivityResult crops from this URI.
     */
    private Uri cameraImageFileUri;
    /**
     * finalImagePath is empty until setImage runs and is the single source of the card image for
     * validation, the base64 task and the upload.
     */
    private String finalImagePath = "", mCurrentPhotoPath;
    private Button btn_submit;
    /**
     * Countries with a "Select" placeholder of id "-1" inserted at position 0, so the country
     * spinner's selected position indexes this list directly and position 0 means nothing chosen.
     */
    private List<Country> countryList;
    /**
     * Parallel lists filled by the lookup callbacks: each name list backs a spinner and the id at
     * the same index is what gets uploaded. Index 0 is the "Select"/"-1" placeholder, and each
     * pair is null until its response arrives.
     */
    private ArrayList<String> categoryId, categoryName, actionId, actionName, templateId, templateName;
    private Location mLastLocation;
    /**
     * Stays null when Play services are missing; onStart then never connects it, so onConnected
     * never fires.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Order matters: views, including the country spinner, are bound before the three lookups
     * start because their callbacks set adapters on those spinners, and the intent image is
     * applied last since setImage draws into iv_businessCard and its task fills the text fields.
     * The location client is built only when checkPlayServices passes; that check may call
     * finish(), which only schedules closing, so the rest of onCreate still runs. Without a
     * connection no lookup runs, the action and category spinners keep no adapter, and validation
     * rejects every submit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_business_card_detail);

        setToolBar();
        // Hides the soft keyboard when the details container itself is touched; the listener is
        // set on that one view only, not on its children.
        setTouchListenerForNonETV(findViewById(R.id.ll_details));
        initViews();

        //create google api client
        if (checkPlayServices()) {
            // Building the GoogleApi client
            buildGoogleApiClient();
        }

        // The three requests run independently, so the spinners may fill in any order; only the
        // action request shows a progress dialog.
        if (AppUtils.isConnectingToInternet(this)) {
            getActionsTask();
            getCategoriesTask();
            getTemplatesTask();
        } else {
            AppUtils.toast(this, "No internet connection");
        }

        if (getIntent().hasExtra(EXTRA_CROPPED_IMAGE_PATH)) {
            String path = getIntent().getStringExtra(EXTRA_CROPPED_IMAGE_PATH);
            // Null or blank extras are ignored so setImage never gets an empty path from here.
            if (path != null && !path.trim().isEmpty()) {
                setImage(path);
            }
        }
    }

    /**
     * The toolbar's back arrow routes to onBackPressed, so it behaves like the system back key.
     */
    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("Upload Business Card");
    }

    /**
     * Connects each time the activity becomes visible; the result arrives later in onConnected,
     * which is what triggers the location lookup.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Re-checks Play services on each resume so a recoverable problem shows its error dialog
     * again; the boolean result is not used here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkPlayServices();
    }

    /**
     * Binds every form view and registers this activity as click handler for the date label, card
     * image and submit button; setCountryAdapter runs last because it needs spnr_countries bound.
     */
    private void initViews() {
        et_delegateName = (EditText) findViewById(R.id.et_delegateName);
        et_organizationName = (EditText) findViewById(R.id.et_organizationName);
        et_email = (EditText)
                findViewById(R.id.et_email);
        et_phoneNo = (EditText)
                findViewById(R.id.et_phoneNo);
        et_designation = (EditText)
                findViewById(R.id.et_designation);
        et_location = (EditText)
                findViewById(R.id.et_location);
        et_remarksMeetingNote = (EditText)
                findViewById(R.id.et_remarksMeetingNote);
        tv_templateMsg = (TextView) findViewById(R.id.tv_templateMsg);
        tv_dateMailSend = (TextView) findViewById(R.id.tv_dateMailSend);
        tv_dateMailSend.setOnClickListener(this);
        spnr_countries = (AppCompatSpinner) findViewById(R.id.spnr_countries);
        spnr_action = (AppCompatSpinner) findViewById(R.id.spnr_action);
        spnr_category = (AppCompatSpinner) findViewById(R.id.spnr_category);
        spnr_template = (AppCompatSpinner) findViewById(R.id.spnr_template);
        iv_businessCard = (ImageView) findViewById(R.id.iv_businessCard);
        iv_businessCard.setOnClickListener(this);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        final ScrollView scroll = (ScrollView) findViewById(R.id.scrollView);
        // Touching the scroll area drops focus from the field that holds it; returning false
        // leaves the touch unconsumed so scrolling still works.
        scroll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent arg1) {
                scroll.clearFocus();
                return false;
            }
        });

        setCountryAdapter();
    }


    /**
     * Example: if getCountries returns [A, B], the spinner shows Select, A, B, and choosing B
     * gives position 2, which the upload reads as countryList.get(2). The adapter shows each
     * Country through its toString().
     */
    private void setCountryAdapter() {
        countryList = CountryManager.getCountries();
        Country c = new Country();
        c.setName("Select");
        c.setId("-1");
        countryList.add(0, c);
        ArrayAdapter aa = new ArrayAdapter(this, R.layout.item_spinner_layout, countryList);
        spnr_countries.setAdapter(aa);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which gets one toast and focus on
     * that view. Only the image, email, action, category and country are required; name,
     * organisation, phone, designation, location, remarks, template and date may stay empty. For
     * each spinner, a missing adapter (lookup never answered), position 0 (the placeholder) and -1
     * (no selection) all count as not chosen.
     */
    private boolean isAllFieldsValid() {
        if (finalImagePath == null || finalImagePath.isEmpty()) {
            AppUtils.showToastShort(this, "Please upload business card image ");
            AppUtils.requestFocus(iv_businessCard);
            return false;
        }

        // The trimmed text is both tested here and uploaded, so leading or trailing spaces never
        // fail the pattern.
        String email = et_email.getText().toString().trim();
        if (email.isEmpty()) {
            AppUtils.showToastShort(this, "Please enter email");
            AppUtils.requestFocus(et_email);
            return false;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            AppUtils.showToastShort(this, "Please enter valid email");
            AppUtils.requestFocus(et_email);
            return false;
        }


        if (spnr_action.getAdapter() == null || spnr_action.getSelectedItemPosition() == 0 || spnr_action.getSelectedItemPosition() == -1) {
            AppUtils.showToastShort(this, "Please select action");
            AppUtils.requestFocus(spnr_action);
            return false;
        }

        if (spnr_category.getAdapter() == null || spnr_category.getSelectedItemPosition() == 0 || spnr_category.getSelectedItemPosition() == -1) {
            AppUtils.showToastShort(this, "Please select category");
            AppUtils.requestFocus(spnr_category);
            return false;
        }

        if (spnr_countries.getAdapter() == null || spnr_countries.getSelectedItemPosition() == -1 || spnr_countries.getSelectedItemPosition() == 0) {
            AppUtils.showToastShort(this, "Please select Country");
            AppUtils.requestFocus(spnr_countries);
            return false;
        }
        return true;
    }

    /**
     * Dispatches by view id to the date picker, the image source dialog or the submit path.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dateMailSend:
                openDatePicker();
                break;

            case R.id.iv_businessCard:
                // Storage permission gates both gallery and camera; when it has to be requested, a
                // grant comes back as request 1003 and opens this dialog then.
                if (checkStoragePermission()) {
                    pickImageOptionDialog();
                } else {
                    requestStoragePermission();
                }
                break;

            case R.id.btn_submit:
                // The upload starts only after validation and a connectivity check both pass;
                // either failure just shows a toast.
                if (isAllFieldsValid()) {
                    if (AppUtils.isConnectingToInternet(this)) {
                        new UploadBusinessDetailTask().execute();
                    } else {
                        AppUtils.showToastShort(this, "No internet connection");
                    }
                }
                break;
        }
    }

    /**
     * Request codes used by this screen: 1001 camera, 1002 gallery, 1014 location settings, plus
     * the cropper's own code. Camera and gallery results both go to the cropper, and only the
     * cropped output reaches setImage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001: // camera capture
                    try {
                        // With EXTRA_OUTPUT set, the camera app writes the picture to the given
                        // URI, so the stored cameraImageFileUri, not the returned intent, is the
                        // crop source.
                        startImageCropping(cameraImageFileUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 1002: // gallery pick
                    if (data != null) {
                        // Gallery picks return the chosen image's URI in the intent data.
                        Uri selectedImage = data.getData();
                        startImageCropping(selectedImage);
                    }
                    break;
            }

        }
        // returned from the location settings screen
        if (requestCode == 1014) {
            // Sits outside the RESULT_OK block, so the location lookup runs again whatever result
            // the settings screen returns.
            displayLocation();
        }

        // On success the cropper's output URI is reduced to its path because setImage works on a
        // filesystem path; a crop error or cancel leaves the previous image and finalImagePath as
        // they were.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                setImage(resultUri.getPath());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    /**
     * Opens the cropping screen for the picked or captured image; its result comes back through
     * onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startImageCropping(Uri uri) {
        CropImage.activity(uri).start(this);
    }

    /**
     * The last known location can only be read from a connected client, so the lookup waits for
     * this callback instead of running in onCreate.
     */
    @Override
    public void onConnected(Bundle bundle) {
        displayLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Builds the source chooser: the positive button opens the gallery (request 1002), the
     * negative one goes to the camera and the neutral one only closes. The camera choice checks
     * camera permission first; a later grant arrives as request 1012 and opens the camera
     * directly.
     */
    private void pickImageOptionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please select option");
        builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1002);
                dialog.dismiss();
            }
        });

        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkCameraPermission()) {
                    openCameraIntent();
                } else {
                    requestCameraPermission();
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Launches capture only when some app handles ACTION_IMAGE_CAPTURE and the temp file was
     * created; otherwise nothing happens and no message is shown.
     */
    private void openCameraIntent() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (pictureIntent.resolveActivity(getPackageManager()) != null) {
            //Create a file to store the image
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                // From Lollipop on the photo location is shared as a FileProvider content URI
                // under the authority held in R.string.file_provider_package; older versions pass
                // a plain file URI. Either is kept in cameraImageFileUri for the result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cameraImageFileUri =
                            FileProvider.getUriForFile(this,
                                    getResources().getString(R.string.file_provider_package),
                                    photoFile);
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageFileUri);
                } else {
                    cameraImageFileUri = Uri.fromFile(photoFile);
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageFileUri);
                }
                startActivityForResult(pictureIntent, 1001);
            }
        }
    }

    /**
     * Maps each grant to the action that was waiting on it: 1003 storage opens the source dialog,
     * 1012 camera opens the camera and 1014 location reruns displayLocation. A denial does nothing
     * further.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1003 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickImageOptionDialog();
        } else if (requestCode == 1012 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCameraIntent();
        } else if (requestCode == 1014 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            displayLocation();
        }
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked; no read permission is requested separately.
     */
    private boolean checkStoragePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        // When the system asks for a rationale, meaning the user already refused once, a dialog
        // pointing to App Settings is shown instead of a new prompt; otherwise the system prompt
        // is raised with code 1003.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.openSettingIntentDialog(this, "External Storage permission allows us to do store images. Please allow this permission in App Settings.");
        } else {
            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1003);
        }
    }

    private boolean checkCameraPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same pattern as the storage request, for CAMERA with code 1012.
     */
    private void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            AppUtils.openSettingIntentDialog(this, "Camera permission is required. Please allow this permission in App Settings.");
        } else {
            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    1012);
        }
    }

    /**
     * Normalises a card image in place and starts reading its text. The path is stored before any
     * decoding, so it stays set even if a later step throws and is caught below. Steps run in this
     * order: read EXIF orientation, decode a downsampled copy, rotate it upright, overwrite the
     * original file as PNG, show it, then start the base64 task on the rewritten file.
     */
    private void setImage(String imageFilePath) {
        this.finalImagePath = imageFilePath;
        try {
            int degree = 0;
            int orientation = 1;
            // A missing orientation tag keeps the default 1 (normal), giving no rotation. Example:
            // a tag value of 6, ORIENTATION_ROTATE_90, sets degree to 90; any value other than 6,
            // 3 or 8 leaves degree at 0, so flipped orientations are not mirrored.
            String data = new ExifInterface(imageFilePath).getAttribute(ExifInterface.TAG_ORIENTATION);
            if (data != null)
                orientation = Integer.parseInt(data);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

            // The first pass with inJustDecodeBounds only fills outWidth and outHeight and
            // allocates no pixels, so the returned bitmap is null and is replaced by the second
            // decode.
            BitmapFactory.Options options1 = new BitmapFactory.Options();
            options1.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath, options1);
            final int imageWidth = options1.outWidth;
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // The second pass decodes the pixels: inSampleSize comes from
            // AppUtils.calculateInSampleSize for a 360 by 270 request, and with inScaled the
            // decoder also scales by inTargetDensity over inDensity.
            options2.inSampleSize = AppUtils.calculateInSampleSize(options1, 360, 270);
            options2.inScaled = true;
            options2.inDensity = imageWidth;
            options2.inTargetDensity = options1.inSampleSize * 100;
            bitmap = BitmapFactory.decodeFile(imageFilePath, options2);

            Matrix matrix = new Matrix();
            // Turns the bitmap upright; a degree of 0 leaves the pixels unrotated, and filtering
            // is on for smoother edges when it does rotate.
            matrix.setRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            File mFile = new File(imageFilePath);
            // Overwrites the source file with the straightened bitmap as PNG, which is lossless,
            // so the quality value 100 has no effect. The new file carries no EXIF orientation, so
            // running setImage on it again would not rotate twice.
            OutputStream fOutputStream = new FileOutputStream(mFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
            fOutputStream.flush();
            fOutputStream.close();
            iv_businessCard.setAdjustViewBounds(true);
            // Memory cache is skipped for read and write because the path stays the same while the
            // file content changes, so a cached bitmap would show the old image.
            Picasso.with(this)
                    .load(new File(imageFilePath))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(iv_businessCard);

            // Reading the card's text starts only after the file has been rewritten, so the task
            // encodes the corrected image.
            if (this.finalImagePath != null && !this.finalImagePath.trim().isEmpty()) {
                new ImageToBase64ConvertTask().execute();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a unique target for the camera in the app's external Pictures directory, creating the
     * directory when missing. The prefix is "JPEG_" plus a yyyyMMdd_HHmmss stamp and an
     * underscore, and createTempFile inserts its own digits before ".jpg", so two shots in the
     * same second still get different names.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdirs();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                externalFilesDir      /* directory */
        );
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Fills the location field with the city of the last known fix. If neither fine nor coarse
     * location is granted it asks for fine location under 1014 and returns; a grant re-enters here
     * through onRequestPermissionsResult.
     */
    private void displayLocation() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.
                checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1014);

            return;
        }
        // getLastLocation returns null when no fix is cached, which is the case handled by the
        // else branch below.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            double latitude = mLastLocation.getLatitude();
            double longitude = mLastLocation.getLongitude();
            String city, country;

            // Geocoding in Locale.US asks for English place names; only the first of at most one
            // result is used, and only its locality is written, so a result without a city leaves
            // the field as it was. A geocoder IOException is only logged.
            Geocoder gcd = new Geocoder(this, Locale.US);
            List<Address> addresses;
            try {
                addresses = gcd.getFromLocation(latitude, longitude, 1);
                if (addresses.size() > 0) {
                    city = addresses.get(0).getLocality();
                    country = addresses.get(0).getCountryName();

                    if (city != null){
                        et_location.setText(city);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // No fix and GPS off: the user is offered the location settings screen under code
            // 1014, and onActivityResult calls back into this method on return. With GPS on but
            // still no fix, nothing is written.
            LocationManager service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean enabled = service
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // Check if enabled and if not send user to the GPS settings
            if (!enabled) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Please turn on the GPS.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppPreferences.setIsGpsOn(UploadBusinessCardDetailActivity.this, true);
                        startActivityForResult(new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1014);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Loads the template choices for the current user. The body is a URL-encoded form of user_id
     * and user_type; if encoding throws, the body stays empty and the request is still sent.
     */
    private void getTemplatesTask() {
        String userInfo = "";
        try {
            userInfo = "user_id" + "=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector task = new ServerConnector(userInfo);
        task.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String responseString) {
                // Lists are rebuilt with the placeholder before parsing, so any later failure
                // still leaves a one-entry "Select" list for the finally block.
                try {
                    templateId = new ArrayList<>();
                    templateName = new ArrayList<>();
                    templateName.add("Select");
                    templateId.add("-1");
                    JSONObject obj = new JSONObject(responseString);
                    int code = obj.getInt("Code");
                    String msg = obj.getString("Message");
                    // On code 200 the message label is hidden and each template adds its title and
                    // id at the same index; any other code shows the server's message in that
                    // label instead of a toast.
                    if (code == 200) {
                        tv_templateMsg.setVisibility(View.GONE);
                        JSONArray templateArray = obj.getJSONObject("Payload").getJSONArray("template_lists");
                        for (int i = 0; i < templateArray.length(); i++) {
                            JSONObject template = templateArray.getJSONObject(i);
                            templateName.add(template.getString("title"));
                            templateId.add(template.getString("id"));
                        }
                    } else {
                        tv_templateMsg.setVisibility(View.VISIBLE);
                        tv_templateMsg.setText(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Set in finally so the spinner gets an adapter whenever this callback runs,
                    // which also means templateId has been created by the time the upload task
                    // sees an adapter.
                    ArrayAdapter adapter = new ArrayAdapter(UploadBusinessCardDetailActivity.this, R.layout.item_spinner_layout, templateName);
                    spnr_template.setAdapter(adapter);
                }
            }
        });
        task.execute(AppUtils.TemplatesListApi);
    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Returns true only when Play services are ready. A user-fixable problem shows the Play
     * services error dialog (request 1013); anything else shows a toast and closes the activity.
     * Both cases return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 1013).show();
            } else {
                AppUtils.showToastShort(getApplicationContext(), "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Loads the action choices behind a progress dialog that is dismissed on every path of the
     * callback. A null response shows "Server error!" and leaves the spinner without an adapter,
     * so validation keeps rejecting the action; a non-200 code toasts the server message and
     * leaves only the placeholder.
     */
    private void getActionsTask() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        ServerConnector task = new ServerConnector("");
        task.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String responseString) {
                if (responseString != null) {
                    try {
                        actionId = new ArrayList<>();
                        actionName = new ArrayList<>();
                        actionName.add("Select");
                        actionId.add("-1");

                        JSONObject obj = new JSONObject(responseString);
                        int code = obj.getInt("Code");
                        String msg = obj.getString("Message");
                        if (code == 200) {
                            JSONArray actionArray = obj.getJSONObject("Payload").getJSONArray("action_lists");
                            for (int i = 0; i < actionArray.length(); i++) {
                                JSONObject action = actionArray.getJSONObject(i);
                                actionId.add(action.getString("id"));
                                actionName.add(action.getString("title"));
                            }
                        } else {
                            AppUtils.showToastShort(UploadBusinessCardDetailActivity.this, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ArrayAdapter adapter = new ArrayAdapter(UploadBusinessCardDetailActivity.this, R.layout.item_spinner_layout, actionName);
                        spnr_action.setAdapter(adapter);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                } else {
                    AppUtils.showToastShort(UploadBusinessCardDetailActivity.this, "Server error!");
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }
        });
        task.setIsget(true);
        task.execute(AppUtils.MasterActions);
    }

    /**
     * Same flow as getActionsTask for categories, without a progress dialog: a null response
     * toasts and leaves no adapter; otherwise the spinner gets the placeholder plus any parsed
     * categories.
     */
    private void getCategoriesTask() {
        ServerConnector task = new ServerConnector("");
        task.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String responseString) {
                if (responseString != null) {
                    try {
                        categoryId = new ArrayList<>();
                        categoryName = new ArrayList<>();
                        categoryName.add("Select");
                        categoryId.add("-1");

                        JSONObject obj = new JSONObject(responseString);
                        int code = obj.getInt("Code");
                        String msg = obj.getString("Message");
                        if (code == 200) {
                            JSONArray actionArray = obj.getJSONObject("Payload").getJSONArray("category_lists");
                            for (int i = 0; i < actionArray.length(); i++) {
                                JSONObject category = actionArray.getJSONObject(i);
                                categoryId.add(category.getString("id"));
                                categoryName.add(category.getString("title"));
                            }
                        } else {
                            AppUtils.showToastShort(UploadBusinessCardDetailActivity.this, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ArrayAdapter adapter = new ArrayAdapter(UploadBusinessCardDetailActivity.this, R.layout.item_spinner_layout, categoryName);
                        spnr_category.setAdapter(adapter);
                    }
                } else {
                    AppUtils.showToastShort(UploadBusinessCardDetailActivity.this, "Server error!");
                }
            }
        });
        task.setIsget(true);
        task.execute(AppUtils.MasterCategories);
    }

    /**
     * Posts the form and card image and closes the screen on success. The progress dialog is
     * created with the task, on the UI thread that runs onClick, and cannot be cancelled, so it
     * stays until onPostExecute dismisses it.
     */
    public class UploadBusinessDetailTask extends AsyncTask<Void, Integer, String> {
        ProgressDialog pd = new ProgressDialog(UploadBusinessCardDetailActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays empty when the image file is gone or any step throws; onPostExecute then fails
            // to parse it and only dismisses the dialog.
            String responseString = "";
            try {
                final File cardImagePath = new File(finalImagePath);
                if (cardImagePath.exists()) {
                    // The attending event preference wins when it is not blank after trimming, and
                    // it is then sent untrimmed; otherwise the saved current location is sent in
                    // its place.
                    String attendingEvent = AppPreferences.getAttendingEvent(UploadBusinessCardDetailActivity.this).trim();
                    if (attendingEvent.isEmpty()) {
                        attendingEvent = AppPreferences.getCurrentLocation(UploadBusinessCardDetailActivity.this);
                    } else {
                        attendingEvent = AppPreferences.getAttendingEvent(UploadBusinessCardDetailActivity.this);
                    }
                    String templateid = "";
                    // Template is optional. An adapter exists only after the template callback
                    // created templateId, so this guard also keeps templateId from being read
                    // while null; position 0 sends "-1".
                    if (spnr_template.getAdapter() != null && spnr_template.getSelectedItemPosition() >= 0) {
                        templateid = templateId.get(spnr_template.getSelectedItemPosition());
                    }
                    // This JSON copy of the fields is only written to the debug log; the server
                    // receives the multipart form built below with the same keys and values.
                    JSONObject obj = new JSONObject();
                    obj.put("card_image", cardImagePath.getAbsolutePath());
                    obj.put("user_id", AppPreferences.getID(UploadBusinessCardDetailActivity.this));
                    obj.put("user_type", AppPreferences.getUserType(UploadBusinessCardDetailActivity.this));
                    obj.put("delegate_name", et_delegateName.getText().toString().trim());
                    obj.put("org_name", et_organizationName.getText().toString().trim());
                    obj.put("email", et_email.getText().toString().trim());
                    obj.put("location", et_location.getText().toString().trim());
                    // Validation already rejected positions 0 and -1, so the country, action and
                    // category positions index real entries of their lists.
                    obj.put("country_id", ((Country) countryList.get(spnr_countries.getSelectedItemPosition())).
                            getId());
                    obj.put("action", actionId.get(spnr_action.getSelectedItemPosition()));
                    obj.put("remarks", et_remarksMeetingNote.getText().toString().trim());
                    obj.put("template", templateid);
                    // The picker shows dd/MM/yyyy and the server field gets yyyy-MM-dd through
                    // AppUtils.dateFormat.
                    obj.put("email_date", AppUtils.dateFormat(tv_dateMailSend.getText().toString(),
                            "dd/MM/yyyy", "yyyy-MM-dd"));
                    obj.put("designaion", et_designation.getText().toString().trim());
                    obj.put("mobile", et_phoneNo.getText().toString().trim());
                    obj.put("category", categoryId.get(spnr_category.getSelectedItemPosition()));
                    obj.put("attendingEvent", attendingEvent);
                    AppLogger.logD(TAG, "Sending params: " + obj.toString());

                    // The card file goes as a file part named card_image and every other value as
                    // a plain form field, all in UTF-8.
                    MultipartUtility multipart = new MultipartUtility(AppUtils.UploadBusinessCardDetailApi, "UTF-8");
                    multipart.addFilePart("card_image", cardImagePath);
                    multipart.addFormField("user_id", AppPreferences.getID(UploadBusinessCardDetailActivity.this));
                    multipart.addFormField("user_type", AppPreferences.getUserType(UploadBusinessCardDetailActivity.this));
                    multipart.addFormField("delegate_name", et_delegateName.getText().toString().trim());
                    multipart.addFormField("org_name", et_organizationName.getText().toString().trim());
                    multipart.addFormField("email", et_email.getText().toString().trim());
                    multipart.addFormField("location", et_location.getText().toString().trim());
                    multipart.addFormField("country_id", ((Country) countryList.get(spnr_countries.getSelectedItemPosition())).
                            getId());
                    multipart.addFormField("action", actionId.get(spnr_action.getSelectedItemPosition()));
                    multipart.addFormField("remarks", et_remarksMeetingNote.getText().toString().trim());
                    multipart.addFormField("template", templateid);
                    multipart.addFormField("email_date", AppUtils.dateFormat(tv_dateMailSend.getText().toString(), "dd/MM/yyyy",
                            "yyyy-MM-dd"));
                    multipart.addFormField("designaion", et_designation.getText().toString().trim());
                    multipart.addFormField("mobile", et_phoneNo.getText().toString().trim());
                    multipart.addFormField("category", categoryId.get(spnr_category.getSelectedItemPosition()));
                    multipart.addFormField("attendingEvent", attendingEvent);

                    // finish() returns the response body as lines, which are joined without
                    // separators; a JSON reply still parses because line breaks between tokens are
                    // optional.
                    List<String> response = multipart.finish();
                    for (String line : response) {
                        responseString += line;
                    }
                } else {
                    // doInBackground runs off the UI thread, so the missing-file toast is posted
                    // to it; the response stays empty.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!cardImagePath.exists()) {
                                AppUtils.showToastShort(UploadBusinessCardDetailActivity.this, "Captured card image file does not exist.");
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String responseString) {
            super.onPostExecute(responseString);
            try {
                JSONObject obj = new JSONObject(responseString);
                int code = obj.getInt("Code");
                String msg = obj.getString("Message");
                if (code == 200) {
                    finish();
                }
                AppUtils.showToastLong(UploadBusinessCardDetailActivity.this, msg);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (pd != null) {
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens a date picker starting on today and blocks earlier dates. The picker's month is
     * zero-based like Calendar.MONTH, so it is set directly; the result is shown as dd/MM/yyyy,
     * the pattern the upload converts from.
     */
    private void openDatePicker() {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker v, int year, int month, int day) {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, day);

                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    tv_dateMailSend.setText(sdf.format(cal.getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                    tv_dateMailSend.setText(day + "/" + month + "/" + year);
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
        dialog.show();
    }

    /**
     * Attaches a keyboard-hiding touch listener to one view unless it is null or an EditText;
     * returning false lets the view handle the touch normally.
     */
    public void setTouchListenerForNonETV(View views) {
        if (!(views instanceof EditText) && views != null) {
            views.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AppUtils.hideSoftKeyboard(UploadBusinessCardDetailActivity.this);
                    return false;
                }
            });
        }
    }


    /**
     * Sends the card image out for reading and pre-fills the form from the reply. In the
     * background the rewritten image is decoded, recompressed as JPEG quality 100 and
     * Base64-encoded; Base64.DEFAULT inserts line breaks, which JSONObject escapes in the body.
     * The dialog is dismissed on every route: empty encoding, null reply, or after parsing.
     */
    public class ImageToBase64ConvertTask extends AsyncTask<Void, String, String> {
        private ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(UploadBusinessCardDetailActivity.this);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String image = "";
            try {
                // If decoding fails decodeFile returns null, compress then throws, and the empty
                // string is returned, which skips the request.
                Bitmap bmpProfile = BitmapFactory.decodeFile(finalImagePath);
                ByteArrayOutputStream bastream = new ByteArrayOutputStream();
                bmpProfile.compress(Bitmap.CompressFormat.JPEG, 100, bastream);
                byte[] bytproficon = bastream.toByteArray();
                image = Base64.encodeToString(bytproficon, Base64.DEFAULT);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return image;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // An empty result means encoding failed, so no request is sent.
            if (s == null || s.trim().isEmpty()) {
                pd.dismiss();
            } else {

                JSONObject object = new JSONObject();
                try {
                    object.put("image", s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The body is a single "image" key holding the base64 text, sent with the JSON
                // header flag to AppUtils.GetTextFromImageAPI.
                ServerConnector connector = new ServerConnector(object.toString());
                connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                    @Override
                    public void OnResponse(String responseString) {
                        if (responseString != null) {
                            AppLogger.logD("ARV", "Read card detail  :" + responseString);
                            try {
                                JSONObject obj = new JSONObject(responseString);
                                String attending_event = "", designation,
                                        cardText, address, email, phone;
                                // PERSON, ADDRESS and CARD_TEXT are optional and read only when
                                // present.
                                if (obj.has("PERSON")) {
                                    attending_event = obj.getString("PERSON");
                                }

                                if (obj.has("ADDRESS")) {
                                    address = obj.getString("ADDRESS");
                                }

                                if (obj.has("CARD_TEXT")) {
                                    cardText = obj.getString("CARD_TEXT");
                                }

                                // NAME, ORGANIZATION, DESIGNATION, EMAIL and MOBILE are required:
                                // getString throws on any missing key, and since all five are read
                                // before the first setText, one missing key leaves all five fields
                                // as they were.
                                String delegateName = obj.getString("NAME");
                                String organisation = obj.getString("ORGANIZATION");
                                designation = obj.getString("DESIGNATION");
                                email = obj.getString("EMAIL");
                                phone = obj.getString("MOBILE");

                                // Extracted values replace whatever the user had already typed in
                                // these fields.
                                et_delegateName.setText(delegateName);
                                et_organizationName.setText(organisation);
                                et_designation.setText(designation);
                                et_email.setText(email);
                                et_phoneNo.setText(phone);

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Dismissed in finally so a parse failure still removes the
                                // dialog.
                                pd.dismiss();
                            }
                        } else {
                            pd.dismiss();
                        }
                    }
                });
                connector.setHeaderTypeAppJson(true);
                connector.execute(AppUtils.GetTextFromImageAPI);
            }
        }
    }
}
