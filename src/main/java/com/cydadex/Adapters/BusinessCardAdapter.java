/*
 * Displays business cards as item_business_card cards showing the name, organisation, title, a
 * location line and the card image. Each text field is shown only when its trimmed value is
 * non-empty and is set to GONE otherwise. The location line is prefixed with the attending event
 * when one is set. Taps on the card or its image go to the IOnItemClickListener supplied at
 * construction, along with the bind position.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.businessCards.BusinessCardModel;
import com.cydadex.R;
import com.cydadex.interfaces.IOnItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BusinessCardAdapter extends RecyclerView.Adapter<BusinessCardAdapter.ViewHolder> {
    /**
     * Held by reference from the caller; getItemCount and onBindViewHolder read it directly.
     */
    private ArrayList<BusinessCardModel> businessCardArrayList;
    private Context context;
    private IOnItemClickListener iOnItemClickListener;

    public BusinessCardAdapter(Context context, ArrayList<BusinessCardModel> arrayListNotesInfo, IOnItemClickListener iOnItemClickListener) {
        this.businessCardArrayList = arrayListNotesInfo;
        this.context = context;
        this.iOnItemClickListener = iOnItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CardView cv_businessCard;
        private ImageView iv_cardImage;
        private TextView tv_name,tv_orgName,tv_title,tv_location;
        private LinearLayout ll_location;

        public ViewHolder(View itemView) {
            super(itemView);
            cv_businessCard =  itemView.findViewById(R.id.cv_businessCard);
            iv_cardImage = itemView.findViewById(R.id.iv_cardImage);
            tv_name =  itemView.findViewById(R.id.tv_name);
            tv_orgName =  itemView.findViewById(R.id.tv_orgName);
            tv_title =  itemView.findViewById(R.id.tv_title);
            tv_location =  itemView.findViewById(R.id.tv_location);
            ll_location =  itemView.findViewById(R.id.ll_location);
        }
    }

    @NonNull
    @Override
    public BusinessCardAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_business_card, parent, false);
        return new BusinessCardAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BusinessCardAdapter.ViewHolder holder, final int position) {
        BusinessCardModel businessCardModel = businessCardArrayList.get(position);

        // A null entry skips the whole bind, leaving the recycled holder's previous contents and
        // listeners.
        if (businessCardModel != null) {

            // Visibility is set in both branches because holders are recycled: a row with an empty
            // name must hide a TextView that a previous row made visible. The getters are trimmed
            // directly, so they must not return null.
            if (!businessCardModel.getDelegate_name().trim().isEmpty()) {
                holder.tv_name.setVisibility(View.VISIBLE);
                holder.tv_name.setText(businessCardModel.getDelegate_name());
            }else{
                holder.tv_name.setVisibility(View.GONE);
                holder.tv_name.setText(businessCardModel.getDelegate_name());
            }

            if (!businessCardModel.getOrg_name().trim().isEmpty()) {
                holder.tv_orgName.setVisibility(View.VISIBLE);
                holder.tv_orgName.setText(businessCardModel.getOrg_name());
            }else{
                holder.tv_orgName.setVisibility(View.GONE);
                holder.tv_orgName.setText(businessCardModel.getOrg_name());
            }

            if (!businessCardModel.getTitle().trim().isEmpty()) {
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_title.setText(businessCardModel.getTitle());
            }else{
                holder.tv_title.setVisibility(View.GONE);
                holder.tv_title.setText(businessCardModel.getTitle());
            }

            if (!businessCardModel.getLocation().trim().isEmpty()) {
                holder.ll_location.setVisibility(View.VISIBLE);
                // With the event "Expo" and the location "Berlin" the line reads "Expo, Berlin";
                // with no event it is just "Berlin".
                if (businessCardModel.getAttending_event().trim().isEmpty()) {

                    holder.tv_location.setText(businessCardModel.getLocation());
                }else{
                    holder.tv_location.setText(businessCardModel.getAttending_event().trim() + ", " + businessCardModel.getLocation());
                }
            }else{
                // The whole location row, icon included, is hidden when there is no location.
                holder.ll_location.setVisibility(View.GONE);
                holder.tv_location.setText(businessCardModel.getLocation());
            }


            String card_image = businessCardModel.getCard_image();
            if (card_image != null && !card_image.trim().isEmpty()) {
                // Rewrites "http:" to "https:" before loading; replace changes every occurrence in
                // the string, not only the scheme.
                card_image = card_image.replace("http:", "https:");
                Picasso.with(context).load(card_image).into(holder.iv_cardImage);
            } else {
                // Cancelling stops a pending load for the holder's previous card from replacing
                // the placeholder.
                Picasso.with(context).cancelRequest(holder.iv_cardImage);
                holder.iv_cardImage.setImageResource(R.drawable.profile_placeholder);
            }

            // The card and its image forward the same position, so the receiver tells them apart
            // by the view passed in.
            holder.cv_businessCard.setOnClickListener(view -> {
                iOnItemClickListener.onClick(view,position);
            });
            holder.iv_cardImage.setOnClickListener(view -> {
                iOnItemClickListener.onClick(view,position);
            });
        }

    }

    @Override
    public int getItemCount() {
        return businessCardArrayList.size();
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id; RecyclerView uses this only when stable ids are
        // enabled.
        return i;
    }
}
