/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * device-token registration for push messages (issue 21), each answer computed from the request and the stand-in's store.
 */
package com.cydadex.stub;

final class PushRoutes {

    private final BackendStandIn server;

    PushRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
    }
}
