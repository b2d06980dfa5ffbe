package com.cydadex.Models;

public class MenuModelStudent implements Comparable<MenuModelStudent> {

    public int id;
    public boolean isGroup, hasChildren;
    private String menuName;
    private String icon;
    private String icon_colored;
    private String url;
    private boolean selected;
    private String type;
    private String dashboard;
    private int navigation_order;
    private int dashboard_order;

    public MenuModelStudent(int id, String menuName, String icon, String icon_colored, boolean isGroup, boolean hasChildren,
                            String url, boolean selected, String type, String dashboard, int navigation_order, int dashboard_order) {
        this.id = id;
        this.menuName = menuName;
        this.icon = icon;
        this.icon_colored = icon_colored;
        this.isGroup = isGroup;
        this.hasChildren = hasChildren;
        this.url = url;
        this.selected = selected;
        this.type = type;
        this.dashboard = dashboard;
        this.navigation_order = navigation_order;
        this.dashboard_order = dashboard_order;
    }

    public int getId() {
        return id;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getIcon() {
        return icon;
    }

    public String getIcon_colored() {
        return icon_colored;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getType() {
        return type;
    }

    @Override
    public int compareTo(MenuModelStudent other) {
        return Integer.compare(navigation_order, other.navigation_order);
    }
}
