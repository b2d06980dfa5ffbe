/*
 * Lists grade entries from GblEducationAdapter.MyCustomGradeModel items in a RecyclerView, mixing
 * header rows with selectable rows. Headers are drawn with a shaded background, blue text and 8 px
 * left padding. Other rows get a white background, the grade text colour, a 20 px indent and a
 * click handler that passes the view and position to the Onclick listener. getIsHeader on each
 * item decides which styling it gets.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.R;

import java.util.ArrayList;

public class CustomGradeAdapter extends RecyclerView.Adapter<CustomGradeAdapter.ViewHolder> {
    ArrayList<GblEducationAdapter.MyCustomGradeModel> data;
    LayoutInflater inflater;
    Context context;
    Resources resources;
    int height;
    Display display;
    /**
     * Must be set via setListener before a selectable row is tapped, since the handler calls it
     * without a null check.
     */
    Onclick listener;
    private static final int TYPE_ITEM = 1;

    public static class ViewHolder extends RecyclerView.ViewHolder {
       TextView tv_itemName;

        public ViewHolder(View view) {
            super(view);
            tv_itemName = view.findViewById(R.id.tv_itemName);
        }
    }

    public interface Onclick {
        void onclick(View view, int position);
    }

    public void setListener(Onclick listener) {
        this.listener = listener;
    }

    public CustomGradeAdapter(Context context, ArrayList<GblEducationAdapter.MyCustomGradeModel> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public CustomGradeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the inflate result is used to build the holder. The context taken from the parent
        // is what ContextCompat reads colours from when binding.
        this.context = parent.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();
        switch (viewType) {
            case (TYPE_ITEM):
                View view = LayoutInflater.from(context).inflate(R.layout.item_grade_list, parent, false);
                return new CustomGradeAdapter.ViewHolder(view);

            default:
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(CustomGradeAdapter.ViewHolder holder, int position) {
        // Any exception during binding is printed, and the row keeps whatever was set before the
        // exception.
        try {
            GblEducationAdapter.MyCustomGradeModel g_model = data.get(position);
            if (g_model != null) {
                holder.tv_itemName.setText(g_model.getTitle());
                // Colours and padding are set in both branches because a recycled view may last
                // have shown the other kind of row.
                if (g_model.getIsHeader()) {
                    holder.tv_itemName.setBackgroundColor(ContextCompat.getColor(context, R.color.grade_text_bg_color));
                    holder.tv_itemName.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    // setPadding takes raw pixels, so the 8 and 20 offsets are not scaled by
                    // screen density.
                    holder.tv_itemName.setPadding(8, 0, 0, 0);
                } else {
                    holder.tv_itemName.setTextColor(ContextCompat.getColor(context, R.color.grade_text_color));
                    holder.tv_itemName.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    holder.tv_itemName.setPadding(20, 0, 0, 0);

                    // A new listener is created on every bind, capturing this bind's position.
                    holder.tv_itemName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onclick(v, position);
                        }
                    });

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getBasicItemCount() {
        return data.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        return TYPE_ITEM;

    }

}
