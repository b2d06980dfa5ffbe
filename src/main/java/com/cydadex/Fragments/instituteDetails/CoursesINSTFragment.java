/*
 * Shows one institute's courses in a paged, sortable list, with a favourite toggle and a message
 * button. Institute data comes from the newInstance arguments, read in onCreate, or from
 * setListner and updateData. Picking a sort order clears the list, installs a fresh endless-scroll
 * listener and requests page "1"; later pages are appended as the user scrolls. Courses and
 * InstituteLike post URL-encoded form parameters through ServerConnector and parse a JSON reply
 * holding Code, Payload and Message. A successful like flips Data.is_like, updates the local
 * InstitutesInfo table, calls the LikeUpdate listener and sends the local broadcast
 * "updateInstituteFav".
 */
package com.cydadex.Fragments.instituteDetails;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Adapters.InstituteCoursesAdapter;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
import com.cydadex.Models.InstituteCourse;
import com.cydadex.Models.InstituteDetail;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.DbManager;
import com.cydadex.interfaces.ISendMessageToInstitute;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoursesINSTFragment extends Fragment {

    LinearLayout calllay;
    private static final String ARG_PARAM1 = "param1";
    private Context context;
    /**
     * Starts as an empty InstituteDetail so it is never null, and is later replaced by onCreate,
     * setListner or updateData.
     */
    private InstituteDetail Data = new InstituteDetail();
    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to the adapter in setUpView. Courses appends rows to it and
     * then notifies the adapter, and a sort change clears it first.
     */
    private ArrayList<InstituteCourse> info = new ArrayList<InstituteCourse>();
    private InstituteCoursesAdapter adapter;
    private ProgressBar progress;
    /**
     * First page number sent on every sort selection; it is never changed, and later pages come
     * from the scroll listener's page value.
     */
    private String count = "1";
    private boolean isFromFav;
    private LikeUpdate listner;
    private ImageView likeimg;
    private ISendMessageToInstitute iSendMessageToInstitute;
    private ImageView iconImg;
    LinearLayout lin_sort;
    private Spinner list_sort;
    TextView txt_sort;
    private String sort_list[] = {"Low to High", "High to Low"};
    /**
     * Sent as sort_by: "1" for "Low to High" and "2" for "High to Low", kept in step with
     * sort_list by onItemSelected.
     */
    private String sortedBy = "1";
    LinearLayoutManager mLayoutManager;
    EndlessRecyclerViewScrollListener listener;
    /**
     * A value of "crm", in any case, makes Courses call AppUtils.CRMInstituteCourses instead of
     * AppUtils.InstituteCourses. It also goes to the adapter, so it must be set before
     * onCreateView to affect the rows.
     */
    private String coursesType = "";


    /**
     * Lets the owner learn the new favourite state after a successful like or unlike request.
     */
    public interface LikeUpdate {
        void likeUpdate(InstituteDetail bean);
    }

    public CoursesINSTFragment() {
        // Required empty public constructor
    }

    public static CoursesINSTFragment newInstance(InstituteDetail Detail) {
        CoursesINSTFragment fragment = new CoursesINSTFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, Detail);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the callback and institute without changing coursesType. If called before onCreate on
     * a fragment built by newInstance, onCreate replaces Data with the argument copy.
     */
    public void setListner(LikeUpdate listner, InstituteDetail Detail, boolean isFromFav) {
        this.listner = listner;
        Data = Detail;
        this.isFromFav = isFromFav;
    }

    public void setListner(LikeUpdate listner, InstituteDetail Detail, boolean isFromFav, String coursesType) {
        this.listner = listner;
        Data = Detail;
        this.isFromFav = isFromFav;
        this.coursesType = coursesType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            // The host activity must implement ISendMessageToInstitute; otherwise attaching fails
            // with a ClassCastException that names the context.
            iSendMessageToInstitute = (ISendMessageToInstitute) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString()
                            + " must implement ISendMessageToInstitute");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The serialized argument takes precedence over any Data given earlier through setListner.
        if (getArguments() != null) {
            Data = (InstituteDetail) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_courses, container, false);
        setUpView(view);
        return view;
    }

    public void setUpView(View view) {
        progress = (ProgressBar) view.findViewById(R.id.progress);
        recyclerView = (RecyclerView) view.findViewById(R.id.coursesRecyclerView);
        likeimg = (ImageView) view.findViewById(R.id.likeimg);
        calllay = (LinearLayout) view.findViewById(R.id.calllay);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new InstituteCoursesAdapter(context, info, coursesType);
        recyclerView.setAdapter(adapter);
        iconImg = view.findViewById(R.id.iconImg);

        // A null or empty image URL hides the icon instead of loading it.
        if (Data.institute_image != null && !Data.institute_image.equalsIgnoreCase("")) {
            Picasso.with(getActivity()).load(Data.institute_image.trim()).into(iconImg);
        } else {
            iconImg.setVisibility(View.GONE);
        }
        calllay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Messaging is allowed only while the stored remaining message count is above
                // zero; otherwise the limit dialog is shown.
                if (AppPreferences.getRemainingMessageCount(getContext()) > 0) {
                    if (iSendMessageToInstitute != null) {
                        iSendMessageToInstitute.sendMsgToInstitute(Data.id);
                    }
                } else {
                    AppUtils.showMessageLimitEndDialog(getContext(), getContext().getString(R.string.message_limit_reach_text));
                }
            }
        });

        if (Data.is_like) {
            likeimg.setImageResource(R.drawable.fav_h);
        } else {
            likeimg.setImageResource(R.drawable.fav);
        }
        likeimg.setOnClickListener(view1 -> {
            if (AppUtils.isConnectingToInternet(
                    getActivity())) {
                // Sends the desired new state, the opposite of the current one. For example,
                // is_like false sends status "true", meaning add to favourites.
                InstituteLike(Data.id, String.valueOf(!Data.is_like), Data);
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        });
        lin_sort = view.findViewById(R.id.lin_sort);
        list_sort = view.findViewById(R.id.list_sort);
        txt_sort = view.findViewById(R.id.txt_sort);

        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(context, R.layout.custom_textview, sort_list);

        list_sort.setAdapter(categoryAdapter);

        // Android also calls this for the spinner's initial selection, so this handler performs
        // the first course load as well as reloads after a sort change.
        list_sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The label is copied from the spinner and then mapped back to a code. For
                // example, choosing "High to Low" sets sortedBy to "2".
                txt_sort.setText(list_sort.getSelectedItem().toString());

                if (txt_sort.getText().toString().equalsIgnoreCase("Low to High")) {
                    sortedBy = "1";
                } else if (txt_sort.getText().toString().equalsIgnoreCase("High to Low")) {
                    sortedBy = "2";
                }

                if (AppUtils.isConnectingToInternet(getActivity())) {
                    if (info != null) {
                        info.clear();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // A new scroll listener replaces the old one so paging state restarts with the
                    // cleared list before page "1" is requested.
                    setListener(mLayoutManager);
                    Courses(count, Data.id, sortedBy);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        lin_sort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                list_sort.performClick();
            }
        });
    }

    /**
     * Removes any previous listener before adding the new one, so only one listener can trigger
     * onLoadMore at a time.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager layoutManager) {
        if (listener != null) {
            recyclerView.removeOnScrollListener(listener);
        }
        listener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    // Page 1 is requested by the sort handler, so only later pages are fetched
                    // here, each with the current sortedBy.
                    if (page > 1) {
                        Courses(String.valueOf(page), Data.id, sortedBy);
                    }
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        };
        recyclerView.addOnScrollListener(listener);
        return listener;
    }

    /**
     * Shows the progress bar and sends page, user, sort, agent and institute ids as a form body.
     * Results are appended to info rather than replacing it.
     */
    private void Courses(String pg, String tuid, String sortedBy) {
        progress.setVisibility(View.VISIBLE);
        String params = "";
        try {
            params = "page_number=" + URLEncoder.encode(pg, "UTF-8") +
                    "&user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&sort_by=" + URLEncoder.encode(sortedBy, "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") +
                    "&institute_id=" + URLEncoder.encode(tuid, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String data) {
                try {
                    progress.setVisibility(View.GONE);
                    AppLogger.logD("", "Course response " + data);
                    JSONObject object = new JSONObject(data);
                    // Only Code 200 adds rows. A missing key in any payload object throws, and the
                    // catch then ends the loop. Rows already added stay in the list, but the
                    // adapter is not notified.
                    if (object.getInt("Code") == 200) {
                        JSONArray array = object.getJSONArray("Payload");
                        for (int s = 0; s < array.length(); s++) {
                            InstituteCourse bean = new InstituteCourse();
                            bean.course_id = array.getJSONObject(s).getString("course_id");
                            bean.course_name = array.getJSONObject(s).getString("course_name");
                            bean.application_fee = array.getJSONObject(s).getString("application_fee");
                            bean.approx_fee = array.getJSONObject(s).getString("approx_fee");

                            bean.is_eligible = array.getJSONObject(s).getBoolean("is_eligible");

                            info.add(bean);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        object.getString("Message");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The endpoint is chosen when the request runs, so coursesType must already be set by this
        // point.
        serverConnector.execute(coursesType.equalsIgnoreCase("crm") ? AppUtils.CRMInstituteCourses : AppUtils.InstituteCourses);

    }

    /**
     * The first argument is sent as institute_id. status is the string "true" or "false" for the
     * requested new state, and it also picks the dialog text.
     */
    private void InstituteLike(String agent_id, String status, InstituteDetail Detail) {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        if (status.equalsIgnoreCase("true")) {
            progressDialog.setMessage("Adding this to your Favourites...");
        } else {
            progressDialog.setMessage("Removing this from your Favourites...");
        }
        progressDialog.show();
        String params = "";
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&institute_id=" + URLEncoder.encode(agent_id, "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") +
                    "&status=" + URLEncoder.encode(status, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The blocking dialog is not cancelable, so it stays up until a response arrives and is
        // dismissed below.
        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String data) {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    progress.setVisibility(View.GONE);
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("Code") == 200) {
                        // Runs before is_like is flipped, so insertlikeInDb writes the new state.
                        // If is_like was true, the row is written with "false" and then deleted a
                        // few lines below.
                        insertlikeInDb(Detail);
                        Data.is_like = !Data.is_like;
                        if (Data.is_like) {
                            likeimg.setImageResource(R.drawable.fav_h);
                        } else {
                            likeimg.setImageResource(R.drawable.fav);
                            deleteUserDataFromDb(agent_id);
                        }
                        // Throws if setListner was never called. The catch then skips the
                        // broadcast and the toast, although the icon and database have already
                        // changed.
                        listner.likeUpdate(Data);
                        updateBroadcast();

                        String msg = object.getString("Message");
                        AppUtils.toast(getActivity(), msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        serverConnector.execute(AppUtils.LikeInstitute);
    }

    /**
     * Removes the institute's row from InstitutesInfo by institute_id. Any database error is
     * swallowed, and closeDatabase is skipped if delete throws.
     */
    public void deleteUserDataFromDb(String instituteId) {
        try {
            DbManager.getInstance().openDatabase();
            DbManager.getInstance().delete("InstitutesInfo", "institute_id", instituteId);
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {

        }
    }

    /**
     * Other screens that register for "updateInstituteFav" through LocalBroadcastManager can
     * refresh their favourite lists.
     */
    public void updateBroadcast() {
        Intent intent = new Intent("updateInstituteFav");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Writes the institute as a row with replace. islike stores the inverse of bean.is_like
     * because the caller flips the flag only after this call. closeDatabase runs in finally even
     * if the write fails.
     */
    public void insertlikeInDb(InstituteDetail bean) {
        try {
            DbManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("institute_id", bean.id);
            values.put("institute_name", bean.name);
            values.put("institute_image", bean.institute_image);
            values.put("address", bean.address);
            values.put("islike", bean.is_like ? "false" : "true");
            DbManager.getInstance().replace("InstitutesInfo", values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Only swaps the stored institute. The icon, like image and course list are not refreshed
     * until the next setUpView or user action.
     */
    public void updateData(InstituteDetail data) {
        this.Data = data;
    }

}
