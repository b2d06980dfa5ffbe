package com.cydadex.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cydadex.Models.EnglishScores;
import com.cydadex.R;

import java.util.ArrayList;

/**
 * English proficiency levels of the mini profile: one row per level with its IELTS and TOEFL IBT score;
 * the row the user taps is reported to the listener, which marks it selected.
 */
public class EnglishScoreAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<EnglishScores> data;
    private onClick listner;

    public EnglishScoreAdapter(Activity activity, ArrayList<EnglishScores> data) {
        this.activity = activity;
        this.data = data;
    }

    public void setListner(onClick listner) {
        this.listner = listner;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_english_score, parent, false);
        RadioButton radio = (RadioButton) row.findViewById(R.id.english_radio);
        TextView level = (TextView) row.findViewById(R.id.english_level);
        TextView ielts = (TextView) row.findViewById(R.id.ielts_score);
        TextView toefl = (TextView) row.findViewById(R.id.toefl_score);

        EnglishScores scores = data.get(position);
        level.setText(scores.getName());
        ielts.setText(scores.getScore1());
        toefl.setText(scores.getScore2());
        radio.setChecked(scores.isSelected());

        View.OnClickListener click = v -> {
            if (listner != null) {
                listner.onClick(position);
            }
        };
        row.setOnClickListener(click);
        radio.setOnClickListener(click);
        return row;
    }

    public interface onClick {
        void onClick(int pos);
    }
}
