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
        server.routes.put(BackendStandIn.REST + "get-banners.php", this::banners);               // AppUtils.GetBannersUrl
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
