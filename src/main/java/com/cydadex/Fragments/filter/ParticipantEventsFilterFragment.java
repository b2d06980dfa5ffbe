/*
 * Shows a list of participant events fetched from the server and lets the user mark them. The
 * marked event ids go back through an ApplyFilter callback. The host calls setListener with the
 * preselected ids and the selection mode before the view is built. setUpView then creates the
 * RecyclerView and adapter over participantTypeList and starts the request when a connection is
 * available. When the response arrives, each event is rebuilt with its id and title, flagged if
 * its id was preselected, and the adapter is refreshed. executeSelection and clearSelection then
 * read or reset the isSelected flags on those same list objects.
 */
package com.cydadex.Fragments.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Adapters.ParticipantEventAdapter;
import com.cydadex.Models.BaseModel;
import com.cydadex.Models.event.ParticipantEvent;
import com.cydadex.Models.event.ParticipantEventPayload;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Filter for selecting participant events
 */
public class ParticipantEventsFilterFragment extends Fragment {

    public static final String TAG = ParticipantEventsFilterFragment.class.getSimpleName();
    public static final String EXTRA_IS_EVENT_MULTIPLE_SELECTION = "event multiple selection";
    /**
     * Handed to the adapter once, then cleared and refilled in place on each response so the
     * adapter keeps the same list reference.
     */
    private ArrayList<ParticipantEvent> participantTypeList = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;

    private ParticipantEventAdapter adapter;
    private Context context;

    private ApplyFilter listener;
    /**
     * Holds the preselected ids used to flag rows as they load; getSelections later overwrites it
     * with the ids currently flagged.
     */
    private Set<String> selectedEventsId = new HashSet<>();
    /**
     * Read only when the adapter is built in setUpView, so changing it after the view exists does
     * not reach the adapter.
     */
    private boolean isMultipleSelectable = false;

    //set listener with the preselected event ids
    //boolean value to get type of event that is either single or multiple selectable
    public void setListener(ApplyFilter listener, ArrayList<String> selectedEventsId, boolean isMultipleSelectable) {
        // Must run before onCreateView so the adapter gets the mode and the response can flag
        // preselected rows; the ids are copied into a set, so duplicates collapse.
        this.listener = listener;
        this.selectedEventsId = new HashSet<>(selectedEventsId);
        this.isMultipleSelectable = isMultipleSelectable;
    }

    public ParticipantEventsFilterFragment() {
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // Kept for building the layout manager and adapter in setUpView, which runs after attach.
        context = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_participant_types, container, false);
        setUpView(view);
        return view;
    }

    private TextView tv_noData;

    public void setUpView(View view) {
        tv_noData = view.findViewById(R.id.tv_noData);
        recyclerView = view.findViewById(R.id.recyclerView_participantType);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ParticipantEventAdapter(context, participantTypeList, isMultipleSelectable);
        recyclerView.setAdapter(adapter);

        // Offline, no request is made and none is retried later, so the list stays empty until the
        // view is built again.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetParticipantTypeTask();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    public void executeSelection() {
        if (listener != null) {
            // The set is copied into a list in HashSet iteration order, which is not fixed; each
            // id appears at most once.
            listener.apply(new ArrayList<>(getSelections()));
        }
    }

    public Set<String> getSelections() {
        // Rebuilds the set from the row flags instead of adding to it, so preselected ids that are
        // not in the loaded list are dropped; before the response arrives this returns an empty
        // set.
        selectedEventsId.clear();
        for (int i = 0; i < participantTypeList.size(); i++) {
            if (participantTypeList.get(i).isSelected) {
                selectedEventsId.add(participantTypeList.get(i).getId());
            }
        }
        return selectedEventsId;
    }

    public void clearSelection() {
        try {
            // Resets both the id set and every row flag, so a following executeSelection reports
            // an empty list.
            if (selectedEventsId != null) selectedEventsId.clear();

            for (int i = 0; i < participantTypeList.size(); i++) {
                ParticipantEvent at = participantTypeList.get(i);
                at.isSelected = false;
                participantTypeList.set(i, at);
            }
            if (adapter != null) adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void GetParticipantTypeTask() {
        String data = "";
        try {
            // Form-encoded body of user id and user type; if either encode call throws, data keeps
            // its empty value because the assignment never completes.
            data = "user_id" + "=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&user_type" + "=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector asyncTaskHttpProcedssor = new ServerConnector(data);
        asyncTaskHttpProcedssor.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String str) {
                try {

                    // Skips the response when the fragment is no longer attached or no body
                    // arrived.
                    if (getContext() != null && str != null) {

                        Gson gson = new GsonBuilder().create();
                        Type type = new TypeToken<BaseModel<ParticipantEventPayload>>() {
                        }.getType();

                        BaseModel<ParticipantEventPayload> _obj = gson.fromJson(str, type);

                        if (_obj != null) {
                            if (_obj.getCode() == 200) {
                                // Only a 200 code replaces the rows; any other code keeps the
                                // previous rows and shows a toast.
                                participantTypeList.clear();

                                ArrayList<ParticipantEvent> objectList = _obj.getPayload().getEvents();

                                for (int i = 0; i < objectList.size(); i++) {
                                    // Each row is a new object with only id and title copied; for
                                    // example, preselected {"7"} and events "5" and "7" give row
                                    // "5" unselected and row "7" selected.
                                    ParticipantEvent object = new ParticipantEvent();
                                    object.setId(objectList.get(i).getId());
                                    object.setTitle(objectList.get(i).getTitle());

                                    if (selectedEventsId.size() > 0 && selectedEventsId.contains(object.getId())) {
                                        object.isSelected = true;
                                    }
                                    participantTypeList.add(object);
                                }

                                adapter.notifyDataSetChanged();

                                // The empty-state text is shown only when the server returned no
                                // events.
                                if (participantTypeList.size() < 1) tv_noData.setVisibility(View.VISIBLE);
                                else tv_noData.setVisibility(View.GONE);

                            } else {
                                AppUtils.showToastShort(getContext(), "Server error!");
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse failure or a null payload or event list throws inside the try and is
                    // only logged here.
                    e.printStackTrace();
                }
            }
        });

        asyncTaskHttpProcedssor.execute(AppUtils.GetParticipantEvent);


    }

    /**
     * Receives the selected event ids when executeSelection runs.
     */
    public interface ApplyFilter {
        void apply(ArrayList<String> selections);
    }


}
