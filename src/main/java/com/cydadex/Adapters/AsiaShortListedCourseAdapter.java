/*
 * Shows shortlisted courses as shortlisted_course_item_row cards and lets the user toggle a
 * course's favourite state on the server. Each bind fills in the title, institute, fee text and
 * country image, then wires the clicks. The institute name, image area and card body open
 * InstituteDetailActivity with the course's ids, while the favourite button flips is_like and
 * calls CourceLike. CourceLike shows a progress dialog and sends a form-encoded request through
 * ServerConnector, and a reply with Code 200 removes the row at currentPosition. currentPosition
 * and selectedCourse are shared fields set by the latest favourite click.
 */
package com.cydadex.Adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.InstituteDetailActivity;
import com.cydadex.Models.CourseInfo;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class AsiaShortListedCourseAdapter extends RecyclerView.Adapter<AsiaShortListedCourseAdapter.MyViewHolder> {

    /**
     * Static, so a single listener is shared by every instance of this adapter, and the last
     * setOnItemClickListener call wins.
     */
    private static ClickListener clickListener;
    private List<CourseInfo> countryList;
    Activity activity;
    CourseInfo selectedCourse;
    public ProgressDialog progressDialog;
    /**
     * Position of the row whose favourite button was pressed last; the server reply reads it to
     * decide which row to remove.
     */
    int currentPosition;
    EventListener eventListener;

    /**
     * Swaps the backing list by reference and redraws every row.
     */
    public void updateList(List<CourseInfo> countryList) {
        this.countryList = countryList;
        notifyDataSetChanged();
    }


    public AsiaShortListedCourseAdapter(Activity activity, List<CourseInfo> countryList) {
        this.activity = activity;
        this.countryList = countryList;
        this.eventListener = eventListener;

        // A single dialog per adapter, reused for every favourite request; CourceLike replaces its
        // message before each show.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Finding Best Match Courses For You...");
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);

    }

    public interface EventListener {
        void ShowMessage(String message);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final CourseInfo course = countryList.get(position);

        try {

            holder.courseName.setText(course.title);
            // A null country_image throws here and lands in the outer catch, which skips the rest
            // of the bind, click listeners included.
            if (!course.country_image.equals("")) {
                Picasso.with(activity).load(course.country_image.trim()).into(holder.image);
            } else {
                // Cancelling stops a pending load started for this recycled view's earlier row
                // from overwriting the placeholder.
                Picasso.with(activity).cancelRequest(holder.image);
                holder.image.setImageResource(R.drawable.profile_placeholder);
            }

            String converted_currency = "";

            // Builds the optional suffix from the converted fee. For example, "450" gives " ( 450
            // )", while a blank value or "0" gives no suffix.
            if (course.converted_amount_application_fee != null) {
                try {
                    if (!course.converted_amount_application_fee.trim().equalsIgnoreCase("") && !course.converted_amount_application_fee.trim().equalsIgnoreCase("0")) {
                        converted_currency = " ( " + course.converted_amount_application_fee + " )";
                    } else {
                        converted_currency = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // The literal text "null" in application_fee is shown as empty. With a fee of "100"
            // and a converted fee of "450", the label reads "Application Fee: 100 ( 450 )".
            holder.applicationFee.setText("Application Fee: " + (!course.application_fee.equals("null") ? course.application_fee : "") + converted_currency);
            holder.institutionName.setText(course.institute_name);

            holder.favTextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the clicked row and flips is_like on the course object itself, since
                    // selectedCourse and course are the same reference. The new value is then sent
                    // as the status "true" or "false".
                    currentPosition = position;
                    selectedCourse = course;
                    selectedCourse.is_like = !course.is_like;
                    if (AppUtils.isConnectingToInternet(activity)) {
                        CourceLike(course.id, String.valueOf(course.is_like));
                    } else {
                        // Without a connection only a toast is shown, and is_like keeps the value
                        // it was flipped to above.
                        AppUtils.toast(activity, "No internet connection");
                    }


                }
            });

            holder.institutionName.setOnClickListener(view -> {

                redirectToInstitutionPage(course);
            });

            holder.imageLayout.setOnClickListener(view -> {

                redirectToInstitutionPage(course);

            });

            // The card body also passes infoType "course", which redirectToInstitutionPage does
            // not send; the other extras match.
            holder.mainLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(activity, InstituteDetailActivity.class);
                    i.putExtra("instituteID", course.institute_id);
                    i.putExtra("instituteName", course.institute_name);
                    i.putExtra("courceID", course.id);
                    i.putExtra("infoType", "course");
                    i.putExtra("country", course.course_country);
                    i.putExtra("logo", course.country_image);
                    i.putExtra("isFav", false);
                    activity.startActivity(i);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the institute page with the same extras as the card-body click, except infoType.
     */
    public void redirectToInstitutionPage(CourseInfo course) {
        Intent i = new Intent(activity, InstituteDetailActivity.class);
        i.putExtra("instituteID", course.institute_id);
        i.putExtra("instituteName", course.institute_name);
        i.putExtra("country", course.course_country);
        i.putExtra("logo", course.country_image);
        i.putExtra("courceID", course.id);
        i.putExtra("isFav", false);
        activity.startActivity(i);
    }

    @Override
    public int getItemCount() {
        return countryList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout is used for every row, whatever the view type.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shortlisted_course_item_row, parent, false);
        return new MyViewHolder(itemView);
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        AsiaShortListedCourseAdapter.clickListener = clickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView institutionName, courseName, applicationFee;
        private ImageView favoriteBtn, image, favImage, interested, notinterested, iconInterestedNotInterested;

        private RelativeLayout imageLayout;
        private Button favTextBtn;
        LinearLayout mainLay;

        public MyViewHolder(View view) {
            super(view);
            // The whole row forwards clicks and long clicks to the static clickListener. Child
            // views given their own listeners in onBindViewHolder take their own taps instead.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            imageLayout = (RelativeLayout) view.findViewById(R.id.imageLayout);
            favTextBtn = (Button) view.findViewById(R.id.favTextBtn);
            mainLay = view.findViewById(R.id.baseLay);
            favoriteBtn = (ImageView) view.findViewById(R.id.fav_btn);
            institutionName = (TextView) view.findViewById(R.id.instituteTxt);
            courseName = (TextView) view.findViewById(R.id.titleTxt);
            applicationFee = (TextView) view.findViewById(R.id.appFeeTxt);
            image = (ImageView) view.findViewById(R.id.iconImg);
            // interested and favoriteBtn both refer to the same fav_btn view.
            interested = (ImageView) view.findViewById(R.id.fav_btn);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's position in the current data, which can differ
            // from the bind-time position after a removal.
            clickListener.onItemClick(getAdapterPosition(), view);
        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onItemLongClick(getAdapterPosition(), view);
            // Returning false leaves the long press unconsumed, so the view can still deliver a
            // normal click when the finger lifts.
            return false;
        }
    }

    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    private class MakeFavCourses extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                String code = jsonObject.getString("Code");

                if ("200".equalsIgnoreCase(code)) {
                    countryList.remove(currentPosition);
                    notifyDataSetChanged();
                    eventListener.ShowMessage(jsonObject.getString("Message"));
                } else {
                    eventListener.ShowMessage(jsonObject.getString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the favourite toggle. A status of "true" adds and "false" removes, and the status also
     * picks the dialog text. The body is user_id, course_id, the agent id key and status, each
     * URL-encoded as UTF-8, e.g. user_id=7&course_id=12&...&status=true.
     */
    private void CourceLike(String course_id, String status) {
        if (progressDialog != null) {
            if (status.equalsIgnoreCase("true")) {
                progressDialog.setMessage("Adding this to your Favourites...");
            } else {
                progressDialog.setMessage("Removing this from your Favourites...");
            }
            progressDialog.show();
        }
        String Server_ID = "";
        try {
            Server_ID = "user_id=" + URLEncoder.encode(AppPreferences.getID(activity), "UTF-8") + "&course_id=" + URLEncoder.encode(course_id, "UTF-8") + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(activity), "UTF-8") + "&status=" + URLEncoder.encode(status, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(Server_ID);
        // The reply handler first dismisses the dialog. On Code 200 it toasts the server message
        // and removes the row at currentPosition, for an add or a remove alike; other codes leave
        // the list unchanged and show nothing.
        serverConnector.setDataDowmloadListner(response -> {

            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getInt("Code") == 200) {
                    String msg = obj.getString("Message");
                    AppUtils.toast(activity, msg);
                    countryList.remove(currentPosition);
                    notifyDataSetChanged();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        // Passes AppUtils.LikeCource to ServerConnector's execute, and the listener set above
        // handles the reply.
        serverConnector.execute(AppUtils.LikeCource);
    }
}
