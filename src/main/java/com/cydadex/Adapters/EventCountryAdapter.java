package com.cydadex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.Country;
import com.cydadex.R;

import java.util.ArrayList;

/**
 * Adapter for the countries selected in the event filter; removing a row deselects it.
 */
public class EventCountryAdapter extends RecyclerView.Adapter<EventCountryAdapter.ViewHolder> {

    Context context;
    ArrayList<Country> data;
    Onclick listner;

    public EventCountryAdapter(Context context, ArrayList<Country> data) {
        this.context = context;
        this.data = data;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter_country, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Country country = data.get(position);
        holder.titleTxt.setText(country.getName());
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                country.setIsselected(false);
                if (listner != null) {
                    listner.addSelection(country.getId(), false);
                }
                data.remove(country);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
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

    public interface Onclick {
        void addSelection(String id, boolean isSelected);
    }
}
