package com.cydadex.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cydadex.Activities.VerifyOtpActivity;
import com.cydadex.AppRun;
import com.cydadex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

/** B8: SmsReceiver, as Android delivers an SMS to it: an OTP SMS arriving while VerifyOtpActivity is open fills its code in. */
@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

    private VerifyOtpActivity verify;

    @Before
    public void openVerification() {
        AppRun.start();
        verify = Robolectric.buildActivity(VerifyOtpActivity.class,
                new Intent().putExtra("email", "student@example.com").putExtra("isforgot", true)).setup().get();
    }

    /** A GSM SMS-DELIVER PDU from +61400000000 with the text in the 7-bit alphabet (ASCII letters and digits). */
    private static byte[] deliverPdu(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        int[] head = {0x00, 0x04, 0x0B, 0x91, 0x16, 0x04, 0x00, 0x00, 0x00, 0xF0, 0x00, 0x00,
                0x62, 0x21, 0x11, 0x01, 0x00, 0x00, 0x00, text.length()};
        for (int b : head) {
            pdu.write(b);
        }
        int bits = 0;
        int carry = 0;
        for (char c : text.toCharArray()) {
            carry |= (c & 0x7F) << bits;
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

    private void receive(String text) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {deliverPdu(text)}).putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anOtpSmsFillsTheCode() {
        receive("Your Unica App code is 4821");

        assertEquals("4821", ((EditText) verify.findViewById(R.id.otp)).getText().toString());
    }

    @Test
    public void anOtherSmsIsIgnored() {
        receive("Your bank code is 9999");

        assertEquals("", ((EditText) verify.findViewById(R.id.otp)).getText().toString());
    }
}
