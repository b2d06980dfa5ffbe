/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * registration, forgot password, OTP, the profile screens and the mini-profile wizard, each answer computed from the request and the stand-in's store.
 * An OTP or a reset mail is not sent anywhere: it is kept in the store's "sms_outbox" / "mail_outbox", where a test reads it;
 * the OTPs awaiting verification are in "otps" (user id -> OTP).
 */
package com.cydadex.stub;

import static com.cydadex.stub.BackendStandIn.field;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Random;

final class ProfileRoutes {

    private static final String REST = BackendStandIn.REST;
    /** The user fields the registration and profile forms send, by the name each is stored under. */
    private static final String[] PREFERENCES = {"apply_education_level_id", "apply_course_type_id", "interested_year",
            "interested_category_id", "interested_category_id_option2", "budget_id", "interested_country"};
    private static final String[] SCORES = {"gre_exam_date", "gre_verbal_score", "gre_verbal", "gre_quantitative_score",
            "gre_quantitative", "gre_analytical_writing_score", "gre_analytical_writing", "gmat_exam_date", "gmat_verbal_score",
            "gmat_verbal", "gmat_quantitative_score", "gmat_quantitative", "gmat_analytical_writing_score",
            "gmat_analytical_writing", "gmat_total_score", "gmat_total_percentage", "sat_exam_date", "sat_raw_score",
            "sat_math_score", "sat_reading_score", "sat_writing_score", "sat_writing_language_score"};
    private static final String[] MINI_FIELDS = {"education_status", "higher_education_name", "institution_name",
            "highest_education_level_id", "last_education_country_id", "grading_system_id", "sub_grading_system_id",
            "completed_educations", "sub_grading_system_percentage", "english_exam_level", "qualified_exams", "valid_scores",
            "inr_budget_id"};

    private final BackendStandIn server;
    private final Random random = new Random();

    ProfileRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
        server.routes.put(REST + "student-register-new-with-mini.php", this::registerStudent); // AppUtils.StudentRegisterNewWithMini
        server.routes.put(REST + "forgot-password.php", this::forgotPassword);                // AppUtils.FORGOTPASSWORD
        server.routes.put(REST + "verify-otp.php", this::verifyOtp);                          // AppUtils.VerifyOTP
        server.routes.put(REST + "forgot-password-ins-agent.php", this::forgotPasswordOrg);   // AppUtils.ForgotPasswordInsAgent
        server.routes.put(REST + "get-mini-profile.php", this::miniProfile);                  // AppUtils.getMiniprofile
        server.routes.put(REST + "asia-create-mini-profile.php", this::saveMiniProfile);      // AppUtils.ASIACreateMiniProfile
        server.routes.put(REST + "get-asia-profile.php", this::profile);                      // AppUtils.getAsiaProfile
        server.routes.put(REST + "asia-update-profile.php", this::updateProfile);             // AppUtils.AsiaupdateProfile
        server.routes.put(REST + "your-profile.php", this::yourProfile);                      // AppUtils.YourProfile
        server.routes.put(REST + "update-profile-pic.php", this::updateProfilePic);           // AppUtils.UpdateProfilePic
        server.routes.put(REST + "course-type.php", this::courseTypes);                       // AppUtils.COURSE_TYPE
        server.routes.put(REST + "get-interested-year.php", this::interestedYears);           // AppUtils.GET_INTERESTED_YEAR
        server.routes.put(REST + "asia-budget.php", this::budgets);                           // AppUtils.ASIA_Budget
        server.routes.put(REST + "student-event-list.php", this::studentEvents);              // AppUtils.StudentEventList
    }

    // ---------------------------------------------------------------- account

    /** A new student (type "S") from the register form: refused when the e-mail is taken; signed in by its answer. */
    private JsonObject registerStudent(BackendStandIn.Request request) {
        String email = request.param("email").trim();
        if (email.isEmpty() || !email.contains("@")) {
            return BackendStandIn.error("Enter a valid email", new JsonObject());
        }
        if (userByEmail(email, null) != null) {
            return BackendStandIn.error("This email is already registered", new JsonObject());
        }
        if (!"S".equals(request.param("register_type")) && request.param("password").length() < 6) {
            return BackendStandIn.error("Password must have at least 6 characters", new JsonObject());
        }
        int id = 0;
        for (JsonElement user : server.list("users")) {
            id = Math.max(id, user.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(id + 1));
        user.addProperty("user_type", "S");
        user.addProperty("email", email);
        user.addProperty("password", request.param("password"));
        user.addProperty("firstname", request.param("firstname"));
        user.addProperty("lastname", request.param("lastname"));
        user.addProperty("mobile_number", request.param("mobileNumber"));
        user.addProperty("gender", request.param("gender"));
        user.addProperty("dob", request.param("dob"));
        user.addProperty("country_id", request.param("country_id"));
        user.addProperty("residential_city", request.param("residential_city"));
        BackendStandIn.Upload photo = request.files.get("profileImage");
        user.addProperty("profile_image", photo == null ? "" : server.keep(photo));
        user.addProperty("app_agent_id", request.param("app_agent_id"));
        user.addProperty("referral_code", request.param("referral_code"));
        user.addProperty("event_id", request.param("event_id"));
        user.addProperty("unica_code", "STU" + (id + 1));
        user.addProperty("register_type", request.param("register_type"));
        user.addProperty("device_token", request.param("deviceToken"));
        user.addProperty("device_type", request.param("deviceType"));
        for (String field : PREFERENCES) {
            user.addProperty(field, request.param(field));
        }
        server.list("users").add(user);
        return BackendStandIn.ok("Registered successfully", server.publicUser(user));
    }

    /** Student forgot password: an OTP for the account of that e-mail, "sent" by SMS (kept in sms_outbox). */
    private JsonObject forgotPassword(BackendStandIn.Request request) {
        JsonObject user = userByEmail(request.param("user_name"), "S");
        if (user == null) {
            return BackendStandIn.error("No account found with this email", new JsonObject());
        }
        String otp = String.valueOf(1000 + random.nextInt(9000));
        server.object("otps").addProperty(user.get("id").getAsString(), otp);
        JsonObject sms = new JsonObject();
        sms.addProperty("to", field(user, "mobile_number"));
        sms.addProperty("message", "Your Unica App OTP is " + otp);
        server.list("sms_outbox").add(sms);
        JsonObject payload = new JsonObject();
        payload.addProperty("userid", user.get("id").getAsString());
        return BackendStandIn.ok("OTP sent to your registered mobile number", payload);
    }

    /** The OTP last issued to that user; it holds once. */
    private JsonObject verifyOtp(BackendStandIn.Request request) {
        JsonObject otps = server.object("otps");
        String userId = request.param("userid");
        if (!otps.has(userId) || !otps.get(userId).getAsString().equals(request.param("otp").trim())) {
            return BackendStandIn.error("Invalid OTP", new JsonObject());
        }
        otps.remove(userId);
        return BackendStandIn.ok("OTP verified", new JsonObject());
    }

    /** Institution / consultant forgot password: a reset mail to the account of that login id and type (mail_outbox). */
    private JsonObject forgotPasswordOrg(BackendStandIn.Request request) {
        JsonObject user = userByEmail(request.param("username"), request.param("user_type"));
        if (user == null) {
            return BackendStandIn.error("No account found for this Login ID", new JsonObject());
        }
        JsonObject mail = new JsonObject();
        mail.addProperty("to", user.get("email").getAsString());
        mail.addProperty("subject", "Reset your password");
        server.list("mail_outbox").add(mail);
        return BackendStandIn.ok("A link to reset your password has been sent to your email", new JsonObject());
    }

    // ---------------------------------------------------------------- profile

    private JsonObject profile(BackendStandIn.Request request) {
        JsonObject user = server.userById(request.param("user_id"));
        if (user == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("userid", user.get("id").getAsString());
        payload.addProperty("firstname", field(user, "firstname"));
        payload.addProperty("lastname", field(user, "lastname"));
        payload.addProperty("mobileNumber", field(user, "mobile_number"));
        payload.addProperty("email", field(user, "email"));
        payload.addProperty("gender", field(user, "gender"));
        payload.addProperty("date_of_birth", field(user, "dob"));
        JsonObject country = country(field(user, "country_id"));
        payload.addProperty("country_name", country == null ? "" : country.get("name").getAsString());
        payload.addProperty("country_id", country == null ? "0" : country.get("id").getAsString());
        payload.addProperty("residential_city", field(user, "residential_city"));
        payload.addProperty("profile_image", field(user, "profile_image"));
        for (String field : PREFERENCES) {
            payload.addProperty(field, preference(user, field));
        }
        return BackendStandIn.ok("Success", payload);
    }

    /** The edit-profile form (multipart): the sent fields and the new photo, if any, replace the stored ones. */
    private JsonObject updateProfile(BackendStandIn.Request request) {
        JsonObject user = server.userById(request.param("user_id"));
        if (user == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        if (request.param("firstname").trim().isEmpty() || request.param("lastname").trim().isEmpty()) {
            return BackendStandIn.error("Enter your name", new JsonObject());
        }
        String[][] fields = {{"firstname", "firstname"}, {"lastname", "lastname"}, {"mobileNumber", "mobile_number"},
                {"gender", "gender"}, {"dob", "dob"}, {"residential_city", "residential_city"}, {"country_id", "country_id"}};
        for (String[] field : fields) {
            user.addProperty(field[1], request.param(field[0]));
        }
        for (String field : PREFERENCES) {
            user.addProperty(field, request.param(field));
        }
        BackendStandIn.Upload photo = request.files.get("profileImage");
        if (photo != null) {
            user.addProperty("profile_image", server.keep(photo));
        }
        return BackendStandIn.ok("Profile updated successfully", new JsonObject());
    }

    /** The profile summary with the unique student code (its QR) and the interested countries' names. */
    private JsonObject yourProfile(BackendStandIn.Request request) {
        JsonObject user = server.userById(request.param("user_id"));
        if (user == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("firstname", field(user, "firstname"));
        payload.addProperty("lastname", field(user, "lastname"));
        payload.addProperty("mobileNumber", field(user, "mobile_number"));
        payload.addProperty("email", field(user, "email"));
        payload.addProperty("app_agent_id", field(user, "app_agent_id"));
        JsonArray countries = new JsonArray();
        for (JsonElement id : array(new JsonPrimitive(preference(user, "interested_country")))) {
            JsonObject country = country(id.getAsString());
            if (country != null) {
                JsonObject name = new JsonObject();
                name.addProperty("name", country.get("name").getAsString());
                countries.add(name);
            }
        }
        payload.addProperty("interested_country_title", countries.toString());
        payload.addProperty("unica_student_code", field(user, "unica_code"));
        return BackendStandIn.ok("Success", payload);
    }

    /** The welcome screen's photo (multipart): kept, and its URL returned and stored as the user's. */
    private JsonObject updateProfilePic(BackendStandIn.Request request) {
        JsonObject user = server.userById(request.param("userid"));
        if (user == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        BackendStandIn.Upload photo = request.files.get("profile_image");
        if (photo != null) {
            user.addProperty("profile_image", server.keep(photo));
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("profile_image", field(user, "profile_image"));
        return BackendStandIn.ok("Profile picture updated", payload);
    }

    // ---------------------------------------------------------------- mini profile

    /** The mini profile: education, grades, English scores and the study preferences (the latter shared with the profile). */
    private JsonObject miniProfile(BackendStandIn.Request request) {
        JsonObject user = server.userById(request.param("user_id"));
        if (user == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        JsonObject mini = mini(user);
        JsonObject payload = new JsonObject();
        for (String field : MINI_FIELDS) {
            payload.addProperty(field, field(mini, field));
        }
        for (String field : SCORES) {
            payload.addProperty(field, field(mini, field));
        }
        for (String field : PREFERENCES) {
            payload.addProperty(field, preference(user, field));
        }
        JsonArray countries = new JsonArray();
        for (JsonElement id : array(new JsonPrimitive(preference(user, "interested_country")))) {
            JsonObject country = new JsonObject();
            country.addProperty("id", id.getAsString());
            countries.add(country);
        }
        payload.add("interested_country", countries);
        payload.add("interested_category_id", array(new JsonPrimitive(preference(user, "interested_category_id"))));
        payload.add("interested_category_id_option2", array(new JsonPrimitive(preference(user, "interested_category_id_option2"))));
        payload.add("qualified_exams", array(mini.get("qualified_exams")));
        String level = field(mini, "english_exam_level");
        payload.add("english_exam_level", level.startsWith("{") ? JsonParser.parseString(level) : new JsonObject());
        payload.addProperty("valid_scores", "true".equals(field(mini, "valid_scores")));
        return BackendStandIn.ok("Success", payload);
    }

    /** Saves the wizard's fields as the user's mini profile and marks it complete. */
    private JsonObject saveMiniProfile(BackendStandIn.Request request) {
        JsonObject user = server.userById(request.param("user_id"));
        if (user == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        if (request.param("highest_education_level_id").isEmpty()) {
            return BackendStandIn.error("Select your level of education", new JsonObject());
        }
        JsonObject mini = new JsonObject();
        for (String field : MINI_FIELDS) {
            mini.addProperty(field, request.param(field));
        }
        for (String field : SCORES) {
            mini.addProperty(field, request.param(field));
        }
        for (String field : PREFERENCES) {
            user.addProperty(field, request.param(field));
        }
        mini.addProperty("complete", true);
        server.object("mini_profiles").add(user.get("id").getAsString(), mini);
        return BackendStandIn.ok("Mini profile saved", new JsonObject());
    }

    // ---------------------------------------------------------------- reference lists

    private JsonObject courseTypes(BackendStandIn.Request request) {
        JsonObject payload = new JsonObject();
        payload.add("courses_type", server.list("course_types").deepCopy());
        payload.add("admission_years", server.list("admission_years").deepCopy());
        return BackendStandIn.ok("Success", payload);
    }

    private JsonObject interestedYears(BackendStandIn.Request request) {
        JsonObject payload = new JsonObject();
        payload.add("admission_years", server.list("admission_years").deepCopy());
        return BackendStandIn.ok("Success", payload);
    }

    private JsonObject budgets(BackendStandIn.Request request) {
        JsonObject payload = new JsonObject();
        payload.add("budget", server.list("budgets").deepCopy());
        return BackendStandIn.ok("Success", payload);
    }

    /** The events (EventRoutes' "events") as event rows, each marked when that user is registered for it. */
    private JsonObject studentEvents(BackendStandIn.Request request) {
        String[] fields = {"event_id", "event_name", "event_location", "event_date", "event_image", "longitude", "latitude", "city_id"};
        JsonArray events = new JsonArray();
        for (JsonElement element : server.list("events")) {
            JsonObject row = new JsonObject();
            for (String field : fields) {
                row.add(field, element.getAsJsonObject().get(field));
            }
            boolean registered = false;
            for (JsonElement registration : server.list("event_registrations")) {
                registered |= field(registration.getAsJsonObject(), "user_id").equals(request.param("user_id"))
                        && field(registration.getAsJsonObject(), "event_id").equals(field(row, "event_id"));
            }
            row.addProperty("isRegistered", registered);
            events.add(row);
        }
        JsonObject payload = new JsonObject();
        payload.add("events", events);
        return BackendStandIn.ok(events.size() == 0 ? "No records found" : "Success", payload);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject userByEmail(String email, String userType) {
        for (JsonElement element : server.list("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("email").getAsString().equalsIgnoreCase(email.trim())
                    && (userType == null || user.get("user_type").getAsString().equals(userType))) {
                return user;
            }
        }
        return null;
    }

    /** The user's saved mini profile (an empty one when none is saved). */
    private JsonObject mini(JsonObject user) {
        JsonElement mini = server.object("mini_profiles").get(user.get("id").getAsString());
        return mini == null ? new JsonObject() : mini.getAsJsonObject();
    }

    /** A study preference: the user's own (registration, profile or wizard), else the seeded mini profile's. */
    private String preference(JsonObject user, String field) {
        return user.has(field) ? field(user, field) : field(mini(user), field);
    }

    private JsonObject country(String id) {
        for (JsonElement country : server.list("countries")) {
            if (country.getAsJsonObject().get("id").getAsString().equals(id)) {
                return country.getAsJsonObject();
            }
        }
        return null;
    }

    /** A JSON array sent as text ("[\"1\",\"2\"]"); empty when absent or not an array. */
    private static JsonArray array(JsonElement text) {
        if (text == null || text.isJsonNull()) {
            return new JsonArray();
        }
        if (text.isJsonArray()) {
            return text.getAsJsonArray();
        }
        try {
            JsonElement parsed = JsonParser.parseString(text.getAsString());
            return parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }
}
