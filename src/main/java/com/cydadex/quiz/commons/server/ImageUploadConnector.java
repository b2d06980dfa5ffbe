/*
 * Uploads a multipart form on a background thread and hands the server's reply to a registered
 * callback. The task is executed with the upload URL as its first argument. executeUpload builds a
 * MultipartUtility for that URL, getFields adds each parameter as a file part or a form field, and
 * the response lines are joined into one string. onPostExecute then passes that string to the
 * listener set through setDataDownloadListener.
 */
package com.cydadex.quiz.commons.server;

import android.os.AsyncTask;

import com.cydadex.async.MultipartUtility;
import com.cydadex.log.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageUploadConnector extends AsyncTask<String, String, String> {

    ArrayList<MultipartRequestParam> multipartParameters;

    public interface onAsyncTaskComplete {
        void OnResponse(String result);
    }

    private onAsyncTaskComplete mListener;

    public void setDataDownloadListener(onAsyncTaskComplete listener) {
        mListener = listener;
    }

    public ImageUploadConnector(ArrayList<MultipartRequestParam> multipartParameters) {
        this.multipartParameters = multipartParameters;
    }

    @Override
    protected String doInBackground(String... inputurl) {
        // This stays empty when the upload throws before any response is read.
        String response = "";
        try {
            response = executeUpload(inputurl[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The listener must be set before the task completes; it receives "" when the upload
        // failed.
        mListener.OnResponse(result);
    }

    /**
     * Runs synchronously on the calling thread, and any exception before the lines are joined
     * makes it return "".
     */
    public String executeUpload(String uploadUrl) {
        String result = "";
        try {
            MultipartUtility multipart = new MultipartUtility(uploadUrl, "UTF-8");
            getFields(multipart);

            List<String> response = multipart.finish();
            // The lines are joined with no separator, so ["a", "b"] gives "ab".
            for (String s : response) {
                result += s;
            }
            L.e("Image Response : " + result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public MultipartUtility getFields(MultipartUtility multipart) {
        // A failure on one parameter skips all the rest, but the partly filled request is still
        // returned and finished by executeUpload.
        try {
            for (MultipartRequestParam param : multipartParameters) {
                // For a file parameter, the value holds a local path that is opened as a File.
                if (param.isFile()) {
                    multipart.addFilePart(param.getKey(), new File(param.getValue()));
                } else {
                    multipart.addFormField(param.getKey(), param.getValue());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return multipart;
    }
}
