package com.cydadex.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydadex.Adapters.FeaturedShortListedCousesAdapter;
import com.cydadex.Listners.HomeActionListener;
import com.cydadex.Models.CourseInfo;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Featured tab of the shortlisted courses: the featured (CRM) courses the student has liked.
 */
public class FeaturedShortListedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 5;
    int firstVisibleItem, visibleItemCount, totalItemCount, pageNumber = 1;
    int pageCounter = 0;

    LinearLayout messageLayout;
    TextView message;
    Button refreshBtn;

    ArrayList<CourseInfo> featuredCourseList;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    FeaturedShortListedCousesAdapter featuredCoursesAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    private HomeActionListener listener;

    public static FeaturedShortListedFragment newInstance() {
        return new FeaturedShortListedFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HomeActionListener) {
            listener = (HomeActionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_featured_short_listed, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        messageLayout = (LinearLayout) root.findViewById(R.id.messageLayout);
        message = (TextView) root.findViewById(R.id.message);
        refreshBtn = (Button) root.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(this);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        featuredCourseList = new ArrayList<>();
        featuredCoursesAdapter = new FeaturedShortListedCousesAdapter(getActivity(), featuredCourseList);
        recyclerView.setAdapter(featuredCoursesAdapter);
        featuredCoursesAdapter.setOnItemClickListener(new FeaturedShortListedCousesAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });

        setScrollListener();
        resetPage();
        getCourse();
        return root;
    }

    public void setScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }

                // Load the next page once the end of the list comes within the threshold
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    pageNumber++;
                    getCourse();
                    loading = true;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        resetPage();
        getCourse();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.refreshBtn) {
            int searchTab = 3;
            if (listener != null) {
                listener.displayPage(searchTab);
            }
        }
    }

    public void getCourse() {
        if (AppUtils.isConnectingToInternet(getActivity())) {
            Courses(String.valueOf(pageNumber));
        } else {
            swipeRefreshLayout.setRefreshing(false);
            showError("No Internet Connection");
        }
    }

    private void Courses(final String pageNumber) {
        String parameter = "";
        swipeRefreshLayout.setRefreshing(true);

        try {
            parameter = "page_number=" + URLEncoder.encode(pageNumber, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                    + "&user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&match_course_hide=" + URLEncoder.encode("Y", "UTF-8")
                    + "&filter_country_id=" + URLEncoder.encode("", "UTF-8")
                    + "&filter[scholarship]=" + URLEncoder.encode("", "UTF-8")
                    + "&filter[perfect_match]=" + URLEncoder.encode("", "UTF-8")
                    + "&filter[filter_institute_id]=" + URLEncoder.encode("", "UTF-8")
                    + "&keyword=" + URLEncoder.encode("", "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(parameter);
        serverConnector.setDataDowmloadListner(response -> {
            L.e("Featured Courses : " + response);
            if (getActivity() == null) {
                return;
            }
            pageCounter++;
            swipeRefreshLayout.setRefreshing(false);
            try {
                JSONObject jsonObject = new JSONObject(response);
                if ("200".equalsIgnoreCase(jsonObject.getString("Code")) && jsonObject.has("Payload")) {
                    JSONArray payload = jsonObject.getJSONArray("Payload");
                    if (payload.length() > 0) {
                        messageLayout.setVisibility(View.GONE);
                        for (int i = 0; i < payload.length(); i++) {
                            JSONObject courseObject = payload.getJSONObject(i);
                            CourseInfo courseInfo = new CourseInfo();
                            courseInfo.id = courseObject.optString("course_id");
                            courseInfo.title = courseObject.optString("course_name");
                            courseInfo.institute_id = courseObject.optString("institute_id");
                            courseInfo.institute_name = courseObject.optString("institute_name");
                            courseInfo.course_country = courseObject.optString("course_country");
                            courseInfo.converted_amount_tution_fee = courseObject.optString("converted_amount_tution_fee");
                            courseInfo.converted_amount_application_fee = courseObject.optString("converted_amount_application_fee");
                            courseInfo.application_fee = courseObject.optString("application_fee");
                            courseInfo.country_image = courseObject.optString("course_image");
                            courseInfo.is_like = true;
                            featuredCourseList.add(courseInfo);
                        }
                    } else if (pageCounter <= 1) {
                        showError(jsonObject.getString("Message"));
                    }
                } else if (pageCounter <= 1) {
                    showError(jsonObject.getString("Message"));
                }
                featuredCoursesAdapter.updateList(featuredCourseList);
            } catch (Exception e) {
                e.printStackTrace();
                if (pageCounter <= 1) {
                    showError("Something went wrong, please try after sometime....");
                }
            }
        });
        serverConnector.execute(AppUtils.FavCoursesList);
    }

    public void showError(String msg) {
        messageLayout.setVisibility(View.VISIBLE);
        message.setText(msg);
    }

    public void resetPage() {
        previousTotal = 0;
        loading = true;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        pageNumber = 1;
        pageCounter = 0;
        featuredCourseList = new ArrayList<>();
        if (featuredCoursesAdapter != null) {
            featuredCoursesAdapter.updateList(featuredCourseList);
        }
    }
}
