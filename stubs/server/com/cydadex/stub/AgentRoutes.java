/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * agents, reviews, favourite agents, referrals, scholarship and rate-us, each answer computed from the request and the stand-in's store.
 * Seed data: stubs/server/data/agents.json ("agents" with their services, locations and referral codes, "agent_reviews",
 * per-user "agent_likes" and "my_agents", "agent_messages", "referred_friends", "scholarship_registrations", "app_ratings").
 */
package com.cydadex.stub;

import static com.cydadex.stub.BackendStandIn.field;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class AgentRoutes {

    private final BackendStandIn server;

    AgentRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
        server.routes.put(BackendStandIn.REST + "agent-list.php", this::agentList);                // AppUtils.AgentList
        server.routes.put(BackendStandIn.REST + "my-agent-list.php", this::myAgentList);           // AppUtils.MyAgentList
        server.routes.put(BackendStandIn.REST + "agent-detail.php", this::agentDetail);            // AppUtils.AgentDetail
        server.routes.put(BackendStandIn.REST + "like-agent.php", this::likeAgent);                // AppUtils.LikeAgent
        server.routes.put(BackendStandIn.REST + "favourite-agents.php", this::favouriteAgents);    // AppUtils.Favourite_Agents
        server.routes.put(BackendStandIn.REST + "agent-msg.php", this::agentMessage);              // AppUtils.AgentMsg
        server.routes.put(BackendStandIn.REST + "agent-review.php", this::agentReviews);           // AppUtils.Agent_Review
        server.routes.put(BackendStandIn.REST + "agent-student-review.php", this::writeReview);    // AppUtils.AgentStudentReview
        server.routes.put(BackendStandIn.REST + "agent-services-search.php", this::services);      // AppUtils.AgentServicesSearch
        server.routes.put(BackendStandIn.REST + "add-referral.php", this::addReferral);            // AppUtils.AddReferral
        server.routes.put(BackendStandIn.REST + "apply-referral.php", this::applyReferral);        // AppUtils.ApplyReferral
        server.routes.put(BackendStandIn.REST + "scholarship.php", this::scholarship);             // AppUtils.Scholarship
        server.routes.put(BackendStandIn.REST + "refer.php", this::refer);                         // AppUtils.Refer
        server.routes.put(BackendStandIn.REST + "get-refer-friends-list.php", this::referredFriends); // AppUtils.GetReferFriendsList
        server.routes.put(BackendStandIn.REST + "rate-us.php", this::rateUs);                      // AppUtils.RateUs
    }

    // ---------------------------------------------------------------- agents

    /** Agents matching the filters (rating at least, any of the service ids, location and keyword contained), a page. */
    private JsonObject agentList(BackendStandIn.Request request) {
        JsonArray agents = server.page(filter(server.list("agents"), request), request.param("page_number"));
        JsonObject answer = agents.size() == 0
                ? BackendStandIn.error("No agents found", agentsPayload(agents))
                : BackendStandIn.ok("Success", agentsPayload(agents));
        answer.addProperty("remaining_message_count", remainingMessages(request.param("user_id")));
        return answer;
    }

    /** The agents the user added by referral code (at most 3), filtered as the agent list. */
    private JsonObject myAgentList(BackendStandIn.Request request) {
        JsonArray mine = new JsonArray();
        for (JsonElement link : server.list("my_agents")) {
            if (field(link, "user_id").equals(request.param("user_id"))) {
                mine.add(agent(field(link, "agent_id")));
            }
        }
        JsonObject answer = BackendStandIn.ok("Success",
                agentsPayload(server.page(filter(mine, request), request.param("page_number"))));
        answer.addProperty("remaining_message_count", remainingMessages(request.param("user_id")));
        return answer;
    }

    private JsonObject agentDetail(BackendStandIn.Request request) {
        JsonObject agent = agent(request.param("agent_id"));
        JsonObject answer;
        if (agent == null) {
            JsonObject payload = new JsonObject();
            payload.addProperty("Message", "Agent not found");
            answer = BackendStandIn.error("Agent not found", payload);
        } else {
            JsonObject payload = row(agent, request.param("user_id"));
            StringBuilder services = new StringBuilder();
            for (JsonElement service : server.list("agent_services")) {
                if (agent.getAsJsonArray("service_ids").contains(service.getAsJsonObject().get("id"))) {
                    services.append(services.length() == 0 ? "" : ", ").append(field(service, "service"));
                }
            }
            payload.addProperty("agent_service", services.toString());
            payload.addProperty("establish", field(agent, "establish"));
            answer = BackendStandIn.ok("Success", payload);
        }
        answer.addProperty("remaining_message_count", remainingMessages(request.param("user_id")));
        return answer;
    }

    /** status "true" adds the agent to the user's favourites, "false" removes it. */
    private JsonObject likeAgent(BackendStandIn.Request request) {
        String userId = request.param("user_id");
        String agentId = request.param("agent_id");
        if (server.userById(userId) == null || agent(agentId) == null) {
            return BackendStandIn.error("Invalid user or agent", new JsonObject());
        }
        removeLink(server.list("agent_likes"), userId, agentId);
        if ("true".equalsIgnoreCase(request.param("status"))) {
            server.list("agent_likes").add(link(userId, agentId));
            return BackendStandIn.ok("Agent added to your favourites", new JsonObject());
        }
        return BackendStandIn.ok("Agent removed from your favourites", new JsonObject());
    }

    /** The user's liked agents (the row without agent_rating); "No records" when there are none. */
    private JsonObject favouriteAgents(BackendStandIn.Request request) {
        JsonArray liked = new JsonArray();
        for (JsonElement like : server.list("agent_likes")) {
            if (field(like, "user_id").equals(request.param("userid"))) {
                JsonObject row = row(agent(field(like, "agent_id")), request.param("userid"));
                row.remove("agent_rating");
                liked.add(row);
            }
        }
        JsonArray page = server.page(liked, request.param("page_number"));
        return page.size() == 0 ? BackendStandIn.error("No records", agentsPayload(page))
                : BackendStandIn.ok("Success", agentsPayload(page));
    }

    /** A message to an agent, counted against the user's message quota. */
    private JsonObject agentMessage(BackendStandIn.Request request) {
        String userId = request.param("user_id");
        JsonObject answer;
        if (agent(request.param("agent_id")) == null || request.param("message").trim().isEmpty()) {
            answer = BackendStandIn.error("Please enter your message", new JsonObject());
        } else if (remainingMessages(userId) <= 0) {
            answer = BackendStandIn.error("You have reached your message limit", new JsonObject());
        } else {
            JsonObject message = link(userId, request.param("agent_id"));
            message.addProperty("message", request.param("message"));
            message.addProperty("time", now());
            server.list("agent_messages").add(message);
            answer = BackendStandIn.ok("Your message has been sent to the agent", new JsonObject());
        }
        answer.addProperty("remaining_message_count", remainingMessages(userId));
        return answer;
    }

    /** The agent's reviews, newest first, with the reviewer's name and picture. */
    private JsonObject agentReviews(BackendStandIn.Request request) {
        JsonArray reviews = new JsonArray();
        for (JsonElement review : server.list("agent_reviews")) {
            if (field(review, "agent_id").equals(request.param("agent_id"))) {
                reviews.add(reviewRow(review.getAsJsonObject()));
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = reviews.size() - 1; i >= 0; i--) {
            newestFirst.add(reviews.get(i));
        }
        return BackendStandIn.ok(reviews.size() == 0 ? "No reviews yet" : "Success", newestFirst);
    }

    /** A review needs a rating of 1 to 5 and a text; it changes the agent's rating. */
    private JsonObject writeReview(BackendStandIn.Request request) {
        JsonObject user = server.userById(request.param("userid"));
        int rating;
        try {
            rating = (int) Float.parseFloat(request.param("rating"));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        if (user == null || agent(request.param("agent_id")) == null) {
            return BackendStandIn.error("Invalid user or agent", new JsonObject());
        }
        if (rating < 1 || rating > 5) {
            return BackendStandIn.error("Please give a rating", new JsonObject());
        }
        if (request.param("review").trim().isEmpty()) {
            return BackendStandIn.error("Please write your review", new JsonObject());
        }
        JsonObject review = new JsonObject();
        review.addProperty("review_id", String.valueOf(server.list("agent_reviews").size() + 1));
        review.addProperty("agent_id", request.param("agent_id"));
        review.addProperty("user_id", request.param("userid"));
        review.addProperty("rating", rating);
        review.addProperty("review_message", request.param("review").trim());
        review.addProperty("review_time", now());
        server.list("agent_reviews").add(review);
        return BackendStandIn.ok("Thank you for your review", reviewRow(review));
    }

    /** The services agents offer (one agent's when agentId is given), searched and paged; a top-level array. */
    private JsonObject services(BackendStandIn.Request request) {
        JsonArray services = server.search(server.list("agent_services"), "service", request.param("searchinput"));
        JsonObject agent = agent(request.param("agentId"));
        if (agent != null) {
            JsonArray offered = new JsonArray();
            for (JsonElement service : services) {
                if (agent.getAsJsonArray("service_ids").contains(service.getAsJsonObject().get("id"))) {
                    offered.add(service);
                }
            }
            services = offered;
        }
        JsonArray page = server.page(services, request.param("page_number"));
        return page.size() == 0 ? BackendStandIn.error("No records found", page) : BackendStandIn.ok("Success", page);
    }

    // ---------------------------------------------------------------- referral codes and scholarship

    /** Adds the agent whose referral code this is to the user's agents (3 at most). */
    private JsonObject addReferral(BackendStandIn.Request request) {
        String userId = request.param("user_id");
        JsonObject agent = agentByReference(request.param("refrence_number"));
        if (server.userById(userId) == null || agent == null) {
            return BackendStandIn.error("Invalid referral code", new JsonObject());
        }
        int count = 0;
        for (JsonElement link : server.list("my_agents")) {
            if (field(link, "user_id").equals(userId)) {
                count++;
                if (field(link, "agent_id").equals(field(agent, "agent_id"))) {
                    return BackendStandIn.error("This referral code is already added", new JsonObject());
                }
            }
        }
        if (count >= 3) {
            return BackendStandIn.error("You can add at most 3 referral codes", new JsonObject());
        }
        server.list("my_agents").add(link(userId, field(agent, "agent_id")));
        return BackendStandIn.ok("Referral code added", new JsonObject());
    }

    /**
     * Registers the user for the scholarship test with one of their agents' referral codes (or none), keeping the
     * registration with the fee to pay: the scholarship's amount less the agent's discount.
     */
    private JsonObject applyReferral(BackendStandIn.Request request) {
        String userId = request.param("user_id");
        String code = request.param("refrence_number").trim();
        if (server.userById(userId) == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        if (registration(userId) != null && registration(userId).get("paid").getAsBoolean()) {
            return BackendStandIn.error("You have already registered", new JsonObject());
        }
        int discount = 0;
        if (!code.isEmpty()) {
            JsonObject agent = agentByReference(code);
            if (agent == null || !hasLink(server.list("my_agents"), userId, field(agent, "agent_id"))) {
                return BackendStandIn.error("Invalid referral code", new JsonObject());
            }
            discount = agent.get("scholarship_discount").getAsInt();
        }
        String[] fee = field(server.object("scholarship"), "amount").split(" ");
        long amount = Math.round(Double.parseDouble(fee[0]) * (100 - discount) / 100);
        if (registration(userId) != null) {
            server.list("scholarship_registrations").remove(registration(userId));
        }
        JsonObject registration = new JsonObject();
        registration.addProperty("user_id", userId);
        registration.addProperty("reference_number", code);
        registration.addProperty("amount", amount + " " + fee[1]);
        registration.addProperty("paid", false);
        server.list("scholarship_registrations").add(registration);
        JsonObject payload = new JsonObject();
        payload.addProperty("discounted_amount", amount + " " + fee[1]);
        return BackendStandIn.ok("Referral code applied", payload);
    }

    /** The scholarship test's fee and text, and whether the user has registered (paid) already. */
    private JsonObject scholarship(BackendStandIn.Request request) {
        if (server.userById(request.param("userid")) == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        JsonObject payload = server.object("scholarship").deepCopy();
        JsonObject registration = registration(request.param("userid"));
        payload.addProperty("applied", registration != null && registration.get("paid").getAsBoolean());
        return BackendStandIn.ok("Success", payload);
    }

    // ---------------------------------------------------------------- refer a friend

    private JsonObject refer(BackendStandIn.Request request) {
        String userId = request.param("user_id");
        String email = request.param("email").trim();
        if (server.userById(userId) == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        if (request.param("name").trim().isEmpty() || email.isEmpty() || request.param("mobile_number").trim().isEmpty()) {
            return BackendStandIn.error("Please enter name, email and mobile number", new JsonObject());
        }
        for (JsonElement user : server.list("users")) {
            if (field(user, "email").equalsIgnoreCase(email)) {
                return BackendStandIn.error("This email is already registered", new JsonObject());
            }
        }
        JsonArray referred = referredBy(userId);
        for (JsonElement friend : referred) {
            if (field(friend, "email").equalsIgnoreCase(email)) {
                return BackendStandIn.error("You have already referred this friend", new JsonObject());
            }
        }
        if (referred.size() >= server.object("refer_settings").get("max_referred_count").getAsInt()) {
            return BackendStandIn.error("You have referred the most friends you can", new JsonObject());
        }
        JsonObject friend = new JsonObject();
        friend.addProperty("id", String.valueOf(server.list("referred_friends").size() + 1));
        friend.addProperty("student_id", userId);
        friend.addProperty("name", request.param("name").trim());
        friend.addProperty("email", email);
        friend.addProperty("mobile_number", request.param("mobile_number").trim());
        friend.addProperty("email_verify", "0");
        server.list("referred_friends").add(friend);
        return BackendStandIn.ok("Your friend has been referred", new JsonObject());
    }

    private JsonObject referredFriends(BackendStandIn.Request request) {
        if (server.userById(request.param("user_id")) == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        JsonObject settings = server.object("refer_settings");
        JsonObject payload = new JsonObject();
        payload.add("referred_content", settings.get("referred_content"));
        payload.add("referred_list", referredBy(request.param("user_id")));
        payload.add("max_referred_count", settings.get("max_referred_count"));
        return BackendStandIn.ok("Success", payload);
    }

    // ---------------------------------------------------------------- rate us

    private JsonObject rateUs(BackendStandIn.Request request) {
        int rating;
        try {
            rating = Integer.parseInt(request.param("rating").trim());
        } catch (NumberFormatException e) {
            rating = 0;
        }
        if (server.userById(request.param("userid")) == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        if (rating < 1 || rating > 5) {
            return BackendStandIn.error("Please rate us", new JsonObject());
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("userid", request.param("userid"));
        entry.addProperty("rating", rating);
        entry.addProperty("feedback", request.param("feedback"));
        entry.addProperty("time", now());
        server.list("app_ratings").add(entry);
        return BackendStandIn.ok("Thank you for your feedback", new JsonObject());
    }

    // ---------------------------------------------------------------- helpers

    private JsonArray filter(JsonArray agents, BackendStandIn.Request request) {
        JsonArray result = new JsonArray();
        String keyword = request.param("keyword").trim().toLowerCase(Locale.US);
        String location = request.param("filter_location_id").trim().toLowerCase(Locale.US);
        float minRating = request.param("filter_rating").trim().isEmpty() ? 0 : Float.parseFloat(request.param("filter_rating"));
        List<String> services = request.param("filter_serive_id").trim().isEmpty() ? null
                : Arrays.asList(request.param("filter_serive_id").split(","));
        for (JsonElement element : agents) {
            JsonObject agent = element.getAsJsonObject();
            boolean offers = services == null;
            for (JsonElement id : agent.getAsJsonArray("service_ids")) {
                offers |= services != null && services.contains(id.getAsString());
            }
            if (offers && rating(field(agent, "agent_id")) >= minRating
                    && field(agent, "address").toLowerCase(Locale.US).contains(location)
                    && (field(agent, "agent_name") + " " + field(agent, "agent_consultancy_name")).toLowerCase(Locale.US).contains(keyword)) {
                result.add(row(agent, request.param("user_id")));
            }
        }
        return result;
    }

    /** The agent row the app parses, with the rating from the reviews and whether this user likes the agent. */
    private JsonObject row(JsonObject agent, String userId) {
        JsonObject row = new JsonObject();
        for (String name : new String[] {"agent_id", "agent_name", "agent_consultancy_name", "agent_number", "agent_mobile",
                "agent_email", "agent_logo", "address", "reference_number"}) {
            row.add(name, agent.get(name));
        }
        row.addProperty("agent_rating", String.format(Locale.US, "%.1f", rating(field(agent, "agent_id"))));
        row.addProperty("islike", hasLink(server.list("agent_likes"), userId, field(agent, "agent_id")));
        return row;
    }

    private float rating(String agentId) {
        int sum = 0;
        int count = 0;
        for (JsonElement review : server.list("agent_reviews")) {
            if (field(review, "agent_id").equals(agentId)) {
                sum += review.getAsJsonObject().get("rating").getAsInt();
                count++;
            }
        }
        return count == 0 ? 0 : (float) sum / count;
    }

    private JsonObject reviewRow(JsonObject review) {
        JsonObject user = server.userById(field(review, "user_id"));
        JsonObject row = new JsonObject();
        row.add("review_id", review.get("review_id"));
        row.add("review_message", review.get("review_message"));
        row.add("review_time", review.get("review_time"));
        row.addProperty("user_name", user == null ? "" : field(user, "firstname") + " " + field(user, "lastname"));
        row.addProperty("user_image", user == null ? "" : field(user, "profile_image"));
        row.add("rating", review.get("rating"));
        return row;
    }

    private int remainingMessages(String userId) {
        int sent = 0;
        for (JsonElement message : server.list("agent_messages")) {
            if (field(message, "user_id").equals(userId)) {
                sent++;
            }
        }
        return Math.max(0, server.object("agent_message_limit").get("messages_per_user").getAsInt() - sent);
    }

    private JsonObject agent(String agentId) {
        for (JsonElement agent : server.list("agents")) {
            if (field(agent, "agent_id").equals(agentId)) {
                return agent.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject agentByReference(String code) {
        for (JsonElement agent : server.list("agents")) {
            if (!code.trim().isEmpty() && field(agent, "reference_number").equalsIgnoreCase(code.trim())) {
                return agent.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject registration(String userId) {
        for (JsonElement registration : server.list("scholarship_registrations")) {
            if (field(registration, "user_id").equals(userId)) {
                return registration.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray referredBy(String userId) {
        JsonArray referred = new JsonArray();
        for (JsonElement friend : server.list("referred_friends")) {
            if (field(friend, "student_id").equals(userId)) {
                referred.add(friend.deepCopy());
            }
        }
        return referred;
    }

    private static JsonObject agentsPayload(JsonArray agents) {
        JsonObject payload = new JsonObject();
        payload.add("agent", agents);
        return payload;
    }

    private static JsonObject link(String userId, String agentId) {
        JsonObject link = new JsonObject();
        link.addProperty("user_id", userId);
        link.addProperty("agent_id", agentId);
        return link;
    }

    private static boolean hasLink(JsonArray links, String userId, String agentId) {
        for (JsonElement link : links) {
            if (field(link, "user_id").equals(userId) && field(link, "agent_id").equals(agentId)) {
                return true;
            }
        }
        return false;
    }

    private static void removeLink(JsonArray links, String userId, String agentId) {
        for (int i = links.size() - 1; i >= 0; i--) {
            if (field(links.get(i), "user_id").equals(userId) && field(links.get(i), "agent_id").equals(agentId)) {
                links.remove(i);
            }
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
