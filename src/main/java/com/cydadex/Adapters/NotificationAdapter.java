/*
 * Produces a fixed count of rows inflated from notification_row_item with a single view type.
 * Binding sets no values, so each row shows the layout's own content. The constructor keeps the
 * list of strings and the parent's context.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.R;

import java.util.ArrayList;

public class NotificationAdapter
        extends RecyclerView.Adapter<NotificationAdapter.ViewHolder>
{


    private static final int TYPE_ITEM = 1;
    Resources resources;
    LayoutInflater inflater;
    /**
     * Typed as AgentAdapter.Onclick rather than this class's own Onclick interface, so callers
     * must pass that type.
     */
    AgentAdapter.Onclick listner;
    public void setListner(AgentAdapter.Onclick listner) {
        this.listner = listner;
    }


    ArrayList<String> agentses;
    Context context;
    Display display;
    int height;

    public NotificationAdapter(Context context,
                           ArrayList<String> agentses) {
        this.context = context;
        this.agentses = agentses;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View convertView;
        // Each row creation takes the parent's context and reads the default display's height into
        // height.
        context = viewGroup.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        height = display.getHeight();
        ViewHolder rowViewType;
        // Any view type other than TYPE_ITEM throws, so a new type from getItemViewType needs a
        // case here.
        switch (i) {
            case TYPE_ITEM:
                convertView = LayoutInflater.from(context).inflate(R.layout.notification_row_item, viewGroup, false);
                rowViewType = new ViewHolder(convertView);
                break;
            default:
                throw new RuntimeException("There is no type that matches the type " + i + " + make sure your using types correctly");
        }

        return rowViewType;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    // Fixed number of rows, independent of the list passed in.
    public int getBasicItemCount() {
        return 10;
    }

    public interface Onclick {
        /*** performs click action
         */
        public void onclick(View v, int position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A switch with only a default, so every position gets TYPE_ITEM.
        switch (position)
        {
            default:
                return TYPE_ITEM;
        }
    }

    /**
     * Looks up the row's logo and two text views once; the subtitle field holds the view whose id
     * is massageTxt.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView logo;
        TextView titleTxt, subtitle;


        public ViewHolder(View convertView) {
            super(convertView);
            logo = (ImageView) convertView.findViewById(R.id.logo);
            titleTxt = (TextView) convertView.findViewById(R.id.titleTxt);
            subtitle = (TextView) convertView.findViewById(R.id.massageTxt);
        }


    }
}
