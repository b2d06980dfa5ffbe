/*
 * Routes an opened push notification to a screen, based on login state, login type and a short
 * notification type code held in the fields below. notificationOpened picks the target: a home
 * activity with a screen-name extra, a browser for a redirect URL, or SplashActivity as the
 * fallback. Each launch goes through MySingleton's context with new-task flags. For "other" logins
 * it then posts a read receipt through ServerConnector to AppUtils.ReadNotification.
 */
package com.cydadex.notificationhandler;

import android.content.Intent;
import android.net.Uri;

import com.cydadex.Activities.LoginActivity;
import com.cydadex.Activities.SplashActivity;
import com.cydadex.Activities.instituteConsultant.HomeInstAgentActivity;
import com.cydadex.Activities.instituteConsultant.LoginInstOrConsActivity;
import com.cydadex.HomeActivity;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.application.MySingleton;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;

import java.net.URLEncoder;

import org.json.JSONObject;

public class MyNotificationOpenedHandler {

    private final String TAG = MyNotificationOpenedHandler.class.getSimpleName();

    /**
     * Type codes are matched with equalsIgnoreCase, so "a" routes the same as "A".
     */
    private final String TYPE_AGENT = "A";
    private final String TYPE_INSTITUTE = "I";
    private final String TYPE_UNICA = "U";
    private final String TYPE_COURSE = "C";
    private final String TYPE_SCANNED_USER = "SSQ";
    private final String TYPE_REQUEST_ACCEPT_RECEIVED_CANCEL_REJECT = "RQ";
    private final String EXPRESSION_RECORD_REQUEST = "EX";
    /**
     * Each field starts as an empty string; with notifications_type left as "", no code matches,
     * so a logged-in student falls through to startSplashActivity.
     */
    private String notification_id = "";
    private String notifications_type = "";
    private String sender_id = "";
    private String redirection_url = "";
    private String eventId = "";
    private String city_id = "";

    public MyNotificationOpenedHandler() {

    }

    public void notificationOpened() {

        try {
            L.e("Additional Data" + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A logged-out user goes to SplashActivity whatever the notification type, and no read
        // receipt is sent.
        if (AppPreferences.isUserLoggedIn(MySingleton.getContext())) {
            // Login type is compared case-sensitively; a value other than "student" or "other"
            // launches nothing and sends no receipt.
            if (AppPreferences.getLoginType(MySingleton.getContext()).equals("student")) {
                // The whole student branch is wrapped, so a failing launch is printed and
                // swallowed rather than thrown to the caller.
                try {
                    if (notifications_type.equalsIgnoreCase(TYPE_AGENT)) {

                        Intent intent = new Intent(MySingleton.getContext(), HomeActivity.class);
                        // NEW_TASK lets the launch work from a non-Activity context, and
                        // CLEAR_TASK drops the existing back stack so HomeActivity becomes the
                        // task root.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // The target screen is passed as a plain string extra, so these names must
                        // match what HomeActivity checks for.
                        intent.putExtra("activityToBeOpened", "NotificationsFragment");
                        MySingleton.getContext().startActivity(intent);
                    } else if (notifications_type.equalsIgnoreCase(TYPE_INSTITUTE)) {

                        Intent intent = new Intent(MySingleton.getContext(), HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("activityToBeOpened", "InstituteType");
                        MySingleton.getContext().startActivity(intent);
                    } else if (notifications_type.equalsIgnoreCase(TYPE_COURSE)) {

                        Intent intent = new Intent(MySingleton.getContext(), HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("activityToBeOpened", "MyApplications");
                        MySingleton.getContext().startActivity(intent);
                    } else if (notifications_type.equalsIgnoreCase(TYPE_UNICA)) {

                        // The URL is trimmed first, so a value of only spaces counts as missing
                        // and leads to the event-details screen instead.
                        if (redirection_url != null && !redirection_url.trim().isEmpty()) {
                            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(redirection_url));
                            // Only NEW_TASK is set here, so the app's own task is left in place
                            // beneath the browser.
                            launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // resolveActivity returns null when no installed app handles the URI,
                            // and the launch is skipped, which avoids ActivityNotFoundException.
                            if (launchBrowser.resolveActivity(MySingleton.getContext().getPackageManager()) != null) {
                                MySingleton.getContext().startActivity(launchBrowser);
                            }
                        } else {
                            Intent intent = new Intent(MySingleton.getContext(), HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("activityToBeOpened", "EventDetails");
                            intent.putExtra("eventId", eventId);
                            intent.putExtra("cityId", city_id);
                            MySingleton.getContext().startActivity(intent);
                        }
                    } else {

                        startSplashActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (AppPreferences.getLoginType(MySingleton.getContext()).equals("other")) {
                // Unlike the student branch, this branch has no surrounding try, so a failing
                // launch propagates to the caller and the read receipt below is not sent.
                if (notifications_type.equalsIgnoreCase(TYPE_REQUEST_ACCEPT_RECEIVED_CANCEL_REJECT)) {

                    Intent intent = new Intent(MySingleton.getContext(), HomeInstAgentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("activityToBeOpened", "ParticipantDetail");
                    intent.putExtra("eventId", eventId);
                    // Here sender_id is passed as a String, while the EX branch below passes it as
                    // an int under a different key.
                    intent.putExtra("participantId", sender_id);
                    MySingleton.getContext().startActivity(intent);
                }else if (notifications_type.equalsIgnoreCase(EXPRESSION_RECORD_REQUEST)) {

                    Intent intent = new Intent(MySingleton.getContext(), HomeInstAgentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("activityToBeOpened", "EXPRESSION_RECORD_REQUEST");
                    intent.putExtra("mandatory_event_id", eventId);
                    try {
                        // For example, "42" becomes 42; an empty or non-numeric sender_id throws
                        // NumberFormatException, which is printed, and the intent is still started
                        // without participant_id.
                        intent.putExtra("participant_id", Integer.parseInt(sender_id));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    MySingleton.getContext().startActivity(intent);
                } else if (notifications_type.equalsIgnoreCase(TYPE_UNICA)) {
                    // With no usable URL, an "other" user opens nothing here, whereas a student
                    // would get the event-details screen.
                    if (redirection_url != null && !redirection_url.trim().isEmpty()) {
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(redirection_url));
                        launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (launchBrowser.resolveActivity(MySingleton.getContext().getPackageManager()) != null) {
                            MySingleton.getContext().startActivity(launchBrowser);
                        }
                    }
                }else if (notifications_type.equalsIgnoreCase(TYPE_SCANNED_USER)) {
                    // scanned-user notifications open nothing, they are only marked as read
                }else {

                    startSplashActivity();
                }
                // Runs after every branch above, including the splash fallback and scanned-user
                // types, sending the current notification_id and eventId.
                readAgentOrgNotification(notification_id, eventId);

            }

        } else {

            startSplashActivity();

        }
    }

    /**
     * Clears the back stack, so the app restarts from SplashActivity as if freshly launched.
     */
    private void startSplashActivity() {
        Intent intent = new Intent(MySingleton.getContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MySingleton.getContext().startActivity(intent);

    }

    /**
     * No flags are set, so the started screen is placed on top of the caller's existing task.
     */
    private void startLoginActivityForInstituteAgent() {
        Intent intent = new Intent(MySingleton.getContext(), LoginInstOrConsActivity.class);
        MySingleton.getContext().startActivity(intent);

    }
    private void startStudentLoginActivity() {
        Intent intent = new Intent(MySingleton.getContext(), LoginActivity.class);
        MySingleton.getContext().startActivity(intent);

    }

    /**
     * Builds a form-encoded body with userid and notificationId; if encoding throws, params stays
     * "" and the request is still sent with an empty body.
     */
    private void readNotification(String notification_id) {
        String params = "";
        try {
            params = "userid=" + URLEncoder.encode(AppPreferences.getID(MySingleton.getContext()), "UTF-8")
                    + "&" + "notificationId=" + URLEncoder.encode(notification_id, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }


        ServerConnector serverConnector = new ServerConnector(params);
        // The listener is attached before execute() so it is in place when the response arrives.
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String strResponse) {

                try {
                    JSONObject jsonObject = new JSONObject(strResponse);
                    // A non-JSON reply or a missing Code key throws JSONException, which is
                    // printed; nothing else is done with the response.
                    int code = jsonObject.getInt("Code");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        serverConnector.execute(AppUtils.ReadNotification);
    }

    /**
     * Sends user_id, user_type, event_id and notification_id in that order, each URL-encoded as
     * UTF-8, to the same endpoint readNotification uses.
     */
    private void readAgentOrgNotification(String notification_id, String mEventId) {
        String agetnt_param = "";
        try {

            // URLEncoder.encode throws NullPointerException on a null value, for example a null
            // user type; that is caught below, leaving the body empty.
            agetnt_param = "user_id=" + URLEncoder.encode(AppPreferences.getID(MySingleton.getContext()), "UTF-8")
                    + "&" + "user_type=" + URLEncoder.encode(AppPreferences.getUserType(MySingleton.getContext()), "UTF-8")
                    + "&" + "event_id=" + URLEncoder.encode(mEventId, "UTF-8")
                    + "&" + "notification_id=" + URLEncoder.encode(notification_id, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }


        ServerConnector serverConnector = new ServerConnector(agetnt_param);
        // Lambda form of the same onAsyncTaskComplete callback; failures while parsing the reply
        // are printed and ignored.
        serverConnector.setDataDowmloadListner(response -> {

            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("Code");

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        serverConnector.execute(AppUtils.ReadNotification);
    }
}
