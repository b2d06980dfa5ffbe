/*
 * Mutable row for one remark entry. It holds event attendance, country and city, the chosen action
 * and template (each as id and title) and the date added, all as strings besides the int id.
 */
package com.cydadex.Models;

public class RemarkListData {
    /**
     * Set only through setId; the constructor leaves it 0.
     */
    int id;
    /**
     * add_date is kept as a plain string, so sorting or comparing by date needs parsing by the
     * caller.
     */
    String remark, attending_event, country, current_city, action_id, action_title, template_id, template_title, add_date;

    /**
     * Takes nine string arguments in field order. A swapped pair still compiles, so callers must
     * follow this order exactly.
     */
    public RemarkListData(String remark, String attending_event, String country, String current_city, String action_id, String action_title, String template_id, String template_title, String add_date) {
        this.remark = remark;
        this.attending_event = attending_event;
        this.country = country;
        this.current_city = current_city;
        this.action_id = action_id;
        this.action_title = action_title;
        this.template_id = template_id;
        this.template_title = template_title;
        this.add_date = add_date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAttending_event() {
        return attending_event;
    }

    public void setAttending_event(String attending_event) {
        this.attending_event = attending_event;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCurrent_city() {
        return current_city;
    }

    public void setCurrent_city(String current_city) {
        this.current_city = current_city;
    }

    public String getAction_id() {
        return action_id;
    }

    public void setAction_id(String action_id) {
        this.action_id = action_id;
    }

    public String getAction_title() {
        return action_title;
    }

    public void setAction_title(String action_title) {
        this.action_title = action_title;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public String getTemplate_title() {
        return template_title;
    }

    public void setTemplate_title(String template_title) {
        this.template_title = template_title;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }
}
