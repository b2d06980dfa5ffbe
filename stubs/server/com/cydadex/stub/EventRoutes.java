/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * events, countries to study, reach us and documents (issue 17), each answer computed from the request and the stand-in's store.
 */
package com.cydadex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class EventRoutes {

    private final BackendStandIn server;

    EventRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
        server.routes.put(BackendStandIn.REST + "document-list.php", this::documentList); // AppUtils.DocumentList
    }

    /**
     * The student's uploaded documents (none kept yet) and the counsellor's contacts (course_counsellor in
     * data/courses.json), which the shortlist screen dials. Plainest form, written by issue 15 for S8's call buttons.
     */
    private JsonObject documentList(BackendStandIn.Request request) {
        if (server.userById(request.param("user_id")) == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        JsonObject payload = server.object("course_counsellor").deepCopy();
        payload.addProperty("app_agent_name", "Your counsellor");
        payload.add("uploded_documents", new JsonArray());
        return BackendStandIn.ok("No documents uploaded yet", payload);
    }
}
