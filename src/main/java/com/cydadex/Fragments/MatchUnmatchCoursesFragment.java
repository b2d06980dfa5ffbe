/*
 * Loads the agent's course-tab configuration from the server and shows either up to two course
 * tabs or a message in their place. When the view is created and the device is online, a GET
 * request is sent with the user and agent ids. The callback passes the JSON to parseJson, which
 * sets the tab flags and titles. setupViewPager then reads those fields, the tabs are linked to
 * the pager, and the action bar is reset. frgTitle and jsonResponse are static, so every instance
 * shares whatever newInstance stored last.
 */
package com.cydadex.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;
import com.google.android.material.tabs.TabLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MatchUnmatchCoursesFragment extends Fragment {

	
	private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Written by newInstance and read by restoreActionbar, so the title shown comes from the most
     * recent newInstance call.
     */
    static String frgTitle = "";
	CoordinatorLayout coordinatorLayout;
	static String jsonResponse = "{}";
	private TextView message;

	/**
	 * Filled by parseJson and read by setupViewPager. When the response lacks these keys, they
	 * keep false and empty, and no tab is added.
	 */
	boolean is_match_title = false;
	boolean is_featured_title = false;
	String match_title = "";
	String featured_title = "";

	public MatchUnmatchCoursesFragment() {
	}

	public static MatchUnmatchCoursesFragment newInstance(String title) {
		frgTitle = title;
		MatchUnmatchCoursesFragment fragment = new MatchUnmatchCoursesFragment();
		return fragment;
	}

	public static MatchUnmatchCoursesFragment newInstance(String title,String json) {
		frgTitle = title;
		jsonResponse = json;
		MatchUnmatchCoursesFragment fragment = new MatchUnmatchCoursesFragment();
		return fragment;
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_match_unmatch_courses,
				container, false);

        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinateLayout);

		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		message = (TextView) view.findViewById(R.id.message);
		tabLayout = (TabLayout) view.findViewById(R.id.tabs);

		// The toast uses the context saved in onAttach, which runs before onCreateView.
		if (AppUtils.isConnectingToInternet(getActivity())) {
			GetAgentDetails();
		} else {
			Toast.makeText(context, "No Internet Connection",
					Toast.LENGTH_SHORT).show();
		}
		
		return view;

	}

	private Context context;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;

	}

	private void restoreActionbar() {


		// Casts assume the host activity is both an AppCompatActivity and a HomeActivity.
		ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setTitle(frgTitle);
		((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);

	}

	/**
	 * Featured goes before match. With both flags true, featured is page 0 and match is page 1.
	 * With only is_match_title true, match is page 0.
	 */
	private void setupViewPager(ViewPager viewPager) {
		ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

		if(is_featured_title)
			adapter.addFragment(CourcesFragment.newInstance(), featured_title);

		if(is_match_title)
			adapter.addFragment(MatchCoursesFragment.newInstance(), match_title);

		viewPager.setAdapter(adapter);
	}

	class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * addFragment appends to both lists together, so a position indexes the same page in each.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
	
	public void parseJson(String response) {
		try{
			// Both views start hidden. Only a Code 200 response with course_tabs.is_display_tabs
			// picks which one shows; any other shape leaves both hidden. Exceptions are printed
			// and swallowed.
			message.setVisibility(View.GONE);
			tabLayout.setVisibility(View.GONE);
			L.e("Agent Details : "+response);
			JSONObject jObject = new JSONObject(response);
			int code = jObject.getInt("Code");
			if (code == 200) {
				String msg = jObject.getString("Message");

				if(jObject.has("Payload")){
					JSONObject jsonObject = jObject.getJSONObject("Payload");

					if(jsonObject.has("course_tabs")){
						JSONObject course_tabs = jsonObject.getJSONObject("course_tabs");
						if(course_tabs.has("is_display_tabs")){
							if(course_tabs.getBoolean("is_display_tabs")){
								message.setVisibility(View.GONE);
								tabLayout.setVisibility(View.VISIBLE);

								if(course_tabs.has("is_match_title")){
									is_match_title = course_tabs.getBoolean("is_match_title");
								}

								if(course_tabs.has("is_featured_title")){
									is_featured_title = course_tabs.getBoolean("is_featured_title");
								}

								if(course_tabs.has("match_title")){
									match_title = course_tabs.getString("match_title");
								}

								if(course_tabs.has("featured_title")){
									featured_title = course_tabs.getString("featured_title");
								}

							}else {
								// The flags are not touched on this path, so setupViewPager adds
								// no pages unless an earlier parse set them.
								message.setVisibility(View.VISIBLE);
								message.setText(course_tabs.getString("message"));
								tabLayout.setVisibility(View.GONE);
							}
						}
					}

				}

			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	public void goToPerfectMatch(){
		// Index 1 is the match page only when both pages were added.
		viewPager.setCurrentItem(1);
	}

	private void GetAgentDetails() {
		String data = "";
		try {
			// Builds a query of user_id and the agent-id key, both URL-encoded as UTF-8. If
			// encoding throws, data may stay empty and the request is still sent.
			data += "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&"
					+ AppUtils.Key.KEY_AGENT_ID + "="
					+ URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ServerConnector serverConnector = new ServerConnector(data);
		serverConnector.setIsget(true);
		// parseJson must run before setupViewPager, which reads the flags it sets. Tabs are linked
		// after the adapter is attached so they take their titles from getPageTitle.
		serverConnector.setDataDowmloadListner(response -> {
			try {
				parseJson(response);
				setupViewPager(viewPager);
				// A limit of 4 exceeds the two possible pages, so every page is kept alive.
				viewPager.setOffscreenPageLimit(4);
				tabLayout.setupWithViewPager(viewPager);
				restoreActionbar();

				// One-shot redirect flag: it is reset to 0 before jumping to the second page, and
				// any exception from that jump is ignored.
				if(AppUtils.getSearchCourseTabRediretion(getActivity()) == 1){
					AppUtils.setSearchCourseTabRediretion(getActivity(),0);

					try{
						viewPager.setCurrentItem(1);
					}catch(Exception e){

					}
				}

			}catch (Exception e){
				e.printStackTrace();
			}
		});
		// Sent as a GET because of setIsget(true); the response reaches the listener set above.
		serverConnector.execute("https://agents.example/apknew/rest/agents/portal/configurations.php");
	}
}
