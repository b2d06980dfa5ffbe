package com.cydadex.Fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cydadex.Activities.WebviewActivity;
import com.cydadex.Adapters.DashboardMenuAdapter;
import com.cydadex.Adapters.SlidingImageAdapter;
import com.cydadex.HomeActivity;
import com.cydadex.Listners.HomeActionListener;
import com.cydadex.Models.BannerModel;
import com.cydadex.Models.GridMenuData;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.Utils.CirclePageIndicator;
import com.cydadex.Utils.DepthPageTransformer;
import com.cydadex.Utils.SpacesItemDecoration;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

	private FragmentManager fragmentManager = null;
	private static String frgtitle = "";
	private static changeNavigation navigation_listner;

	private static int currentPage = 0;
	private static int NUM_PAGES = 0;
	private ViewPager viewPager;
	private int width, height;
	private Timer swipeTimer;
	private Handler handler;
	private RelativeLayout relPage;
	private DashboardMenuAdapter adapter;

	private ArrayList<BannerModel> imageBannerArrayList = new ArrayList<BannerModel>();
	private ArrayList<GridMenuData> gridMenuList = new ArrayList<GridMenuData>();

	private ProgressBar banner_progress;
	private TextView tv_notification_count;
	private boolean bannerFetched;
	private String unreadCount = "0";
	private CirclePageIndicator indicator;
	private RecyclerView recyclerView;
	private HomeActionListener listener;
	public static final int GRID_SPACE = 3;
	public static final int ASIA_GRID_SPACE = 2;
	private Context context;


	public static HomeFragment newInstance(changeNavigation navigation_listner, String title) {
		frgtitle = title;
		HomeFragment homeFragment = new HomeFragment();
		HomeFragment.navigation_listner = navigation_listner;
		Bundle args = new Bundle();
		homeFragment.setArguments(args);
		return homeFragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof HomeActionListener){
			listener = (HomeActionListener)activity;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = (int) (metrics.widthPixels / 2.2);
		handler = new Handler();

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(unreadNotificationCountReceiver,
				new IntentFilter("unread_notification_count_receiver"));

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_home, container,false);

		restoreActionbar();
		setUpView(rootView);
		return rootView;
	}
	
	public void setUpView(final View view){
		relPage = (RelativeLayout) view.findViewById(R.id.relPager);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
		relPage.setLayoutParams(params);

		viewPager = (ViewPager) view.findViewById(R.id.pager);
		viewPager.setPageTransformer(true, new DepthPageTransformer());
		indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		banner_progress = (ProgressBar) view.findViewById(R.id.banner_progress);

		final float density = getResources().getDisplayMetrics().density;

		//Set circle indicator radius
		indicator.setRadius(5 * density);

		// Pager listener over indicator
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
			}
			@Override
			public void onPageScrolled(int pos, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int pos) {}
		});
		fragmentManager = getFragmentManager();

		recyclerView = (RecyclerView)view.findViewById(R.id.dash_recycler_view);
		//the item at position 10 spans the full width
		GridLayoutManager gridLayoutManager = new GridLayoutManager(context,2);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				L.e("Position : "+position);
				if(position != 10){
					return 1;
				}else {
					return 2;
				}
			}
		});
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new SpacesItemDecoration(GRID_SPACE));

		gridMenuList = AppUtils.getGridMenuFromSharedPrefs(getActivity());

		try {
			int count = 0;
			Collections.sort(gridMenuList);
			for(int i=0;i<gridMenuList.size();i++){
				gridMenuList.get(i).setColor(AppUtils.dashboardColor.get(count));
				count++;
				if(count == AppUtils.dashboardColor.size()){
					count = 0;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		adapter = new DashboardMenuAdapter(getActivity(),gridMenuList);
		recyclerView.setAdapter(adapter);

		adapter.setOnItemClickListener(new DashboardMenuAdapter.ClickListener() {
			@Override
			public void onItemClick(int position, View v) {
				try {
					GridMenuData gridMenuData = gridMenuList.get(position);
					if("W".equalsIgnoreCase(gridMenuData.getType())){
						if(!"".equalsIgnoreCase(gridMenuData.getUrl())) {
							WebviewActivity.openPage(getActivity(), gridMenuData.getName(),gridMenuData.getUrl());
						}
					}else if("EW".equalsIgnoreCase(gridMenuData.getType())){ //external app page open
						if(!"".equalsIgnoreCase(gridMenuData.getUrl())) {
							startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(gridMenuData.getUrl())));
						}
					}else {
						listener.displayPage(gridMenuData.getId());
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onItemLongClick(int position, View v) {

			}
		});

		((HomeActivity)getActivity()).setUpdateMenuListenser(menuList -> {
			gridMenuList.clear();
			gridMenuList.addAll(menuList);

			try {
				int count = 0;
				Collections.sort(gridMenuList);

				for(int i=0;i<gridMenuList.size();i++){
					gridMenuList.get(i).setColor(AppUtils.dashboardColor.get(count));
					count++;
					if(count == AppUtils.dashboardColor.size()){
						count = 0;
					}
				}
			}catch (Exception e){

			}

			if(adapter != null){
				adapter.updateList(gridMenuList);
			}
		});

		if (AppUtils.isConnectingToInternet(getContext())) {
			getUnreadNotificationCount();
		}
		if (AppUtils.checkInternetConnection(getContext())) {
			if(imageBannerArrayList.size()<=0){
				getBanners();
			}
		}
	}

    
 	@Override
	public void onPause() {
		if(swipeTimer != null)
			swipeTimer.cancel();
		super.onPause();
	}
 	@Override
	 public void onResume() {
	 	super.onResume();
 		if(bannerFetched) {
		 if(banner_progress != null)
		 	banner_progress.setVisibility(View.GONE);
			setBanner(imageBannerArrayList);
		}
	 }

 	 private void setBanner(ArrayList<BannerModel>imageBannerArrayList){
		 if (imageBannerArrayList != null && imageBannerArrayList.size() > 0) {
				SlidingImageAdapter slidingImageAdapter = new SlidingImageAdapter(getActivity(), imageBannerArrayList);
				viewPager.setAdapter(slidingImageAdapter);
				indicator.setViewPager(viewPager);
				NUM_PAGES = imageBannerArrayList.size();
				currentPage=0;
				final Runnable Update = () -> {
					if (currentPage == NUM_PAGES) {
						currentPage = 0;
					}
					viewPager.setCurrentItem(currentPage++, true);
				};

				swipeTimer = new Timer();
				swipeTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.post(Update);
					}
				}, 2000, 3000);
			}
	 }


	 @Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.home_menu, menu);
		final View noti_badge_relativeLayout = menu.findItem(R.id.noti_badg).getActionView();
		tv_notification_count = (TextView) noti_badge_relativeLayout.findViewById(R.id.tv_notification_count);
		setNotificationCount(unreadCount); // a menu made after the count arrived shows it too
		noti_badge_relativeLayout.setOnClickListener(v -> {
			navigation_listner.change(16);
			listener.displayPage(16);
		});
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	private void setNotificationCount(String unreadPaymentCount) {
		unreadCount = unreadPaymentCount;
		if (tv_notification_count != null) {
			if (unreadPaymentCount.equalsIgnoreCase("0")) {
				tv_notification_count.setVisibility(View.GONE);
				tv_notification_count.setText(unreadPaymentCount);
			}else {
				tv_notification_count.setVisibility(View.VISIBLE);
				tv_notification_count.setText(unreadPaymentCount);
			}
		}
	}
	private void restoreActionbar() {

		ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setTitle(HomeFragment.frgtitle);
		((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
		setHasOptionsMenu(true);
	}
	private BroadcastReceiver unreadNotificationCountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (AppUtils.isConnectingToInternet(getContext())) {
					getUnreadNotificationCount();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private void getUnreadNotificationCount() {
		String data = "";
		try {
			data += "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") + "&"
					+ AppUtils.Key.KEY_AGENT_ID + "="
					+ URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");
			ServerConnector serverConnector = new ServerConnector(data);
			serverConnector.setDataDowmloadListner(response -> {
				try {
					L.e("Unread Notification : "+response);
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("Code");
					if (code == 200) {
						JSONObject payloadObject = jsonObject.getJSONObject("Payload");
						String unreadNotificationCount = payloadObject.getString("unread_notification_count");
						setNotificationCount(unreadNotificationCount);

					}
				}catch (Exception e){
					e.printStackTrace();
				}
			});
			serverConnector.execute(AppUtils.GetUnReadNotificationCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void getBanners() {
		String data = "";
		try {
			data += "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
					+ "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getContext()), "UTF-8")
					+ "&"+ AppUtils.Key.KEY_AGENT_ID + "="
					+ URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");
			ServerConnector serverConnector = new ServerConnector(data);
			serverConnector.setDataDowmloadListner(response -> {
				banner_progress.setVisibility(View.GONE);
				try {
					L.e("Banner : "+response);
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("Code");
					if (code == 200) {
						bannerFetched = true;
						JSONArray jsonArray = jsonObject.getJSONArray("Payload");
						imageBannerArrayList.clear();

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = (JSONObject) jsonArray.get(i);
							BannerModel bannerModel = new BannerModel();

							if (object.has("banner_url")) {
								bannerModel.setBanner_url(object.getString("banner_url"));
							}

							if (object.has("link_url")) {
								bannerModel.setLink_url(object.getString("link_url"));
							}



							imageBannerArrayList.add(bannerModel);
						}
						setBanner(imageBannerArrayList);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			});
			serverConnector.execute(AppUtils.GetBannersUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if(unreadNotificationCountReceiver != null){
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(unreadNotificationCountReceiver);
		}
	}

	public interface changeNavigation {
		void change(int position);
	}
}
