/*
 * Binds CourseInfo records to course cards in a RecyclerView. Each card shows a title, a country
 * image loaded with Picasso, the country name, the application fee, the institute and a favourite
 * toggle. Every tappable part of a card (institute text, image area, card body, favourite icon and
 * text, apply button) forwards the tapped view and row position to one Onclick listener. The
 * caller tells actions apart by the view's id. Binding runs inside a try block, so any exception
 * while filling a row is printed and the row is left as far as it was bound.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.CourseInfo;
import com.cydadex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CourceAdapter extends RecyclerView.Adapter<CourceAdapter.ViewHolder> {
    ArrayList<CourseInfo> data;
    LayoutInflater inflater;
    Context context;
    Resources resources;
    int height;
    Display display;
    /**
     * The listener is optional: every click handler checks it for null, so taps before setListner
     * are ignored.
     */
    Onclick listner;
    private static final int TYPE_ITEM = 1;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout imageLayout;
        TextView titleTxt, appFeeTxt, scholarTxt, instituteTxt, countryName;
        Button applyBtn;
        ImageView fav_btn;
        LinearLayout status;
        ImageView iconImg;
        LinearLayout baseLay;
        Button favTextBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageLayout = itemView.findViewById(R.id.imageLayout);
            titleTxt = itemView.findViewById(R.id.titleTxt);
            appFeeTxt = itemView.findViewById(R.id.appFeeTxt);
            scholarTxt = itemView.findViewById(R.id.scholarTxt);
            instituteTxt = itemView.findViewById(R.id.instituteTxt);
            countryName = itemView.findViewById(R.id.countryName);
            applyBtn = itemView.findViewById(R.id.applyBtn);
            fav_btn = itemView.findViewById(R.id.fav_btn);
            status = itemView.findViewById(R.id.status);
            iconImg = itemView.findViewById(R.id.iconImg);
            baseLay = itemView.findViewById(R.id.baseLay);
            favTextBtn = itemView.findViewById(R.id.favTextBtn);
        }
    }

    public interface Onclick {
        void onclick(View view, int position);
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public CourceAdapter(Context context, ArrayList<CourseInfo> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public CourceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // context is replaced with the parent's context here, and that is the context Picasso uses
        // in onBindViewHolder.
        this.context = parent.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();
        switch (viewType) {
            case (TYPE_ITEM):
                View view = LayoutInflater.from(context).inflate(R.layout.home_row_item, parent, false);
                return new ViewHolder(view);

            default:
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(CourceAdapter.ViewHolder holder, int position) {
        try {
            CourseInfo in = data.get(position);
            if (in != null) {
                holder.titleTxt.setText(in.title);

                // country_image must be non-null. A non-empty value is trimmed and loaded into
                // iconImg.
                if (!in.country_image.equals("")) {
                    Picasso.with(context).load(in.country_image.trim()).into(holder.iconImg);
                } else {
                    // Cancelling first stops an earlier load for this recycled ImageView from
                    // landing after the placeholder is set.
                    Picasso.with(context).cancelRequest(holder.iconImg);
                    holder.iconImg.setImageResource(R.drawable.profile_placeholder);
                }

                holder.countryName.setText(in.course_country);

                // The label and the icon both follow is_like, so the caller flips is_like and
                // rebinds to toggle the favourite display.
                if (in.is_like) {
                    holder.favTextBtn.setText("Remove from Favourite");
                    holder.fav_btn.setImageResource(R.drawable.fav_h);
                } else {
                    holder.favTextBtn.setText("Add to Favourite");
                    holder.fav_btn.setImageResource(R.drawable.fav);
                }

                String applicationFee = "";

                // The converted fee is appended in parentheses unless it is blank or "0". For
                // example, application_fee "100" with converted "USD 1.20" shows "Application Fee:
                // 100 ( USD 1.20 )", while converted "0" shows "Application Fee: 100".
                if (in.converted_amount_application_fee != null) {
                    try {
                        if (!in.converted_amount_application_fee.trim().equalsIgnoreCase("")
                                && !in.converted_amount_application_fee.trim().equalsIgnoreCase("0"))
                            applicationFee = " ( " + in.converted_amount_application_fee + " )";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                // An application_fee holding the text "null" is shown as empty, so the row reads
                // "Application Fee: " followed by any converted amount.
                holder.appFeeTxt.setText("Application Fee: " + (!in.application_fee.equals("null") ?
                        in.application_fee : "") + applicationFee);

                holder.instituteTxt.setText(in.institute_name);
                String schoalarship = in.scholarship;

                // Each listener captures the bind-time position, which the caller uses to index
                // data and find the course.
                holder.instituteTxt.setOnClickListener(v -> {
                    if (listner != null)
                        listner.onclick(v, position);
                });
                holder.imageLayout.setOnClickListener(v -> {
                    if (listner != null)
                        listner.onclick(v, position);

                });

                holder.baseLay.setOnClickListener(v -> {
                    if (listner != null)
                        listner.onclick(v, position);

                });

                holder.fav_btn.setOnClickListener(v -> {
                    if (listner != null)
                        listner.onclick(v, position);
                });

                holder.favTextBtn.setOnClickListener(v -> {
                    if (listner != null)
                        listner.onclick(v, position);
                });

                holder.applyBtn.setOnClickListener(v -> {
                    if (listner != null)
                        listner.onclick(v, position);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getBasicItemCount() {
        return data.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        return TYPE_ITEM;

    }

}
