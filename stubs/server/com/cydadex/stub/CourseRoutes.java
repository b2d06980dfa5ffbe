/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * course search, institute and course detail, likes, shortlists, applications and quick search, each answer computed from the request and the stand-in's store.
 * Data: stubs/server/data/courses.json (catalogue_institutes, catalogue_courses with "crm" = featured, per-user
 * course_likes / institute_likes / course_applications / course_interests / institute_messages).
 */
package com.cydadex.stub;

import static com.cydadex.stub.BackendStandIn.REST;
import static com.cydadex.stub.BackendStandIn.error;
import static com.cydadex.stub.BackendStandIn.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

final class CourseRoutes {

    private final BackendStandIn server;

    CourseRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
        server.routes.put("/apknew/rest/agents/portal/configurations.php", this::courseTabs); // MatchUnmatchCoursesFragment
        server.routes.put(REST + "client/configurations.php", this::courseTabs);              // ShortListedFeaturedPerfectFragment
        server.routes.put(REST + "crm-course-list.php", r -> courseList(r, true));            // AppUtils.CRMCourseList
        server.routes.put(REST + "match-course-list.php", r -> courseList(r, false));         // AppUtils.MatchCourseList
        server.routes.put(REST + "short-listed-course.php", this::shortListed);               // AppUtils.ShortListedCourseAPI
        server.routes.put(REST + "quick-course-list.php", this::quickCourses);                // AppUtils.QuickCourseList
        server.routes.put(REST + "fav-courses-list.php", this::favouriteCourses);             // AppUtils.FavCoursesList
        server.routes.put(REST + "courses-detail.php", this::courseDetail);                   // AppUtils.CoursesDetail
        server.routes.put(REST + "crm-courses-detail.php", this::courseDetail);               // AppUtils.CRMCoursesDetail
        server.routes.put(REST + "like-course.php", this::likeCourse);                        // AppUtils.LikeCource
        server.routes.put(REST + "crm-like-course.php", this::likeCourse);                    // AppUtils.CRMLikeCource
        server.routes.put(REST + "interest-course.php", this::interest);                      // AppUtils.InterestCourseAPI
        server.routes.put(REST + "application-status.php", this::applications);               // AppUtils.applicationStatus
        server.routes.put(REST + "filter-country-list.php", this::filterCountries);           // AppUtils.FilerCountryList
        server.routes.put(REST + "institute-details.php", this::instituteDetails);            // AppUtils.InstituteDetails
        server.routes.put(REST + "crm-institute-details.php", this::instituteDetails);        // AppUtils.CRMInstituteDetails
        server.routes.put(REST + "institute-courses.php", r -> instituteCourses(r, false));   // AppUtils.InstituteCourses
        server.routes.put(REST + "crm-institute-courses.php", r -> instituteCourses(r, true)); // AppUtils.CRMInstituteCourses
        server.routes.put(REST + "institute-search.php", this::instituteSearch);              // AppUtils.InstituteSearch
        server.routes.put(REST + "like-institute.php", this::likeInstitute);                  // AppUtils.LikeInstitute
        server.routes.put(REST + "fav-institute-list.php", this::favouriteInstitutes);        // AppUtils.FavInstituteList
        server.routes.put(REST + "send-message-to-institute.php", this::messageInstitute);    // AppUtils.SendMessageToInstitute
    }

    // ---------------------------------------------------------------- course lists

    /** Which course tabs the tenant shows, with their titles (the portal and client configurations). */
    private JsonObject courseTabs(BackendStandIn.Request request) {
        JsonObject payload = new JsonObject();
        payload.add("app_agent_id", server.object("config").get("app_agent_id"));
        payload.add("course_tabs", server.object("course_tabs").deepCopy());
        return ok("Success", payload);
    }

    /** Featured (CRM) or match courses, filtered by country, institute, scholarship, perfect match and keyword; paged. */
    private JsonObject courseList(BackendStandIn.Request request, boolean crm) {
        JsonArray rows = new JsonArray();
        for (JsonObject course : filtered(request, crm)) {
            JsonObject row = new JsonObject();
            JsonObject institute = institute(str(course, "institute_id"));
            row.add("title", course.get("title"));
            row.add("institute_id", course.get("institute_id"));
            row.add("institute_name", institute.get("name"));
            row.add("scholarship", course.get("scholarship"));
            row.add("country", country(institute).get("name"));
            row.add("converted_amount_tution_fee", course.get("converted_amount_tution_fee"));
            row.add("converted_amount_application_fee", course.get("converted_amount_application_fee"));
            row.addProperty("is_like", liked(request, course));
            row.add("logo", country(institute).get("country_image"));
            JsonObject detail = new JsonObject();
            detail.add("id", course.get("id"));
            detail.add("tution_fee", course.get("tution_fee"));
            detail.add("application_fee", course.get("application_fee"));
            row.add("course_detail", detail);
            rows.add(row);
        }
        JsonObject payload = new JsonObject();
        payload.add("courses", server.page(rows, request.param("pageNumber")));
        return payload.getAsJsonArray("courses").size() == 0 ? error("No courses found", payload) : ok("Success", payload);
    }

    /** The student's liked courses with their apply state: what the shortlist (apply) screen lists. */
    private JsonObject shortListed(BackendStandIn.Request request) {
        JsonArray rows = new JsonArray();
        for (JsonObject course : filtered(request, null)) {
            if (!liked(request, course)) {
                continue;
            }
            JsonObject institute = institute(str(course, "institute_id"));
            JsonObject row = new JsonObject();
            row.add("id", course.get("id"));
            row.add("title", course.get("title"));
            row.add("institute_id", course.get("institute_id"));
            row.add("institute_name", institute.get("name"));
            row.add("course_fee", course.get("tution_fee"));
            row.add("application_fee", course.get("application_fee"));
            row.add("scholarship", course.get("scholarship"));
            row.add("course_country", country(institute).get("name"));
            row.add("country_image", country(institute).get("country_image"));
            row.add("converted_amount_tution_fee", course.get("converted_amount_tution_fee"));
            row.add("converted_amount_application_fee", course.get("converted_amount_application_fee"));
            row.add("is_eligible", course.get("eligible"));
            row.addProperty("is_like", true);
            row.addProperty("applied", application(userId(request), str(course, "id")) != null);
            rows.add(row);
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("applied_count", applicationsOf(userId(request)).size());
        payload.add("apply_limit", server.object("course_apply_rules").get("apply_limit"));
        payload.add("unica_fee", server.object("course_apply_rules").get("unica_fee"));
        payload.addProperty("unica_fee_paid", false);
        payload.add("courses", server.page(rows, request.param("page_number")));
        return payload.getAsJsonArray("courses").size() == 0 ? error("No shortlisted courses found", payload) : ok("Success", payload);
    }

    /**
     * Liked courses for the favourite and shortlisted-tab screens: match_course_hide=Y keeps the featured ones,
     * sent empty keeps the match ones, absent keeps all; the country filter and keyword filter; paged.
     */
    private JsonObject favouriteCourses(BackendStandIn.Request request) {
        Boolean crm = request.params.containsKey("match_course_hide") ? (Boolean) "Y".equals(request.param("match_course_hide")) : null;
        JsonArray rows = new JsonArray();
        for (JsonObject course : filtered(request, crm)) {
            if (!liked(request, course)) {
                continue;
            }
            JsonObject institute = institute(str(course, "institute_id"));
            JsonObject row = new JsonObject();
            row.add("course_id", course.get("id"));
            row.add("course_name", course.get("title"));
            row.add("course_image", institute.get("institute_image"));
            row.add("course_country", country(institute).get("name"));
            row.add("Univercity_name", institute.get("name"));
            row.add("institute_id", course.get("institute_id"));
            row.add("institute_name", institute.get("name"));
            row.add("application_fee", course.get("application_fee"));
            row.add("converted_amount_tution_fee", course.get("converted_amount_tution_fee"));
            row.add("converted_amount_application_fee", course.get("converted_amount_application_fee"));
            rows.add(row);
        }
        JsonArray page = server.page(rows, request.param("page_number"));
        return page.size() == 0 ? error("No records", page) : ok("Success", page);
    }

    /** Match courses the student has not yet marked interested or not: the quick search cards. */
    private JsonObject quickCourses(BackendStandIn.Request request) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : server.list("catalogue_courses")) {
            JsonObject course = element.getAsJsonObject();
            if (course.get("crm").getAsBoolean() || interestOf(userId(request), str(course, "id")) != null) {
                continue;
            }
            JsonObject card = new JsonObject();
            card.add("course_detail", detail(course, userId(request)));
            rows.add(card);
        }
        return rows.size() == 0 ? error("You have gone through every course", rows) : ok("Success", rows);
    }

    private JsonObject interest(BackendStandIn.Request request) {
        JsonObject course = course(request.param("course_id"));
        if (server.userById(userId(request)) == null || course == null) {
            return error("Invalid user or course", new JsonObject());
        }
        JsonObject interest = interestOf(userId(request), str(course, "id"));
        if (interest == null) {
            interest = new JsonObject();
            interest.addProperty("user_id", userId(request));
            interest.add("course_id", course.get("id"));
            server.list("course_interests").add(interest);
        }
        interest.addProperty("interested", request.param("interested"));
        return ok("Y".equals(request.param("interested")) ? "Marked as interested" : "Marked as not interested", new JsonObject());
    }

    private JsonObject courseDetail(BackendStandIn.Request request) {
        JsonObject course = course(request.param("course_id"));
        if (course == null) {
            return error("Course not found", new JsonObject());
        }
        return ok("Success", detail(course, userId(request)));
    }

    /** Likes (status=true) or un-likes a course for the student. */
    private JsonObject likeCourse(BackendStandIn.Request request) {
        JsonObject course = course(request.param("course_id"));
        if (server.userById(userId(request)) == null || course == null) {
            return error("Invalid user or course", new JsonObject());
        }
        boolean like = setLike("course_likes", "course_id", userId(request), course, request.param("status"));
        return ok(like ? "Course added to your favourites" : "Course removed from your favourites", new JsonObject());
    }

    /** Keeps (status "true") or drops the user's like row of that course or institution; true when it is kept. */
    private boolean setLike(String likesName, String key, String userId, JsonObject liked, String status) {
        boolean like = "true".equalsIgnoreCase(status);
        JsonArray likes = server.list(likesName);
        likes.remove(find(likes, userId, key, str(liked, "id")));
        if (like) {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", userId);
            row.add(key, liked.get("id"));
            likes.add(row);
        }
        return like;
    }

    /** The student's applications with their status, and the counsellor's phone and WhatsApp. */
    private JsonObject applications(BackendStandIn.Request request) {
        if (server.userById(userId(request)) == null) {
            return error("Invalid user", new JsonObject());
        }
        JsonArray status = new JsonArray();
        for (JsonObject application : applicationsOf(userId(request))) {
            JsonObject course = course(str(application, "course_id"));
            JsonObject institute = institute(str(course, "institute_id"));
            JsonObject row = new JsonObject();
            row.add("id", application.get("id"));
            row.add("course_id", course.get("id"));
            row.add("course_name", course.get("title"));
            row.add("course_university", institute.get("name"));
            row.add("status", application.get("status"));
            row.add("country_name", country(institute).get("name"));
            row.add("country_image", country(institute).get("country_image"));
            row.addProperty("is_crm_course", course.get("crm").getAsBoolean() ? "Y" : "N");
            row.add("institute_id", institute.get("id"));
            row.add("institute_name", institute.get("name"));
            status.add(row);
        }
        JsonObject payload = new JsonObject();
        for (JsonElement contact : server.list("app_agent_contacts")) { // the tenant's counsellor (data/events.json)
            if (str(contact.getAsJsonObject(), "app_agent_id").equals(str(server.userById(userId(request)), "app_agent_id"))) {
                payload.add("app_agent_mobile", contact.getAsJsonObject().get("mobile_number"));
                payload.add("app_agent_whatsup", contact.getAsJsonObject().get("whatsapp"));
            }
        }
        payload.add("Status", status);
        return ok(status.size() == 0 ? "You have not applied for any course yet" : "Success", payload);
    }

    /** The countries having featured courses (crm_country=Y) or match courses, for the country filter dialog. */
    private JsonObject filterCountries(BackendStandIn.Request request) {
        TreeMap<Integer, JsonObject> countries = new TreeMap<>();
        for (JsonElement element : server.list("catalogue_courses")) {
            JsonObject course = element.getAsJsonObject();
            if (course.get("crm").getAsBoolean() == "Y".equals(request.param("crm_country"))) {
                JsonObject country = country(institute(str(course, "institute_id")));
                JsonObject row = new JsonObject();
                row.add("country_id", country.get("id"));
                row.add("name", country.get("name"));
                countries.put(Integer.parseInt(str(country, "id")), row);
            }
        }
        JsonArray rows = new JsonArray();
        countries.values().forEach(rows::add);
        JsonObject payload = new JsonObject();
        payload.add("interested_countries", rows);
        return ok("Success", payload);
    }

    // ---------------------------------------------------------------- institutes

    private JsonObject instituteDetails(BackendStandIn.Request request) {
        JsonObject institute = institute(request.param("institute_id"));
        if (institute == null) {
            return withRemaining(error("Institution not found", new JsonObject()), userId(request));
        }
        return instituteAnswer(institute, userId(request));
    }

    /** The institution detail envelope (also the answer to a student's scan of its QR code, see OrgRoutes). */
    JsonObject instituteAnswer(JsonObject institute, String userId) {
        JsonObject payload = new JsonObject();
        for (String key : Arrays.asList("id", "name", "about", "why", "mobile", "address", "founded", "establish",
                "important_facts", "ranking_awards", "total_students", "state", "city", "facebook_url", "linkedin_url",
                "twitter_url", "youtube_url", "instagram_url", "institutetype", "estimatecost", "institute_image",
                "videos", "marketing_material", "features", "financial")) {
            payload.add(key, institute.get(key).deepCopy());
        }
        payload.addProperty("is_like", find(server.list("institute_likes"), userId, "institute_id", str(institute, "id")) != null);
        payload.add("location", country(institute).get("name"));
        payload.add("institute_campuses", institute.get("campuses").deepCopy());
        return withRemaining(ok("Success", payload), userId);
    }

    /** An institution's featured or match courses, by fee low to high (sort_by=1) or high to low (2); paged. */
    private JsonObject instituteCourses(BackendStandIn.Request request, boolean crm) {
        List<JsonObject> courses = new ArrayList<>();
        for (JsonElement element : server.list("catalogue_courses")) {
            JsonObject course = element.getAsJsonObject();
            if (course.get("crm").getAsBoolean() == crm && str(course, "institute_id").equals(request.param("institute_id"))) {
                courses.add(course);
            }
        }
        courses.sort(Comparator.comparingInt(c -> c.get("tution_fee_amount").getAsInt()));
        if ("2".equals(request.param("sort_by"))) {
            java.util.Collections.reverse(courses);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject course : courses) {
            JsonObject row = new JsonObject();
            row.add("course_id", course.get("id"));
            row.add("course_name", course.get("title"));
            row.add("application_fee", course.get("application_fee"));
            row.add("approx_fee", course.get("tution_fee"));
            row.add("is_eligible", course.get("eligible"));
            rows.add(row);
        }
        JsonArray page = server.page(rows, request.param("page_number"));
        return page.size() == 0 ? error("No courses found", page) : ok("Success", page);
    }

    private JsonObject instituteSearch(BackendStandIn.Request request) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : server.search(server.list("catalogue_institutes"), "name", request.param("search_institute"))) {
            JsonObject row = new JsonObject();
            row.add("id", element.getAsJsonObject().get("id"));
            row.add("name", element.getAsJsonObject().get("name"));
            rows.add(row);
        }
        JsonObject payload = new JsonObject();
        payload.add("institute", server.page(rows, request.param("pageNumber")));
        return payload.getAsJsonArray("institute").size() == 0 ? error("No institutions found", payload) : ok("Success", payload);
    }

    private JsonObject likeInstitute(BackendStandIn.Request request) {
        JsonObject institute = institute(request.param("institute_id"));
        if (server.userById(userId(request)) == null || institute == null) {
            return error("Invalid user or institution", new JsonObject());
        }
        boolean like = setLike("institute_likes", "institute_id", userId(request), institute, request.param("status"));
        return ok(like ? "Institution added to your favourites" : "Institution removed from your favourites", new JsonObject());
    }

    private JsonObject favouriteInstitutes(BackendStandIn.Request request) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : server.list("institute_likes")) {
            if (str(element.getAsJsonObject(), "user_id").equals(userId(request))) {
                JsonObject institute = institute(str(element.getAsJsonObject(), "institute_id"));
                JsonObject row = new JsonObject();
                row.add("institute_id", institute.get("id"));
                row.add("institute_name", institute.get("name"));
                row.add("institute_image", institute.get("institute_image"));
                row.add("address", institute.get("address"));
                row.addProperty("islike", true);
                rows.add(row);
            }
        }
        JsonObject payload = new JsonObject();
        payload.add("institute", server.page(rows, request.param("page_number")));
        return payload.getAsJsonArray("institute").size() == 0 ? error("No records", payload) : ok("Success", payload);
    }

    /** A message from the student to an institution, within the student's message quota. */
    private JsonObject messageInstitute(BackendStandIn.Request request) {
        JsonObject institute = institute(request.param("institute_id"));
        if (server.userById(userId(request)) == null || institute == null) {
            return withRemaining(error("Invalid user or institution", new JsonObject()), userId(request));
        }
        if (request.param("message").trim().isEmpty()) {
            return withRemaining(error("Please enter your message.", new JsonObject()), userId(request));
        }
        if (remaining(userId(request)) <= 0) {
            return withRemaining(error("You have used all your messages to institutions.", new JsonObject()), userId(request));
        }
        JsonObject message = new JsonObject();
        message.addProperty("user_id", userId(request));
        message.add("institute_id", institute.get("id"));
        message.addProperty("message", request.param("message"));
        server.list("institute_messages").add(message);
        return withRemaining(ok("Your message has been sent to " + str(institute, "name"), new JsonObject()), userId(request));
    }

    // ---------------------------------------------------------------- helpers

    /** A course as the detail screens read it, with its institute, country, like and apply state. */
    private JsonObject detail(JsonObject course, String userId) {
        JsonObject institute = institute(str(course, "institute_id"));
        JsonObject detail = new JsonObject();
        for (String key : Arrays.asList("id", "title", "course_type", "description", "duration", "processing_time",
                "course_level", "institute_id", "eligibility_domestic_student", "other_admission_requirement",
                "special_appl_instructions", "language_requirement", "job_opportunity_potential", "psw_opportunity",
                "accreditation_organisations", "campus_list", "intake", "timeline")) {
            detail.add(key, course.get(key).deepCopy());
        }
        detail.add("institute_name", institute.get("name"));
        detail.add("country", country(institute).get("name"));
        detail.add("country_flag", country(institute).get("country_image"));
        JsonObject charges = new JsonObject();
        for (String key : Arrays.asList("application_fee", "tution_fee", "living_cost", "tution_fee_breakup")) {
            charges.add(key, course.get(key));
        }
        detail.add("charges", charges);
        detail.addProperty("is_like", find(server.list("course_likes"), userId, "course_id", str(course, "id")) != null);
        detail.addProperty("applied", application(userId, str(course, "id")) != null);
        return detail;
    }

    /** The catalogue's courses of one kind (featured = crm, or match; null = both) matching the request's filters. */
    private List<JsonObject> filtered(BackendStandIn.Request request, Boolean crm) {
        List<String> countries = ids(request.param("filter_country_id") + "," + request.param("filter[filter_country_id]"));
        List<String> institutes = ids(request.param("filter[filter_institute_id]"));
        String keyword = request.param("keyword").trim().toLowerCase(Locale.US);
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : server.list("catalogue_courses")) {
            JsonObject course = element.getAsJsonObject();
            JsonObject institute = institute(str(course, "institute_id"));
            if ((crm == null || course.get("crm").getAsBoolean() == crm)
                    && (countries.isEmpty() || countries.contains(str(institute, "country_id")))
                    && (institutes.isEmpty() || institutes.contains(str(institute, "id")))
                    && (!"1".equals(request.param("filter[scholarship]")) || !str(course, "scholarship").isEmpty())
                    && (!"1".equals(request.param("filter[perfect_match]")) || course.get("perfect_match").getAsBoolean())
                    && (str(course, "title") + " " + str(institute, "name")).toLowerCase(Locale.US).contains(keyword)) {
                result.add(course);
            }
        }
        return result;
    }

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : list.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** The request's student: user_id, or userid as some callers spell it. */
    private static String userId(BackendStandIn.Request request) {
        return request.param("user_id").isEmpty() ? request.param("userid") : request.param("user_id");
    }

    private static String str(JsonObject row, String key) {
        return row.get(key).getAsString();
    }

    private JsonObject byId(String list, String id) {
        for (JsonElement element : server.list(list)) {
            if (str(element.getAsJsonObject(), "id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject course(String id) {
        return byId("catalogue_courses", id);
    }

    JsonObject institute(String id) {
        return byId("catalogue_institutes", id);
    }

    private JsonObject country(JsonObject institute) {
        return byId("countries", str(institute, "country_id"));
    }

    /** The row of a per-user list (likes, interests, applications) for this user and item, or null. */
    private static JsonObject find(JsonArray rows, String userId, String key, String id) {
        for (JsonElement element : rows) {
            JsonObject row = element.getAsJsonObject();
            if (str(row, "user_id").equals(userId) && str(row, key).equals(id)) {
                return row;
            }
        }
        return null;
    }

    private boolean liked(BackendStandIn.Request request, JsonObject course) {
        return find(server.list("course_likes"), userId(request), "course_id", str(course, "id")) != null;
    }

    private JsonObject application(String userId, String courseId) {
        return find(server.list("course_applications"), userId, "course_id", courseId);
    }

    private JsonObject interestOf(String userId, String courseId) {
        return find(server.list("course_interests"), userId, "course_id", courseId);
    }

    private List<JsonObject> applicationsOf(String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : server.list("course_applications")) {
            if (str(element.getAsJsonObject(), "user_id").equals(userId)) {
                rows.add(element.getAsJsonObject());
            }
        }
        return rows;
    }

    /** Messages the student may still send to institutions: the quota less those sent. */
    private int remaining(String userId) {
        int sent = 0;
        for (JsonElement element : server.list("institute_messages")) {
            sent += str(element.getAsJsonObject(), "user_id").equals(userId) ? 1 : 0;
        }
        return Math.max(0, server.data("institute_message_quota").getAsInt() - sent);
    }

    private JsonObject withRemaining(JsonObject envelope, String userId) {
        envelope.addProperty("remaining_message_count", remaining(userId));
        return envelope;
    }
}
