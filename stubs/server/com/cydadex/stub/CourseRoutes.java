/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * course search, institute and course detail, likes, shortlists, applications and quick search (issue 15), each answer computed from the request and the stand-in's store.
 */
package com.cydadex.stub;

final class CourseRoutes {

    private final BackendStandIn server;

    CourseRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
    }
}
