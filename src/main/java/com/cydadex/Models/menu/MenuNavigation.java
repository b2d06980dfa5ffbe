/*
 * Read-only description of one menu entry, holding name, type, icon, url, action and dashboard,
 * all as strings. No setter or constructor assigns them, so they stay null unless a reflective
 * binder fills them, and any getter can return null.
 */
package com.cydadex.Models.menu;

public class MenuNavigation {


    private String name;
    private String type;
    private String icon;
    private String url;
    private String action;
    private String dashboard;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getAction() {
        return action;
    }

    public String getDashboard() {
        return dashboard;
    }

    @Override
    public String toString() {
        return "MenuNavigation{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", icon='" + icon + '\'' +
                ", url='" + url + '\'' +
                ", action='" + action + '\'' +
                ", dashboard='" + dashboard + '\'' +
                '}';
    }
}
