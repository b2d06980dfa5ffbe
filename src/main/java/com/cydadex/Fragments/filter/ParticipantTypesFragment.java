/*
 * Shows a selectable list fetched from the server in one of two modes and returns the chosen ids
 * through an ApplyFilter callback. The host calls setListener with the prior selection and a mode
 * flag before the view is created. setUpView then builds the adapter over participantTypeList and,
 * when online, starts the request. With the flag true it fetches participant types with an empty
 * body. With it false it sends the user id and type and fetches events, mapping each event's id
 * and title into a ParticipantType so both modes fill the same list. Rows whose filter id is in
 * the prior selection come back flagged, and executeSelection collects the flagged ids.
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

import com.cydadex.Adapters.ParticipantTypeAdapter;
import com.cydadex.Models.BaseModel;
import com.cydadex.Models.event.ParticipantEvent;
import com.cydadex.Models.event.ParticipantEventPayload;
import com.cydadex.Models.organization.ParticipantType;
import com.cydadex.Models.organization.PayloadParticipantTypeList;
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

public class ParticipantTypesFragment extends Fragment {

    /**
     * Handed to the adapter once, then cleared and refilled in place so the adapter's reference
     * stays valid.
     */
    private ArrayList<ParticipantType> participantTypeList = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;

    private ParticipantTypeAdapter adapter;
    private Context context;

    private ApplyFilter listener;
    /**
     * Prior selection used to flag rows as they load; after setListener it is the caller's own
     * list, not a copy.
     */
    private ArrayList<String> selection = new ArrayList<>();
    private String agentId = "", pageNumber = "1";

    /**
     * True fetches participant types, false fetches events; read only when the request is built
     * from setUpView.
     */
    private boolean searchForParticipantType = true;

    public void setListener(ApplyFilter listener, ArrayList<String> selection, boolean searchForParticipantType) {
        this.listener = listener;
        // Storing the reference means clearSelection empties the caller's list too, until
        // executeSelection replaces it.
        this.selection = selection;
        this.searchForParticipantType = searchForParticipantType;
    }

    public ParticipantTypesFragment() {
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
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
        adapter = new ParticipantTypeAdapter(context, participantTypeList);
        recyclerView.setAdapter(adapter);

        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetParticipantTypeTask();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    public void executeSelection() {
        // Replaces the stored selection with a fresh list of flagged ids, so later clears no
        // longer touch the caller's list.
        selection = getSelections();
        if (listener != null) {
            listener.apply(selection);
        }
    }

    public void clearSelection() {
        try {
            // Clears the stored selection and every row flag, then redraws the rows.
            if (selection != null) selection.clear();

            for (int i = 0; i < participantTypeList.size(); i++) {
                ParticipantType at = participantTypeList.get(i);
                at.isSelected = false;
                participantTypeList.set(i, at);
            }
            if (adapter != null) adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getSelections() {
        // Built fresh on each call in row order; it is empty until a response has filled the list.
        ArrayList<String> selectedId = new ArrayList<>();

        for (int i = 0; i < participantTypeList.size(); i++) {
            if (participantTypeList.get(i).isSelected) {
                selectedId.add(participantTypeList.get(i).getFilterId());
            }
        }
        return selectedId;
    }

    private void GetParticipantTypeTask() {
        String data = "";

        // Only the events mode sends user id and type; the types mode sends an empty body.
        if (!searchForParticipantType) {
            try {
                data = "user_id" + "=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                        "&user_type" + "=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String api = searchForParticipantType ? AppUtils.GetParticipantType : AppUtils.GetParticipantEvent;

        ServerConnector asyncTaskHttpProcedssor = new ServerConnector(data);
        asyncTaskHttpProcedssor.setIsget(searchForParticipantType);
        asyncTaskHttpProcedssor.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String str) {
                try {

                    if (getContext() != null && str != null) {

                        Gson gson = new GsonBuilder().create();
                        // Both response types are built, but only the one that matches the current
                        // mode is parsed.
                        Type type1 = new TypeToken<BaseModel<PayloadParticipantTypeList>>() {
                        }.getType();
                        Type type2 = new TypeToken<BaseModel<ParticipantEventPayload>>() {
                        }.getType();

                        if (searchForParticipantType) {
                            BaseModel<PayloadParticipantTypeList> _obj = gson.fromJson(str, type1);

                            if (_obj != null) {

                                // In types mode the rows are emptied once any response parses,
                                // before the code is checked, and a non-200 code shows no toast.
                                participantTypeList.clear();

                                if (_obj.getCode() == 200) {

                                    ArrayList<ParticipantType> objectList =
                                            _obj.getPayload().getParticipantType();

                                    for (int i = 0; i < objectList.size(); i++) {
                                        ParticipantType participantType = new ParticipantType();
                                        participantType.setFilterId(objectList.get(i).getFilterId());
                                        participantType.setFilterName(objectList.get(i).getFilterName());

                                        // For example, selection ["3"] and types "2" and "3" give
                                        // row "3" flagged and row "2" not.
                                        if (selection.size() > 0 && selection.contains(participantType.getFilterId())) {
                                            participantType.isSelected = true;
                                        }

                                        participantTypeList.add(participantType);
                                    }
                                    adapter.notifyDataSetChanged();

                                    // When no rows came back, the server's message becomes the
                                    // empty-state text.
                                    if (participantTypeList.size() < 1) {
                                        tv_noData.setVisibility(View.VISIBLE);
                                        tv_noData.setText(_obj.getMessage());
                                    } else tv_noData.setVisibility(View.GONE);

                                }
                            }
                        } else {
                            BaseModel<ParticipantEventPayload> _obj = gson.fromJson(str, type2);

                            if (_obj != null) {
                                if (_obj.getCode() == 200) {
                                    // In events mode only a 200 code clears the rows; any other
                                    // code keeps the old rows and shows a toast.
                                    participantTypeList.clear();

                                    ArrayList<ParticipantEvent> objectList = _obj.getPayload().getEvents();

                                    for (int i = 0; i < objectList.size(); i++) {
                                        ParticipantType participantType = new ParticipantType();
                                        // Event id and title map onto filter id and name, so in
                                        // this mode getSelections returns event ids.
                                        participantType.setFilterId(objectList.get(i).getId());
                                        participantType.setFilterName(objectList.get(i).getTitle());

                                        if (selection.size() > 0 && selection.contains(participantType.getFilterId())) {
                                            participantType.isSelected = true;
                                        }

                                        participantTypeList.add(participantType);
                                    }
                                    adapter.notifyDataSetChanged();

                                    if (participantTypeList.size() < 1) {
                                        tv_noData.setVisibility(View.VISIBLE);
                                        tv_noData.setText(_obj.getMessage());
                                    } else tv_noData.setVisibility(View.GONE);

                                } else {
                                    AppUtils.showToastShort(getContext(), "Server error!");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse failure or a null payload or list ends here and is only logged.
                    e.printStackTrace();
                }
            }
        });

        // The endpoint was chosen from the mode flag before the request was built.
        asyncTaskHttpProcedssor.execute(api);


    }

    /**
     * Receives the flagged ids when executeSelection runs.
     */
    public interface ApplyFilter {
        void apply(ArrayList<String> selections);
    }


}
