/*
 * Shows a paged, filterable list of one event's participants and lets the user send, accept or
 * cancel participation requests, either for one row or for every selected row at once. Each page
 * is fetched as a URL-encoded form post through ServerConnector and appended to participantUsers,
 * which backs the adapter, so a first-page load always clears that list and installs a fresh
 * endless-scroll listener before fetching. Each request action goes through a confirmation or
 * reason dialog and posts to its own endpoint. On success the participants returned by the server
 * are merged back into the list by equality, their selection is cleared and the bottom selection
 * bar is recounted. Accepting takes an extra round trip: the chosen participant id is held in a
 * field while a slot and table picker runs, and onActivityResult with request code 60 completes
 * the call.
 */
package com.cydadex.Fragments.organizationRelatedFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydadex.Activities.ImagePreviewActivity;
import com.cydadex.Activities.instituteConsultant.ParticipantDetailsActivity;
import com.cydadex.Activities.instituteConsultant.TimeSlotAndTableOptionActivity;
import com.cydadex.Adapters.ParticipantUserAdapter;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
import com.cydadex.Models.participantForEvent.ParticipantUser;
import com.cydadex.Models.participantForEvent.ParticipantsResponse;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ViewAllParticipantsFragment extends Fragment implements View.OnClickListener {

  /**
   * Used as the log tag for every AppLogger call in this class.
   */
  public static final String TAG = ViewAllParticipantsFragment.class.getSimpleName();
  /**
   * Sent as the "calling tab" extra when a row opens ParticipantDetailsActivity.
   */
  public static final String TAB_ALL_PARTICIPANTS = "view all participants";
  /**
   * Static, so all instances share one event id; each onCreate overwrites it with its own
   * argument, and every request built here sends it as event_id.
   */
  private static String mandatoryEventId = "";
  /**
   * Handed to the adapter at setup; the fragment only mutates this list in place (clear, addAll,
   * set) and then calls notifyDataSetChanged, so the reference must never be replaced.
   */
  private ArrayList<ParticipantUser> participantUsers = new ArrayList<>();
  private ParticipantUserAdapter adapter;
  private RecyclerView recyclerView;
  private SwipeRefreshLayout swipeRefreshLayout;
  private LinearLayoutManager mLayoutManager;
  private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
  private ContentLoadingProgressBar contentLoadingProgressBar;
  /**
   * Holds the most recent page request so reloadAllParticipants can call cancel(true) on it before
   * starting a new first-page load.
   */
  private ServerConnector loginConnection;
  private TextView tv_noData;
  private ConstraintLayout rlBottom;
  private Button btnSendAll;
  private ProgressDialog progressDialog;
  private Context context;
  private TextView tvSelectedCount;
  private boolean isClicked;
  private Dialog cancelDialog;

  /**
   * Search and filter state sent with every page request; all three default to empty strings until
   * reloadAllParticipants supplies values.
   */
  private String searchString = "";
  private String selectedCountryIds = "";
  private String selectedFilterIds = "";
  /**
   * Participant picked for acceptance, kept here because the slot and table picker returns through
   * onActivityResult, which has no other way to know whose request to accept.
   */
  private String participantId = "";

  public ViewAllParticipantsFragment() {
    // Required empty public constructor
  }

  /**
   * The event id is stored under the key "mandatory event id", which onCreate reads back, so the
   * fragment must be created through this method.
   */
  public static ViewAllParticipantsFragment newInstance(String mEventId) {
    ViewAllParticipantsFragment fragment = new ViewAllParticipantsFragment();
    Bundle args = new Bundle();
    args.putString("mandatory event id", mEventId);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Joins the ids of selected users only, in list order. For example, if the rows with ids "5" and
   * "9" are selected, the result is "5,9"; with nothing selected it is an empty string.
   */
  public static String listStringToComaSeparatedString(ArrayList<ParticipantUser> list) {
    String joined = "";
    for (int i = 0; i < list.size(); i++) {
      ParticipantUser participantUser = list.get(i);
      if (participantUser.isSelected()) {
        // The first id is taken as-is so the result never starts with a comma.
        if (joined.isEmpty()) {
          joined = participantUser.getParticipantId();
        } else {
          joined = joined + "," + participantUser.getParticipantId();
        }
      }
    }
    return joined;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The context is cached here because the dialog and picker callbacks build intents from it
    // later.
    context = getContext();
    // getArguments() is assumed non-null, which holds when the fragment was built by newInstance.
    mandatoryEventId = getArguments().getString("mandatory event id", "");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_view_all_participants, container, false);
    setUpViews(view);
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Unregistering first means repeated resumes leave only one registration of the receiver;
    // onDestroyView removes it again.
    if (listRefreshReceiver != null) {
      LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listRefreshReceiver);
      LocalBroadcastManager.getInstance(getActivity())
          .registerReceiver(listRefreshReceiver, new IntentFilter("refresh participant list"));
    }
  }

  private void setUpViews(View view) {
    progressDialog = new ProgressDialog(getContext());
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setMessage("Please wait");
    contentLoadingProgressBar = view.findViewById(R.id.contentLoadingProgressBar);
    rlBottom = view.findViewById(R.id.rl_bottom);
    btnSendAll = view.findViewById(R.id.btnSendAll);
    btnSendAll.setOnClickListener(this);
    tvSelectedCount = view.findViewById(R.id.tv_selected_count);
    tv_noData = view.findViewById(R.id.tv_noData);

    mLayoutManager = new LinearLayoutManager(getContext());
    recyclerView = view.findViewById(R.id.rv_allParticipants);
    recyclerView.setLayoutManager(mLayoutManager);
    // The adapter reports checkbox, button, row and image taps back through iClickListener.
    adapter = new ParticipantUserAdapter(getContext(), participantUsers);
    adapter.setListener(iClickListener);
    recyclerView.setAdapter(adapter);
    setListener(mLayoutManager);
    swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        getParticipantFirstPageData();
      }
    });
    // Clears the list, rebuilds the scroll listener and hides the selection bar before the first
    // fetch.
    resetRecyclerState();
    // This also runs resetRecyclerState again before requesting page "1".
    getParticipantFirstPageData();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btnSendAll) {
      String message = getResources().getString(R.string.msg_alert_send_all_request);
      // Posts one request carrying the comma-joined ids of every selected row, after the user
      // confirms.
      showConfirmationAlert(message, listStringToComaSeparatedString(participantUsers), 1);
    }
  }

  /**
   * Every full reload (setup, swipe, broadcast, search) passes through here, so old rows are
   * cleared before page 1 is appended.
   */
  private void getParticipantFirstPageData() {
    resetRecyclerState();
    getAllParticipantsTask("1");
  }

  /**
   * Removes any previous scroll listener before adding the new one, so only one listener triggers
   * onLoadMore; the page number it reports becomes pageNumber in the request.
   */
  private EndlessRecyclerViewScrollListener setListener(
      final LinearLayoutManager linearLayoutManager) {
    if (endlessRecyclerViewScrollListener != null && recyclerView != null) {
      recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
    }

    endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
      @Override
      public void onLoadMore(int page, int totalItemsCount, RecyclerView recyclerView) {
        getAllParticipantsTask(String.valueOf(page));
      }
    };
    if (recyclerView != null) {
      recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
    }
    return endlessRecyclerViewScrollListener;
  }

  /**
   * Empties the shared list, installs a new scroll listener and hides the bottom bar along with
   * its count text.
   */
  private void resetRecyclerState() {
    if (participantUsers != null) {
      participantUsers.clear();
    }
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
    setListener(mLayoutManager);

    // tvSelectedCount is null only before setUpViews has bound the views; rlBottom is bound in the
    // same method, so it is non-null whenever this check passes.
    if (tvSelectedCount != null) {
      tvSelectedCount.setText("");
      rlBottom.setVisibility(View.GONE);
    }
  }

  /**
   * Always stores the new search and filter values, but only fetches when reload is true;
   * otherwise the values take effect on the next load, whether from a swipe, a broadcast or a
   * later reload.
   */
  public void reloadAllParticipants(String searchString, String selectedCountryIds,
      String selectedFilterIds, boolean reload) {
    this.searchString = searchString;
    this.selectedCountryIds = selectedCountryIds;
    this.selectedFilterIds = selectedFilterIds;

    if (reload) {
      // Cancels the pending page request so its response is not mixed into the new first page.
      if (loginConnection != null) {
        loginConnection.cancel(true);
      }
      getParticipantFirstPageData();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Code 60 matches the picker started from showConfirmationAlert for action type 2.
    if (requestCode == 60) {
      if (resultCode == Activity.RESULT_OK && data != null) {
        String timeId = "";
        String tableId = "";
        // A missing extra leaves the slot or table id as an empty string, which is still sent.
        if (data.hasExtra("time slot id")) {
          timeId = data.getStringExtra("time slot id");
        }

        if (data.hasExtra("table id")) {
          tableId = data.getStringExtra("table id");
        }
        // Uses the participantId field stored before the picker was launched.
        acceptParticipationRequestTask(timeId, tableId);
      }
    }
  }

  private void getAllParticipantsTask(String pageNo) {
    // The method stops when the fragment is not attached, since the preference and connectivity
    // calls below need an Activity.
    if (getActivity() == null) {
      return;
    }
    if (!AppUtils.isConnectingToInternet(getActivity())) {
      AppUtils.toast(getActivity(), "No internet connection");
      // Stops the swipe spinner so the pull-to-refresh does not keep spinning after an offline
      // attempt.
      if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
      return;
    }
    if (swipeRefreshLayout != null) {
      // The inline progress bar shows only when the swipe spinner is not already running, so the
      // two loading indicators never appear together.
      if (!swipeRefreshLayout.isRefreshing()) {
        contentLoadingProgressBar.setVisibility(View.VISIBLE);
      }
    }

    String Data = "";
    try {
      // Every value is URL-encoded into a form body; prticipantType is always "1" and pageNumber
      // comes from the caller, for example "1" on reload or the page that the scroll listener
      // reports.
      Data =
          "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&user_type"
              + "=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8")
              + "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8") + "&searchText="
              + URLEncoder.encode(searchString, "UTF-8") + "&countryId=" + URLEncoder.encode(
              selectedCountryIds, "UTF-8") + "&filterType="
              + URLEncoder.encode(selectedFilterIds, "UTF-8") + "&prticipantType=" + URLEncoder.encode("1",
              "UTF-8") + "&pageNumber=" + URLEncoder.encode(pageNo, "UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
    }
    // A new connector is created for each page; only the latest one is kept in loginConnection.
    loginConnection = new ServerConnector(Data);
    loginConnection.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
      @Override
      public void OnResponse(String response) {
        // A response that arrives after the fragment has detached is dropped without touching
        // views.
        if (getContext() == null) {
          return;
        }

        if (response != null) {
          try {
            Gson gson = new GsonBuilder().create();
            ParticipantsResponse responseObj =
                gson.fromJson(response, ParticipantsResponse.class);

            if (responseObj != null) {
              // Only code 200 appends rows; any other code leaves the list as it was and logs the
              // server message.
              if (responseObj.getCode() == 200) {
                participantUsers.addAll(responseObj.getPayload().getParticipant());
              } else {
                AppLogger.logD(TAG, responseObj.getMessage());
              }

              // Runs for every parsed response, even a non-200 one, so the list always reflects
              // the current state of participantUsers.
              adapter.notifyDataSetChanged();

              // When the list is still empty, the no-data view shows the server's message; for
              // example, a first page with no rows shows that message instead of a blank list.
              if (participantUsers.size() == 0) {
                tv_noData.setVisibility(View.VISIBLE);
                tv_noData.setText(responseObj.getMessage());
              } else {
                tv_noData.setVisibility(View.GONE);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            // Runs whether or not parsing threw, so the loading indicators are always cleared for
            // a non-null response.
            contentLoadingProgressBar.setVisibility(View.GONE);
            if (swipeRefreshLayout != null) {
              swipeRefreshLayout.setRefreshing(false);
            }
          }
        } else {
          // A null response still clears both loading indicators.
          contentLoadingProgressBar.setVisibility(View.GONE);
          if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
          }
        }
      }
    });

    loginConnection.execute(AppUtils.ParticipantsInEvent);
  }

  /**
   * Recounts selected rows from the data itself. For example, with 3 of 10 rows checked, the bar
   * becomes visible and reads "3"; with 0 it is hidden.
   */
  private void calculateSelectParticipant() {
    int count = 0;
    for (int i = 0; i < participantUsers.size(); i++) {
      ParticipantUser participantUser = participantUsers.get(i);
      if (participantUser.isSelected()) {
        count++;
      }
    }
    if (count > 0) {
      rlBottom.setVisibility(View.VISIBLE);
    } else {
      rlBottom.setVisibility(View.GONE);
    }
    tvSelectedCount.setText("" + count);
  }

  /**
   * Action type 1 sends a request for the given id string, which may be a comma-joined list; type
   * 2 starts the acceptance flow; any other value is only logged.
   */
  public void showConfirmationAlert(String title, final String participantUserId,
      final int actionType) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setMessage(title)
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            switch (actionType) {
              case 1: {
                // On success this merges the returned participants back into the list.
                sendParticipationRequestTask(participantUserId);
                break;
              }
              case 2: {
                // Stored for acceptParticipationRequestTask, which runs later from
                // onActivityResult.
                participantId = participantUserId;
                Intent intent =
                    new Intent(context, TimeSlotAndTableOptionActivity.class);
                intent.putExtra("mandatory event id", mandatoryEventId);
                intent.putExtra("participant id", participantUserId);
                // Starting the activity from the fragment delivers the result to this fragment's
                // onActivityResult.
                startActivityForResult(intent, 60);
                break;
              }
              default: {
                AppLogger.logD(TAG, "Action type :" + actionType);
              }
            }
          }
        })
        .setNegativeButton("No", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
            // Declining clears every selection, not just the row that opened the dialog, and hides
            // the bar.
            resetSelectedListItem();
          }
        });
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * The reason is required: OK with empty text only shows a toast and leaves the dialog open,
   * while a non-empty reason sends the cancel request and closes it.
   */
  private void showCancelReasonAlert(final String participantUserId) {
    cancelDialog = new Dialog(getContext());
    cancelDialog.setContentView(R.layout.dialog_cancel_request);
    final EditText reason_txt = cancelDialog.findViewById(R.id.txt_cancelReason);
    TextView btnOk = cancelDialog.findViewById(R.id.btn_ok);
    TextView btnCancel = cancelDialog.findViewById(R.id.btn_cancel);

    btnOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String reason = reason_txt.getText().toString();

        if (!TextUtils.isEmpty(reason)) {
          cancelOrRejectRequestTask(participantUserId, reason);
          cancelDialog.dismiss();
        } else {
          AppUtils.showToastShort(getContext(), "Please provide reason for cancel");
        }
      }
    });

    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        cancelDialog.dismiss();
      }
    });

    cancelDialog.show();
  }

  /**
   * Uses the parameter participantId, which hides the field of the same name, so the stored
   * acceptance id is not affected.
   */
  private void sendParticipationRequestTask(final String participantId) {
    if (progressDialog != null) {
      progressDialog.show();
    }
    String Data = "";
    try {
      Data =
          "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&user_type"
              + "=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8")
              + "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8") + "&participantId"
              + "=" + URLEncoder.encode(participantId, "UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
    }
    ServerConnector connection = new ServerConnector(Data);
    connection.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
      @Override
      public void OnResponse(String response) {
        if (getContext() == null) {
          return;
        }

        if (response != null) {
          try {
            Gson gson = new GsonBuilder().create();
            ParticipantsResponse responseObj =
                gson.fromJson(response, ParticipantsResponse.class);

            if (responseObj != null) {
              // On code 200 the payload participants replace their matching rows; the server
              // message is shown as a toast whatever the code.
              if (responseObj.getCode() == 200) {
                updateListUi(responseObj.getPayload().getParticipant());
              }
              AppUtils.showToastShort(getContext(), responseObj.getMessage());
            }
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            if (progressDialog != null) {
              // The progress dialog is dismissed for any non-null response, including one that
              // failed to parse.
              progressDialog.dismiss();
            }
          }
        } else if (progressDialog != null) {
          progressDialog.dismiss();
        }
      }
    });
    connection.execute(AppUtils.SendParticipationRequest);
  }

  /**
   * Sends the typed reason as message alongside the participant id, then handles the response the
   * same way as sendParticipationRequestTask.
   */
  private void cancelOrRejectRequestTask(final String participantId, final String cancelMessage) {
    if (progressDialog != null) {
      progressDialog.show();
    } else {
      progressDialog = new ProgressDialog(getContext());
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.setMessage("Please wait");
    }
    String Data = "";
    try {
      Data =
          "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&user_type"
              + "=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8")
              + "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8") + "&message" + "="
              + URLEncoder.encode(cancelMessage, "UTF-8") + "&participantId" + "=" + URLEncoder.encode(
              participantId, "UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
    }
    ServerConnector connection = new ServerConnector(Data);
    connection.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
      @Override
      public void OnResponse(String response) {
        try {
          // A detached fragment or a null response skips parsing, but the finally block still
          // dismisses the dialog.
          if (getContext() != null && response != null) {
            Gson gson = new GsonBuilder().create();
            ParticipantsResponse responseObj =
                gson.fromJson(response, ParticipantsResponse.class);

            if (responseObj != null) {
              if (responseObj.getCode() == 200) {
                updateListUi(responseObj.getPayload().getParticipant());
              }
              AppUtils.showToastShort(getContext(), responseObj.getMessage());
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          if (progressDialog != null) {
            progressDialog.dismiss();
          }
        }
      }
    });
    connection.execute(AppUtils.CancelParticipationRequest);
  }

  /**
   * The time and table ids come from the picker result; the participant id comes from the field
   * set in showConfirmationAlert.
   */
  private void acceptParticipationRequestTask(final String timeId, final String tableId) {
    if (progressDialog != null) {
      progressDialog.show();
    } else {
      progressDialog = new ProgressDialog(getContext());
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.setMessage("Please wait");
    }
    String Data = "";
    try {
      Data =
          "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&user_type"
              + "=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8")
              + "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8")
              + "&participantId" + "=" + URLEncoder.encode(participantId, "UTF-8") + "&slotId"
              + "=" + URLEncoder.encode(timeId, "UTF-8") + "&tableId"
              + "=" + URLEncoder.encode(tableId, "UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
    }
    ServerConnector connection = new ServerConnector(Data);
    connection.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
      @Override
      public void OnResponse(String response) {
        try {
          if (getContext() != null && response != null) {
            Gson gson = new GsonBuilder().create();
            ParticipantsResponse responseObj =
                gson.fromJson(response, ParticipantsResponse.class);

            if (responseObj != null) {
              if (responseObj.getCode() == 200) {
                // The stored id is cleared only on success, so after a failure it still holds the
                // previous participant.
                participantId = "";
                updateListUi(responseObj.getPayload().getParticipant());
              }
              AppUtils.showToastShort(getContext(), responseObj.getMessage());
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          if (progressDialog != null) {
            progressDialog.dismiss();
          }
        }
      }
    });
    connection.execute(AppUtils.AcceptParticipationRequest);
  }

  /**
   * For each returned user, scans the list for the first row that ParticipantUser.equals matches,
   * and replaces that row with the returned object. For example, with rows [A, B, C] and a payload
   * [B2] equal to B, position 1 becomes B2; returned users that match no row are ignored.
   */
  private void updateListUi(ArrayList<ParticipantUser> list) {
    if (list != null && list.size() > 0) {
      for(int i=0;i<list.size();i++) {
        ParticipantUser updatedUser = list.get(i);
          for (int j = 0; j < participantUsers.size(); j++) {
            ParticipantUser oldUser = participantUsers.get(j);
            if (updatedUser.equals(oldUser)) {
              // Clears the selection on the returned object so acted-on rows drop out of the
              // selection count.
              updatedUser.setSelected(false);
              participantUsers.set(j, updatedUser);
              break;
            }
          }
      }
    }
    // Refreshes the list and recounts even when the payload is null or empty.
    adapter.notifyDataSetChanged();
    calculateSelectParticipant();
  }

  /**
   * Unchecks all rows and updates the bar; used when the user declines a confirmation.
   */
  private void resetSelectedListItem() {
    if (participantUsers != null) {
      for (int i = 0; i < participantUsers.size(); i++) {
        ParticipantUser participantUser = participantUsers.get(i);
        participantUser.setSelected(false);
      }
      adapter.notifyDataSetChanged();
      calculateSelectParticipant();
    }
  }

  /**
   * Bridges adapter events to this fragment; positions index directly into participantUsers.
   */
  private ParticipantUserAdapter.IClickListener iClickListener =
      new ParticipantUserAdapter.IClickListener() {

        @Override
        public void onCheckBoxClick(View view, int position) {
          calculateSelectParticipant();
        }

        @Override
        public void onBtnClick(View view, int position, int actiontype) {
          ParticipantUser user = participantUsers.get(position);
          String message = "";

          // Action types 1 and 2 pick their confirmation message here; type 3 skips that dialog
          // and asks for a cancel reason instead.
          if (actiontype == 1) {
            message = getResources().getString(R.string.msg_alert_send_request);
          } else if (actiontype == 2) {
            message = getResources().getString(R.string.msg_alert_accept_request);
          } else if (actiontype == 3) {
            message = getResources().getString(R.string.msg_alert_cancel_request);
          }

          if (actiontype == 3) {
            showCancelReasonAlert(user.getParticipantId());
          } else {
            showConfirmationAlert(message, user.getParticipantId(), actiontype);
          }
        }

        @Override
        public void onItemClick(View view, int position) {
          // Opens the participant's details for this event, with this tab identified as the
          // caller.
          Intent intent = new Intent(context, ParticipantDetailsActivity.class);
          intent.putExtra("mandatory event id", mandatoryEventId);
          intent.putExtra("participant id", participantUsers.get(position).getParticipantId());
          intent.putExtra("calling tab", TAB_ALL_PARTICIPANTS);
          startActivity(intent);
        }

        @Override
        public void onProfileImageClick(View view, int position) {
          ParticipantUser user = participantUsers.get(position);
          // Opens a full preview of the participant's profile image, titled with their name.
          ImagePreviewActivity.start(getContext(), user.getProfileImage(), user.getName());
        }

        @Override
        public void onChatClick(View view, int position) {
        }
      };


  /**
   * Reloads from page one whenever a local "refresh participant list" broadcast arrives while
   * registered.
   */
  private BroadcastReceiver listRefreshReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      getParticipantFirstPageData();
    }
  };

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Pairs with the registration in onResume so the receiver does not outlive the fragment's
    // view.
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listRefreshReceiver);
  }
}
