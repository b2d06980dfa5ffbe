/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoint of
 * device-token registration for push messages, its answer computed from the request and the store.
 */
package com.cydadex.stub;

import com.google.gson.JsonObject;

final class PushRoutes {

    private final BackendStandIn server;

    PushRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
        server.routes.put(BackendStandIn.REST + "update-token.php", this::updateToken); // AppUtils.UpdateTokenAPI
    }

    /** Keeps a signed-in user's device token; takes both spellings (deviceToken/deviceType and deviceid/platform). */
    private JsonObject updateToken(BackendStandIn.Request request) {
        JsonObject user = server.userById(request.param("user_id"));
        String token = request.param("deviceToken").isEmpty() ? request.param("deviceid") : request.param("deviceToken");
        String type = request.param("deviceType").isEmpty() ? request.param("platform") : request.param("deviceType");
        if (user == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        if (token.isEmpty()) {
            return BackendStandIn.error("Device token is required", new JsonObject());
        }
        user.addProperty("device_token", token);
        user.addProperty("device_type", type);
        return BackendStandIn.ok("Token updated successfully", new JsonObject());
    }
}
