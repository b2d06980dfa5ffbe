package com.cydadex.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.FileInfo;
import com.cydadex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * List of the documents found on the device; at most maxSelectable of them can be checked.
 */
public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.ViewHolder> {

    Activity activity;
    ArrayList<FileInfo> files;
    int maxSelectable;
    Onclick listener;

    public DocumentListAdapter(Activity activity, ArrayList<FileInfo> files, int maxSelectable) {
        this.activity = activity;
        this.files = files;
        this.maxSelectable = maxSelectable;
    }

    public void setListener(Onclick listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final FileInfo file = files.get(position);
        holder.tv_name.setText(file.NAME);
        holder.tv_size.setText(file.SIZE);
        holder.tv_date.setText(new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(file.DATE)));
        holder.cb_select.setOnCheckedChangeListener(null);
        holder.cb_select.setChecked(file.IS_SELECTED);
        holder.cb_select.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked && getSelectedCount() >= maxSelectable) {
                buttonView.setChecked(false);
                Toast.makeText(activity, "You can select max " + maxSelectable + " documents", Toast.LENGTH_SHORT).show();
                return;
            }
            file.IS_SELECTED = isChecked;
            if (listener != null) {
                listener.addSelection(holder.getAdapterPosition(), isChecked);
            }
        });
        holder.itemView.setOnClickListener(v -> holder.cb_select.toggle());
    }

    private int getSelectedCount() {
        int count = 0;
        for (FileInfo file : files) {
            if (file.IS_SELECTED) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_size, tv_date;
        CheckBox cb_select;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_size = (TextView) itemView.findViewById(R.id.tv_size);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            cb_select = (CheckBox) itemView.findViewById(R.id.cb_select);
        }
    }

    public interface Onclick {
        void addSelection(int pos, boolean isChecked);
    }
}
