/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * the institution and consultant side: menu, scanning, students, unscheduled meetings, business cards, notifications,
 * each answer computed from the request and the stand-in's store.
 */
package com.cydadex.stub;

import static com.cydadex.stub.BackendStandIn.field;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class OrgRoutes {

    private final BackendStandIn server;

    OrgRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
        server.routes.put(BackendStandIn.REST + "ins-agent-side-menu.php", this::sideMenu); // AppUtils.InsAgentSideMenu
        server.routes.put(BackendStandIn.REST + "templates-list.php", this::templates);      // AppUtils.TemplatesListApi
        server.routes.put(BackendStandIn.REST + "master-actions.php", this::actions);        // AppUtils.MasterActions
        server.routes.put(BackendStandIn.REST + "master-categories.php", this::categories);  // AppUtils.MasterCategories
        server.routes.put(BackendStandIn.REST + "search-org-qr-code.php", this::searchOrgQrCode);         // SearchORGQRCode
        server.routes.put(BackendStandIn.REST + "search-student-qr-code.php", this::searchStudentQrCode); // SearchStudentQRCode
        server.routes.put(BackendStandIn.REST + "add-student-remark.php", this::addStudentRemark);         // AddStudentRemark
        server.routes.put(BackendStandIn.REST + "get-all-event-students.php", this::eventStudents);       // GetAllEventStudentsApi
        server.routes.put(BackendStandIn.REST + "save-scanned-user.php", request -> qualifyScan(request, "N"));    // SaveScannedUser
        server.routes.put(BackendStandIn.REST + "discard-scanned-user.php", request -> qualifyScan(request, "D")); // DiscardScannedUser
        server.routes.put(BackendStandIn.REST + "remark-list.php", this::remarks);                        // RemarkListApi
        server.routes.put(BackendStandIn.REST + "unscheduled-meetings-list.php", this::unscheduled);      // UnscheduledMeetingsList
        server.routes.put(BackendStandIn.REST + "get-business-cards.php", this::businessCards);           // GetBusinessCardsApi
        server.routes.put(BackendStandIn.REST + "upload-business-card-detail.php", this::saveBusinessCard); // UploadBusinessCardDetailApi
        server.routes.put(BackendStandIn.REST + "get-text-from-image.php", this::textFromImage);          // GetTextFromImageAPI
        server.routes.put(BackendStandIn.REST + "get-org-agent-notification.php", this::notifications);   // GetOrgAgentNotification
    }

    /** The drawer of a signed-in institution or consultant, with the event it attends (its mandatory event). */
    private JsonObject sideMenu(BackendStandIn.Request request) {
        JsonObject user = server.userById(request.param("user_id"));
        if (user == null || !user.get("user_type").getAsString().equals(request.param("user_type"))) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        JsonObject payload = new JsonObject();
        payload.add("menus", server.list("org_side_menus").deepCopy());
        payload.addProperty("event_id", user.get("event_id").getAsString());
        return BackendStandIn.ok("Success", payload);
    }

    // ---------------------------------------------------------------- actions, categories, mail templates

    /** The mail templates of the institution or consultant asking. */
    private JsonObject templates(BackendStandIn.Request request) {
        if (orgUser(request) == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        JsonArray templates = new JsonArray();
        for (JsonElement template : rowsOf("mail_templates", request.param("user_id"))) {
            JsonObject row = new JsonObject();
            row.add("id", template.getAsJsonObject().get("id"));
            row.add("title", template.getAsJsonObject().get("title"));
            templates.add(row);
        }
        if (templates.size() == 0) {
            return BackendStandIn.error("No mail templates added yet", new JsonObject());
        }
        JsonObject payload = new JsonObject();
        payload.add("template_lists", templates);
        return BackendStandIn.ok("Success", payload);
    }

    private JsonObject actions(BackendStandIn.Request request) {
        JsonObject payload = new JsonObject();
        payload.add("action_lists", server.list("master_actions").deepCopy());
        return BackendStandIn.ok("Success", payload);
    }

    private JsonObject categories(BackendStandIn.Request request) {
        JsonObject payload = new JsonObject();
        payload.add("category_lists", server.list("master_categories").deepCopy());
        return BackendStandIn.ok("Success", payload);
    }

    // ---------------------------------------------------------------- scanning

    /**
     * The owner of a scanned or typed unique code, for a student an institution's detail; for an institution or
     * consultant: a student (scaned_user_type "") as a student detail, or an
     * institution / consultant with its contact; an institution or consultant scanning another one (isScanning "Y")
     * keeps it among its unscheduled meetings until it saves or discards it.
     */
    private JsonObject searchOrgQrCode(BackendStandIn.Request request) {
        JsonObject user = server.userById(request.param("user_id"));
        JsonObject owner = userByCode(request.param("unica_code"));
        if (user == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        if (owner == null || owner == user) {
            return BackendStandIn.error("No record found for this QR code", new JsonObject());
        }
        if (type(user).equals("S")) { // a student scanning an institution reads it as InstituteDetails answers it
            CourseRoutes courses = new CourseRoutes(server);
            JsonObject institute = courses.institute(owner.get("id").getAsString());
            return institute == null ? BackendStandIn.error("This QR code is not an institution's", new JsonObject())
                    : courses.instituteAnswer(institute, user.get("id").getAsString());
        }
        if (type(owner).equals("S")) {
            JsonObject student = studentDetail(user, owner);
            student.addProperty("scaned_user_type", "");
            return BackendStandIn.ok("Success", student);
        }
        JsonObject scanned = server.publicUser(owner);
        scanned.add("scaned_user_type", owner.get("user_type"));
        scanned.add("scaned_user_id", owner.get("id"));
        scanned.addProperty("org_name", field(owner, "name"));
        scanned.addProperty("country_name", server.countryName(field(owner, "country_id")));
        scanned.addProperty("phone_number", field(owner, "phone_number"));
        scanned.addProperty("logo", field(owner, "profile_image"));
        scanned.addProperty("search_user_remark_count", String.valueOf(remarksOn(user, owner).size()));
        if (!type(user).equals("S") && "Y".equals(request.param("isScanning")) && scanOf(user, owner) == null) {
            JsonObject scan = new JsonObject();
            scan.add("user_id", user.get("id"));
            scan.add("scaned_user_id", owner.get("id"));
            scan.addProperty("off_line", "Y");
            scan.addProperty("add_date", LocalDate.now().toString());
            server.list("org_scans").add(scan);
        }
        return BackendStandIn.ok("Success", scanned);
    }

    /** A student found by unique code, as the student detail an institution or consultant reads. */
    private JsonObject searchStudentQrCode(BackendStandIn.Request request) {
        JsonObject user = orgUser(request);
        JsonObject student = userByCode(request.param("unica_code"));
        if (user == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        if (student == null || !type(student).equals("S")) {
            return BackendStandIn.error("No student found for this code", new JsonObject());
        }
        JsonObject payload = new JsonObject();
        payload.add("student_detail", studentDetail(user, student));
        return BackendStandIn.ok("Success", payload);
    }

    /** Keeps (or updates) the asking institution's remark on a student. */
    private JsonObject addStudentRemark(BackendStandIn.Request request) {
        JsonObject user = orgUser(request);
        JsonObject student = server.userById(request.param("student_id"));
        if (user == null || student == null || !type(student).equals("S")) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        if (request.param("remark").trim().isEmpty()) {
            return BackendStandIn.error("Please enter a remark", new JsonObject());
        }
        JsonObject remark = studentRemark(user, student);
        if (remark == null) {
            remark = new JsonObject();
            remark.add("user_id", user.get("id"));
            remark.add("student_id", student.get("id"));
            server.list("org_student_remarks").add(remark);
        }
        remark.addProperty("remark", request.param("remark").trim());
        remark.addProperty("attending_event", request.param("attendingEvent"));
        remark.addProperty("add_date", LocalDate.now().toString());
        return BackendStandIn.ok("Remark saved successfully", new JsonObject());
    }

    // ---------------------------------------------------------------- students at the event

    /** The students attending the event, searched by name, e-mail or code, between two dates of registration. */
    private JsonObject eventStudents(BackendStandIn.Request request) {
        JsonObject user = orgUser(request);
        if (user == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        String keyword = request.param("keyword").trim().toLowerCase(Locale.US);
        JsonArray students = new JsonArray();
        for (JsonElement element : server.list("event_students")) {
            JsonObject attendee = element.getAsJsonObject();
            JsonObject student = server.userById(attendee.get("student_id").getAsString());
            String name = field(student, "firstname") + " " + field(student, "lastname");
            if (!attendee.get("event_id").getAsString().equals(request.param("event_id"))
                    || !(name + " " + field(student, "email") + " " + field(student, "unica_code")).toLowerCase(Locale.US).contains(keyword)
                    || !between(attendee.get("add_date").getAsString(), request.param("from_date"), request.param("to_date"))) {
                continue;
            }
            JsonObject detail = studentDetail(user, student);
            JsonObject row = new JsonObject();
            for (String key : new String[] {"student_id", "name", "email", "phone", "profile_image", "address",
                    "current_qualification_status", "current_qualification_level", "match_criteria", "remark"}) {
                row.add(key, detail.get(key));
            }
            row.addProperty("unica_code", field(student, "unica_code"));
            row.add("interested_category_title", attendee.get("interests"));
            row.add("interested_category_option2_title", attendee.get("interests_option2"));
            students.add(row);
        }
        students = server.page(students, request.param("page_number"));
        if (students.size() == 0) {
            return BackendStandIn.error("No students found", new JsonObject());
        }
        JsonObject payload = new JsonObject();
        payload.add("students", students);
        return BackendStandIn.ok("Success", payload);
    }

    // ---------------------------------------------------------------- unscheduled meetings

    /** The institutions and consultants the asking one scanned and didn't discard; "off_line" Y = still to qualify. */
    private JsonObject unscheduled(BackendStandIn.Request request) {
        JsonObject user = orgUser(request);
        if (user == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : rowsOf("org_scans", request.param("user_id"))) {
            JsonObject scan = element.getAsJsonObject();
            JsonObject owner = server.userById(scan.get("scaned_user_id").getAsString());
            if (scan.get("off_line").getAsString().equals("D")
                    || !field(owner, "name").toLowerCase(Locale.US).contains(request.param("keyword").trim().toLowerCase(Locale.US))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("total_remarks", String.valueOf(remarksOn(user, owner).size()));
            row.add("scaned_user_id", owner.get("id"));
            row.add("scaned_user_type", owner.get("user_type"));
            row.addProperty("org_name", field(owner, "name"));
            row.addProperty("name", field(owner, "contact_name"));
            row.addProperty("country_id", field(owner, "country_id"));
            row.addProperty("country_name", server.countryName(field(owner, "country_id")));
            row.addProperty("phone_number", field(owner, "phone_number"));
            row.addProperty("mobile", field(owner, "mobile"));
            row.addProperty("email", field(owner, "email"));
            row.addProperty("logo", field(owner, "profile_image"));
            row.add("off_line", scan.get("off_line"));
            list.add(row);
        }
        list = server.page(list, request.param("page_number"));
        JsonObject payload = new JsonObject();
        payload.add("list", list);
        return BackendStandIn.ok(list.size() == 0 ? "No unscheduled meetings" : "Success", payload);
    }

    /** Saves (status "N") or discards ("D") a scanned institution / consultant, keeping the remark with its action. */
    private JsonObject qualifyScan(BackendStandIn.Request request, String status) {
        JsonObject user = orgUser(request);
        JsonObject owner = server.userById(request.param("scaned_user_id"));
        if (user == null || owner == null || !type(owner).equals(request.param("scaned_user_type"))) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        if (status.equals("N") && titleOf("master_actions", request.param("action_id")).isEmpty()) {
            return BackendStandIn.error("Please select an action", new JsonObject());
        }
        JsonObject scan = scanOf(user, owner);
        if (scan == null) {
            scan = new JsonObject();
            scan.add("user_id", user.get("id"));
            scan.add("scaned_user_id", owner.get("id"));
            scan.addProperty("add_date", LocalDate.now().toString());
            server.list("org_scans").add(scan);
        }
        scan.addProperty("off_line", status);
        if (status.equals("N")) {
            JsonObject remark = new JsonObject();
            remark.add("user_id", user.get("id"));
            remark.add("scaned_user_id", owner.get("id"));
            remark.addProperty("action_id", request.param("action_id"));
            remark.addProperty("template_id", request.param("template_id"));
            remark.addProperty("remark", request.param("remark"));
            remark.addProperty("current_city", request.param("current_city"));
            remark.addProperty("add_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            server.list("org_remarks").add(remark);
        }
        return BackendStandIn.ok(status.equals("N") ? "Saved successfully" : "Discarded successfully", new JsonObject());
    }

    /** The asking one's remarks on a scanned institution / consultant, newest first, with action and template titles. */
    private JsonObject remarks(BackendStandIn.Request request) {
        JsonObject user = orgUser(request);
        JsonObject owner = server.userById(request.param("scaned_user_id"));
        if (user == null || owner == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        JsonArray remarks = new JsonArray();
        JsonArray kept = remarksOn(user, owner);
        for (int i = kept.size() - 1; i >= 0; i--) {
            JsonObject remark = kept.get(i).getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("action_title", titleOf("master_actions", remark.get("action_id").getAsString()));
            row.addProperty("template_title", titleOf("mail_templates", remark.get("template_id").getAsString()));
            row.add("add_date", remark.get("add_date"));
            row.add("remark", remark.get("remark"));
            row.add("current_city", remark.get("current_city"));
            remarks.add(row);
        }
        JsonObject payload = new JsonObject();
        payload.add("remarks", server.page(remarks, request.param("page_number")));
        return BackendStandIn.ok("Success", payload);
    }

    // ---------------------------------------------------------------- business cards

    /** The asking one's cards (or one by id), searched, filtered by date, actions and categories, paged. */
    private JsonObject businessCards(BackendStandIn.Request request) {
        if (orgUser(request) == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        String keyword = request.param("keyword").trim().toLowerCase(Locale.US);
        String actions = request.param("intetestLabel");
        String categories = request.param("category");
        JsonArray cards = new JsonArray();
        for (JsonElement element : rowsOf("business_cards", request.param("user_id"))) {
            JsonObject card = element.getAsJsonObject();
            String text = (field(card, "delegate_name") + " " + field(card, "org_name") + " " + field(card, "email")).toLowerCase(Locale.US);
            if ((!request.param("business_card_id").isEmpty() && !request.param("business_card_id").equals(field(card, "id")))
                    || !text.contains(keyword)
                    || !between(field(card, "add_date"), request.param("from_date"), request.param("to_date"))
                    || (!actions.isEmpty() && !JsonParser.parseString(actions).getAsJsonArray().contains(card.get("action")))
                    || (!categories.isEmpty() && !JsonParser.parseString(categories).getAsJsonArray().contains(card.get("category")))) {
                continue;
            }
            JsonObject row = card.deepCopy();
            row.addProperty("title", titleOf("master_actions", field(card, "action")));
            cards.add(row);
        }
        cards = server.page(cards, request.param("page_number"));
        if (cards.size() == 0) {
            return BackendStandIn.error("No business cards found", new JsonObject());
        }
        JsonObject payload = new JsonObject();
        payload.add("scan_card", cards);
        return BackendStandIn.ok("Success", payload);
    }

    /** Adds a card (multipart with its image) or, given business_card_id, edits one of the asking one's cards. */
    private JsonObject saveBusinessCard(BackendStandIn.Request request) {
        if (orgUser(request) == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        if (request.param("delegate_name").trim().isEmpty()) {
            return BackendStandIn.error("Please enter the delegate's name", new JsonObject());
        }
        JsonObject card = null;
        for (JsonElement element : rowsOf("business_cards", request.param("user_id"))) {
            if (field(element.getAsJsonObject(), "id").equals(request.param("business_card_id"))) {
                card = element.getAsJsonObject();
            }
        }
        if (card == null && !request.param("business_card_id").isEmpty()) {
            return BackendStandIn.error("No such business card", new JsonObject());
        }
        if (card == null && !request.files.containsKey("card_image")) {
            return BackendStandIn.error("Please upload the business card image", new JsonObject());
        }
        if (card == null) {
            card = new JsonObject();
            card.addProperty("id", String.valueOf(server.list("business_cards").size() + 1));
            card.addProperty("user_id", request.param("user_id"));
            card.addProperty("add_date", LocalDate.now().toString());
            server.list("business_cards").add(card);
        }
        if (request.files.containsKey("card_image")) {
            card.addProperty("card_image", server.keep(request.files.get("card_image")));
        }
        for (String key : new String[] {"delegate_name", "org_name", "email", "country_id", "location", "action",
                "remarks", "template", "email_date", "designaion", "mobile", "category"}) {
            card.addProperty(key, request.param(key));
        }
        card.addProperty("attending_event", request.param("attendingEvent"));
        return BackendStandIn.ok(request.param("business_card_id").isEmpty() ? "Business card uploaded successfully"
                : "Business card updated successfully", new JsonObject());
    }

    /**
     * Reading printed text from a card's picture is beyond a stand-in: it reads the text the card carries in its QR
     * code (a vCard: FN, ORG, TITLE, EMAIL, TEL, ADR), flat, without the envelope; empty fields for a picture without one.
     */
    private JsonObject textFromImage(BackendStandIn.Request request) {
        String card = "";
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(request.param("image"))));
            int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
            card = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            // no picture, or no code on it: nothing read
        }
        JsonObject text = new JsonObject();
        String[][] fields = {{"NAME", "FN"}, {"ORGANIZATION", "ORG"}, {"DESIGNATION", "TITLE"}, {"EMAIL", "EMAIL"},
                {"MOBILE", "TEL"}, {"ADDRESS", "ADR"}};
        for (String[] field : fields) {
            Matcher value = Pattern.compile("(?m)^" + field[1] + "(;[^:]*)?:(.*)$").matcher(card);
            text.addProperty(field[0], value.find() ? value.group(2).replace(";", " ").trim() : "");
        }
        text.addProperty("CARD_TEXT", card);
        return text;
    }

    // ---------------------------------------------------------------- notifications

    /** The asking one's notifications at its event, newest first. */
    private JsonObject notifications(BackendStandIn.Request request) {
        if (orgUser(request) == null) {
            return BackendStandIn.error("Invalid user", new JsonObject());
        }
        JsonArray messages = new JsonArray();
        JsonArray kept = rowsOf("org_notifications", request.param("user_id"));
        for (int i = kept.size() - 1; i >= 0; i--) {
            JsonElement element = kept.get(i);
            if (element.getAsJsonObject().get("event_id").getAsString().equals(request.param("event_id"))) {
                JsonObject row = element.getAsJsonObject().deepCopy();
                row.addProperty("user_type", request.param("user_type"));
                messages.add(row);
            }
        }
        messages = server.page(messages, request.param("page_number"));
        if (messages.size() == 0) {
            return BackendStandIn.error("No notifications yet", new JsonObject());
        }
        JsonObject payload = new JsonObject();
        payload.add("messages", messages);
        return BackendStandIn.ok("Success", payload);
    }

    // ---------------------------------------------------------------- helpers

    /** The institution / consultant the request names by user_id and user_type, or null. */
    private JsonObject orgUser(BackendStandIn.Request request) {
        JsonObject user = server.userById(request.param("user_id"));
        return user != null && !type(user).equals("S") && type(user).equals(request.param("user_type")) ? user : null;
    }

    private JsonObject userByCode(String code) {
        for (JsonElement element : server.list("users")) {
            if (!code.trim().isEmpty() && field(element.getAsJsonObject(), "unica_code").equalsIgnoreCase(code.trim())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The rows of a stored list that belong to the user (field user_id). */
    private JsonArray rowsOf(String name, String userId) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : server.list(name)) {
            if (field(row.getAsJsonObject(), "user_id").equals(userId)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private JsonObject scanOf(JsonObject user, JsonObject owner) {
        for (JsonElement scan : rowsOf("org_scans", user.get("id").getAsString())) {
            if (field(scan.getAsJsonObject(), "scaned_user_id").equals(owner.get("id").getAsString())) {
                return scan.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray remarksOn(JsonObject user, JsonObject owner) {
        JsonArray remarks = new JsonArray();
        for (JsonElement remark : rowsOf("org_remarks", user.get("id").getAsString())) {
            if (field(remark.getAsJsonObject(), "scaned_user_id").equals(owner.get("id").getAsString())) {
                remarks.add(remark);
            }
        }
        return remarks;
    }

    private JsonObject studentRemark(JsonObject user, JsonObject student) {
        for (JsonElement remark : rowsOf("org_student_remarks", user.get("id").getAsString())) {
            if (field(remark.getAsJsonObject(), "student_id").equals(student.get("id").getAsString())) {
                return remark.getAsJsonObject();
            }
        }
        return null;
    }

    /** A student as StudentDetail reads it (every field a string), with the asking one's remark on it. */
    private JsonObject studentDetail(JsonObject user, JsonObject student) {
        JsonObject remark = studentRemark(user, student);
        JsonObject detail = new JsonObject();
        for (String key : new String[] {"address", "match_criteria", "title_budget_inr", "marital_status", "city",
                "current_qualification_status", "course_name", "current_qualification_level",
                "country_of_last_level_of_education", "grades", "level_of_interest", "type_of_course", "year_of_start",
                "field_of_interest_for_study", "field_of_interest_for_study2", "valid_scores", "country_of_interest",
                "budget_preference"}) {
            detail.addProperty(key, field(student, key));
        }
        detail.add("student_id", student.get("id"));
        detail.addProperty("name", field(student, "firstname") + " " + field(student, "lastname"));
        detail.addProperty("email", field(student, "email"));
        detail.addProperty("phone", field(student, "mobile_number"));
        detail.addProperty("profile_image", field(student, "profile_image"));
        detail.addProperty("gender", field(student, "gender"));
        detail.addProperty("date_of_birth", field(student, "dob"));
        detail.addProperty("country", server.countryName(field(student, "country_id")));
        detail.addProperty("interested", String.valueOf(remark != null));
        detail.addProperty("remark_added", remark != null ? "Y" : "N");
        detail.addProperty("remark", remark != null ? field(remark, "remark") : "");
        detail.addProperty("attending_event", remark != null ? field(remark, "attending_event") : "");
        return detail;
    }

    /** The title of the row with that id in a stored list of {id, title}, "" when none. */
    private String titleOf(String name, String id) {
        for (JsonElement row : server.list(name)) {
            if (field(row.getAsJsonObject(), "id").equals(id)) {
                return field(row.getAsJsonObject(), "title");
            }
        }
        return "";
    }

    /** Whether a date (yyyy-MM-dd...) lies within from..to, either end open when empty. */
    private static boolean between(String date, String from, String to) {
        String day = date.length() > 10 ? date.substring(0, 10) : date;
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    private static String type(JsonObject user) {
        return user.get("user_type").getAsString();
    }
}
