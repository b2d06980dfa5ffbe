/*
 * Shows a list of AgentReview entries in a RecyclerView, one review_row_item row per entry, with
 * the reviewer's name, message, profile picture and star rating. The list given to the constructor
 * is read by position on each bind, and its size is the item count, so callers change that list
 * and then notify the adapter. Every position reports view type 1, and that is the only type
 * onCreateViewHolder accepts.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.AgentReview;
import com.cydadex.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AgentReviewAdapter extends RecyclerView.Adapter<AgentReviewAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    int height;
    Display display;
    Resources resources;
    LayoutInflater inflater;

    /**
     * Backing list, held by reference: onBindViewHolder reads it by position and getBasicItemCount
     * uses its size.
     */
    ArrayList<AgentReview> agentses;
    Context context;
    public AgentReviewAdapter(Context context, ArrayList<AgentReview> agentses) {
        this.context = context;
        this.agentses = agentses;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The context is replaced by the parent's context on each call, and this is the context
        // Picasso loads with in onBindViewHolder.
        context = viewGroup.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        height = display.getHeight();
        // Only TYPE_ITEM is handled, and getItemViewType returns it for every position, so the
        // default branch is reached only if that method returns something else.
        switch (i) {
            case TYPE_ITEM:
                View itemView = LayoutInflater.from(context).inflate(R.layout.review_row_item, viewGroup, false);
                return new ViewHolder(itemView);
            default:
                throw new RuntimeException("There is no type that matches the type " + i + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        AgentReview agentReview;
        try{
            agentReview = agentses.get(i);
            // A null entry returns before anything is set, so the holder keeps whatever it showed
            // for its previous row.
            if(agentReview==null){
                return;
            }
            viewHolder.titleTxt.setText(agentReview.user_name);
            viewHolder.discriptionTxt.setText(agentReview.review_message);
            // An empty user_image skips the load and the view keeps its current picture. A null
            // user_image throws here and is caught below, which also skips the rating.
            if(!agentReview.user_image.equals("")){
                Picasso.with(context).load(agentReview.user_image.trim()).error(R.drawable.profile_placeholder).into(viewHolder.logo);
            }


        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        // The rating has its own try, so a failure here leaves the text and image already bound;
        // the exception is dropped without logging.
        try{
            viewHolder.user_rating.setRating(agentReview.rating);
        }catch (Exception e){

        }




    }

    public int getBasicItemCount() {
        return agentses.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id; RecyclerView uses this only when stable ids are
        // enabled.
        return position;
    }

    /**
     * This method returns the type of item at the adapeter's positon
     *
     * @param position
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    /**
     * Holds the four child views of review_row_item. They are looked up once when the holder is
     * created and reused on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView logo;
        TextView titleTxt, discriptionTxt;
        RatingBar user_rating;
        public ViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.profile_image);
            titleTxt = itemView.findViewById(R.id.titleTxt);
            discriptionTxt = itemView.findViewById(R.id.discriptionTxt);
            user_rating = itemView.findViewById(R.id.user_rating);

        }
    }
}
