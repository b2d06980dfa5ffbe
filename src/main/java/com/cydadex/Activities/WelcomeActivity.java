/*
 * Runs a welcome screen that shows the stored name and profile photo, lets the user replace the
 * photo and lists upcoming events in a spinner. Tapping the photo checks runtime permissions, then
 * offers camera or gallery. The chosen picture goes through ImageCropActivity and is shown rotated
 * by its EXIF orientation. The fields imagefilepath, is_profilepic_change and eventId carry that
 * state to the Next button. Next uploads a changed photo first, then registers the chosen event,
 * then marks the welcome step complete and opens MiniProfileActivity in a fresh task.
 */
package com.cydadex.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cydadex.Adapters.sfadapter.WelcomeEventAdapter;
import com.cydadex.Croper.ImageCropActivity;
import com.cydadex.Models.Events;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.MultipartUtility;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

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

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell a gallery pick
     * (1) from a camera capture (11), and the crop screen uses the literal 44.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    private static int LOAD_CAMERA_RESULTS = 11;
    /**
     * Request code for the runtime permission dialog, matched in onRequestPermissionsResult.
     */
    private static final int PICK_IMAGE_REQUEST_PERMISSION = 66;
    /**
     * Result code for returning from the app's system settings page, rechecked in
     * onActivityResult.
     */
    private static final int SETTING_REQUEST_PERMISSION = 39;
    /**
     * Filesystem path read from the MediaStore DATA column of a gallery pick and handed to the
     * crop screen.
     */
    private String picturePath;
    /**
     * Target file for the camera capture; fileUri points at it and galleryAddPic broadcasts it for
     * media scanning.
     */
    private File photoFile;
    private Uri fileUri;

    CircleImageView profile_image;
    TextView name;
    RelativeLayout next;
    /**
     * Path of the cropped image returned under request code 44; while empty, UpdateProfile sends
     * no file part.
     */
    String imagefilepath = "";
    /**
     * Set true only after a crop result has been decoded and shown; decides whether Next uploads
     * before doing anything else.
     */
    boolean is_profilepic_change = false;
    Spinner spnrEvents;
    ArrayList<Events> eventsArrayList = new ArrayList<>();
    WelcomeEventAdapter adapter;
    /**
     * Event id of the current spinner selection; the "Choose An Event" placeholder has an empty
     * id, so empty means no registration.
     */
    String eventId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welocome);
        init();
    }

    private void init() {

        next = findViewById(R.id.next);
        // Next follows one of three paths: upload the photo, register the event, or go straight to
        // MiniProfileActivity.
        next.setOnClickListener(v -> {

            if (is_profilepic_change) {
                if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                    new UpdateProfile().execute();
                } else {
                    AppUtils.toast(WelcomeActivity.this, "No internet connection");
                }
            } else if (!eventId.isEmpty()) {
                registerEvent();
            } else {

                // The welcome flag is stored before leaving. NEW_TASK | CLEAR_TASK drops this
                // screen from the back stack, so Back does not return to it.
                AppPreferences.setIsWelcomecomplete(getApplicationContext(), true);

                Intent intent = new Intent(WelcomeActivity.this, MiniProfileActivity.class);
                intent.putExtra("isEdit", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });


        spnrEvents = findViewById(R.id.spnr_upcoming_events);
        // The adapter is built on the same list that getEventsTask fills later, so the spinner
        // starts empty until the response arrives.
        adapter = new WelcomeEventAdapter(getApplicationContext(), eventsArrayList);
        spnrEvents.setAdapter(adapter);
        spnrEvents.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing position 0, the placeholder, resets eventId to "", which cancels any
                // earlier choice.
                eventId = adapter.getItem(position).getEvent_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Loads events asynchronously; the spinner refreshes only when the response is parsed.
        getEventsTask();

        name = findViewById(R.id.name);
        profile_image = findViewById(R.id.profile_image);
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkRuntimePermissions();

            }
        });




        name.setText(AppUtils.capitalizeFirstLetter(AppPreferences.getName(getApplicationContext())));

        // The image is loaded only when a stored URL exists; if Picasso fails to load it, the
        // placeholder drawable is shown.
        if (!AppPreferences.getImage(getApplicationContext()).equals("")) {

            Picasso.with(getApplicationContext()).load(AppPreferences.getImage(getApplicationContext()))
                    .error(R.drawable.profile_placeholder)
                    .into(profile_image);
        }
    }

    /**
     * Uploads the profile photo as a multipart POST with the user id, then acts on the JSON reply
     * on the UI thread while a non-cancelable progress dialog is shown.
     */
    class UpdateProfile extends AsyncTask<String, String, String> {
        ProgressDialog pd = new ProgressDialog(WelcomeActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.pd.setMessage("Please wait...");
            this.pd.setCanceledOnTouchOutside(false);
            this.pd.show();

        }

        @Override
        protected String doInBackground(String... params) {


            String charset = "UTF-8";
            String output = "";
            try {
                MultipartUtility multipart = new MultipartUtility(AppUtils.UpdateProfilePic, charset);

                multipart.addFormField("userid", AppPreferences.getID(getApplicationContext()));
                if (!imagefilepath.equals("")) {
                    multipart.addFilePart("profile_image", new File(imagefilepath));
                }

                List<String> response = multipart.finish();




                for (String line : response) {

                    // Response lines are joined without separators, which is enough for a JSON
                    // body; any exception leaves output as "".
                    output += line;


                }


            } catch (Exception e) {
                e.printStackTrace();

            }
            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (this.pd != null) {
                this.pd.dismiss();
            }
            // An empty result means the request threw or returned nothing, so the user is asked to
            // retry and stays on the screen.
            if (result == null || result.isEmpty()) {
                AppUtils.toast(WelcomeActivity.this, "Unable to update profile. Please try again.");
                return;
            }

            try {

                JSONObject jsonObject = new JSONObject(result);

                // The server message is shown whatever the code is; only Code 200 continues the
                // flow.
                int Code = jsonObject.getInt("Code");
                String message = jsonObject.getString("Message");
                AppUtils.toast(WelcomeActivity.this, message);

                if (Code == 200) {
                    JSONObject jobj = jsonObject.getJSONObject("Payload");

                    // The stored image URL is replaced only when the payload has a non-blank
                    // profile_image.
                    if (jobj.has("profile_image")) {
                        if (is_profilepic_change) {
                            String profile_image = jobj.getString("profile_image");
                            if (profile_image.trim().length() > 0) {
                                AppPreferences.setImage(WelcomeActivity.this, profile_image);
                            }
                        }
                    }

                    AppPreferences.setIsWelcomecomplete(getApplicationContext(), true);
                    // When an event was chosen, registerEvent does the navigation after its own
                    // reply; the return stops a second MiniProfileActivity from being started.
                    if (!eventId.isEmpty()) {
                        registerEvent();
                        return;
                    }

                    Intent intent = new Intent(WelcomeActivity.this, MiniProfileActivity.class);
                    intent.putExtra("isEdit", false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);


                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Posts user_id and user_type=S to the student event list endpoint. On Code 200 it adds a
     * placeholder entry, then one Events object for each element of Payload.events.
     */
    private void getEventsTask() {
        String nameValuePairs = "";
        try {


            // Form-encoded body; the user id is URL-encoded so reserved characters cannot split
            // the pairs.
            nameValuePairs = "user_id=" + URLEncoder.encode(AppPreferences.getID(WelcomeActivity.this), "UTF-8") + "&user_type=S";

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(nameValuePairs);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String result) {
                try {


                    JSONObject jsonObject = new JSONObject(result);
                    int Code = jsonObject.getInt("Code");
                    if (Code == 200) {

                        JSONObject Payload = jsonObject.getJSONObject("Payload");

                        JSONArray jsonArray = Payload.getJSONArray("events");

                        // The placeholder goes first so position 0 means no event and its empty id
                        // leaves eventId empty.
                        Events chooseEvents = new Events();
                        chooseEvents.setEvent_id("");
                        chooseEvents.setEvent_name("Choose An Event");
                        eventsArrayList.add(chooseEvents);

                        for (int i = 0; i < jsonArray.length(); i++) {


                            // Every key is read with getString or getBoolean, so a missing key
                            // throws. Events parsed before it stay in the list, but updateList is
                            // skipped.
                            String event_id = jsonArray.getJSONObject(i).getString("event_id");
                            String event_name = jsonArray.getJSONObject(i).getString("event_name");
                            String event_location = jsonArray.getJSONObject(i).getString("event_location");
                            String event_date = jsonArray.getJSONObject(i).getString("event_date");
                            String event_image = jsonArray.getJSONObject(i).getString("event_image");
                            boolean isRegistered = jsonArray.getJSONObject(i).getBoolean("isRegistered");
                            String longitude = jsonArray.getJSONObject(i).getString("longitude");
                            String latitude = jsonArray.getJSONObject(i).getString("latitude");
                            String cityId = jsonArray.getJSONObject(i).getString("city_id");


                            Events eve = new Events();

                            eve.setEvent_id(event_id);
                            eve.setEvent_name(event_name.trim());
                            eve.setEvent_location(event_location);
                            eve.setEvent_date(event_date);
                            eve.setEvent_image(event_image);
                            eve.setRegistered(isRegistered);

                            eve.setLongitude(longitude);
                            eve.setLatitude(latitude);
                            eve.setCityId(cityId);
                            eventsArrayList.add(eve);

                        }
                        // Tells the adapter about the filled list; without this the spinner keeps
                        // showing nothing.
                        adapter.updateList(eventsArrayList);

                    } else {

                        String message = jsonObject.getString("Message");

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        });
        serverConnector.execute(AppUtils.StudentEventList);
    }

    /**
     * Shows a Camera / Gallery / Cancel dialog; each choice starts an activity whose result comes
     * back to onActivityResult.
     */
    private void showOption() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("Browse");

        dialog.setPositiveButton("Camera", (dialog1, which) -> {

            try {
                // If the file cannot be created, photoFile is null and the camera is not launched;
                // the dialog just closes.
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
                photoFile = null;
            }

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (photoFile != null) {
                fileUri = Uri.fromFile(photoFile);
                // The path is also saved in preferences because the camera branch of
                // onActivityResult reads it from there, not from photoFile.
                AppPreferences.setPath(getApplicationContext(), photoFile.getAbsolutePath());

                // The camera intent is started only when some app can handle ACTION_IMAGE_CAPTURE.
                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    startActivityForResult(cameraIntent, LOAD_CAMERA_RESULTS);
                }
            }

            dialog1.dismiss();

        });

        dialog.setNeutralButton("Gallery", (dialog12, which) -> {
            // Picks from external image storage; the result arrives under RESULT_LOAD_IMAGE.
            Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*");

            startActivityForResult(i, RESULT_LOAD_IMAGE);
            dialog12.dismiss();
        });

        dialog.setNegativeButton("Cancel", (dialog13, which) -> dialog13.dismiss());

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Builds a unique .jpg in the public Pictures directory, creating the directory if needed. The
     * prefix is "JPEG_" plus a yyyyMMdd_HHmmss stamp and an underscore, and createTempFile adds
     * random digits before ".jpg".
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }


        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    /**
     * Chains the image flow: gallery or camera result leads to the crop screen (44), and the crop
     * result is decoded, rotated and shown. Settings returns are handled separately at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && null != data) {

            // The content URI is resolved to a file path through the DATA column, because the crop
            // screen takes a path in its "ACTION" extra.
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);

            // A null cursor or missing column throws here and is reported with a toast instead of
            // crashing.
            try {
                cursor.moveToFirst();


                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                cursor.close();


                Intent intent = new Intent(WelcomeActivity.this, ImageCropActivity.class);
                intent.putExtra("ACTION", picturePath);
                startActivityForResult(intent, 44);


            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Unable to download.", Toast.LENGTH_SHORT).show();
            }


        } else if (requestCode == LOAD_CAMERA_RESULTS && resultCode == RESULT_OK) {
            // Broadcasts the captured file to the media scanner before cropping.
            galleryAddPic();


            Intent intet = new Intent(WelcomeActivity.this, ImageCropActivity.class);
            intet.putExtra("ACTION", AppPreferences.getPath(getApplicationContext()));
            startActivityForResult(intet, 44);

        } else if (requestCode == 44 && resultCode == RESULT_OK) {
            // The crop screen returns the saved file path in the "path" extra.
            imagefilepath = data.getStringExtra("path");
            int orientation = 0;
            try {
                ExifInterface exif = new ExifInterface(imagefilepath);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                // EXIF values 6, 3 and 8 are the standard ROTATE_90, ROTATE_180 and ROTATE_270
                // codes, turned into degrees here. For example, a phone photo tagged 6 is rotated
                // 90 degrees. Any other value, or a failed EXIF read, leaves 0.
                switch (orientation) {
                    case 6:
                        orientation = 90;
                        break;
                    case 3:
                        orientation = 180;
                        break;
                    case 8:
                        orientation = 270;
                        break;
                    default:
                        orientation = 0;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);


            Bitmap bitmapPhoto = BitmapFactory.decodeFile(imagefilepath);

            // The rotated copy is made with filtering on; for 90 or 270 degrees, width and height
            // swap.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmapPhoto, 0, 0, bitmapPhoto.getWidth(), bitmapPhoto.getHeight(), matrix, true);


            profile_image.setImageBitmap(rotatedBitmap);
            // Marks the photo as changed so the next Next tap uploads it.
            is_profilepic_change = true;


        }


        // A separate if rather than else-if, because this code is independent of the image codes.
        // Coming back from settings, all three permissions are rechecked before the picker opens.
        if (requestCode == SETTING_REQUEST_PERMISSION) {
            if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                showOption();

            } else {
                Toast.makeText(WelcomeActivity.this, "Unable to get required Permission.", Toast.LENGTH_LONG)
                        .show();

            }
        }

    }


    /**
     * Asks the media scanner to index the camera file so it shows up in the device gallery.
     */
    private void galleryAddPic() {

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(fileUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Checks camera and write-storage permissions. If both are granted, the picker opens. If a
     * rationale should be shown, the user is sent toward settings; otherwise both permissions are
     * requested.
     */
    private void checkRuntimePermissions() {

        int camerapermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int wreterPermission = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);

        if (wreterPermission == PackageManager.PERMISSION_GRANTED &&
                camerapermission == PackageManager.PERMISSION_GRANTED) {

            showOption();


        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

            String cameraLabel = "";
            String storageLabel = "";
            String prmessionText = "";

            // Only denied permissions are named. For example, camera denied and storage granted
            // gives "Camera permission from settings."
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                cameraLabel = "Camera";
            }
            if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                storageLabel = "Storage";
            }


            if (cameraLabel.length() != 0 && storageLabel.length() != 0) {
                prmessionText = cameraLabel + ", " + storageLabel + " permissions from settings.";

            } else if (cameraLabel.length() != 0 && storageLabel.length() == 0) {
                prmessionText = cameraLabel + " permission from settings.";

            } else if (cameraLabel.length() == 0 && storageLabel.length() != 0) {
                prmessionText = storageLabel + " permission from settings.";
            }


            openUtilityDialog(this, "We need these permissions for fetching and saving image. Please grant " + prmessionText);
        } else {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    PICK_IMAGE_REQUEST_PERMISSION);
        }
    }

    /**
     * Shows a non-cancelable dialog whose Settings button opens this app's details page. The
     * return comes back under SETTING_REQUEST_PERMISSION.
     */
    public void openUtilityDialog(Context context, String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Settings", (dialog, which) -> {
            dialog.dismiss();

            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            startActivityForResult(intent, SETTING_REQUEST_PERMISSION);
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

        builder.show();
    }


    /**
     * Ignores grantResults and asks checkSelfPermission again for write, read and camera; the
     * picker opens only if all three are granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        if (requestCode == PICK_IMAGE_REQUEST_PERMISSION) {


            if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                showOption();

            } else {
                Toast.makeText(WelcomeActivity.this, "Unable to get required Permission.", Toast.LENGTH_LONG)
                        .show();
            }


        }


    }

    /**
     * Posts user id, agent id and eventId to the event registration endpoint. On Code 200 it marks
     * the welcome step complete and opens MiniProfileActivity in a fresh task; otherwise the
     * server message is toasted and the screen stays.
     */
    private void registerEvent() {

        String nameValuePairs = "";
        try {
            // Every value is URL-encoded; the agent id's field name comes from
            // AppUtils.Key.KEY_AGENT_ID.
            nameValuePairs = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(eventId, "UTF-8");

            L.e("Event Registration : " + nameValuePairs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(nameValuePairs);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String result) {
                try {


                    JSONObject jsonObject = new JSONObject(result);
                    int Code = jsonObject.getInt("Code");
                    if (Code == 200) {

                        String message = jsonObject.getString("Message");
                        AppPreferences.setIsWelcomecomplete(getApplicationContext(), true);

                        Intent intent = new Intent(WelcomeActivity.this, MiniProfileActivity.class);
                        intent.putExtra("isEdit", false);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);


                    } else {

                        String message = jsonObject.getString("Message");

                        Toast.makeText(WelcomeActivity.this, message, Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        });
        serverConnector.execute(AppUtils.registerEvent);
    }
}
