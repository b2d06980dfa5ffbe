/*
 * Shows RecordExpressionData entries as cards with name, organisation, country, type, a profile
 * photo, a single record-expression button and a chat icon. Card, button and chat taps go to an
 * IClickListener set through setListener, each with the position the row was bound at. The
 * button's label comes from the first action in the item's button list, and its opacity marks
 * whether an expression was already recorded. Binding errors are caught and printed per row.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.recordExpression.ActionRecordExpression;
import com.cydadex.Models.recordExpression.RecordExpressionData;
import com.cydadex.R;
import com.cydadex.Utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecordExpressionAdapter extends RecyclerView.Adapter<RecordExpressionAdapter.ViewHolder> {

    private ArrayList<RecordExpressionData> recordExpressionList;
    private Context context;
    private IClickListener listener;

    public RecordExpressionAdapter(Context context, ArrayList<RecordExpressionData> recordExpressionList) {
        this.recordExpressionList = recordExpressionList;
        this.context = context;
    }

    public void setListener(IClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecordExpressionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is refreshed from the parent for each new row, and all rows share one
        // layout.
        this.context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_record_expression, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordExpressionAdapter.ViewHolder holder, int position) {
        try {
            RecordExpressionData recordExpressionData = recordExpressionList.get(position);
            if (recordExpressionData != null) {
                holder.txt_name.setText(recordExpressionData.getName());
                holder.txt_org_name.setText(recordExpressionData.getOrganisationName());
                holder.txt_country.setText(recordExpressionData.getCountry());
                holder.txt_type.setText(recordExpressionData.getType());

                // A null or blank image path clears the view instead; a non-blank one is trimmed
                // and passed through CircleTransform.
                if (recordExpressionData.getProfileImage() != null && !recordExpressionData.getProfileImage().trim().equals("")) {
                    Picasso.with(this.context).load(recordExpressionData.getProfileImage().trim())
                            .transform(new CircleTransform())
                            .into(holder.imageView);
                } else {
                    // Cancelling stops a previous item's pending load from landing on this
                    // recycled view.
                    Picasso.with(this.context).cancelRequest(holder.imageView);
                    holder.imageView.setImageResource(0);
                }

                // Only the first action is used, and only for its label; any actions after it are
                // ignored.
                if (recordExpressionData.getButtons().size() > 0) {
                    ActionRecordExpression actionRecordExpression = recordExpressionData.getButtons().get(0);
                    holder.btnRecordExpression.setText(actionRecordExpression.getName());
                    // An already recorded item dims the button to 40 percent but leaves it
                    // enabled, so taps still reach onBtnClick and the listener decides what to do.
                    holder.btnRecordExpression.setAlpha(recordExpressionData.getIsAlreadyRecorded() ? 0.40f : 1);
                    holder.btnRecordExpression.setVisibility(View.VISIBLE);
                } else {
                    holder.btnRecordExpression.setVisibility(View.GONE);
                }

                // The tap handler is attached even when the button is hidden. It reports only the
                // position, not an action code, so the listener looks the item up itself.
                holder.btnRecordExpression.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onBtnClick(v, position);
                        }
                    }
                });

                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(v, position);
                        }
                    }
                });

                holder.iv_sendMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onChatClick(v, position);
                        }
                    }
                });

                // Only a null or empty QbId hides the chat icon, so a value such as "0" still
                // shows it. INVISIBLE keeps the icon's space in the layout.
                if (TextUtils.isEmpty(recordExpressionData.getQbId())) {
                    holder.iv_sendMsg.setVisibility(View.INVISIBLE);
                } else {
                    holder.iv_sendMsg.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int getBasicItemCount() {
        // This is the size of the list held by reference from the constructor. There is no update
        // method, so callers change that list themselves and then notify the adapter.
        return recordExpressionList.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_name, txt_org_name, txt_country, txt_type;
        Button btnRecordExpression;
        AppCompatImageView imageView, iv_sendMsg;
        CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_org_name = itemView.findViewById(R.id.txt_org_name);
            txt_country = itemView.findViewById(R.id.txt_country);
            txt_type = itemView.findViewById(R.id.txt_type);
            btnRecordExpression = itemView.findViewById(R.id.btnRecordExpression);
            imageView = itemView.findViewById(R.id.imageView);
            iv_sendMsg = itemView.findViewById(R.id.iv_sendMsg);
        }
    }

    /**
     * Tap callbacks for a row; the positions passed are those captured when the row was bound.
     */
    public interface IClickListener {
        void onItemClick(View v, int position);

        void onBtnClick(View v, int position);

        void onChatClick(View v, int position);

    }

}
