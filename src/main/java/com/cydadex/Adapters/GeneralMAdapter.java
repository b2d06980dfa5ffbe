/*
 * Shows GeneralMData records as card rows with institute name, course name, booth number, country
 * and a logo loaded through Picasso. A tap on a card is reported to an Onclick listener with the
 * bound position. There is one view type: getItemViewType returns TYPE_ITEM for every position,
 * and onCreateViewHolder throws for any other value. updateList swaps the backing list and redraws
 * all rows. Each onCreateViewHolder call also refreshes the context, resources, inflater and
 * display height fields from the parent view.
 */
package com.cydadex.Adapters;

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

import com.cydadex.Models.GeneralMData;
import com.cydadex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Recycler view adapter
 */

public class GeneralMAdapter extends RecyclerView.Adapter<GeneralMAdapter.ViewHolder> {

    /**
     * The single view type. It is returned for every position and is the only value
     * onCreateViewHolder accepts.
     */
    private static final int TYPE_ITEM = 1;

    LayoutInflater inflater;
    Resources r;
    ArrayList<GeneralMData> data;
    Context context;
    int height;
    Display display;
    Onclick listner;

    public GeneralMAdapter(Context context, ArrayList<GeneralMData> data) {

        this.data = data;
        this.context = context;


    }

    public void updateList(ArrayList<GeneralMData> newItemList) {
        data = newItemList;
        notifyDataSetChanged();
    }

    public void setListner(Onclick listner) {
        this.listner = listner;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        // Replaces the constructor's context with the parent's, so Picasso in onBindViewHolder
        // loads through the RecyclerView's context.
        context = vg.getContext();
        r = context.getResources();
        this.inflater = (LayoutInflater) vg.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        this.height = display.getHeight();

        // Inflate the layout according to the view type
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.general_match_item_row, vg, false);
            ViewHolder mholder = new ViewHolder(view);
            return mholder;
        } else {
            throw new RuntimeException("There is no type that matches the type "
                    + viewType
                    + " + make sure your using types correctly");
        }

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Any exception during binding is printed and swallowed, and the row keeps whatever its
        // recycled views last showed.
        try {
            final GeneralMData currentitem = data.get(position);
            if (currentitem != null) {
                holder.titleTxt.setText(currentitem.getInstitute_name());
                holder.subtitle.setText(currentitem.getCourse_name().trim());
                // An empty booth number shows "Booth No - Waiting...", while a value such as "12"
                // shows "Booth No - 12".
                if (("").equals(currentitem.getBooth_no())) {
                    holder.table_no.setText("Booth No - Waiting...");
                } else {
                    holder.table_no.setText("Booth No - " + currentitem.getBooth_no());
                }

                holder.cityAndCountry.setText(currentitem.getCountry_name());

                // With an image URL, Picasso loads it into the logo. Otherwise any pending Picasso
                // request for this recycled ImageView is cancelled before the placeholder is set,
                // so an older load cannot replace the placeholder later.
                if (!currentitem.getInstitute_image().equals("")) {
                    Picasso.with(context).load(currentitem.getInstitute_image()).into(holder.logo);
                } else {
                    Picasso.with(context).cancelRequest(holder.logo);
                    holder.logo.setImageResource(R.drawable.profile_placeholder);
                }


                // A new listener is attached on every bind, replacing the one left from the
                // holder's previous position. It captures this bind's position, and with no
                // listner set the tap does nothing.
                holder.baseLay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (listner != null) {
                            listner.onclick(arg0, position);
                        }
                    }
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


    /**
     * Item ids equal positions, so an item's id changes when items before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder   {

        TextView titleTxt, subtitle,table_no, cityAndCountry;

        ImageView likeimg,logo;
        CardView  baseLay;
        CardView  calllay;

        public ViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.logo);
            titleTxt = (TextView) itemView.findViewById(R.id.titleTxt);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            table_no = (TextView) itemView.findViewById(R.id.table_no);
            cityAndCountry = (TextView) itemView.findViewById(R.id.cityAndCountry);
            baseLay = (CardView) itemView.findViewById(R.id.baseLay);


        }

    }



    public interface Onclick {
        void onclick(View v, int pos);
    }
}
