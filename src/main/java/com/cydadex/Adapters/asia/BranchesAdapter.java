package com.cydadex.Adapters.asia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.BranchData;
import com.cydadex.R;

import java.util.ArrayList;

/**
 * List of the agent's branches shown in the "other branches" dialog of Reach Us.
 */
public class BranchesAdapter extends RecyclerView.Adapter<BranchesAdapter.MyViewHolder> {

    private static ClickListener clickListener;
    Activity activity;
    private ArrayList<BranchData> branchList;

    public BranchesAdapter(Activity activity, ArrayList<BranchData> branchList) {
        this.activity = activity;
        this.branchList = branchList;
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        BranchesAdapter.clickListener = clickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.branch_item_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BranchData data = branchList.get(position);
        holder.branchType.setText(data.getBranch_type());
        holder.branchName.setText(data.getName());
        holder.branchAddress.setText(data.getAddress());
        holder.branchContact.setText(data.getPhone_number());
    }

    @Override
    public int getItemCount() {
        return branchList.size();
    }

    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView branchType, branchName, branchAddress, branchContact;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            branchType = (TextView) itemView.findViewById(R.id.branchType);
            branchName = (TextView) itemView.findViewById(R.id.branchName);
            branchAddress = (TextView) itemView.findViewById(R.id.branchAddress);
            branchContact = (TextView) itemView.findViewById(R.id.branchContact);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onItemClick(getAdapterPosition(), view);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (clickListener != null) {
                clickListener.onItemLongClick(getAdapterPosition(), view);
            }
            return false;
        }
    }
}
