/*
 * Shows agents as radio rows, each with a name and a referral code, and allows one selection at a
 * time. The selection lives in each Agents object's islike flag, not in the views. A radio tap
 * rewrites those flags, passes the position to the SelectionListener and redraws the list, and
 * getView then checks each radio from its flag.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cydadex.Models.Agents;
import com.cydadex.R;

import java.util.ArrayList;

public class ReferralCodeSelectionAdapter extends BaseAdapter {


    private Context context;
    public ArrayList<Agents> agentses;
    SelectionListener selectionListener;
    private RadioButton selected = null;
    private int selectedPosition = -1;
    private LayoutInflater inflater;

    public ReferralCodeSelectionAdapter(Context context, ArrayList<Agents> agentses, SelectionListener selectionListener) {

        this.context = context;
        this.agentses = agentses;
        this.selectionListener = selectionListener;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Swaps in the new list by reference and redraws; the selection then follows the islike flags
     * in the new objects.
     */
    public void updateList(ArrayList<Agents> agents) {
        this.agentses = agents;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return agentses.size();
    }

    @Override
    public Object getItem(int position) {
        return agentses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        private TextView textViewVersion, textViewReferral;
        private RadioButton radioButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are inflated once and reused through the holder stored as the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.referra_code_selection_row, null, true);

            holder.radioButton = (RadioButton) convertView.findViewById(R.id.radio1);
            holder.textViewVersion = (TextView) convertView.findViewById(R.id.textView1);
            holder.textViewReferral = (TextView) convertView.findViewById(R.id.textViewReferral);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textViewVersion.setText(agentses.get(position).getAgent_name());
        holder.radioButton.setChecked(agentses.get(position).islike());
        holder.radioButton.setText(agentses.get(position).getAgent_referral());
        // The tag is reset on every bind, so a reused row's click handler reads the position the
        // row currently shows, not the one it was created for.
        holder.radioButton.setTag(position);
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer pos = (Integer) holder.radioButton.getTag();
                // Tapping an agent that is already selected changes no flags. Otherwise all flags
                // are cleared and the tapped one is set. For example, with agents 0, 1 and 2 and
                // agent 1 selected, tapping 2 leaves only agent 2 true.
                if (!agentses.get(pos).islike()) {
                    for (int i = 0; i < agentses.size(); i++)
                        agentses.get(i).setIslike(false);
                    agentses.get(pos).setIslike(true);
                }
                // The listener is called even when the tapped agent was already selected, and it
                // has no null check, so the constructor must receive a non-null listener.
                selectionListener.selected(pos);

                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public interface SelectionListener {
        public void selected(int pos);
    }
}
