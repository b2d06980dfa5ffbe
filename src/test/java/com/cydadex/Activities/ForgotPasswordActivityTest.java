package com.cydadex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.receiver.SmsReceiver;
import com.cydadex.stub.BackendStandIn;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** A student who forgot the password gets an OTP by SMS, sets a new password and signs in with it. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    private BackendStandIn server;
    private Activity forgot;

    @Before
    public void openForgotPassword() {
        server = AppRun.start();
        Activity login = AppRun.fromSplash();
        login.findViewById(R.id.forgot_password).performClick();
        forgot = AppRun.open(AppRun.nextStarted());
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static Intent started() {
        Intent[] next = new Intent[1];
        AppRun.runUntil(() -> (next[0] = AppRun.nextStarted()) != null);
        return next[0];
    }

    /** The phone receives the stand-in's last SMS: SmsReceiver gets it as the system would deliver it. */
    private void receiveLastSms() {
        JsonArray outbox = server.data("sms_outbox").getAsJsonArray();
        String text = outbox.get(outbox.size() - 1).getAsJsonObject().get("message").getAsString();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {deliverPdu("+919876543210", text)});
        sms.putExtra("format", "3gpp");
        new SmsReceiver().onReceive(RuntimeEnvironment.getApplication(), sms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theOtpFromTheSmsLetsTheStudentSetANewPasswordThatSignsIn() {
        type(forgot, R.id.email, "student@example.com");
        forgot.findViewById(R.id.submit).performClick();
        Activity verify = AppRun.open(started());
        receiveLastSms();
        String otp = ((EditText) verify.findViewById(R.id.otp)).getText().toString();
        assertEquals(4, otp.length());
        verify.findViewById(R.id.submit).performClick();
        Intent change = started();
        assertTrue(change.getBooleanExtra("isforgot", false));

        Activity update = AppRun.open(change);
        type(update, R.id.newPass, "fresh-pass");
        type(update, R.id.confirmPass, "fresh-pass");
        update.findViewById(R.id.submit).performClick();
        Activity login = AppRun.open(started());
        type(login, R.id.email, "student@example.com");
        type(login, R.id.password, "fresh-pass");
        login.findViewById(R.id.login).performClick();
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aWrongOtpIsRefusedAndTheScreenStays() {
        type(forgot, R.id.email, "student@example.com");
        forgot.findViewById(R.id.submit).performClick();
        Activity verify = AppRun.open(started());
        type(verify, R.id.otp, "00000");
        verify.findViewById(R.id.submit).performClick();
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void anUnknownOrMalformedEmailGetsNoOtp() {
        type(forgot, R.id.email, "student@example");
        forgot.findViewById(R.id.submit).performClick();
        assertEquals("Enter valid email", ((EditText) forgot.findViewById(R.id.email)).getError().toString());

        type(forgot, R.id.email, "nobody@example.com");
        forgot.findViewById(R.id.submit).performClick();
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No account found with this email", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextStarted());
        assertEquals(0, server.data("sms_outbox").getAsJsonArray().size());
    }

    /** A GSM SMS-DELIVER PDU (no SMSC, international sender, 7-bit default alphabet) carrying the text. */
    public static byte[] deliverPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        String digits = sender.replace("+", "");
        pdu.write(digits.length());
        pdu.write(0x91);
        for (int i = 0; i < digits.length(); i += 2) {
            int low = digits.charAt(i) - '0';
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            pdu.write((high << 4) | low);
        }
        pdu.write(0x00);
        pdu.write(0x00);
        byte[] timestamp = {0x62, 0x21, 0x11, 0x01, 0x00, 0x00, 0x00};
        pdu.write(timestamp, 0, timestamp.length);
        pdu.write(text.length());
        int bits = 0;
        int carry = 0;
        for (int i = 0; i < text.length(); i++) {
            carry |= (text.charAt(i) & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(carry & 0xFF);
                carry >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            pdu.write(carry & 0xFF);
        }
        return pdu.toByteArray();
    }
}
