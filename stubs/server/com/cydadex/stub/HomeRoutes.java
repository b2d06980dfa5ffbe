/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * the student home, its side menu, banners, notifications, settings, contact us and password change,
 * each answer computed from the request and the stand-in's store.
 */
package com.cydadex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class HomeRoutes {

    private final BackendStandIn server;

    HomeRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
        server.routes.put(BackendStandIn.REST + "asia-student-side-menu.php", this::sideMenu); // AppUtils.AsiaStudentsidemenu
        server.routes.put("/apknew/rest/agents/client/configurations.php", this::clientConfiguration); // HomeActivity
        server.routes.put(BackendStandIn.REST + "get-banners.php", this::banners); // AppUtils.GetBannersUrl
        server.routes.put(BackendStandIn.REST + "get-unread-notification-count.php", this::unreadCount); // AppUtils.GetUnReadNotificationCount
        server.routes.put(BackendStandIn.REST + "get-notifications-list.php", this::notifications); // AppUtils.GetNotificationsList
        server.routes.put(BackendStandIn.REST + "read-notification.php", this::readNotification); // AppUtils.ReadNotification
        server.routes.put(BackendStandIn.REST + "update-notification-with-id.php", this::answerNotification); // AppUtils.UpdateNotificationWithId
        server.routes.put(BackendStandIn.REST + "notification.php", this::notificationSwitch); // AppUtils.notification
        server.routes.put(BackendStandIn.REST + "set-notification-setting.php", this::notificationSetting); // AppUtils.SetNotificationSetting
        server.routes.put(BackendStandIn.REST + "contact-us.php", this::contactUs); // AppUtils.ContactUs
        server.routes.put(BackendStandIn.REST + "change-password.php", this::changePassword); // AppUtils.Change_Password
        server.routes.put(BackendStandIn.REST + "update-forgot-password.php", this::updateForgotPassword); // AppUtils.Update_Forgot_password
        server.routes.put(BackendStandIn.REST + "student-unica-code.php", this::unicaCode); // AppUtils.Student_Unica_Code
    }

    /** The drawer and dashboard menu of a known student, with the general-info links (sent as a JSON string). */
    private JsonObject sideMenu(BackendStandIn.Request request) {
        if (server.userById(request.param("user_id")) == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        JsonObject payload = new JsonObject();
        payload.add("menus", server.list("side_menus").deepCopy());
        payload.addProperty("general_info_links", server.list("general_info_links").toString());
        return BackendStandIn.ok("Success", payload);
    }

    /** The signed-in user's tenant ("app agent"), or the app's own when the user is unknown. */
    private JsonObject clientConfiguration(BackendStandIn.Request request) {
        JsonObject user = server.userById(request.param("user_id"));
        JsonObject payload = server.object("config").deepCopy();
        if (user != null && user.has("app_agent_id")) {
            payload.addProperty("app_agent_id", user.get("app_agent_id").getAsString());
        }
        return BackendStandIn.ok("Success", payload);
    }

    /** The banners shown to the user's type (S student, I institution, A consultant). */
    private JsonObject banners(BackendStandIn.Request request) {
        JsonArray banners = new JsonArray();
        for (JsonElement banner : server.list("banners")) {
            if (banner.getAsJsonObject().get("user_types").getAsString().contains(request.param("user_type"))) {
                banners.add(banner.deepCopy());
            }
        }
        return banners.size() == 0 ? BackendStandIn.error("No banners", banners) : BackendStandIn.ok("Success", banners);
    }

    /** The user's notifications, newest first as stored. */
    private JsonArray notificationsOf(String userId) {
        JsonArray mine = new JsonArray();
        for (JsonElement notification : server.list("notifications")) {
            if (notification.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                mine.add(notification);
            }
        }
        return mine;
    }

    private JsonObject unreadCount(BackendStandIn.Request request) {
        if (server.userById(request.param("user_id")) == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        int unread = 0;
        for (JsonElement notification : notificationsOf(request.param("user_id"))) {
            unread += "true".equals(notification.getAsJsonObject().get("isUnread").getAsString()) ? 1 : 0;
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("unread_notification_count", unread);
        return BackendStandIn.ok("Success", payload);
    }

    private JsonObject notifications(BackendStandIn.Request request) {
        JsonArray page = server.page(notificationsOf(request.param("user_id")), request.param("page_number")).deepCopy();
        JsonObject payload = new JsonObject();
        payload.add("messages", page);
        return page.size() == 0 ? BackendStandIn.error("No records", payload) : BackendStandIn.ok("Success", payload);
    }

    /** One of the user's notifications by id, or null. */
    private JsonObject notificationOf(String userId, String id) {
        for (JsonElement notification : notificationsOf(userId)) {
            if (notification.getAsJsonObject().get("id").getAsString().equals(id)) {
                return notification.getAsJsonObject();
            }
        }
        return null;
    }

    /** Marks a notification read (student callers send userid + notificationId, the org push user_id + notification_id). */
    private JsonObject readNotification(BackendStandIn.Request request) {
        String userId = request.param("userid").isEmpty() ? request.param("user_id") : request.param("userid");
        String id = request.param("notificationId").isEmpty() ? request.param("notification_id") : request.param("notificationId");
        JsonObject notification = notificationOf(userId, id);
        if (notification == null) {
            notification = orgNotificationOf(userId, id);
        }
        if (notification == null) {
            return BackendStandIn.error("No such notification", new JsonObject());
        }
        notification.addProperty("isUnread", "false");
        return BackendStandIn.ok("Notification read", new JsonObject());
    }

    /** An institution's or consultant's notification (OrgRoutes' "org_notifications"), or null. */
    private JsonObject orgNotificationOf(String userId, String id) {
        for (com.google.gson.JsonElement element : server.list("org_notifications")) {
            JsonObject notification = element.getAsJsonObject();
            if (notification.get("id").getAsString().equals(id) && notification.get("user_id").getAsString().equals(userId)) {
                return notification;
            }
        }
        return null;
    }

    /** Accepts or rejects a notification that asks for an answer, once. */
    private JsonObject answerNotification(BackendStandIn.Request request) {
        JsonObject notification = notificationOf(request.param("userid"), request.param("notification_id"));
        String status = request.param("action_status");
        if (notification == null || !"1".equals(notification.get("need_action").getAsString())) {
            return BackendStandIn.error("This notification needs no answer", new JsonObject());
        }
        if (!notification.get("actionStatus").getAsString().isEmpty()) {
            return BackendStandIn.error("Already answered: " + notification.get("actionStatus").getAsString(), new JsonObject());
        }
        if (!status.equals("accept") && !status.equals("reject")) {
            return BackendStandIn.error("Unknown action " + status, new JsonObject());
        }
        notification.addProperty("actionStatus", status);
        return BackendStandIn.ok(status.equals("accept") ? "Accepted" : "Rejected", new JsonObject());
    }

    /** The master switch of the user's notifications. */
    private JsonObject notificationSwitch(BackendStandIn.Request request) {
        return saveSetting(request.param("userid"), "status", request.param("status"));
    }

    /** One of the three kinds of notification (unica, institute, agent), on or off. */
    private JsonObject notificationSetting(BackendStandIn.Request request) {
        return saveSetting(request.param("userid"), request.param("type"), request.param("notification_status"));
    }

    private JsonObject saveSetting(String userId, String type, String value) {
        if (server.userById(userId) == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        JsonObject settings = server.settingsOf(userId);
        if (!settings.has(type) || !(value.equals("true") || value.equals("false"))) {
            return BackendStandIn.error("Invalid setting " + type + "=" + value, new JsonObject());
        }
        settings.addProperty(type, value);
        return BackendStandIn.ok("Notification setting saved", settings.deepCopy());
    }

    private JsonObject contactUs(BackendStandIn.Request request) {
        return BackendStandIn.ok("Success", server.object("contact_us").deepCopy());
    }

    /** A signed-in user's new password, given the old one. */
    private JsonObject changePassword(BackendStandIn.Request request) {
        JsonObject user = server.userById(request.param("userid"));
        if (user == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        if (!user.get("password").getAsString().equals(request.param("oldpassword"))) {
            return BackendStandIn.error("Old password is incorrect", new JsonObject());
        }
        return setPassword(user, request.param("newpassword"), "Password changed successfully");
    }

    /** The new password of a user who asked for a reset (ForgotPassword, then the OTP check). */
    private JsonObject updateForgotPassword(BackendStandIn.Request request) {
        JsonObject user = server.userById(request.param("userid"));
        if (user == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        return setPassword(user, request.param("newpassword"), "Password updated, please sign in");
    }

    private JsonObject setPassword(JsonObject user, String password, String message) {
        if (password.length() < 6) {
            return BackendStandIn.error("The new password needs at least six characters", new JsonObject());
        }
        user.addProperty("password", password);
        return BackendStandIn.ok(message, new JsonObject());
    }

    /** The student's unique code, the one the seed or the registration gave. */
    private JsonObject unicaCode(BackendStandIn.Request request) {
        JsonObject user = server.userById(request.param("userid"));
        if (user == null || !"S".equals(user.get("user_type").getAsString())) {
            return BackendStandIn.error("Invalid student", new JsonObject());
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("unica_code", user.get("unica_code").getAsString());
        return BackendStandIn.ok("Success", payload);
    }
}
