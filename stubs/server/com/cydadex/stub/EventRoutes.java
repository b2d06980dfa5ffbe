/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * events, countries to study, reach us and documents (issue 17), each answer computed from the request and the stand-in's store.
 */
package com.cydadex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class EventRoutes {

    private final BackendStandIn server;

    EventRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
        server.routes.put(BackendStandIn.REST + "countries-for-event.php", this::countriesForEvent); // AppUtils.CountriesForEventAPI
    }

    /** The countries to filter an event's participants by (issue 19 needs it; plainest form: the country list). */
    private JsonObject countriesForEvent(BackendStandIn.Request request) {
        JsonArray countries = server.page(server.search(server.list("countries"), "name", request.param("search_country")),
                request.param("pageNumber"));
        JsonObject payload = new JsonObject();
        payload.add("countries", countries);
        return countries.size() == 0 ? BackendStandIn.error("No countries found", payload) : BackendStandIn.ok("Success", payload);
    }
}
