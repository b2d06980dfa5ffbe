package com.cydadex.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cydadex.Activities.ForgotPasswordActivityTest;
import com.cydadex.Activities.VerifyOtpActivity;
import com.cydadex.AppRun;
import com.cydadex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SmsReceiver, as Android delivers an SMS to it: an OTP SMS arriving while VerifyOtpActivity is open fills its code in. */
@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

    private VerifyOtpActivity verify;

    @Before
    public void openVerification() {
        AppRun.start();
        verify = Robolectric.buildActivity(VerifyOtpActivity.class,
                new Intent().putExtra("email", "student@example.com").putExtra("isforgot", true)).setup().get();
    }

    private void receive(String text) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {ForgotPasswordActivityTest.deliverPdu("+61400000000", text)}).putExtra("format", "3gpp");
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
