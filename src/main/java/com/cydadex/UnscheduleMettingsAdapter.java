/*
 * Binds a list of UnscheduledMeetingsData items to card rows in a RecyclerView, showing each
 * item's name, organisation, meeting count, country and logo. updateList replaces the whole list
 * and rebinds every row. Taps on either the card or the count text are passed, with the row
 * position, to the listener given to setListner. Every row uses the single TYPE_ITEM layout.
 */
package com.cydadex;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Adapters.GeneralMAdapter;
import com.cydadex.Models.UnscheduledMeetingsData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UnscheduleMettingsAdapter extends RecyclerView.Adapter<UnscheduleMettingsAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    LayoutInflater inflater;
    Context context;
    GeneralMAdapter.Onclick listner;
    int height;
    /**
     * getItemCount reads this list directly, so it must not be null: data.size() on null throws.
     */
    ArrayList<UnscheduledMeetingsData> data;
    Resources resources;
    Display display;


    public UnscheduleMettingsAdapter(Context context, ArrayList<UnscheduledMeetingsData> data) {
        this.data = data;
        this.context = context;
    }

    /**
     * Stores the passed list itself rather than a copy and calls notifyDataSetChanged, so every
     * visible row is rebound.
     */
    public void updateList(ArrayList<UnscheduledMeetingsData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setListner(GeneralMAdapter.Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Refreshes context, resources and the inflater from the parent on each creation, and
        // records the display height in height.
        context = parent.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();


        // getItemViewType always returns TYPE_ITEM, so the default branch is reached only with
        // some other type value.
        switch (viewType) {
            case TYPE_ITEM:
                View view = LayoutInflater.from(context).inflate(R.layout.unschedule_meeting_item_row, parent, false);
                return new ViewHolder(view);

            default:
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Any exception while binding, such as a null field in the item, is printed, and the row
        // keeps whatever it showed before.
        try {
            final UnscheduledMeetingsData infoObj = data.get(position);
            String titleText, subtitleText, countryText;

            if (infoObj != null) {
                titleText = infoObj.getName();
                holder.titleTxt.setText(titleText);
                subtitleText = infoObj.getOrg_name().trim();


                holder.subtitle.setText(subtitleText);
                // An empty value shows the bare label "Meetings Count - "; otherwise the value is
                // appended, so "3" gives "Meetings Count - 3".
                if ("".equals(infoObj.getTotal_remarks())) {
                    holder.table_no.setText("Meetings Count - ");
                } else {
                    holder.table_no.setText("Meetings Count - " + infoObj.getTotal_remarks());
                }
                countryText = infoObj.getCountry_name();
                holder.cityAndCountry.setText(countryText);
                // With no logo URL, any pending Picasso load into this reused ImageView is
                // cancelled first, so an earlier row's image cannot arrive later, and then the
                // placeholder is set.
                if (!infoObj.getLogo().equals("")) {
                    Picasso.with(context).load(infoObj.getLogo()).into(holder.logo);
                } else {
                    Picasso.with(context).cancelRequest(holder.logo);
                    holder.logo.setImageResource(R.drawable.profile_placeholder);
                }

                // The card and the count text call the same listener with the bound position; the
                // View argument tells the listener which one was tapped. Nothing fires until
                // setListner has been called.
                holder.baseLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listner != null)
                            listner.onclick(v, position);
                    }
                });

                holder.table_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listner != null)
                            listner.onclick(v, position);
                    }
                });


            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public int getBasicItemCount() {

        int count = data.size();

        return count;
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow positions rather than items.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        return TYPE_ITEM;
    }

    public interface Onclick {
        void onclick(View view, int pos);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo, likeimg;
        TextView subtitle, table_no, cityAndCountry, titleTxt;
        CardView baseLay, calllay;

        public ViewHolder(View convertView) {
            super(convertView);
            logo = (ImageView) convertView.findViewById(R.id.logo);
            titleTxt = (TextView) convertView.findViewById(R.id.titleTxt);
            subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            table_no = (TextView) convertView.findViewById(R.id.table_no);
            cityAndCountry = (TextView) convertView.findViewById(R.id.cityAndCountry);
            baseLay = (CardView) convertView.findViewById(R.id.baseLay);


        }
    }
}
