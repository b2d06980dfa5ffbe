/*
 * Shows CampusData items as campus_item_row rows with a title and info text. The list is held by
 * reference, and updateList swaps it for a new one and redraws.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.CampusData;
import com.cydadex.R;

import java.util.ArrayList;

public class CampusAdapter extends RecyclerView.Adapter<CampusAdapter.MyView> {

    /**
     * Replaces the list reference without copying it. notifyDataSetChanged rebinds every row,
     * because no per-item changes are worked out.
     */
    public void updateList(ArrayList<CampusData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public class MyView extends RecyclerView.ViewHolder {
        TextView title, info;
        ImageView image;

        public MyView(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            info = (TextView) view.findViewById(R.id.info);
            image = (ImageView) view.findViewById(R.id.image);
        }
    }


    private ArrayList<CampusData> list;
    Context context;

    public CampusAdapter(Context context, ArrayList<CampusData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.campus_item_row, parent, false);

        return new MyView(itemView);
    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {
        // Title and info come from the model's getters for the current position.
        CampusData data = list.get(position);
        holder.title.setText(data.getTitle());
        holder.info.setText(data.getInfo());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
