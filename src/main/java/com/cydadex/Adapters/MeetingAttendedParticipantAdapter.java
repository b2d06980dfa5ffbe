/*
 * Binds a list of ParticipantUser entries into card rows that show name, organisation, country,
 * type and a circular profile image, and passes taps to one IClickListener. An action button is
 * filled from the first entry of the participant's button list, but only when the constructor flag
 * allows it. The button's label and enabled state come from that action. A chat icon is shown only
 * for participants whose QbId is neither empty nor "0". Every callback receives the tapped view
 * and the position the row was bound with, and a tap is ignored while no listener is set.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.participantForEvent.ParticipantUser;
import com.cydadex.Models.participantForEvent.ParticipantsAction;
import com.cydadex.R;
import com.cydadex.Utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MeetingAttendedParticipantAdapter extends RecyclerView.Adapter<MeetingAttendedParticipantAdapter.ViewHolder> {
    Context context;
    LayoutInflater inflater;
    IClickListener listener;
    /**
     * Held by reference and read on every count and bind, so changes made by the caller must be
     * followed by a RecyclerView notify call before rows reflect them.
     */
    ArrayList<ParticipantUser> participantUserList;
    /**
     * Fixed at construction; when false the action button is hidden on every row whatever the
     * participant's buttons hold.
     */
    private boolean showMailButtonInList;

    public MeetingAttendedParticipantAdapter(Context context, ArrayList<ParticipantUser> participantUserList, boolean showMailButtonInList) {
        this.participantUserList = participantUserList;
        this.context = context;
        this.showMailButtonInList = showMailButtonInList;
    }

    public void setListener(IClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View convertView;
        // Replaces the constructor's context with the parent's, and Picasso in onBindViewHolder
        // loads images through this one.
        context = viewGroup.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's root params take effect.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_meeting_attended_participant, viewGroup, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Any exception during binding is printed and the rest of the bind is skipped, so a row
        // can keep values left by the holder's previous item.
        try {
            final ParticipantUser participantUser = participantUserList.get(position);
            // A null entry sets nothing, leaving the recycled holder's earlier content in place.
            if (participantUser != null) {
                viewHolder.txt_name.setText(participantUser.getName());
                viewHolder.txt_org_name.setText(participantUser.getOrganisationName());
                viewHolder.txt_country.setText(participantUser.getCountry());
                viewHolder.txt_type.setText(participantUser.getType());
                // A null or whitespace-only URL, for example "  ", clears the image; any other
                // value is trimmed, loaded and cropped by CircleTransform.
                if (participantUser.getProfileImage() != null && !participantUser.getProfileImage().trim().equals("")) {
                    Picasso.with(context).load(participantUser.getProfileImage().trim()).transform(new CircleTransform()).into(viewHolder.imageView);
                } else {
                    // Resource 0 clears the drawable, so a recycled row does not keep the previous
                    // participant's photo.
                    viewHolder.imageView.setImageResource(0);
                }
                if (showMailButtonInList) {
                    // getButtons() must be non-null here, since a null list throws and lands in
                    // the catch; only the first action is ever shown.
                    if (participantUser.getButtons().size() > 0) {
                        viewHolder.btnSendMail.setVisibility(View.VISIBLE);
                        ParticipantsAction action = participantUser.getButtons().get(0);
                        viewHolder.btnSendMail.setText(action.getName());
                        // Status 1 gives an enabled button at full opacity; any other value, such
                        // as 0 or 2, disables it and dims it to 0.4 alpha.
                        viewHolder.btnSendMail.setEnabled(action.getStatus() == 1);
                        viewHolder.btnSendMail.setAlpha(action.getStatus() == 1 ? 1f : 0.4f);
                        viewHolder.btnSendMail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onBtnClick(v, position);
                                }
                            }
                        });
                    } else {
                        // Hiding is needed on both branches because holders are reused and may
                        // still show a button from an earlier participant.
                        viewHolder.btnSendMail.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.btnSendMail.setVisibility(View.GONE);
                }
                viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(view, position);
                        }
                    }
                });
                viewHolder.iv_sendMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onChatClick(view, position);
                        }
                    }
                });
                // INVISIBLE keeps the icon's space, so rows with and without chat keep the same
                // layout.
                if (TextUtils.isEmpty(participantUser.getQbId()) || participantUser.getQbId().equals("0")) {
                    viewHolder.iv_sendMsg.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.iv_sendMsg.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBasicItemCount() {
        return participantUserList.size();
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
     * Looks each child view up once per inflated row so that binds do not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_org_name, txt_country, txt_type, txt_name;
        Button btnSendMail;
        CardView cardView;
        AppCompatImageView imageView, iv_sendMsg;

        public ViewHolder(View convertView) {
            super(convertView);
            cardView = (CardView) convertView.findViewById(R.id.cardView);
            txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            txt_org_name = (TextView) convertView.findViewById(R.id.txt_org_name);
            txt_country = (TextView) convertView.findViewById(R.id.txt_country);
            txt_type = (TextView) convertView.findViewById(R.id.txt_type);
            btnSendMail = (Button) convertView.findViewById(R.id.btnSendMail);
            imageView = (AppCompatImageView) convertView.findViewById(R.id.imageView);
            iv_sendMsg = (AppCompatImageView) convertView.findViewById(R.id.iv_sendMsg);
        }
    }

    /**
     * onBtnClick fires for the action button, onItemClick for the card and onChatClick for the
     * chat icon, each with the bound position.
     */
    public interface IClickListener {
        void onBtnClick(View v, int position);

        void onItemClick(View v, int position);

        void onChatClick(View v, int position);
    }
}
