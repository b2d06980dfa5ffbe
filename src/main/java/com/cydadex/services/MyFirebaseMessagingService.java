/*
 * Receives Firebase Cloud Messaging events and turns them into local actions. A refreshed token is
 * stored in preferences and, for a logged-in user, posted to the server. Each incoming message is
 * split into its notification part and its data part. The notification body is rebroadcast locally
 * with a sound, but only while the app is in the foreground. The data part is parsed as JSON, its
 * category is kept in the notification_category field, and that value picks which helper builds
 * the redirect Intent and hands it to NotificationUtils; the helpers read the field, so
 * handleDataMessage must set it before calling them.
 */
package com.cydadex.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydadex.Models.NotificationPayload;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.Utils.NotificationUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    private NotificationUtils notificationUtils;

    /**
     * Category of the message being handled. It is set only when the data carries
     * notification_category, so a message without that key reuses the previous message's value.
     * The send methods read this field instead of taking the category as a parameter.
     */
    String notification_category="";

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.e("Firebase", "Firebase Token refreshed");
        // The token is saved before the login check in sendRegistrationToServer, so it is kept
        // locally even when nothing is sent to the server.
        AppPreferences.setToken(MyFirebaseMessagingService.this,s);
        sendRegistrationToServer(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.e(TAG, "onMessageReceived Value: " + remoteMessage.getFrom());

        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if(remoteMessage.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());

            handleNotification(remoteMessage.getNotification().getBody());
        }

        if (remoteMessage.getData().size() > 0)
        {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // The string form of the data map is parsed as JSON. Any parse or handling failure
                // is only logged, so a malformed data payload shows nothing.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleDataMessage(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }

    }

    private void handleNotification(String message) {
        // Only a foreground app gets the local "pushNotification" broadcast and the sound; when
        // the app is in the background this method does nothing.
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext()))
        {
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();

        }
    }

    private void handleDataMessage(JSONObject push_data_json)
    {
        Log.e(TAG, "push json: " + push_data_json.toString());

        try
        {
            // Expects a nested "data" object that holds a "payload" object. If either is missing,
            // getJSONObject throws and the JSONException catch below drops the message.
            JSONObject data = push_data_json.getJSONObject("data");
            JSONObject payload_data = data.getJSONObject("payload");
            String timestamp="";
            if(data.has("notification_category"))
                notification_category=data.getString("notification_category");
            if(data.has("timestamp")) {
                timestamp = data.getString("timestamp");
            }
            L.e(TAG+"payload: " + payload_data.toString());
            L.e(TAG+"timestamp: " + timestamp);
            NotificationPayload notificationPayload =NotificationPayload.getObject(payload_data.toString());


            // Categories "1", "2" and "3" go through identical helpers that also set the action
            // "CAMPUS". Category "4" builds the same Intent without that action and uses the
            // message's notification_id as the shown id; that key must be present or the
            // JSONException catch ends handling. "5", "6" and any other value show nothing.
            if ("1".equalsIgnoreCase(notification_category))
            {

                sendOtherRedirectionNotification(notificationPayload,timestamp);
            }

            else if ("2".equalsIgnoreCase(notification_category))
            {
                sendBroserRedirectionNotification(notificationPayload,timestamp);
            } else if ("3".equalsIgnoreCase(notification_category)) {
                {
                    sendHomeRedirectionNotification(notificationPayload, timestamp);
                }
            }
            else if ("4".equalsIgnoreCase(notification_category)) {
                Intent resultIntent = NotificationPayload.parseToIntentAndRedirection(getApplicationContext(), notificationPayload, notification_category);
                resultIntent.putExtra("notification_type_id", notification_category);
                showNotificationMessage(getApplicationContext(), notificationPayload.getTitle(), notificationPayload.getMessage(), timestamp, resultIntent, notification_category, data.getString("notification_id"));
            }
            else if ("5".equalsIgnoreCase(notification_category)) {
                // no notification is shown for this category
            }
            else if ("6".equalsIgnoreCase(notification_category)) {
                // no notification is shown for this category
            }

        } catch(JSONException e){
            e.printStackTrace();
            L.e(e.getMessage());
        }
        catch(Exception e){
            e.printStackTrace();
            L.e(e.getMessage());
        }

    }


    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent, String notificaiton_type_id,String notification_id)
    {
        // Stored in the field, so each call replaces the NotificationUtils made by the previous
        // one.
        notificationUtils = new NotificationUtils(context);

        // NEW_TASK is needed to start an activity from a service context. CLEAR_TASK makes a tap
        // on the notification begin a fresh task rather than stack onto the existing one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        L.e("In Notifi.. "+notificaiton_type_id);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent,notificaiton_type_id,notification_id);

    }

    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl,String notification_id) {

        L.e("Title 1"+title);
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl,notification_id);
    }

    /**
     * Copies ten known string keys from the JSON into extras, using "" for any missing key, so a
     * successful call always yields every extra. Because all reads happen before any put, a
     * failure while reading returns an Intent with no extras at all.
     */
    public Intent parseJSONToIntent(JSONObject json_data)
    {
        Intent intent = new Intent();
        try
        {
            json_data.has("no");
            json_data.has("yes");

            String event_id="";
            if(json_data.has("event_id"))
                event_id=json_data.getString("event_id");

            String receiver_id="";
            if(json_data.has("receiver_id"))
                receiver_id=json_data.getString("receiver_id");

            String sender_type="";
            if(json_data.has("sender_type"))
                sender_type=json_data.getString("sender_type");

            String event_name="";
            if(json_data.has("event_name"))
                event_name=json_data.getString("event_name");

            String message="";
            if(json_data.has("message"))
                message=json_data.getString("message");

            String type="";
            if(json_data.has("type"))
                type=json_data.getString("type");

            String add_date="";
            if(json_data.has("add_date"))
                add_date=json_data.getString("add_date");

            String modified_date="";
            if(json_data.has("modified_date"))
                modified_date=json_data.getString("modified_date");

            String url_to_redirect="";
            if(json_data.has("url_to_redirect"))
                url_to_redirect=json_data.getString("url_to_redirect");

            String sender_id="";
            if(json_data.has("sender_id"))
                sender_id=json_data.getString("sender_id");

            String receiver_type="";
            if(json_data.has("receiver_type"))
                receiver_type=json_data.getString("receiver_type");

            String pageId="";
            if(json_data.has("aap_redirect_page_id"))
                pageId=json_data.getString("aap_redirect_page_id");


            String imageUrl="";
            if(json_data.has("imageUrl"))
                imageUrl=json_data.getString("imageUrl");

            String module_details_id="";
            if(json_data.has("notification_id"))
                module_details_id=json_data.getString("notification_id");


            intent.putExtra("event_id",event_id);
            intent.putExtra("receiver_id",receiver_id);
            intent.putExtra("sender_type",sender_type);
            intent.putExtra("event_name",event_name);
            intent.putExtra("message",message);
            intent.putExtra("type",type);
            intent.putExtra("add_date",add_date);
            intent.putExtra("modified_date",modified_date);
            intent.putExtra("sender_id",sender_id);
            intent.putExtra("receiver_type",receiver_type);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return intent;
    }


    public void sendBroserRedirectionNotification(NotificationPayload obj, String timeStamp)
    {
        // The parsed time is only set on this local calendar. A timestamp that does not begin with
        // text matching this pattern makes parse throw, and the catch then skips the notification
        // entirely.
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Calendar calendar = Calendar.getInstance();

        try
        {
            Intent resultIntent = NotificationPayload.parseToIntentAndRedirection(getApplicationContext(),obj,notification_category);
            resultIntent.putExtra("notification_type_id", notification_category);
            resultIntent.setAction("CAMPUS");
            if (timeStamp != null && !timeStamp.isEmpty())
                calendar.setTime(mdformat.parse(timeStamp));

            // The cast keeps the low 32 bits of the current millisecond time, so the id changes
            // from call to call and may be negative; it is passed on as the notification id.
            int id = (int) System.currentTimeMillis();

            showNotificationMessage(getApplicationContext(), obj.getTitle(), obj.getMessage(),timeStamp,resultIntent,notification_category,String.valueOf(id));

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as sendBroserRedirectionNotification; the two differ only in which category value
     * routes a message to them.
     */
    public void sendOtherRedirectionNotification(NotificationPayload obj, String timeStamp)
    {
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Calendar calendar = Calendar.getInstance();

        try
        {
            Intent resultIntent = NotificationPayload.parseToIntentAndRedirection(getApplicationContext(),obj,notification_category);
            resultIntent.putExtra("notification_type_id", notification_category);
            resultIntent.setAction("CAMPUS");
            if (timeStamp != null && !timeStamp.isEmpty())
                calendar.setTime(mdformat.parse(timeStamp));

            int id = (int) System.currentTimeMillis();

            showNotificationMessage(getApplicationContext(), obj.getTitle(), obj.getMessage(),timeStamp,resultIntent,notification_category,String.valueOf(id));

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same steps again, reached for category "3".
     */
    public void sendHomeRedirectionNotification(NotificationPayload obj, String timeStamp)
    {
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Calendar calendar = Calendar.getInstance();

        try
        {
            Intent resultIntent = NotificationPayload.parseToIntentAndRedirection(getApplicationContext(),obj,notification_category);
            resultIntent.putExtra("notification_type_id", notification_category);
            resultIntent.setAction("CAMPUS");
            if (timeStamp != null && !timeStamp.isEmpty())
                calendar.setTime(mdformat.parse(timeStamp));

            int id = (int) System.currentTimeMillis();

            showNotificationMessage(getApplicationContext(), obj.getTitle(), obj.getMessage(),timeStamp,resultIntent,notification_category,String.valueOf(id));

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void sendRegistrationToServer(final String token)
    {
        // Nothing is sent unless a user is logged in.
        if(AppPreferences.isUserLoggedIn(this))
        {
            try
            {
                String mParams="";

                try
                {
                    // Builds a form-encoded body of user id, user type, token, device type "A" and
                    // agent id. If any encode call throws, mParams stays "" and the request below
                    // is still sent with no parameters.
                    mParams="user_id="+ URLEncoder.encode(AppPreferences.getID(getApplicationContext()), "UTF-8")+"&"+
                            "user_type="+ URLEncoder.encode(AppPreferences.getUserType(getApplicationContext()), "UTF-8")+"&"+
                            "deviceToken="+ URLEncoder.encode(token, "UTF-8")+"&"+
                            "deviceType="+ URLEncoder.encode("A", "UTF-8")
                            +"&"+AppUtils.Key.KEY_AGENT_ID+"="+ URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                AppLogger.logD(TAG, "Update token request prepared");

                ServerConnector mConnector=new ServerConnector(mParams);
                // The listener only logs the server reply and does not check it, so a rejected
                // update leaves no trace beyond the log.
                mConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete()
                {
                    @Override
                    public void OnResponse(String response)
                    {
                        try
                        {
                            L.e("Update device Token"+response);
                            AppLogger.logD(TAG, "Update token response : " + response);

                        }  catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                mConnector.execute(AppUtils.UpdateTokenAPI);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
