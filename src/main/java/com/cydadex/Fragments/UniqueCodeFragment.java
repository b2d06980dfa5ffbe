/*
 * Shows the user's unique code as text and as a QR image, fetching the code from the server the
 * first time. When the view is created, init reads the code cached in AppPreferences. An empty
 * value triggers a ServerConnector request (only when online), whose response saves the code and
 * then starts GenerateCodeInBackgroundTask; a cached value goes straight to that task. The task
 * builds the bitmap off the main thread, at the screen width measured in init, and places it in
 * the qrcode view.
 */
package com.cydadex.Fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

public class UniqueCodeFragment extends Fragment {
    ImageView qrcode;
    TextView uniccodetv;
    private ProgressBar progressBar;
    private Context context;
    /**
     * Static, so every instance shares it: newInstance overwrites it and restoreActionbar reads
     * it, so the title from the most recent newInstance call is the one shown.
     */
    private static String frgtitle = "";
    private String code;
    ProgressBar progress_bar;
    /**
     * Screen width in pixels, set in init before any QR task starts and passed as the bitmap size.
     */
    int width = 0;

    public static UniqueCodeFragment newInstance(String title) {
        UniqueCodeFragment fragment = new UniqueCodeFragment();
        frgtitle = title;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_unique_code, container, false);
        init(view);
        // Runs after onAttach has stored context. The host must be an AppCompatActivity and a
        // HomeActivity, or the casts in restoreActionbar throw.
        restoreActionbar();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        ((ActionBar) actionBar).setTitle(frgtitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
    }

    private void init(View view) {
        progress_bar = view.findViewById(R.id.progress_bar);
        uniccodetv = view.findViewById(R.id.uniccodetv);
        qrcode = view.findViewById(R.id.qrcode);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;

        // An empty cached code means none has been fetched yet. With no connection the user only
        // gets a toast, and the QR view stays empty.
        code = AppPreferences.getUniqueCode(context);
        if (code.equalsIgnoreCase("")) {
            if (AppUtils.isConnectingToInternet(getActivity())) {
                MyUnicacode();
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        } else {
            uniccodetv.setText(code);
            GenerateCodeInBackgroundTask mTask = new GenerateCodeInBackgroundTask();
            mTask.execute();
        }
    }

    /**
     * Builds the QR bitmap on a worker thread and hands it to the main thread. It re-reads the
     * code from AppPreferences instead of using the code field, so it must start only after the
     * code has been saved.
     */
    private class GenerateCodeInBackgroundTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            progress_bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            String studentInfo = AppPreferences.getUniqueCode(context);
            Bitmap qrCodeBitmap = AppUtils.generateQRCode(studentInfo,width);
            return qrCodeBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The progress bar is hidden in finally whether or not a bitmap came back; a null
            // bitmap leaves the image view unchanged.
            try {
                if (bitmap != null) {
                    qrcode.setImageBitmap(bitmap);
                } else {
                    if (progress_bar != null) {
                        progress_bar.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (progress_bar != null) {
                    progress_bar.setVisibility(View.GONE);
                }
            }
        }
    }


    private void MyUnicacode() {
        progress_bar.setVisibility(View.VISIBLE);
        String urlParams = "";
        try {
            // If encoding throws, urlParams stays empty and the request is sent with no
            // parameters.
            urlParams = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(urlParams);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String data) {
                try {
                    // Expects Payload, Message and Status at the top level. A missing key throws
                    // and is caught below, and the progress bar is still hidden in finally.
                    JSONObject jsnobj = new JSONObject(data);
                    JSONObject Payload = jsnobj.getJSONObject("Payload");
                    String Message = jsnobj.getString("Message");
                    boolean Status = jsnobj.getBoolean("Status");
                    // On success the code is saved before the QR task starts, because the task
                    // reads it back from preferences. On failure the server's Message is shown as
                    // a toast.
                    if (Status) {
                        String getUnicaCode = Payload.getString("unica_code");
                        AppPreferences.setUniqueCode(context, getUnicaCode);
                        code = AppPreferences.getUniqueCode(context);
                        uniccodetv.setText(getUnicaCode);
                        GenerateCodeInBackgroundTask mTask = new GenerateCodeInBackgroundTask();
                        mTask.execute();
                    } else {
                        AppUtils.toast(getActivity(), Message);
                    }
                } catch(Exception e){
                    e.printStackTrace();
                } finally {
                    progress_bar.setVisibility(View.GONE);
                }
            }
        });
        connector.execute(AppUtils.Student_Unica_Code);
    }
}
