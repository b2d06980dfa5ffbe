/*
 * Reads incoming SMS messages from the broadcast, pulls a four-digit code from each one containing
 * a fixed marker text, and re-broadcasts it locally with action "otp" under the extra
 * "otp_message". Messages are handled in PDU order, and the first one without the marker ends the
 * whole broadcast.
 */
package com.cydadex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReceiver extends BroadcastReceiver {

    private static final String TAG = SmsReceiver.class.getSimpleName();
    /**
     * Action that local listeners register for to receive the extracted code.
     */
    public static final String ACTION_OTP = "otp";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Retrieves a map of extended data from the intent.
        Bundle bundle = intent.getExtras();

        try {
            if (bundle != null) {
                final Object pdus[] = (Object[]) bundle.get("pdus");

                // A missing "pdus" extra gives a null array, so this loop throws and the catch
                // below absorbs it.
                for (Object o : pdus) {
                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) o);

                    smsMessage.getDisplayOriginatingAddress();

                    String messageBody = smsMessage.getDisplayMessageBody();

                    // Stop at the first message that is not an OTP message
                    if (!messageBody.contains("Unica App")) {
                        return;
                    }

                    //Pass on the text to our listener.
                    String verificationCode = getVerificationCode(messageBody);
                    Intent otpIntent = new Intent(ACTION_OTP);
                    otpIntent.putExtra("otp_message", verificationCode);
                    // The code is broadcast even when no four digits were found, in which case it
                    // is empty.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(otpIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first run of four digits, or an empty string if there is none: "code 123456"
     * gives "1234", and "no digits here" gives "".
     */
    private String getVerificationCode(String message) {
        String code = "";
        Pattern pattern = Pattern.compile("(\\d{4})");
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            code = matcher.group(0);
        }
        return code;
    }
}
