/*
 * Keeps the push registration token in preferences and reports it to the server. When Firebase
 * refreshes the token, onTokenRefresh stores it and calls sendRegistrationToServer. For a
 * logged-in user only, that method posts user id, user type, token, a platform value of "A" and
 * agent id as a URL-encoded form body through ServerConnector. The response is only logged.
 */
package com.cydadex.services;

import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.net.URLEncoder;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String token = FirebaseInstanceId.getInstance().getToken();

        L.e("Firebase Id abc  :  " + token);

        // The token is stored before the login check, so it is kept even when nothing is sent.
        AppPreferences.setToken(this,token);

        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token)
    {
        if(AppPreferences.isUserLoggedIn(this)) {
            try {
                String data = "";

                try {
                    // The body is built in one expression, so if any encoding throws, for example
                    // URLEncoder on a null value, data stays empty and that empty body is what
                    // gets logged and sent.
                    data = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&" +
                            "user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8") + "&" +
                            "deviceid=" + URLEncoder.encode(token, "UTF-8") + "&" +
                            "platform=" + URLEncoder.encode("A", "UTF-8") + "&" +
                            AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                AppLogger.logD(TAG, "Update token request: " + data);

                ServerConnector connector = new ServerConnector(data);
                // The lambda implements ServerConnector's completion listener and receives the raw
                // response text.
                connector.setDataDowmloadListner(result -> {
                    try {
                        AppLogger.logD(TAG, "Update token response : " + result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                connector.execute(new String[]{AppUtils.UpdateTokenAPI});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
