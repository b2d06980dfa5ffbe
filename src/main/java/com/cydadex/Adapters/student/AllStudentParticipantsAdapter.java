package com.cydadex.Adapters.student;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.interestedStudent.StudentModel;
import com.cydadex.R;
import com.cydadex.interfaces.IOnItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Students taking part in the event, as seen by an institution / consultant; a tap on a row goes to the listener.
 */
public class AllStudentParticipantsAdapter extends RecyclerView.Adapter<AllStudentParticipantsAdapter.ViewHolder> {

    private Activity context;
    private ArrayList<StudentModel> studentsArrayList;
    private IOnItemClickListener iOnItemClickListener;

    public AllStudentParticipantsAdapter(Activity context, ArrayList<StudentModel> studentsArrayList, IOnItemClickListener iOnItemClickListener) {
        this.context = context;
        this.studentsArrayList = studentsArrayList;
        this.iOnItemClickListener = iOnItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_student_participant, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        StudentModel studentModel = studentsArrayList.get(position);
        holder.tv_name.setText(studentModel.getName());
        holder.tv_email.setText(studentModel.getEmail());
        holder.tv_phone.setText(studentModel.getPhone());
        holder.tv_qualification.setText(studentModel.getCurrent_qualification_level());
        holder.tv_interest.setText(studentModel.getInterested_category_title());
        holder.tv_matchCriteria.setText(studentModel.getMatch_criteria());

        String url = studentModel.getProfile_image();
        if (url != null && !url.trim().isEmpty()) {
            Picasso.with(context).load(url.replace("http:", "https:")).placeholder(R.drawable.profile_placeholder).into(holder.iv_studentImage);
        } else {
            holder.iv_studentImage.setImageResource(R.drawable.profile_placeholder);
        }

        holder.cv_student.setOnClickListener(v -> iOnItemClickListener.onClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return studentsArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv_student;
        ImageView iv_studentImage;
        TextView tv_name, tv_email, tv_phone, tv_qualification, tv_interest, tv_matchCriteria;

        public ViewHolder(View itemView) {
            super(itemView);
            cv_student = (CardView) itemView.findViewById(R.id.cv_student);
            iv_studentImage = (ImageView) itemView.findViewById(R.id.iv_studentImage);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_email = (TextView) itemView.findViewById(R.id.tv_email);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            tv_qualification = (TextView) itemView.findViewById(R.id.tv_qualification);
            tv_interest = (TextView) itemView.findViewById(R.id.tv_interest);
            tv_matchCriteria = (TextView) itemView.findViewById(R.id.tv_matchCriteria);
        }
    }
}
