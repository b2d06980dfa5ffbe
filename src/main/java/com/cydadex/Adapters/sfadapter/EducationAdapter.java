package com.cydadex.Adapters.sfadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.Models.HighereducationBean;
import com.cydadex.R;

import java.util.ArrayList;

/**
 * Spinner of education levels (Educations) on the register and profile screens.
 */
public class EducationAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HighereducationBean> data;

    public EducationAdapter(Context context, ArrayList<HighereducationBean> data) {
        this.context = context;
        this.data = data;
    }

    public void updateList(ArrayList<HighereducationBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public HighereducationBean getItem(int position) {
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
