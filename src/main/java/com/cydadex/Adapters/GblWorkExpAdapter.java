/*
 * Shows one editable work-experience form per entry of the caller's list, filling each form's four
 * text fields from the matching WorkExperience. Each row also has an add-more and a remove-this
 * control. Their visibility depends on the row's position and the list size, so add-more appears
 * only on the last row and only while there are fewer than three rows. Clicks on either control go
 * to the listener set through setOnAddOrRemoveClickedListener, together with the row's layout
 * position. The adapter never changes the list itself, so adding or removing rows is left to the
 * listener's owner.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.WorkExperience;
import com.cydadex.R;
import com.cydadex.Utils.ViewUtil;

import java.util.List;

/**
 * Global Profile work experience module
 * handle views of each work experience module
 */

public class GblWorkExpAdapter extends RecyclerView.Adapter<GblWorkExpAdapter.WorkExpFormViewHolder> {

    private Context mContext;
    /**
     * Holds the caller's list by reference, so changes the caller makes to it show up once the
     * adapter is notified.
     */
    private List<WorkExperience> mWorkExpList;
    private OnAddMoreClickedListener listener;

    public GblWorkExpAdapter(Context mContext, List<WorkExperience> mWorkExpList) {
        this.mContext = mContext;
        this.mWorkExpList = mWorkExpList;
    }

    @Override
    public WorkExpFormViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new WorkExpFormViewHolder(LayoutInflater.from(mContext).inflate(R.layout.work_exp, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(WorkExpFormViewHolder holder, int position) {
        WorkExperience workExperience = mWorkExpList.get(position);
        // Each tag includes the row position, for example "etPeriod2" for the third row, so a
        // field can be told apart per row. The tags are reset on every bind because a recycled
        // holder may have served another position.
        holder.etEmployerName.setTag("etEmployerName" + position);
        holder.etDesignation.setTag("etDesignation" + position);
        holder.etPeriod.setTag("etPeriod" + position);
        holder.etResponsibility.setTag("etResponsibility" + position);

        ViewUtil.setText(holder.etEmployerName, workExperience.getNameOfEmployer());
        ViewUtil.setText(holder.etDesignation, workExperience.getDesignation());
        ViewUtil.setText(holder.etPeriod, workExperience.getPeriod());
        ViewUtil.setText(holder.etResponsibility, workExperience.getResponsibility());

        // Worked cases: with 1 row, row 0 shows only add-more. With 2 rows, row 0 shows only
        // remove and row 1 shows both. With 3 or more rows, every row shows only remove. Each
        // branch sets both controls because a recycled holder keeps its previous visibility.
        if (position == 0 && (mWorkExpList.size() - 1) == 0) {
            holder.tvAddMore.setVisibility(View.VISIBLE);
            holder.tvRemoveThis.setVisibility(View.GONE);
        } else if (position == mWorkExpList.size() - 1 && position == 2) {
            holder.tvAddMore.setVisibility(View.GONE);
            holder.tvRemoveThis.setVisibility(View.VISIBLE);
        } else if (position == mWorkExpList.size() - 1 && position < 2) {
            holder.tvAddMore.setVisibility(View.VISIBLE);
            holder.tvRemoveThis.setVisibility(View.VISIBLE);
        } else {
            holder.tvAddMore.setVisibility(View.GONE);
            holder.tvRemoveThis.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mWorkExpList.size();
    }

    class WorkExpFormViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final EditText etEmployerName;
        private final EditText etDesignation;
        private final EditText etPeriod;
        private final EditText etResponsibility;
        private final TextView tvAddMore;
        private final TextView tvRemoveThis;

        public WorkExpFormViewHolder(View itemView) {
            super(itemView);
            etEmployerName = itemView.findViewById(R.id.et_employer_name);
            etDesignation = itemView.findViewById(R.id.et_designation);
            etPeriod = itemView.findViewById(R.id.et_period);
            etResponsibility = itemView.findViewById(R.id.et_responsibility);
            tvAddMore = itemView.findViewById(R.id.tv_add_more);
            tvAddMore.setOnClickListener(this);
            tvRemoveThis = itemView.findViewById(R.id.tv_remove_this);
            tvRemoveThis.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both controls share this handler and are told apart by view id. With no listener
            // set, the click does nothing.
            if (v.getId() == R.id.tv_add_more) {
                if (listener != null) {
                    listener.onAddMoreClicked(v, getLayoutPosition());
                }
            } else if (v.getId() == R.id.tv_remove_this) {
                if (listener != null) {
                    listener.onRemoveThisClicked(v, getLayoutPosition());
                }
            }
        }
    }

    /**
     * Callbacks for the two row controls. The int is the layout position of the row that was
     * clicked.
     */
    public interface OnAddMoreClickedListener {

        void onAddMoreClicked(View view, int i);

        void onRemoveThisClicked(View view, int i);
    }

    public void setOnAddOrRemoveClickedListener(OnAddMoreClickedListener mOnAddMoreClickedListener) {
        this.listener = mOnAddMoreClickedListener;
    }
}
