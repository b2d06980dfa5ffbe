/*
 * Shows event participants as cards with name, organisation, country, type, a profile photo, an
 * optional rejection notice, up to two action buttons and a chat icon. Each tap is forwarded to an
 * IClickListener set through setListener, with the row position fixed when the row was bound and,
 * for action buttons, the action code of the matching ParticipantsAction. Every view whose
 * visibility depends on the data is set on both branches of each bind, because recycled rows keep
 * the state left by the previous participant. Exceptions during binding are caught and printed per
 * row.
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

import androidx.annotation.NonNull;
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

public class ReceivedParticipantAdapter extends RecyclerView.Adapter<ReceivedParticipantAdapter.ViewHolder> {

    private ArrayList<ParticipantUser> participantUserList;
    private Context context;
    private LayoutInflater inflater;
    private IClickListener listener;

    public ReceivedParticipantAdapter(Context context, ArrayList<ParticipantUser> participantUserList) {
        this.participantUserList = participantUserList;
        this.context = context;
    }

    public void setListener(IClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ReceivedParticipantAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is taken from the parent at each creation and replaces the constructor's.
        // One layout serves every row, because the adapter defines no view types.
        this.context = parent.getContext();
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new ReceivedParticipantAdapter.ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_participant_org_inst_age_sp, parent, false));
    }

    @Override
    public void onBindViewHolder(ReceivedParticipantAdapter.ViewHolder holder, int position) {
        try {
            ParticipantUser participantUser = participantUserList.get(position);
            if (participantUser != null) {
                holder.txt_name.setText(participantUser.getName());
                holder.txt_org_name.setText(participantUser.getOrganisationName());
                holder.txt_country.setText(participantUser.getCountry());
                holder.txt_type.setText(participantUser.getType());

                // A null or blank image path falls to the else branch. A path with surrounding
                // spaces is trimmed before loading and is passed through CircleTransform.
                if (participantUser.getProfileImage() != null && !participantUser.getProfileImage().trim().equals("")) {
                    Picasso.with(this.context).load(participantUser.getProfileImage().trim())
                            .transform(new CircleTransform())
                            .into(holder.imageView);
                } else {
                    // Cancelling the pending load for this view keeps an earlier participant's
                    // photo from arriving after the row is reused, and resource id 0 clears the
                    // image.
                    Picasso.with(this.context).cancelRequest(holder.imageView);
                    holder.imageView.setImageResource(0);
                }

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onProfileImageClick(v, position);
                        }
                    }
                });

                // The checkbox in the shared layout is hidden for every participant in this list.
                holder.appCompatCheckBox.setVisibility(View.GONE);

                // Only the exact string "false" hides the rejection row. Any other value,
                // including "False", shows the icon and text taken from getRejectInfo.
                if (participantUser.getIsRejected().equals("false")) {
                    holder.iv_reject_request.setVisibility(View.GONE);
                    holder.txt_reject_request.setVisibility(View.GONE);
                } else {
                    holder.iv_reject_request.setVisibility(View.VISIBLE);
                    holder.txt_reject_request.setVisibility(View.VISIBLE);
                    Picasso.with(this.context).load(participantUser.getRejectInfo().getRejectedIcon())
                            .into(holder.iv_reject_request);

                    holder.txt_reject_request.setText(participantUser.getRejectInfo().getRejectedText());
                }

                // With two or more buttons, btnTwo and btnThree take the first two actions and
                // btnOne is hidden. With exactly one, btnOne is used alone. With none, the whole
                // container is hidden. Actions past the second are not shown.
                if (participantUser.getButtons().size() > 0) {

                    if (participantUser.getButtons().size() > 1) {

                        holder.btnOne.setVisibility(View.GONE);
                        holder.btnTwo.setVisibility(View.VISIBLE);
                        holder.btnThree.setVisibility(View.VISIBLE);

                        final ParticipantsAction participantsActionBtnTwo = participantUser.getButtons().get(0);
                        final ParticipantsAction participantsActionBtnThree = participantUser.getButtons().get(1);

                        holder.btnTwo.setText(participantsActionBtnTwo.getName());
                        // Status 1 means enabled at full opacity; any other status disables the
                        // button and dims it to 40 percent.
                        holder.btnTwo.setEnabled(participantsActionBtnTwo.getStatus() == 1);
                        holder.btnTwo.setAlpha(participantsActionBtnTwo.getStatus() == 1 ? 1f : .4f);

                        holder.btnThree.setText(participantsActionBtnThree.getName());
                        holder.btnThree.setEnabled(participantsActionBtnThree.getStatus() == 1);
                        holder.btnThree.setAlpha(participantsActionBtnThree.getStatus() == 1 ? 1f : .4f);

                        holder.btnTwo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    // The action code comes from the ParticipantsAction captured
                                    // for this button at bind time, so the listener can tell the
                                    // two buttons apart without reading their labels.
                                    listener.onBtnClick(v, position, participantsActionBtnTwo.getAction());
                                }
                            }
                        });

                        holder.btnThree.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onBtnClick(v, position, participantsActionBtnThree.getAction());
                                }
                            }
                        });

                        // The container is made visible in both button branches, because a reused
                        // row may have had it hidden for a participant without buttons.
                        holder.ll_btnContainer.setVisibility(View.VISIBLE);
                    } else {
                        holder.btnOne.setVisibility(View.VISIBLE);
                        holder.btnTwo.setVisibility(View.GONE);
                        holder.btnThree.setVisibility(View.GONE);

                        final ParticipantsAction participantsAction = participantUser.getButtons().get(0);
                        holder.btnOne.setText(participantsAction.getName());
                        holder.btnOne.setEnabled(participantsAction.getStatus() == 1);
                        holder.btnOne.setAlpha(participantsAction.getStatus() == 1 ? 1f : .4f);

                        holder.btnOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onBtnClick(v, position, participantsAction.getAction());
                                }
                            }
                        });

                        holder.ll_btnContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.ll_btnContainer.setVisibility(View.GONE);
                }


                // Each listener reads the listener field at tap time, so setListener can be called
                // after rows are bound.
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

                // A null or empty QbId, or the value "0", makes the chat icon INVISIBLE, which
                // keeps its layout space so the card contents do not shift.
                if (TextUtils.isEmpty(participantUser.getQbId()) || participantUser.getQbId().equals("0")) {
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
        // Counts the list the constructor stored by reference; callers that change that list must
        // notify the adapter.
        return this.participantUserList.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Looks up every child view once per inflated row, so binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_org_name, txt_country, txt_type, txt_reject_request;
        Button btnOne, btnTwo, btnThree;
        LinearLayout ll_btnContainer;
        AppCompatImageView iv_reject_request, imageView, iv_sendMsg;
        AppCompatCheckBox appCompatCheckBox;
        CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            ll_btnContainer = itemView.findViewById(R.id.ll_btnContainer);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_org_name = itemView.findViewById(R.id.txt_org_name);
            txt_country = itemView.findViewById(R.id.txt_country);
            txt_type = itemView.findViewById(R.id.txt_type);
            txt_reject_request = itemView.findViewById(R.id.txt_reject_request);
            btnOne = itemView.findViewById(R.id.btnOne);
            btnTwo = itemView.findViewById(R.id.btnTwo);
            btnThree = itemView.findViewById(R.id.btnThree);
            imageView = itemView.findViewById(R.id.imageView);
            iv_sendMsg = itemView.findViewById(R.id.iv_sendMsg);
            iv_reject_request = itemView.findViewById(R.id.iv_reject_request);
            appCompatCheckBox = itemView.findViewById(R.id.appCompatCheckBox);
        }
    }

    /**
     * Callbacks for taps on a participant row; each receives the tapped view and the position the
     * row was bound at.
     */
    public interface IClickListener {
        void onItemClick(View v, int position);

        /**
         * action is the code from the tapped button's ParticipantsAction, not the index of the
         * button.
         */
        void onBtnClick(View v, int position, int action);

        void onProfileImageClick(View v, int position);

        void onCheckBoxClick(View v, int position);

        void onChatClick(View v, int position);

    }

}
