/*
 * Lets an institute user look up a student or agent by a code, shown with the user's own QR code.
 * The code can be scanned with the camera, typed in, or taken from an incoming local broadcast.
 * Each path ends in searchOrganizationQRCodeTask, which posts the code to the server and opens a
 * student or agent detail screen from the reply. The fragment also draws the user's own code as a
 * QR image and can store the current city from the last known location, which is later sent with
 * each search. The broadcast receiver is registered in onResume and unregistered in onPause, so
 * codes arrive only while the fragment is in the foreground.
 */
package com.cydadex.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydadex.Activities.ScannedAgentDetail;
import com.cydadex.Activities.StudentDetailActivity;
import com.cydadex.Activities.student.BarCodeScannerActivity;
import com.cydadex.Activities.instituteConsultant.HomeInstAgentActivity;
import com.cydadex.Listners.ScanListener;
import com.cydadex.Models.studentScanCode.StudentScanCodeResponse;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.application.MySingleton;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;
import com.cydadex.notificationhandler.MyNotificationReceivedHandler;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Scan Students QR code
 */
public class ScanStudentQRFragment extends Fragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ScanListener {

    /**
     * Used as the log tag for the request parameters and server replies.
     */
    public static final String TAG = ScanStudentQRFragment.class.getName();
    private Context context;
    private Button btn_search;
    private String code;
    private EditText et_unicaCode;
    /**
     * Recreated on each search and dismissed in that search's finally block.
     */
    private ProgressDialog pd;
    private CardView cardView_scanCode;
    /**
     * Stays null when checkPlayServices fails, and onStart then skips the connect call.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Filled by displayLocation from the fused provider; it may be null when no fix is cached.
     */
    private Location mLastLocation;

    /**
     * Created in onCreateView before onResume registers it, so registration never gets a null
     * receiver.
     */
    private NotificationBroadcastListener notificationBroadcastListener = null;
    public static final String LOCAL_BROADCAST_ACTION = "com.unicaa.broadcast.activity.LOCAL_BROADCAST";
    /**
     * Extra key whose value is parsed as a JSON string holding sender_type and notification_id.
     */
    public static final String LOCAL_BROADCAST_SOURCE = "SCANNED_USER_ID";
    ProgressBar progress_bar;
    ImageView qrcode;
    TextView uniccodetv;
    MyNotificationReceivedHandler myNotificationReceivedHandler;
    /**
     * Screen width in pixels, used as the size of the generated QR bitmap.
     */
    int width = 0;
    /**
     * Gets its single action in onCreateView and is reused on every onResume registration.
     */
    IntentFilter intentFilter = new IntentFilter();
    LocalBroadcastManager localBroadcastManager;

    public ScanStudentQRFragment() {
        // Required empty public constructor
    }

    public static ScanStudentQRFragment newInstance() {

        return new ScanStudentQRFragment();
    }

    /**
     * Sets up the action bar, location client, broadcast receiver and widgets in that order, and
     * returns the inflated layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_scan_student_qr, container, false);
        // Relies on context, which onAttach sets before onCreateView runs.
        restoreActionbar();

        // Without Play services the client is never built, so onStart does nothing and location
        // lookups cannot run.
        if (checkPlayServices()) {
            // Building the GoogleApi client
            buildGoogleApiClient();
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        notificationBroadcastListener = new NotificationBroadcastListener();
        // Adding the action here, not in onResume, keeps the filter from collecting a new copy of
        // the same action on every resume.
        intentFilter.addAction(LOCAL_BROADCAST_ACTION);
        initViews(rootView);
        return rootView;
    }

    /**
     * -- Initialize widgets
     *
     * @param view root view of the fragment
     */
    private void initViews(View view) {
        // Wires the QR image and the scan card to open the scanner, wires the search button, and
        // starts drawing the user's own QR code.
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);

        uniccodetv = (TextView) view.findViewById(R.id.uniccodetv);
        qrcode = (ImageView) view.findViewById(R.id.qrcode);
        qrcode.setOnClickListener(ScanStudentQRFragment.this);
        // Width must be read before the task starts, because doInBackground sizes the bitmap from
        // it.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        GenerateCodeInBackgroundTask generateCodeInBackgroundTask = new GenerateCodeInBackgroundTask();
        generateCodeInBackgroundTask.execute();

        // Shows the same stored unique code as text under the generated image.
        String commaSeperatedAddress = AppPreferences.getUniqueCode(getActivity());
        uniccodetv.setText(commaSeperatedAddress);
        et_unicaCode = (EditText) view.findViewById(R.id.et_unicaCode);
        btn_search = (Button) view.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);

        cardView_scanCode = (CardView) view.findViewById(R.id.cardView_scanCode);
        cardView_scanCode.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    /**
     * Restore action bar
     */
    private void restoreActionbar() {

        // Assumes the host is an AppCompatActivity with a support action bar and is a
        // HomeInstAgentActivity exposing toggle; any other host fails the cast.
        ActionBar actionBar;
        actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("Scan QR Code");
        ((HomeInstAgentActivity) context).toggle.setDrawerIndicatorEnabled(true);


    }

    /**
     * Both the scan card and the QR image open the scanner. The search button needs a non-blank,
     * trimmed code and a connection before it sends a search with isScanning "Y".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cardView_scanCode:
                openScan();
                break;
            case R.id.qrcode:
                openScan();
                break;

            case R.id.btn_search:
                // Whitespace-only input counts as empty, so "   " only focuses the field and shows
                // a prompt.
                if (!et_unicaCode.getText().toString().trim().isEmpty()) {
                    if (AppUtils.isConnectingToInternet(getContext()))
                        searchOrganizationQRCodeTask(et_unicaCode.getText().toString().trim(), "Y");
                    else
                        AppUtils.showToastLong(getContext(), "No internet connection");
                } else {
                    AppUtils.requestFocus(et_unicaCode);
                    AppUtils.showToastLong(getContext(), "Please enter QR code");
                }
                break;


        }
    }

    /**
     * Open Scan Activity
     */
    public void openScan() {
        // With camera permission the scanner opens at once. Otherwise the request result comes
        // back through onRequestPermissionsResult with code 1012.
        if (checkCameraPermission()) {
            // has permission, do operation directly
            openScanActivity();
        } else {
            // do not have permission
            requestCameraPermission();
        }
    }

    private void openScanActivity() {
        Intent i = new Intent(getContext(), BarCodeScannerActivity.class);
        // 1042 is also the value onActivityResult matches when it reads the scanned code.
        startActivityForResult(i, 1042);
    }


    /**
     * @return: If permission already granted, return true, otherwise, return false
     */
    private boolean checkCameraPermission() {
        // Returns true only when CAMERA is already granted.
        int res = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When Android says a rationale should be shown, the user is sent to app settings through a
     * dialog. Otherwise the system permission prompt opens with request code 1012.
     */
    private void requestCameraPermission() {
        // should we show an explanation?
        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            String message = "Camera permission is required. Please allow this permission in App Settings.";
            AppUtils.openSettingIntentDialog(getContext(), message);
        } else {
            // no explanation needed, we can request the permission.
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    1012);
        }

    }

    /**
     * Routes by request code. 1012 (camera) opens the scanner and 1014 (location) calls
     * displayLocation, each only when the first result is a grant. A denial or an empty result
     * array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1012) {
            // Check if the only required permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Camera permission has been granted, preview can be displayed
                openScanActivity();

            }

        } else if (requestCode == 1014) {
            // Received permission result for location permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // displayLocation checks permission again, but now it passes and goes on to read
                // the location.
                displayLocation();
            }
        }
    }


    /**
     * Handles the scanner's reply by matching resultCode against 1042. The scanned text is put in
     * the field and searched with isScanning "Y" when online.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (resultCode) {
            case 1042:
                // A missing "scan code" extra gives null and ends the handling with no message.
                // The intent itself is dereferenced without a null check.
                String scanCode = intent.getStringExtra("scan code");
                if (scanCode != null) {
                    et_unicaCode.setText(scanCode);
                    if (AppUtils.isConnectingToInternet(getContext()))
                        searchOrganizationQRCodeTask(et_unicaCode.getText().toString().trim(), "Y");
                    else
                        AppUtils.showToastShort(getContext(), "No internet connection");


                }
                break;
        }
    }


    /**
     * This method is used to search organization.
     * The entered or scanned code is sent to the server to be matched.
     *
     * @param code_refferenceNumber reference number/QR code
     */
    private void searchOrganizationQRCodeTask(String code_refferenceNumber, String isScanning) {
        /*
        Getting the response from the server
        */
        pd = new ProgressDialog(getContext());
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // If any encoded value is null, URLEncoder throws and the catch leaves postData empty. The
        // request is still sent, with no parameters.
        String postData = "";
        try {
            // Builds a form-encoded body. The same code is sent as both unica_code and
            // org_reference_number, along with the user id, scan flag, stored city and user type.
            postData = "user_id" + "=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") +
                    "&" + "unica_code" + "=" + URLEncoder.encode(code_refferenceNumber, "UTF-8") +
                    "&" + "org_reference_number" + "=" + URLEncoder.encode(code_refferenceNumber, "UTF-8") +
                    "&" + "isScanning" + "=" + URLEncoder.encode(isScanning, "UTF-8") +
                    "&" + "city_name" + "=" + URLEncoder.encode(AppPreferences.getCurrentLocation(getActivity()), "UTF-8") +
                    "&" + "user_type" + "=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs the whole body, including the user id and code.
        AppLogger.logD(TAG, "Scan params :" + postData);
        ServerConnector serverConnector = new ServerConnector(postData);
        // Runs with the server's raw reply string. The reply is a JSON object whose Code, Payload
        // and Message decide which screen or toast follows.
        serverConnector.setDataDowmloadListner(result -> {
            L.e("ORG Scan QR Code Response : " + result);
            // Skips all UI work when the fragment has been detached from its context.
            if (getContext() == null)
                return;
            try {
                if (result != null) {
                    AppLogger.logD(TAG, "Scan Code match Result " + result);
                    JSONObject resultJOSN = new JSONObject(result);
                    // Only Code 200 can lead to a detail screen. Any other code shows the server's
                    // Message as a toast.
                    int response = resultJOSN.getInt("Code");
                    if (response == 200) {
                        if (resultJOSN.has("Payload")) {
                            JSONObject payloadObj = null;
                            payloadObj = resultJOSN.getJSONObject("Payload");
                            // A 200 reply without Payload, or whose Payload lacks
                            // scaned_user_type, only shows Message. If Message is also missing,
                            // getString throws and the catch swallows it.
                            if (payloadObj.has("scaned_user_type")) {
                                //condition to check agent or student
                                if (payloadObj.getString("scaned_user_type")
                                        .equalsIgnoreCase("")) {
                                    // Wraps the payload under student_detail so Gson can map it.
                                    // For example,
                                    // {"Code":200,"Payload":{"scaned_user_type":"",...}} becomes
                                    // {"Code":200,"Payload":{"student_detail":{...}}} before
                                    // parsing into StudentScanCodeResponse.
                                    Gson gson = new GsonBuilder().create();
                                    JSONObject jsonObj = new JSONObject();
                                    jsonObj.put("student_detail", payloadObj);
                                    resultJOSN.put("Payload", jsonObj);
                                    StudentScanCodeResponse jobj = gson.fromJson(resultJOSN.toString(), StudentScanCodeResponse.class);
                                    Intent intent = new Intent(getActivity(), StudentDetailActivity.class);
                                    intent.putExtra("student details", jobj.getPayload().getStudent_detail());
                                    intent.putExtra("show detail", false);
                                    startActivity(intent);
                                } else {
                                    // Any non-empty scaned_user_type opens the agent screen, which
                                    // receives the raw payload JSON as a string and not a parsed
                                    // model.
                                    Intent intent = new Intent(getActivity(), ScannedAgentDetail.class);
                                    intent.putExtra("agent details", payloadObj.toString());
                                    intent.putExtra("show detail", false);
                                    startActivity(intent);
                                }
                            } else {
                                AppUtils.showToastLong(getContext(), resultJOSN.getString("Message"));
                            }
                        } else {
                            AppUtils.showToastLong(getContext(), resultJOSN.getString("Message"));
                        }
                    } else {
                        AppUtils.showToastLong(getContext(), resultJOSN.getString("Message"));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success, on a null reply and on any parse failure. It clears the input
                // and closes the progress dialog.
                et_unicaCode.setText("");
                if (pd != null)
                    pd.dismiss();
            }
        });
        // Sends postData to the search endpoint. The listener above runs when the reply arrives.
        serverConnector.execute(AppUtils.SearchORGQRCode);
    }

    /**
     * Shows the given message as a short toast
     */
    @Override
    public void showScannedUser(String message) {
        // Uses the context stored in onAttach, not getContext.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Method to check the availability of google play service on the device
     */
    private boolean checkPlayServices() {
        // On failure, a resolvable error shows Google's dialog with request code 1013 and an
        // unresolvable one shows a toast. Either way it returns false.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(getContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(getActivity(), resultCode,
                        1013)
                        .show();
            } else {
                AppUtils.showToastShort(getContext().getApplicationContext(), "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Creating google api client object
     */
    protected synchronized void buildGoogleApiClient() {
        // Registers this fragment for connection callbacks and failures and adds only the location
        // API. The client connects later in onStart.
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks again on each resume, so the error dialog or toast can reappear after the user
        // returns.
        checkPlayServices();
        // Paired with the unregister call in onPause, so each registration has one matching
        // removal.
        localBroadcastManager.registerReceiver(notificationBroadcastListener, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        localBroadcastManager.unregisterReceiver(notificationBroadcastListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Null when Play services were unavailable in onCreateView.
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    /**
     * Stores the current city from the last known location, or asks to turn on GPS
     */
    private void displayLocation() {
        // Stores the current city from the last known location. With no cached fix and GPS off, it
        // asks the user to turn GPS on.
        if (getContext() == null)
            return;
        // Proceeds if either fine or coarse location is granted. With neither, it asks for fine
        // location only under code 1014 and stops. The result then calls this method again.
        if (ActivityCompat.checkSelfPermission(getContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(),
                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    1014);
            return;
        }

        // Returns the cached fix only, with no new request, so it can be null right after
        // connecting or when no fix exists yet.
        mLastLocation = LocationServices.FusedLocationApi
                .getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
            double latitude = mLastLocation.getLatitude();
            double longitude = mLastLocation.getLongitude();
            Geocoder geocoder;
            List<Address> listAddresses = null;
            // Locale.US fixes the language of the returned place names no matter what the device
            // locale is.
            geocoder = new Geocoder(getContext(), Locale.US);
            try {
                // Asks for at most one address. A geocoder IOException, such as no network, is
                // caught and leaves the stored city unchanged.
                listAddresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (listAddresses.size() > 0) {
                    String locality = listAddresses.get(0).getLocality();
                    listAddresses.get(0).getCountryName();
                    // Some addresses have no locality. The previously stored city is then kept
                    // rather than being overwritten with null.
                    if (locality != null) {
                        AppPreferences.setCurrentLocation(getContext(), locality);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Reached only when no last location exists. The GPS prompt appears only if the GPS
            // provider is off, so a null fix with GPS on shows nothing.
            LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            boolean statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!statusOfGPS) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("Please turn on the GPS.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Records that the user chose to enable GPS before opening the location
                        // settings screen.
                        AppPreferences.setIsGpsOn(getContext(), true);
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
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
     * Connecting does not trigger a location read; displayLocation runs only from the location
     * permission result.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {


    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //Broadcast receiver
    public class NotificationBroadcastListener extends BroadcastReceiver {
        /**
         * Handles a local broadcast carrying JSON under SCANNED_USER_ID. When sender_type is "SRQ"
         * and a notification_id is present, that id is searched like a code, with isScanning "N".
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // check the intent
            if (LOCAL_BROADCAST_ACTION.equals(intent.getAction())) {
                // A missing extra gives null, and then the JSONObject constructor throws. The
                // catch swallows this and nothing is cancelled.
                String notificationData = intent.getStringExtra(LOCAL_BROADCAST_SOURCE);
                try {
                    JSONObject data = new JSONObject(notificationData);
                    String senderType = data.getString("sender_type");
                    // Other sender types skip the search but still reach the cancelAll below.
                    if ("SRQ".equals(senderType)) {
                        if (data.has("notification_id")) {
                            String notification_id = data.getString("notification_id");
                            if (AppUtils.isConnectingToInternet(getContext())) {
                                // Uses the fragment's context, not the receiver's context
                                // argument. This works because the receiver is registered only
                                // between onResume and onPause.
                                searchOrganizationQRCodeTask(notification_id, "N");
                            } else {
                                AppUtils.showToastLong(getContext(), "No internet connection");
                            }

                        }
                    }
                    // Clears every notification from this app once the data has parsed and
                    // sender_type was read. If sender_type is missing, getString throws first and
                    // they stay.
                    NotificationManager manager = (NotificationManager) MySingleton.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancelAll();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.e("Notification Data : " + notificationData);
            }
        }
    }

    /**
     * Builds the user's own QR bitmap off the main thread and shows it, hiding the spinner in
     * every outcome.
     */
    private class GenerateCodeInBackgroundTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            progress_bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap b = null;
            try {
                // Reading the preference here runs on the background thread and needs the activity
                // to still be attached.
                String unicacode = AppPreferences.getUniqueCode(getActivity());
                L.e("Unique Code : " + unicacode);
                // An empty stored code skips generation, so the task returns null and the image
                // keeps its layout default.
                if (!("").equals(unicacode))
                    b = AppUtils.generateQRCode(unicacode, width);
            } catch (Exception e) {

            }
            // Any exception during generation is ignored and yields null, which onPostExecute
            // treats like an empty code.
            return b;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {


            // A null bitmap leaves the image unchanged. The spinner is still hidden in finally.
            try {
                if (bitmap != null) {

                    qrcode.setImageBitmap(bitmap);

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // progress_bar is set in initViews before the task starts, so this check only
                // guards against a missing view.
                if (progress_bar != null)
                    progress_bar.setVisibility(View.GONE);
            }
        }
    }

}
