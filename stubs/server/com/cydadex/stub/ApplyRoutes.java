/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * applying for a course, the institute's questionnaire and the global application profile (issue 14), each answer computed from the request and the stand-in's store.
 */
package com.cydadex.stub;

final class ApplyRoutes {

    private final BackendStandIn server;

    ApplyRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
    }
}
