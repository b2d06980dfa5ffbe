package com.cydadex.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.EnglishLanguageData;
import com.cydadex.R;

import java.util.ArrayList;

/**
 * List of a course's language requirements (exam title and required score).
 */
public class EnglishLanguageAdapter extends RecyclerView.Adapter<EnglishLanguageAdapter.MyView> {

    Activity activity;
    private ArrayList<EnglishLanguageData> list;

    public EnglishLanguageAdapter(Activity activity, ArrayList<EnglishLanguageData> list) {
        this.activity = activity;
        this.list = list;
    }

    public void updateList(ArrayList<EnglishLanguageData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.english_language_item_row, parent, false);
        return new MyView(itemView);
    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {
        EnglishLanguageData data = list.get(position);
        holder.title.setText(data.getTitle());
        holder.value.setText(data.getValue());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyView extends RecyclerView.ViewHolder {
        TextView title, value;

        public MyView(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            value = (TextView) view.findViewById(R.id.value);
        }
    }
}
