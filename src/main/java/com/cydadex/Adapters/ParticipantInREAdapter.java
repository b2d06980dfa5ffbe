/*
 * Binds participant records that carry a color code to card rows showing name, organisation,
 * country, type and a circular profile picture whose border takes the participant's color. Clicks
 * on the card, the chat icon and the optional action button all go to one IClickListener, together
 * with the row position captured at bind time. The action button appears only when the constructor
 * flag allows it and the participant has at least one action, and then it shows only the first
 * action. The chat icon is shown only for participants with a usable qbId. Any exception thrown
 * while binding is printed, and the rest of that row is left as it was.
 */
package com.cydadex.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selririo.photocrop.photoview.PhotoViewAttacher;
import com.cydadex.Models.participantForEvent.ParticipantUserWithColorCode;
import com.cydadex.Models.participantForEvent.ParticipantsAction;
import com.cydadex.R;
import com.cydadex.Utils.CircleTransform;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ParticipantInREAdapter extends RecyclerView.Adapter<ParticipantInREAdapter.ViewHolder> {

    Context context;
    /**
     * May stay null; every click handler checks it before calling.
     */
    IClickListener listener;

    public void setListener(IClickListener listener) {
        this.listener = listener;
    }

    PhotoViewAttacher mAttacher;

    ArrayList<ParticipantUserWithColorCode> participantUserList;
    LayoutInflater inflater;
    /**
     * Set once in the constructor; when false, every row hides the action button.
     */
    private boolean showMailButtonInList;
    public ParticipantInREAdapter(Context context, ArrayList<ParticipantUserWithColorCode> participantUserList, boolean showMailButtonInList) {
        this.participantUserList = participantUserList;
        this.context = context;
        this.showMailButtonInList = showMailButtonInList;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's; the Picasso calls in binding use
        // this one.
        context = parent.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = LayoutInflater.from(context)
                .inflate(R.layout.item_participants_in_record_expression, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ParticipantInREAdapter.ViewHolder holder, final int position) {
        // Catches anything thrown while binding, so a bad record stops only the remaining steps
        // for its own row.
        try {
            final ParticipantUserWithColorCode participantUser = participantUserList.get(position);
            if (participantUser != null) {

                holder.txt_name.setText(participantUser.getName());
                holder.txt_org_name.setText(participantUser.getOrganisationName());
                holder.txt_country.setText(participantUser.getCountry());
                holder.txt_type.setText(participantUser.getType());
                // An image path that is blank or only whitespace counts as missing, and a real
                // path is trimmed before loading.
                if (participantUser.getProfileImage() != null && !participantUser.getProfileImage().trim().equals("")) {
                    Picasso.with(context).load(participantUser.getProfileImage().trim()).transform(new CircleTransform()).into(holder.imageView);
                } else {
                    // Cancels any pending load for this recycled view so an earlier participant's
                    // picture cannot arrive after the view is cleared. Resource 0 leaves the view
                    // empty.
                    Picasso.with(context).cancelRequest(holder.imageView);
                    holder.imageView.setImageResource(0);
                }
                // Participant color code shown in circle border
                if (!TextUtils.isEmpty(participantUser.getColor_code())) {
                    // The stored code has no leading hash, so one is added: a code of "3366cc"
                    // becomes "#3366cc". Color.parseColor throws on text it cannot read, and in
                    // that case the border keeps the color the recycled view last had.
                    try {
                        holder.imageView.setBorderColor(Color.parseColor("#" + participantUser.getColor_code()));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Participants without a code get a fixed fallback border, so a recycled view
                    // does not keep another participant's color.
                    holder.imageView.setBorderColor(Color.parseColor("#9a9a9a"));
                }
                if (showMailButtonInList) {
                    //=========================set Button name and action
                    if (participantUser.getButtons().size() > 0) {
                        holder.btnSendMail.setVisibility(View.VISIBLE);
                        // Only the first action is used, even when the participant has more.
                        final ParticipantsAction participantsAction = participantUser.getButtons().get(0);
                        holder.btnSendMail.setText(participantsAction.getName());
                        // Status 1 enables the button at full opacity; any other status disables
                        // it and dims it to 0.4 alpha.
                        holder.btnSendMail.setEnabled(participantsAction.getStatus() == 1);
                        holder.btnSendMail.setAlpha(participantsAction.getStatus() == 1 ? 1.0f : 0.4f);
                        // Passes the position bound here, not the action, so the listener looks up
                        // the participant and its first action itself.
                        holder.btnSendMail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onBtnClick(view, position);
                                }
                            }
                        });
                    } else {
                        holder.btnSendMail.setVisibility(View.GONE);
                    }
                } else {
                    holder.btnSendMail.setVisibility(View.GONE);
                }

                // Card and chat taps pass the bound position; if rows move without a rebind, that
                // position can refer to a different participant.
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(view, position);
                        }
                    }
                });
                holder.iv_sendMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onChatClick(view, position);
                        }
                    }
                });

                // Show hide qbId wise show hide message icon visibility
                if (!TextUtils.isEmpty(participantUser.getQbId()) &&  !participantUser.getQbId().equals("0")  ) {
                    // A qbId of "0" counts the same as an empty one. INVISIBLE rather than GONE
                    // keeps the icon's space in the row layout.
                    holder.iv_sendMsg.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_sendMsg.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ShowZoomImage(String imageUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Title");

        ImageView imageView = new ImageView(context);
        imageView.setMaxWidth(200);
        imageView.setMaxHeight(200);
        Picasso.with(context).load(String.valueOf(imageUrl)).into(imageView);
        builder.setView(imageView);


        builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //do nothing
            }
        });
        builder.show();
    }

    /**
     * Size of the list passed to the constructor; getItemCount returns it.
     */
    public int getBasicItemCount() {
        return participantUserList.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }


    /**
     * Uses the position as the id, so an id follows the slot rather than the participant.
     */
    public long getItemId(int n) {
        return n;
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding does not search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        TextView txt_org_name;
        TextView txt_country;
        TextView txt_type;
        Button btnSendMail;
        CircleImageView imageView;
        CardView cardView;
        AppCompatImageView iv_sendMsg;

        public ViewHolder(View v) {
            super(v);

            cardView = (CardView) v.findViewById(R.id.cardView);
            txt_name = v.findViewById(R.id.txt_name);
            txt_org_name = v.findViewById(R.id.txt_org_name);
            txt_country = v.findViewById(R.id.txt_country);
            txt_type = v.findViewById(R.id.txt_type);
            btnSendMail = v.findViewById(R.id.btnSendMail);
            imageView = v.findViewById(R.id.imageView);
            iv_sendMsg = v.findViewById(R.id.iv_sendMsg);
        }
    }


    /**
     * Each callback gets the tapped view and the bound position; onBindViewHolder decides which
     * view triggers which method.
     */
    public interface IClickListener {
        void onItemClick(View view, int position);

        void onChatClick(View view, int position);

        void onBtnClick(View view, int position);
    }
}
