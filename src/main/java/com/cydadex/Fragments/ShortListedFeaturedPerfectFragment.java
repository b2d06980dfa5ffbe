/*
 * Shows the shortlisted-courses screen, which is a tab pager whose tabs are chosen by a
 * configuration response, plus call and WhatsApp buttons for the assigned agent. The title and an
 * earlier JSON response arrive through newInstance as both static fields and arguments.
 * onCreateView restores them from the arguments and extracts the agent's phone and WhatsApp
 * numbers from that JSON. When online, it then requests configuration, and the callback runs
 * parseJson to set the tab flags and titles before setupViewPager reads them, links the tabs and
 * restores the action bar.
 */
package com.cydadex.Fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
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

public class ShortListedFeaturedPerfectFragment extends Fragment implements View.OnClickListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Context context;
    /**
     * These statics are shared by all instances; onCreateView prefers the argument values so each
     * instance gets its own back.
     */
    static String frgTitle = "";
    CoordinatorLayout coordinatorLayout;
    CardView whatsAppCounsellor;
    CardView callNow;
    /**
     * Tab flags and titles are filled by parseJson. Both flags start false, so without a
     * successful response no tab is added.
     */
    boolean is_match_title = false;
    boolean is_featured_title = false;
    String match_title = "";
    String featured_title = "";
    /**
     * An empty string means not available; both click handlers check for empty before dialing or
     * opening WhatsApp.
     */
    String agent_phone_number = "";
    String agent_whatsapp_number = "";
    static String json = "";
    private TextView message;

    /**
     * Writes both the statics and the argument bundle. The bundle survives when the system
     * recreates the fragment, and onCreateView reads it back, falling back to the static value if
     * a key is missing.
     */
    public static ShortListedFeaturedPerfectFragment newInstance(String frgTitle, String json) {
        ShortListedFeaturedPerfectFragment.frgTitle = frgTitle;
        ShortListedFeaturedPerfectFragment.json = json;
        ShortListedFeaturedPerfectFragment fragment = new ShortListedFeaturedPerfectFragment();
        Bundle args = new Bundle();
        args.putString("frgTitle", frgTitle);
        args.putString("json", json);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_short_listed_featured_perfect, container, false);
        coordinatorLayout = view.findViewById(R.id.coordinateLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        message = (TextView) view.findViewById(R.id.message);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        callNow = view.findViewById(R.id.callNow);
        whatsAppCounsellor = view.findViewById(R.id.whatsAppCounsellor);
        whatsAppCounsellor.setOnClickListener(this);
        callNow.setOnClickListener(this);
        if (getArguments() != null) {
            frgTitle = getArguments().getString("frgTitle", frgTitle);
            json = getArguments().getString("json", json);
        }
        // Runs before any network call, so the call and WhatsApp buttons work from the passed-in
        // JSON even when offline.
        parseJsonForNumber(json);
        // When offline, only a toast is shown: the pager gets no adapter and the action bar is not
        // reset.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetAgentDetails();
        } else {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    /**
     * Code is read as a string and compared to "200" ignoring case. A payload value that is empty
     * or the literal text "null" leaves the number unset, and the WhatsApp number has every "+"
     * removed, so "+441234" becomes "441234". Parse errors are printed and leave earlier values
     * untouched.
     */
    public void parseJsonForNumber(String json) {
        try {
            JSONObject mObject = new JSONObject(json);
            String code = mObject.getString("Code");
            if ("200".equalsIgnoreCase(code)) {
                if (mObject.has("Payload")) {
                    JSONObject objPayload = mObject.getJSONObject("Payload");
                    if (objPayload.has("app_agent_mobile")) {
                        String phone = objPayload.getString("app_agent_mobile");
                        if (!"".equals(phone) && !"null".equals(phone)) {
                            this.agent_phone_number = phone;
                        }
                    }
                    if (objPayload.has("app_agent_whatsup")) {
                        String whatsup = objPayload.getString("app_agent_whatsup");
                        if (!"".equals(whatsup) && !"null".equals(whatsup)) {
                            this.agent_whatsapp_number = whatsup.replace("+", "");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void restoreActionbar() {
        ActionBar mActionBar = ((AppCompatActivity) context).getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayShowCustomEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setTitle(frgTitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
    }

    /**
     * The featured tab is added before the match tab, each only when its flag is true, so the
     * pager ends up with zero, one or two pages.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        if (is_featured_title) {
            adapter.addFragment(FeaturedShortListedFragment.newInstance(), featured_title);
        }
        if (is_match_title) {
            adapter.addFragment(AsiaShortListedCourseFragment.newInstance(), match_title);
        }

        viewPager.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whatsAppCounsellor:
                if (!"".equals(agent_whatsapp_number)) {
                    openWhatsApp();
                } else {
                    Toast.makeText(getActivity(), "Whatsapp number not available", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.callNow:
                try {
                    if (!"".equals(agent_phone_number)) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + agent_phone_number));
                        startActivity(callIntent);
                    } else {
                        Toast.makeText(getActivity(), "Phone number not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }
    /**
     * Reports whether a package with the given id is installed, by treating NameNotFoundException
     * from getPackageInfo as false.
     */
    private boolean whatsappInstalledOrNot(String url) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private void openWhatsApp() {
        boolean isWhatsappInstalled = whatsappInstalledOrNot("com.whatsapp");
        if (isWhatsappInstalled) {
            Intent sendIntent = new Intent("android.intent.action.MAIN");
            sendIntent.setComponent(new ComponentName("com.whatsapp","com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(agent_whatsapp_number)+"@s.whatsapp.net");
            startActivity(sendIntent);

        }else{
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(getActivity(),"WhatsApp not Installed",Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    /**
     * Hides both the message and the tabs first, then reveals one of them only when Code is 200
     * and course_tabs contains is_display_tabs. True shows the tabs and reads the flags and
     * titles; false shows the server's message instead. Any other response shape leaves both
     * hidden and the flags unchanged.
     */
    public void parseJson(String json) {
        try {
            message.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            L.e("Agent Details : " + json);
            JSONObject mObject = new JSONObject(json);
            int code = mObject.getInt("Code");
            if (code == 200) {
                String msg = mObject.getString("Message");
                if (mObject.has("Payload")) {
                    JSONObject objPayload = mObject.getJSONObject("Payload");
                    if (objPayload.has("course_tabs")) {
                        JSONObject objTabs = objPayload.getJSONObject("course_tabs");
                        if (objTabs.has("is_display_tabs")) {
                            if (objTabs.getBoolean("is_display_tabs")) {
                                message.setVisibility(View.GONE);
                                tabLayout.setVisibility(View.VISIBLE);
                                if (objTabs.has("is_match_title")) {
                                    is_match_title = objTabs.getBoolean("is_match_title");
                                }
                                if (objTabs.has("is_featured_title")) {
                                    is_featured_title = objTabs.getBoolean("is_featured_title");
                                }
                                if (objTabs.has("match_title")) {
                                    match_title = objTabs.getString("match_title");
                                }
                                if (objTabs.has("featured_title")) {
                                    featured_title = objTabs.getString("featured_title");
                                }
                            } else {
                                message.setVisibility(View.VISIBLE);
                                message.setText(objTabs.getString("message"));
                                tabLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a GET request with the user id and agent id as parameter pairs; the agent id's key
     * name comes from AppUtils.Key.KEY_AGENT_ID.
     */
    private void GetAgentDetails() {
        String params = "";
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector mUpLoader = new ServerConnector(params);
        mUpLoader.setIsget(true);
        // The order matters: parseJson sets the flags that setupViewPager reads, and the tabs are
        // linked only after the adapter exists so they can take its page titles.
        mUpLoader.setDataDowmloadListner(response -> {
            try {
                parseJson(response);
                setupViewPager(viewPager);
                // Keeps up to four pages on each side alive, so with at most two tabs both stay
                // loaded.
                viewPager.setOffscreenPageLimit(4);
                tabLayout.setupWithViewPager(viewPager);
                restoreActionbar();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        mUpLoader.execute("https://api.example/apknew/rest/client/configurations.php");
    }

    /**
     * Fragments and titles are kept in two parallel lists that addFragment keeps in step, so
     * position i gives both the page and its tab title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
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
}
