/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * applying for a course, the institute's questionnaire and the global application profile, each answer computed from the request and the stand-in's store.
 * Store (data/apply.json): institute_questions {id, institute_id, question}, background_questions, native_languages,
 * global_profiles (one per user_id, in the shape the profile GET returns; documents kept as {id, url}); paid scholarship
 * registrations go into AgentRoutes' scholarship_registrations. Applications go into course_applications and read the catalogue and apply rules of
 * data/courses.json, so My applications lists them.
 */
package com.cydadex.stub;

import static com.cydadex.stub.BackendStandIn.REST;
import static com.cydadex.stub.BackendStandIn.error;
import static com.cydadex.stub.BackendStandIn.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class ApplyRoutes {

    private static final String[] PERSON = {"firstname", "middlename", "lastname", "citizenship_country_id", "dob",
            "gender", "mobileNumber", "skype_id", "native_language", "marital_status", "passport_number",
            "passport_issue_country_id"};

    private final BackendStandIn server;

    ApplyRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
        server.routes.put(REST + "apply-course.php", this::applyCourse);                        // AppUtils.ApplyCourseUrl
        server.routes.put(REST + "get-institute-questions.php", this::instituteQuestions);      // AppUtils.GetInstituteQuestions
        server.routes.put(REST + "save-course-questionnaire.php", this::saveQuestionnaire);     // AppUtils.SaveCourseQuestionnaire
        server.routes.put(REST + "scholarship-register.php", this::scholarshipRegister);       // AppUtils.Scholarship_register
        server.routes.put(REST + "background-question.php", this::backgroundQuestions);        // AppUtils.Backgroundquestion
        server.routes.put(REST + "student-send-global-info.php", this::saveGlobalProfile);     // AppUtils.SEND_GLOBAL_INFO
        server.routes.put(REST + "student-get-global-profile.php", this::globalProfile);       // GlobalApplicationActivity's literal URL
    }

    // ---------------------------------------------------------------- applying for a course

    /**
     * The student applies for a course: not twice, not past the apply limit unless paid for (payment_id), and not
     * when the payment the request carries failed. The application then stands in course_applications.
     */
    private JsonObject applyCourse(BackendStandIn.Request request) {
        String userId = request.param("userid");
        JsonObject course = course(request.param("course_id"));
        if (student(userId) == null) {
            return error("Invalid user", new JsonObject());
        } else if (course == null) {
            return error("Course not found", new JsonObject());
        } else if (application(userId, request.param("course_id")) != null) {
            return error("You have already applied for this course", new JsonObject());
        } else if (request.param("payment_response").contains("\"failed\"")) {
            return error("Payment failed, the course is not applied for", new JsonObject());
        }
        int applied = 0;
        for (JsonElement element : server.list("course_applications")) {
            applied += element.getAsJsonObject().get("user_id").getAsString().equals(userId) ? 1 : 0;
        }
        int limit = Integer.parseInt(server.object("course_apply_rules").get("apply_limit").getAsString());
        if (request.param("payment_id").isEmpty() && applied >= limit) {
            return error("You have exceeded the limit of application allowance on your account.", new JsonObject());
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(server.list("course_applications").size() + 1));
        row.addProperty("user_id", userId);
        row.addProperty("course_id", request.param("course_id"));
        row.addProperty("status", "Applied");
        row.addProperty("amount", request.param("amount"));
        row.addProperty("payment_id", request.param("payment_id"));
        server.list("course_applications").add(row);
        return ok("Course applied successfully", new JsonObject());
    }

    /** The questions of the institute offering the course. */
    private JsonObject instituteQuestions(BackendStandIn.Request request) {
        JsonObject course = course(request.param("course_id"));
        if (course == null) {
            return error("Course not found", new JsonObject());
        }
        JsonObject payload = new JsonObject();
        payload.add("course_applied_questions", questionsOf(course));
        return ok("Success", payload);
    }

    /** Keeps the answers with the student's application; each of the institute's questions must be answered. */
    private JsonObject saveQuestionnaire(BackendStandIn.Request request) {
        JsonObject course = course(request.param("course_id"));
        JsonObject application = application(request.param("userid"), request.param("course_id"));
        if (course == null || application == null) {
            return error("Apply for the course before answering its questions", new JsonObject());
        }
        JsonArray answers = JsonParser.parseString(request.param("questionnaire")).getAsJsonArray();
        Set<String> answered = new HashSet<>();
        for (JsonElement answer : answers) {
            answered.add(answer.getAsJsonObject().get("question_id").getAsString());
        }
        for (JsonElement question : questionsOf(course)) {
            if (!answered.contains(question.getAsJsonObject().get("id").getAsString())) {
                return error("Please answer all the questions", new JsonObject());
            }
        }
        application.add("questionnaire", answers);
        application.addProperty("status", "Under Review");
        String institute = "the institution";
        for (JsonElement element : server.list("catalogue_institutes")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(course.get("institute_id").getAsString())) {
                institute = element.getAsJsonObject().get("name").getAsString();
            }
        }
        return ok("Thank you! Your application for " + course.get("title").getAsString() + " has been sent to "
                + institute + ".", new JsonObject());
    }

    /** Records a scholarship registration paid for through the payment gateway; a failed payment registers nothing. */
    private JsonObject scholarshipRegister(BackendStandIn.Request request) {
        if (student(request.param("user_id")) == null) {
            return error("Invalid user", new JsonObject());
        } else if (request.param("payment_id").isEmpty() || request.param("payment_response").contains("\"failed\"")) {
            return error("Payment failed, you are not registered for the scholarship", new JsonObject());
        }
        JsonArray registrations = server.list("scholarship_registrations"); // AgentRoutes' (ApplyReferral keeps it unpaid)
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).getAsJsonObject().get("user_id").getAsString().equals(request.param("user_id"))) {
                registrations.remove(i);
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("user_id", request.param("user_id"));
        row.addProperty("paid", true);
        row.addProperty("amount", request.param("amount"));
        row.addProperty("payment_id", request.param("payment_id"));
        row.addProperty("reference_number", request.param("reference_number"));
        registrations.add(row);
        return ok("You are registered for the scholarship", new JsonObject());
    }

    // ---------------------------------------------------------------- global application profile

    private JsonObject backgroundQuestions(BackendStandIn.Request request) {
        JsonObject payload = new JsonObject();
        payload.add("background_questions", server.list("background_questions").deepCopy());
        return ok("Success", payload);
    }

    /**
     * The student's saved global profile; a student without one gets a blank profile from the account's details
     * (not completed). Both carry the native languages the personal-info step offers.
     */
    private JsonObject globalProfile(BackendStandIn.Request request) {
        JsonObject user = student(request.param("userid"));
        if (user == null) {
            return error("Invalid user", new JsonObject());
        }
        JsonObject saved = profile(request.param("userid"));
        JsonObject payload = saved != null ? saved.deepCopy() : blankProfile(user);
        payload.remove("user_id");
        payload.add("native_languages", server.list("native_languages").deepCopy());
        return ok("Success", payload);
    }

    /**
     * Saves what the app sends (multipart) as the student's profile, in the shape the GET returns: the documents
     * kept before less the deleted ones, plus the uploaded ones; the profile picture when one is sent.
     */
    private JsonObject saveGlobalProfile(BackendStandIn.Request request) {
        String userId = request.param("userid");
        JsonObject user = student(userId);
        if (user == null) {
            return error("Invalid user", new JsonObject());
        }
        JsonObject old = profile(userId);
        JsonObject profile = old != null ? old : blankProfile(user);
        profile.addProperty("user_id", userId);
        for (String field : PERSON) {
            if (request.params.containsKey(field)) {
                profile.addProperty(field, request.param(field));
            }
        }
        if (!request.param("address").isEmpty()) {
            profile.add("address", JsonParser.parseString(request.param("address")));
        }
        JsonObject contact = new JsonObject();
        contact.addProperty("firstname", request.param("emergency_contact_first_name"));
        contact.addProperty("lastname", request.param("emergency_contact_last_name"));
        contact.addProperty("relationship", request.param("emergency_relationship"));
        contact.addProperty("phone", request.param("emergency_phone_number"));
        contact.addProperty("email", request.param("emergency_email"));
        profile.add("emergency_contact", contact);
        profile.add("questionnaire", array(request.param("questionnaire")));
        profile.addProperty("financial_support", request.param("financial_support"));
        profile.addProperty("money_access", "0".equals(request.param("money_access")) ? "" : request.param("money_access"));
        profile.add("education", array(request.param("education")));
        profile.add("work_experiences", array(request.param("work_experience")));
        profile.addProperty("valid_scores", request.param("valid_scores"));
        profile.addProperty("english_exam_level", request.param("english_exam_level"));
        profile.add("qualified_exams", exams(request.param("exam_scores")));

        JsonArray documents = new JsonArray();
        Set<String> deleted = new HashSet<>(Arrays.asList(request.param("deleted_documents").split(",")));
        for (JsonElement document : profile.getAsJsonArray("documents")) {
            if (!deleted.contains(document.getAsJsonObject().get("id").getAsString())) {
                documents.add(document);
            }
        }
        int next = 1;
        for (JsonElement document : documents) {
            next = Math.max(next, Integer.parseInt(document.getAsJsonObject().get("id").getAsString()) + 1);
        }
        for (Map.Entry<String, BackendStandIn.Upload> file : request.files.entrySet()) {
            if (file.getKey().startsWith("documents")) {
                JsonObject document = new JsonObject();
                document.addProperty("id", String.valueOf(next++));
                document.addProperty("url", server.keep(file.getValue()));
                documents.add(document);
            } else if (file.getKey().equals("profileImage")) {
                profile.addProperty("profileImage", server.keep(file.getValue()));
            }
        }
        profile.add("documents", documents);
        profile.addProperty("isGlobalFormCompleted", !profile.get("firstname").getAsString().isEmpty()
                && !contact.get("firstname").getAsString().isEmpty()
                && profile.getAsJsonArray("education").size() > 0
                && !profile.get("financial_support").getAsString().isEmpty());
        if (old == null) {
            server.list("global_profiles").add(profile);
        }
        JsonObject answer = ok("Global profile saved", new JsonObject());
        answer.add("documents", documents.deepCopy());
        return answer;
    }

    /** A profile not filled in yet, holding what the account knows: names, birth date, gender, citizenship, mobile. */
    private JsonObject blankProfile(JsonObject user) {
        JsonObject profile = new JsonObject();
        profile.addProperty("isGlobalFormCompleted", false);
        for (String field : PERSON) {
            profile.addProperty(field, "");
        }
        profile.add("firstname", user.get("firstname"));
        profile.add("lastname", user.get("lastname"));
        profile.add("dob", user.get("dob"));
        profile.addProperty("gender", "F".equals(user.get("gender").getAsString()) ? "Female" : "Male");
        profile.add("citizenship_country_id", user.get("country_id"));
        String mobile = user.get("mobile_number").getAsString();
        profile.addProperty("mobileNumber", mobile.substring(mobile.indexOf(' ') + 1));
        JsonObject address = new JsonObject();
        address.add("residential", place("residential_country"));
        address.add("mailing", place("mailing_country"));
        profile.add("address", address);
        JsonObject contact = new JsonObject();
        for (String field : new String[]{"firstname", "lastname", "relationship", "phone", "email"}) {
            contact.addProperty(field, "");
        }
        profile.add("emergency_contact", contact);
        profile.add("questionnaire", new JsonArray());
        profile.addProperty("financial_support", "");
        profile.addProperty("money_access", "");
        profile.add("education", new JsonArray());
        profile.addProperty("english_exam_level", "");
        profile.addProperty("valid_scores", "false");
        profile.add("qualified_exams", new JsonArray());
        profile.add("work_experiences", new JsonArray());
        profile.add("documents", new JsonArray());
        profile.addProperty("profileImage", "");
        return profile;
    }

    private static JsonObject place(String countryField) {
        JsonObject place = new JsonObject();
        for (String field : new String[]{"address", "street_number", "city", "state", "zip_code", countryField}) {
            place.addProperty(field, "");
        }
        return place;
    }

    /**
     * The sent exam_scores {exam: {exam_date, listening_score, ...}} as the GET lists them: [{exam_name, exam_date,
     * score_fields[{name, score}]}], field names as the app reads them (Listening for IELTS-style exams' listening_score,
     * Raw_Score for SAT's raw_score, Verbal_Percentage for verbal_percentage).
     */
    private static JsonArray exams(String examScores) {
        JsonArray exams = new JsonArray();
        if (examScores.trim().isEmpty()) {
            return exams;
        }
        for (Map.Entry<String, JsonElement> exam : JsonParser.parseString(examScores).getAsJsonObject().entrySet()) {
            JsonObject scores = exam.getValue().getAsJsonObject();
            boolean toeflStyle = scores.has("listening_score");
            JsonObject row = new JsonObject();
            row.addProperty("exam_name", exam.getKey());
            row.add("exam_date", scores.get("exam_date"));
            JsonArray fields = new JsonArray();
            for (Map.Entry<String, JsonElement> score : scores.entrySet()) {
                if (score.getKey().equals("exam_date")) {
                    continue;
                }
                String key = toeflStyle ? score.getKey().replaceAll("_scores?$", "") : score.getKey();
                StringBuilder name = new StringBuilder();
                for (String part : key.split("_")) {
                    name.append(name.length() == 0 ? "" : "_").append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
                }
                JsonObject field = new JsonObject();
                field.addProperty("name", name.toString());
                field.add("score", score.getValue());
                fields.add(field);
            }
            row.add("score_fields", fields);
            exams.add(row);
        }
        return exams;
    }

    // ---------------------------------------------------------------- store helpers

    private JsonObject student(String id) {
        JsonObject user = server.userById(id);
        return user != null && "S".equals(user.get("user_type").getAsString()) ? user : null;
    }

    private JsonObject profile(String userId) {
        return find("global_profiles", "user_id", userId);
    }

    private JsonObject course(String id) {
        return find("catalogue_courses", "id", id);
    }

    private JsonObject application(String userId, String courseId) {
        for (JsonElement element : server.list("course_applications")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("user_id").getAsString().equals(userId) && row.get("course_id").getAsString().equals(courseId)) {
                return row;
            }
        }
        return null;
    }

    private JsonArray questionsOf(JsonObject course) {
        JsonArray questions = new JsonArray();
        for (JsonElement element : server.list("institute_questions")) {
            if (element.getAsJsonObject().get("institute_id").getAsString().equals(course.get("institute_id").getAsString())) {
                JsonObject question = new JsonObject();
                question.add("id", element.getAsJsonObject().get("id"));
                question.add("question", element.getAsJsonObject().get("question"));
                questions.add(question);
            }
        }
        return questions;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement element : server.list(list)) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray array(String text) {
        return text.trim().isEmpty() ? new JsonArray() : JsonParser.parseString(text).getAsJsonArray();
    }
}
