/*
 * Part of the backend stand-in (see BackendStandIn), NOT the real server: the endpoints of
 * the online exam's quiz server: questions, OTP, answers, images, video and status, each answer computed from the request and the stand-in's store.
 * The quiz hosts (quiz-server, quizservice, quizuploads) all come here, path kept; the question audio is a short
 * silent WAV made for each question and served as an upload.
 */
package com.cydadex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class QuizRoutes {

    private static final String QUIZ = "/apknew/";
    private static final int AUDIO_RATE = 8000; // 8 kHz, 8-bit mono

    private final BackendStandIn server;

    QuizRoutes(BackendStandIn server) {
        this.server = server;
    }

    void register() {
        server.routes.put(QUIZ + "restquiz-questions-test.php", this::questions);
        server.routes.put(QUIZ + "restquiz-otp-verify-student.php", this::verifyOtp);
        server.routes.put(QUIZ + "restquiz-student-answers.php", this::answers);
        server.routes.put(QUIZ + "restquiz-answer-images.php", this::answerImage);
        server.routes.put(QUIZ + "restquiz-profile-video.php", this::profileVideo);
        server.routes.put(QUIZ + "restquiz-status-update.php", this::statusUpdate);
    }

    /** The quiz of a student (by user_id), or the test quiz of a test user; options without their right answer. */
    private JsonObject questions(BackendStandIn.Request request) {
        JsonObject student = find("quiz_students", "user_id", request.param("user_id"));
        JsonObject quiz = student != null ? find("quizzes", "id", student.get("quiz_id").getAsString())
                : find("quizzes", "test_user", request.param("user_id"));
        if (quiz == null) {
            JsonObject payload = new JsonObject();
            payload.addProperty("Message", "No quiz found for this user");
            return BackendStandIn.error("No quiz found for this user", payload);
        }
        JsonObject served = new JsonObject();
        served.addProperty("title", quiz.get("title").getAsString());
        served.addProperty("description", quiz.get("description").getAsString());
        JsonArray questions = new JsonArray();
        for (JsonElement element : quiz.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject().deepCopy();
            byte[] audio = silentWav(question.remove("audio_seconds").getAsInt());
            question.addProperty("audio_url", server.keep(new BackendStandIn.Upload(question.remove("audio").getAsString(), audio)));
            for (JsonElement option : question.getAsJsonArray("options")) {
                option.getAsJsonObject().remove("correct");
            }
            questions.add(question);
        }
        served.add("questions", questions);
        JsonObject payload = new JsonObject();
        payload.add("quiz", served);
        return BackendStandIn.ok("Success", payload);
    }

    /** The student the exam OTP was issued to. */
    private JsonObject verifyOtp(BackendStandIn.Request request) {
        JsonObject student = find("quiz_students", "otp", request.param("otp").trim());
        if (student == null || request.param("otp").trim().isEmpty()) {
            return BackendStandIn.error("Invalid OTP", new JsonObject());
        }
        JsonObject payload = new JsonObject();
        for (String key : new String[] {"user_id", "name", "quiz_student_id", "mobile", "email", "gender", "image"}) {
            payload.add(key, student.get(key));
        }
        return BackendStandIn.ok("OTP verified", payload);
    }

    /** Keeps the student's answers ([{question_id, answer_id}], -1 unanswered) and scores them. */
    private JsonObject answers(BackendStandIn.Request request) {
        JsonObject student = student(request);
        if (student == null) {
            return BackendStandIn.error("Invalid quiz student", new JsonObject());
        }
        JsonObject quiz = find("quizzes", "id", student.get("quiz_id").getAsString());
        JsonArray answers = JsonParser.parseString(request.param("answers")).getAsJsonArray();
        int right = 0;
        for (JsonElement answer : answers) {
            String questionId = answer.getAsJsonObject().get("question_id").getAsString();
            String answerId = answer.getAsJsonObject().get("answer_id").getAsString();
            for (JsonElement question : quiz.getAsJsonArray("questions")) {
                if (question.getAsJsonObject().get("id").getAsString().equals(questionId)) {
                    for (JsonElement option : question.getAsJsonObject().getAsJsonArray("options")) {
                        if (option.getAsJsonObject().get("id").getAsString().equals(answerId)
                                && option.getAsJsonObject().get("correct").getAsBoolean()) {
                            right++;
                        }
                    }
                }
            }
        }
        int percentage = Math.round(100f * right / quiz.getAsJsonArray("questions").size());
        JsonObject record = new JsonObject();
        record.addProperty("user_id", student.get("user_id").getAsString());
        record.addProperty("quiz_student_id", student.get("quiz_student_id").getAsString());
        record.add("answers", answers);
        record.addProperty("percentage", percentage);
        server.list("quiz_answers").add(record);
        JsonObject payload = new JsonObject();
        payload.addProperty("quiz_student_percentage", percentage + "%");
        return BackendStandIn.ok("Your answers are submitted", payload);
    }

    /** A photo the camera took during the exam (file documents[]). */
    private JsonObject answerImage(BackendStandIn.Request request) {
        return keepFile(request, "documents[]", "quiz_images", "Image uploaded");
    }

    /** The video the camera recorded at the start of the exam (file profile_video). */
    private JsonObject profileVideo(BackendStandIn.Request request) {
        return keepFile(request, "profile_video", "quiz_videos", "Video uploaded");
    }

    /** The exam's status as the app tells it: S start, R running, B background, EU earphone unplugged, C complete/cancel. */
    private JsonObject statusUpdate(BackendStandIn.Request request) {
        JsonObject student = student(request);
        if (student == null) {
            return BackendStandIn.error("Invalid quiz student", new JsonObject());
        }
        String status = request.param("status");
        if (!status.matches("S|R|B|EU|C")) {
            return BackendStandIn.error("Invalid status", new JsonObject());
        }
        student.addProperty("status", status);
        JsonObject record = new JsonObject();
        record.addProperty("user_id", student.get("user_id").getAsString());
        record.addProperty("quiz_student_id", student.get("quiz_student_id").getAsString());
        record.addProperty("status", status);
        server.list("quiz_status_updates").add(record);
        JsonObject payload = new JsonObject();
        payload.addProperty("status", status);
        return BackendStandIn.ok("Status updated", payload);
    }

    private JsonObject keepFile(BackendStandIn.Request request, String field, String listName, String message) {
        JsonObject student = student(request);
        if (student == null) {
            return BackendStandIn.error("Invalid quiz student", new JsonObject());
        }
        BackendStandIn.Upload upload = request.files.get(field);
        if (upload == null || upload.bytes.length == 0) {
            return BackendStandIn.error("No file received", new JsonObject());
        }
        JsonObject record = new JsonObject();
        record.addProperty("user_id", student.get("user_id").getAsString());
        record.addProperty("quiz_student_id", student.get("quiz_student_id").getAsString());
        record.addProperty("url", server.keep(upload));
        server.list(listName).add(record);
        return BackendStandIn.ok(message, record.deepCopy());
    }

    /** The exam's student named by user_id and quiz_student_id, or null. */
    private JsonObject student(BackendStandIn.Request request) {
        JsonObject student = find("quiz_students", "user_id", request.param("user_id"));
        return student != null && student.get("quiz_student_id").getAsString().equals(request.param("quiz_student_id"))
                ? student : null;
    }

    private JsonObject find(String listName, String field, String value) {
        for (JsonElement element : server.list(listName)) {
            JsonElement fieldValue = element.getAsJsonObject().get(field);
            if (fieldValue != null && fieldValue.getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A WAV file of that many seconds of silence. */
    private static byte[] silentWav(int seconds) {
        int samples = AUDIO_RATE * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(AUDIO_RATE).putInt(AUDIO_RATE).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav.put((byte) 128);
        }
        return wav.array();
    }
}
