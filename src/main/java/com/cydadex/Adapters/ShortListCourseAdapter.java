/*
 * Shows shortlisted courses as cards with title, country image, country, institute, eligibility
 * marker, favourite state, application fee and an Apply button. The four tappable parts of a card
 * (institute name, card body, favourite icon and Apply button) all call the single Onclick
 * callback with the tapped view and position. The receiver therefore tells them apart by the view.
 * Only one view type exists, and onCreateViewHolder throws for any other.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.CourseInfo;
import com.cydadex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShortListCourseAdapter extends RecyclerView.Adapter<ShortListCourseAdapter.ViewHolder> {
    /**
     * Replaced with the parent's context in onCreateViewHolder; Picasso uses it during binding.
     */
    Context context;

    ArrayList<CourseInfo> data;

     private static final int TYPE_ITEM = 1;

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    /**
     * Null until setListner is called; taps are dropped while it is null.
     */
    Onclick listner;

    int height;
    Resources r;
    LayoutInflater inflater;
    Display display;

    public ShortListCourseAdapter(Context context,ArrayList<CourseInfo> data) {
        this.data=data;
        this.context=context;

    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        context=parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        height = display.getHeight();

        View v = null;

        // getItemViewType always returns TYPE_ITEM, and the default branch fails fast on any other
        // type.
        switch (viewType) {
            case TYPE_ITEM:
                v = LayoutInflater.from(context).inflate(R.layout.item_shortlist_course, parent, false);
                return new ViewHolder(v);


            default:
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }


    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        String app_fee_convert="";
        // A null field such as country_image or converted_amount_application_fee throws. The
        // exception is printed, and the row keeps whatever was already set on it.
        try
        {
            CourseInfo info = data.get(position);
            if(info!=null){


                holder.titleTxt.setText(info.title);

                // An empty image first cancels any pending Picasso load into this recycled view,
                // so a late load for an earlier row cannot replace the placeholder.
                if(!info.country_image.equals("")){
                    Picasso.with(context).load(info.country_image.trim()).into(holder.iconImg);
                } else {
                    Picasso.with(context).cancelRequest(holder.iconImg);
                    holder.iconImg.setImageResource(R.drawable.profile_placeholder);
                }

                holder.countryName.setText(info.course_country);

                if(info.is_like){
                    holder.fav_btn.setImageResource(R.drawable.fav_h);
                }else  {
                    holder.fav_btn.setImageResource(R.drawable.fav);
                }

                if(info.is_eligible){
                    holder.status.setVisibility(View.VISIBLE);
                }else  {
                    holder.status.setVisibility(View.INVISIBLE);
                }
                app_fee_convert=info.converted_amount_application_fee;


                // The converted fee is only shown when it is set and not zero
                if (app_fee_convert.trim().equalsIgnoreCase("") || app_fee_convert.trim().equalsIgnoreCase("0")) {
                    app_fee_convert = "";
                } else {
                    app_fee_convert = " ( " + app_fee_convert + " )";
                }
                // Example: with application_fee "500" and a converted amount of "40", the text
                // reads "Application Fee: 500 ( 40 )"; with a converted amount of "0", it reads
                // "Application Fee: 500".
                holder.appFeeTxt.setText("Application Fee: "+info.application_fee+app_fee_convert);

                holder.instituteTxt.setText(info.institute_name);


                // Applied courses get a disabled button so they cannot be applied for again. The
                // else branch re-enables the button explicitly because a recycled holder may still
                // carry the disabled state.
                if(info.applied){
                    holder.applyBtn.setText("Applied");

                    holder.applyBtn.setEnabled(false);

                    holder.applyBtn.setBackgroundResource(R.drawable.done_bg_round_rect);
                }else {
                    holder.applyBtn.setText("Apply");
                    holder.applyBtn.setBackgroundResource(R.drawable.btn_sel_apply);

                    holder.applyBtn.setEnabled(true);

                }

                // Each of the four listeners is rebound on every bind so that it reports the
                // holder's current position.
                holder.instituteTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listner!=null){
                            listner.onclick(v,position);
                        }
                    }
                });

                holder.baseLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listner!=null){
                            listner.onclick(v,position);
                        }
                    }
                });

                holder.fav_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listner!=null){
                            listner.onclick(v,position);
                        }
                    }
                });


                holder.applyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listner!=null){
                            listner.onclick(v,position);
                        }
                    }
                });


            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }

    }

    /**
     * Every row uses the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    public int getBasicItemCount() {
        return data.size();
    }
    /**
     * The id is the position, so it identifies the slot, not the course.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Caches the card's views once per inflation; the ids must exist in item_shortlist_course or
     * binding fails into the catch.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {



        ImageView iconImg,fav_btn;
        TextView titleTxt,appFeeTxt,instituteTxt,countryName;
        Button applyBtn;
        LinearLayout status,baseLay;


        public ViewHolder(View v) {
            super(v);
            titleTxt=v.findViewById(R.id.titleTxt);
            appFeeTxt=v.findViewById(R.id.appFeeTxt);
            instituteTxt=v.findViewById(R.id.instituteTxt);
            countryName=v.findViewById(R.id.countryName);
            applyBtn=v.findViewById(R.id.applyBtn);
            fav_btn=v.findViewById(R.id.fav_btn);
            status=v.findViewById(R.id.status);
            iconImg=v.findViewById(R.id.iconImg);
            baseLay=v.findViewById(R.id.baseLay);

        }


    }

    /**
     * A single callback serves every tappable view on a card; v identifies which one was tapped.
     */
    public interface Onclick{
        void onclick(View v, int position);
    }


}
