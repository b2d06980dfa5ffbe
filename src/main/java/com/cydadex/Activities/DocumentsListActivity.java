/*
 * Lets the user pick documents from external storage and returns the picks to the caller. onCreate
 * reads an optional MAX_DOC limit, sets up DocumentListAdapter over the info list and starts
 * GetList. GetList walks the storage tree in the background and adds each non-hidden pdf, doc or
 * docx file under 2 MB to info on the UI thread. Pressing Done gathers every entry flagged
 * IS_SELECTED into selectedFile and returns it under "SELECTED_DOCUMENT_BUNDLE" with result code
 * RESULT_CODE_DOC_SELECT. The back controls close the screen without setting a result.
 */
package com.cydadex.Activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Adapters.DocumentListAdapter;
import com.cydadex.Models.FileInfo;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashSet;

public class DocumentsListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The size limit, in whole megabytes, applied with integer division in listFiles.
     */
    private final int FILE_MAX_SIZE_IN_MB = 2;
    private RecyclerView mRecyclerView;
    private ImageView iv_back;
    private TextView tv_back, tv_done, tv_noFile;
    /**
     * The result code passed to setResult on Done; callers compare against it before reading the
     * selection.
     */
    public static final int RESULT_CODE_DOC_SELECT = 42;
    /**
     * The selection cap passed to the adapter.
     */
    private int MAX_DOC_SELECTABLE = 18;

    private DocumentListAdapter documentListAdapter;
    /**
     * The adapter's backing list; GetList changes it only through runOnUiThread.
     */
    private ArrayList<FileInfo> info = new ArrayList<>();
    /**
     * Filled from info only when Done is pressed.
     */
    private ArrayList<FileInfo> selectedFile = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents_list);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_done = findViewById(R.id.tv_done);
        tv_done.setOnClickListener(this);
        tv_noFile = findViewById(R.id.tv_noFile);

        try {
            // When present, the MAX_DOC extra replaces the default cap, and getIntExtra falls back
            // to 18.
            if (getIntent() != null && getIntent().hasExtra("MAX_DOC"))
                MAX_DOC_SELECTABLE = getIntent().getIntExtra("MAX_DOC", 18);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_doc);

        // The adapter is created before the scan starts, so rows can appear as files are found.
        documentListAdapter = new DocumentListAdapter(this, info, MAX_DOC_SELECTABLE);
        documentListAdapter.setListener(interlistner);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(documentListAdapter);

        new GetList().execute();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back || id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_done) {
            // Must run before the intent is built, because the extra carries selectedFile.
            getSelectedItems();

            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("SELECTED_DOCUMENT_BUNDLE", selectedFile);
            setResult(RESULT_CODE_DOC_SELECT, intent);
            finish();
        }
    }

    private void getSelectedItems() {
        // Copies each flagged FileInfo in list order. selectedFile is not cleared here, so this
        // relies on it starting empty.
        for (int i = 0; i < info.size(); i++) {
            if (info.get(i).IS_SELECTED) {
                selectedFile.add(info.get(i));
            }
        }
    }

    /**
     * Does nothing when the selection changes; Done reads the IS_SELECTED flags instead.
     */
    private DocumentListAdapter.Onclick interlistner = new DocumentListAdapter.Onclick() {
        @Override
        public void addSelection(int pos, boolean isChecked) {
        }
    };

    public class GetList extends AsyncTask<Void, Void, Void> {

        private HashSet<String> supportedExtensions = new HashSet<>();
        /**
         * The root of the scan, the external storage directory.
         */
        private File path = new File(Environment.getExternalStorageDirectory() + "");
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File f, String name) {
                File fileobj = new File(f, name);
                // Keeps visible files and directories, so hidden entries, and everything under
                // hidden directories, are skipped.
                return (fileobj.isFile() || fileobj.isDirectory()) && !fileobj.isHidden();
            }
        };

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // more file types can be included
            supportedExtensions.add("pdf");
            // HashSet matching is exact, so only these lowercase forms are accepted.
            supportedExtensions.add("doc");
            supportedExtensions.add("docx");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // If the storage root is missing, an error is logged and the list stays empty.
            if (path.exists()) {
                listFiles(path);
            } else AppLogger.logE("NA", "ARV-->  path does not exist");
            return null;
        }

        private void listFiles(File pathObj) {
            // File.list returns null for directories it cannot read, and those are skipped.
            String[] fileNameList = pathObj.list(filter);
            if (fileNameList != null) {
                for (int i = 0; i < fileNameList.length; i++) {
                    File fileObj = new File(pathObj, fileNameList[i]);
                    String extension = "";
                    if (fileObj.isFile()) {
                        try {
                            // The extension comes from the file's URL form, so a name ending in
                            // ".pdf" gives "pdf". On a URL error it stays empty and the file is
                            // rejected.
                            extension = MimeTypeMap.getFileExtensionFromUrl(fileObj.toURI().toURL().toString());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        boolean ALLOWED;
                        // Compares whole megabytes: 2,097,151 bytes gives 1 and passes, while
                        // 2,097,152 gives 2 and is rejected.
                        if (fileObj.length() / (1024 * 1024) < FILE_MAX_SIZE_IN_MB)
                            ALLOWED = true;
                        else ALLOWED = false;

                        if (supportedExtensions.contains(extension) && ALLOWED) {
                            final FileInfo item = new FileInfo();
                            item.NAME = fileObj.getName();
                            item.TYPE = extension;
                            item.DATE = fileObj.lastModified();
                            // Shows whole kilobytes, truncated: 1,536 bytes shows as "1 KB" and
                            // anything under 1,024 bytes as "0 KB".
                            item.SIZE = (fileObj.length() / 1024) + " KB";
                            item.PATH = fileObj.getAbsolutePath();
                            // info and the adapter are changed on the UI thread because the scan
                            // itself runs in the background.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    info.add(item);
                                    documentListAdapter.notifyDataSetChanged();
                                }
                            });

                        }
                    } else if (fileObj.isDirectory()) {
                        // Recurses depth-first into each subdirectory with no depth limit.
                        listFiles(new File(fileObj + ""));
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Refreshes the list once more after the scan, then shows the no-file message if
            // nothing qualified.
            documentListAdapter.notifyDataSetChanged();

            if (info.size() == 0)
                tv_noFile.setVisibility(View.VISIBLE);
            else tv_noFile.setVisibility(View.GONE);
        }
    }
}
