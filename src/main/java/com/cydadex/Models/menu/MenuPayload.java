/*
 * Groups the menu data for a response: main menu entries, a separate student menu list, other menu
 * entries, and event details such as the last and current event, the event id and the event name.
 */
package com.cydadex.Models.menu;

import com.cydadex.Models.MenuOtherNavigation;

import java.util.ArrayList;

public class MenuPayload {


    private ArrayList<MenuNavigation> menus;
    private ArrayList<MenuOtherNavigation> other_menu;
    private String last_event;
    private String event_id;
    private String current_event;
    private String event_name;
    private ArrayList<MenuNavigation> studentmenus;

    public ArrayList<MenuNavigation> getMenus() {
        return menus;
    }


    public ArrayList<MenuNavigation> getStudentmenus() {
        return studentmenus;
    }

    /**
     * The getter name differs from the other_menu field it reads, so renaming one does not rename
     * the other.
     */
    public ArrayList<MenuOtherNavigation> getOtherMenus() {
        return other_menu;
    }

    public String getLast_event() {
        return last_event;
    }

    /**
     * Maps a null id to an empty string so callers can compare or concatenate without a null
     * check; getEvent_name does the same, while the other getters may still return null.
     */
    public String getEvent_id() {
        if (event_id == null)
            return "";
        return event_id;
    }

    public String getEvent_name(){
        if (event_name == null)
            return "";
        return event_name;
    }

    public String getCurrent_event() {
        return current_event;
    }

    @Override
    public String toString() {
        return "MenuPayload{" +
                "menus=" + menus +
                "studentmenus=" + studentmenus +
                "other_menu=" + other_menu +
                ", last_event='" + last_event + '\'' +
                ", event_id='" + event_id + '\'' +
                ", current_event='" + current_event + '\'' +
                '}';
    }
}
