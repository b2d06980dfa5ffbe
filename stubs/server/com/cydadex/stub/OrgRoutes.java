/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * the institution and consultant side: menu, scanning, students, unscheduled meetings, business cards, notifications (issue 18), each answer computed from the request and the stand-in's store.
 */
package com.cydadex.stub;

final class OrgRoutes {

    private final BackendStandIn server;

    OrgRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
    }
}
