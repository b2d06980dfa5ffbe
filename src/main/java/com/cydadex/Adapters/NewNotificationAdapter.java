/*
 * Renders NotificationModel rows with title and message, Accept and Reject controls for items that
 * still need an action, and a background that marks unread items. Tapping the card first notifies
 * the listener and then posts a read request with user id, agent id and notification id. When the
 * server answers with Code 200, the model's unread flag is set to "false" and the card turns
 * white. Accept and Reject taps go only to the listener, which receives the tapped view so it can
 * tell the controls apart.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.NotificationModel;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class NewNotificationAdapter
        extends RecyclerView.Adapter<NewNotificationAdapter.ViewHolder> {
    /**
     * The only view type, returned for every position.
     */
    private static final int TYPE_ITEM = 1;
    Resources resources;
    LayoutInflater inflater;
    Onclick listner;
    Context context;
    Display display;
    int height;
    ArrayList<NotificationModel> notificationModelArrayList;


    /**
     * Must be set before any tap, since all three click lambdas call listner without a null check.
     */
    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public NewNotificationAdapter(Context context, ArrayList<NotificationModel> notificationModelArrayList) {
        this.context = context;
        this.notificationModelArrayList = notificationModelArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View convertView;
        // The parent's context replaces the constructor's and is used for colours and preferences
        // in readNotification.
        context = viewGroup.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        height = display.getHeight();
        ViewHolder rowViewType;
        switch (i) {
            case TYPE_ITEM:
                convertView = LayoutInflater.from(context).inflate(R.layout.item_notification_list, viewGroup, false);
                rowViewType = new ViewHolder(convertView);
                break;
            default:
                throw new RuntimeException("There is no type that matches the type " + i + " + make sure your using types correctly");
        }
        return rowViewType;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // There is no try block here, so an exception in this method propagates to RecyclerView
        // instead of being printed.
        final NotificationModel notificationModel = notificationModelArrayList.get(position);
        viewHolder.textView1.setText(notificationModel.getTitle());
        viewHolder.textView3.setText(notificationModel.getMessage());

        // The constant is compared first so a null title does not throw; a null title counts as
        // non-empty and stays VISIBLE with empty text.
        if (!"".equals(notificationModel.getTitle()))
            viewHolder.textView1.setVisibility(View.VISIBLE);
        else
            viewHolder.textView1.setVisibility(View.GONE);

        if (!"".equals(notificationModel.getMessage()))
            viewHolder.textView3.setVisibility(View.VISIBLE);
        else
            viewHolder.textView3.setVisibility(View.GONE);

        // The listener runs before the read request, and the request is sent on every card tap,
        // including taps on items already read.
        viewHolder.cardView_notification.setOnClickListener((View v) -> {
            listner.onclick(v, position);
            readNotification(viewHolder, notificationModel);
        });
        viewHolder.tvAccept.setOnClickListener(v -> listner.onclick(v, position));
        viewHolder.tvReject.setOnClickListener(v -> listner.onclick(v, position));
        // Buttons appear only when need_action is true and the action status is exactly ""; a null
        // status or any recorded status, for example "accepted", hides them.
        viewHolder.linearLayout_bottomBtn.setVisibility(notificationModel.isNeed_action() && "".equals(notificationModel.getActionStatus()) ? View.VISIBLE : View.GONE);

        // Only the exact string "false" gives white; any other value, including "true" or "",
        // gives table_bg, and a null value throws.
        if (notificationModel.getIsUnread().equals("false")) {
            viewHolder.cardView_notification.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        } else {
            viewHolder.cardView_notification.setCardBackgroundColor(ContextCompat.getColor(context, R.color.table_bg));
        }
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    public int getBasicItemCount() {
        return notificationModelArrayList.size();
    }

    public interface Onclick {
        public void onclick(View v, int position);
    }

    /**
     * Looks up each row's views once at creation so binds do not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleTxt, textView1, textView2, textView3, tvAccept, tvReject;
        CircleImageView imageView;
        CardView cardView_notification;
        View viewSeparator;
        LinearLayout linearLayout_bottomBtn;

        public ViewHolder(View convertView) {
            super(convertView);
            imageView = (CircleImageView) convertView.findViewById(R.id.imageView);
            textView1 = (TextView) convertView.findViewById(R.id.textView1);
            textView2 = (TextView) convertView.findViewById(R.id.textView2);
            textView3 = (TextView) convertView.findViewById(R.id.textView3);
            tvAccept = (TextView) convertView.findViewById(R.id.tvAccept);
            tvReject = (TextView) convertView.findViewById(R.id.tvReject);
            viewSeparator = (View) convertView.findViewById(R.id.viewSeparator);
            cardView_notification = (CardView) convertView.findViewById(R.id.cardView_notification);
            linearLayout_bottomBtn = (LinearLayout) convertView.findViewById(R.id.linearLayout_bottomBtn);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            default:
                return TYPE_ITEM;
        }
    }

    // Marks the notification as read on the server and updates the row on success.
    private void readNotification(final ViewHolder view, final NotificationModel notificationModel) {
        // If any encode call throws, for example on a null value, the exception is printed and
        // result_send_data stays empty, and that empty body is still sent below.
        String result_send_data = "";
        try {
            // specify parameters
            result_send_data = "userid" + "="
                    + URLEncoder.encode(AppPreferences.getID(context), "UTF-8") + "&"
                    + AppUtils.Key.KEY_AGENT_ID + "="
                    + URLEncoder.encode(AppPreferences.getAgentID(context), "UTF-8") + "&"
                    + "notificationId" + "="
                    + URLEncoder.encode(notificationModel.getId(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // ServerConnector is built with the request body and, through execute below, given
        // AppUtils.ReadNotification; the listener is registered before execute so the response
        // reaches it.
        ServerConnector sConnector = new ServerConnector(result_send_data);
        sConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String new_Responce) {

                try {
                    L.e("response : "+ new_Responce);
                    // A non-JSON reply or a missing Code throws into the catch below and leaves
                    // the row unchanged.
                    JSONObject jsonObject = new JSONObject(new_Responce);
                    if (jsonObject.getInt("Code") == 200) {
                        // Both the model and the shown card are updated, so later binds also draw
                        // the item as read.
                        notificationModel.setIsUnread("false");
                        view.cardView_notification.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        sConnector.execute(new String[]{AppUtils.ReadNotification});
    }
}
