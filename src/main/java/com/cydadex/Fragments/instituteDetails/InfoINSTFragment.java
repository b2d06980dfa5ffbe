package com.cydadex.Fragments.instituteDetails;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Adapters.FinancialListAdapter;
import com.cydadex.Models.FeaturedListData;
import com.cydadex.Models.InstituteDetail;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.DbManager;
import com.cydadex.interfaces.ISendMessageToInstitute;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Institute "INFO" tab: key facts, features, financial details and social links of the institute.
 */
public class InfoINSTFragment extends Fragment {

    private InstituteDetail Data = new InstituteDetail();
    private LikeUpdate listner;
    private boolean isFromFav;
    private ISendMessageToInstitute iSendMessageToInstitute;

    private ImageView iconImg;
    private ImageView likeimg;
    private LinearLayout calllay;
    private TextView instituteNameTxt;
    private TextView foundedTxt, establishTxt, instituteTypeTxt, totalStudentsTxt, estimateCostTxt, mobileTxt, importantFactsTxt;
    private CardView featuresCard, financialCard;
    private LinearLayout featuresll;
    private RecyclerView financialRecyclerView;
    private RelativeLayout fb_layout, in_layout, twitter_layout, yt_layout, ins_layout;

    public InfoINSTFragment() {
        // Required empty public constructor
    }

    public interface LikeUpdate {
        void likeUpdate(InstituteDetail bean);
    }

    public void setListner(LikeUpdate listner, InstituteDetail data, boolean isFromFav) {
        this.listner = listner;
        this.Data = data;
        this.isFromFav = isFromFav;
    }

    public void updateData(InstituteDetail data) {
        this.Data = data;
        if (likeimg != null) {
            showLike();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            iSendMessageToInstitute = (ISendMessageToInstitute) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ISendMessageToInstitute");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_inst, container, false);
        iconImg = (ImageView) view.findViewById(R.id.iconImg);
        likeimg = (ImageView) view.findViewById(R.id.likeimg);
        calllay = (LinearLayout) view.findViewById(R.id.calllay);
        instituteNameTxt = (TextView) view.findViewById(R.id.instituteNameTxt);
        foundedTxt = (TextView) view.findViewById(R.id.foundedTxt);
        establishTxt = (TextView) view.findViewById(R.id.establishTxt);
        instituteTypeTxt = (TextView) view.findViewById(R.id.instituteTypeTxt);
        totalStudentsTxt = (TextView) view.findViewById(R.id.totalStudentsTxt);
        estimateCostTxt = (TextView) view.findViewById(R.id.estimateCostTxt);
        mobileTxt = (TextView) view.findViewById(R.id.mobileTxt);
        importantFactsTxt = (TextView) view.findViewById(R.id.importantFactsTxt);
        featuresCard = (CardView) view.findViewById(R.id.featuresCard);
        featuresll = (LinearLayout) view.findViewById(R.id.featuresll);
        financialCard = (CardView) view.findViewById(R.id.financialCard);
        financialRecyclerView = (RecyclerView) view.findViewById(R.id.financialRecyclerView);
        fb_layout = (RelativeLayout) view.findViewById(R.id.fb_layout);
        in_layout = (RelativeLayout) view.findViewById(R.id.in_layout);
        twitter_layout = (RelativeLayout) view.findViewById(R.id.twitter_layout);
        yt_layout = (RelativeLayout) view.findViewById(R.id.yt_layout);
        ins_layout = (RelativeLayout) view.findViewById(R.id.ins_layout);

        if (isEmpty(Data.name)) {
            instituteNameTxt.setText("");
        } else {
            instituteNameTxt.setText(Html.fromHtml(Data.name));
        }
        if (Data.institute_image != null && !Data.institute_image.trim().equals("")) {
            Picasso.with(getActivity()).load(Data.institute_image.trim()).into(iconImg);
        } else {
            iconImg.setVisibility(View.GONE);
        }

        setValue(foundedTxt, Data.founded);
        setValue(establishTxt, Data.establish);
        setValue(instituteTypeTxt, Data.institutetype);
        setValue(totalStudentsTxt, Data.totalStudents);
        setValue(estimateCostTxt, Data.estimatecost);
        setValue(mobileTxt, Data.mobile);
        if (isEmpty(Data.important_facts)) {
            importantFactsTxt.setText("N/A");
        } else {
            importantFactsTxt.setText(Html.fromHtml(Data.important_facts));
        }

        if (Data.featuredList != null && Data.featuredList.size() > 0) {
            featuresCard.setVisibility(View.VISIBLE);
            featuresll.removeAllViews();
            for (FeaturedListData feature : Data.featuredList) {
                View row = inflater.inflate(R.layout.feature_item_row, featuresll, false);
                ImageView featureImg = (ImageView) row.findViewById(R.id.featureImg);
                TextView featureTitle = (TextView) row.findViewById(R.id.featureTitle);
                TextView featureValue = (TextView) row.findViewById(R.id.featureValue);
                featureTitle.setText(feature.getLable());
                featureValue.setText(feature.getValue());
                if (!isEmpty(feature.getImage())) {
                    Picasso.with(getActivity()).load(feature.getImage().trim()).into(featureImg);
                }
                featuresll.addView(row);
            }
        } else {
            featuresCard.setVisibility(View.GONE);
        }

        if (Data.financialList != null && Data.financialList.size() > 0) {
            financialCard.setVisibility(View.VISIBLE);
            financialRecyclerView.setNestedScrollingEnabled(false);
            financialRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            financialRecyclerView.setAdapter(new FinancialListAdapter(getActivity(), Data.financialList));
        } else {
            financialCard.setVisibility(View.GONE);
        }

        setSocialLink(fb_layout, Data.facebook_url);
        setSocialLink(in_layout, Data.linkedin_url);
        setSocialLink(twitter_layout, Data.twitter_url);
        setSocialLink(yt_layout, Data.youtube_url);
        setSocialLink(ins_layout, Data.instagram_url);

        calllay.setOnClickListener(v -> {
            if (AppPreferences.getRemainingMessageCount(getContext()) > 0) {
                if (iSendMessageToInstitute != null)
                    iSendMessageToInstitute.sendMsgToInstitute(Data.id);
            } else {
                AppUtils.showMessageLimitEndDialog(getContext(), getContext().getString(R.string.message_limit_reach_text));
            }
        });

        showLike();
        likeimg.setOnClickListener(v -> {
            if (AppUtils.isConnectingToInternet(getActivity())) {
                likeInstitute(this, Data, () -> {
                    showLike();
                    if (listner != null) {
                        listner.likeUpdate(Data);
                    }
                });
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        });
        return view;
    }

    private boolean isEmpty(String value) {
        return value == null || "".equals(value.trim()) || "null".equals(value);
    }

    private void setValue(TextView textView, String value) {
        textView.setText(isEmpty(value) ? "N/A" : value);
    }

    private void setSocialLink(RelativeLayout layout, final String url) {
        if (isEmpty(url)) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(v -> {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    private void showLike() {
        if (Data.is_like)
            likeimg.setImageResource(R.drawable.fav_h);
        else
            likeimg.setImageResource(R.drawable.fav);
    }

    /**
     * Sends the like or unlike of the institute, keeps the local InstitutesInfo table in step and flips is_like;
     * then runs onLiked. The institute's Info and Video tabs share it.
     */
    static void likeInstitute(Fragment fragment, final InstituteDetail bean, final Runnable onLiked) {
        final Context context = fragment.getContext();
        String status = String.valueOf(!bean.is_like);
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        if (status.equalsIgnoreCase("true"))
            dialog.setMessage("Adding this to your Favourites...");
        else
            dialog.setMessage("Removing this from your Favourites...");
        dialog.show();

        String data = "";
        try {
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(context), "UTF-8") + "&" +
                    "institute_id=" + URLEncoder.encode(bean.id, "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(context), "UTF-8") + "&" +
                    "status=" + URLEncoder.encode(status, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector task = new ServerConnector(data);
        task.setDataDowmloadListner(result -> {
            AppLogger.logD(fragment.getClass().getSimpleName(), "ILike response " + result);
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj.getInt("Code") == 200) {
                    insertlikeInDb(bean);
                    bean.is_like = !bean.is_like;
                    if (!bean.is_like) {
                        deleteUserDataFromDb(bean.id);
                    }
                    onLiked.run();
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateInstituteFav"));
                    AppUtils.toast(context, jsonObj.getString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        task.execute(AppUtils.LikeInstitute);
    }

    private static void insertlikeInDb(InstituteDetail bean) {
        try {
            DbManager.getInstance().openDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("institute_id", bean.id);
            contentValues.put("institute_name", bean.name);
            contentValues.put("institute_image", bean.institute_image);
            contentValues.put("address", bean.address);
            contentValues.put("islike", (!bean.is_like) + "");
            DbManager.getInstance().replace("InstitutesInfo", contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    private static void deleteUserDataFromDb(String instituteId) {
        try {
            DbManager.getInstance().openDatabase();
            DbManager.getInstance().delete("InstitutesInfo", "institute_id", instituteId);
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
