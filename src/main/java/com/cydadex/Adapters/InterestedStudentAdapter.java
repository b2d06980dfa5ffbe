/*
 * Lists interested students, one card per model, filling in name, email, qualification level and
 * address and loading the profile photo with Picasso. Tapping the photo opens a full-screen view
 * of the image with a zoom transition. Tapping anywhere else on the card reports the holder's
 * adapter position to the click listener given to the constructor.
 */
package com.cydadex.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.FullScreenActivity;
import com.cydadex.Models.interestedStudent.StudentModel;
import com.cydadex.R;
import com.cydadex.interfaces.IOnItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class InterestedStudentAdapter extends RecyclerView.Adapter<InterestedStudentAdapter.ViewHolder> {

    /**
     * Static, so it is shared by every instance: constructing a new adapter replaces the listener
     * that all existing holders call.
     */
    private static IOnItemClickListener iOnItemClickListener;
    private ArrayList<StudentModel> studentsArrayList;
    private Activity context;

    public InterestedStudentAdapter(Activity context, ArrayList<StudentModel> studentModels, IOnItemClickListener iOnItemClickListener) {
        this.studentsArrayList = studentModels;
        this.context = context;
        InterestedStudentAdapter.iOnItemClickListener = iOnItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_interested_student, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final StudentModel studentModel = studentsArrayList.get(position);
        // A null model leaves the holder's previous content and click handler in place.
        if (studentModel != null) {
            holder.tv_name.setText(studentModel.getName());
            holder.tv_email.setText(studentModel.getEmail());
            holder.tv_qualification.setText(studentModel.getCurrent_qualification_level());
            holder.tv_address.setText(studentModel.getAddress());


            String url = studentModel.getProfile_image();

            // A blank url cancels any pending Picasso load for this recycled view before setting
            // the placeholder, so an earlier load that finishes late cannot overwrite it. A null
            // url skips both branches.
            if (url != null) {
                if (!url.trim().isEmpty()) {

                    // Every occurrence of http: is rewritten, so an address that starts with http:
                    // is loaded over https instead.
                    url = url.replace("http:", "https:");

                    Picasso.with(context).load(url).into(holder.iv_studentImage);
                } else {
                    Picasso.with(context).cancelRequest(holder.iv_studentImage);
                    holder.iv_studentImage.setImageResource(R.drawable.profile_placeholder);
                }
            }

            holder.iv_studentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the profile image value as stored in the model, not the
                    // https-rewritten string used for the thumbnail.
                    context.startActivity(new Intent(context, FullScreenActivity.class).putExtra("image", studentModel.getProfile_image()));
                    context.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return studentsArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iv_studentImage;
        private TextView tv_name, tv_email, tv_qualification, tv_address;
        private CardView cv_businessCard;
        private LinearLayout ll_address;

        public ViewHolder(View itemView) {
            super(itemView);
            // The whole card is the click target, but the image view has its own listener set in
            // onBindViewHolder, so taps on the image open the full-screen view instead.
            itemView.setOnClickListener(this);

            cv_businessCard = itemView.findViewById(R.id.cv_businessCard);
            iv_studentImage = itemView.findViewById(R.id.iv_studentImage);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_email = itemView.findViewById(R.id.tv_email);
            tv_qualification = itemView.findViewById(R.id.tv_qualification);
            tv_address = itemView.findViewById(R.id.tv_address);
            ll_address = itemView.findViewById(R.id.ll_address);
        }


        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is not
            // bound to a current position, for example during a pending layout update.
            iOnItemClickListener.onClick(v, getAdapterPosition());
        }
    }

}
