/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * the institution and consultant side: menu, scanning, students, unscheduled meetings, business cards, notifications
 * (issue 18), each answer computed from the request and the stand-in's store.
 */
package com.cydadex.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class OrgRoutes {

    private final BackendStandIn server;

    OrgRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
        server.routes.put(BackendStandIn.REST + "ins-agent-side-menu.php", this::sideMenu); // AppUtils.InsAgentSideMenu
        server.routes.put(BackendStandIn.REST + "templates-list.php", this::templates);      // AppUtils.TemplatesListApi
        server.routes.put(BackendStandIn.REST + "master-actions.php", this::actions);        // AppUtils.MasterActions
        server.routes.put(BackendStandIn.REST + "master-categories.php", this::categories);  // AppUtils.MasterCategories
        server.routes.put(BackendStandIn.REST + "search-org-qr-code.php", this::searchOrgQrCode); // AppUtils.SearchORGQRCode
    }

    /** The mail templates an institution or consultant can send (issue 19 needs them; plainest form). */
    private JsonObject templates(BackendStandIn.Request request) {
        if (server.userById(request.param("user_id")) == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        JsonObject payload = new JsonObject();
        payload.add("template_lists", server.list("mail_templates").deepCopy());
        return BackendStandIn.ok("Success", payload);
    }

    /** The follow-up actions of a lead (issue 19 needs them; plainest form). */
    private JsonObject actions(BackendStandIn.Request request) {
        JsonObject payload = new JsonObject();
        payload.add("action_lists", server.list("master_actions").deepCopy());
        return BackendStandIn.ok("Success", payload);
    }

    /** The categories of a lead (issue 19 needs them; plainest form). */
    private JsonObject categories(BackendStandIn.Request request) {
        JsonObject payload = new JsonObject();
        payload.add("category_lists", server.list("master_categories").deepCopy());
        return BackendStandIn.ok("Success", payload);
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

    /**
     * A scanned QR code (unica_code) -> the user holding it. A student scanning gets that institution's detail (as
     * InstituteDetails answers it); an institution or consultant gets the scanned user (scaned_user_type "" = student).
     * Plainest form, written by issue 15 for the student's scan (ScanQRCodeActivity).
     */
    private JsonObject searchOrgQrCode(BackendStandIn.Request request) {
        JsonObject scanner = server.userById(request.param("user_id"));
        JsonObject scanned = null;
        for (JsonElement element : server.list("users")) {
            JsonElement code = element.getAsJsonObject().get("unica_code");
            if (code != null && code.getAsString().equalsIgnoreCase(request.param("unica_code").trim())) {
                scanned = element.getAsJsonObject();
            }
        }
        if (scanner == null || scanned == null) {
            return BackendStandIn.error("No institution or consultant has this QR code", new JsonObject());
        }
        if ("S".equals(scanner.get("user_type").getAsString())) {
            CourseRoutes courses = new CourseRoutes(server);
            JsonObject institute = courses.institute(scanned.get("id").getAsString());
            return institute == null ? BackendStandIn.error("This QR code is not an institution's", new JsonObject())
                    : courses.instituteAnswer(institute, scanner.get("id").getAsString());
        }
        JsonObject payload = server.publicUser(scanned);
        payload.addProperty("scaned_user_id", scanned.get("id").getAsString());
        payload.addProperty("scaned_user_type", "S".equals(scanned.get("user_type").getAsString()) ? "" : scanned.get("user_type").getAsString());
        return BackendStandIn.ok("Success", payload);
    }
}
