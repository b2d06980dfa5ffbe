package com.cydadex.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.WebviewActivity;
import com.cydadex.Adapters.GeneralInfoAdapter;
import com.cydadex.HomeActivity;
import com.cydadex.Models.GeneralInfoData;
import com.cydadex.R;
import com.cydadex.Utils.AppUtils;
import com.cydadex.log.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** Important links (general_info_links saved by HomeActivity from the side menu call); a tap opens the link. */
public class GeneralInfoFragment extends Fragment {
    private Context context;
    static String frgtitle = "";
    private TextView nodata;
    private RecyclerView recyclerView;
    private GeneralInfoAdapter adapter;
    private ArrayList<GeneralInfoData> infoList = new ArrayList<>();

    public static GeneralInfoFragment newInstance(String title) {
        frgtitle = title;
        GeneralInfoFragment fragment = new GeneralInfoFragment();
        return fragment;
    }

    public GeneralInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general_info, container, false);
        restoreActionbar();
        setUpView(view);
        return view;
    }

    public void setUpView(View view) {
        nodata = (TextView) view.findViewById(R.id.nodata);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GeneralInfoAdapter(getActivity(), infoList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GeneralInfoAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                GeneralInfoData data = infoList.get(position);
                WebviewActivity.openPage(getActivity(), data.getTitle(), data.getUrl());
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });
        loadLinks();
    }

    private void loadLinks() {
        infoList.clear();
        try {
            String links = AppUtils.getGeneralInfoList(context);
            L.e("General info : " + links);
            JSONArray jsonArray = new JSONArray(links);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String title = "";
                if (object.has("title"))
                    title = object.getString("title");
                String url = "";
                if (object.has("url"))
                    url = object.getString("url");
                GeneralInfoData data = new GeneralInfoData();
                data.setTitle(title);
                data.setUrl(url);
                infoList.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.updateList(infoList);
        nodata.setVisibility(infoList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgtitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
    }
}
