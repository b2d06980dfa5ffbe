/*
 * Lists the reviews of one agent and lets the user write a new one. The agent id comes from the
 * arguments. setUpView builds a RecyclerView over dataList and starts AgentReview, which clears
 * the list, posts the agent and user ids, and fills the list from the JSON reply before notifying
 * the adapter. The write button opens WriteReviewActivity with request code 46, and
 * onActivityResult reloads the list when that activity returns data.
 */
package com.cydadex.Fragments.agentDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.WriteReviewActivity;
import com.cydadex.Adapters.AgentReviewAdapter;
import com.cydadex.Models.AgentReview;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AgentReviewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AgentReviewFragment extends Fragment {

    /**
     * Bundle key for the agent id, used by both newInstance and onCreate.
     */
    public static String AGENT_ID = "agentId";


    private RecyclerView recyclerView;
    private Context context;
    private AgentReviewAdapter adapter;
    /**
     * Handed to the adapter by reference, so the adapter sees every add and clear but redraws only
     * after notifyDataSetChanged.
     */
    private ArrayList<AgentReview> dataList = new ArrayList<>();
    private Button wrtReview;
    private String agentId;
    private ProgressBar progress;

    public AgentReviewFragment() {
        // Required empty public constructor
    }

    public static AgentReviewFragment newInstance(String agentId) {
        AgentReviewFragment fragment = new AgentReviewFragment();
        Bundle args = new Bundle();
        args.putString(AGENT_ID,agentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            agentId = getArguments().getString(AGENT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_agent_review, container, false);
        setUpView(view);

        return view;
    }

    public void  setUpView(View view){

        recyclerView = view.findViewById(R.id.review_recycler);
        progress  = view.findViewById(R.id.progress_bar);
        wrtReview = view.findViewById(R.id.wrtReview);

        // context is set in onAttach, which the fragment lifecycle runs before onCreateView, so it
        // is not null here.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is off so the list moves with an enclosing scrolling parent instead of
        // scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new AgentReviewAdapter(context,dataList);
        recyclerView.setAdapter(adapter);

        // Reviews load on every view creation; without a connection the new adapter shows whatever
        // dataList already holds.
        if (AppUtils.isConnectingToInternet(getActivity())){
            AgentReview(agentId);
        }else{
            AppUtils.toast(getActivity(),"No internet connection");
        }


        wrtReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WriteReviewActivity.class);
                intent.putExtra("agentId",agentId);
                // Request code 46 must match the check in onActivityResult; the extra key is the
                // literal "agentId".
                startActivityForResult(intent,46);
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Gettting list of agent reviews
     */
    private void AgentReview(String agent_id) {
        progress.setVisibility(View.VISIBLE);
        // The list is emptied as soon as the request starts, so a failed or non-200 reply leaves
        // it empty.
        dataList.clear();
        String urlParameters  = "";

        try {
            urlParameters = "agent_id="+ URLEncoder.encode(agent_id, "UTF-8")+"&user_id="+ URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(urlParameters);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    progress.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);

                    int code =  jsonObject.getInt("Code");
                    // Payload is read as an array before the code is checked, so a reply without
                    // an array throws into the catch. On 200 each element becomes one AgentReview.
                    // A missing field or a non-numeric rating throws mid-loop, which keeps the
                    // earlier reviews in dataList but skips notifyDataSetChanged.
                    JSONArray payloadJSONArray = jsonObject.getJSONArray("Payload");
                    if (code ==  200) {

                        for (int i=0;i<payloadJSONArray.length();i++){
                            JSONObject object =  payloadJSONArray.getJSONObject(i);
                            AgentReview review = new AgentReview();
                            review.review_id = object.getString("review_id");
                            review.review_message = object.getString("review_message");
                            review.review_time =  object.getString("review_time");
                            review.user_name = object.getString("user_name");
                            review.user_image =  object.getString("user_image");
                            review.rating = object.getInt("rating");

                            dataList.add(review);

                        }
                        adapter.notifyDataSetChanged();

                    }else{
                        String response_msg = jsonObject.getString("Message");
                    }

                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        });
        connector.execute(AppUtils.Agent_Review);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 46 with a non-null result Intent triggers a reload. resultCode is not
        // checked, so any return that carries data reloads.
        if (requestCode == 46 && data != null){
            if (AppUtils.isConnectingToInternet(getActivity())){
                AgentReview(agentId);
            }else{
                AppUtils.toast(getActivity(),"No internet connection");
            }
            // When online, this runs right after AgentReview has cleared dataList, so the list
            // shows empty until the reply arrives.
            adapter.notifyDataSetChanged();

        }
    }
}
