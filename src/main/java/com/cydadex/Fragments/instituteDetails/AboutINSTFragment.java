/*
 * Shows one institute's profile: the InstituteDetail comes in through the arguments Bundle (or
 * setListner/updateData), and onCreateView copies its fields into views, hiding sections whose
 * value is empty or the text "null". The map child fragment calls back onMapReady, which geocodes
 * the address; GeocoderHandler receives the coordinates and showOnMap places a marker. Tapping the
 * heart posts a like toggle to the server, and only a Code 200 reply writes or removes the local
 * InstitutesInfo row, flips is_like, notifies the LikeUpdate listener and sends an
 * "updateInstituteFav" local broadcast.
 */
package com.cydadex.Fragments.instituteDetails;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Adapters.CampusAdapter;
import com.cydadex.Adapters.MarketingAdapter;
import com.cydadex.Models.CampusData;
import com.cydadex.Models.InstituteDetail;
import com.cydadex.Models.MarketingData;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.Utils.GeocodingLocation;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.DbManager;
import com.cydadex.interfaces.ISendMessageToInstitute;
import com.cydadex.log.L;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class AboutINSTFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Bundle key shared by newInstance, which writes the detail, and onCreate, which reads it
     * back.
     */
    private static final String ARG_PARAM1 = "about";
    LinearLayout aboutll;
    TextView aboutTxt;
    TextView tv_aboutLbl;
    LinearLayout whyll;
    TextView tv_whyLbl;
    TextView whyTxt;
    /**
     * Starts as an empty instance so the field is non-null even without arguments; onCreate,
     * setListner and updateData replace it.
     */
    private InstituteDetail aboutData = new InstituteDetail();
    private ImageView iconImg;
    private LinearLayout calllay;
    private ImageView likeimg;
    private ProgressBar progress;
    LinearLayout rankingll;
    TextView rankingText;
    LinearLayout importantFactsll;
    TextView importantFactsText;
    TextView instituteNameTxt;
    private ISendMessageToInstitute iSendMessageToInstitute;
    /**
     * Called from the like response without a null check, so it must be set through setListner
     * before a like reply arrives.
     */
    private LikeUpdate listner;
    TextView countryName, addressText;
    RecyclerView campusRecyclerView;
    RecyclerView.LayoutManager campusLayoutManager;
    RecyclerView marketingRecyclerView;
    RecyclerView.LayoutManager marketingLayoutManager;
    RecyclerView featuresRecyclerView;
    RecyclerView financialRecyclerView;
    ArrayList<MarketingData> marketingList = null;
    ArrayList<CampusData> campusList = null;
    MarketingAdapter marketingAdapter;
    CampusAdapter campusAdapter;
    private boolean isFromFav;
    /**
     * Set in onMapReady; showOnMap runs only after geocoding that onMapReady starts, so the map is
     * ready by then.
     */
    private GoogleMap mMap;
    CardView marketingCard, campusCard, contactCard;

    /**
     * Storing the detail as a Serializable argument lets it be restored when the system recreates
     * the fragment.
     */
    public static AboutINSTFragment newInstance(InstituteDetail aboutData) {
        AboutINSTFragment fragment = new AboutINSTFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, aboutData);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * If this is called right after newInstance, onCreate still runs later and replaces aboutData
     * with the argument copy, because arguments exist.
     */
    public void setListner(LikeUpdate listner, InstituteDetail aboutData, boolean isFromFav) {
        this.listner = listner;
        this.aboutData = aboutData;
        this.isFromFav = isFromFav;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ISendMessageToInstitute; otherwise attaching fails with
        // a ClassCastException that names the context.
        try {
            iSendMessageToInstitute = (ISendMessageToInstitute) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ISendMessageToInstitute");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, aboutData keeps the value given by setListner or the empty default.
        if (getArguments() != null) {
            aboutData = (InstituteDetail) getArguments().getSerializable(ARG_PARAM1);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_about2, container, false);


        tv_aboutLbl = view.findViewById(R.id.tv_aboutLbl);

        aboutTxt = view.findViewById(R.id.aboutTxt);

        tv_whyLbl = view.findViewById(R.id.tv_whyLbl);

        whyTxt = view.findViewById(R.id.whyTxt);

        iconImg = view.findViewById(R.id.iconImg);
        likeimg = view.findViewById(R.id.likeimg);
        calllay = view.findViewById(R.id.calllay);
        progress = view.findViewById(R.id.progress);
        rankingText = view.findViewById(R.id.rankingText);
        rankingll = view.findViewById(R.id.rankingll);
        importantFactsll = view.findViewById(R.id.importantFactsll);
        importantFactsText = view.findViewById(R.id.importantFactsText);
        instituteNameTxt = view.findViewById(R.id.instituteNameTxt);
        countryName = view.findViewById(R.id.countryName);
        aboutll = view.findViewById(R.id.aboutll);
        whyll = view.findViewById(R.id.whyll);
        addressText = view.findViewById(R.id.addressText);
        contactCard = view.findViewById(R.id.contactCard);
        marketingCard = view.findViewById(R.id.marketingCard);
        campusCard = view.findViewById(R.id.campusCard);
        marketingRecyclerView = view.findViewById(R.id.marketingRecyclerView);
        campusRecyclerView = view.findViewById(R.id.campusRecyclerView);

        // The layout must hold a SupportMapFragment with id map; onMapReady is called later, once
        // the map has loaded.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Both an empty string and the literal text "null" count as missing; name may contain
        // HTML, so it is parsed rather than shown raw.
        if (!"null".equals(aboutData.name) && !"".equals(aboutData.name))
            instituteNameTxt.setText(Html.fromHtml(aboutData.name));
        else
            instituteNameTxt.setText("");

        if (!"null".equals(aboutData.address) && !"".equals(aboutData.address))
            addressText.setText(aboutData.address);
        else
            addressText.setText("");

        // Pieces are joined with ", " after city and state; for example city "Pune", state "MH",
        // location "India" gives "Pune, MH, India", while a missing location leaves "Pune, MH, "
        // with the trailing separator.
        String locationTxt = "";
        if (!"null".equals(aboutData.city) && !"".equals(aboutData.city))
            locationTxt = locationTxt + aboutData.city + ", ";

        if (!"null".equals(aboutData.state) && !"".equals(aboutData.state))
            locationTxt = locationTxt + aboutData.state + ", ";

        if (!"null".equals(aboutData.location) && !"".equals(aboutData.location))
            locationTxt = locationTxt + aboutData.location;

        countryName.setText(locationTxt);


        // The whole container is hidden, not only the text, so an empty section leaves no heading
        // behind.
        if (!"null".equals(aboutData.about) && !"".equals(aboutData.about)) {
            aboutll.setVisibility(View.VISIBLE);
            aboutTxt.setText(Html.fromHtml(aboutData.about));
        } else {
            aboutll.setVisibility(View.GONE);
            aboutTxt.setText("");
        }

        if (!"null".equals(aboutData.ranking) && !"".equals(aboutData.ranking)) {
            rankingll.setVisibility(View.VISIBLE);
            rankingText.setText(Html.fromHtml(aboutData.ranking));
        } else {
            rankingll.setVisibility(View.GONE);
            rankingText.setText("");
        }

        // The why text fills the important-facts block.
        if (!"null".equals(aboutData.why) && !"".equals(aboutData.why)) {
            importantFactsll.setVisibility(View.VISIBLE);
            importantFactsText.setText(Html.fromHtml(aboutData.why));
        } else {
            importantFactsll.setVisibility(View.GONE);
            importantFactsText.setText("");
        }


        // A null or empty URL hides the icon; otherwise the URL is trimmed before Picasso loads
        // it.
        if (aboutData.institute_image != null && !aboutData.institute_image.equalsIgnoreCase("")) {
            Picasso.with(getActivity())
                    .load(aboutData.institute_image.trim())
                    .into(iconImg);
        } else {
            iconImg.setVisibility(View.GONE);

        }

        // Sending a message is gated by the remaining count in preferences; zero or less shows the
        // limit dialog instead.
        calllay.setOnClickListener(v -> {
            if (AppPreferences.getRemainingMessageCount(getContext()) > 0) {
                if (iSendMessageToInstitute != null)
                    iSendMessageToInstitute.sendMsgToInstitute(aboutData.id);
            } else {
                AppUtils.showMessageLimitEndDialog(getContext(), getContext().getString(R.string.message_limit_reach_text));
            }
        });


        // The heart shows the current is_like; it changes only after the server confirms a toggle.
        if (aboutData.is_like)
            likeimg.setImageResource(R.drawable.fav_h);
        else
            likeimg.setImageResource(R.drawable.fav);

        likeimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    // Sends the wanted new state, the negation of is_like, as "true" or "false";
                    // the local flag is not changed here.
                    InstituteLike(aboutData.id, String.valueOf(!aboutData.is_like), aboutData);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        });

        // Nested scrolling is turned off so the list scrolls with the outer page.
        if (aboutData.marketingMeterialList != null && aboutData.marketingMeterialList.size() > 0) {
            marketingCard.setVisibility(View.VISIBLE);
            marketingRecyclerView.setNestedScrollingEnabled(false);
            marketingRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            marketingAdapter = new MarketingAdapter(getActivity(), aboutData.marketingMeterialList);
            marketingRecyclerView.setAdapter(marketingAdapter);
        } else {
            marketingCard.setVisibility(View.GONE);
        }
        if (aboutData.campusList != null && aboutData.campusList.size() > 0) {
            campusCard.setVisibility(View.VISIBLE);
            campusAdapter = new CampusAdapter(getActivity(), aboutData.campusList);
            campusLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            campusRecyclerView.setLayoutManager(campusLayoutManager);
            campusRecyclerView.setAdapter(campusAdapter);

        } else {
            campusCard.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * uniquekey is "true" to add and "false" to remove a favourite; a non-cancelable dialog blocks
     * input until the reply arrives.
     */
    private void InstituteLike(String instuteid, String uniquekey, InstituteDetail bean) {
        ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setCancelable(false);
        dialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        if (uniquekey.equalsIgnoreCase("true"))
            dialog.setMessage("Adding this to your Favourites...");
        else
            dialog.setMessage("Removing this from your Favourites...");
        dialog.show();


        // The body is form-urlencoded; the whole right-hand side is built before assignment, so if
        // any encode call throws, data stays "" and the request goes out with an empty body.
        String data = "";
        try {
            data = data + "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&" +
                    "institute_id=" + URLEncoder.encode(instuteid, "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") + "&" +
                    "status=" + URLEncoder.encode(uniquekey, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ServerConnector posts data to the LikeInstitute URL given to execute and hands the reply
        // text to OnResponse.
        ServerConnector task = new ServerConnector(data);
        task.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                AppLogger.logD("", "ILike response " + result);
                try {
                    if (dialog != null)
                        dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    progress.setVisibility(View.GONE);
                    JSONObject jsonObj = new JSONObject(result);
                    // Only Code 200 changes anything; other codes or bad JSON leave the icon,
                    // database and flag as they were, though the dialog is still dismissed.
                    if (jsonObj.getInt("Code") == 200) {
                        // This runs before is_like is flipped, so insertlikeInDb stores the
                        // negated value, which is the new state; for example is_like false is
                        // written as "true".
                        insertlikeInDb(bean);
                        aboutData.is_like = !aboutData.is_like;
                        if (aboutData.is_like) {
                            likeimg.setImageResource(R.drawable.fav_h);
                        } else {
                            likeimg.setImageResource(R.drawable.fav);
                            // On removal the row just written is then deleted by institute id.
                            deleteUserDataFromDb(instuteid);
                        }
                        listner.likeUpdate(aboutData);
                        // Lets other screens listening for "updateInstituteFav" refresh their
                        // favourite state.
                        updateBroadcast();
                        String message = jsonObj.getString("Message");
                        AppUtils.toast(getActivity(), message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        task.execute(AppUtils.LikeInstitute);

    }

    /**
     * Deletes the InstitutesInfo rows whose institute_id equals the given value, which the like
     * flow passes as the institute id.
     */
    public void deleteUserDataFromDb(String userId) {
        try {
            DbManager.getInstance().openDatabase();
            DbManager.getInstance().delete("InstitutesInfo", "institute_id", userId);
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void updateBroadcast() {
        Intent intent = new Intent("updateInstituteFav");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
        manager.sendBroadcast(intent);

    }

    /**
     * replace inserts the row or overwrites an existing one with the same key, so liking twice
     * does not add duplicates.
     */
    public void insertlikeInDb(InstituteDetail bean) {
        try {
            DbManager.getInstance().openDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put("institute_id", bean.id);
            contentValues.put("institute_name", bean.name);
            contentValues.put("institute_image", bean.institute_image);
            contentValues.put("address", bean.address);
            // Negated because the caller has not yet flipped is_like; the value is stored as the
            // text "true" or "false".
            contentValues.put("islike", (!bean.is_like) + "");
            DbManager.getInstance().replace("InstitutesInfo", contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Receives the detail after a confirmed toggle, with is_like already holding the new state.
     */
    public interface LikeUpdate {
        void likeUpdate(InstituteDetail bean);
    }

    /**
     * Only swaps the object used by later like taps and by map geocoding; text set in onCreateView
     * stays as it was until the view is recreated.
     */
    public void updateData(InstituteDetail aboutData) {
        this.aboutData = aboutData;

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        try {
            // Unlike onCreateView, only an empty address hides the contact card here; the literal
            // "null" is still geocoded.
            if (!"".equals(aboutData.address)) {
                contactCard.setVisibility(View.VISIBLE);
                GeocodingLocation locationAddress = new GeocodingLocation();
                // The handler is created here on the thread onMapReady runs on, so geocoding
                // results are delivered back to that thread.
                locationAddress.getAddressFromLocation(aboutData.address, getActivity(), new GeocoderHandler());
            } else {
                contactCard.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Longitude comes first in the parameter list. The icon is scaled to 70 by 70 pixels, and the
     * camera zooms to 14.5 over 2000 ms. Any exception, such as one from getResources after the
     * fragment has detached, is ignored.
     */
    public void showOnMap(Double longitude, Double latitude, String name, String address) {
        try {
            Bitmap resizedMap = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.location_icon)).getBitmap(), 70, 70, false);
            LatLng latLng = new LatLng(latitude, longitude);
            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(resizedMap);
            MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(name).snippet(address).icon(icon);
            mMap.addMarker(markerOptions).showInfoWindow();

            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(latLng.latitude, latLng.longitude), 14.5f), 2000, null);


        } catch (Exception ignored) {
        }

    }

    /**
     * A what value of 1 means the message carries coordinates under "lat" and "longi"; other
     * values are ignored.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            switch (message.what) {
                case 1:
                    try {
                        Bundle bundle = message.getData();
                        locationAddress = bundle.getString("address");
                        // Bundle.getDouble returns 0.0 for a missing key, so absent coordinates
                        // would place the marker at 0, 0.
                        Double lat = bundle.getDouble("lat");
                        Double longi = bundle.getDouble("longi");
                        L.e("lat " + lat);
                        L.e("longi " + longi);

                        // The marker title is the fixed word "Address" and its snippet is the
                        // institute address, not the geocoded text read above.
                        showOnMap(longi, lat, "Address", aboutData.address);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    locationAddress = null;
            }
        }
    }

}
