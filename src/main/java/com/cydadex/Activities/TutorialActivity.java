/*
 * Introduction pager shown before login. Three slide layouts are shown through a PagerAdapter,
 * with a circle indicator tracking the current page. The status bar is made transparent on API 21+
 * so the slides draw behind it. A single button reads Skip on earlier pages and Next on the last
 * page, and either way opens LoginActivity and closes this screen.
 */
package com.cydadex.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;

import me.relex.circleindicator.CircleIndicator;

public class TutorialActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private Button btn;
    CircleIndicator indicator;
    private int[] layouts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mark the tutorial as seen
        AppPreferences.setIsTutorialDone(getApplicationContext(), true);
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            // Lay the content out behind the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        setContentView(R.layout.activity_tut);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        btn = (Button) findViewById(R.id.btn);

        // layouts of all welcome sliders
        layouts = new int[]{
                R.layout.welcome_slide2,
                R.layout.welcome_slide1,
                R.layout.welcome_slide3};

        // making notification bar transparent
        changeStatusBarColor();

        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        // Skip and Next run the same action, so leaving on any page has the same effect.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHomeScreen();
            }
        });
        btn.setText(getString(R.string.skip));
        btn.setVisibility(View.VISIBLE);
        btn.setBackgroundColor(Color.parseColor("#2F3F5A"));
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

    }

    /**
     * Finishing removes the tutorial from the back stack, so back from the login screen does not
     * return here.
     */
    private void launchHomeScreen() {
        startActivity(new Intent(TutorialActivity.this, LoginActivity.class));
        finish();
    }

    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Inflates one slide per position from the layouts array. Its page count is the array's
     * length.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates with attachToRoot false and then adds the view explicitly, so the pager
            // owns it and destroyItem can remove the same instance.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself, so a plain identity check is enough to
            // match a page to its key.
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    /**
     * Runs after onCreate has set layouts, because it is registered only after that assignment.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            // Only the last index switches the button to Next with a different background. Every
            // earlier page restores Skip, so swiping back undoes the change.
            if (position == layouts.length - 1) {
                // last page. make button text to next
                btn.setText(getString(R.string.next));
                btn.setVisibility(View.VISIBLE);
                btn.setBackgroundColor(Color.parseColor("#5497F3"));
            } else {
                // still pages are left
                btn.setText(getString(R.string.skip));
                btn.setVisibility(View.VISIBLE);
                btn.setBackgroundColor(Color.parseColor("#2F3F5A"));
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}

        @Override
        public void onPageScrollStateChanged(int arg0) {}
    };
}
