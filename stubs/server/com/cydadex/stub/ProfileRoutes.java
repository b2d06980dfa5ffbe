/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * registration, forgot password, OTP, the profile screens and the mini-profile wizard (issue 13), each answer computed from the request and the stand-in's store.
 */
package com.cydadex.stub;

final class ProfileRoutes {

    private final BackendStandIn server;

    ProfileRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
    }
}
