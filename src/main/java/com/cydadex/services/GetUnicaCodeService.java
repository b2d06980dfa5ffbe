/*
 * Fetches the student's code from the server and caches it in preferences. onHandleIntent does
 * nothing while offline; otherwise getMyUnicaCode builds a form body from the stored user id and
 * agent id, both URL-encoded, and hands it to ServerConnector for the code endpoint. The response
 * listener stores Payload.unica_code only when the top-level Status is true.
 */
package com.cydadex.services;

import android.app.IntentService;
import android.content.Intent;

import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.application.MySingleton;
import com.cydadex.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

public class GetUnicaCodeService extends IntentService {

    public GetUnicaCodeService() {
        super(GetUnicaCodeService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (AppUtils.isConnectingToInternet(MySingleton.getContext())) {
            getMyUnicaCode();
        }
    }

    private void getMyUnicaCode()
    {
        String data = "";
        try
        {
            // The application-wide context from MySingleton is used for every preference read here
            // and in the listener, not the service itself.
            data = "userid=" + URLEncoder.encode(AppPreferences.getID(MySingleton.getContext()), "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(MySingleton.getContext()), "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete()
        {
            @Override
            public void OnResponse(String result)
            {
                try
                {
                    JSONObject object = new JSONObject(result);
                    // Payload is read before Status, so a reply without a Payload object throws
                    // into the catch and nothing is stored, whatever its Status.
                    JSONObject payloadObj = object.getJSONObject("Payload");
                    boolean status = object.getBoolean("Status");

                    if (status) {
                        String unica_code = payloadObj.getString("unica_code");
                        AppPreferences.setUniqueCode(MySingleton.getContext(), unica_code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        connector.execute(new String[]{AppUtils.Student_Unica_Code});
    }
}
