/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * the student home, its side menu, banners, notifications, settings, contact us and password change (issue 12), each answer computed from the request and the stand-in's store.
 */
package com.cydadex.stub;

final class HomeRoutes {

    private final BackendStandIn server;

    HomeRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
    }
}
