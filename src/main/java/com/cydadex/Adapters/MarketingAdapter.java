/*
 * Shows marketing entries as tappable cards with a title, and a tap opens the entry's link in
 * whatever app on the device handles it. updateList swaps the backing list and redraws every row,
 * so the adapter always reads from the list it was given last.
 */
package com.cydadex.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.MarketingData;
import com.cydadex.R;

import java.util.ArrayList;

public class MarketingAdapter extends RecyclerView.Adapter<MarketingAdapter.MyView> {

    Context context;
    private ArrayList<MarketingData> list;

    /**
     * Replaces the reference rather than copying, so later changes to the caller's list appear
     * after the next notify.
     */
    public void updateList(ArrayList<MarketingData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public MarketingAdapter(Context context, ArrayList<MarketingData> marketingItemArrayList) {
        this.context = context;
        this.list = marketingItemArrayList;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.marketing_item_row, parent, false);

        return new MyView(v);
    }

    @Override
    public void onBindViewHolder(final MyView view, final int position) {
        // The click handler below captures this item, so each rebind replaces the handler with one
        // for the row's new item.
        final MarketingData data = list.get(position);

        view.title.setText(data.getTitle());

        view.mainCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty link leaves the tap with no effect; any other value is parsed as a URI
                // and sent as an ACTION_VIEW intent.
                if (!"".equals(data.getLink())) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(data.getLink()));
                    try {
                        context.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // No installed app can open this link; ignore the tap.
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list from the constructor or from updateList.
        return list.size();
    }

    public class MyView extends RecyclerView.ViewHolder {
        TextView title, info;
        ImageView image;
        CardView mainCard;

        public MyView(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            image = (ImageView) view.findViewById(R.id.image);
            mainCard = (CardView) view.findViewById(R.id.mainCard);
        }
    }
}
