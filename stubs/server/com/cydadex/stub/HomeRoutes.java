/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * the student home, its side menu, banners, notifications, settings, contact us and password change (issue 12),
 * each answer computed from the request and the stand-in's store.
 */
package com.cydadex.stub;

import com.google.gson.JsonObject;

final class HomeRoutes {

    private final BackendStandIn server;

    HomeRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
        server.routes.put(BackendStandIn.REST + "asia-student-side-menu.php", this::sideMenu); // AppUtils.AsiaStudentsidemenu
        server.routes.put(BackendStandIn.REST + "read-notification.php", this::readNotification); // AppUtils.ReadNotification
        server.routes.put(BackendStandIn.REST + "get-banners.php", this::banners);               // AppUtils.GetBannersUrl
    }

    /**
     * Marks a notification read. Only the institution / consultant variant (user_id, user_type, event_id,
     * notification_id; their notifications are OrgRoutes' "org_notifications") is served here yet (issue 18).
     */
    private JsonObject readNotification(BackendStandIn.Request request) {
        for (com.google.gson.JsonElement element : server.list("org_notifications")) {
            JsonObject notification = element.getAsJsonObject();
            if (notification.get("id").getAsString().equals(request.param("notification_id"))
                    && notification.get("user_id").getAsString().equals(request.param("user_id"))) {
                notification.addProperty("isUnread", "false");
                return BackendStandIn.ok("Success", new JsonObject());
            }
        }
        return BackendStandIn.error("No such notification", new JsonObject());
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

    /** The banners (a bare array as Payload); plainest form, put here by issue 17 for the event detail. */
    private JsonObject banners(BackendStandIn.Request request) {
        return BackendStandIn.ok("Success", server.list("banners").deepCopy());
    }
}
