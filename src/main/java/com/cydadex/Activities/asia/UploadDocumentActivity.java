/*
 * Shows the list of documents the user must upload, lets them send a file for one entry, and lets
 * them call or message the agent. The list is first built from the JSON passed in the "response"
 * extra, and can also be refreshed from the server. Tapping a row's upload button stores the row
 * in selectedData and starts a chain: checkRuntimePermissions, then showOption, then a camera,
 * gallery or document picker, then onActivityResult, which sets imagefilepath and runs
 * UploadImageDoc. UploadImageDoc sends that file with the stored row's document id and replaces
 * the list with the server's reply. parseJson also keeps the agent's phone and WhatsApp numbers,
 * which onClick uses for the two contact cards.
 */
package com.cydadex.Activities.asia;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.DocumentsListActivity;
import com.cydadex.Adapters.asia.UploadDocumentAdapter;
import com.cydadex.Models.FileInfo;
import com.cydadex.Models.UploadDocumentData;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.MultipartUtility;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener so that both agent contact cards share one handler,
 * onClick.
 */
public class UploadDocumentActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;

    /**
     * Raw response from the launching intent, parsed once at the end of onCreate. If the extra is
     * missing, parseJson throws inside its own catch and the list stays empty.
     */
    String json;
    TextView text,errorMessage;
    CardView callNow, whatsAppCounsellor;
    RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; click positions index into this field. parseJson and
     * getList append to it, while UploadImageDoc replaces it with a new list after a successful
     * upload.
     */
    ArrayList<UploadDocumentData> uCountryOfStudyDataArrayList;
    UploadDocumentAdapter uploadDocumentAdapter;
    LinearLayoutManager linearLayoutManager;
    /* Check if the data is scrolling currently*/
    private boolean loading = true;
    /**
     * Starts at 1 and is sent as page_number by getList. The parsers show the server's "no data"
     * message only while this is 1 or less, so an empty later page leaves the existing rows
     * visible.
     */
    int pageNumber = 1;
    boolean actionSearch = false;
    boolean isfirstLoad = true;
    /**
     * Recomputed on every onScrolled call from the RecyclerView and its layout manager.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;

    /**
     * The request codes 34, 35, 12, 13 and 42 all differ, so onActivityResult and
     * onRequestPermissionsResult can tell each flow apart.
     */
    private final static int PICK_IMAGE_REQUEST_PERMISSION = 34;
    private final static int SETTING_REQUEST_PERMISSION = 35;
    /**
     * Path of the file to upload. It is set from the crop result or the document picker and read
     * by UploadImageDoc in the background. An empty value means no file part is added to the
     * request.
     */
    String imagefilepath = "";
    /**
     * Row chosen by the last click. Its document id is sent as document_type_id once the picker
     * and crop flow returns, which can be several activities later.
     */
    UploadDocumentData selectedData = null;
    /**
     * Set by createImageFile and read by galleryAddPic.
     */
    private String mCurrentPhotoPath;
    /**
     * File path looked up for a gallery pick; it is only logged, because the crop step uses the
     * content URI instead.
     */
    private String picturePath;
    public static final int RESULT_CODE_DOC_SELECT = 42;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_document_activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's back arrow simply closes the screen.
        toolbar.setNavigationOnClickListener(v -> finish());
        getSupportActionBar().setTitle("Upload Documents");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        Intent intent = getIntent();
        if (intent != null) {
            json = intent.getStringExtra("response");
        }

        text = findViewById(R.id.text);
        callNow = findViewById(R.id.callNow);
        whatsAppCounsellor = findViewById(R.id.whatsAppCounsellor);
        // Both cards go to onClick, which tells them apart by view id.
        whatsAppCounsellor.setOnClickListener(this);
        callNow.setOnClickListener(this);
        errorMessage = findViewById(R.id.errorMessage);

        recyclerView = findViewById(R.id.recyclerView);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        uCountryOfStudyDataArrayList = new ArrayList<>();
        // The adapter is given the same list instance, so appending rows and then calling
        // updateList shows them.
        uploadDocumentAdapter = new UploadDocumentAdapter(this, uCountryOfStudyDataArrayList);
        recyclerView.setAdapter(uploadDocumentAdapter);


        // One listener serves every row; the clicked child view's id selects the action.
        uploadDocumentAdapter.setOnItemClickListener(new UploadDocumentAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                switch (v.getId()) {
                    case R.id.uploadDoc:
                        // The row is remembered now because the upload happens only after later
                        // activity results return.
                        selectedData = uCountryOfStudyDataArrayList.get(position);

                        checkRuntimePermissions();
                        break;
                    case R.id.titleTxt:
                        // An uploaded row opens its stored URL in whatever app handles
                        // ACTION_VIEW. A row that is not uploaded only shows a toast.
                        selectedData = uCountryOfStudyDataArrayList.get(position);
                        if (selectedData.isUploaded()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(selectedData.getDocumentPath()));
                            startActivity(intent);
                        }else {
                            Toast.makeText(UploadDocumentActivity.this,"Document Not Uploaded",Toast.LENGTH_SHORT).show();
                        }

                        break;
                }
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });

        // Endless-scroll bookkeeping: it tracks the item count and advances pageNumber near the
        // end of the list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // A load counts as finished once the item count grows. For example, with
                // previousTotal 0 and 10 items, loading becomes false and previousTotal becomes
                // 10.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Fires when the items left outside the visible window are no more than
                // firstVisibleItem plus visibleThreshold. For example, 10 total, 6 visible and
                // first 0 gives 4 <= 5, so pageNumber goes to 2.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached
                    Log.i("Previous total : ", previousTotal + "");
                    if (actionSearch) {
                        pageNumber++;
                        loading = true;
                    } else {
                        pageNumber++;
                        loading = true;
                    }
                }
            }
        });
        // Runs last so that every view and the adapter already exist.
        parseJson(json);
    }

    /**
     * Fetches the current pageNumber only when AppUtils reports connectivity; otherwise it just
     * shows a toast.
     */
    public void getAcceptedList() {
        if (AppUtils.isConnectingToInternet(UploadDocumentActivity.this)) {
            getList(String.valueOf(pageNumber));
        } else {
            Toast.makeText(this, "No network connection.", Toast.LENGTH_SHORT).show();
        }
    }

    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.

    /**
     * Parses the launch response. It expects Code "200" and a Payload with an uploded_documents
     * array whose items have document_type_id, name, url and status; missing item keys fall back
     * to "" or false. Any JSON error, such as a missing Code or Message, ends parsing silently in
     * the catch. Unlike getList, it also counts uploaded rows and reads the agent contact fields.
     */
    public void parseJson(String jsondata) {
        String agentName = "";
        try {
            JSONObject respData = new JSONObject(jsondata);
            // getString turns a numeric 200 into "200", so the check works whether the server
            // sends a string or a number.
            String Code = respData.getString("Code");
            if ("200".equalsIgnoreCase(Code)) {
                if (respData.has("Payload")) {
                    JSONObject payloadObject = respData.getJSONObject("Payload");
                    // Counts rows whose status is true, to choose the header text below.
                    int totalDocumentUploaded = 0;
                    if (payloadObject.has("uploded_documents")) {
                        JSONArray uDocArray = payloadObject.getJSONArray("uploded_documents");
                        if (uDocArray.length() > 0) {
                            int length = uDocArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject jobj = uDocArray.getJSONObject(i);

                                String document_type_id = "";
                                String name = "";
                                String url = "";
                                boolean status = false;


                                if (jobj.has("document_type_id")) {
                                    document_type_id = jobj.getString("document_type_id");
                                }
                                if (jobj.has("name")) {
                                    name = jobj.getString("name");
                                }
                                if (jobj.has("url")) {
                                    url = jobj.getString("url");
                                }
                                if (jobj.has("status")) {
                                    status = jobj.getBoolean("status");
                                    if (status){
                                        totalDocumentUploaded = totalDocumentUploaded+1;
                                    }
                                }
                                // Rows are appended, so parsing the same response twice would list
                                // each document twice.
                                uCountryOfStudyDataArrayList.add(new UploadDocumentData(
                                        document_type_id, name, url, status));
                            }
                            try {
                                if (uploadDocumentAdapter != null) {
                                    uploadDocumentAdapter.updateList(uCountryOfStudyDataArrayList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An empty array shows the server message only on the first page.
                            if (pageNumber <= 1) {
                                errorMessage.setVisibility(View.VISIBLE);
                                errorMessage.setText(respData.getString("Message"));
                            }
                        }
                    } else {
                        errorMessage.setVisibility(View.VISIBLE);
                        errorMessage.setText(respData.getString("Message"));
                    }
                    // Compares uploaded rows against all rows. For example, 3 rows with 2 uploaded
                    // shows the "Please upload" text. An empty list gives 0 == 0 and shows the
                    // thanks text.
                    if (totalDocumentUploaded==uCountryOfStudyDataArrayList.size()){
                        text.setText("Thanks for uploading the documents as required for submission of your applications.");
                    }else {
                        text.setText("Please upload the following list of documents as required for submission of your applications.");
                    }

                    if (payloadObject.has("app_agent_name")) {
                        agentName = payloadObject.getString("app_agent_name");
                        if (!"".equals(agentName)) {
                            if (!"null".equals(agentName)) {

                            }
                        }
                    }
                    // A JSON null comes back from getString as the text "null", so it is rejected
                    // along with "". The field then stays "", and onClick reports the number as
                    // not available.
                    if (payloadObject.has("app_agent_mobile")) {
                        String agentMobile = payloadObject.getString("app_agent_mobile");
                        if (!"".equals(agentMobile) && !"null".equals(agentMobile)) {
                            agent_phone_number = agentMobile;
                        }
                    }
                    if (payloadObject.has("app_agent_whatsup")) {
                        String agentWhatsapp = payloadObject.getString("app_agent_whatsup");
                        if (!"".equals(agentWhatsapp) && !"null".equals(agentWhatsapp)) {
                            // The plus sign is removed here so that openWhatsApp can build its jid
                            // from the digits directly.
                            agent_whatsapp_number = agentWhatsapp.replace("+", "");
                        }
                    }


                } else {
                    errorMessage.setVisibility(View.VISIBLE);
                    errorMessage.setText(respData.getString("Message"));
                }
            } else {
                if (pageNumber <= 1) {
                    errorMessage.setVisibility(View.VISIBLE);
                    errorMessage.setText(respData.getString("Message"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a form-encoded body with user_id and page_number, then runs a ServerConnector against
     * AppUtils.DocumentList. The listener parses the reply the same way as parseJson and appends
     * rows, but does not touch the header text or the agent numbers.
     */
    private void getList(String page) {
        // Hides any earlier error so that only this request's outcome is shown.
        errorMessage.setVisibility(View.GONE);

        String request = "";
        try {
            // Both values are URL-encoded. If encoding throws, request stays "" and is still sent.
            String userID = URLEncoder.encode(AppPreferences.getID(UploadDocumentActivity.this), "UTF-8");
            String pageNumberData = URLEncoder.encode(page, "UTF-8");

            request = "user_id=" + userID + "&page_number=" + pageNumberData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector1 = new ServerConnector(request);
        connector1.setDataDowmloadListner(jsondata -> {
            try {
                L.e(jsondata);
                JSONObject respData = new JSONObject(jsondata);

                String Code = respData.getString("Code");
                if ("200".equalsIgnoreCase(Code)) {
                    if (respData.has("Payload")) {
                        JSONObject payloadObject = respData.getJSONObject("Payload");

                        if (payloadObject.has("uploded_documents")) {
                            JSONArray uDocArray = payloadObject.getJSONArray("uploded_documents");
                            if (uDocArray.length() > 0) {

                                int length = uDocArray.length();

                                for (int i = 0; i < length; i++) {
                                    JSONObject jobj = uDocArray.getJSONObject(i);

                                    String document_type_id = "";
                                    String name = "";
                                    String url = "";
                                    boolean status = false;


                                    if (jobj.has("document_type_id")) {
                                        document_type_id = jobj.getString("document_type_id");
                                    }
                                    if (jobj.has("name")) {
                                        name = jobj.getString("name");
                                    }
                                    if (jobj.has("url")) {
                                        url = jobj.getString("url");
                                    }
                                    if (jobj.has("status")) {
                                        status = jobj.getBoolean("status");
                                    }
                                    // Appended to the existing rows, so successive pages
                                    // accumulate in one list.
                                    uCountryOfStudyDataArrayList.add(new UploadDocumentData(
                                            document_type_id, name, url, status));
                                }
                                try {
                                    if (uploadDocumentAdapter != null) {
                                        uploadDocumentAdapter.updateList(uCountryOfStudyDataArrayList);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (pageNumber <= 1) {

                                    errorMessage.setVisibility(View.VISIBLE);
                                    errorMessage.setText(respData.getString("Message"));
                                }
                            }
                        } else {

                            errorMessage.setVisibility(View.VISIBLE);
                            errorMessage.setText(respData.getString("Message"));
                        }

                    } else {
                        errorMessage.setVisibility(View.VISIBLE);
                        errorMessage.setText(respData.getString("Message"));
                    }
                } else {
                    if (pageNumber <= 1) {
                        errorMessage.setVisibility(View.VISIBLE);
                        errorMessage.setText(respData.getString("Message"));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector1.execute(AppUtils.DocumentList);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PICK_IMAGE_REQUEST_PERMISSION) {
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {

                showOption();

            } else {
                Toast.makeText(this,"Unable to get required Permission.",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * If write and camera are already granted, it goes straight to showOption. If the system wants
     * a rationale for either one, meaning it was denied before, it shows a dialog pointing to app
     * settings. Otherwise it requests both permissions, and the answer comes back through
     * onRequestPermissionsResult.
     */
    private void checkRuntimePermissions() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            showOption();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                String permissionsNotGranted = "";
                String permissionsNotGranted2 = "";

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionsNotGranted = "Camera";
                }

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionsNotGranted2 = "Storage";
                }

                String requiredPermission = "";
                // Names only the missing permissions. For example, with only camera missing, the
                // text ends in "Camera permission from settings."
                if (!permissionsNotGranted.isEmpty() && !permissionsNotGranted2.isEmpty()) {
                    requiredPermission = permissionsNotGranted + ", " + permissionsNotGranted2 + " permissions from settings.";
                } else if (!permissionsNotGranted.isEmpty() && permissionsNotGranted2.isEmpty()) {
                    requiredPermission = permissionsNotGranted + " permission from settings.";
                } else if (permissionsNotGranted.isEmpty() && !permissionsNotGranted2.isEmpty()) {
                    requiredPermission = permissionsNotGranted2 + " permission from settings.";
                }

                openUtilityDialog(this, "We need these permissions for fetching and saving image. Please grant " + requiredPermission);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        PICK_IMAGE_REQUEST_PERMISSION);
            }
        }
    }


    /**
     * Offers three sources, each started for a result with its own request code: camera 12,
     * gallery 13 and the document list 42. All three results are handled in onActivityResult.
     */
    private void showOption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Browse");
        builder.setPositiveButton("Camera", (dialog, which) -> {
            openCamera();
            dialog.dismiss();
        });

        builder.setNeutralButton("Gallery", (dialog, which) -> {
            Intent i = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*|application/pdf|application/doc");
            startActivityForResult(i, RESULT_LOAD_IMAGE);
            dialog.dismiss();
        });

        builder.setNegativeButton("Document", (dialog, which) -> {
            Intent IntentDocs = new Intent(UploadDocumentActivity.this, DocumentsListActivity.class);
            // Limits the picker to one document; the result is read from index 0.
            IntentDocs.putExtra("MAX_DOC", 1);
            startActivityForResult(IntentDocs, RESULT_CODE_DOC_SELECT);
        });

        AlertDialog b = builder.create();
        b.show();
    }

    /**
     * Cannot be cancelled by touching outside, so the user must choose. Settings opens this
     * package's app details page, and on return onActivityResult checks the permissions again.
     */
    public void openUtilityDialog(Context context, String requiredPermission) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage(requiredPermission);
        builder.setCancelable(false);
        builder.setPositiveButton("Settings", (dialog, which) -> {
            dialog.dismiss();
            Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            myAppSettings.setData(Uri.fromParts("package",
                    context.getPackageName(), null));
            startActivityForResult(myAppSettings, SETTING_REQUEST_PERMISSION);
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Content URI given to the camera app to write the full-size photo into.
     */
    private Uri fileUri;

    /**
     * Works only if some app handles image capture. The target file's absolute path is saved
     * through AppPreferences, where onActivityResult reads it back. The file is shared via
     * FileProvider using the authority in R.string.file_provider_package. If the file cannot be
     * created, nothing is launched.
     */
    private void openCamera() {

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (photoFile != null) {
                AppPreferences.setPath(getApplicationContext(), photoFile.getAbsolutePath());
                fileUri = FileProvider.getUriForFile(this, getResources().getString(R.string.file_provider_package), photoFile);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(captureIntent, LOAD_CAMERA_RESULTS);
            }
        }
    }
    /**
     * Creates a uniquely named empty file in the app's external Pictures directory, creating the
     * directory if needed. The prefix is "JPEG_", the formatted time and an underscore;
     * createTempFile adds random digits and the ".png" suffix.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) storageDir.mkdirs();
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Request codes for the camera and gallery flows started in openCamera and showOption.
     */
    private static int LOAD_CAMERA_RESULTS = 12;
    private static int RESULT_LOAD_IMAGE = 13;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            // Looks up the picked item's file path through its DATA column for logging. If the
            // query or column lookup fails, the catch shows a toast and cropping never starts.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            try {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                cursor.close();
                L.e("Image Uri Gallery : " + Uri.fromFile(new File(picturePath)).getPath());
                CropImage.activity(selectedImage)
                        .start(this);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Unable to download.", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == LOAD_CAMERA_RESULTS && resultCode == Activity.RESULT_OK) {
            // The camera returns no image data because EXTRA_OUTPUT was set, so the saved path is
            // the only way to find the photo.
            Uri pictureUri = Uri.fromFile(new File(AppPreferences.getPath(getApplicationContext())));
            L.e("Image Uri Camera : " + pictureUri.getPath());
            CropImage.activity(pictureUri)
                    .start(this);
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                    // The cropped file's path is stored before the upload task reads it. The
                    // document id comes from the row chosen in the click listener.
                    imagefilepath = resultUri.getPath();
                    new UploadImageDoc().execute(selectedData.getDocumentId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }

        // The result code from the settings screen is ignored; only the actual grant state decides
        // whether the picker opens.
        if (requestCode == SETTING_REQUEST_PERMISSION) {
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {

                showOption();

            } else {
                Toast.makeText(this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == RESULT_CODE_DOC_SELECT) {
            if (data != null) {
                // The picked document is uploaded without cropping. Its path is passed through
                // AppUtils.getImageUri and getPath to get a file path.
                ArrayList<FileInfo> fPath = data.getParcelableArrayListExtra("SELECTED_DOCUMENT_BUNDLE");
                if (fPath.size() > 0) {
                    L.e("Document  Name  : " + fPath.get(0).NAME);
                    L.e("Document  PATH  : " + fPath.get(0).PATH);
                    imagefilepath=AppUtils.getImageUri(fPath.get(0).PATH).getPath();
                    new UploadImageDoc().execute(selectedData.getDocumentId());
                }
            }
        }
    }



    /**
     * Asks the media scanner to index the last file made by createImageFile.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Uploads imagefilepath for the document type given as params[0]. A progress dialog that
     * cannot be dismissed blocks the screen while the multipart request runs in the background.
     * The reply is parsed on the main thread and replaces the list.
     */
    class UploadImageDoc extends AsyncTask<String, String, String> {

        /**
         * Created when the task is constructed, which happens from onActivityResult.
         */
        ProgressDialog pd = new ProgressDialog(UploadDocumentActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String charset = "UTF-8";

            String responseStr = "";
            try {

                L.e("user_id : " + AppPreferences.getID(UploadDocumentActivity.this));
                // Sends document_type_id, the agent id and user_id, plus the file under
                // "documents" when a path is set. finish returns the response lines, which are
                // joined without separators. Any exception leaves responseStr as "", which then
                // fails JSON parsing in onPostExecute.
                MultipartUtility multipart = new MultipartUtility(AppUtils.UploadDocFile, charset);

                multipart.addFormField("document_type_id", params[0]);
                multipart.addFormField(AppUtils.Key.KEY_AGENT_ID, AppPreferences.getAgentID(UploadDocumentActivity.this));
                multipart.addFormField("user_id", AppPreferences.getID(UploadDocumentActivity.this));
                if (!imagefilepath.equals("")) {
                    multipart.addFilePart("documents", new File(imagefilepath));
                }
                List<String> response = multipart.finish();
                L.e("Response : " + response);
                for (String line : response) {
                    responseStr = responseStr + line;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                L.e("Response : " + result);
                JSONObject jsonObject = new JSONObject(result);
                // Code is read as an int here; getInt also accepts a numeric string such as "200".
                int code = jsonObject.getInt("Code");
                String message = jsonObject.getString("Message");
                if (code == 200) {
                    // success
                    if (jsonObject.has("Payload")) {
                        JSONObject payloadObject = jsonObject.getJSONObject("Payload");

                        if (payloadObject.has("uploded_documents")) {
                            JSONArray uDocArray = payloadObject.getJSONArray("uploded_documents");
                            if (uDocArray.length() > 0) {

                                // A non-empty array replaces the whole list with the server's
                                // current state instead of appending. An empty array leaves the
                                // list unchanged and shows no toast.
                                uCountryOfStudyDataArrayList = new ArrayList<>();
                                int length = uDocArray.length();

                                for (int i = 0; i < length; i++) {
                                    JSONObject jobj = uDocArray.getJSONObject(i);

                                    String document_type_id = "";
                                    String name = "";
                                    String url = "";
                                    boolean status = false;


                                    if (jobj.has("document_type_id")) {
                                        document_type_id = jobj.getString("document_type_id");
                                    }
                                    if (jobj.has("name")) {
                                        name = jobj.getString("name");
                                    }
                                    if (jobj.has("url")) {
                                        url = jobj.getString("url");
                                    }
                                    if (jobj.has("status")) {
                                        status = jobj.getBoolean("status");
                                    }
                                    uCountryOfStudyDataArrayList.add(new UploadDocumentData(
                                            document_type_id, name, url, status));
                                }
                                try {
                                    if (uploadDocumentAdapter != null) {
                                        uploadDocumentAdapter.updateList(uCountryOfStudyDataArrayList);
                                        AppUtils.toast(UploadDocumentActivity.this, message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    // For any code other than 200, only the server message is shown.
                    AppUtils.toast(UploadDocumentActivity.this, message);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs in finally, so the blocking dialog closes whether parsing succeeds, fails,
                // or the response is empty.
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
     * Filled by parseJson. An empty value means the number is not available, and onClick shows a
     * toast instead of acting.
     */
    String agent_phone_number = "", agent_whatsapp_number = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.callNow:
                try {
                    if (!"".equals(agent_phone_number)) {
                        String uri = "tel:" + agent_phone_number;
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(uri));
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "Phone number not available", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.whatsAppCounsellor:
                if (!"".equals(agent_whatsapp_number)) {
                    openWhatsApp();
                } else {
                    Toast.makeText(this, "Whatsapp number not available", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The argument is a package name. The app counts as installed when PackageManager finds its
     * package info; NameNotFoundException means it is not installed.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    private void openWhatsApp() {
        if (whatsappInstalledOrNot("com.whatsapp")) {
            Intent sendIntent = new Intent("android.intent.action.MAIN");
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(agent_whatsapp_number) + "@s.whatsapp.net");//phone number without "+" prefix
            startActivity(sendIntent);
        } else {
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }
}
