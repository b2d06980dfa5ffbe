package com.cydadex.Adapters.asia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.UploadDocumentData;
import com.cydadex.R;

import java.util.ArrayList;

/**
 * List of the document types to upload, with their upload status.
 */
public class UploadDocumentAdapter extends RecyclerView.Adapter<UploadDocumentAdapter.MyViewHolder> {

    private static ClickListener clickListener;
    Activity activity;
    private ArrayList<UploadDocumentData> documentList;

    public UploadDocumentAdapter(Activity activity, ArrayList<UploadDocumentData> documentList) {
        this.activity = activity;
        this.documentList = documentList;
    }

    public void updateList(ArrayList<UploadDocumentData> list) {
        this.documentList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        UploadDocumentAdapter.clickListener = clickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_document_item_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        UploadDocumentData data = documentList.get(position);
        holder.titleTxt.setText(data.getDocumentName());
        if (data.isUploaded()) {
            holder.statusTxt.setText("Uploaded");
            holder.uploadDoc.setText("Re-upload");
        } else {
            holder.statusTxt.setText("Not uploaded");
            holder.uploadDoc.setText("Upload");
        }
    }

    @Override
    public int getItemCount() {
        return documentList.size();
    }

    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView titleTxt, statusTxt;
        Button uploadDoc;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleTxt = (TextView) itemView.findViewById(R.id.titleTxt);
            uploadDoc = (Button) itemView.findViewById(R.id.uploadDoc);
            statusTxt = (TextView) itemView.findViewById(R.id.statusTxt);
            titleTxt.setOnClickListener(this);
            uploadDoc.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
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
