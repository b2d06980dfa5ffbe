/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * course search, institute and course detail, likes, shortlists, applications and quick search (issue 15), each answer computed from the request and the stand-in's store.
 * For now only the likes and favourites the favourites screens need (written with issue 16), in their plainest form:
 * per-user "course_likes" / "institute_likes" over the small catalogues in stubs/server/data/course-likes.json.
 */
package com.cydadex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CourseRoutes {

    private final BackendStandIn server;

    CourseRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
        server.routes.put(BackendStandIn.REST + "fav-courses-list.php", this::favouriteCourses);       // AppUtils.FavCoursesList
        server.routes.put(BackendStandIn.REST + "like-course.php", this::likeCourse);                  // AppUtils.LikeCource
        server.routes.put(BackendStandIn.REST + "fav-institute-list.php", this::favouriteInstitutes);  // AppUtils.FavInstituteList
        server.routes.put(BackendStandIn.REST + "like-institute.php", this::likeInstitute);            // AppUtils.LikeInstitute
    }

    /** The user's liked courses, a top-level array; "No records" when there are none. */
    private JsonObject favouriteCourses(BackendStandIn.Request request) {
        JsonArray courses = server.page(liked("course_likes", "course_id", "liked_course_catalogue", request.param("user_id")),
                request.param("page_number"));
        return courses.size() == 0 ? BackendStandIn.error("No records", courses) : BackendStandIn.ok("Success", courses);
    }

    /** The user's liked institutes as Payload.institute; "No records" when there are none. */
    private JsonObject favouriteInstitutes(BackendStandIn.Request request) {
        JsonArray institutes = server.page(liked("institute_likes", "institute_id", "liked_institute_catalogue",
                request.param("userid")), request.param("page_number"));
        for (JsonElement institute : institutes) {
            institute.getAsJsonObject().addProperty("islike", true);
        }
        JsonObject payload = new JsonObject();
        payload.add("institute", institutes);
        return institutes.size() == 0 ? BackendStandIn.error("No records", payload) : BackendStandIn.ok("Success", payload);
    }

    private JsonObject likeCourse(BackendStandIn.Request request) {
        return like(request, "course_likes", "course_id", "liked_course_catalogue", "Course");
    }

    private JsonObject likeInstitute(BackendStandIn.Request request) {
        return like(request, "institute_likes", "institute_id", "liked_institute_catalogue", "Institute");
    }

    /** status "true" adds the item to the user's likes, "false" removes it. */
    private JsonObject like(BackendStandIn.Request request, String likes, String idField, String catalogue, String what) {
        String userId = request.param("user_id");
        String id = request.param(idField);
        if (server.userById(userId) == null || find(catalogue, idField, id) == null) {
            return BackendStandIn.error("Invalid user or " + what.toLowerCase(), new JsonObject());
        }
        JsonArray rows = server.list(likes);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject row = rows.get(i).getAsJsonObject();
            if (row.get("user_id").getAsString().equals(userId) && row.get(idField).getAsString().equals(id)) {
                rows.remove(i);
            }
        }
        if ("true".equalsIgnoreCase(request.param("status"))) {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", userId);
            row.addProperty(idField, id);
            rows.add(row);
            return BackendStandIn.ok(what + " added to your favourites", new JsonObject());
        }
        return BackendStandIn.ok(what + " removed from your favourites", new JsonObject());
    }

    private JsonArray liked(String likes, String idField, String catalogue, String userId) {
        JsonArray result = new JsonArray();
        for (JsonElement like : server.list(likes)) {
            if (like.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                result.add(find(catalogue, idField, like.getAsJsonObject().get(idField).getAsString()).deepCopy());
            }
        }
        return result;
    }

    private JsonObject find(String catalogue, String idField, String id) {
        for (JsonElement row : server.list(catalogue)) {
            if (row.getAsJsonObject().get(idField).getAsString().equals(id)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }
}
