/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * the online exam's quiz server: questions, OTP, answers, images, video and status (issue 20), each answer computed from the request and the stand-in's store.
 */
package com.cydadex.stub;

final class QuizRoutes {

    private final BackendStandIn server;

    QuizRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
    }
}
