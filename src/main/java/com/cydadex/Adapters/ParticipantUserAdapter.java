/*
 * Binds participant records to card rows with text details, a circular profile picture, a
 * rejection notice, a selection checkbox and action buttons taken from the participant's action
 * list. The button layout depends on the number of actions. One action uses btnOne, styled by its
 * status. Two or more use btnTwo and btnThree for the first two. The checkbox is shown only when a
 * displayed action has action code 1, and its state is stored on the participant through
 * setSelected. Every tap goes to one IClickListener with the position captured at bind time, and
 * action taps also carry the action code. Any exception thrown while binding is printed and stops
 * the rest of that row's binding.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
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

public class ParticipantUserAdapter extends RecyclerView.Adapter<ParticipantUserAdapter.ViewHolder> {

    Context context;
    /**
     * May stay null; every click handler checks it before calling.
     */
    IClickListener listener;

    public void setListener(IClickListener listener) {
        this.listener = listener;
    }

    ArrayList<ParticipantUser> participantUserList;
    LayoutInflater inflater;

    public ParticipantUserAdapter(Context context, ArrayList<ParticipantUser> participantUserList) {
        this.participantUserList = participantUserList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's; binding uses it for Picasso and
        // ContextCompat.
        context = parent.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = LayoutInflater.from(context)
                .inflate(R.layout.item_participant_org_inst_age_sp, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ParticipantUserAdapter.ViewHolder holder, final int position) {
        // Catches anything thrown while binding, so a bad record stops only the remaining steps
        // for its own row.
        try {
            final ParticipantUser participantUser = participantUserList.get(position);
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
                // Passes only the position; the listener looks up the participant's image from it.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onProfileImageClick(view, position);
                    }
                });
                //===========Show (hide)reject icon
                if (participantUser.getIsRejected().equals("false")) {
                    // Only the exact text "false" hides the notice. Any other value, such as
                    // "true", shows both views.
                    holder.iv_reject_request.setVisibility(View.GONE);
                    holder.txt_reject_request.setVisibility(View.GONE);
                } else {
                    holder.iv_reject_request.setVisibility(View.VISIBLE);
                    holder.txt_reject_request.setVisibility(View.VISIBLE);
                    // The icon and its text both come from the participant's rejection info and
                    // are set only when the notice is shown.
                    Picasso.with(context).load(participantUser.getRejectInfo().getRejectedIcon()).into(holder.iv_reject_request);
                    holder.txt_reject_request.setText(participantUser.getRejectInfo().getRejectedText());
                }

                // Restores the box from the model on every bind, because a recycled box still
                // shows the previous participant's state.
                holder.appCompatCheckBox.setChecked(participantUser.isSelected());
                holder.appCompatCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The check box toggles itself before onClick runs, so isChecked is
                        // already the new state. That state is written to the participant before
                        // the listener is told.
                        CheckBox checkBox = (CheckBox) view;
                        participantUser.setSelected(checkBox.isChecked());
                        if (listener != null)
                            listener.onCheckBoxClick(view, position);
                    }
                });


                //=========================set Button name and action
                boolean isCheckBoxVisible = false;
                // A null or empty action list hides the whole button container. Because
                // isCheckBoxVisible then stays false, the checkbox is hidden too.
                if (participantUser.getButtons() != null && participantUser.getButtons().size() > 0) {
                    // With two or more actions, btnOne is hidden and only the first two actions
                    // are shown, on btnTwo and btnThree; any further actions are ignored.
                    if (participantUser.getButtons().size() > 1) {
                        holder.btnOne.setVisibility(View.GONE);
                        holder.btnTwo.setVisibility(View.VISIBLE);
                        holder.btnThree.setVisibility(View.VISIBLE);

                        final ParticipantsAction participantsAction1 = participantUser.getButtons().get(0);
                        final ParticipantsAction participantsAction2 = participantUser.getButtons().get(1);

                        holder.btnTwo.setText(participantsAction1.getName());
                        // Example: actions A (status 1, action 2) and B (status 0, action 1) give
                        // btnTwo "A", enabled at full opacity, and btnThree "B", disabled at 0.4
                        // alpha. The checkbox is visible because B's action code is 1.
                        holder.btnTwo.setEnabled(participantsAction1.getStatus() == 1);
                        holder.btnTwo.setAlpha(participantsAction1.getStatus() == 1 ? 1.0f : 0.4f);
                        holder.btnThree.setText(participantsAction2.getName());
                        holder.btnThree.setEnabled(participantsAction2.getStatus() == 1);
                        holder.btnThree.setAlpha(participantsAction2.getStatus() == 1 ? 1.0f : 0.4f);

                        // The checkbox is shown when either displayed action has action code 1.
                        isCheckBoxVisible = participantsAction1.getAction() == 1 || participantsAction2.getAction() == 1;

                        holder.btnTwo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    // Each button sends the action code of its own entry, so the
                                    // listener does not need to read the action list again.
                                    listener.onBtnClick(view, position, participantsAction1.getAction());
                                }
                            }
                        });
                        holder.btnThree.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null)
                                    listener.onBtnClick(view, position, participantsAction2.getAction());
                            }
                        });
                    } else {
                        // With exactly one action, only btnOne is shown.
                        holder.btnOne.setVisibility(View.VISIBLE);
                        holder.btnTwo.setVisibility(View.GONE);
                        holder.btnThree.setVisibility(View.GONE);

                        final ParticipantsAction participantsAction1 = participantUser.getButtons().get(0);
                        holder.btnOne.setText(participantsAction1.getName());
                        holder.btnOne.setEnabled(participantsAction1.getStatus() == 1);
                        // Status 1 gives the btn_sel_apply background. Any other status disables
                        // the button and switches to the shape_rect_round_filled_green background,
                        // but keeps full opacity rather than dimming.
                        if (participantsAction1.getStatus() == 1) {
                            holder.btnOne.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_sel_apply));
                            holder.btnOne.setAlpha(participantsAction1.getStatus() == 1 ? 1.0f : 0.4f);
                        } else {
                            holder.btnOne.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_rect_round_filled_green));
                            holder.btnOne.setAlpha(1.0f);
                        }

                        // The checkbox is shown only when the single action's code is 1.
                        isCheckBoxVisible = participantsAction1.getAction() == 1;
                        holder.btnOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null)
                                    listener.onBtnClick(view, position, participantsAction1.getAction());
                            }
                        });
                    }
                    // The container is shown whenever at least one action exists.
                    holder.ll_btnContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_btnContainer.setVisibility(View.GONE);
                }

                // Applied after the button branches, because each of them may set the flag.
                if (isCheckBoxVisible)
                    holder.appCompatCheckBox.setVisibility(View.VISIBLE);
                else
                    holder.appCompatCheckBox.setVisibility(View.GONE);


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
                /*                  Show hide qbId wise show hide message icon visibility  */
                if (!TextUtils.isEmpty(participantUser.getQbId()) && !participantUser.getQbId().equals("0")) {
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
        TextView txt_reject_request;
        Button btnOne;
        Button btnTwo;
        Button btnThree;
        ImageView imageView;
        AppCompatCheckBox appCompatCheckBox;
        AppCompatImageView iv_sendMsg;
        AppCompatImageView iv_reject_request;
        CardView cardView;
        LinearLayout ll_btnContainer;

        public ViewHolder(View v) {
            super(v);

            cardView = (CardView) v.findViewById(R.id.cardView);
            ll_btnContainer = (LinearLayout) v.findViewById(R.id.ll_btnContainer);
            txt_name = v.findViewById(R.id.txt_name);
            txt_org_name = v.findViewById(R.id.txt_org_name);
            txt_country = v.findViewById(R.id.txt_country);
            txt_type = v.findViewById(R.id.txt_type);
            txt_reject_request = v.findViewById(R.id.txt_reject_request);
            btnOne = v.findViewById(R.id.btnOne);
            btnTwo = v.findViewById(R.id.btnTwo);
            btnThree = v.findViewById(R.id.btnThree);
            imageView = v.findViewById(R.id.imageView);
            iv_sendMsg = v.findViewById(R.id.iv_sendMsg);
            iv_reject_request = v.findViewById(R.id.iv_reject_request);
            appCompatCheckBox = v.findViewById(R.id.appCompatCheckBox);
        }
    }


    /**
     * Every callback gets the tapped view and the bound position. onBtnClick also gets the tapped
     * button's action code, and onCheckBoxClick runs after the participant's selected flag has
     * been updated.
     */
    public interface IClickListener {
        void onItemClick(View view, int position);

        void onChatClick(View view, int position);

        void onBtnClick(View view, int position, int action);

        void onCheckBoxClick(View view, int position);

        void onProfileImageClick(View view, int position);
    }
}
