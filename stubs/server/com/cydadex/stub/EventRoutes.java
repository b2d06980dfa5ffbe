/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * events, countries to study, reach us and documents, each answer computed from the request and the stand-in's store.
 * Store (data/events.json): events (with their city, banners and participating institutions), event_cities,
 * event_registrations {user_id, event_id}, countries_of_study, app_agent_contacts and app_agent_branches (per app
 * agent id), document_types and uploaded_documents {user_id, document_type_id, url}.
 */
package com.cydadex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

final class EventRoutes {

    private final BackendStandIn server;

    EventRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
        server.routes.put(BackendStandIn.REST + "asia-event-list.php", this::eventList);              // AppUtils.AsiaEventList
        server.routes.put(BackendStandIn.REST + "event-detail.php", this::eventDetail);               // AppUtils.EventDetail
        server.routes.put(BackendStandIn.REST + "register-event.php", this::registerEvent);           // AppUtils.registerEvent
        server.routes.put(BackendStandIn.REST + "asia-register-event.php", this::registerEvent);      // AppUtils.AsiaregisterEvent
        server.routes.put(BackendStandIn.REST + "countries-for-event.php", this::countriesForEvent);  // AppUtils.CountriesForEventAPI
        server.routes.put(BackendStandIn.REST + "country-of-study.php", this::countriesOfStudy);      // AppUtils.COUNTRY_OF_STUDY
        server.routes.put(BackendStandIn.REST + "reach-us.php", this::reachUs);                       // AppUtils.ReachUs
        server.routes.put(BackendStandIn.REST + "document-list.php", this::documentList);             // AppUtils.DocumentList
        server.routes.put(BackendStandIn.REST + "upload-doc-file.php", this::uploadDocFile);          // AppUtils.UploadDocFile
    }

    // ---------------------------------------------------------------- events

    /** A page of events matching the search (name or place), the cities (ids or names) and the participants' countries. */
    private JsonObject eventList(BackendStandIn.Request request) {
        String userId = userId(request);
        String search = request.param("search").trim().toLowerCase(Locale.US);
        Set<String> cities = jsonList(request.param("city"));
        Set<String> countries = jsonList(request.param("participate_country_id"));
        JsonArray rows = new JsonArray();
        for (JsonElement element : server.list("events")) {
            JsonObject event = element.getAsJsonObject();
            String place = (event.get("event_name").getAsString() + " " + event.get("event_location").getAsString()).toLowerCase(Locale.US);
            if ((search.isEmpty() || place.contains(search))
                    && (cities.isEmpty() || inCities(event, cities))
                    && (countries.isEmpty() || hasParticipantFrom(event, countries))) {
                JsonObject row = event.deepCopy();
                row.remove("participants");
                row.addProperty("isRegistered", isRegistered(userId, event.get("event_id").getAsString()));
                rows.add(row);
            }
        }
        JsonArray events = server.page(rows, request.param("page_number"));
        JsonObject payload = new JsonObject();
        payload.add("events", events);
        return events.size() == 0 ? BackendStandIn.error("No events found", payload) : BackendStandIn.ok("Success", payload);
    }

    /** One event for the user, with the institutions taking part; on error the message sits in the Payload too. */
    private JsonObject eventDetail(BackendStandIn.Request request) {
        JsonObject event = event(request.param("event_id"));
        if (event == null) {
            JsonObject payload = new JsonObject();
            payload.addProperty("Message", "Event not found");
            return BackendStandIn.error("Event not found", payload);
        }
        JsonObject payload = new JsonObject();
        payload.add("event_image", event.get("event_image"));
        payload.add("event_name", event.get("event_name"));
        payload.add("event_description", event.get("description"));
        payload.add("event_location", event.get("event_location"));
        payload.add("event_date", event.get("event_date"));
        payload.add("event_time", event.get("time"));
        payload.addProperty("isRegistered", isRegistered(userId(request), event.get("event_id").getAsString()));
        JsonArray participants = new JsonArray();
        for (JsonElement element : event.getAsJsonArray("participants")) {
            JsonObject participant = new JsonObject();
            participant.add("name", element.getAsJsonObject().get("name"));
            participant.addProperty("country_name", server.countryName(element.getAsJsonObject().get("country_id").getAsString()));
            participants.add(participant);
        }
        payload.add("event_participate", participants);
        return BackendStandIn.ok("Success", payload);
    }

    /** Registers a known user for an event once (registerEvent and AsiaregisterEvent). */
    private JsonObject registerEvent(BackendStandIn.Request request) {
        String userId = userId(request);
        if (server.userById(userId) == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        JsonObject event = event(request.param("event_id"));
        if (event == null) {
            return BackendStandIn.error("Event not found", new JsonObject());
        }
        if (isRegistered(userId, event.get("event_id").getAsString())) {
            return BackendStandIn.error("You are already registered for this event", new JsonObject());
        }
        JsonObject registration = new JsonObject();
        registration.addProperty("user_id", userId);
        registration.add("event_id", event.get("event_id"));
        server.list("event_registrations").add(registration);
        return BackendStandIn.ok("You are registered for " + event.get("event_name").getAsString(), new JsonObject());
    }

    /** The countries of an event's participating institutions, searched by name and paged. */
    private JsonObject countriesForEvent(BackendStandIn.Request request) {
        JsonObject event = event(request.param("event_id"));
        if (event == null) {
            return BackendStandIn.error("Event not found", new JsonObject());
        }
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement element : event.getAsJsonArray("participants")) {
            ids.add(element.getAsJsonObject().get("country_id").getAsString());
        }
        JsonArray rows = new JsonArray();
        for (String id : ids) {
            JsonObject country = new JsonObject();
            country.addProperty("id", id);
            country.addProperty("name", server.countryName(id));
            rows.add(country);
        }
        String pageNumber = request.param("pageNumber").isEmpty() ? request.param("page_number") : request.param("pageNumber");
        JsonArray countries = server.page(server.search(rows, "name", request.param("search_country")), pageNumber);
        JsonObject payload = new JsonObject();
        payload.add("countries", countries);
        return countries.size() == 0 ? BackendStandIn.error("No countries found", payload) : BackendStandIn.ok("Success", payload);
    }

    // ---------------------------------------------------------------- countries to study, reach us

    private JsonObject countriesOfStudy(BackendStandIn.Request request) {
        if (server.userById(userId(request)) == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        JsonArray countries = server.page(server.list("countries_of_study").deepCopy(), request.param("page_number"));
        JsonObject payload = new JsonObject();
        payload.add("countries", countries);
        return BackendStandIn.ok(countries.size() == 0 ? "No countries found" : "Success", payload);
    }

    /** The app agent's counsellor and branches (head office first). */
    private JsonObject reachUs(BackendStandIn.Request request) {
        String agentId = request.param("app_agent_id");
        JsonObject contact = contact(agentId);
        if (contact == null) {
            return BackendStandIn.error("No contact details found", new JsonObject());
        }
        JsonObject agent = new JsonObject();
        agent.add("name", contact.get("name"));
        agent.add("mobile_number", contact.get("mobile_number"));
        agent.add("contact_email", contact.get("contact_email"));
        JsonArray branches = new JsonArray();
        for (JsonElement element : server.list("app_agent_branches")) {
            if (element.getAsJsonObject().get("app_agent_id").getAsString().equals(agentId)) {
                branches.add(element.deepCopy());
            }
        }
        JsonObject payload = new JsonObject();
        payload.add("agent", agent);
        payload.add("branch", branches);
        return BackendStandIn.ok("Success", payload);
    }

    // ---------------------------------------------------------------- documents

    /** Every document type with the user's upload (status, url), and the counsellor of the user's app agent. */
    private JsonObject documentList(BackendStandIn.Request request) {
        JsonObject user = server.userById(userId(request));
        if (user == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        JsonObject payload = documents(user, request.param("page_number"));
        return BackendStandIn.ok(payload.getAsJsonArray("uploded_documents").size() == 0 ? "No documents found" : "Success", payload);
    }

    /** Keeps the file sent for a document type as the user's document of that type; answers the refreshed list. */
    private JsonObject uploadDocFile(BackendStandIn.Request request) {
        JsonObject user = server.userById(userId(request));
        if (user == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        String typeId = request.param("document_type_id");
        boolean known = false;
        for (JsonElement element : server.list("document_types")) {
            known |= element.getAsJsonObject().get("document_type_id").getAsString().equals(typeId);
        }
        if (!known) {
            return BackendStandIn.error("Invalid document type", new JsonObject());
        }
        BackendStandIn.Upload file = request.files.get("documents");
        if (file == null || file.bytes.length == 0) {
            return BackendStandIn.error("Please choose a file to upload", new JsonObject());
        }
        JsonObject upload = uploaded(user.get("id").getAsString(), typeId);
        if (upload == null) {
            upload = new JsonObject();
            upload.add("user_id", user.get("id"));
            upload.addProperty("document_type_id", typeId);
            server.list("uploaded_documents").add(upload);
        }
        upload.addProperty("url", server.keep(file));
        return BackendStandIn.ok("Document uploaded successfully", documents(user, ""));
    }

    private JsonObject documents(JsonObject user, String pageNumber) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : server.list("document_types")) {
            JsonObject row = element.getAsJsonObject().deepCopy();
            JsonObject upload = uploaded(user.get("id").getAsString(), row.get("document_type_id").getAsString());
            row.addProperty("url", upload == null ? "" : upload.get("url").getAsString());
            row.addProperty("status", upload != null);
            rows.add(row);
        }
        JsonObject payload = new JsonObject();
        payload.add("uploded_documents", server.page(rows, pageNumber));
        JsonObject contact = contact(user.has("app_agent_id") ? user.get("app_agent_id").getAsString() : "");
        if (contact != null) {
            payload.add("app_agent_name", contact.get("name"));
            payload.add("app_agent_mobile", contact.get("mobile_number"));
            payload.add("app_agent_whatsup", contact.get("whatsapp"));
        }
        return payload;
    }

    private JsonObject uploaded(String userId, String typeId) {
        for (JsonElement element : server.list("uploaded_documents")) {
            JsonObject upload = element.getAsJsonObject();
            if (upload.get("user_id").getAsString().equals(userId) && upload.get("document_type_id").getAsString().equals(typeId)) {
                return upload;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    /** The user id, sent as user_id or userid depending on the caller. */
    private static String userId(BackendStandIn.Request request) {
        return request.param("user_id").isEmpty() ? request.param("userid") : request.param("user_id");
    }

    private JsonObject event(String id) {
        for (JsonElement element : server.list("events")) {
            if (element.getAsJsonObject().get("event_id").getAsString().equals(id.trim())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean isRegistered(String userId, String eventId) {
        for (JsonElement element : server.list("event_registrations")) {
            JsonObject registration = element.getAsJsonObject();
            if (registration.get("user_id").getAsString().equals(userId) && registration.get("event_id").getAsString().equals(eventId)) {
                return true;
            }
        }
        return false;
    }

    /** The event's city matches one of the cities, given by id or (part of its) name. */
    private boolean inCities(JsonObject event, Set<String> cities) {
        String cityId = event.get("city_id").getAsString();
        String cityName = "";
        for (JsonElement element : server.list("event_cities")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(cityId)) {
                cityName = element.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.US);
            }
        }
        for (String city : cities) {
            String wanted = city.trim().toLowerCase(Locale.US);
            if (wanted.equals(cityId) || (!wanted.isEmpty() && cityName.contains(wanted))) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasParticipantFrom(JsonObject event, Set<String> countryIds) {
        for (JsonElement element : event.getAsJsonArray("participants")) {
            if (countryIds.contains(element.getAsJsonObject().get("country_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private JsonObject contact(String agentId) {
        for (JsonElement element : server.list("app_agent_contacts")) {
            if (element.getAsJsonObject().get("app_agent_id").getAsString().equals(agentId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The values of a JSON-array string such as ["12","13"]; empty when the text is empty. */
    private static Set<String> jsonList(String text) {
        Set<String> values = new LinkedHashSet<>();
        if (!text.trim().isEmpty()) {
            for (JsonElement element : JsonParser.parseString(text).getAsJsonArray()) {
                values.add(element.getAsString());
            }
        }
        return values;
    }
}
