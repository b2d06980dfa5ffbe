package com.cydadex.Adapters.asia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.Models.CourseModel;
import com.cydadex.R;

import java.util.ArrayList;

/**
 * Spinner of course types (COURSE_TYPE) on the register and profile screens.
 */
public class AsiaCourseTypeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CourseModel> data;

    public AsiaCourseTypeAdapter(Context context, ArrayList<CourseModel> data) {
        this.context = context;
        this.data = data;
    }

    public void updateList(ArrayList<CourseModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CourseModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.spinner_rows, parent, false);
        TextView name = (TextView) row.findViewById(R.id.name);
        ImageView image = (ImageView) row.findViewById(R.id.image);
        image.setVisibility(View.GONE);
        name.setText(data.get(position).getName());
        return row;
    }
}
