package com.cydadex.Activities.asia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.DocumentsListActivity;
import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.Models.MenuModelStudent;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.stub.BackendStandIn;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Menu 9, document types with their status; a pdf picked from the device's list is uploaded and can be viewed. */
@RunWith(RobolectricTestRunner.class)
public class UploadDocumentActivityTest {

    private BackendStandIn server;
    private File storage;

    @Before
    public void startWithFilesOnTheDevice() throws Exception {
        server = AppRun.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storage = Environment.getExternalStorageDirectory();
        new File(storage, "Download").mkdirs();
        Files.write(new File(storage, "notes.txt").toPath(), "shopping list".getBytes(StandardCharsets.UTF_8));
    }

    private static Intent started() {
        Intent[] next = new Intent[1];
        AppRun.runUntil(() -> (next[0] = AppRun.nextStarted()) != null);
        return next[0];
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The student's way to the upload list: menu 9, then (nothing uploaded yet) the intro's upload card. */
    private UploadDocumentActivity openUploads() {
        AppRun.openMenu(AppRun.homeAsStudent(), "Upload Documents");
        Intent intro = started();
        assertEquals(YourDocumentActivity.class.getName(), intro.getComponent().getClassName());
        YourDocumentActivity yourDocuments = AppRun.open(intro);
        assertEquals("Your Counsellor : Priya Nair", text(yourDocuments.findViewById(android.R.id.content), R.id.agentName));
        yourDocuments.findViewById(R.id.uploadDocument).performClick();
        return AppRun.open(AppRun.nextStarted());
    }

    /** Taps Upload on the first document type and chooses "Document": the device's document list opens. */
    private Intent pickFromDocumentList(UploadDocumentActivity upload) {
        AppRun.row(upload.findViewById(R.id.recyclerView), 0).findViewById(R.id.uploadDoc).performClick();
        AlertDialog browse = (AlertDialog) ShadowDialog.getLatestDialog();
        browse.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent documents;
        do {
            documents = shadowOf(upload).getNextStartedActivityForResult().intent;
        } while (!documents.getComponent().getClassName().equals(DocumentsListActivity.class.getName()));
        assertEquals(1, documents.getIntExtra("MAX_DOC", 0));
        return documents;
    }

    @Test
    public void uploadsAPdfFromTheDocumentListAndViewsIt() throws Exception {
        Files.write(new File(storage, "Download/offer-letter.pdf").toPath(), "%PDF-1.4 offer".getBytes(StandardCharsets.UTF_8));
        UploadDocumentActivity upload = openUploads();
        RecyclerView types = upload.findViewById(R.id.recyclerView);
        assertEquals(4, types.getAdapter().getItemCount());
        assertEquals("Passport", text(AppRun.row(types, 0), R.id.titleTxt));
        assertEquals("Not uploaded", text(AppRun.row(types, 0), R.id.statusTxt));

        Intent documentsIntent = pickFromDocumentList(upload);
        DocumentsListActivity documents = AppRun.open(documentsIntent);
        RecyclerView files = documents.findViewById(R.id.rv_doc);
        AppRun.runUntil(() -> documents.findViewById(R.id.tv_noFile).getVisibility() == View.GONE);
        assertEquals(1, files.getAdapter().getItemCount());
        assertEquals("offer-letter.pdf", text(AppRun.row(files, 0), R.id.tv_name));
        AppRun.row(files, 0).performClick();
        documents.findViewById(R.id.tv_done).performClick();
        shadowOf(upload).receiveResult(documentsIntent, shadowOf(documents).getResultCode(), shadowOf(documents).getResultIntent());

        AppRun.runUntil(() -> "Uploaded".equals(text(AppRun.row(types, 0), R.id.statusTxt)));
        assertTrue(server.data("uploaded_documents").toString().contains("\"user_id\":\"101\",\"document_type_id\":\"1\""));
        AppRun.row(types, 0).findViewById(R.id.titleTxt).performClick();
        Intent view = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        try (InputStream served = new URL(view.getData().toString()).openStream()) {
            assertEquals("%PDF-1.4 offer", new String(served.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void uploadsAPhotoFromTheCamera() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        UploadDocumentActivity upload = openUploads();
        RecyclerView types = upload.findViewById(R.id.recyclerView);
        AppRun.row(types, 1).findViewById(R.id.uploadDoc).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent capture = shadowOf(upload).getNextStartedActivityForResult().intent;
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction())) {
            capture = shadowOf(upload).getNextStartedActivityForResult().intent;
        }
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        Files.write(new File(AppPreferences.getPath(upload)).toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'}); // the camera's photo
        shadowOf(upload).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(upload).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(upload).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        AppRun.runUntil(() -> "Uploaded".equals(text(AppRun.row(types, 1), R.id.statusTxt)));
        assertEquals("Class 12 Marksheet", text(AppRun.row(types, 1), R.id.titleTxt));
        assertTrue(server.data("uploaded_documents").toString().contains("\"user_id\":\"101\",\"document_type_id\":\"2\""));
    }

    @Test
    public void theDocumentListTakesOnlyPdfDocAndDocxUnder2Mb() throws Exception {
        Files.write(new File(storage, "Download/photo.jpg").toPath(), new byte[] {1, 2, 3});
        Files.write(new File(storage, "Download/scan.pdf").toPath(), new byte[3 * 1024 * 1024]);
        DocumentsListActivity documents = AppRun.open(pickFromDocumentList(openUploads()));
        AppRun.runUntil(() -> documents.findViewById(R.id.tv_noFile).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) documents.findViewById(R.id.rv_doc)).getAdapter().getItemCount());
    }

    @Test
    public void aStudentWithADocumentUploadedGoesStraightToTheList() {
        AppRun.openMenu((HomeActivity) AppRun.signInAsStudent("liam@example.com", "liam123"), "Upload Documents");
        Intent next = started();
        assertEquals(UploadDocumentActivity.class.getName(), next.getComponent().getClassName());
        UploadDocumentActivity upload = AppRun.open(next);
        assertEquals("Uploaded", text(AppRun.row(upload.findViewById(R.id.recyclerView), 0), R.id.statusTxt));
        assertEquals("Not uploaded", text(AppRun.row(upload.findViewById(R.id.recyclerView), 1), R.id.statusTxt));
    }
}
