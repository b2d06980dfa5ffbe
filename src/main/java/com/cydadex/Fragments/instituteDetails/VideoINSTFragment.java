package com.cydadex.Fragments.instituteDetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Adapters.VideoAdapter1;
import com.cydadex.Models.InstituteDetail;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.interfaces.ISendMessageToInstitute;
import com.squareup.picasso.Picasso;



/**
 * Institute "VIDEO" tab: the institute's videos.
 */
public class VideoINSTFragment extends Fragment {

    private InstituteDetail Data = new InstituteDetail();
    private LikeUpdate listner;
    private boolean isFromFav;
    private ISendMessageToInstitute iSendMessageToInstitute;

    private ImageView iconImg;
    private ImageView likeimg;
    private LinearLayout calllay;
    private TextView noVideoTxt;
    private RecyclerView videoRecycler;
    private VideoAdapter1 videoAdapter;

    public VideoINSTFragment() {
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
        View view = inflater.inflate(R.layout.fragment_video_inst, container, false);
        iconImg = (ImageView) view.findViewById(R.id.iconImg);
        likeimg = (ImageView) view.findViewById(R.id.likeimg);
        calllay = (LinearLayout) view.findViewById(R.id.calllay);
        noVideoTxt = (TextView) view.findViewById(R.id.noVideoTxt);
        videoRecycler = (RecyclerView) view.findViewById(R.id.video_Recycler);

        if (Data.institute_image != null && !Data.institute_image.trim().equals("")) {
            Picasso.with(getActivity()).load(Data.institute_image.trim()).into(iconImg);
        } else {
            iconImg.setVisibility(View.GONE);
        }

        videoRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        videoAdapter = new VideoAdapter1(getActivity(), Data.videos);
        videoRecycler.setAdapter(videoAdapter);
        if (Data.videos.size() > 0) {
            noVideoTxt.setVisibility(View.GONE);
        } else {
            noVideoTxt.setVisibility(View.VISIBLE);
            noVideoTxt.setText("No videos available.");
        }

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
                InfoINSTFragment.likeInstitute(this, Data, () -> {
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

    private void showLike() {
        if (Data.is_like)
            likeimg.setImageResource(R.drawable.fav_h);
        else
            likeimg.setImageResource(R.drawable.fav);
    }
}
