package com.cydadex.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Adapters.InterestedStudentAdapter;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
import com.cydadex.Models.interestedStudent.InterestedStudentsResponse;
import com.cydadex.Models.interestedStudent.StudentModel;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Students of the institution's / consultant's event (the earlier form of AllStudentParticipantsFragment):
 * a paged list without search, filter or details.
 */
public class ViewInterestedStudentsFragment extends Fragment {

    public static final String TAG = ViewInterestedStudentsFragment.class.getName();
    private Context context;
    private TextView tv_noData;
    private ProgressBar progress_bar;
    private RecyclerView rv_students;
    private InterestedStudentAdapter adapter;
    private ArrayList<StudentModel> studentsArrayList = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_interested_students, container, false);
        tv_noData = (TextView) view.findViewById(R.id.tv_noData);
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        rv_students = (RecyclerView) view.findViewById(R.id.rv_students);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rv_students.setLayoutManager(linearLayoutManager);
        // rows only show the student; nothing opens on a tap
        adapter = new InterestedStudentAdapter(getActivity(), studentsArrayList, (v, position) -> { });
        rv_students.setAdapter(adapter);
        rv_students.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                getInterestedStudentsTask(page);
            }
        });

        if (AppUtils.isConnectingToInternet(context)) {
            getInterestedStudentsTask(1);
        } else {
            AppUtils.showToastShort(context, "No internet connection");
        }
        return view;
    }

    private void getInterestedStudentsTask(int pageNumber) {
        progress_bar.setVisibility(View.VISIBLE);
        String params = "";
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(context), "UTF-8") +
                    "&page_number=" + URLEncoder.encode(pageNumber + "", "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8") +
                    "&keyword=" + URLEncoder.encode("", "UTF-8") +
                    "&event_id=" + URLEncoder.encode(AppPreferences.getMandatoryEventId(context), "UTF-8") +
                    "&from_date=" + URLEncoder.encode("", "UTF-8") +
                    "&to_date=" + URLEncoder.encode("", "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(json -> {
            if (getContext() == null) {
                return;
            }
            try {
                AppLogger.logD(TAG, "Interested students " + json);
                InterestedStudentsResponse response = new Gson().fromJson(json, InterestedStudentsResponse.class);
                if (response.getCode() == 200) {
                    studentsArrayList.addAll(response.getPayload().getStudents());
                    adapter.notifyDataSetChanged();
                } else if (pageNumber == 1) {
                    tv_noData.setText(response.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                progress_bar.setVisibility(View.GONE);
                tv_noData.setVisibility(studentsArrayList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        serverConnector.execute(AppUtils.GetAllEventStudentsApi);
    }
}
