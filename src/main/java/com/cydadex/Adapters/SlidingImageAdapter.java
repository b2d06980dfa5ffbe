/*
 * Feeds a ViewPager-style banner carousel. Each page inflates slidingimage_layout and loads the
 * banner's image URL with Picasso. When tapped, it opens the banner's link with ACTION_VIEW if one
 * is set. instantiateItem adds each page to the container and destroyItem removes it. The inflated
 * layout itself serves as the page key.
 */
package com.cydadex.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.cydadex.Models.BannerModel;
import com.cydadex.R;
import com.cydadex.log.L;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SlidingImageAdapter extends PagerAdapter {


    private  ArrayList<BannerModel> IMAGES;
    private LayoutInflater inflater;
    private Activity context;


    public SlidingImageAdapter(Activity context, ArrayList<BannerModel> IMAGES) {
        this.context = context;
        this.IMAGES=IMAGES;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.slidingimage_layout, view, false);

        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        Picasso.with(context).load(IMAGES.get(position).getBanner_url()).into(imageView);

        L.e("Banner : "+IMAGES.get(position).getBanner_url());

        view.addView(imageLayout, 0);

        // Opens the banner's link, if any, in an app that can view it
        imageView.setOnClickListener(view1 -> {

            if (IMAGES.get(position).getLink_url()!=null&&!IMAGES.get(position).getLink_url().trim().isEmpty()){
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(IMAGES.get(position).getLink_url()));
                // Without this check, startActivity would throw ActivityNotFoundException when no
                // installed app can handle the link.
                if (intent.resolveActivity(context.getPackageManager())!=null){
                    context.startActivity(intent);
                }
            }

        });


        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the same view it added to the container.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No pager state is kept across saves; restoreState likewise ignores what it is given.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

}
