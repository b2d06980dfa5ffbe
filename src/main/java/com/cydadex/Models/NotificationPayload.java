/*
 * Turns a push-notification JSON string into a payload and builds the Intent that opens the
 * matching screen. getObject parses first. parseToIntentAndRedirection then asks
 * getRedirectionIntent for a target chosen by the notification id and the login state, and copies
 * the payload's four fields onto it as extras. Login state is read from AppPreferences each time
 * an Intent is built.
 */
package com.cydadex.Models;

import android.content.Context;
import android.content.Intent;

import com.cydadex.Activities.LoginActivity;
import com.cydadex.Activities.UrlRedirectionActivity;
import com.cydadex.HomeActivity;
import com.cydadex.Utils.AppPreferences;

import org.json.JSONObject;

public class NotificationPayload {

    String title, message, url_to_redirect;
    /**
     * The page id stays 0 when the JSON has no aap_redirect_page_id key.
     */
    int aap_redirect_page_id;

    public NotificationPayload() {
    }

    public NotificationPayload(String title, String message, String url_to_redirect, int aap_redirect_page_id) {
        this.title = title;
        this.message = message;
        this.url_to_redirect = url_to_redirect;
        this.aap_redirect_page_id = aap_redirect_page_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl_to_redirect() {
        return url_to_redirect;
    }

    public void setUrl_to_redirect(String url_to_redirect) {
        this.url_to_redirect = url_to_redirect;
    }

    public int getAap_redirect_page_id() {
        return aap_redirect_page_id;
    }

    public void setAap_redirect_page_id(int aap_redirect_page_id) {
        this.aap_redirect_page_id = aap_redirect_page_id;
    }

    //parse String to Object

    public static NotificationPayload getObject(String str) {
        // An object is returned even when parsing fails, so fields stay null, or 0 for the page
        // id, for any key that was absent or not reached.
        NotificationPayload obj = new NotificationPayload();
        // Malformed JSON or a value of the wrong type throws and is caught here. Fields set before
        // the failure keep their values.
        try {
            JSONObject jsonObject = new JSONObject(str);
            // Each key is checked with has() first, so a missing key leaves the default instead of
            // throwing.
            if (jsonObject.has("title"))
                obj.setTitle(jsonObject.getString("title"));
            if (jsonObject.has("message"))
                obj.setMessage(jsonObject.getString("message"));
            if (jsonObject.has("aap_redirect_page_id"))
                obj.setAap_redirect_page_id(jsonObject.getInt("aap_redirect_page_id"));
            if (jsonObject.has("url_to_redirect"))
                obj.setUrl_to_redirect(jsonObject.getString("url_to_redirect"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static Intent parseToIntentAndRedirection(Context context, NotificationPayload obj, String notificationId) {

        Intent intent = getRedirectionIntent(context, notificationId, obj);
        // For an id outside 1 to 4 the intent is null. The exception from putExtra is caught here,
        // and null is returned.
        try {
            intent.putExtra("title", obj.getTitle());
            intent.putExtra("message", obj.getMessage());
            intent.putExtra("aap_redirect_page_id", obj.getAap_redirect_page_id());
            intent.putExtra("url_to_redirect", obj.getUrl_to_redirect());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;

    }


    public static Intent getRedirectionIntent(Context context, String id, NotificationPayload obj) {
        Intent intent = null;
        // id must be non-null for equals. Ids 1 and 4 open HomeActivity for a logged-in user and
        // LoginActivity otherwise, in both cases with the id and response "No".
        if (id.equals("1") || id.equals("4")) {//Normal notification, or one asking for an answer
            if (AppPreferences.isUserLoggedIn(context))
                intent = new Intent(context, HomeActivity.class).putExtra("notification_id", id).putExtra("response", "No");
            else
                intent = new Intent(context, LoginActivity.class).putExtra("notification_id", id).putExtra("response", "No");
        } else if (id.equals("2")) {//Url to be opened
            // Id 2 ignores the login state and passes the payload's url_to_redirect as the "url"
            // extra.
            intent = new Intent(context, UrlRedirectionActivity.class);
            intent.putExtra("url", obj.getUrl_to_redirect());
        } else if (id.equals("3")) {//Page opening with push notification
            // Id 3 adds activityToBeOpened, the payload's page id, only for a logged-in user. The
            // login path drops it.
            if (AppPreferences.isUserLoggedIn(context))
                intent = new Intent(context, HomeActivity.class).putExtra("notification_id", id).putExtra("activityToBeOpened", obj.getAap_redirect_page_id()).putExtra("response", "No");
            else
                intent = new Intent(context, LoginActivity.class).putExtra("notification_id", id).putExtra("response", "No");
        }
        // Ids other than "1" to "4" match no branch, so the result is null.
        return intent;

    }


}
