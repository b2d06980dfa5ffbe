package com.cydadex.Adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.Models.MenuModelStudent;
import com.cydadex.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

/** Student drawer menu: server menu items (groups) and their sub menus (children). */
public class ExpandableListStudentAdapter extends BaseExpandableListAdapter {
    private Activity context;
    private List<MenuModelStudent> listDataHeader;
    private HashMap<MenuModelStudent, List<MenuModelStudent>> listDataChild;

    public ExpandableListStudentAdapter(Activity context, List<MenuModelStudent> listDataHeader,
                                        HashMap<MenuModelStudent, List<MenuModelStudent>> listChildData) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
    }

    public void updateData(List<MenuModelStudent> listDataHeader) {
        this.listDataHeader = listDataHeader;
        notifyDataSetChanged();
    }

    @Override
    public MenuModelStudent getChild(int groupPosition, int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MenuModelStudent child = getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_student_menu_child, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.lblListItem);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iconimage);
        title.setText(child.getMenuName());
        loadIcon(icon, child.getIcon());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<MenuModelStudent> children = listDataChild.get(listDataHeader.get(groupPosition));
        return children == null ? 0 : children.size();
    }

    @Override
    public MenuModelStudent getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MenuModelStudent header = getGroup(groupPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group_student_menu, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.lblListHeader);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iconimage);
        ImageView indicator = (ImageView) convertView.findViewById(R.id.indicator);
        title.setText(header.getMenuName());
        title.setTextColor(header.isSelected() ? context.getResources().getColor(R.color.colorPrimary) : Color.DKGRAY);
        loadIcon(icon, header.isSelected() ? header.getIcon_colored() : header.getIcon());
        indicator.setVisibility(header.hasChildren ? View.VISIBLE : View.GONE);
        indicator.setRotation(isExpanded ? 180 : 0);
        return convertView;
    }

    private void loadIcon(ImageView icon, String url) {
        if (url != null && !url.trim().isEmpty()) {
            Picasso.with(context).load(url).into(icon);
        } else {
            icon.setImageDrawable(null);
        }
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
