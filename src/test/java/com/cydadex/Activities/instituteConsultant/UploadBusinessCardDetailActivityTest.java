package com.cydadex.Activities.instituteConsultant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.core.content.FileProvider;

import com.cydadex.AppRun;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/** A card is photographed, its text read into the form, edited and uploaded with its picture. */
@RunWith(RobolectricTestRunner.class)
public class UploadBusinessCardDetailActivityTest {

    private BackendStandIn server;

    /**
     * FileProvider keeps the folders it serves in a static cache, which would outlive the folders each test gets:
     * each test starts and leaves it empty, as a fresh app process has it.
     */
    @Before
    @After
    public void forgetFileProviderFolders() throws Exception {
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void setUp() {
        server = AppRun.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a camera app on the device
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    /** Plays the camera: writes a photo of a card carrying its vCard as a QR code where the app asked. */
    private static void photographCard(Uri output, String vCard) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(vCard, BarcodeFormat.QR_CODE, 600, 600);
        BufferedImage photo = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 600; x++) {
                photo.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
            }
        }
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            ImageIO.write(photo, "png", out);
        }
    }

    @Test
    public void aPhotographedCardIsReadEditedAndUploaded() throws Exception {
        HomeInstAgentActivity home = AppRun.homeAsOrg(R.id.tv_consultant, "consultant@example.com", "cons123");
        AppRun.allStarted();
        AppRun.openOrgMenu(home, 9);
        UploadBusinessCardDetailActivity upload = AppRun.open(AppRun.nextStarted());
        Spinner action = upload.findViewById(R.id.spnr_action);
        Spinner category = upload.findViewById(R.id.spnr_category);
        AppRun.runUntil(() -> action.getAdapter() != null && category.getAdapter() != null
                && ((Spinner) upload.findViewById(R.id.spnr_template)).getAdapter() != null);

        while (shadowOf(upload).getNextStartedActivityForResult() != null) {
            // the location permission the screen asked for on start
        }
        upload.findViewById(R.id.iv_businessCard).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // Camera
        shadowOf(Looper.getMainLooper()).idle();
        Intent capture = shadowOf(upload).getNextStartedActivityForResult().intent;
        photographCard(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                "BEGIN:VCARD\nVERSION:3.0\nFN:Mei Lin\nORG:Pacific Study Links\nTITLE:Head of Admissions\n"
                        + "EMAIL:mei@pacificlinks.example\nTEL:+64 9 555 0199\nEND:VCARD");
        shadowOf(upload).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(upload).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(upload).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        EditText name = upload.findViewById(R.id.et_delegateName);
        AppRun.runUntil(() -> name.getText().length() > 0);
        assertEquals("Mei Lin", name.getText().toString());
        assertEquals("Pacific Study Links", ((EditText) upload.findViewById(R.id.et_organizationName)).getText().toString());
        assertEquals("mei@pacificlinks.example", ((EditText) upload.findViewById(R.id.et_email)).getText().toString());

        ((EditText) upload.findViewById(R.id.et_designation)).setText("Director of Admissions");
        ((Spinner) upload.findViewById(R.id.spnr_countries)).setSelection(4); // New Zealand
        action.setSelection(1);
        category.setSelection(3);
        name.setText("");
        upload.findViewById(R.id.btn_submit).performClick();
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please enter the delegate's name", ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());

        name.setText("Mei Lin");
        upload.findViewById(R.id.btn_submit).performClick();
        AppRun.runUntil(upload::isFinishing);

        JsonArray cards = server.data("business_cards").getAsJsonArray();
        JsonObject card = cards.get(cards.size() - 1).getAsJsonObject();
        assertEquals("301", card.get("user_id").getAsString());
        assertEquals("Director of Admissions", card.get("designaion").getAsString());
        assertEquals("4", card.get("country_id").getAsString());
        assertEquals("3", card.get("category").getAsString());
        assertTrue(card.get("card_image").getAsString().contains("/uploads/"));
    }
}
