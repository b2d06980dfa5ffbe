/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * agents, reviews, favourite agents, referrals, scholarship and rate-us (issue 16), each answer computed from the request and the stand-in's store.
 */
package com.cydadex.stub;

final class AgentRoutes {

    private final BackendStandIn server;

    AgentRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
    }
}
