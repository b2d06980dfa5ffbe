/*
 * A city filter page that holds a single free-text search field. A caller first hands in a
 * listener and the previous text through setListner, and setUpView then shows that text once the
 * view is built. excuteSelection sends the field's current text back through the listener.
 * clearSelection and getSelections work on the data list of AgentCity entries and their isSelected
 * flags.
 */
package com.cydadex.Fragments.filter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.adroitandroid.chipcloud.ChipCloud;
import com.cydadex.Adapters.EventCityAdapter;
import com.cydadex.Models.AgentCity;
import com.cydadex.R;
import com.tortemex.android.view.chip.ChipLayout;

import java.util.ArrayList;

public class EventCityFragment extends Fragment {
	private AutoCompleteTextView countryet;
	private RecyclerView recyclerView;
	private EventCityAdapter adapter;
	private EditText search;
	private ApplyFilter listner;
	private Context context;
	private ChipLayout chipText;
	private ChipCloud chip_cloud;
	private ArrayList<AgentCity> data = new ArrayList<>();
	private String selection = "";
	
	private String pageNumber = "1"; 
	
	public static EventCityFragment newInstance(String cities, String selection){
		EventCityFragment me = new EventCityFragment();
		return me;
	}

	/**
	 * Call this before the view is created, because setUpView reads selection only once, and
	 * excuteSelection needs listner to be non-null.
	 */
	public void setListner(ApplyFilter listner, String selection){
		this.listner = listner;
		this.selection = selection;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	public EventCityFragment(){
		
	}
	
	public interface ApplyFilter{
		public void apply(String Selection);
	}

	
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event_city,container,false);
		setUpView(view);
		return view;
	}
	
	public void setUpView(View view){
		search = (EditText)view.findViewById(R.id.vehicle_search_edit);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Only non-blank text is written, so a null, empty or all-space selection leaves the field
		// empty. The cursor is then put after the last character, so "Lyon" puts it at position 4.
		if(selection != null && !selection.trim().isEmpty()){
			search.setText(selection);
			search.setSelection(search.getText().toString().length());
		}
	}
	
	/**
	 * Reads the field's current text, keeps it as the new selection and hands it to the listener.
	 * The field is null until setUpView has run.
	 */
	public void excuteSelection(){
		selection = search.getText().toString();
		listner.apply(selection);
	}
	
	/**
	 * Resets the text selection and clears every flag in data. The adapter is checked because
	 * nothing here creates it, so it can still be null.
	 */
	public void clearSelection(){
		selection = "";
		for(int i = 0; i<data.size(); i++){
			AgentCity newCity = data.get(i);
			newCity.isSelected = false;
			data.set(i, newCity);
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Collects the ids of flagged entries in list order, and returns an empty list when none are
	 * flagged.
	 */
	public ArrayList<String> getSelections(){
		ArrayList<String> results = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			 if(data.get(i).isSelected){
				 results.add(data.get(i).id);
			 }
		}
		return results;
	}
}
