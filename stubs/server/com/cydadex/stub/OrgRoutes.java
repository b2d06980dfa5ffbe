/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * the institution and consultant side: menu, scanning, students, unscheduled meetings, business cards, notifications
 * (issue 18), each answer computed from the request and the stand-in's store.
 */
package com.cydadex.stub;

import com.google.gson.JsonObject;

final class OrgRoutes {

    private final BackendStandIn server;

    OrgRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
        server.routes.put(BackendStandIn.REST + "ins-agent-side-menu.php", this::sideMenu); // AppUtils.InsAgentSideMenu
    }

    /** The drawer of a signed-in institution or consultant, with the event it attends (its mandatory event). */
    private JsonObject sideMenu(BackendStandIn.Request request) {
        JsonObject user = server.userById(request.param("user_id"));
        if (user == null || !user.get("user_type").getAsString().equals(request.param("user_type"))) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        JsonObject payload = new JsonObject();
        payload.add("menus", server.list("org_side_menus").deepCopy());
        payload.addProperty("event_id", user.get("event_id").getAsString());
        return BackendStandIn.ok("Success", payload);
    }
}
