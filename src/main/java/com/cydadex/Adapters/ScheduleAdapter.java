/*
 * Renders ScheduleData meeting slots as cards in a RecyclerView. onBindViewHolder fills each
 * optional text field and hides it when empty. It lays out up to two entries of the item's button
 * list, either as enabled or dimmed Buttons (type 1) or as coloured status labels. Taps on
 * buttons, labels, the card and the chat icon go to the IClickListener from setListener, together
 * with the position captured at bind time. Any exception while binding is caught and printed, so a
 * bad item leaves its card partly bound instead of crashing the list.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.schedule.ActionSchedule;
import com.cydadex.Models.schedule.ScheduleData;
import com.cydadex.R;
import com.cydadex.Utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ViewHolder> {
    private final String TAG = ScheduleAdapter.class.getSimpleName();
    /**
     * Held by reference, so getItemCount reflects later changes to the caller's list once the
     * adapter is notified.
     */
    private ArrayList<ScheduleData> scheduleList;
    /**
     * Optional; most click handlers check it for null at click time, so it can be set or replaced
     * after binding.
     */
    private IClickListener listener;
    private Context context;
    private LayoutInflater inflater;

    public ScheduleAdapter(Context mContext, ArrayList<ScheduleData> scheduleList) {
        this.scheduleList = scheduleList;
        this.context = mContext;
    }

    public void setListener(IClickListener listener){
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaced with the parent's context, which Picasso then uses for image loading.
        context = parent.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_schedule, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Covers the whole bind, including Color.parseColor failures and null button entries,
        // which skip the remaining steps for this card.
        try {
            final ScheduleData scheduleData = scheduleList.get(position);
            if (scheduleData != null) {

                /* IMAGE */
                if (scheduleData.getProfileImage() != null && !scheduleData.getProfileImage().trim().equals("")) {
                    Picasso.with(context)
                            .load(scheduleData.getProfileImage().trim())
                            .transform(new CircleTransform())
                            .into(holder.imageView);
                } else {
                    // Resource 0 clears any image left on a recycled holder by an earlier item.
                    holder.imageView.setImageResource(0);
                }

                /* Participant Name */
                if (!TextUtils.isEmpty(scheduleData.getName())) {
                    // Each field sets both visibility and text in both branches, because a
                    // recycled holder may still show another item's values.
                    holder.tv_timeSlotUserName.setVisibility(View.VISIBLE);
                    holder.tv_timeSlotUserName.setText(scheduleData.getName());
                } else {
                    holder.tv_timeSlotUserName.setVisibility(View.GONE);
                    holder.tv_timeSlotUserName.setText("");
                }

                /* Participant Org/Inst */
                if (!TextUtils.isEmpty(scheduleData.getOrganisationName())) {
                    holder.tv_timeSlotUserOrg.setVisibility(View.VISIBLE);
                    holder.tv_timeSlotUserOrg.setText(scheduleData.getOrganisationName());
                } else {
                    holder.tv_timeSlotUserOrg.setVisibility(View.GONE);
                    holder.tv_timeSlotUserOrg.setText("");
                }

                /* Participant Country */
                if (!TextUtils.isEmpty(scheduleData.getCountry())) {
                    holder.tv_timeSlotUserCountry.setVisibility(View.VISIBLE);
                    holder.tv_timeSlotUserCountry.setText(scheduleData.getCountry());
                } else {
                    holder.tv_timeSlotUserCountry.setVisibility(View.GONE);
                    holder.tv_timeSlotUserCountry.setText("");
                }

                /* Participant Type */
                if (!TextUtils.isEmpty(scheduleData.getType())) {
                    holder.tv_timeSlotUserType.setVisibility(View.VISIBLE);
                    holder.tv_timeSlotUserType.setText(scheduleData.getType());
                } else {
                    holder.tv_timeSlotUserType.setVisibility(View.GONE);
                    holder.tv_timeSlotUserType.setText("");
                }

                /* Slot No */
                if (!TextUtils.isEmpty(scheduleData.getSlotNumber())) {
                    holder.tvTimeSlotNo.setVisibility(View.VISIBLE);
                    // A slot number of "3" shows as "Meeting Slot - 3".
                    holder.tvTimeSlotNo.setText("Meeting Slot - " + scheduleData.getSlotNumber());
                } else {
                    holder.tvTimeSlotNo.setVisibility(View.GONE);
                    holder.tvTimeSlotNo.setText("");
                }

                /* Slot Date & Time */
                if (!TextUtils.isEmpty(scheduleData.getDate_scheduled())) {
                    holder.tvDateTime.setVisibility(View.VISIBLE);
                    // Only the date is tested; with date D, from F and to T the text is "D, F -
                    // T".
                    holder.tvDateTime.setText(scheduleData.getDate_scheduled() + ", " + scheduleData.getFrom_time() + " - " + scheduleData.getTo_time());
                } else {
                    holder.tvDateTime.setVisibility(View.GONE);
                    holder.tvDateTime.setText("");
                }

                /* Slot Table No */
                if (!TextUtils.isEmpty(scheduleData.getTable_no())) {
                    // Title and value are shown or hidden together so a label never appears
                    // without its number.
                    holder.tv_tableNoTitle.setVisibility(View.VISIBLE);
                    holder.tv_tableNo.setVisibility(View.VISIBLE);
                    holder.tv_tableNo.setText(scheduleData.getTable_no());
                } else {
                    holder.tv_tableNoTitle.setVisibility(View.GONE);
                    holder.tv_tableNo.setVisibility(View.GONE);
                    holder.tv_tableNo.setText("");
                }

                /* Action Button */
                if (scheduleData.getButtons() != null && scheduleData.getButtons().size() > 0) {
                    final ActionSchedule participantAction1 = scheduleData.getButtons().get(0);
                    // Type 1 becomes a Button that is enabled at full opacity only when status is
                    // 1; any other status disables it at 40% opacity.
                    if (participantAction1.getType() == 1) {
                        holder.tv_one.setVisibility(View.GONE);
                        holder.btnOne.setVisibility(View.VISIBLE);
                        holder.btnOne.setText(participantAction1.getName());
                        holder.btnOne.setEnabled(participantAction1.getStatus() == 1);
                        holder.btnOne.setAlpha(participantAction1.getStatus() == 1 ? 1f : 0.4f);
                        holder.btnOne.setVisibility(View.VISIBLE);

                        // The action object and bind-time position are captured, so the listener
                        // receives the entry this card was bound with.
                        holder.btnOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null)
                                    listener.onBtnClick(v, position, participantAction1);
                            }
                        });
                    }else{
                        // Any type other than 1 becomes a plain label coloured by the code.
                        holder.btnOne.setVisibility(View.GONE);
                        holder.tv_one.setVisibility(View.VISIBLE);
                        holder.tv_one.setText(participantAction1.getName());
                        if(TextUtils.isEmpty(participantAction1.getColor_code())){
                            holder.tv_one.setTextColor(Color.BLACK);
                        }else {
                            // The code is stored without '#', so "FF0000" becomes "#FF0000"; an
                            // unparsable code throws IllegalArgumentException, which the outer
                            // catch handles.
                            int color = Color.parseColor("#" + participantAction1.getColor_code());//The color u want
                            holder.tv_one.setTextColor(color);
                        }
                        // Drops any handler left from an earlier bind of this holder; setting a
                        // new listener below makes the view clickable again.
                        holder.tv_one.setOnClickListener(null);
                        holder.tv_one.setClickable(false);
                        // Only a meeting_completed value of exactly "1" makes the label tappable.
                        if(participantAction1.getMeeting_completed()!=null && participantAction1.getMeeting_completed().equals("1")) {
                            holder.tv_one.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    listener.onMeetingCompletedClick(v, position);
                                }
                            });
                        }
                    }

                    // The second entry follows the same button-or-label rules as the first, bound
                    // to btnTwo and tv_two.
                    if (scheduleData.getButtons().size() == 2) {
                        final ActionSchedule participantAction2 = scheduleData.getButtons().get(1);
                        if (participantAction2.getType() == 1) {
                            holder.tv_two.setVisibility(View.GONE);
                            holder.btnTwo.setVisibility(View.VISIBLE);
                            holder.btnTwo.setText(participantAction2.getName());
                            holder.btnTwo.setEnabled(participantAction2.getStatus() == 1);
                            holder.btnTwo.setAlpha(participantAction2.getStatus() == 1 ? 1f : 0.4f);
                            holder.btnTwo.setVisibility(View.VISIBLE);

                            holder.btnTwo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null)
                                        listener.onBtnClick(v, position, participantAction2);
                                }
                            });
                        } else {
                            holder.btnTwo.setVisibility(View.GONE);
                            holder.tv_two.setVisibility(View.VISIBLE);
                            holder.tv_two.setText(participantAction2.getName());
                            if(TextUtils.isEmpty(participantAction2.getColor_code())){
                                holder.tv_two.setTextColor(Color.BLACK);
                            }else {
                                int color = Color.parseColor("#" + participantAction2.getColor_code());//The color u want
                                holder.tv_two.setTextColor(color);
                            }
                            holder.tv_two.setOnClickListener(null);
                            holder.tv_two.setClickable(false);
                            // Same test as for the first label, written so a null value simply
                            // yields false.
                            if("1".equals(participantAction2.getMeeting_completed())) {
                                holder.tv_two.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        listener.onMeetingCompletedClick(v, position);
                                    }
                                });
                            }
                        }
                    } else {
                        // With one entry, or more than two, both second-slot views are hidden so
                        // nothing stale shows.
                        holder.tv_two.setVisibility(View.GONE);
                        holder.btnTwo.setVisibility(View.GONE);
                    }
                } else {
                    // A null or empty button list hides all four action views.
                    holder.btnOne.setVisibility(View.GONE);
                    holder.btnTwo.setVisibility(View.GONE);
                    holder.tv_one.setVisibility(View.GONE);
                    holder.tv_two.setVisibility(View.GONE);
                }


                // A tap anywhere on the card reports only the position.
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null)
                            listener.onItemClick(v,position);
                    }
                });

                // The chat icon's handler is always attached, but the icon shows only under the
                // test that follows.
                holder.iv_sendMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener !=null)
                        listener.onChatClick(v,position);
                    }
                });


                // The icon shows only for a non-empty qbId other than "0". INVISIBLE rather than
                // GONE keeps its space, so the layout does not shift between rows.
                if(!TextUtils.isEmpty(scheduleData.getQbId()) && !scheduleData.getQbId().equals("0")) {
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
     * Used by getItemCount; a null list throws here, outside the bind's try block.
     */
    public int getBasicItemCount() {
        return scheduleList.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    /**
     * Ids are just positions, so an item's id changes when items before it are added or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Resolves every child view once per inflated item_my_schedule layout; onBindViewHolder only
     * reads these fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        Button btnOne;
        Button btnTwo;
        TextView tv_one;
        TextView tv_two;
        RelativeLayout ll_btnContainer;
        AppCompatImageView iv_sendMsg;
        AppCompatImageView imageView;
        TextView tvTimeSlotNo, tvDateTime, tv_tableNo, tv_tableNoTitle, tv_timeSlotUserName,
                tv_timeSlotUserOrg, tv_timeSlotUserCountry, tv_timeSlotUserType;

        public ViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView); // Card View
            ll_btnContainer = view.findViewById(R.id.ll_btnContainer); // Button Container

            tvTimeSlotNo = view.findViewById(R.id.tv_timeSlotNo);
            tvDateTime = view.findViewById(R.id.tv_dateTime);
            tv_tableNo = view.findViewById(R.id.tv_tableNo);
            tv_tableNoTitle = view.findViewById(R.id.tv_tableNoTitle);

            tv_timeSlotUserName = view.findViewById(R.id.tv_timeSlotUserName);
            tv_timeSlotUserOrg = view.findViewById(R.id.tv_timeSlotUserOrg);
            tv_timeSlotUserCountry = view.findViewById(R.id.tv_timeSlotUserCountry);
            tv_timeSlotUserType = view.findViewById(R.id.tv_timeSlotUserType);

            tv_one = view.findViewById(R.id.tv_one);
            tv_two = view.findViewById(R.id.tv_two);
            btnOne = view.findViewById(R.id.btnOne);
            btnTwo = view.findViewById(R.id.btnTwo);
            imageView = view.findViewById(R.id.imageView); // Image View
            iv_sendMsg = view.findViewById(R.id.iv_sendMsg);
        }
    }

    /**
     * Callbacks receive the position from bind time; only onBtnClick also gets the ActionSchedule
     * that was tapped.
     */
    public interface IClickListener{
        void onItemClick(View view, int position);
        void onBtnClick(View view, int position, ActionSchedule action);
        void onMeetingCompletedClick(View view, int position);
        void onChatClick(View view, int position);
    }
}
