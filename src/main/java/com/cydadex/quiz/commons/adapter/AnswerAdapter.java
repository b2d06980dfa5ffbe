package com.cydadex.quiz.commons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.R;
import com.cydadex.quiz.commons.listeners.AnswerSelectionListener;
import com.cydadex.quiz.commons.model.AnswerData;

import java.util.ArrayList;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.ViewHolder> {

    private Context context;
    private ArrayList<AnswerData> answerList;
    private AnswerSelectionListener answerSelectionListener;

    public AnswerAdapter(Context context, ArrayList<AnswerData> answerList, AnswerSelectionListener answerSelectionListener) {
        this.context = context;
        this.answerList = answerList;
        this.answerSelectionListener = answerSelectionListener;
    }

    public void updateList(ArrayList<AnswerData> answerList) {
        this.answerList = answerList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_answer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AnswerData answerData = answerList.get(position);
        holder.choice.setText(answerData.getChoice());
        holder.answer.setText(answerData.getAnswer());
        holder.itemView.setSelected(answerData.isSelected());
        holder.itemView.setOnClickListener(v -> {
            for (AnswerData data : answerList) {
                data.setSelected(false);
            }
            answerData.setSelected(true);
            notifyDataSetChanged();
            answerSelectionListener.sendAnswer(answerList);
        });
    }

    @Override
    public int getItemCount() {
        return answerList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView choice, answer;

        ViewHolder(View itemView) {
            super(itemView);
            choice = (TextView) itemView.findViewById(R.id.choice);
            answer = (TextView) itemView.findViewById(R.id.answer);
        }
    }
}
