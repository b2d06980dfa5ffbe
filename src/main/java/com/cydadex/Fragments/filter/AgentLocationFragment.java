/*
 * Free-text filter page. A caller passes a listener and any earlier text through setListner. The
 * view builds an EditText prefilled with that text, and excuteSelection later reads what the user
 * typed and passes it to the listener. clearSelection wipes both the stored string and the field.
 * getSelections reports the last stored string, which changes only on excuteSelection or
 * clearSelection, not while the user types.
 */
package com.cydadex.Fragments.filter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.cydadex.R;

public class AgentLocationFragment extends Fragment {
    private Context context;
    private ApplyFilter listner;
    private String selection = "";

    public static AgentLocationFragment newInstance(String param1, String param2) {
        AgentLocationFragment fragment = new AgentLocationFragment();

        return fragment;
    }

    /**
     * Must be called before onCreateView for the prefill to show, because setUpView reads
     * selection only once, when the view is built.
     */
    public void setListner(ApplyFilter listner, String selection) {
        this.listner = listner;
        this.selection = selection;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_agent_location, container,
                false);

        setUpView(view);
        return view;
    }

    private EditText search;

    public void setUpView(View view) {
        search = view.findViewById(R.id.vehicle_search_edit);
        // A null selection throws on length() and lands in the catch, so view setup carries on
        // with an empty field instead of crashing.
        try {
            if (selection.length() > 0) {
                search.setText(selection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void excuteSelection() {
        // Needs both the view and the listener. search is null before onCreateView and listner is
        // null until setListner, and either causes a NullPointerException here.
        selection = search.getText().toString();
        listner.apply(selection);
    }

    public void clearSelection() {
        selection = "";
        search.setText("");

    }

    public String getSelections() {
        return selection;
    }

    public interface ApplyFilter {
        void apply(String selected_vehicle_ids);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
