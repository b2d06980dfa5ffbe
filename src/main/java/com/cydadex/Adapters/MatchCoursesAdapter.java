/*
 * Lists matching courses as cards showing the course title, country image and name, application
 * fee with an optional converted amount, institute name and favourite state. Every tappable part
 * of a card (institute name, image area, card body, favourite icon, favourite text button and
 * apply button) calls the same listener with the tapped view and the row position. The caller
 * therefore tells the actions apart by the view it receives. Favourite state is only read from the
 * model here.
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

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.CourseInfo;
import com.cydadex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MatchCoursesAdapter extends RecyclerView.Adapter<MatchCoursesAdapter.ViewHolder> {

    Context context;
    ArrayList<CourseInfo> data;

    LayoutInflater inflater;
    Display display;
    int height;
    Resources r;
    private static final int TYPE_ITEM = 1;

    /**
     * Keeps the caller's list reference, so rows reflect its contents whenever the adapter is
     * notified.
     */
    public MatchCoursesAdapter(Context _context, ArrayList<CourseInfo> _data) {
        this.data = _data;
        this.context = _context;
    }


    /**
     * position is the index captured into the row's handlers when the row was last bound.
     */
    public interface Onclick {
        void onclick(View view, int position);
    }

    Onclick listner;

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent's context replaces the constructor's, and it is the one Picasso uses when
        // binding.
        this.context = viewGroup.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        height = display.getHeight();
        if (viewType == TYPE_ITEM) {

            View v = LayoutInflater.from(context)
                    .inflate(R.layout.home_row_item, viewGroup, false);

            return new ViewHolder(v);
        } else {
            // getItemViewType always returns TYPE_ITEM, so only an unexpected type reaches this
            // exception.
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        try {
            CourseInfo item = data.get(i);

            if (item != null) {

                viewHolder.titleTxt.setText(item.title);

                // An empty country_image skips the Picasso load; otherwise the trimmed string is
                // loaded into the icon.
                if (!item.country_image.equals("")) {
                    Picasso.with(context).load(item.country_image.trim()).into(viewHolder.iconImg);
                }

                viewHolder.countryName.setText(item.course_country);

                // is_like chooses both the favourite button's label and its icon drawable, so the
                // two always agree for a bound row.
                if (item.is_like) {
                    viewHolder.favTextBtn.setText("Remove from Favourite");
                    viewHolder.fav_btn.setImageResource(R.drawable.fav_h);
                } else {
                    viewHolder.favTextBtn.setText("Add to Favourite");
                    viewHolder.fav_btn.setImageResource(R.drawable.fav);
                }
                String converted_amount_application_fee = item.converted_amount_application_fee;

                // Builds the bracketed suffix: a converted amount of 4000 becomes " ( 4000 )",
                // while a blank value or "0" becomes an empty string so that no brackets are
                // shown.
                if (converted_amount_application_fee != null) {
                    try {

                        if (!converted_amount_application_fee.trim().equalsIgnoreCase("") && !converted_amount_application_fee.trim().equalsIgnoreCase("0")) {
                            converted_amount_application_fee = " ( " + converted_amount_application_fee + " )";
                        } else {
                            converted_amount_application_fee = "";
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // With application_fee 50 and a converted amount of 4000, this reads "Application
                // Fee: 50 ( 4000 )".
                viewHolder.appFeeTxt.setText("Application Fee: " + item.application_fee + converted_amount_application_fee);
                viewHolder.instituteTxt.setText(item.institute_name);

                // Each handler captures i from this bind, so the position it reports is the one
                // the row had when it was last bound.
                viewHolder.instituteTxt.setOnClickListener(view -> {
                    if (listner != null)
                        listner.onclick(view, i);
                });

                viewHolder.imageLayout.setOnClickListener(view -> {
                    if (listner != null)
                        listner.onclick(view, i);
                });

                viewHolder.baseLay.setOnClickListener(view -> {
                    if (listner != null)
                        listner.onclick(view, i);
                });

                viewHolder.fav_btn.setOnClickListener(view -> {
                    if (listner != null)
                        listner.onclick(view, i);
                });

                viewHolder.favTextBtn.setOnClickListener(view -> {
                    if (listner != null)
                        listner.onclick(view, i);
                });

                viewHolder.applyBtn.setOnClickListener(view -> {
                    if (listner != null) {
                        listner.onclick(view, i);
                    }
                });
            }
        } catch (Exception e) {
            // Any exception during binding is caught and printed, so a row may be left partly
            // filled from this bind or an earlier one.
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

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout imageLayout;
        LinearLayout baseLay;
        Button favTextBtn;
        TextView titleTxt, appFeeTxt, scholarTxt, instituteTxt, countryName;
        Button applyBtn;
        ImageView iconImg, fav_btn;
        LinearLayout status;

        /**
         * Views are looked up once per inflated row; any id missing from home_row_item leaves its
         * field null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            imageLayout = itemView.findViewById(R.id.imageLayout);
            favTextBtn = (Button) itemView.findViewById(R.id.favTextBtn);
            titleTxt = (TextView) itemView.findViewById(R.id.titleTxt);
            appFeeTxt = (TextView) itemView.findViewById(R.id.appFeeTxt);
            scholarTxt = (TextView) itemView.findViewById(R.id.scholarTxt);

            instituteTxt = (TextView) itemView.findViewById(R.id.instituteTxt);
            countryName = (TextView) itemView.findViewById(R.id.countryName);

            applyBtn = (Button) itemView.findViewById(R.id.applyBtn);
            fav_btn = (ImageView) itemView.findViewById(R.id.fav_btn);
            status = itemView.findViewById(R.id.status);
            iconImg = itemView.findViewById(R.id.iconImg);
            baseLay = itemView.findViewById(R.id.baseLay);
        }
    }
}
