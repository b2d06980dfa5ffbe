/*
 * Reports a user's accept or reject action on a notification to the server in the background.
 * onHandleIntent reads the notification id and action status extras, and only when both are
 * non-empty does acceptRejectNotification build a URL-encoded form body with the stored user id.
 * That body goes to ServerConnector with the notification-update endpoint.
 */
package com.cydadex.services;

import android.app.IntentService;
import android.content.Intent;

import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

public class AcceptRejectService extends IntentService {
    public AcceptRejectService() {
        super(AcceptRejectService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra becomes an empty string, so the check below treats missing and blank
        // values alike; the null tests cover extras that are present but not strings.
        String notification_id = intent.hasExtra("notification_id") ? intent.getStringExtra("notification_id") : "";
        String action_status = intent.hasExtra("action_status") ? intent.getStringExtra("action_status") : "";

        if (notification_id != null && !notification_id.isEmpty()
                && action_status != null && !action_status.isEmpty()) {
            acceptRejectNotification(notification_id, action_status);
        }
    }

    private void acceptRejectNotification(String notificationId, String actionStatus) {
        String data = "";
        try {
            // The whole body is built in one expression, so if any encoding throws, data stays
            // empty.
            data = "userid=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&" +
                    "notification_id=" + URLEncoder.encode(notificationId, "UTF-8") + "&" +
                    "action_status=" + URLEncoder.encode(actionStatus, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String msg = object.getString("Message");
                    int code = object.getInt("Code");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The endpoint constant is the only argument passed to execute; the listener set above
        // receives the raw response text.
        connector.execute(new String[]{AppUtils.UpdateNotificationWithId});
    }
}
