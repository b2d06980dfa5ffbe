/*
 * Lets the user write a message to one agent and post it to the server. The agent id arrives
 * through the arguments, and setUpView wires the send button. A tap runs validation, the locally
 * stored message quota check and a connectivity check, and only then does SendMsg post the
 * form-encoded user id, agent id and text. The reply is parsed in a callback that shows the
 * result, clears the box on success, stores the new remaining quota and re-enables the inputs.
 */
package com.cydadex.Fragments.agentDetail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AgentMassegeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AgentMassegeFragment extends Fragment {
    /**
     * Bundle key for the agent id; onCreate reads the same literal back.
     */
    private static final String ARG_PARAM1 = "agentID";


    private EditText msgEdt;
    private Button sendMsg;
    private Context context;
    private ProgressBar progress;

    /**
     * Empty by default, so a fragment created without arguments sends an empty agent_id.
     */
    private String agentId = "";


    public AgentMassegeFragment() {
        // Required empty public constructor
    }

    public static AgentMassegeFragment newInstance(String param2) {
        AgentMassegeFragment fragment = new AgentMassegeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param2);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            agentId = getArguments().getString("agentID");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_agent_massege, container, false);
        setUpView(view);

        return view;
    }

    public void setUpView(View view){
        msgEdt = view.findViewById(R.id.msgEdt);
        sendMsg = view.findViewById(R.id.sendBtn);
        progress = view.findViewById(R.id.progress);



        sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: non-empty text, then a quota above zero from
                // AppPreferences, then connectivity. Only when all three pass is the request sent;
                // otherwise a toast or the limit dialog explains which check failed.
                if (validate()){
                    AppUtils.hidekeyboard(getContext(),msgEdt);
                    if (AppPreferences.getRemainingMessageCount(getContext())>0) {
                    if (AppUtils.isConnectingToInternet(getActivity())){
                        SendMsg(agentId,msgEdt.getText().toString());
                    }else{
                        AppUtils.toast(getActivity(),"No internet connection");
                    }

                    }else{
                        AppUtils.showMessageLimitEndDialog(getContext(),getContext().getString(R.string.message_limit_reach_text));
                    }
                }else{
                    AppUtils.toast(getActivity(),"please enter your message");
                }
            }
        });

    }

    /**
     * True only when the box holds at least one character, so whitespace-only text such as a
     * single space passes.
     */
    public boolean validate(){
        if (msgEdt.getText().toString().length() >0){
            return true;
        }else  {
            return false;
        }
    }


    /**
     * Send message to agent
     */

    private void SendMsg(String agent_id, String message) {
        // Inputs are disabled before the request so another tap can't post the same text again
        // while it runs; the finally block in the callback turns them back on.
        progress.setVisibility(View.VISIBLE);
        msgEdt.setEnabled(false);
        sendMsg.setEnabled(false);

        String urlParameters  = "";
        // Each value is URL-encoded as UTF-8, so a message like "hi & bye" goes out as hi+%26+bye
        // and can't split the form. If encoding throws, urlParameters stays empty and is still
        // handed to ServerConnector.
        try {
            urlParameters = "user_id=" + java.net.URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&agent_id=" + java.net.URLEncoder.encode(agent_id, "UTF-8") + "&message=" + java.net.URLEncoder.encode(message, "UTF-8");

        }catch (Exception ex){
            ex.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(urlParameters);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {

                AppLogger.logD("","message response "+response);

                try {
                    // The spinner is hidden before parsing, so it goes away even when the reply is
                    // not valid JSON.
                    progress.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);

                    int code =  jsonObject.getInt("Code");
                    // getJSONObject throws when Payload is absent or not an object, which jumps to
                    // the catch, so no message is shown and the quota is not updated.
                    JSONObject sendMsg = jsonObject.getJSONObject("Payload");

                    if (code == 200) {
                        String response_msg = jsonObject.getString("Message");
                        AppUtils.openUtilityDialog(getActivity(), response_msg);
                        msgEdt.setText("");

                    }else{
                        String response_msg = jsonObject.getString("Message");

                        AppUtils.toast(getActivity(),response_msg);
                    }
                    // The quota is read for both success and error codes, so a refused send still
                    // refreshes the stored count that the click handler checks.
                    int remainingMessageCount = jsonObject.getInt("remaining_message_count");
                    AppPreferences.setRemainingMessageCount(getContext(),remainingMessageCount);

                }catch (Exception ex){
                    ex.printStackTrace();
                }finally {
                    msgEdt.setEnabled(true);
                    sendMsg.setEnabled(true);
                }

            }
        });
        connector.execute(AppUtils.AgentMsg);

    }

}
