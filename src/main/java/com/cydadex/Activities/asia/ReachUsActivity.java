/*
 * Shows the user's agent and branch contact details and marks branches on a Google map. onCreate
 * wires the toolbar, the call and mail buttons and the map fragment. The map's ready callback
 * starts getList, so the server request runs only once a map exists for showOnMap to draw on. The
 * response fills the agent fields and branchDataArrayList, then the first branch is shown and
 * marked; the other-branches dialog lists every branch and re-centres the map on the one picked.
 * The phone and email fields start empty and are read by the click handlers when tapped, so they
 * always use the latest values set by the response or showOnMap.
 */
package com.cydadex.Activities.asia;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Adapters.asia.BranchesAdapter;
import com.cydadex.Models.BranchData;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReachUsActivity extends AppCompatActivity implements OnMapReadyCallback {
   BranchesAdapter branchesAdapter;
   LinearLayout branchCall;
   TextView agentName;
   TextView agentEmail;
   TextView agentPhone;
   TextView branchType;
   TextView branchName;
   TextView branchAddress;
   TextView branchContact;
   Button otherBranches;
   /**
    * A new dialog is built each time showReachUsDialog runs; the item click listener dismisses it.
    */
   Dialog referdialog = null;
   private GoogleMap mMap;
   RecyclerView recyclerView;
   Toolbar toolbar;
   String title = "";
   LinearLayout agentCallll;
   LinearLayout agentEmailll;
   ProgressBar progress_bar;
   /**
    * Stays null until a response with a non-empty branch array arrives; the dialog adapter
    * receives this list as it is.
    */
   ArrayList<BranchData> branchDataArrayList = null;
   CountDownTimer timer;
   /**
    * Filled from the agent's mobile number; while empty, the agent call button does nothing.
    */
   String agent_phone_number = "";
   /**
    * Set from the first branch while parsing and then by showOnMap to whichever branch is on
    * screen; the branch call button dials it.
    */
   String branch_phone_number = "";
   /**
    * Holds the agent's contact email from the response, despite the branch prefix; the mail button
    * addresses this value.
    */
   String branch_email = "";

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_reach_us);
      Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
      this.toolbar = toolbar;
      this.setSupportActionBar(toolbar);
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            ReachUsActivity.this.finish();
         }
      });
      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      this.toolbar.setTitleTextColor(this.getResources().getColor(R.color.white));
      // If the intent has no "title" extra, getStringExtra returns null and title becomes null; it
      // stays "" only when there is no intent at all.
      Intent intent = this.getIntent();
      if (intent != null) {
         this.title = intent.getStringExtra("title");
      }

      this.getSupportActionBar().setTitle(this.title);
      LinearLayout agentCallll = (LinearLayout)this.findViewById(R.id.agentCallll);
      LinearLayout agentEmailll = (LinearLayout)this.findViewById(R.id.agentEmailll);
      LinearLayout branchCall = (LinearLayout)this.findViewById(R.id.branchCall);
      // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
      // needed; an empty number skips the intent.
      branchCall.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            try {
               if (!"".equals(ReachUsActivity.this.branch_phone_number)) {
                  Intent intent = new Intent("android.intent.action.DIAL");
                  intent.setData(Uri.parse("tel:" + ReachUsActivity.this.branch_phone_number));
                  ReachUsActivity.this.startActivity(intent);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

         }
      });
      // Opens a mailto: link to branch_email; when no app can handle it, the
      // ActivityNotFoundException is caught and the tap does nothing.
      agentEmailll.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            try {
               Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("mailto:" + ReachUsActivity.this.branch_email));
               ReachUsActivity.this.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }

         }
      });
      agentCallll.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            try {
               if (!"".equals(ReachUsActivity.this.agent_phone_number)) {
                  Intent intent = new Intent("android.intent.action.DIAL");
                  intent.setData(Uri.parse("tel:" + ReachUsActivity.this.agent_phone_number));
                  ReachUsActivity.this.startActivity(intent);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

         }
      });
      // The spinner stays visible until the response listener hides it, which it does first, so it
      // disappears even when the response carries an error code.
      ProgressBar progressBar = (ProgressBar)this.findViewById(R.id.progress_bar);
      this.progress_bar = progressBar;
      progressBar.setVisibility(View.VISIBLE);
      this.agentName = (TextView)this.findViewById(R.id.agentName);
      this.agentEmail = (TextView)this.findViewById(R.id.agentEmail);
      this.agentPhone = (TextView)this.findViewById(R.id.agentPhone);
      this.branchType = (TextView)this.findViewById(R.id.branchType);
      this.branchName = (TextView)this.findViewById(R.id.branchName);
      this.branchAddress = (TextView)this.findViewById(R.id.branchAddress);
      this.branchContact = (TextView)this.findViewById(R.id.branchContact);
      this.otherBranches = (Button)this.findViewById(R.id.otherBranches);
      this.otherBranches.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            ReachUsActivity.this.showReachUsDialog();
         }
      });
      ((SupportMapFragment)this.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
   }

   /**
    * Stores the map before getList so that mMap is set by the time the response reaches showOnMap.
    */
   public void onMapReady(GoogleMap googleMap) {
      this.mMap = googleMap;
      this.getList();
   }

   /**
    * Fills the branch card, makes this branch the one the call button dials, drops a marker with
    * its info window open and centres the camera there at zoom level 14. Markers from earlier
    * calls are never cleared, so picking several branches leaves one marker for each.
    */
   public void showOnMap(BranchData data, Double lon, Double lan, String title, String description) {
      this.branch_phone_number = data.getPhone_number();
      this.branchType.setText(data.getBranch_type());
      this.branchName.setText(data.getName());
      this.branchAddress.setText(data.getAddress());
      this.branchContact.setText(data.getPhone_number());
      // Scales the location drawable to a 70 by 70 pixel bitmap; false turns off filtering during
      // the scale.
      Bitmap smallMarker = Bitmap.createScaledBitmap(((BitmapDrawable)this.getResources().getDrawable(R.drawable.location_icon)).getBitmap(), 70, 70, false);
      // Here lan is the latitude; LatLng takes latitude first, so the arguments are in the reverse
      // order of the method's parameters.
      LatLng latLng = new LatLng(lan, lon);
      BitmapDescriptor smallMarkerIcon = BitmapDescriptorFactory.fromBitmap(smallMarker);
      MarkerOptions options = (new MarkerOptions()).position(latLng).title(title).snippet(description).icon(smallMarkerIcon);
      this.mMap.addMarker(options).showInfoWindow();
      CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng, 14.0F);
      CameraUpdate zoom = CameraUpdateFactory.zoomTo(20.0F);
      this.mMap.moveCamera(center);
   }

   /**
    * Builds a form-encoded body with the user id and the agent id under AppUtils.Key.KEY_AGENT_ID,
    * both UTF-8 URL-encoded, and hands it to ServerConnector. If building the body throws, it is
    * reset to "" and the request is still sent.
    */
   private void getList() {
      String data = "";

      try {
         data = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8");
         data = data + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
      } catch (Exception e) {
         e.printStackTrace();
         data = "";
      }

      ServerConnector asyncTask = new ServerConnector(data);
      asyncTask.setDataDowmloadListner(response -> {
         try {
            ReachUsActivity.this.progress_bar.setVisibility(View.GONE);
            L.e(response);
            JSONObject jsonObject = new JSONObject(response);
            // getString throws if "Code" is missing. The outer catch then only logs it, leaving
            // the screen empty with the spinner already hidden.
            String code = jsonObject.getString("Code");
            if ("200".equalsIgnoreCase(code)) {
               String message;
               if (jsonObject.has("Payload")) {
                  JSONObject payload = jsonObject.getJSONObject("Payload");
                  // A missing "agent" object throws here and stops parsing, so no branches are
                  // read either.
                  JSONObject agent = payload.getJSONObject("agent");
                  if (agent.has("name")) {
                     message = agent.getString("name");
                     ReachUsActivity.this.agentName.setText(message);
                  }

                  if (agent.has("mobile_number")) {
                     message = agent.getString("mobile_number");
                     // org.json's getString returns the text "null" for a JSON null, so both ""
                     // and "null" count as no number.
                     if (!"".equals(message) && !"null".equals(message)) {
                        ReachUsActivity.this.agent_phone_number = message;
                        ReachUsActivity.this.agentPhone.setText(agent.getString("mobile_number"));
                     }
                  }

                  if (agent.has("contact_email")) {
                     message = agent.getString("contact_email");
                     ReachUsActivity.this.agentEmail.setText(message);
                     ReachUsActivity.this.branch_email = message;
                  }

                  if (payload.has("branch")) {
                     JSONArray branchArray = payload.getJSONArray("branch");
                     // With an empty array, branchDataArrayList stays null and the other-branches
                     // button keeps its previous visibility.
                     if (branchArray.length() > 0) {
                        ReachUsActivity.this.branchDataArrayList = new ArrayList<>();
                        int i = 0;

                        for(int ln = branchArray.length(); i < ln; ++i) {
                           JSONObject branchObject = branchArray.getJSONObject(i);
                           String id = branchObject.has("id") ? branchObject.getString("id") : "";
                           String branch_type = branchObject.has("branch_type") ? branchObject.getString("branch_type") : "";
                           String name = branchObject.has("name") ? branchObject.getString("name") : "";
                           String phone_number = "";
                           if (branchObject.has("phone_number")) {
                              String rawPhoneNumber = branchObject.getString("phone_number");
                              // The stored branch gets "" for a blank or "null" number. For the
                              // first branch, though, branch_phone_number takes the raw text, for
                              // example "null". showOnMap later replaces it with the cleaned value
                              // when the first branch's coordinates parse.
                              phone_number = !"".equals(rawPhoneNumber) && !"null".equals(rawPhoneNumber) ? rawPhoneNumber : "";
                              if (i == 0) {
                                 ReachUsActivity.this.branch_phone_number = rawPhoneNumber;
                              }
                           }

                           String address = branchObject.has("address") ? branchObject.getString("address") : "";
                           // Coordinates stay strings until they are shown. Double.valueOf("")
                           // throws a NumberFormatException that is caught below, so a branch
                           // without coordinates gets its text but no marker.
                           String longitude = branchObject.has("longitude") ? branchObject.getString("longitude") : "";
                           String latitude = branchObject.has("latitude") ? branchObject.getString("latitude") : "";
                           ReachUsActivity.this.branchDataArrayList.add(new BranchData(id, branch_type, name, phone_number, address, longitude, latitude));
                        }

                        // The picker button appears only with two or more branches; for example
                        // one branch gives size 1, and the button is hidden.
                        if (ReachUsActivity.this.branchDataArrayList != null && ReachUsActivity.this.branchDataArrayList.size() > 1) {
                           ReachUsActivity.this.otherBranches.setVisibility(View.VISIBLE);
                        } else {
                           ReachUsActivity.this.otherBranches.setVisibility(View.GONE);
                        }

                        if (ReachUsActivity.this.branchDataArrayList != null && ReachUsActivity.this.branchDataArrayList.size() > 0) {
                           try {
                              // The first branch's text is set before its coordinates are parsed,
                              // so the card is still filled if Double.valueOf throws and showOnMap
                              // never runs.
                              ReachUsActivity.this.branchType.setText(ReachUsActivity.this.branchDataArrayList.get(0).getBranch_type());
                              ReachUsActivity.this.branchName.setText(ReachUsActivity.this.branchDataArrayList.get(0).getName());
                              ReachUsActivity.this.branchAddress.setText(ReachUsActivity.this.branchDataArrayList.get(0).getAddress());
                              ReachUsActivity.this.branchContact.setText(ReachUsActivity.this.branchDataArrayList.get(0).getPhone_number());
                              Double lon = Double.valueOf(ReachUsActivity.this.branchDataArrayList.get(0).getLongitude());
                              Double lan = Double.valueOf(ReachUsActivity.this.branchDataArrayList.get(0).getLatitude());
                              ReachUsActivity.this.showOnMap(ReachUsActivity.this.branchDataArrayList.get(0), lon, lan, ReachUsActivity.this.branchDataArrayList.get(0).getName(), ReachUsActivity.this.branchDataArrayList.get(0).getAddress());
                           } catch (Exception e) {
                              e.printStackTrace();
                           }
                        }
                     }
                  }
               } else {
                  // A "200" code without a Payload is treated like an error, and its Message is
                  // shown as a toast.
                  message = jsonObject.getString("Message");
                  Toast.makeText(ReachUsActivity.this, message, Toast.LENGTH_SHORT).show();
               }
            } else {
               String message = jsonObject.getString("Message");
               Toast.makeText(ReachUsActivity.this, message, Toast.LENGTH_SHORT).show();
            }
         } catch (Exception e) {
            // Malformed JSON or a missing required key ends parsing here; whatever fields were
            // already set stay on screen.
            e.printStackTrace();
         }

      });
      // Passes AppUtils.ReachUs to the task; the listener set above receives the response text.
      asyncTask.execute(AppUtils.ReachUs);
   }

   /**
    * Builds a fresh dialog each time with a vertical list of the parsed branches. The button that
    * opens it is made visible only after at least two branches have been parsed.
    */
   public void showReachUsDialog() {
      this.referdialog = new Dialog(this);
      this.referdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.referdialog.setContentView(R.layout.branches_layouts);
      this.recyclerView = (RecyclerView)this.referdialog.findViewById(R.id.recyclerView);
      LinearLayoutManager verticalLayoutmanager = new LinearLayoutManager(this);
      verticalLayoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
      this.recyclerView.setLayoutManager(verticalLayoutmanager);
      this.branchesAdapter = new BranchesAdapter(this, this.branchDataArrayList);
      this.recyclerView.setAdapter(this.branchesAdapter);
      this.branchesAdapter.setOnItemClickListener(new BranchesAdapter.ClickListener() {
         // Looks up the tapped branch by its adapter position, parses its coordinates and shows it
         // on the map. The dialog closes even if parsing fails, and the map is then left
         // unchanged.
         public void onItemClick(int position, View v) {
            try {
               Double lon = Double.valueOf(ReachUsActivity.this.branchDataArrayList.get(position).getLongitude());
               Double lan = Double.valueOf(ReachUsActivity.this.branchDataArrayList.get(position).getLatitude());
               ReachUsActivity.this.showOnMap(ReachUsActivity.this.branchDataArrayList.get(position), lon, lan, ReachUsActivity.this.branchDataArrayList.get(position).getName(), ReachUsActivity.this.branchDataArrayList.get(position).getAddress());
            } catch (Exception e) {
               e.printStackTrace();
            }

            ReachUsActivity.this.referdialog.dismiss();
         }

         // Long presses on a branch are ignored.
         public void onItemLongClick(int position, View v) {
         }
      });
      this.referdialog.show();
   }
}
