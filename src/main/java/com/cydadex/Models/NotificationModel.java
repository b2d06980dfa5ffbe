package com.cydadex.Models;

public class NotificationModel {

    private String id;
    private String title;
    private String message;
    private String notification_category;
    private String isUnread;
    private int aap_redirect_page_id;
    private String unica_redirection_url;
    private String address;
    private String image_url;
    private String sender_id;
    private String sender_type;
    private String event_id;
    private String actionStatus;
    private boolean need_action;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNotification_category() {
        return notification_category;
    }

    public void setNotification_category(String notification_category) {
        this.notification_category = notification_category;
    }

    public String getIsUnread() {
        return isUnread;
    }

    public void setIsUnread(String isUnread) {
        this.isUnread = isUnread;
    }

    public int getAap_redirect_page_id() {
        return aap_redirect_page_id;
    }

    public void setAap_redirect_page_id(int aap_redirect_page_id) {
        this.aap_redirect_page_id = aap_redirect_page_id;
    }

    public String getUnica_redirection_url() {
        return unica_redirection_url;
    }

    public void setUnica_redirection_url(String unica_redirection_url) {
        this.unica_redirection_url = unica_redirection_url;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public void setSender_type(String sender_type) {
        this.sender_type = sender_type;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getActionStatus() {
        return actionStatus;
    }

    public void setActionStatus(String actionStatus) {
        this.actionStatus = actionStatus;
    }

    public boolean isNeed_action() {
        return need_action;
    }

    public void setNeed_action(boolean need_action) {
        this.need_action = need_action;
    }
}
