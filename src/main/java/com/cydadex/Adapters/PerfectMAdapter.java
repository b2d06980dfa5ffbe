/*
 * Shows PerfectMData entries as cards with institute name, course, booth number, country and a
 * logo loaded by Picasso, and reports card taps to an Onclick listener set through setListner.
 * updateList swaps in a new list and redraws every row. The constructor keeps its list by
 * reference in the same way. Binding errors are caught per row, so one bad entry does not stop the
 * rest of the list from showing.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.PerfectMData;
import com.cydadex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PerfectMAdapter extends RecyclerView.Adapter<PerfectMAdapter.ViewHolder> {
    ArrayList<PerfectMData> data;
    Onclick listner;
    Context context;
    Resources r;
    LayoutInflater inflater;
    private static final int TYPE_ITEM = 1;
    Display display;
    int height;

    /**
     * Replaces the backing list wholesale and calls notifyDataSetChanged, so every visible row is
     * rebound against the new data.
     */
    public void updateList(ArrayList<PerfectMData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public PerfectMAdapter(Context context, ArrayList<PerfectMData> arrayList) {
        this.data = arrayList;
        this.context = context;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is taken from the parent on each creation, and the display height is read
        // and cached here.
        this.context = parent.getContext();
        this.r = this.context.getResources();
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        this.height = this.display.getHeight();
        if (viewType == TYPE_ITEM) {
            return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.perfect_match_item_row, parent, false));
        }
        throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // An exception thrown while binding is printed and swallowed, leaving the row with
        // whatever fields were set before the failure.
        try {
            PerfectMData item = this.data.get(position);
            if (item != null) {
                holder.titleTxt.setText(item.getInstitute_name());
                holder.subtitle.setText(item.getCourse_name().trim());
                // An empty booth number shows "Booth No - Waiting..."; a value such as "12" shows
                // "Booth No - 12".
                if ("".equals(item.getBooth_no())) {
                    holder.table_no.setText("Booth No - " + "Waiting...");
                } else {
                    holder.table_no.setText("Booth No - " + item.getBooth_no());
                }
                holder.cityAndCountry.setText(item.getCountry_name());
                if (!item.getInstitute_image().equals("")) {
                    Picasso.with(this.context).load(item.getInstitute_image()).into(holder.logo);
                } else {
                    // Cancelling first stops a load started for the item this recycled row showed
                    // before from landing over the placeholder.
                    Picasso.with(this.context).cancelRequest(holder.logo);
                    holder.logo.setImageResource(R.drawable.profile_placeholder);
                }
                // The lambda captures the position at bind time and reads the listener field only
                // when tapped, so a listener set after binding is still used; a tap does nothing
                // while it is null.
                holder.baseLay.setOnClickListener(view -> {
                    Onclick onclick = this.listner;
                    if (onclick != null) {
                        onclick.onclick(view, position);
                    }
                });
                return;
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }


    public int getBasicItemCount() {
        return this.data.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView baseLay;
        ImageView likeimg, logo;
        TextView titleTxt, subtitle, table_no, cityAndCountry;

        public ViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.logo);
            titleTxt = itemView.findViewById(R.id.titleTxt);
            subtitle = itemView.findViewById(R.id.subtitle);
            table_no = itemView.findViewById(R.id.table_no);
            cityAndCountry = itemView.findViewById(R.id.cityAndCountry);
            baseLay = itemView.findViewById(R.id.baseLay);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface Onclick {
        void onclick(View view, int i);
    }
}
