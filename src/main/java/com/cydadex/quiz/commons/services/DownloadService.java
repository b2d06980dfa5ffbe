/*
 * Downloads one file per request on an IntentService worker thread into a subfolder of the app
 * cache, then reports success or failure to the caller through a Messenger. startDownloadService
 * wraps the caller's Handler in a Messenger and puts it, with the file path, into an intent.
 * onHandleIntent unpacks both and runs downloadFile. downloadFile resolves the path to a full
 * server URL, streams the body to disk under the file name taken from the path, and sends arg1 5
 * on success or 6 on failure. The most recent start intent is kept statically so that stopService
 * can stop it.
 */
package com.cydadex.quiz.commons.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.cydadex.Utils.AppUtils;
import com.cydadex.constant.AppConst;
import com.cydadex.quiz.commons.utils.AppFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService {

    private static final String ACTION_DOWNLOAD_FILE = "com.acmequiz.quiz.commons.services.action.DOWNLOADFILE";

    private static final String EXTRA_URL = "com.acmequiz.quiz.commons.services.extra.FILEURL";
    private static final String EXTRA_MESSANGER = "com.acmequiz.quiz.commons.services.extra.MESSANGER";
    /**
     * This is replaced by each handled intent, so replies go to whoever sent the request currently
     * being processed.
     */
    private Messenger messageHandler;


    /**
     * Holds only the most recent start intent, shared by every caller, and is used by stopService.
     */
    private static Intent downloadService;

    public DownloadService() {
        super("DownloadService");
    }

    public static void startDownloadService(Context context, Handler messageHandler, String fileUrl) {
        downloadService = new Intent(context, DownloadService.class);
        downloadService.setAction(ACTION_DOWNLOAD_FILE);
        // Wrapping the Handler in a Messenger lets the service post results back to the caller's
        // thread.
        downloadService.putExtra(EXTRA_MESSANGER, new Messenger(messageHandler));
        downloadService.putExtra(EXTRA_URL, fileUrl);
        context.startService(downloadService);
    }

    public static void stopService(Context context) {
        context.stopService(downloadService);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Intents with any other action are ignored and get no reply.
            if (ACTION_DOWNLOAD_FILE.equals(action)) {
                Bundle extras = intent.getExtras();
                messageHandler = (Messenger) extras.get(EXTRA_MESSANGER);
                final String fileUrl = intent.getStringExtra(EXTRA_URL);
                downloadFile(fileUrl);
            }
        }
    }

    private void downloadFile(String pathToDownload) {
        try {
            Log.e("LOG_TAG", "PATH: " + pathToDownload);
            // AppUtils.serverUrl turns the given path into the full URL, while the unchanged path
            // is still used to derive the local file name.
            URL url = new URL(AppUtils.serverUrl(pathToDownload));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();
            // Every download goes into this one cache subfolder.
            String cachePath = getBaseContext().getCacheDir() + "/" + AppConst.FilePaths.AUDIO_FILE_CACHE_PATH;
            Log.e("LOG_TAG", "PATH: " + cachePath);
            File dirF = new File(cachePath);
            if (!dirF.exists()) {
                dirF.mkdirs();
            }
            // FileOutputStream truncates an existing file of the same name, so a repeated name
            // overwrites the earlier download.
            File outputFile = new File(dirF, AppFileUtils.getFileNameFromUrl(pathToDownload));
            FileOutputStream fos = new FileOutputStream(outputFile);

            InputStream is = c.getInputStream();

            // Copies in chunks of up to 10000 bytes until read returns -1 at the end of the
            // stream.
            byte[] buffer = new byte[10000];
            int len1 = 0;
            while ((len1 = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len1);
            }
            fos.close();
            is.close();
            // 5 = download succeeded, 6 = download failed
            sendMessage(5);
            Log.e("Log", "A new file is downloaded successfully");
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including an I/O error partway through the copy, reports 6, and a
            // partly written file can remain.
            sendMessage(6);
        }
    }

    /**
     * Only 5 and 6 set arg1; for any other status the message is sent with arg1 left at 0 from
     * Message.obtain.
     */
    public void sendMessage(int status) {
        Message msg = Message.obtain();
        switch (status) {
            case 5:
                msg.arg1 = 5;
                break;
            case 6:
                msg.arg1 = 6;
                break;
        }
        try {
            // A RemoteException here, for example when the receiving side is gone, is only
            // printed, and the caller gets no result.
            messageHandler.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
