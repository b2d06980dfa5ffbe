/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * participants, meeting requests, time slots, schedules, meeting reports and recorded expressions, each answer computed from the request and the stand-in's store.
 *
 * Store (stubs/server/data/meetings.json): "fair_participants" (who attends which event, by participantId = user id),
 * "participant_types", "fair_events", "meeting_slots" and "meeting_tables" of each event, "meeting_requests"
 * ({event_id, from, to, status sent|accepted|cancelled, slotId, tableId, message, no_meeting}), "parked_slots",
 * "recorded_expressions" and "mail_template_requests". A request one user sends is the one the other receives.
 */
package com.cydadex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

final class MeetingRoutes {

    private final BackendStandIn server;

    MeetingRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
        String rest = BackendStandIn.REST;
        server.routes.put(rest + "participants-in-event.php", this::participantsInEvent);            // ParticipantsInEvent
        server.routes.put(rest + "search-available-participants.php", this::searchAvailable);        // SearchAvailableParticipantsAPI
        server.routes.put(rest + "view-participant-detail-list.php", this::participantDetail);       // ViewParticipantDetailListAPI
        server.routes.put(rest + "send-participation-request.php", this::sendRequest);               // SendParticipationRequest
        server.routes.put(rest + "cancel-participation-request.php", this::cancelRequest);           // CancelParticipationRequest
        server.routes.put(rest + "accept-participation-request.php", this::acceptRequest);           // AcceptParticipationRequest
        server.routes.put(rest + "get-time-slot.php", this::timeSlots);                              // GetTimeSlotApi
        server.routes.put(rest + "my-schedule-list.php", this::mySchedule);                          // MyScheduleListAPI
        server.routes.put(rest + "my-schedule-list-with-search.php", this::mySchedule);              // MyScheduleListWithSearchAPI
        server.routes.put(rest + "park-free-slot.php", this::parkFreeSlot);                          // ParkFreeSlotAPI
        server.routes.put(rest + "no-meeting-took-place.php", this::noMeetingTookPlace);             // noMeetingTookPlaceAPI
        server.routes.put(rest + "meeting-report-list.php", this::meetingReport);                    // MeetingReportListAPI
        server.routes.put(rest + "meeting-participant-list.php", this::meetingParticipants);         // MeetingParticipantListAPI
        server.routes.put(rest + "events-participants-list.php", this::eventsParticipants);          // EventsParticipantsListAPI
        server.routes.put(rest + "get-record-expression-list.php", this::recordExpressionList);      // GetRecordExpressionListAPI
        server.routes.put(rest + "send-user-expression.php", this::sendUserExpression);              // sendUserExpressionAPI
        server.routes.put(rest + "send-mail-template-request.php", this::sendMailTemplate);          // SendMailTemplateRequest
        server.routes.put(rest + "get-participant-event.php", this::participantEvents);              // GetParticipantEvent
        server.routes.put(rest + "get-participant-type.php", this::participantTypes);                // GetParticipantType
    }

    // ---------------------------------------------------------------- participants and requests

    /** prticipantType 1: everyone else at the event; 2: those whose request to me is pending; 3: those I asked. */
    private JsonObject participantsInEvent(BackendStandIn.Request request) {
        String me = request.param("user_id");
        String event = request.param("event_id");
        String kind = request.param("prticipantType");
        JsonArray rows = new JsonArray();
        for (JsonObject p : others(me, split(event))) {
            JsonObject r = lastRequest(event, me, id(p));
            boolean pending = r != null && "sent".equals(r.get("status").getAsString());
            if ("1".equals(kind) || kind.isEmpty()
                    || ("2".equals(kind) && pending && r.get("from").getAsString().equals(id(p)))
                    || ("3".equals(kind) && pending && r.get("from").getAsString().equals(me))) {
                rows.add(participantRow(me, p, event));
            }
        }
        return participants(filter(rows, request), request.param("pageNumber"));
    }

    /** Everyone else at the event with no meeting or request with me who is free in the slot. */
    private JsonObject searchAvailable(BackendStandIn.Request request) {
        String me = request.param("user_id");
        String event = request.param("event_id");
        String slot = request.param("slotId");
        JsonArray rows = new JsonArray();
        for (JsonObject p : others(me, split(event))) {
            if (!isOpen(lastRequest(event, me, id(p))) && busyWith(event, id(p), slot) == null) {
                rows.add(participantRow(me, p, event));
            }
        }
        return participants(filter(rows, request), request.param("pageNumber"));
    }

    private JsonObject participantDetail(BackendStandIn.Request request) {
        JsonObject p = participant(request.param("participantId"));
        if (p == null || !attends(p, request.param("event_id"))) {
            return BackendStandIn.error("Participant not found in this event", new JsonObject());
        }
        JsonObject detail = participantRow(request.param("user_id"), p, request.param("event_id"));
        detail.addProperty("id", id(p));
        detail.addProperty("about", p.get("about").getAsString());
        detail.add("info", p.get("info").deepCopy());
        return BackendStandIn.ok("Success", detail);
    }

    /** participantId may hold several ids, comma separated ("send to all selected"). */
    private JsonObject sendRequest(BackendStandIn.Request request) {
        String me = request.param("user_id");
        String event = request.param("event_id");
        JsonArray updated = new JsonArray();
        for (String to : split(request.param("participantId"))) {
            JsonObject p = participant(to);
            if (p == null || !attends(p, event) || to.equals(me) || participant(me) == null || !attends(participant(me), event)) {
                return participantsError("Participant not found in this event");
            }
            if (isOpen(lastRequest(event, me, to))) {
                return participantsError("You already have a request or a meeting with " + p.get("name").getAsString());
            }
            JsonObject r = new JsonObject();
            r.addProperty("event_id", event);
            r.addProperty("from", me);
            r.addProperty("to", to);
            r.addProperty("status", "sent");
            r.addProperty("slotId", "");
            r.addProperty("tableId", "");
            r.addProperty("message", "");
            r.addProperty("no_meeting", false);
            server.list("meeting_requests").add(r);
            updated.add(participantRow(me, p, event));
        }
        if (updated.size() == 0) {
            return participantsError("Please select a participant");
        }
        return BackendStandIn.ok("Meeting request sent", participantsPayload(updated));
    }

    /** Cancels my request, or rejects one sent to me, or calls off a meeting; the reason is kept. */
    private JsonObject cancelRequest(BackendStandIn.Request request) {
        String me = request.param("user_id");
        String event = request.param("event_id");
        JsonObject r = lastRequest(event, me, request.param("participantId"));
        if (!isOpen(r)) {
            return participantsError("There is no request to cancel");
        }
        if (request.param("message").trim().isEmpty()) {
            return participantsError("Please provide reason for cancel");
        }
        r.addProperty("status", "cancelled");
        r.addProperty("message", request.param("message").trim());
        r.addProperty("cancelled_by", me);
        JsonArray updated = new JsonArray();
        updated.add(participantRow(me, participant(request.param("participantId")), event));
        return BackendStandIn.ok("Meeting request cancelled", participantsPayload(updated));
    }

    /** Accepts a request sent to me, in a slot free for both of us and a table free in that slot. */
    private JsonObject acceptRequest(BackendStandIn.Request request) {
        String me = request.param("user_id");
        String event = request.param("event_id");
        String from = request.param("participantId");
        String slot = request.param("slotId");
        String table = request.param("tableId");
        JsonObject r = lastRequest(event, me, from);
        if (r == null || !"sent".equals(r.get("status").getAsString()) || !r.get("to").getAsString().equals(me)) {
            return participantsError("There is no request to accept");
        }
        if (slot(event, slot) == null) {
            return participantsError("Please select a Time Slot");
        }
        for (String who : Arrays.asList(me, from)) {
            if (busyWith(event, who, slot) != null) {
                return participantsError("This time slot is already booked for "
                        + participant(who).get("name").getAsString() + ", please choose another");
            }
        }
        if (!tables(event).isEmpty() && table(event, table) == null) {
            return participantsError("Please select Table option");
        }
        for (JsonElement e : server.list("meeting_requests")) {
            JsonObject other = e.getAsJsonObject();
            if (!table.isEmpty() && "accepted".equals(other.get("status").getAsString())
                    && other.get("event_id").getAsString().equals(event) && other.get("slotId").getAsString().equals(slot)
                    && other.get("tableId").getAsString().equals(table)) {
                return participantsError(table(event, table).get("tableName").getAsString() + " is taken in this slot");
            }
        }
        r.addProperty("status", "accepted");
        r.addProperty("slotId", slot);
        r.addProperty("tableId", table);
        JsonArray updated = new JsonArray();
        updated.add(participantRow(me, participant(from), event));
        return BackendStandIn.ok("Meeting confirmed", participantsPayload(updated));
    }

    /** The event's slots I still have free, and its tables. */
    private JsonObject timeSlots(BackendStandIn.Request request) {
        String me = request.param("user_id");
        String event = request.param("event_id");
        JsonArray slots = new JsonArray();
        for (JsonObject s : slots(event)) {
            if (busyWith(event, me, s.get("slotId").getAsString()) == null) {
                JsonObject slot = new JsonObject();
                slot.addProperty("slotId", s.get("slotId").getAsString());
                slot.addProperty("slotName", s.get("date").getAsString() + ", " + s.get("from_time").getAsString()
                        + " - " + s.get("to_time").getAsString());
                slots.add(slot);
            }
        }
        slots = server.page(slots, request.param("pageNumber"));
        if (slots.size() == 0) {
            return BackendStandIn.error("No free time slots left", new JsonObject());
        }
        JsonArray tables = new JsonArray();
        for (JsonObject t : tables(event)) {
            JsonObject table = new JsonObject();
            table.addProperty("tableId", t.get("tableId").getAsString());
            table.addProperty("tableName", t.get("tableName").getAsString());
            tables.add(table);
        }
        JsonObject payload = new JsonObject();
        payload.add("timeSlots", slots);
        payload.add("table_option", tables);
        return BackendStandIn.ok("Success", payload);
    }

    // ---------------------------------------------------------------- schedule

    /** One row a slot of the event: my meeting in it, parked, or free; searchText keeps the meetings with a match. */
    private JsonObject mySchedule(BackendStandIn.Request request) {
        String me = request.param("user_id");
        String event = request.param("event_id");
        String text = request.param("searchText").trim().toLowerCase(Locale.US);
        JsonArray rows = new JsonArray();
        for (JsonObject s : slots(event)) {
            JsonObject row = scheduleRow(me, event, s);
            if (text.isEmpty() || (row.get("name").getAsString() + " " + row.get("organisationName").getAsString())
                    .toLowerCase(Locale.US).contains(text)) {
                rows.add(row);
            }
        }
        rows = server.page(rows, request.param("pageNumber"));
        if (rows.size() == 0) {
            return BackendStandIn.error(text.isEmpty() ? "No time slots in this event" : "No meetings found", schedules(rows));
        }
        return BackendStandIn.ok("Success", schedules(rows));
    }

    private JsonObject parkFreeSlot(BackendStandIn.Request request) {
        String me = request.param("user_id");
        String event = request.param("event_id");
        JsonObject s = slot(event, request.param("slotId"));
        if (s == null) {
            return BackendStandIn.error("No such time slot", schedules(new JsonArray()));
        }
        if (busyWith(event, me, request.param("slotId")) != null) {
            return BackendStandIn.error("This slot is not free", schedules(new JsonArray()));
        }
        JsonObject parked = new JsonObject();
        parked.addProperty("event_id", event);
        parked.addProperty("user_id", me);
        parked.addProperty("slotId", request.param("slotId"));
        server.list("parked_slots").add(parked);
        JsonArray rows = new JsonArray();
        rows.add(scheduleRow(me, event, s));
        return BackendStandIn.ok("Slot parked", schedules(rows));
    }

    private JsonObject noMeetingTookPlace(BackendStandIn.Request request) {
        String me = request.param("user_id");
        String event = request.param("event_id");
        JsonObject r = lastRequest(event, me, request.param("participantId"));
        if (r == null || !"accepted".equals(r.get("status").getAsString())) {
            return BackendStandIn.error("There is no meeting with this participant", schedules(new JsonArray()));
        }
        r.addProperty("no_meeting", true);
        JsonArray rows = new JsonArray();
        rows.add(scheduleRow(me, event, slot(event, r.get("slotId").getAsString())));
        return BackendStandIn.ok("Marked: no meeting took place", schedules(rows));
    }

    // ---------------------------------------------------------------- meeting report and expressions

    /** My meetings in the event(s), counted by lead type. */
    private JsonObject meetingReport(BackendStandIn.Request request) {
        JsonArray reports = new JsonArray();
        for (JsonElement report : server.list("meeting_report_lines")) {
            JsonObject line = report.getAsJsonObject().deepCopy();
            line.addProperty("reportCount", String.valueOf(
                    leads(request.param("user_id"), request.param("event_id"), line.get("reportStatus").getAsString()).size()));
            reports.add(line);
        }
        reports = server.page(reports, request.param("page_number"));
        JsonObject payload = new JsonObject();
        payload.add("reportList", reports);
        return reports.size() == 0 ? BackendStandIn.error("No reports", payload) : BackendStandIn.ok("Success", payload);
    }

    /** The participants behind one line of the meeting report. */
    private JsonObject meetingParticipants(BackendStandIn.Request request) {
        String me = request.param("user_id");
        JsonArray rows = new JsonArray();
        for (JsonObject r : leads(me, request.param("event_id"), request.param("lead_type"))) {
            rows.add(participantRow(me, participant(otherSide(r, me)), r.get("event_id").getAsString()));
        }
        rows = server.page(server.search(rows, "name", request.param("searchText")), request.param("pageNumber"));
        JsonObject payload = new JsonObject();
        payload.add("userList", rows);
        return rows.size() == 0 ? BackendStandIn.error("No participants found", payload) : BackendStandIn.ok("Success", payload);
    }

    /** Everyone at the events I attend (or at the chosen ones), each with a button to mail them a template. */
    private JsonObject eventsParticipants(BackendStandIn.Request request) {
        String me = request.param("user_id");
        List<String> events = eventsOf(me, request);
        JsonArray rows = new JsonArray();
        for (JsonObject p : others(me, events)) {
            JsonObject row = participantRow(me, p, events.get(0));
            JsonArray buttons = new JsonArray();
            buttons.add(button(1, 0, "Send Mail"));
            row.add("buttons", buttons);
            row.addProperty("color_code", isOpen(anyRequest(me, id(p), events)) ? "4CAF50" : "000000");
            rows.add(row);
        }
        return participants(filter(rows, request), request.param("pageNumber"));
    }

    /** Those I had a meeting with (that took place) in the event or the chosen ones, each marked once I recorded my expression of it. */
    private JsonObject recordExpressionList(BackendStandIn.Request request) {
        String me = request.param("user_id");
        JsonArray rows = new JsonArray();
        List<String> events = split(request.param("filterEvent"));
        for (String event : events.isEmpty() ? split(request.param("event_id")) : events) {
            for (JsonElement e : server.list("meeting_requests")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("event_id").getAsString().equals(event) && involves(r, me)
                        && "accepted".equals(r.get("status").getAsString()) && !r.get("no_meeting").getAsBoolean()) {
                    JsonObject row = participantRow(me, participant(otherSide(r, me)), event);
                    boolean recorded = recorded(event, me, otherSide(r, me));
                    JsonArray buttons = new JsonArray();
                    JsonObject b = new JsonObject();
                    b.addProperty("status", 1);
                    b.addProperty("type", 1);
                    b.addProperty("name", recorded ? "Recorded" : "Record Expression");
                    buttons.add(b);
                    row.add("buttons", buttons);
                    row.addProperty("slotId", r.get("slotId").getAsString());
                    row.addProperty("isAlreadyRecorded", recorded);
                    rows.add(row);
                }
            }
        }
        rows = server.page(filter(rows, request), request.param("pageNumber"));
        JsonObject payload = new JsonObject();
        payload.add("recordExpressionList", rows);
        return rows.size() == 0 ? BackendStandIn.error("No meetings to record", payload) : BackendStandIn.ok("Success", payload);
    }

    /** Multipart: the expression I recorded of a meeting, with the scanned image when one came. */
    private JsonObject sendUserExpression(BackendStandIn.Request request) {
        String me = request.param("user_id");
        JsonObject r = lastRequest(request.param("event_id"), me, request.param("participantId"));
        if (r == null || !"accepted".equals(r.get("status").getAsString())) {
            return BackendStandIn.error("There is no meeting with this participant", new JsonObject());
        }
        if (request.param("action").isEmpty()) {
            return BackendStandIn.error("Please select an action", new JsonObject());
        }
        JsonObject expression = new JsonObject();
        for (String field : Arrays.asList("event_id", "user_id", "user_type", "participantId", "action", "category",
                "p_user_id", "p_user_type", "mail_scheduled_date", "email_template", "remark")) {
            expression.addProperty(field, request.param(field));
        }
        BackendStandIn.Upload image = request.files.get("scan_image");
        expression.addProperty("scan_image", image == null ? "" : server.keep(image));
        server.list("recorded_expressions").add(expression);
        return BackendStandIn.ok("Expression recorded", new JsonObject());
    }

    private JsonObject sendMailTemplate(BackendStandIn.Request request) {
        JsonObject p = participant(request.param("participantId"));
        if (p == null) {
            return BackendStandIn.error("Participant not found", new JsonObject());
        }
        boolean known = false;
        for (JsonElement t : server.list("mail_templates")) {
            known |= t.getAsJsonObject().get("id").getAsString().equals(request.param("email_template"));
        }
        if (!known) {
            return BackendStandIn.error("Please select template", new JsonObject());
        }
        JsonObject mail = new JsonObject();
        for (String field : Arrays.asList("user_id", "user_type", "participantId", "email_template", "mail_scheduled_date")) {
            mail.addProperty(field, request.param(field));
        }
        server.list("mail_template_requests").add(mail);
        return BackendStandIn.ok("Mail scheduled to " + p.get("name").getAsString(), new JsonObject());
    }

    // ---------------------------------------------------------------- filters

    /** The events the user takes part in. */
    private JsonObject participantEvents(BackendStandIn.Request request) {
        JsonObject me = participant(request.param("user_id"));
        JsonArray events = new JsonArray();
        for (JsonElement e : server.list("fair_events")) {
            if (me != null && attends(me, e.getAsJsonObject().get("id").getAsString())) {
                events.add(e.deepCopy());
            }
        }
        JsonObject payload = new JsonObject();
        payload.add("events", events);
        return events.size() == 0 ? BackendStandIn.error("No events", payload) : BackendStandIn.ok("Success", payload);
    }

    private JsonObject participantTypes(BackendStandIn.Request request) {
        JsonObject payload = new JsonObject();
        payload.add("participantType", server.list("participant_types").deepCopy());
        return BackendStandIn.ok("Success", payload);
    }

    // ---------------------------------------------------------------- rows

    /** A participant as the lists show it to me: the buttons follow the last request between us in the event. */
    private JsonObject participantRow(String me, JsonObject p, String event) {
        JsonObject row = new JsonObject();
        row.addProperty("profileImage", p.get("profileImage").getAsString());
        row.addProperty("name", p.get("name").getAsString());
        row.addProperty("participantId", id(p));
        row.addProperty("organisationName", p.get("organisationName").getAsString());
        row.addProperty("type", typeName(p));
        row.addProperty("country", server.countryName(p.get("country_id").getAsString()));
        row.addProperty("qbId", p.get("qbId").getAsString());
        JsonObject r = lastRequest(event, me, id(p));
        String status = r == null ? "" : r.get("status").getAsString();
        JsonArray buttons = new JsonArray();
        if ("accepted".equals(status)) {
            buttons.add(button(0, 0, "Confirmed"));
        } else if ("sent".equals(status) && r.get("from").getAsString().equals(me)) {
            buttons.add(button(0, 0, "Request Sent"));
            buttons.add(button(1, 3, "Cancel Request"));
        } else if ("sent".equals(status)) {
            buttons.add(button(1, 2, "Accept"));
            buttons.add(button(1, 3, "Reject"));
        } else {
            buttons.add(button(1, 1, "Send Request"));
        }
        row.add("buttons", buttons);
        boolean rejected = "cancelled".equals(status);
        row.addProperty("isRejected", String.valueOf(rejected));
        JsonObject rejectInfo = new JsonObject();
        rejectInfo.addProperty("rejectedIcon", rejected ? server.object("meeting_icons").get("rejected").getAsString() : "");
        rejectInfo.addProperty("rejectedText", rejected ? "Cancelled: " + r.get("message").getAsString() : "");
        row.add("rejectInfo", rejectInfo);
        return row;
    }

    private JsonObject scheduleRow(String me, String event, JsonObject s) {
        String slotId = s.get("slotId").getAsString();
        JsonObject row = new JsonObject();
        row.addProperty("slotId", slotId);
        row.addProperty("slotNumber", s.get("slotNumber").getAsString());
        row.addProperty("date_scheduled", s.get("date").getAsString());
        row.addProperty("from_time", s.get("from_time").getAsString());
        row.addProperty("to_time", s.get("to_time").getAsString());
        for (String field : Arrays.asList("table_no", "profileImage", "organisationName", "name", "country", "type", "participantId", "qbId")) {
            row.addProperty(field, "");
        }
        JsonArray buttons = new JsonArray();
        JsonObject busy = busyWith(event, me, slotId);
        if (busy == null) {
            buttons.add(scheduleButton(1, "Search People", "search_people", 0));
            buttons.add(scheduleButton(1, "Park Free Slot", "park_free", 0));
        } else if (busy.has("user_id")) {
            buttons.add(scheduleButton(0, "Slot Parked", "", 0));
        } else {
            JsonObject p = participant(otherSide(busy, me));
            JsonObject person = participantRow(me, p, event);
            for (String field : Arrays.asList("profileImage", "organisationName", "name", "country", "type", "participantId", "qbId")) {
                row.add(field, person.get(field));
            }
            JsonObject table = table(event, busy.get("tableId").getAsString());
            row.addProperty("table_no", table == null ? "" : table.get("tableName").getAsString());
            int pid = Integer.parseInt(id(p));
            if (busy.get("no_meeting").getAsBoolean()) {
                buttons.add(scheduleButton(0, "No meeting took place", "", 0));
            } else if (recorded(event, me, id(p))) {
                JsonObject done = scheduleButton(0, "Meeting Completed", "", 0);
                done.addProperty("meeting_completed", "1");
                buttons.add(done);
            } else {
                buttons.add(scheduleButton(1, "Record Expression", "", pid));
                JsonObject none = scheduleButton(1, "No Meeting", "no_meeting", pid);
                none.addProperty("confirm_message", "Confirm that no meeting took place with " + p.get("name").getAsString() + "?");
                buttons.add(none);
            }
        }
        row.add("buttons", buttons);
        return row;
    }

    private static JsonObject scheduleButton(int type, String name, String flag, int participantId) {
        JsonObject b = new JsonObject();
        b.addProperty("type", type);
        b.addProperty("status", 1);
        b.addProperty("name", name);
        b.addProperty("participantId", participantId);
        b.addProperty("search_people", "search_people".equals(flag) ? 1 : 0);
        b.addProperty("park_free", "park_free".equals(flag) ? 1 : 0);
        b.addProperty("no_meeting", "no_meeting".equals(flag) ? 1 : 0);
        b.addProperty("color_code", type == 1 ? "" : "607D8B");
        b.addProperty("meeting_completed", "0");
        b.addProperty("confirm_message", "");
        return b;
    }

    private static JsonObject button(int status, int action, String name) {
        JsonObject b = new JsonObject();
        b.addProperty("status", status);
        b.addProperty("type", 1);
        b.addProperty("action", action);
        b.addProperty("name", name);
        return b;
    }

    // ---------------------------------------------------------------- lookups

    /** Search text (name or organisation), countryId and filterType (type ids), comma separated lists. */
    private JsonArray filter(JsonArray rows, BackendStandIn.Request request) {
        String text = request.param("searchText").trim().toLowerCase(Locale.US);
        List<String> countries = split(request.param("countryId"));
        List<String> types = split(request.param("filterType"));
        JsonArray result = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject p = participant(e.getAsJsonObject().get("participantId").getAsString());
            String words = (p.get("name").getAsString() + " " + p.get("organisationName").getAsString()).toLowerCase(Locale.US);
            if ((text.isEmpty() || words.contains(text))
                    && (countries.isEmpty() || countries.contains(p.get("country_id").getAsString()))
                    && (types.isEmpty() || types.contains(p.get("typeId").getAsString()))) {
                result.add(e);
            }
        }
        return result;
    }

    private JsonObject participants(JsonArray rows, String pageNumber) {
        JsonArray page = server.page(rows, pageNumber);
        return page.size() == 0 ? participantsError("No participants found") : BackendStandIn.ok("Success", participantsPayload(page));
    }

    private static JsonObject participantsPayload(JsonArray rows) {
        JsonObject payload = new JsonObject();
        payload.add("participant", rows);
        return payload;
    }

    private static JsonObject participantsError(String message) {
        return BackendStandIn.error(message, participantsPayload(new JsonArray()));
    }

    private static JsonObject schedules(JsonArray rows) {
        JsonObject payload = new JsonObject();
        payload.add("schedules", rows);
        return payload;
    }

    /** My meetings in the events by lead type: 1 scheduled, 2 attended (expression recorded), 3 no meeting took place. */
    private ArrayList<JsonObject> leads(String me, String events, String leadType) {
        ArrayList<JsonObject> leads = new ArrayList<>();
        for (JsonElement e : server.list("meeting_requests")) {
            JsonObject r = e.getAsJsonObject();
            String event = r.get("event_id").getAsString();
            if (!split(events).contains(event) || !involves(r, me) || !"accepted".equals(r.get("status").getAsString())) {
                continue;
            }
            boolean noMeeting = r.get("no_meeting").getAsBoolean();
            if ("1".equals(leadType) || ("2".equals(leadType) && !noMeeting && recorded(event, me, otherSide(r, me)))
                    || ("3".equals(leadType) && noMeeting)) {
                leads.add(r);
            }
        }
        return leads;
    }

    /** filterEvent when chosen, else the events the user attends. */
    private List<String> eventsOf(String me, BackendStandIn.Request request) {
        List<String> chosen = split(request.param("filterEvent"));
        if (!chosen.isEmpty()) {
            return chosen;
        }
        ArrayList<String> events = new ArrayList<>();
        JsonObject p = participant(me);
        if (p != null) {
            for (JsonElement e : p.getAsJsonArray("event_ids")) {
                events.add(e.getAsString());
            }
        }
        if (events.isEmpty()) {
            events.add(request.param("event_id"));
        }
        return events;
    }

    /** The participants other than me attending any of the events. */
    private ArrayList<JsonObject> others(String me, List<String> events) {
        ArrayList<JsonObject> others = new ArrayList<>();
        for (JsonElement e : server.list("fair_participants")) {
            JsonObject p = e.getAsJsonObject();
            boolean there = false;
            for (String event : events) {
                there |= attends(p, event);
            }
            if (there && !id(p).equals(me)) {
                others.add(p);
            }
        }
        return others;
    }

    /** What fills the user's slot: an accepted meeting, or a parked-slot record; null when free. */
    private JsonObject busyWith(String event, String who, String slotId) {
        for (JsonElement e : server.list("meeting_requests")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("event_id").getAsString().equals(event) && "accepted".equals(r.get("status").getAsString())
                    && r.get("slotId").getAsString().equals(slotId) && involves(r, who)) {
                return r;
            }
        }
        for (JsonElement e : server.list("parked_slots")) {
            JsonObject parked = e.getAsJsonObject();
            if (parked.get("event_id").getAsString().equals(event) && parked.get("user_id").getAsString().equals(who)
                    && parked.get("slotId").getAsString().equals(slotId)) {
                return parked;
            }
        }
        return null;
    }

    /** The latest request between the two in the event, either way, or null. */
    private JsonObject lastRequest(String event, String a, String b) {
        JsonObject last = null;
        for (JsonElement e : server.list("meeting_requests")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("event_id").getAsString().equals(event) && involves(r, a) && involves(r, b) && !a.equals(b)) {
                last = r;
            }
        }
        return last;
    }

    private JsonObject anyRequest(String a, String b, List<String> events) {
        JsonObject found = null;
        for (String event : events) {
            JsonObject r = lastRequest(event, a, b);
            found = isOpen(r) ? r : found;
        }
        return found;
    }

    private static boolean isOpen(JsonObject r) {
        return r != null && !"cancelled".equals(r.get("status").getAsString());
    }

    private static boolean involves(JsonObject r, String who) {
        return r.get("from").getAsString().equals(who) || r.get("to").getAsString().equals(who);
    }

    private static String otherSide(JsonObject r, String me) {
        return r.get("from").getAsString().equals(me) ? r.get("to").getAsString() : r.get("from").getAsString();
    }

    private boolean recorded(String event, String me, String participantId) {
        for (JsonElement e : server.list("recorded_expressions")) {
            JsonObject x = e.getAsJsonObject();
            if (x.get("event_id").getAsString().equals(event) && x.get("user_id").getAsString().equals(me)
                    && x.get("participantId").getAsString().equals(participantId)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject participant(String id) {
        for (JsonElement e : server.list("fair_participants")) {
            if (id(e.getAsJsonObject()).equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean attends(JsonObject p, String event) {
        for (JsonElement e : p.getAsJsonArray("event_ids")) {
            if (e.getAsString().equals(event)) {
                return true;
            }
        }
        return false;
    }

    private ArrayList<JsonObject> slots(String event) {
        return rowsOf("meeting_slots", event);
    }

    private ArrayList<JsonObject> tables(String event) {
        return rowsOf("meeting_tables", event);
    }

    private JsonObject slot(String event, String slotId) {
        for (JsonObject s : slots(event)) {
            if (s.get("slotId").getAsString().equals(slotId)) {
                return s;
            }
        }
        return null;
    }

    private JsonObject table(String event, String tableId) {
        for (JsonObject t : tables(event)) {
            if (t.get("tableId").getAsString().equals(tableId)) {
                return t;
            }
        }
        return null;
    }

    private ArrayList<JsonObject> rowsOf(String name, String event) {
        ArrayList<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.list(name)) {
            if (e.getAsJsonObject().get("event_id").getAsString().equals(event)) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    private String typeName(JsonObject p) {
        for (JsonElement e : server.list("participant_types")) {
            if (e.getAsJsonObject().get("filterId").getAsString().equals(p.get("typeId").getAsString())) {
                return e.getAsJsonObject().get("filterName").getAsString();
            }
        }
        return "";
    }

    private static String id(JsonObject p) {
        return p.get("participantId").getAsString();
    }

    /** A comma separated list (also a JSON-style ["1","2"]), without blanks. */
    private static List<String> split(String list) {
        ArrayList<String> items = new ArrayList<>();
        for (String item : list.replaceAll("[\\[\\]\"]", "").split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }
}
