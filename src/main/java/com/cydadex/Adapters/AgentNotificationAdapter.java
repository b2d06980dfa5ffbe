package com.cydadex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.NotificationAgentModel;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Notifications of an institution / consultant (user_type I or A); a tap is handed to the listener
 * and marks the notification as read.
 */
public class AgentNotificationAdapter extends RecyclerView.Adapter<AgentNotificationAdapter.ViewHolder> {

    private Context context;
    private ArrayList<NotificationAgentModel> notificationModelArrayList;
    private Onclick listner;

    public AgentNotificationAdapter(Context context, ArrayList<NotificationAgentModel> notificationModelArrayList) {
        this.context = context;
        this.notificationModelArrayList = notificationModelArrayList;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agent_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final NotificationAgentModel model = notificationModelArrayList.get(position);
        holder.tv_message.setText(model.getMessage());

        if (!"".equals(model.getImage_url())) {
            Picasso.with(context).load(model.getImage_url()).placeholder(R.drawable.profile_placeholder).into(holder.imageView);
        } else {
            holder.imageView.setImageResource(R.drawable.profile_placeholder);
        }

        if ("false".equals(model.getIsUnread())) {
            holder.cardView_notification.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        } else {
            holder.cardView_notification.setCardBackgroundColor(ContextCompat.getColor(context, R.color.table_bg));
        }

        holder.cardView_notification.setOnClickListener(v -> {
            if (listner != null) listner.onclick(v, holder.getAdapterPosition());
            if (!"false".equals(model.getIsUnread())) readNotification(holder, model);
        });
    }

    @Override
    public int getItemCount() {
        return notificationModelArrayList.size();
    }

    public interface Onclick {
        void onclick(View v, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView_notification;
        CircleImageView imageView;
        TextView tv_message;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView_notification = (CardView) itemView.findViewById(R.id.cardView_notification);
            imageView = (CircleImageView) itemView.findViewById(R.id.imageView);
            tv_message = (TextView) itemView.findViewById(R.id.tv_message);
        }
    }

    // marks the notification as read on the server, as the push handler does for this user type
    private void readNotification(final ViewHolder holder, final NotificationAgentModel model) {
        String params = "";
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(context), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(model.getEvent_id(), "UTF-8")
                    + "&notification_id=" + URLEncoder.encode(model.getId(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                L.e("Read notification : " + response);
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("Code") == 200) {
                    model.setIsUnread("false");
                    holder.cardView_notification.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute(AppUtils.ReadNotification);
    }
}
