/*
 * Shows participants as selectable cards with one or two action buttons. Binding writes the text
 * fields, loads the avatar, and mirrors each participant's selected flag into the checkbox. Taps
 * on the checkbox write back into that ParticipantUser, so selection state lives in the shared
 * list rather than in the views. The checkbox is shown only when a bound action has action code 1.
 * Button, checkbox and card taps go to the IClickListener with the bind-time position, and buttons
 * also pass their action code.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.participantForEvent.ParticipantUser;
import com.cydadex.Models.participantForEvent.ParticipantsAction;
import com.cydadex.R;
import com.cydadex.Utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchAvailableParticipantAdapter extends RecyclerView.Adapter<SearchAvailableParticipantAdapter.ViewHolder> {

    /**
     * Shared with the caller; selection flags set by the checkbox handler are written into these
     * objects.
     */
    ArrayList<ParticipantUser> participantUserList;
    Context context;
    LayoutInflater inflater;
    IClickListener listener;

    public SearchAvailableParticipantAdapter(Context mContext, ArrayList<ParticipantUser> participantUserList) {
        this.participantUserList = participantUserList;
        this.context = mContext;
    }

    public void setListener(IClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaced with the parent's context, which Picasso uses for image loading.
        context = parent.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = LayoutInflater.from(context).inflate(R.layout.item_participant_org_inst_age_sp, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            final ParticipantUser participantUser = participantUserList.get(position);
            if (participantUser != null) {

                // These four fields are always shown; a null value simply leaves the TextView
                // empty.
                holder.txt_name.setText(participantUser.getName());
                holder.txt_org_name.setText(participantUser.getOrganisationName());
                holder.txt_country.setText(participantUser.getCountry());
                holder.txt_type.setText(participantUser.getType());

                /* IMAGE */
                if (participantUser.getProfileImage() != null && !participantUser.getProfileImage().trim().equals("")) {
                    Picasso.with(context)
                            .load(participantUser.getProfileImage().trim())
                            .transform(new CircleTransform())
                            .into(holder.imageView);
                } else {
                    holder.imageView.setImageResource(0);
                }

                /* CheckBox */
                holder.appCompatCheckBox.setChecked(participantUser.isSelected());

                holder.appCompatCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // By the time onClick runs the checkbox has already toggled, so isChecked
                        // is the new state.
                        CheckBox cb = (CheckBox) v;
                        participantUser.setSelected(cb.isChecked());
                        if(listener != null)
                            listener.onCheckBoxClick(v,position);
                    }
                });

                // The reject views are hidden on every bind in this adapter.
                holder.iv_reject_request.setVisibility(View.GONE);
                holder.txt_reject_request.setVisibility(View.GONE);
                // Reset for each bind and set only by the button branches below, so a card with no
                // buttons never shows the checkbox.
                boolean showCheckBox = false;

                /* Action Button */
                if (participantUser.getButtons().size() > 0) {
                    // With two or more entries, the first two go to btnTwo and btnThree, btnOne is
                    // hidden, and any further entries are ignored.
                    if (participantUser.getButtons().size() > 1) {
                        holder.btnOne.setVisibility(View.GONE);
                        holder.btnTwo.setVisibility(View.VISIBLE);
                        holder.btnThree.setVisibility(View.VISIBLE);

                        final ParticipantsAction participantsAction1 = participantUser.getButtons().get(0);
                        final ParticipantsAction participantsAction2 = participantUser.getButtons().get(1);

                        holder.btnTwo.setText(participantsAction1.getName());
                        // Enabled at full opacity only when status is 1; otherwise it is disabled
                        // at 40% opacity.
                        holder.btnTwo.setEnabled(participantsAction1.getStatus() == 1 ? true : false);
                        holder.btnTwo.setAlpha(participantsAction1.getStatus() == 1 ? 1f : 0.4f);

                        holder.btnThree.setText(participantsAction2.getName());
                        holder.btnThree.setEnabled(participantsAction2.getStatus() == 1 ? true : false);
                        holder.btnThree.setAlpha(participantsAction2.getStatus() == 1 ? 1f : 0.4f);
                        // Entries with action codes 2 and 1, in either order, make the checkbox
                        // visible.
                        if (participantsAction1.getAction() == 1 || participantsAction2.getAction() == 1)
                            showCheckBox = true;

                        // Each button passes its own captured action code, so the listener can
                        // tell the two apart.
                        holder.btnTwo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(listener != null)
                                    listener.onBtnClick(v, position, participantsAction1.getAction());
                            }
                        });
                        holder.btnThree.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(listener != null)
                                    listener.onBtnClick(v, position, participantsAction2.getAction());
                            }
                        });
                        holder.ll_btnContainer.setVisibility(View.VISIBLE);
                    } else {
                        // A single entry uses btnOne alone and hides the pair so no stale labels
                        // remain.
                        holder.btnOne.setVisibility(View.VISIBLE);
                        holder.btnTwo.setVisibility(View.GONE);
                        holder.btnThree.setVisibility(View.GONE);
                        holder.ll_btnContainer.setVisibility(View.VISIBLE);

                        final ParticipantsAction participantsAction1 = participantUser.getButtons().get(0);
                        holder.btnOne.setText(participantsAction1.getName());
                        holder.btnOne.setEnabled(participantsAction1.getStatus() == 1 ? true : false);
                        holder.btnOne.setAlpha(participantsAction1.getStatus() == 1 ? 1f : 0.4f);
                        if (participantsAction1.getAction() == 1 )
                            showCheckBox = true;

                        holder.btnOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(listener != null)
                                    listener.onBtnClick(v, position, participantsAction1.getAction());
                            }
                        });
                    }
                } else {
                    // Hides the whole button container; showCheckBox stays false, so the checkbox
                    // is hidden too.
                    holder.ll_btnContainer.setVisibility(View.GONE);
                }

                // Applied after the buttons because visibility depends on the action codes read
                // there.
                if (showCheckBox) {
                    holder.appCompatCheckBox.setVisibility(View.VISIBLE);
                } else {
                    holder.appCompatCheckBox.setVisibility(View.GONE);
                }

                // A tap on the card reports only the bind-time position.
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null)
                            listener.onItemClick(v,position);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Backs getItemCount, so the count follows the shared list's current size.
     */
    public int getBasicItemCount() {
        return participantUserList.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    /**
     * Ids equal positions, so they change when items before them are inserted or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Resolves the child views of item_participant_org_inst_age_sp once per inflated card.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        Button btnOne;
        Button btnTwo;
        Button btnThree;
        LinearLayout ll_btnContainer;
        AppCompatImageView iv_sendMsg;
        AppCompatImageView iv_reject_request;
        TextView txt_reject_request;
        AppCompatImageView imageView;
        AppCompatCheckBox appCompatCheckBox;
        TextView txt_name, txt_org_name, txt_country, txt_type;

        public ViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView); // Card View
            ll_btnContainer = view.findViewById(R.id.ll_btnContainer); // Button Container

            txt_name = view.findViewById(R.id.txt_name);
            txt_org_name = view.findViewById(R.id.txt_org_name);
            txt_country = view.findViewById(R.id.txt_country);
            txt_type = view.findViewById(R.id.txt_type);
            txt_reject_request = view.findViewById(R.id.txt_reject_request);

            btnOne = view.findViewById(R.id.btnOne);
            btnTwo = view.findViewById(R.id.btnTwo);
            btnThree = view.findViewById(R.id.btnThree);
            imageView = view.findViewById(R.id.imageView); // Image View
            iv_reject_request = view.findViewById(R.id.iv_reject_request);
            iv_sendMsg = view.findViewById(R.id.iv_sendMsg);
            appCompatCheckBox = view.findViewById(R.id.appCompatCheckBox);
        }
    }

    /**
     * onBtnClick receives the tapped button's action code, and onCheckBoxClick fires after the
     * model's selected flag has been updated.
     */
    public interface IClickListener{
        void onItemClick(View view, int position);
        void onBtnClick(View view, int position, int action);
        void onCheckBoxClick(View view, int position);
    }
}
