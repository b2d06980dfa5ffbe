/*
 * Shows the countries currently chosen in a filter as a RecyclerView list, each row holding a name
 * and a delete icon. Tapping delete clears the country's selected flag, reports its id with false
 * through the Onclick listener set by setListner, and removes the row from data. data is the
 * caller's list rather than a copy, so removals are visible to whoever passed it in.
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

import com.cydadex.Models.Country;
import com.cydadex.R;

import java.util.ArrayList;

public class CountryFilterAdapter extends RecyclerView.Adapter<CountryFilterAdapter.ViewHolder> {
    ArrayList<Country> data;
    LayoutInflater inflater;
    Context context;
    Resources resources;
    int height;
    Display display;
    /**
     * Must be set through setListner before any delete icon is tapped, because the click handler
     * calls it without a null check.
     */
    Onclick listner;
    private static final int TYPE_ITEM = 1;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;
        ImageView iv_delete;

        public ViewHolder(View view) {
            super(view);
            titleTxt = view.findViewById(R.id.titleTxt);
            iv_delete = view.findViewById(R.id.iv_delete);
        }
    }

    public interface Onclick {
        void addSelection(String id, boolean check);
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public CountryFilterAdapter(Context context, ArrayList<Country> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public CountryFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context, resources, inflater and display metrics are re-read from the parent each time a
        // holder is created. Only the inflate call below feeds the returned holder.
        this.context = parent.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();
        // getItemViewType always returns TYPE_ITEM, so the default branch is reached only if that
        // method changes.
        switch (viewType) {
            case (TYPE_ITEM):
                View view = LayoutInflater.from(context).inflate(R.layout.item_filter_country, parent, false);
                return new CountryFilterAdapter.ViewHolder(view);

            default:
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(CountryFilterAdapter.ViewHolder holder, int position) {
        holder.titleTxt.setText(data.get(position).getName());
        Country in = data.get(position);
        // position is captured when the row is bound. notifyDataSetChanged below rebinds every
        // row, so each listener gets its new index after a removal.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the flag and the listener call use the Country before it is
                // dropped from data, so the listener still receives its id.
                in.setIsselected(false);
                data.set(position, in);
                listner.addSelection(in.getId(), false);
                // Removing shifts later rows up by one. For example, deleting index 1 of [A, B, C]
                // leaves [A, C], and C is rebound at index 1.
                data.remove(position);
                notifyDataSetChanged();
            }
        });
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
