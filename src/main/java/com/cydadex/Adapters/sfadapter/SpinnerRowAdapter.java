package com.cydadex.Adapters.sfadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.R;

import java.util.ArrayList;

/**
 * A spinner over a list of models, one spinner_rows row a model showing its label: the register and
 * profile screens' budget, education, admission year, course type and event spinners.
 */
public abstract class SpinnerRowAdapter<T> extends BaseAdapter {
    private Context context;
    private ArrayList<T> data;

    protected SpinnerRowAdapter(Context context, ArrayList<T> data) {
        this.context = context;
        this.data = data;
    }

    /** The text a row shows for the model. */
    protected abstract String label(T item);

    public void updateList(ArrayList<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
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
        name.setText(label(data.get(position)));
        return row;
    }
}
