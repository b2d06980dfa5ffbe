/*
 * Lists the selected InstituteInfo entries by name, each with a delete icon. Tapping the icon
 * marks the entry unselected, reports its id with false through the listener's addSelection,
 * removes it from the caller's list and redraws every row. setListner must be called before any
 * delete is tapped, because the handler calls the listener directly. There is one view type, and
 * onCreateViewHolder throws for any other.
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

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.InstituteInfo;
import com.cydadex.R;

import java.util.ArrayList;

/**
 * Adapter for selected institutes array list
 */

public class InstituteAdapter extends RecyclerView.Adapter<InstituteAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1;

    LayoutInflater inflater;
    Resources r;
    ArrayList<InstituteInfo> data;
    Context context;
    int height;
    Display display;
    Onclick listner;

    public InstituteAdapter(Context context, ArrayList<InstituteInfo> data) {

        this.data = data;
        this.context = context;


    }


    public void setListner(Onclick listner) {
        this.listner = listner;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        // Takes the parent's context on every holder creation, replacing the one passed to the
        // constructor.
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
            View view = LayoutInflater.from(context).inflate(R.layout.item_filter_country, vg, false);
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
        holder.titleTxt.setText(data.get(position).name);
        try {


            final InstituteInfo currentitem = data.get(position);
            // The handler captures this bind's position and item. Every removal calls
            // notifyDataSetChanged, so the remaining rows rebind and get handlers with current
            // positions. Example: deleting row 1 of [A, B, C] leaves [A, C], and C rebinds at
            // position 1.
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selected flag is cleared before the listener is told. The listener
                    // receives the item's id as its first argument.
                    currentitem.isSelected = false;
                    data.set(position, currentitem);
                    listner.addSelection(currentitem.id, false);
                    data.remove(position);
                    notifyDataSetChanged();

                }
            });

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

    public static class ViewHolder extends RecyclerView.ViewHolder {


        TextView titleTxt;
        ImageView iv_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTxt = (TextView) itemView.findViewById(R.id.titleTxt);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);

        }
    }

    /**
     * Deselection callback. The first argument is an institute id, and every call made in this
     * adapter passes false.
     */
    public interface Onclick {
        void addSelection(String name, boolean isSelected);
    }
}
