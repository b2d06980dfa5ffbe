/*
 * Immutable menu entry: the constructor sets all eight fields once, getters expose them, and
 * toString lists them all for logging.
 */
package com.cydadex.Models;

public class MenuModel {

    private int resourceId;
    private String menuName;
    private String menuType;
    private String url;
    private String action;
    private String icon;
    /**
     * These are two independent flags. The constructor takes isGroup before hasChildren, the
     * reverse of their order here.
     */
    private boolean hasChildren, isGroup;

    /**
     * The argument order differs from the field order: icon comes second and url last. Positional
     * callers must match this signature, because most arguments are strings and a swap still
     * compiles.
     */
    public MenuModel(int resourceId, String icon, String menuName, String menuType, String action, boolean isGroup, boolean hasChildren, String url) {
        this.resourceId = resourceId;
        this.icon = icon;
        this.menuName = menuName;
        this.menuType = menuType;
        this.action = action;
        this.url = url;
        this.isGroup = isGroup;
        this.hasChildren = hasChildren;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuType() {
        return menuType;
    }

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public int getResourceId() {
        return resourceId;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public String getIcon() {
        return icon;
    }


    @Override
    public String toString() {
        return "MenuModel{" +
                "resourceId=" + resourceId +
                ", menuName='" + menuName + '\'' +
                ", menuType='" + menuType + '\'' +
                ", url='" + url + '\'' +
                ", action='" + action + '\'' +
                ", icon='" + icon + '\'' +
                ", hasChildren=" + hasChildren +
                ", isGroup=" + isGroup +
                '}';
    }
}
