package com.cydadex.async;

import android.os.AsyncTask;

import com.cydadex.Utils.AppUtils;
import com.cydadex.log.L;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServerConnector extends AsyncTask<String, Void, String> {

    public interface onAsyncTaskComplete {
        void OnResponse(String response);
    }

    public static abstract class DataDowmloadListner {
        public void onDataDownload(String response) {
        }

        public void OnDataDownload(String response) {
        }

        public void serverResponse(String response) {
        }
    }

    public static abstract class DataDownloadListner {
        public abstract void onDataDownloadComplete(String response);
    }

    private String postData;
    private boolean isget = false;
    private boolean headerTypeAppJson = false;

    private onAsyncTaskComplete mListener;
    private DataDowmloadListner mDowmloadListener;
    private DataDownloadListner mDownloadListener;

    public ServerConnector(String postData) {
        this.postData = postData;
    }

    public void setIsget(boolean isget) {
        this.isget = isget;
    }

    public void setHeaderTypeAppJson(boolean headerTypeAppJson) {
        this.headerTypeAppJson = headerTypeAppJson;
    }

    public void setDataDowmloadListner(onAsyncTaskComplete listener) {
        mListener = listener;
    }

    public void setDataDowmloadListner(DataDowmloadListner listener) {
        mDowmloadListener = listener;
    }

    public void setDataDowmloadListner(DataDownloadListner listener) {
        mDownloadListener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        String url = AppUtils.serverUrl(params[0]);
        HttpURLConnection connection = null;
        try {
            if (isget && postData != null && !postData.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + postData;
            }
            L.i("Request : " + url + (isget ? "" : " : " + postData));
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            if (isget) {
                connection.setRequestMethod("GET");
            } else {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", headerTypeAppJson
                        ? "application/json; charset=UTF-8"
                        : "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write((postData == null ? "" : postData).getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            String response = body.toString("UTF-8");
            L.i("Response (" + code + ") : " + response);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.OnResponse(result);
        }
        if (mDowmloadListener != null) {
            mDowmloadListener.onDataDownload(result);
            mDowmloadListener.OnDataDownload(result);
            mDowmloadListener.serverResponse(result);
        }
        if (mDownloadListener != null) {
            mDownloadListener.onDataDownloadComplete(result);
        }
    }
}
