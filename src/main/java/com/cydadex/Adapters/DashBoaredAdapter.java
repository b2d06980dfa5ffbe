/*
 * Builds a dashboard grid of square category tiles from two parallel arrays: data[i] gives the
 * title and images[i] the drawable shown with it. Each tile is resized on bind from the screen
 * width and forwards taps, with its position, to the Onclick listener. images must be at least as
 * long as data, because getItemCount uses the length of data alone.
 */
package com.cydadex.Adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.R;

public class DashBoaredAdapter extends RecyclerView.Adapter<DashBoaredAdapter.ViewHolder> {
    String[] data;
    LayoutInflater inflater;
    Context context;
    /**
     * Called without a null check, so setListner must run before any tile is tapped.
     */
    Onclick listner;
    int[] images;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView icon;
        LinearLayout catagory_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            icon = itemView.findViewById(R.id.icon);
            catagory_layout = itemView.findViewById(R.id.catagory_layout);

        }
    }

    public interface Onclick {
        void onclick(View view, int position);
    }


    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public DashBoaredAdapter(Context context, String[] data, int[] images) {
        this.data = data;
        this.context = context;
        this.images = images;
    }

    @Override
    public DashBoaredAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context is swapped to the parent's, and onBindViewHolder casts it to Activity, so the
        // RecyclerView's context must be an Activity.
        this.context = parent.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = LayoutInflater.from(context).inflate(R.layout.dashboared_row_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DashBoaredAdapter.ViewHolder holder, int position) {

        DisplayMetrics dm = new DisplayMetrics();

        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Square tile sized to roughly a third of the screen width
        int newwidth = 33 * dm.widthPixels / 100 - 18 - 20;
        // Width and height both get the same value. For example, a 1080 px wide screen gives 33 *
        // 1080 / 100 = 356 (integer division), minus 18 and minus 20, so 318 px.
        holder.catagory_layout.getLayoutParams().width = newwidth;
        holder.catagory_layout.getLayoutParams().height = newwidth;
        // requestLayout makes the new size take effect on a recycled tile.
        holder.catagory_layout.requestLayout();
        holder.title.setText(data[position]);
        holder.icon.setImageResource(images[position]);
        holder.catagory_layout.setOnClickListener(v -> {
            listner.onclick(v, position);
        });
    }

    public int getBasicItemCount() {
        return data.length;
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type exists, and onCreateViewHolder ignores viewType.
        return 0;
    }

}
