/*
 * Shows a paged list of the user's notifications and lets the user open them, or accept or reject
 * those that need action. setUpView builds the RecyclerView over the shared
 * notificationModelArrayList. When online, it clears that list, attaches a scroll listener and
 * requests page 1, and the scroll listener requests later pages. Each response callback appends
 * parsed NotificationModel items to the same list and refreshes the adapter. Accept and reject
 * post the choice for one item and, on success, update that item in place.
 */
package com.cydadex.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.UrlRedirectionActivity;
import com.cydadex.Adapters.NewNotificationAdapter;
import com.cydadex.HomeActivity;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
import com.cydadex.Listners.HomeActionListener;
import com.cydadex.Models.NotificationModel;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.Utils.SpacesItemDecoration;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** A simple {@link Fragment} subclass. */
public class NotificationsFragment extends Fragment {

  /**
   * Static, so every instance shares the title set by the latest newInstance call;
   * restoreActionbar reads it when the view is built.
   */
  private static String frgtitle = "";
  /**
   * Sent as action_status to the server, and stored on the model after a successful reply so the
   * adapter can show the chosen state.
   */
  private final String ACCEPT_NOTI_STATUS = "accept";
  private final String REJECT_NOTI_STATUS = "reject";
  private RecyclerView rv_notifications;
  private LinearLayoutManager mLayoutManager;
  private NewNotificationAdapter adapter;
  private HomeActionListener homeActionListener;
  private ProgressBar progress_bar;
  private TextView tv_noData;
  /**
   * The adapter holds this same list. Responses only append to it, so pages pile up in load order,
   * and only resetRecyclerState empties it.
   */
  private ArrayList<NotificationModel> notificationModelArrayList = new ArrayList<>();
  private EndlessRecyclerViewScrollListener listener;
  /**
   * Handles clicks from the adapter, where position indexes notificationModelArrayList. The card
   * opens a target by category, while the accept and reject views post the user's choice.
   */
  private NewNotificationAdapter.Onclick listner = (onClickView, position) -> {
    NotificationModel notificationsModel = notificationModelArrayList.get(position);

    switch (onClickView.getId()) {
      case R.id.cardView_notification:

        // Category "2" opens the item's redirection URL in UrlRedirectionActivity, and "3"
        // restarts HomeActivity with a page id. Any other category does nothing on a card tap.
        if (notificationsModel.getNotification_category().equals("2")) {

          Intent callintent = new Intent(this.context, UrlRedirectionActivity.class);
          callintent.putExtra("url", notificationsModel.getUnica_redirection_url());
          startActivity(callintent);

        } else if (notificationsModel.getNotification_category().equals("3")) {

          Intent intent = new Intent(getActivity(), HomeActivity.class);
          // NEW_TASK with CLEAR_TASK replaces the current task with a fresh HomeActivity. That
          // activity receives whatever page id the model holds under "activityToBeOpened".
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          int aap_redirect_page_id = notificationsModel.getAap_redirect_page_id();
          intent.putExtra("activityToBeOpened", aap_redirect_page_id);
          startActivity(intent);
        }

        break;

      case R.id.tvAccept:
        // The clicked view is cast to TextView, so the accept and reject ids must belong to
        // TextViews in the item layout.
        acceptRejectNotification(
            notificationsModel, ACCEPT_NOTI_STATUS, (TextView) onClickView);
        break;

      case R.id.tvReject:
        acceptRejectNotification(
            notificationsModel, REJECT_NOTI_STATUS, (TextView) onClickView);
        break;

    }
  };
  private Context context;

  public NotificationsFragment() {}

  /**
   * The title goes into a static field rather than the fragment's arguments.
   */
  public static NotificationsFragment newInstance(String frgtitle) {
    NotificationsFragment.frgtitle = frgtitle;
    return new NotificationsFragment();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Stays null when the host does not implement HomeActionListener.
    if (activity instanceof HomeActionListener) {
      homeActionListener = (HomeActionListener) activity;
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_notifications, container, false);
    setUpView(view);
    return view;
  }

  /**
   * Runs from onCreateView, so each new view builds a new layout manager and adapter over the
   * existing list. restoreActionbar runs first and needs the activity's support action bar.
   */
  public void setUpView(View view) {
    restoreActionbar();

    progress_bar = view.findViewById(R.id.progress_bar);
    tv_noData = view.findViewById(R.id.tv_noData);
    mLayoutManager = new LinearLayoutManager(context);
    rv_notifications = view.findViewById(R.id.rv_notifications);
    rv_notifications.setLayoutManager(mLayoutManager);
    rv_notifications.addItemDecoration(new SpacesItemDecoration(6));
    adapter = new NewNotificationAdapter(context, notificationModelArrayList);

    rv_notifications.setAdapter(adapter);
    adapter.setListner(listner);

    // When offline, the list is left as it is and no scroll listener is added, so nothing loads
    // until the view is created again.
    if (AppUtils.isConnectingToInternet(getContext())) {

      resetRecyclerState();
      setListener(mLayoutManager);
      getNotificationList(1);

    } else {
      AppUtils.toast(getActivity(), "No internet connection");
    }
  }

  /**
   * Removing the previous listener first keeps only one attached. setUpView calls this once
   * through resetRecyclerState and once directly, and the second call replaces the listener added
   * by the first.
   */
  private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
    if (listener != null) {
      rv_notifications.removeOnScrollListener(listener);
    }
    listener =
        new EndlessRecyclerViewScrollListener(mLayoutManager) {

          @Override
          public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

            // The page number comes from the endless-scroll listener. When offline, that page is
            // not requested and a toast is shown instead.
            if (AppUtils.isConnectingToInternet(getActivity())) {

              getNotificationList(page);

            } else {
              AppUtils.toast(getActivity(), "No internet connection");
            }
          }
        };

    rv_notifications.addOnScrollListener(listener);
    return listener;
  }

  /**
   * Empties the list before the adapter is notified, so the view drops the old rows. A new scroll
   * listener instance then replaces the old one.
   */
  private void resetRecyclerState() {
    if (notificationModelArrayList != null) {
      notificationModelArrayList.clear();
    }

    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }

    setListener(mLayoutManager);
  }

  /**
   * Builds a form-encoded body of user_id, the agent id key and page_number, posts it to the
   * notification list endpoint and parses the reply in the callback. For page 2 the body ends with
   * "page_number=2". If encoding throws, the request is still sent with an empty body.
   */
  private void getNotificationList(int pageNumber) {
    progress_bar.setVisibility(View.VISIBLE);
    String request = "";
    try {
      request =
          "user_id="
              + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8")
              + "&"
              + AppUtils.Key.KEY_AGENT_ID
              + "="
              + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
              + "&"
              + "page_number"
              + "="
              + URLEncoder.encode(pageNumber + "", "UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
    }
    ServerConnector serverConnector = new ServerConnector(request);
    serverConnector.setDataDowmloadListner(
        new ServerConnector.onAsyncTaskComplete() {

          @Override
          public void OnResponse(String response) {
            try {
              progress_bar.setVisibility(View.GONE);
              L.e(response);
              JSONObject jResponse = new JSONObject(response);
              // Only Code 200 yields items; any other code reads Message instead. A parse error
              // stops the loop and skips the adapter refresh, but items already appended stay in
              // the list, and the progress bar has already been hidden.
              int code = jResponse.getInt("Code");
              if (code == 200) {

                JSONObject jPayLoad = jResponse.getJSONObject("Payload");
                JSONArray jsonArray = jPayLoad.getJSONArray("messages");
                int JsonSize = jsonArray.length();
                for (int i = 0; i < JsonSize; i++) {
                  JSONObject jnotification = jsonArray.getJSONObject(i);
                  NotificationModel notificationsModel = new NotificationModel();
                  // Each field is read only when its key is present, so a missing key leaves the
                  // model's own value. String fields pass through checkNullString.
                  if (jnotification.has("id")) {
                    notificationsModel.setId(jnotification.getString("id"));
                  }

                  if (jnotification.has("notification_category")) {
                    notificationsModel.setNotification_category(
                        checkNullString(jnotification.getString("notification_category")));
                  }

                  if (jnotification.has("title")) {
                    notificationsModel.setTitle(checkNullString(jnotification.getString("title")));
                  }

                  // Has its own try block, so a page id that is not an integer is only logged, and
                  // the rest of the item is still parsed and added.
                  try {
                    if (jnotification.has("aap_redirect_page_id")) {
                      notificationsModel.setAap_redirect_page_id(
                          jnotification.getInt("aap_redirect_page_id"));
                    }
                  } catch (Exception ex) {
                    ex.printStackTrace();
                  }

                  if (jnotification.has("message")) {
                    notificationsModel.setMessage(
                        checkNullString(jnotification.getString("message")));
                  }
                  if (jnotification.has("address")) {
                    notificationsModel.setAddress(
                        checkNullString(jnotification.getString("address")));
                  }

                  if (jnotification.has("image_url")) {
                    notificationsModel.setImage_url(
                        checkNullString(jnotification.getString("image_url")));
                  }
                  if (jnotification.has("sender_id")) {
                    notificationsModel.setSender_id(
                        checkNullString(jnotification.getString("sender_id")));
                  }
                  if (jnotification.has("sender_type")) {
                    notificationsModel.setSender_type(
                        checkNullString(jnotification.getString("sender_type")));
                  }
                  if (jnotification.has("event_id")) {
                    notificationsModel.setEvent_id(
                        checkNullString(jnotification.getString("event_id")));
                  }
                  if (jnotification.has("unica_redirection_url")) {
                    notificationsModel.setUnica_redirection_url(
                        checkNullString(jnotification.getString("unica_redirection_url")));
                  }
                  if (jnotification.has("isUnread")) {
                    notificationsModel.setIsUnread(
                        checkNullString(jnotification.getString("isUnread")));
                  }
                  // Only the text "1", in any case, sets need_action to true; any other value,
                  // including empty, sets it to false.
                  if (jnotification.has("need_action")) {
                    String needAction = checkNullString(jnotification.getString("need_action"));
                    if (needAction.equalsIgnoreCase("1")) {
                      notificationsModel.setNeed_action(true);
                    } else {
                      notificationsModel.setNeed_action(false);
                    }
                  }

                  // A missing actionStatus is stored as an empty string, unlike the other fields,
                  // which stay unset.
                  if (jnotification.has("actionStatus")) {
                    notificationsModel.setActionStatus(
                        checkNullString(jnotification.getString("actionStatus")));
                  } else {
                    notificationsModel.setActionStatus("");
                  }

                  notificationModelArrayList.add(notificationsModel);
                }

                if (adapter != null) {
                  adapter.notifyDataSetChanged();
                }

              } else {

                String message = jResponse.getString("Message");
                // The server message is toasted only for the first page, so a non-200 reply while
                // scrolling to later pages is silent.
                if (pageNumber <= 1) {
                  AppUtils.toast(getActivity(), message);
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
    serverConnector.execute(AppUtils.GetNotificationsList);
  }

  /**
   * Posts userid, notification_id, the agent id and action_status (e.g. action_status=accept) to
   * the update endpoint. On Code 200 it writes the matching constant into the model object the
   * list holds and refreshes the adapter, so the row shows the choice without a reload. Otherwise
   * the server's Message is toasted.
   */
  private void acceptRejectNotification(
      NotificationModel notificationsModel, String actionStatus, TextView textView) {
    progress_bar.setVisibility(View.VISIBLE);
    String request = "";
    try {
      request =
          "userid"
              + "="
              + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
              + "&"
              + "notification_id"
              + "="
              + URLEncoder.encode(notificationsModel.getId(), "UTF-8")
              + "&"
              + AppUtils.Key.KEY_AGENT_ID
              + "="
              + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
              + "&"
              + "action_status"
              + "="
              + URLEncoder.encode(actionStatus, "UTF-8");

    } catch (Exception e) {
      e.printStackTrace();
    }

    ServerConnector downlaodConsolidationPdf = new ServerConnector(request);
    downlaodConsolidationPdf.setDataDowmloadListner(
        new ServerConnector.onAsyncTaskComplete() {

          @Override
          public void OnResponse(String response) {
            try {
              progress_bar.setVisibility(View.GONE);
              JSONObject jResponse = new JSONObject(response);
              int code = jResponse.getInt("Code");
              if (code == 200) {

                if (actionStatus.equalsIgnoreCase(ACCEPT_NOTI_STATUS)) {
                  notificationsModel.setActionStatus(ACCEPT_NOTI_STATUS);
                } else if (actionStatus.equalsIgnoreCase(REJECT_NOTI_STATUS)) {
                  notificationsModel.setActionStatus(REJECT_NOTI_STATUS);
                }
                if (adapter != null) {
                  adapter.notifyDataSetChanged();
                }
              } else {

                String message = jResponse.getString("Message");
                AppUtils.toast(getActivity(), message);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });

    downlaodConsolidationPdf.execute(AppUtils.UpdateNotificationWithId);
  }

  /**
   * Stores the context used by the click handler, the layout manager, the adapter and
   * restoreActionbar. It is set before onCreateView runs, so setUpView can rely on it.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  /**
   * Shows the static frgtitle as a plain title with no custom view or up arrow, and turns off the
   * drawer indicator on the host. The casts require the host to be an AppCompatActivity that is
   * also a HomeActivity.
   */
  private void restoreActionbar() {
    AppCompatActivity activity = (AppCompatActivity) getActivity();
    ActionBar actionBar = activity.getSupportActionBar();
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setDisplayShowCustomEnabled(false);
    actionBar.setDisplayHomeAsUpEnabled(false);
    actionBar.setTitle(frgtitle);

    ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(false);
  }
  /**
   * Maps null and the literal text "null" to an empty string, so a field whose value reads as
   * "null" is stored as "".
   */
  private String checkNullString(String temp){

    if(temp==null || "null".equals(temp)){
      return "";
    }
    return temp;
  }
}
