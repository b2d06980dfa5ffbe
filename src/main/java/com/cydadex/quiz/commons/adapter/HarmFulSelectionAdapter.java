package com.cydadex.quiz.commons.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.R;

import java.util.List;

// Lists the installed apps that must be removed before the exam (screen recorders, ...)
public class HarmFulSelectionAdapter extends BaseAdapter {

    private Context context;
    private List<ApplicationInfo> appList;
    private PackageManager packageManager;

    public HarmFulSelectionAdapter(Context context, List<ApplicationInfo> appList) {
        this.context = context;
        this.appList = appList;
        this.packageManager = context.getPackageManager();
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public Object getItem(int position) {
        return appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_harmful_app, parent, false);
        }
        ApplicationInfo applicationInfo = appList.get(position);
        ImageView appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
        TextView appName = (TextView) convertView.findViewById(R.id.appName);
        appIcon.setImageDrawable(applicationInfo.loadIcon(packageManager));
        appName.setText(applicationInfo.loadLabel(packageManager));
        return convertView;
    }
}
