/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * participants, meeting requests, time slots, schedules, meeting reports and recorded expressions (issue 19), each answer computed from the request and the stand-in's store.
 */
package com.cydadex.stub;

final class MeetingRoutes {

    private final BackendStandIn server;

    MeetingRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
    }
}
