/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * events, countries to study, reach us and documents (issue 17), each answer computed from the request and the stand-in's store.
 */
package com.cydadex.stub;

import com.google.gson.JsonObject;

final class EventRoutes {

    private final BackendStandIn server;

    EventRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
        server.routes.put(BackendStandIn.REST + "register-event.php", this::registerEvent); // AppUtils.registerEvent
    }

    /** Registers the user (user_id, or userid) for the event: the user's event_id becomes it. */
    private JsonObject registerEvent(BackendStandIn.Request request) {
        String userId = request.param("user_id").isEmpty() ? request.param("userid") : request.param("user_id");
        JsonObject user = server.userById(userId);
        if (user == null || request.param("event_id").isEmpty()) {
            return BackendStandIn.error("Select an event", new JsonObject());
        }
        user.addProperty("event_id", request.param("event_id"));
        return BackendStandIn.ok("Registered for the event", new JsonObject());
    }
}
