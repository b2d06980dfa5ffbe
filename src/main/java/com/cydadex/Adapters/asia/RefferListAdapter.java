package com.cydadex.Adapters.asia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.ReferFriendModel;
import com.cydadex.R;

import java.util.ArrayList;

/**
 * List of the friends the student has referred.
 */
public class RefferListAdapter extends RecyclerView.Adapter<RefferListAdapter.MyViewHolder> {

    Activity activity;
    private ArrayList<ReferFriendModel> referList;

    public RefferListAdapter(Activity activity, ArrayList<ReferFriendModel> referList) {
        this.activity = activity;
        this.referList = referList;
    }

    public void updateList(ArrayList<ReferFriendModel> list) {
        this.referList = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.refer_friend_item_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ReferFriendModel data = referList.get(position);
        holder.name.setText(data.getName());
        holder.email.setText(data.getEmail());
        holder.mobile.setText(data.getMobile_number());
        if ("1".equals(data.getEmail_verify()) || "true".equalsIgnoreCase(data.getEmail_verify())) {
            holder.status.setText("Verified");
        } else {
            holder.status.setText("Not Verified");
        }
    }

    @Override
    public int getItemCount() {
        return referList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, email, mobile, status;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            email = (TextView) itemView.findViewById(R.id.email);
            mobile = (TextView) itemView.findViewById(R.id.mobile);
            status = (TextView) itemView.findViewById(R.id.status);
        }
    }
}
