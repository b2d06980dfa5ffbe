package com.cydadex.Activities.asia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cydadex.AppRun;
import com.cydadex.Croper.ImageCropActivity;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** From the drawer header the student edits the profile, with a new photo, and the changed profile is shown. */
@RunWith(RobolectricTestRunner.class)
public class AsiaProfileActivityTest {

    private BackendStandIn server;
    private HomeActivity home;
    private AsiaProfileActivity profile;

    @Before
    public void openFromTheDrawerHeader() {
        server = AppRun.start();
        home = AppRun.homeAsStudent();
        home.findViewById(R.id.relativeLayoutHeader).performClick();
        profile = AppRun.open(AppRun.nextStarted());
        Spinner budget = profile.findViewById(R.id.spnrbudget);
        AppRun.runUntil(() -> budget.getSelectedItemPosition() > 0);
    }

    /** The device's media store, as far as the gallery's answer needs it: the picked picture's file path. */
    public static class Gallery extends ContentProvider {
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor row = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            row.addRow(new Object[] {picture});
            return row;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The gallery hands back a picture; ImageCropActivity crops it; the screen gets the cropped file. */
    public static void pickPhoto(Activity screen) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.profile_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent; // the latest first
        assertEquals(Intent.ACTION_PICK, gallery.getAction());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Gallery.picture = picture.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        Activity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        cropper.findViewById(R.id.crop_done).performClick();
        assertTrue(cropper.isFinishing());
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        AppRun.allStarted(); // the gallery and the cropper are done with
    }

    /** The stand-in's stored user of that id. */
    public static JsonObject user(BackendStandIn server, String id) {
        for (JsonElement user : server.data("users").getAsJsonArray()) {
            if (user.getAsJsonObject().get("id").getAsString().equals(id)) {
                return user.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + id);
    }

    @Test
    public void theSavedProfileIsWhatTheAppThenShows() throws Exception {
        assertEquals("Asha", ((EditText) profile.findViewById(R.id.firstname)).getText().toString());
        assertEquals("Female", ((Spinner) profile.findViewById(R.id.spinner)).getSelectedItem());
        ((EditText) profile.findViewById(R.id.firstname)).setText("Ashima");
        ((EditText) profile.findViewById(R.id.city)).setText("Pune");
        ((Spinner) profile.findViewById(R.id.spinner)).setSelection(2);
        AutoCompleteTextView countries = profile.findViewById(R.id.countryet);
        countries.setText("Can");
        AppRun.runUntil(() -> countries.getAdapter() != null && countries.getAdapter().getCount() == 1);
        countries.getOnItemClickListener().onItemClick(null, null, 0, 0); // taps the suggestion: a Canada chip
        pickPhoto(profile);
        profile.findViewById(R.id.saveAndExit).performClick();
        AppRun.runUntil(profile::isFinishing);

        JsonObject user = user(server, "101");
        assertEquals("Ashima", user.get("firstname").getAsString());
        assertEquals("Pune", user.get("residential_city").getAsString());
        assertEquals("Female", user.get("gender").getAsString());
        assertEquals("[\"1\",\"6\",\"2\"]", user.get("interested_country").getAsString());
        assertTrue(user.get("profile_image").getAsString().contains("/uploads/"));
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        AppRun.runUntil(() -> "Ashima Verma".equalsIgnoreCase(((TextView) home.findViewById(R.id.name)).getText().toString()));
    }

    @Test
    public void anAreaOfStudyTypedInFullIsSavedWithoutPickingItFromTheList() {
        ((EditText) profile.findViewById(R.id.city)).setText("Pune");
        ((AutoCompleteTextView) profile.findViewById(R.id.areaofstudy)).setText("Engineering");
        profile.findViewById(R.id.saveAndExit).performClick();
        AppRun.runUntil(profile::isFinishing);

        assertEquals("[\"3\"]", user(server, "101").get("interested_category_id").getAsString());
    }
}
