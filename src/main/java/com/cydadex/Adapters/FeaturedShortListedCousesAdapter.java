/*
 * Shows shortlisted courses in a RecyclerView, one row per CourseInfo, with the course title,
 * institute name, image and application fee. Tapping the favourite button flips the course's
 * is_like flag in place, stores the row position and course in fields, and sends the new state
 * through CourceLike, which shows the shared progress dialog while the request is out. When the
 * server replies with code 200, the row at the stored position is removed from the list and every
 * row is redrawn. Taps on the institute name, the image block and the main layout open
 * InstituteDetailActivity; whole-row taps and long taps go to a static ClickListener.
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
import com.cydadex.log.L;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class FeaturedShortListedCousesAdapter extends RecyclerView.Adapter<FeaturedShortListedCousesAdapter.MyViewHolder> {


    /**
     * Backing list for the rows, held by reference rather than copied. Removals made after a like
     * reply therefore also change the list object the caller passed in.
     */
    private List<CourseInfo> countryList;
    /**
     * Static, so one listener is shared by every instance of this adapter, and setting it on one
     * adapter replaces it for all. It must be set before any row is tapped or long-tapped, because
     * the holder calls it directly.
     */
    private static ClickListener clickListener;

    /**
     * One dialog is reused for every like request; CourceLike rewrites its message before each
     * show.
     */
    public ProgressDialog progressDialog;

    Activity activity;
    /**
     * Index of the row whose favourite button was tapped most recently. The server callback reads
     * it when the reply arrives to choose the row to remove.
     */
    int currentPosition;
    EventListener eventListener;

    /**
     * Replaces the backing list by reference and redraws every row.
     */
    public void updateList(List<CourseInfo> list) {
        this.countryList = list;
        notifyDataSetChanged();
    }

    /**
     * The activity serves as the context for the progress dialog and for every screen launch from
     * the rows.
     */
    public FeaturedShortListedCousesAdapter(Activity activity, List<CourseInfo> courcesList) {
        this.activity = activity;
        this.countryList = courcesList;
        this.eventListener=eventListener;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Finding Best Match Courses For You...");
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);


    }

    CourseInfo selectedCourse;


    /**
     * Fills one row and wires its click handlers. The whole body sits in a try block, so a bad
     * field on one course leaves that row partly filled instead of stopping the list.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        String applicationFee = "";


        // Each click handler below captures this exact object, so later changes to it, such as the
        // like flip, act on the list's own entry.
        final CourseInfo ci = countryList.get(position);
        try {
            holder.courseName.setText(ci.title);

            // An empty URL falls back to the placeholder. The pending load is cancelled first so
            // that an earlier request for this recycled view cannot later overwrite the
            // placeholder.
            if (!ci.country_image.equals("")) {
                Picasso.with(activity).load(ci.country_image.trim()).into(holder.image);
            } else {
                Picasso.with(activity).cancelRequest(holder.image);
                holder.image.setImageResource(R.drawable.profile_placeholder);
            }


            // Builds the converted-fee suffix. A value such as "USD 120" becomes " ( USD 120 )",
            // while null, blank or "0" gives no suffix.
            String convertedAmountApplicationFee = ci.converted_amount_application_fee;
            if (convertedAmountApplicationFee != null) {

                try {
                    if (
                            !convertedAmountApplicationFee.trim().equalsIgnoreCase("") &&
                                    !convertedAmountApplicationFee.trim().equalsIgnoreCase("0")) {
                        convertedAmountApplicationFee = " ( " + convertedAmountApplicationFee + " )";
                    } else {
                        convertedAmountApplicationFee = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                convertedAmountApplicationFee = "";
            }

            // The literal string "null" from the data counts as missing and is replaced by the
            // empty applicationFee. For example, a fee of "50" with the suffix above gives
            // "Application Fee: 50 ( USD 120 )".
            holder.applicationFee.setText("Application Fee: " + (!ci.application_fee.equals("null") ? ci.application_fee : applicationFee) + convertedAmountApplicationFee);
            holder.institutionName.setText(ci.institute_name);

            holder.favTextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPosition = position;
                    selectedCourse=ci;

                    // The flag is flipped before the connection check, so the model keeps the new
                    // state even when no request is sent. A course that was liked sends status
                    // "false".
                    selectedCourse.is_like = !selectedCourse.is_like;

                    if (AppUtils.isConnectingToInternet(activity)) {
                        CourceLike(ci.id, String.valueOf(ci.is_like));
                    } else {
                        AppUtils.toast(activity, "No internet connection");
                    }


                }
            });

            // The institute name and the image block both open the detail screen through
            // redirectToInstituteDetail.
            holder.institutionName.setOnClickListener(v -> redirectToInstituteDetail(ci));
            holder.imageLayout.setOnClickListener(v -> redirectToInstituteDetail(ci));


            // Opens the same screen with the same extras as redirectToInstituteDetail, plus
            // infoType "course".
            holder.mainLay.setOnClickListener(view -> {
                Intent intent = new Intent(activity, InstituteDetailActivity.class);
                intent.putExtra("instituteID", ci.institute_id);
                intent.putExtra("courceID", ci.id);
                intent.putExtra("infoType", "course");
                intent.putExtra("instituteName", ci.institute_name);
                intent.putExtra("country", ci.course_country);
                intent.putExtra("logo", ci.country_image);
                intent.putExtra("isFav", false);
                intent.putExtra("courseType","crm");
                activity.startActivity(intent);


            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Launches InstituteDetailActivity for one course. isFav is always false and courseType is
     * always "crm", and unlike the main-layout tap no infoType extra is set.
     */
    public void redirectToInstituteDetail(CourseInfo ci) {
        final Intent intent = new Intent(activity, InstituteDetailActivity.class);
        intent.putExtra("instituteID", ci.institute_id);
        intent.putExtra("instituteName", ci.institute_name);
        intent.putExtra("country", ci.course_country);
        intent.putExtra("logo", ci.country_image);
        intent.putExtra("courceID", ci.id);
        intent.putExtra("isFav", false);
        intent.putExtra("courseType","crm");
        activity.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        return countryList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shortlisted_course_item_row, parent, false);
        return new MyViewHolder(itemView);
    }


    /**
     * Writes the static field, so the listener applies to every instance of this adapter.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        FeaturedShortListedCousesAdapter.clickListener = clickListener;
    }


    private class MakeFavCourses extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... strings) {
            String response = "";
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonReader = new JSONObject(result);
                if ("200".equalsIgnoreCase(jsonReader.getString("Code"))) {
                    countryList.remove(currentPosition);
                    FeaturedShortListedCousesAdapter.this.notifyDataSetChanged();
                    eventListener.ShowMessage(jsonReader.getString("Message"));
                } else {
                    eventListener.ShowMessage(jsonReader.getString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Builds a URL-encoded parameter string for one course's like state, passes it to the
     * ServerConnector constructor, and executes the connector with the AppUtils.CRMLikeCource
     * endpoint. The reply is handled in the listener.
     */
    private void CourceLike(String courceId, String isLike) {


        if (progressDialog != null) {
            // isLike comes from String.valueOf on a boolean, so it is "true" or "false", and it
            // only picks the dialog message here.
            if (isLike.equalsIgnoreCase("true")) {
                progressDialog.setMessage("Adding this to your Favourites...");
            } else {
                progressDialog.setMessage("Removing this from your Favourites...");
            }
            progressDialog.show();
        }

        String loadDataUrl = "";

        try {
            // Every value is UTF-8 URL-encoded. For example, user 12, course 7 and agent 3 on a
            // like give user_id=12&course_id=7&<agent key>=3&status=true. If encoding throws, for
            // instance on a null preference value, the string is reset and the request is still
            // executed.
            String urlParams = "user_id=" + URLEncoder.encode(AppPreferences.getID(activity), "UTF-8")
                    + "&course_id=" + URLEncoder.encode(courceId, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(activity), "UTF-8")
                    + "&status=" + URLEncoder.encode(isLike, "UTF-8");

            loadDataUrl = urlParams;
        } catch (Exception localException) {
            localException.printStackTrace();
            loadDataUrl = "";
        }

        ServerConnector getCountryServerConnector = new ServerConnector(loadDataUrl);
        // The dialog is dismissed in its own try block, so a failure there does not skip parsing
        // the reply.
        getCountryServerConnector.setDataDowmloadListner(result -> {

            try {
                L.e("Course Like Response : " + result);


                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            } catch (Exception localException) {
                localException.printStackTrace();
            }

            try {
                JSONObject jsonReader = new JSONObject(result);
                // Code is read as an int. A reply like {"Code":200,"Message":"Added"} toasts the
                // message and removes the row at currentPosition. Any other code, or a reply that
                // fails to parse, leaves the list unchanged and shows nothing.
                int code = jsonReader.getInt("Code");
                if (code == 200) {
                    String serverMsg = jsonReader.getString("Message");
                    AppUtils.toast(activity, serverMsg);
                    countryList.remove(currentPosition);
                    FeaturedShortListedCousesAdapter.this.notifyDataSetChanged();


                }

            } catch (Exception localException) {
                localException.printStackTrace();
            }

        });
        getCountryServerConnector.execute(new String[]{AppUtils.CRMLikeCource});


    }

    /**
     * Row callbacks receive the adapter position and the view that was tapped.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }


    /**
     * Holds the row's views and forwards whole-row taps and long taps to the static ClickListener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private RelativeLayout imageLayout;
        private Button favTextBtn;
        private ImageView favImage;
        private TextView applicationFee;
        private ImageView image;
        private ImageView notinterested;
        private ImageView iconInterestedNotInterested;
        private TextView institutionName;
        private TextView courseName;
        private ImageView favoriteBtn;
        private ImageView interested;

        LinearLayout mainLay;


        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            favTextBtn = itemView.findViewById(R.id.favTextBtn);
            mainLay = itemView.findViewById(R.id.baseLay);
            favoriteBtn = itemView.findViewById(R.id.fav_btn);
            institutionName = itemView.findViewById(R.id.instituteTxt);
            courseName = itemView.findViewById(R.id.titleTxt);
            applicationFee = itemView.findViewById(R.id.appFeeTxt);
            image = itemView.findViewById(R.id.iconImg);
            interested = itemView.findViewById(R.id.fav_btn);
            imageLayout = (RelativeLayout) itemView.findViewById(R.id.imageLayout);

        }


        @Override
        public void onClick(View view) {
            // getAdapterPosition can return NO_POSITION (-1) while a row is being removed or
            // rebound, and the listener receives that value unchanged.
            clickListener.onItemClick(getAdapterPosition(), view);

        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onItemLongClick(getAdapterPosition(), view);
            // Returning false leaves the long press unconsumed, so on release the view also
            // performs a normal click and onItemClick follows.
            return false;
        }
    }


    /**
     * Callback that receives a message from the server to display.
     */
    public interface EventListener {

        void ShowMessage(String message);
    }

}
