/*
 * Builds and posts Android status-bar notifications from push data: a title, a message, a
 * "yyyy-MM-dd HH:mm:ss" timestamp, a target Intent, a type code and a numeric notification id
 * passed as a string. The public instance entry point wraps the Intent in an activity
 * PendingIntent. It then sends type "4" to a notification with Yes and No buttons handled by
 * AcceptRejectService, and every other type to a plain big-text notification. On Android O and
 * later, both paths first register a high-importance vibrating channel. The id string is parsed to
 * an int for the PendingIntent request code and the notify id, so posting the same id again
 * replaces the earlier entry. Static helpers check foreground state, clear the tray, convert
 * timestamps and post a standalone notification.
 */
package com.cydadex.Utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.cydadex.R;
import com.cydadex.log.L;
import com.cydadex.services.AcceptRejectService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationUtils {
    private static String TAG = NotificationUtils.class.getSimpleName();
    /**
     * Context used by every instance method for system services, resources and PendingIntents; it
     * must be non-null before any of them run.
     */
    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Overload without an image: passes null as imageUrl and forwards msgId into the
     * confirmationStatus slot. The msgId value therefore decides both the Yes/No routing and the
     * channel chosen further down.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String msgId, String NotificationId)
    {
        L.e("Title 2 :  "+title);
        showNotificationMessage(title, message, timeStamp, intent,null, msgId,NotificationId);
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl, String confirmationStatus, String NotificationId)
    {
        L.e("In Notifi title.... "+title);
        L.e("In Notifi message.... "+message);
        // Check for empty push message
        if (TextUtils.isEmpty(message)) return;

        // CLEAR_TOP together with SINGLE_TOP makes a tap reuse an existing instance of the target
        // activity and clear anything above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// The parsed id is the request code, so each id gets its own PendingIntent, and
		// FLAG_CANCEL_CURRENT discards an earlier one with the same code so stale extras are not
		// reused. A null or non-numeric id makes parseInt throw before anything is posted.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext,
                Integer.parseInt(NotificationId), intent,PendingIntent.FLAG_CANCEL_CURRENT);

					// One builder per call; exactly one of the two show methods configures, builds
					// and posts it.
					NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            L.e("In Notifi alarmSound.... "+timeStamp);

            L.e("Confirmation Notification : "+confirmationStatus);

        // The constant is on the left, so a null status falls into the else branch instead of
        // throwing here. On Android O and later that branch calls equalsIgnoreCase on the status,
        // so a non-null value is required there.
        if (("4").equalsIgnoreCase(confirmationStatus))
        {
            L.e("Confirmation Notification : "+confirmationStatus);
            showWithActionYesAndNoNotification(builder, R.mipmap.ic_launcher,title,message,timeStamp,resultPendingIntent,confirmationStatus,NotificationId);
        }else {
            L.e("showSmallNotification.... "+timeStamp);
                showSmallNotification(builder, R.mipmap.ic_launcher, title, message, timeStamp, resultPendingIntent,confirmationStatus,NotificationId);
            }
    }

    /**
     * Showing notification with text only
     */
    private void showSmallNotification(NotificationCompat.Builder builder, int icon, String title, String message, String timeStamp, PendingIntent resultPendingIntent, String msgId, String NotificationId) {
        L.i("Show Notification................................"+message);
        L.e("Show Notification title.... "+title);
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(message);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        // On O and later, a msgId of "1", "2" or "3" creates a channel with that id, and any other
        // value falls back to channel "1". All of these channels share a name, high importance and
        // vibration; only the descriptions differ.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel;
            if(msgId.equalsIgnoreCase("2")){
                notificationChannel = new NotificationChannel(msgId, "CAMPUS", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Web Notification");
            notificationChannel.enableVibration(true);}
            else if(msgId.equalsIgnoreCase("1")){
                notificationChannel = new NotificationChannel(msgId, "CAMPUS",NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("CAMPUS Notification");
                notificationChannel.enableVibration(true);
            }
            else if(msgId.equalsIgnoreCase("3")){
                notificationChannel = new NotificationChannel(msgId, "CAMPUS",NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("Notification");
                notificationChannel.enableVibration(true);
            }else {
                notificationChannel = new NotificationChannel("1", "CAMPUS",NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("CAMPUS Notification");
                notificationChannel.enableVibration(true);
            }     // Configure the notification channel.


            // Creating a channel that already exists only updates its name and description, so
            // calling this on every post is harmless and keeps importance settings the user has
            // changed.
            notificationManager.createNotificationChannel(notificationChannel);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.VERSION.SDK_INT<Build.VERSION_CODES.O_MR1) {
                notification = builder.setSmallIcon(icon).setTicker(title).setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentIntent(resultPendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setWhen(getTimeMilliSec(timeStamp)).setChannelId(msgId)
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon))
                        .setContentText(message) .build();

            }else {
                // Here the small icon is the dedicated status-bar drawable and the large icon is
                // decoded from the launcher resource. BigTextStyle shows the full message when the
                // notification is expanded.
                notification = builder.setSmallIcon(R.drawable.ic_stat_onesignal_default).setTicker(title).setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentIntent(resultPendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setWhen(getTimeMilliSec(timeStamp)).setChannelId(msgId)
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon))
                        .setContentText(message) .build();
            }
        } else {
            // The three comparisons reduce to SDK below N, which gets the launcher icon as its
            // small icon. N up to but not including O gets the status-bar drawable instead. No
            // channel id is set because channels do not exist before O.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.VERSION.SDK_INT<Build.VERSION_CODES.O_MR1) {
                notification = builder.setSmallIcon(icon).setTicker(title).setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentIntent(resultPendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setWhen(getTimeMilliSec(timeStamp))
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon))
                        .setContentText(message) .build();
            }else {
                notification = builder.setSmallIcon(R.drawable.ic_stat_onesignal_default).setTicker(title).setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentIntent(resultPendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setWhen(getTimeMilliSec(timeStamp))
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon))
                        .setContentText(message) .build();
            }
        }
        // Same parsed id as the request code above, so a later call with this id replaces the
        // notification in the tray.
        notificationManager.notify(Integer.valueOf(NotificationId), notification);
    }

    /**
     * Posts a notification that opens the tap intent and also carries Yes and No buttons. Each
     * button starts AcceptRejectService with the notification id and "accept" or "reject".
     */
    private void showWithActionYesAndNoNotification(NotificationCompat.Builder builder, int icon, String title, String message, String timeStamp, PendingIntent resultPendingIntent, String msgId, String NotificationId) {
        Log.i("Show Notification", "................................");
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(message);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Extras do not make PendingIntents distinct, so the buttons need different request codes:
        // id 7 gives 14 for Yes and 15 for No, and id 8 gives 16 and 17. With a shared code,
        // getService would return the first PendingIntent and both buttons would carry "accept".
        // FLAG_ONE_SHOT lets each PendingIntent fire only once.
        PendingIntent piYes = PendingIntent.getService(mContext, Integer.parseInt(NotificationId) * 2, new Intent(mContext, AcceptRejectService.class).putExtra("notification_id", NotificationId).putExtra("action_status", "accept"), PendingIntent.FLAG_ONE_SHOT);//Create Pending Intents.
        PendingIntent piNo = PendingIntent.getService(mContext, Integer.parseInt(NotificationId) * 2 + 1, new Intent(mContext, AcceptRejectService.class).putExtra("notification_id", NotificationId).putExtra("action_status", "reject"), PendingIntent.FLAG_ONE_SHOT);//Create Pending Intents.
        // An icon of 0 adds the action with no icon.
        builder.addAction(0, "Yes", piYes).addAction(0, "No", piNo);

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel "4" is created here while setChannelId below uses msgId. Through
            // showNotificationMessage this method is reached only when that value equals "4", so
            // the two match.
            NotificationChannel notificationChannel = new NotificationChannel("4", "CAMPUS",NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Confirmation Notification");
            notificationChannel.enableVibration(true);

            notificationManager.createNotificationChannel(notificationChannel);

                // setSmallIcon is called twice in this chain; the later launcher mipmap call wins
                // because the builder keeps the last value.
                notification = builder.setSmallIcon(icon).setTicker(title).setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentIntent(resultPendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setWhen(getTimeMilliSec(timeStamp))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setChannelId(msgId)
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon))
                        .setContentText(message) .build();

        } else {
                notification = builder.setSmallIcon(icon).setTicker(title).setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentIntent(resultPendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setWhen(getTimeMilliSec(timeStamp))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon))
                        .setContentText(message) .build();
        }

        notificationManager.notify(Integer.valueOf(NotificationId), notification);
    }

    /**
     * Showing notification with text and image
     */
    private void showBigNotification(Bitmap bitmap, NotificationCompat.Builder builder, int icon, String title, String message, String timeStamp, PendingIntent resultPendingIntent) {
        // The picture fills the expanded view. The summary is the message with its HTML markup
        // reduced to plain text by Html.fromHtml.
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        bigPictureStyle.bigPicture(bitmap);
        Notification notification;
            // setWhen(0) and the first setSmallIcon are overridden by the later calls in the same
            // chain, since the builder keeps the last value set.
            notification = builder.setSmallIcon(icon).setTicker(title).setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentIntent(resultPendingIntent)
                    .setStyle(bigPictureStyle)
                    .setWhen(getTimeMilliSec(timeStamp))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon))
                    .setContentText(message) .build();
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 101: each big-picture notification replaces the previous one, whatever its
        // content.
        notificationManager.notify(101, notification);
    }

    /**
     * The method checks if the app is in background or not
     */
    public static boolean isAppIsInBackground(Context context) {
        // Starts as true and is cleared only when this package is found in the foreground, so any
        // lookup that finds nothing reports background.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // API 21 and above: scans running processes for one at foreground importance whose package
        // list contains this app's package name.
        if (Build.VERSION.SDK_INT > 20) {
            for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            // Older API: asks for only the most recent task and compares its top activity's
            // package. get(0) assumes at least one task is returned.
            List<ActivityManager.RunningTaskInfo> taskInfo;
            taskInfo= am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }
        return isInBackground;
    }

    // Clears notification tray messages
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, under any id, including those from
        // showBigNotification's fixed id.
        notificationManager.cancelAll();
    }

    public static long getTimeMilliSec(String timeStamp) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        // Parsing uses the device's default time zone, and a string in any other format returns 0,
        // i.e. the epoch.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(timeStamp);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void showNotification(Context context,int icon,String title,String message,Intent wt2,String Cnltchnl,String NotificatID) {
        // Every call uses request code 0, so FLAG_CANCEL_CURRENT cancels the PendingIntent made by
        // the previous call and replaces it with this one.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context, 0, wt2,
                PendingIntent.FLAG_CANCEL_CURRENT);

        String NOTIFICATION_CHANNEL_ID = "1";
        // The current time is formatted and then parsed back by getTimeMilliSec, so the
        // notification time is now truncated to whole seconds.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(message);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only "1" registers a channel; for other values, setChannelId below relies on a
            // channel with that id already existing. Switching on a null String throws
            // NullPointerException, so the value must be non-null on O and later.
            switch (Cnltchnl) {
                case "1":
                    NOTIFICATION_CHANNEL_ID = "1";
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "CAMPUS",NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setDescription("CAMPUS Notification");
                    notificationChannel.enableVibration(true);
                    notificationManager.createNotificationChannel(notificationChannel);
                    break;
            }
                // InboxStyle with a single line shows the message as that line when the
                // notification is expanded.
                notification = builder.setSmallIcon(icon).setTicker(title).setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentIntent(resultPendingIntent)
                        .setStyle(inboxStyle)
                        .setWhen(getTimeMilliSec(timeStamp))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setChannelId(Cnltchnl)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
                        .setContentText(message) .build();
        } else {
                notification = builder.setSmallIcon(icon).setTicker(title).setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentIntent(resultPendingIntent)
                        .setStyle(inboxStyle)
                        .setWhen(getTimeMilliSec(timeStamp))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
                        .setContentText(message) .build();
        }
        // The notify id comes from NotificatID and is unrelated to the request code 0 used above.
        notificationManager.notify(Integer.valueOf(NotificatID), notification);
    }

    /**
     * Runs blocking network I/O on the calling thread, so it must be called off the main thread,
     * where Android throws NetworkOnMainThreadException. A bad address (MalformedURLException is
     * an IOException) or a read failure returns null, and decodeStream also returns null for data
     * it cannot decode.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(AppUtils.serverUrl(strURL));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void playNotificationSound() {
        try {
            // Points at the raw resource named notification in this app's package; any exception,
            // such as a null Ringtone, is caught and only printed.
            Uri alarmSound = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(mContext, alarmSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBigPictureStyleNotification(){
    }
}
