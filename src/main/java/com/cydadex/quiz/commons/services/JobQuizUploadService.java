/*
 * Uploads a finished quiz from the device in the background: the selected answers, the cached
 * answer images, the cached videos, and separate quiz status updates. The static starters put an
 * action and its extras on an Intent and queue it under one job id. onHandleWork then loads the
 * session login map into the shared user field, keeps any ResultReceiver, and dispatches on the
 * action. The quiz path reads questions and answers from the local database, sends videos and
 * images, then posts the answers as a form. A success response deletes local media files and
 * database rows and is passed on to the receiver. Images are re-decoded, rotated by their EXIF
 * orientation and rescaled before upload.
 */
package com.cydadex.quiz.commons.services;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.exifinterface.media.ExifInterface;

import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;
import com.cydadex.quiz.commons.database.AnswerCrudOperations;
import com.cydadex.quiz.commons.database.ImageCrudOperations;
import com.cydadex.quiz.commons.database.QuestionCrudOperation;
import com.cydadex.quiz.commons.database.QuizAppDatabase;
import com.cydadex.quiz.commons.database.QuizCrudOperation;
import com.cydadex.quiz.commons.model.AnswerData;
import com.cydadex.quiz.commons.model.ImageData;
import com.cydadex.quiz.commons.model.QuestionData;
import com.cydadex.quiz.commons.server.ImageUploadConnector;
import com.cydadex.quiz.commons.server.MultipartRequestParam;
import com.cydadex.quiz.commons.session.QuizSessionManager;
import com.cydadex.quiz.commons.utils.AppFileUtils;
import com.cydadex.quiz.screens.quizcomplete.QuizCompleteActivity;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A {@link JobIntentService} subclass that uploads quiz answers, images, videos
 * and quiz status to the server in the background.
 */
public class JobQuizUploadService extends JobIntentService {

    /**
     * Only logs; all real setup happens per work item in onHandleWork.
     */
    public JobQuizUploadService() {
        L.e("JobQuizUploadService");

    }

    private static final String EXTRA_PARAM1 = "com.unicaa.quiz.commons.services.extra.STUDENT_ID";
    private static final String EXTRA_PARAM2 = "com.unicaa.quiz.commons.services.extra.QUIZ_ID";
    private static final String EXTRA_PARAM3 = "com.unicaa.quiz.commons.services.extra.QUIZ_S";
    /**
     * Result code passed to the ResultReceiver once the answer upload gets any server response,
     * whether or not it reports success.
     */
    public static final int DOWNLOAD_SUCCESS = 2;
    public static final int DOWNLOAD_ERROR = 3;

    /**
     * Overwritten on every work item: getParcelableExtra returns null when the Intent has no
     * "receiver" extra, so only startQuizUploadWithResultReceiver leaves a receiver in place.
     */
    private ResultReceiver receiver = null;

    private static final String ACTION_UPLOAD_IMAGE = "com.unicaa.quiz.commons.services.action.IMAGE";
    private static final String ACTION_UPLOAD_VIDEO = "com.unicaa.quiz.commons.services.action.VIDEO";
    public static final String ACTION_UPLOAD_QUIZ = "com.unicaa.quiz.commons.services.action.QUIZ";

    public static final String ACTION_UPLOAD_QUIZ_STATUS = "com.unicaa.quiz.commons.services.action.QUIZ_STATUS";

    /**
     * Session login map read in onHandleWork before dispatch; the upload methods read its
     * "quiz_student_id" and "quiz_id" entries, so they must not run before it is loaded.
     */
    HashMap<String, String> user;
    QuizSessionManager quizSessionManager;

    /**
     * Queues work to upload the cached quiz images for the given student and quiz.
     */
    public static void startImageUpload(Context context, String studentId, String quizId) {
        // The action selects the branch in onHandleWork; the two extras become the uploadImage
        // arguments.
        Intent intent = new Intent(context, QuizUploadService.class);
        intent.setAction(ACTION_UPLOAD_IMAGE);
        intent.putExtra(EXTRA_PARAM1, studentId);
        intent.putExtra(EXTRA_PARAM2, quizId);
        // Every starter uses job id 1111, since JobIntentService expects one job id per service
        // class; items queued this way are handled one at a time in onHandleWork.
        enqueueWork(context, JobQuizUploadService.class, 1111, intent);
    }

    /**
     * Queues work to upload the cached quiz videos for the given student and quiz.
     */

    public static void startVideoUpload(Context context, String studentId, String quizId) {
        Intent intent = new Intent(context, QuizUploadService.class);
        intent.setAction(ACTION_UPLOAD_VIDEO);
        intent.putExtra(EXTRA_PARAM1, studentId);
        intent.putExtra(EXTRA_PARAM2, quizId);
        enqueueWork(context, JobQuizUploadService.class, 1111, intent);
    }

    /**
     * Only this starter carries a receiver, so only its caller hears about the answer upload's
     * server response.
     */
    public static void startQuizUploadWithResultReceiver(Context context, QuizCompleteActivity.QuizResultReceiver resultReceiver) {
        Intent intent = new Intent(context, QuizUploadService.class);
        intent.setAction(ACTION_UPLOAD_QUIZ);
        intent.putExtra("receiver", resultReceiver);
        enqueueWork(context, JobQuizUploadService.class, 1111, intent);
    }

    /**
     * Same work as the receiver variant; with no "receiver" extra the response is only logged.
     */
    public static void startQuizUpload(Context context) {
        Intent intent = new Intent(context, QuizUploadService.class);
        intent.setAction(ACTION_UPLOAD_QUIZ);

        enqueueWork(context, JobQuizUploadService.class, 1111, intent);
    }

    /**
     * The status string rides in EXTRA_PARAM3 and is posted unchanged by updateQuizStatus.
     */
    public static void startServiceToUpdateQuizStatus(Context context, String status) {

        Intent intent = new Intent(context, QuizUploadService.class);
        intent.setAction(ACTION_UPLOAD_QUIZ_STATUS);
        intent.putExtra(EXTRA_PARAM3, status);
        enqueueWork(context, JobQuizUploadService.class, 1111, intent);

    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {

            quizSessionManager = new QuizSessionManager(getApplicationContext());

            if (intent != null) {

                // Read before the action check, so a receiver from an earlier work item never
                // carries over to a later one.
                receiver = intent.getParcelableExtra("receiver");
            }

            // Must run before any upload method, because they build their form fields from this
            // map.
            user = quizSessionManager.getQuizLoginDetails();

            if (intent != null) {
                final String action = intent.getAction();
                if (ACTION_UPLOAD_IMAGE.equals(action)) {
                    final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                    final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                    uploadImage(param1, param2);
                } else if (ACTION_UPLOAD_VIDEO.equals(action)) {
                    final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                    final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                    uploadVideo(param1, param2);
                } else if (ACTION_UPLOAD_QUIZ.equals(action)) {
                    uploadQuiz();
                } else if (ACTION_UPLOAD_QUIZ_STATUS.equals(action)) {
                    final String param3 = intent.getStringExtra(EXTRA_PARAM3);
                    updateQuizStatus(param3);
                }
            }

        } catch (Exception e) {
            // Any failure, including a session lookup failure, is only printed, and the work item
            // ends without retry.
            e.printStackTrace();
        }
    }

    private void uploadImage(String studentId, String quizId) {

        try {

            QuizAppDatabase database = QuizAppDatabase.getAppDatabase(getApplicationContext());
            // Reads every image row; already uploaded rows are skipped below rather than filtered
            // in the query.
            List<ImageData> imageDataList = database.imageDao().getAllImages();

            if (imageDataList != null && imageDataList.size() > 0) {
                for (ImageData data : imageDataList) {

                    L.e(data.toString());

                    if (!data.getIsUploaded()) {

                        // Only the file name is taken from the stored path, and the file is looked
                        // up in the app's image cache directory; rows without a cached file are
                        // skipped and stay marked as not uploaded.
                        File file = new File(AppFileUtils.getImageCacheDIRFilePath(getApplicationContext(), AppFileUtils.getFileNameFromUrl(data.getPath())));

                        if (file.exists()) {

                            try {
                                // Re-decodes the image upright and rescaled, then writes it back
                                // over the same cached file before sending.
                                Bitmap bitmap = getBitmap(file.getPath());
                                File file1 = AppFileUtils.bitMapToFile(bitmap, file);

                                L.e(" Exist : " + AppFileUtils.getFileNameFromUrl(data.getPath()));

                                upload(studentId, quizId, file1.getPath());
                                // The row is marked uploaded when the device reports a connection
                                // after the upload has been started; it does not wait for the
                                // server response.
                                if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                                    database.imageDao().updateIsUploaded(true, data.getId());
                                }

                            } catch (Exception e) {
                                // A failure on one image is caught here so the loop goes on with
                                // the next image.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void uploadVideo(String studentId, String quizId) {

        try {

            // Every file in the video cache directory is sent, with no database lookup.
            File file = AppFileUtils.getVideoCacheDIR(getApplicationContext());

            if (file.exists()) {

                L.e(" Exist : Video Dir Exist");
                if (file != null && file.length() > 0) {
                    File[] files = file.listFiles();

                    for (File value : files) {
                        // Each call sends one file; uploadVideoToServer deletes the local file
                        // once its response arrives.
                        uploadVideoToServer(studentId, quizId, value.getAbsolutePath());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadQuiz() {

        try {

            // Questions are first collected with their answers attached, then turned into JSON in
            // a second pass.
            ArrayList<QuestionData> questionDataArrayList = new ArrayList<>();
            QuizAppDatabase database = QuizAppDatabase.getAppDatabase(getApplicationContext());
            List<QuestionData> questionDataList = database.questionDao().getAllQuestion();

            if (questionDataList != null && questionDataList.size() > 0) {

                JSONArray jsonArray = new JSONArray();

                for (QuestionData data : questionDataList) {

                    ArrayList<AnswerData> answerDataList = new ArrayList<>();
                    // Answers are matched by question number (getqNo), while the JSON below uses
                    // the question id (getqId).
                    answerDataList.addAll(database.answerDao().getAnswerByQuestionNumber(data.getqNo()));
                    data.setAnswerList(answerDataList);
                    questionDataArrayList.add(data);

                }

                for (QuestionData questionData : questionDataArrayList) {

                    // Stays -1 when no answer is selected. If several are selected, the last one
                    // in list order wins: with answers 4 and 7 both selected, answer_id becomes 7.
                    int answerId = -1;

                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("question_id", questionData.getqId());

                    for (AnswerData answerData : questionData.getAnswerList()) {
                        if (answerData.isSelected()) {
                            answerId = answerData.getaId();
                        }
                    }
                    // Each element has the form {"question_id": qId, "answer_id": aId or -1}, one
                    // per stored question.
                    jsonObject.put("answer_id", answerId);
                    jsonArray.put(jsonObject);
                }

                L.e("Result Array : " + jsonArray.toString());

                try {
                    // The session's student and quiz ids are used here, not values from the
                    // Intent, since ACTION_UPLOAD_QUIZ carries none.
                    uploadVideo(user.get("quiz_student_id"), user.get("quiz_id"));
                    uploadImage(user.get("quiz_student_id"), user.get("quiz_id"));
                    // the answers go last: the uploads run one after another, and their answer deletes the local quiz
                    uploadQuizToServer(jsonArray.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                L.e("No quiz Found");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Instance flag written inside the response listener; it is reset to false at the start of
     * each response's handling.
     */
    boolean isUploaded = false;

    public void uploadQuizToServer(String result) {

        try {
            String data = null;
            // If either session value is null, URLEncoder.encode throws, the catch below swallows
            // it, and nothing is sent.
            String USER_STUDENT_ID = user.get("quiz_student_id");
            String USER_QUIZ_ID = user.get("quiz_id");
            // The form field user_id carries the session's quiz_student_id value, and the field
            // quiz_student_id carries quiz_id; the answers field holds the JSON array text.
            data = URLEncoder.encode("user_id", "UTF-8")
                    + "=" + URLEncoder.encode(USER_STUDENT_ID, "UTF-8");
            data += "&" + URLEncoder.encode("quiz_student_id", "UTF-8") + "="
                    + URLEncoder.encode(USER_QUIZ_ID, "UTF-8");
            data += "&" + URLEncoder.encode("answers", "UTF-8") + "="
                    + URLEncoder.encode(result, "UTF-8");

            // When offline nothing is sent, so the receiver is never notified and local data is
            // kept.
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {

                Bundle bundle = new Bundle();

                ServerConnector connector = new ServerConnector(data);
                connector.setDataDowmloadListner(responseJson -> {


                    L.e("Exam Upload Response : " + responseJson);

                    // The raw response goes into the bundle before parsing, so the receiver gets
                    // it even if it is not valid JSON.
                    bundle.putString("response", responseJson);

                    try {
                        JSONObject jsonObject = new JSONObject(responseJson);

                        isUploaded = false;
                        if (jsonObject.has("Code")) {
                            String code = jsonObject.getString("Code");

                            // Success needs the string code "200" together with a "Payload" key. A
                            // response such as {"Code":"200"} without Payload leaves isUploaded
                            // false.
                            if("200".equals(code)) {
                                if (jsonObject.has("Payload")) {
                                    isUploaded = true;
                                }
                            }

                            if(isUploaded) {
                                AppFileUtils.deleteImageFiles(getApplicationContext());
                                AppFileUtils.deleteAudioFiles(getApplicationContext());
                                AppFileUtils.deleteVideoFiles(getApplicationContext());

                                // After a success, the local image, answer, question and quiz
                                // tables are all cleared, along with the cached image, audio and
                                // video files, so a later quiz upload finds no questions.
                                ImageCrudOperations.deleteAllImages(getApplicationContext());
                                AnswerCrudOperations.deleteAllAnswers(getApplicationContext());
                                QuestionCrudOperation.deleteAllQuestions(getApplicationContext());
                                QuizCrudOperation.deleteAllQuiz(getApplicationContext());
                            }

                        }

                        L.e("Result Receiver Response : " + jsonObject.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Sent after parsing whatever the outcome; the receiver must read the
                    // "response" string itself to tell success from failure.
                    if (receiver!=null) {
                        receiver.send(DOWNLOAD_SUCCESS, bundle);

                    }


                });

                connector.execute("https://www.quizuploads.example/apknew/restquiz-student-answers.php");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void upload(String userId, String quizID, String filepath) {

        try {
            // Offline calls do nothing, and uploadImage may still mark the row uploaded if
            // connectivity returns by the time it checks.
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                ArrayList<MultipartRequestParam> paramArraylist = new ArrayList<MultipartRequestParam>();

                paramArraylist.add(new MultipartRequestParam("user_id", userId, false));
                paramArraylist.add(new MultipartRequestParam("quiz_student_id", quizID, false));
                // The third argument flags this part as a file, with filepath as its source; the
                // two id fields use the same cross naming as the answer upload.
                paramArraylist.add(new MultipartRequestParam("documents[]", filepath, true));

                ImageUploadConnector connector = new ImageUploadConnector(paramArraylist);

                // The image upload response is only logged; it does not change the database.
                connector.setDataDownloadListener(responseJson -> L.e("ResponseResponse : " + responseJson));

                connector.execute("https://www.quizuploads.example/apknew/restquiz-answer-images.php");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void uploadVideoToServer(String userId, String quizID, String filepath) {

        try {
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                ArrayList<MultipartRequestParam> paramArraylist = new ArrayList<MultipartRequestParam>();

                paramArraylist.add(new MultipartRequestParam("user_id", userId, false));
                paramArraylist.add(new MultipartRequestParam("quiz_student_id", quizID, false));
                paramArraylist.add(new MultipartRequestParam("profile_video", filepath, true));

                ImageUploadConnector connector = new ImageUploadConnector(paramArraylist);

                connector.setDataDownloadListener(responseJson -> {
                    L.e("ResponseResponse : " + responseJson);
                    // The local video is deleted after any response, including an error body,
                    // because the response content is not checked.
                    new File(filepath).delete();
                });

                connector.execute("https://www.quizuploads.example/apknew/restquiz-profile-video.php");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updateQuizStatus(String result) {

        try {
            String data = null;
            // Builds the same id fields as uploadQuizToServer, with status in place of answers; a
            // null status or session value throws and is swallowed.
            String USER_STUDENT_ID = user.get("quiz_student_id");
            String USER_QUIZ_ID = user.get("quiz_id");
            data = URLEncoder.encode("user_id", "UTF-8")
                    + "=" + URLEncoder.encode(USER_STUDENT_ID, "UTF-8");
            data += "&" + URLEncoder.encode("quiz_student_id", "UTF-8") + "="
                    + URLEncoder.encode(USER_QUIZ_ID, "UTF-8");
            data += "&" + URLEncoder.encode("status", "UTF-8") + "="
                    + URLEncoder.encode(result, "UTF-8");

            // When offline the status update is dropped, not queued.
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                ServerConnector connector = new ServerConnector(data);
                // The status update response is not used
                connector.setDataDowmloadListner(responseJson -> {

                });

                connector.execute("https://www.quizuploads.example/apknew/restquiz-status-update.php");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reads the EXIF orientation and stored width and height, using 500 for either dimension when
     * its tag is missing, then decodes through loadBitmap with those values as the target box.
     * Returns null if the EXIF read or the decode fails.
     */
    private Bitmap getBitmap(String path) {
        Bitmap bitmap = null;
        Log.e("inside of", "getBitmap = " + path);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Matrix mtx = new Matrix();

            int picWidth = 500;
            int picHeight = 500;

            int rotate = 0;
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    -1);

            picWidth = exif.getAttributeInt(
                    ExifInterface.TAG_IMAGE_WIDTH, 500);
            picHeight = exif.getAttributeInt(
                    ExifInterface.TAG_IMAGE_LENGTH, 500);

            L.e("Image Width : " + picWidth);
            L.e("Image Width : " + picHeight);

            // Only the three rotations map to degrees; a missing tag (-1), NORMAL, or any flip
            // value leaves rotate at 0, so no rotation is applied.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    rotate = 0;
                    break;
            }


            try {
                mtx.postRotate(rotate);
                // An OutOfMemoryError during decoding is caught here so the method returns null
                // instead of crashing the service.
                bitmap = loadBitmap(path, rotate, picWidth, picHeight);
            } catch (java.lang.OutOfMemoryError e) {
                e.printStackTrace();
            }

            System.gc();

            return bitmap;

        } catch (Exception e) {
            L.e("my tag" + e.getMessage() + e);
        }

        return null;
    }

    /**
     * Decodes a file so it fits inside desiredWidth × desiredHeight, rotated clockwise by
     * orientation degrees. First it subsamples while decoding, then it rotates, then it scales
     * exactly to fit the box, keeping the aspect ratio.
     */
    public static Bitmap loadBitmap(String imagePath, int orientation, int desiredWidth, int desiredHeight) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);

            int actualWidth;
            int actualHeight;


            // For 90 and 270 degree turns the stored width and height trade places once rotated,
            // so they are swapped before being compared with the target box.
            if ((orientation == 90) || (orientation == 270)) {
                // noinspection SuspiciousNameCombination
                actualWidth = options.outHeight;
                // noinspection SuspiciousNameCombination
                actualHeight = options.outWidth;
            } else {
                actualWidth = options.outWidth;
                actualHeight = options.outHeight;
            }

            if (actualWidth > desiredWidth || actualHeight > desiredHeight) {
                float widthRatio = (float) actualWidth / (float) desiredWidth;
                float heightRatio = (float) actualHeight / (float) desiredHeight;
                float desiredRatio = Math.max(widthRatio, heightRatio);

                // Subsample the decode by the truncated scale ratio
                options.inJustDecodeBounds = false;
                // Ratios are truncated. For 4000×3000 into 500×500 the ratios are 8 and 6, so the
                // sample size is 8; for 900×600 the ratios are 1.8 and 1.2, which truncates to 1,
                // meaning no subsampling.
                options.inSampleSize = (int) desiredRatio;
                bitmap = BitmapFactory.decodeFile(imagePath, options);
            } else {
                bitmap = BitmapFactory.decodeFile(imagePath);
            }

            // Rotation creates a new bitmap from the decoded one. If the decode returned null,
            // this step throws, and the catch returns the null bitmap.
            if (orientation > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);

                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            int actualHeightAfterResize = bitmap.getHeight();
            int actualWidthAfterResize = bitmap.getWidth();

            // Scales by the larger ratio so the result fits the box, which can also enlarge an
            // image. For 250×200 into 500×500 the ratios are 0.5 and 0.4, so the result is
            // 500×400; for 500×375 the ratio is 1 and the size stays the same.
            if (actualWidthAfterResize != desiredWidth || actualHeightAfterResize != desiredHeight) {
                float widthRatio = (float) actualWidthAfterResize / (float) desiredWidth;
                float heightRatio = (float) actualHeightAfterResize / (float) desiredHeight;
                float desiredRatio = Math.max(widthRatio, heightRatio);

                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (actualWidthAfterResize / desiredRatio), (int) (actualHeightAfterResize / desiredRatio), true);
            }
        } catch(Exception e) {
            // Any failure returns whatever bitmap was built so far, which may be null or not yet
            // rotated or scaled.
            e.printStackTrace();
        }

        return bitmap;
    }
}
