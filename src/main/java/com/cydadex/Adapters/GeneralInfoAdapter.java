/*
 * Lists GeneralInfoData items as rows showing each item's title. Taps and long presses on a row go
 * to a ClickListener together with the row's adapter position. updateList swaps the whole list and
 * redraws every row. setOnItemClickListener is expected to be called before rows are pressed,
 * since the holder calls the listener directly.
 */
package com.cydadex.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.GeneralInfoData;
import com.cydadex.R;

import java.util.List;

/**
 * Recycler adapter
 */

public class GeneralInfoAdapter extends RecyclerView.Adapter<GeneralInfoAdapter.MyViewHolder> {
    Activity activity;
    private ClickListener clickListener;
    private List<GeneralInfoData> countryList;

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row rebinds. No
     * item-level change events are sent.
     */
    public void updateList(List<GeneralInfoData> newItemList) {
        countryList = newItemList;
        notifyDataSetChanged();
    }

    public GeneralInfoAdapter(Activity activity, List<GeneralInfoData> countryList) {
        this.activity = activity;
        this.countryList = countryList;

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final GeneralInfoData countryData = countryList.get(position);
        // An exception while setting the title is printed and swallowed, leaving the row with
        // whatever its recycled view last showed.
        try {
            holder.title.setText(countryData.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (countryList.size());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.general_info_item_row, parent, false);

        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {


        ImageView image;
        private TextView title;

        public MyViewHolder(View view) {
            super(view);
            // The listeners are attached once per holder, not per bind, so the position is read at
            // click time through getAdapterPosition.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            image = (ImageView) view.findViewById(R.id.image);

            title = (TextView) view.findViewById(R.id.title);
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // Returning false marks the long press as not consumed, so the framework may still
            // deliver a normal click when the finger lifts.
            return false;
        }


    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }
}
