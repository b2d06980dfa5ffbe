/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * events, countries to study, reach us and documents (issue 17), each answer computed from the request and the stand-in's store.
 */
package com.cydadex.stub;

final class EventRoutes {

    private final BackendStandIn server;

    EventRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
    }
}
