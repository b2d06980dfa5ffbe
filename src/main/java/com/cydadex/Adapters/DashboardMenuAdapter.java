package com.cydadex.Adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.GridMenuData;
import com.cydadex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** Home dashboard tiles (menu items with dashboard="Y"). */
public class DashboardMenuAdapter extends RecyclerView.Adapter<DashboardMenuAdapter.ViewHolder> {
    Activity activity;
    private ClickListener clickListener;
    private ArrayList<GridMenuData> menuList;

    public DashboardMenuAdapter(Activity activity, ArrayList<GridMenuData> menuList) {
        this.activity = activity;
        this.menuList = menuList;
    }

    public void updateList(ArrayList<GridMenuData> newMenuList) {
        menuList = newMenuList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView title;
        ImageView icon;
        LinearLayout catagory_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            catagory_layout = (LinearLayout) itemView.findViewById(R.id.catagory_layout);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            return false;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_menu_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GridMenuData menuData = menuList.get(position);
        holder.title.setText(menuData.getName());
        try {
            holder.catagory_layout.setBackgroundColor(Color.parseColor(menuData.getColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (menuData.getIcon() != null && !menuData.getIcon().trim().isEmpty()) {
            Picasso.with(activity).load(menuData.getIcon()).into(holder.icon);
        } else {
            Picasso.with(activity).cancelRequest(holder.icon);
            holder.icon.setImageResource(R.drawable.profile_placeholder);
        }
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }
}
