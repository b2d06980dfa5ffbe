/*
 * Binds a list of ParticipantUser entries into cards that show name, organisation, country, type
 * and a profile photo, plus a rejection notice and up to two action buttons taken from each user's
 * button list. The list passed in is kept by reference and read on every bind and count, so the
 * owner changes rows by editing that list and notifying the adapter. Taps do nothing until
 * setListener is called. Each tap handler checks for null and forwards the view and bound position
 * to IClickListener; button taps also pass the action code.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.participantForEvent.ParticipantUser;
import com.cydadex.Models.participantForEvent.ParticipantsAction;
import com.cydadex.R;
import com.cydadex.Utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SentParticipantAdapter extends RecyclerView.Adapter<SentParticipantAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; onBindViewHolder and getBasicItemCount read it live, so it
     * must not be null.
     */
    private ArrayList<ParticipantUser> sentUserList;
    /**
     * Replaced with the parent's context in onCreateViewHolder; the Picasso and ContextCompat
     * calls during binding use whichever context is current.
     */
    private Context context;
    /**
     * Null until setListener is called, and while null every tap on a row is ignored.
     */
    private IClickListener listener;

    public SentParticipantAdapter(Context context, ArrayList<ParticipantUser> sentUserList) {
        this.sentUserList = sentUserList;
        this.context = context;
    }

    public void setListener(IClickListener listener) {
        this.listener = listener;
    }


    @Override
    public SentParticipantAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taking the RecyclerView's context makes inflation use the host's theme.
        context = parent.getContext();
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_participant_org_inst_age_sp, parent, false);

        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Any exception during binding, such as a null field on the model, is printed. The row
        // then keeps the values set before the failure, which on a recycled holder may belong to
        // another participant.
        try {

            final ParticipantUser sentUser = sentUserList.get(position);
            if (sentUser != null) {
                holder.txt_name.setText(sentUser.getName());
                holder.txt_org_name.setText(sentUser.getOrganisationName());
                holder.txt_country.setText(sentUser.getCountry());
                holder.txt_type.setText(sentUser.getType());

                // A null or blank URL clears the image so a recycled row does not keep the
                // previous participant's photo; otherwise the trimmed URL is loaded through
                // CircleTransform.
                if (sentUser.getProfileImage() != null && !sentUser.getProfileImage().trim().equals(""))
                    Picasso.with(context)
                            .load(sentUser.getProfileImage().trim())
                            .transform(new CircleTransform())
                            .into(holder.imageView);
                else
                    holder.imageView.setImageResource(0);


                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onProfileImageClick(v, position);

                    }
                });
                // The shared layout's checkbox is hidden on every row bound here.
                holder.appCompatCheckBox.setVisibility(View.GONE);
                // Only the exact string "false" hides the rejection notice. Any other value, such
                // as "False", shows it and reads the icon URL and text from getRejectInfo(); a
                // null value throws into the catch.
                if (sentUser.getIsRejected().equals("false")){

                    holder.iv_reject_request.setVisibility(View.GONE);
                    holder.txt_reject_request.setVisibility(View.GONE);

                }else {

                    holder.iv_reject_request.setVisibility(View.VISIBLE);
                    holder.txt_reject_request.setVisibility(View.VISIBLE);

                    Picasso.with(context)
                            .load(sentUser.getRejectInfo().getRejectedIcon())
                            .into(holder.iv_reject_request);

                    holder.txt_reject_request.setText(sentUser.getRejectInfo().getRejectedText());

                }
                // With two or more actions, btnOne is hidden and the first two actions go to
                // btnTwo and btnThree, and any further entries are not shown. With exactly one
                // action, only btnOne shows; with none, the whole container is hidden. A button is
                // enabled only when its status is 1, and btnTwo and btnThree are dimmed to 0.4
                // opacity otherwise.
                if (sentUser.getButtons().size() > 0) {
                    if (sentUser.getButtons().size() > 1) {

                        holder.btnOne.setVisibility(View.GONE);
                        holder.btnTwo.setVisibility(View.VISIBLE);
                        holder.btnThree.setVisibility(View.VISIBLE);

                        ParticipantsAction participantsAction1 = sentUser.getButtons().get(0);
                        ParticipantsAction participantsAction2 = sentUser.getButtons().get(1);

                        holder.btnTwo.setText(participantsAction1.getName());
                        holder.btnTwo.setEnabled(participantsAction1.getStatus() == 1);
                        holder.btnTwo.setAlpha(participantsAction1.getStatus() == 1 ? 1f : 0.4f);
                        holder.btnThree.setText(participantsAction2.getName());
                        holder.btnThree.setEnabled(participantsAction2.getStatus() == 1);
                        holder.btnThree.setAlpha(participantsAction2.getStatus() == 1 ? 1f : 0.4f);

                    } else {
                        holder.btnOne.setVisibility(View.VISIBLE);
                        holder.btnTwo.setVisibility(View.GONE);
                        holder.btnThree.setVisibility(View.GONE);

                        ParticipantsAction participantsAction1 = sentUser.getButtons().get(0);

                        holder.btnOne.setText(participantsAction1.getName());
                        holder.btnOne.setEnabled(participantsAction1.getStatus() == 1);
                        // For a single action, status 1 gives the apply-style background at full
                        // opacity. Any other status leaves the button disabled but draws the
                        // filled green shape, also at full opacity rather than dimmed.
                        if (participantsAction1.getStatus() == 1) {
                            holder.btnOne.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_sel_apply));
                            holder.btnOne.setAlpha(participantsAction1.getStatus() == 1 ? 1f : 0.4f);
                        }
                        else{
                            holder.btnOne.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_rect_round_filled_green));
                            holder.btnOne.setAlpha(1f);
                        }
                    }
                    holder.ll_btnContainer.setVisibility(View.VISIBLE);
                } else
                    holder.ll_btnContainer.setVisibility(View.GONE);

                // btnOne and btnTwo both report the first action's code and btnThree the second's,
                // matching how the labels were assigned above. The button list is read again at
                // tap time, not captured at bind time.
                holder.btnOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onBtnClick(view, position, sentUser.getButtons().get(0).getAction());
                    }
                });

                holder.btnTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onBtnClick(view, position, sentUser.getButtons().get(0).getAction());
                    }
                });

                holder.btnThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onBtnClick(view, position, sentUser.getButtons().get(1).getAction());
                    }
                });


                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onItemClick(v, position);

                    }
                });

                holder.iv_sendMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onChatClick(v, position);

                    }
                });


                // Chat is only offered when the participant has a chat id
                if(!TextUtils.isEmpty(sentUser.getQbId()) && !sentUser.getQbId().equals("0")){
                    holder.iv_sendMsg.setVisibility(View.VISIBLE);
                }else {
                    // INVISIBLE rather than GONE keeps the icon's space, so the rest of the row
                    // does not shift between participants with and without chat.
                    holder.iv_sendMsg.setVisibility(View.INVISIBLE);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public int getItemCount() {
        // Equal to the size of the shared list; getBasicItemCount exposes the same value publicly.
        return getBasicItemCount();
    }

    public int getBasicItemCount() {
        return sentUserList.size();
    }

    /**
     * The id is the position itself, so an id follows the slot in the list, not the participant.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Looks up each row view once per inflated layout, so binding never calls findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView iv_reject_request;
        AppCompatImageView iv_sendMsg;
        TextView txt_name, txt_org_name;
        TextView txt_country, txt_reject_request;
        TextView txt_type;
        CardView cardView;
        AppCompatImageView imageView;
        AppCompatCheckBox appCompatCheckBox;
        Button btnOne;
        Button btnTwo;
        Button btnThree;
        LinearLayout ll_btnContainer;

        public ViewHolder(View itemView) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.cardView);
            ll_btnContainer = (LinearLayout) itemView.findViewById(R.id.ll_btnContainer);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_org_name = (TextView) itemView.findViewById(R.id.txt_org_name);
            txt_country = (TextView) itemView.findViewById(R.id.txt_country);
            txt_type = (TextView) itemView.findViewById(R.id.txt_type);
            txt_reject_request = (TextView) itemView.findViewById(R.id.txt_reject_request);
            btnOne = (Button) itemView.findViewById(R.id.btnOne);
            btnTwo = (Button) itemView.findViewById(R.id.btnTwo);
            btnThree = (Button) itemView.findViewById(R.id.btnThree);
            imageView = (AppCompatImageView) itemView.findViewById(R.id.imageView);
            iv_sendMsg = (AppCompatImageView) itemView.findViewById(R.id.iv_sendMsg);
            iv_reject_request = (AppCompatImageView) itemView.findViewById(R.id.iv_reject_request);
            appCompatCheckBox = (AppCompatCheckBox) itemView.findViewById(R.id.appCompatCheckBox);

        }
    }

    /**
     * Every callback receives the tapped view and the position the row had when it was bound;
     * onBtnClick also gets the action code of the ParticipantsAction behind the tapped button.
     */
    public interface IClickListener {
        void onChatClick(View view, int position);

        void onBtnClick(View view, int position, int action);

        void onItemClick(View view, int position);

        void onCheckBoxClick(View view, int position);

        void onProfileImageClick(View view, int position);
    }
}
