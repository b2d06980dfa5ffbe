/*
 * Uploads a student's quiz results to the server on a background worker thread. The static
 * starters queue intents, and onHandleIntent dispatches each one by its action after reloading the
 * session login details into `user` and taking the caller's receiver from the "receiver" extra. A
 * quiz upload first sends the cached videos and any image rows not yet uploaded, then builds one
 * JSON answer array from the questions and answers in the database and posts it. A reply whose
 * Code is "200" and which has a Payload wipes the cached media and every quiz table. Image files
 * are first re-decoded, rotated upright from their EXIF orientation and scaled before being sent.
 */
package com.cydadex.quiz.commons.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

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

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizUploadService extends IntentService {
    private static final String ACTION_UPLOAD_IMAGE = "com.unicaa.quiz.commons.services.action.IMAGE";
    private static final String ACTION_UPLOAD_VIDEO = "com.unicaa.quiz.commons.services.action.VIDEO";
    public static final String ACTION_UPLOAD_QUIZ = "com.unicaa.quiz.commons.services.action.QUIZ";
    public static final String ACTION_UPLOAD_QUIZ_STATUS = "com.unicaa.quiz.commons.services.action.QUIZ_STATUS";

    /**
     * Result code sent to the caller's ResultReceiver once the answer upload gets any response,
     * together with the raw reply under "response".
     */
    public static final int DOWNLOAD_SUCCESS = 2;
    public static final int DOWNLOAD_ERROR = 3;

    /**
     * Extra keys: PARAM1 carries the student id and PARAM2 the quiz id for image and video
     * uploads, and PARAM3 carries the status string for a status update.
     */
    private static final String EXTRA_PARAM1 = "com.unicaa.quiz.commons.services.extra.STUDENT_ID";
    private static final String EXTRA_PARAM2 = "com.unicaa.quiz.commons.services.extra.QUIZ_ID";
    private static final String EXTRA_PARAM3 = "com.unicaa.quiz.commons.services.extra.QUIZ_S";

    /**
     * Reset on every intent from its "receiver" extra, so it is null when the current intent has
     * none, and then no result is delivered.
     */
    private ResultReceiver receiver = null;

    /**
     * Session login details, reloaded for each intent and read with the keys "quiz_student_id" and
     * "quiz_id". The public upload methods depend on onHandleIntent having filled it first.
     */
    HashMap<String, String> user;
    QuizSessionManager quizSessionManager;

    public QuizUploadService() {
        super("QuizUploadService");
    }

    public static void startImageUpload(Context context,String studentId,String quizId) {
        Intent intent = new Intent(context, QuizUploadService.class);
        intent.setAction(ACTION_UPLOAD_IMAGE);
        intent.putExtra(EXTRA_PARAM1, studentId);
        intent.putExtra(EXTRA_PARAM2, quizId);
        context.startService(intent);
    }

    public static void startVideoUpload(Context context,String studentId,String quizId) {
        Intent intent = new Intent(context, QuizUploadService.class);
        intent.setAction(ACTION_UPLOAD_VIDEO);
        intent.putExtra(EXTRA_PARAM1, studentId);
        intent.putExtra(EXTRA_PARAM2, quizId);
        context.startService(intent);
    }

    /**
     * Carries no ids because uploadQuiz reads them from the session map.
     */
    public static void startQuizUpload(Context context) {
        Intent intent = new Intent(context, QuizUploadService.class);
        intent.setAction(ACTION_UPLOAD_QUIZ);
        context.startService(intent);
    }

    public static void startServiceToUpdateQuizStatus(Context context,String status){
        Intent intent = new Intent(context, QuizUploadService.class);
        intent.setAction(ACTION_UPLOAD_QUIZ_STATUS);
        intent.putExtra(EXTRA_PARAM3, status);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
       quizSessionManager = new QuizSessionManager(getApplicationContext());
        if (intent != null) {
            // Assigned before the action is handled so that the answer upload callback can reach
            // the receiver of this same intent.
            receiver = intent.getParcelableExtra("receiver");
        }
        user = quizSessionManager.getQuizLoginDetails();
        if (intent != null) {
            final String action = intent.getAction();
            // An intent with any other action, or none, loads the session and then does nothing.
            if (ACTION_UPLOAD_IMAGE.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                uploadImage(param1, param2);
            } else  if (ACTION_UPLOAD_VIDEO.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                uploadVideo(param1, param2);
            } else if(ACTION_UPLOAD_QUIZ.equals(action)){
                uploadQuiz();
            } else if(ACTION_UPLOAD_QUIZ_STATUS.equals(action)){
                final String param1 = intent.getStringExtra(EXTRA_PARAM3);
                updateQuizStatus(param1);
            }
        }
    }

    /**
     * Walks every stored image row and skips those already flagged as uploaded. The cached copy is
     * found by the file name taken from the row's stored path, and it is handled only if the file
     * exists and the device is online. The file is re-encoded through getBitmap and bitMapToFile
     * before upload.
     */
    private void uploadImage(String userId,String quizId){
        QuizAppDatabase appDatabase = QuizAppDatabase.getAppDatabase(getApplicationContext());
        List<ImageData> imageList = appDatabase.imageDao().getAllImages();
        if (imageList!=null && imageList.size()>0) {
            for (ImageData imageData : imageList) {
                L.e(imageData.toString());
                if (!imageData.getIsUploaded()) {
                    File sourceFile = new File(AppFileUtils.getImageCacheDIRFilePath(getApplicationContext(), AppFileUtils.getFileNameFromUrl(imageData.getPath())));
                    if (sourceFile.exists() && AppUtils.isConnectingToInternet(getApplicationContext())) {
                        try {
                            Bitmap bitmap = getBitmap(sourceFile.getPath());
                            File img = AppFileUtils.bitMapToFile(bitmap, sourceFile);
                            L.e(" Exist : " + AppFileUtils.getFileNameFromUrl(imageData.getPath()));
                            upload(userId, quizId, img.getPath());
                            // Any exception thrown earlier in this try leaves the row unflagged,
                            // so a later run picks it up again.
                            appDatabase.imageDao().updateIsUploaded(true, imageData.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes each file in the video cache directory to uploadVideoToServer. That method deletes
     * each file when its response arrives, so files that are not sent stay in place for the next
     * run.
     */
    private void uploadVideo(String userId,String quizId){
        try {
            File dir = AppFileUtils.getVideoCacheDIR(getApplicationContext());
            if (dir.exists()) {
                L.e(" Exist : Video Dir Exist");
                if (dir!=null &&  dir.length()>0) {
                    File[] files = dir.listFiles();
                    for (File file : files) {
                        uploadVideoToServer(userId, quizId, file.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private  void uploadQuiz(){
        // Media goes first, and its failures are swallowed here so that the answers are still
        // posted.
        try {
            uploadVideo(user.get("quiz_student_id"), user.get("quiz_id"));
            uploadImage(user.get("quiz_student_id"), user.get("quiz_id"));
        }catch (Exception e){e.printStackTrace();}
        try {
            ArrayList<QuestionData> questionList = new ArrayList<QuestionData>();
            QuizAppDatabase appDatabase = QuizAppDatabase.getAppDatabase(getApplicationContext());
            List<QuestionData> dbQuestionList = appDatabase.questionDao().getAllQuestion();
            if (dbQuestionList!=null && dbQuestionList.size()>0){
                JSONArray resultArray = new JSONArray();
                for (QuestionData questionData:dbQuestionList){
                    ArrayList<AnswerData> answerList = new ArrayList<AnswerData>();
                    // Attaches to each question the answers stored under its question number,
                    // which is what the selection scan below reads.
                    answerList.addAll(appDatabase.answerDao().getAnswerByQuestionNumber(questionData.getqNo()));
                    questionData.setAnswerList(answerList);
                    questionList.add(questionData);
                }

                for (QuestionData data:questionList){
                    // Stays -1 when no answer is selected. If several answers are selected, the
                    // last one in the list wins: with a1 unselected and a2 and a3 selected, a3's
                    // id is sent.
                    int answerId = -1;
                    JSONObject resultObject = new JSONObject();
                    resultObject.put("question_id",data.getqId());
                    for (AnswerData answerData:data.getAnswerList()){
                        if (answerData.isSelected()){
                            answerId = answerData.getaId();
                        }
                    }
                    resultObject.put("answer_id",answerId);
                    // Each element has the shape {"question_id": …, "answer_id": …}, one per
                    // stored question.
                    resultArray.put(resultObject);
                }
                L.e("Result Array : "+resultArray.toString());
                uploadQuizToServer(resultArray.toString());
            } else {
                L.e("No quiz Found");
            }


        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends a form-encoded body whose answers field holds the JSON array string. When the device
     * is offline nothing is sent and the receiver hears nothing.
     */
    public void uploadQuizToServer(String result){
        try {
            String urlParams = "user_id=" + URLEncoder.encode(user.get("quiz_student_id"), "UTF-8") +
                    "&quiz_student_id=" + URLEncoder.encode(user.get("quiz_id"), "UTF-8") +
                    "&answers=" + URLEncoder.encode(result, "UTF-8");
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {

                final Bundle bundle = new Bundle();
                ServerConnector serverConnector = new ServerConnector(urlParams);
                serverConnector.setDataDowmloadListner(jsonDataTemp -> {
                    L.e("Exam Upload Response : " + jsonDataTemp);
                    // The raw reply goes into the bundle before parsing, so the receiver gets it
                    // even when it is not valid JSON.
                    bundle.putString("response", jsonDataTemp);

                    try {
                        JSONObject jsonObject = new JSONObject(jsonDataTemp);
                        if (jsonObject.has("Code") && TextUtils.equals("200", jsonObject.getString("Code"))) {
                            // Local cleanup happens only on Code "200" with a Payload present. It
                            // removes the cached image, audio and video files and then all image,
                            // answer, question and quiz rows.
                            if (jsonObject.has("Payload")) {
                                    AppFileUtils.deleteImageFiles(getApplicationContext());
                                    AppFileUtils.deleteAudioFiles(getApplicationContext());
                                    AppFileUtils.deleteVideoFiles(getApplicationContext());
                                ImageCrudOperations.deleteAllImages(getApplicationContext());
                                AnswerCrudOperations.deleteAllAnswers(getApplicationContext());
                                QuestionCrudOperation.deleteAllQuestions(getApplicationContext());
                                QuizCrudOperation.deleteAllQuiz(getApplicationContext());
                            }
                        }
                        L.e("Result Receiver Response : "+jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // DOWNLOAD_SUCCESS is sent for every reply, including a non-200 Code or a
                    // parse failure, so the caller has to inspect "response" to tell them apart.
                    if (receiver != null) {
                        receiver.send(DOWNLOAD_SUCCESS, bundle);
                    }
                });
                serverConnector.execute("https://www.quiz-server.example/apknew/restquiz-student-answers.php");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a three-part multipart request: two text fields and a file part under "documents[]".
     * Only the file part sets the last argument to true. The reply is only logged, and every
     * failure is swallowed.
     */
    public void upload(String userId,String quizId,String imagePath) {
        try{
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                ArrayList<MultipartRequestParam> mapList = new ArrayList<MultipartRequestParam>();
                MultipartRequestParam multipartRequestParam = new MultipartRequestParam("user_id", userId, false);
                mapList.add(multipartRequestParam);
                multipartRequestParam = new MultipartRequestParam("quiz_student_id", quizId, false);
                mapList.add(multipartRequestParam);
                multipartRequestParam = new MultipartRequestParam("documents[]", imagePath, true);
                mapList.add(multipartRequestParam);
                ImageUploadConnector uploadConnector = new ImageUploadConnector(mapList);
               uploadConnector.setDataDownloadListener(response -> {
                    L.e("ResponseResponse : " + response);
                });
                uploadConnector.execute("https://www.quiz-server.example/apknew/restquiz-answer-images.php");
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Same request shape as upload but with the file under "profile_video". The local file is
     * deleted as soon as any response arrives, whatever its content.
     */
    public void uploadVideoToServer(String userId,String quizId,String imagePath) {
        try{
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                ArrayList<MultipartRequestParam> mapList = new ArrayList<MultipartRequestParam>();
                MultipartRequestParam multipartRequestParam = new MultipartRequestParam("user_id", userId, false);
                mapList.add(multipartRequestParam);
                multipartRequestParam = new MultipartRequestParam("quiz_student_id", quizId, false);
                mapList.add(multipartRequestParam);
                multipartRequestParam = new MultipartRequestParam("profile_video", imagePath, true);
                mapList.add(multipartRequestParam);
                ImageUploadConnector uploadConnector = new ImageUploadConnector(mapList);
                uploadConnector.setDataDownloadListener(response -> {
                    L.e("ResponseResponse : " + response);
                    new File(imagePath).delete();
                });
                uploadConnector.execute("https://www.quiz-server.example/apknew/restquiz-profile-video.php");
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Posts the given status string together with the two session ids, and only logs the reply.
     * Nothing is sent when the device is offline.
     */
    public void updateQuizStatus(String examStatus){
        try{
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                String urlParams = "user_id=" + URLEncoder.encode(user.get("quiz_student_id"), "UTF-8") +
                        "&quiz_student_id=" + URLEncoder.encode(user.get("quiz_id"), "UTF-8") +
                        "&status=" + URLEncoder.encode(examStatus, "UTF-8");
                ServerConnector serverConnector = new ServerConnector(urlParams);
                serverConnector.setDataDowmloadListner(jsonDataTemp -> L.e("Exam Upload Response : " + jsonDataTemp));
                serverConnector.execute("https://www.quiz-server.example/apknew/restquiz-status-update.php");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the EXIF orientation and the EXIF width and length, using 500 for either dimension
     * when it is absent. The orientation is mapped to degrees and handed to loadBitmap with those
     * dimensions as limits. Any exception, or an OutOfMemoryError while loading, yields null.
     */
    private Bitmap getBitmap(String path) {
        Log.e("inside of","getBitmap = "+path);
        try {
            Bitmap returnedBitmap = null;

            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inJustDecodeBounds=true;
            Matrix matrix = new Matrix();
            ExifInterface ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            int imageWidth = ei.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH,500);
            int imageLength = ei.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH,500);
            L.e("Image Width : "+imageWidth);
            L.e("Image Width : "+imageLength);

            int degrees = 0;
            // Only the three plain rotations change the angle. Flips, transposes and a missing tag
            // all keep 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                    degrees = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;

            }
            matrix.postRotate(degrees);
            try {
                returnedBitmap = loadBitmap(path,degrees,imageWidth,imageLength);
            } catch (OutOfMemoryError err){err.printStackTrace();}
            System.gc();
            return returnedBitmap;
        } catch (Exception e) {
            L.e("my tag" + e.getMessage() + e);
        }
        return null;
    }

    /**
     * Returns a bitmap rotated by the given degrees and sized to fit within widthlimit ×
     * heightlimit while keeping its aspect ratio. Any exception is swallowed, and the method then
     * returns whatever bmp holds at that point, possibly null.
     */
    public static Bitmap loadBitmap(String pathName, int degrees, int widthlimit, int heightlimit) {
        Bitmap bmp = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only the outWidth and outHeight fields are filled and
            // no pixels are allocated.
            BitmapFactory.decodeFile(pathName, bounds);

            //determine the correct size
            int width, height;
            // For a quarter turn, width and height are swapped so the limits are compared against
            // the shape the image has after rotation.
            if(degrees==90||degrees==270){
                width = bounds.outHeight;
                height = bounds.outWidth;
            }else{
                width = bounds.outWidth;
                height = bounds.outHeight;
            }

            // resize image
            float scale = 1;
            if(width>widthlimit||height>heightlimit){
                float scaleX = (float) width / (float) widthlimit;
                float scaleY = (float) height / (float) heightlimit;
                scale = Math.max(scaleX, scaleY);
                bounds.inJustDecodeBounds = false;
                // The ratio is truncated to an int sample size. For example, 4000×3000 against
                // 500×500 gives scaleX 8 and scaleY 6, so the sample size is 8 and the decode
                // comes out near 500×375.
                bounds.inSampleSize = (int) scale;
                bmp = BitmapFactory.decodeFile(pathName, bounds);
            } else {
                bmp = BitmapFactory.decodeFile(pathName);
            }

            //rotate
            if (degrees > 0) {
                Matrix m = new Matrix();
                m.postRotate(degrees);
                // Rotation happens after the subsampled decode, so the matrix works on the smaller
                // bitmap.
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),m,true);
            }

            width = bmp.getWidth();
            height = bmp.getHeight();
            // Any size mismatch rescales, which can enlarge as well as shrink. A 250×250 bitmap
            // with 500×500 limits gives scale 0.5 and becomes 500×500, while 500×375 gives scale 1
            // and stays as it is.
            boolean g = width != widthlimit || height != heightlimit;
            if (g) {
                float scaleX = (float) width / (float) widthlimit;
                float scaleY = (float) height / (float) heightlimit;
                scale = Math.max(scaleX, scaleY);
                width = (int) (width / scale);
                height = (int) (height / scale);
                bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
            }
        } catch (Exception e) {

        }
        return bmp;
    }
}
