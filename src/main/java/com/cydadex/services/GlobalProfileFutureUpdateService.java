/*
 * Sends the whole locally stored global profile to the server as one multipart request and tracks
 * whether that upload is still pending. onHandleIntent sets userId and mContext, which
 * saveGlobalProfileData reads, then either uploads at once or, when offline, sets the pending flag
 * that NetworkChangeReceiver checks. saveGlobalProfileData gathers personal info, addresses,
 * emergency contact, passport, questionnaire, finances, education, work, exam scores, deleted
 * document ids, queued document files and the profile image, each as a form field or file part. A
 * failed send keeps the flag set; a reply with Code 200 and Status true clears it and empties the
 * upload queue.
 */
package com.cydadex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cydadex.Models.Address;
import com.cydadex.Models.Education;
import com.cydadex.Models.EmergencyContact;
import com.cydadex.Models.FinantialSupport;
import com.cydadex.Models.GblPersonalInfo;
import com.cydadex.Models.GmatScore;
import com.cydadex.Models.GreScore;
import com.cydadex.Models.SatScore;
import com.cydadex.Models.ToeflStyleScore;
import com.cydadex.Models.WorkExperience;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.Utils.MiniProfilePrefence;
import com.cydadex.async.MultipartUtility;
import com.cydadex.db.ExamDataManager;
import com.cydadex.db.GblProfileManager;
import com.cydadex.db.GmatScoreManager;
import com.cydadex.db.GreScoreManager;
import com.cydadex.db.SatScoreManager;
import com.cydadex.db.ToeflStyleScoreManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalProfileFutureUpdateService extends IntentService {
    /**
     * Set to this service at the start of each onHandleIntent; used by saveGlobalProfileData for
     * preference reads and string lookups.
     */
    private Context mContext;
    /**
     * Logged-in user id read in onHandleIntent; it keys the personal-info, address,
     * emergency-contact, questionnaire and finance lookups.
     */
    private String userId;

    public GlobalProfileFutureUpdateService() {
        super(GlobalProfileFutureUpdateService.class.getName());
    }

    /**
     * Builds and sends the request on the worker thread, waits for the reply through finish, then
     * parses it to decide whether the pending state can be cleared.
     */
    private void saveGlobalProfileData() {
        // Stays empty if building or sending fails, so the JSON parse below throws, is caught, and
        // leaves the flag set by the first catch.
        String result = "";
        MultipartUtility multipart = null;

        try {
            multipart = new MultipartUtility(AppUtils.SEND_GLOBAL_INFO, "UTF-8");
            multipart.addFormField("userid", userId);

            // One personal record per user supplies the name, contact and passport fields below.
            GblPersonalInfo personalInfo = GblProfileManager.getPersonalInfo(userId);
            // Personal fields are sent only when a record exists; without one they are left out
            // entirely, unlike the address and contact fields, which fall back to empty strings.
            if(personalInfo != null) {
                multipart.addFormField("firstname", personalInfo.getFirstName());
                multipart.addFormField("middlename", personalInfo.getMiddleName());
                multipart.addFormField("lastname", personalInfo.getLastName());
                multipart.addFormField("citizenship_country_id",
                        personalInfo.getCountyOfCitizenship());
                multipart.addFormField("gender", personalInfo.getGender());
                Log.e("jordan Gender",personalInfo.getGender()+"");
                multipart.addFormField("dob", personalInfo.getDateOfBirth());
                multipart.addFormField("mobileNumber", personalInfo.getPhoneNumber());
                multipart.addFormField("skype_id", personalInfo.getSkypeId());
                multipart.addFormField("native_language", personalInfo.getNativeLanguage());
                multipart.addFormField("marital_status", personalInfo.getMaritalStatus());
            }

            // Both address blocks are always sent, nested under the residential and mailing keys
            // of one JSON object, with empty strings for every key when no address is stored.
            Address resAddress = GblProfileManager.getAddress(userId, "regidential");
            JSONObject addressObj = new JSONObject();
            {
                JSONObject regiObj = new JSONObject();
                regiObj.put("address", resAddress != null ? resAddress.getAddress() : "");
                regiObj.put("street_number", resAddress != null ? resAddress.getStreetNumber() : "");
                regiObj.put("city", resAddress != null ? resAddress.getCity() : "");
                regiObj.put("state", resAddress != null ? resAddress.getState() : "");
                regiObj.put("zip_code", resAddress != null ? resAddress.getPostalCode() : "");
                regiObj.put("residential_country", resAddress != null ? resAddress.getCountry() : "");
                addressObj.put("residential", regiObj);
            }
            Address mailAddress = GblProfileManager.getAddress(userId, "mailing");
            {
                JSONObject mailObj = new JSONObject();
                mailObj.put("address", mailAddress != null ? mailAddress.getAddress() : "");
                mailObj.put("street_number", mailAddress != null ? mailAddress.getStreetNumber() : "");
                mailObj.put("city", mailAddress != null ? mailAddress.getCity() : "");
                mailObj.put("state", mailAddress != null ? mailAddress.getState() : "");
                mailObj.put("zip_code", mailAddress != null ? mailAddress.getPostalCode() : "");
                mailObj.put("mailing_country", mailAddress != null ? mailAddress.getCountry() : "");
                addressObj.put("mailing", mailObj);
            }
            // The server gets both addresses as one serialized string, shaped like
            // {"residential":{...},"mailing":{...}}.
            multipart.addFormField("address", addressObj.toString());

            // Each emergency-contact field is sent as an empty string when no contact is stored.
            EmergencyContact emergencyContact = GblProfileManager.getEmergencyContact(userId);
            multipart.addFormField("emergency_contact_first_name",
                    emergencyContact != null ? emergencyContact.getFirstName() : "");
            multipart.addFormField("emergency_contact_last_name",
                    emergencyContact != null ? emergencyContact.getLastName() : "");
            multipart.addFormField("emergency_relationship",
                    emergencyContact != null ? emergencyContact.getRelationship() : "");
            multipart.addFormField("emergency_phone_number",
                    emergencyContact != null ? emergencyContact.getPhoneNumber() : "");
            multipart.addFormField("emergency_email",
                    emergencyContact != null ? emergencyContact.getEmail() : "");


            // valid_passport is "true" only when a personal record exists and its passport number
            // is non-empty; TextUtils.isEmpty treats the null from a missing record as empty.
            if(!TextUtils.isEmpty(personalInfo != null ? personalInfo.getPassporNumber() : null)) {
                multipart.addFormField("valid_passport", "true");
            } else {
                multipart.addFormField("valid_passport", "false");
            }
            multipart.addFormField("passport_number",
                    personalInfo != null ? personalInfo.getPassporNumber() : "");
            multipart.addFormField("passport_issue_country_id",
                    personalInfo != null ? personalInfo.getPassporPassportIssuingCountryId() : "");


            // Maps question id to a stored answer where 1 means yes; any other value is sent as
            // "false".
            HashMap<String, Integer> hashMap = GblProfileManager.getQuestionoirResponse(userId);

            String moreDetails = "";

            // Free-text details sent as the answer to question 9; stays empty when none are
            // stored.
            if (GblProfileManager.getQuesMoreDetails(AppPreferences.getID(this)) != null) {
                moreDetails = GblProfileManager.getQuesMoreDetails(AppPreferences.getID(this));
            }

            {
                JSONArray array = new JSONArray();
                JSONObject object;
                // Each map entry becomes {"question_id": key, "answer": ...}. For example, "3"→1
                // gives answer "true" and "4"→0 gives "false". Array order follows the HashMap's
                // iteration order, which is unspecified.
                Iterator iterator = hashMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    object = new JSONObject();
                    object.put("question_id", key);

                    // question 9 carries the free-text details instead of a yes/no answer
                    if (key.equalsIgnoreCase("9")) {
                        object.put("answer", moreDetails != null ? moreDetails : "");
                    } else {
                        object.put("answer", hashMap.get(key) == 1 ? "true" : "false");
                    }
                    array.put(object);
                }
                multipart.addFormField("questionnaire", array.toString());
            }

            // The amount is concatenated with "" so it is sent as text; both fields are empty when
            // no finance record exists.
            FinantialSupport finantialSupport = GblProfileManager.getFinantialSupport(userId);
            multipart.addFormField("financial_support", finantialSupport != null ?
                    finantialSupport.getWhoIsSupporting() : "");
            multipart.addFormField("money_access", finantialSupport != null ?
                    finantialSupport.getHowMutch() + "" : "");


            {
                JSONObject object;
                JSONArray array = new JSONArray();
                // Each stored education entry becomes one JSON object; an empty list sends "[]".
                List<Education> educationInfos = GblProfileManager.getEducationInfo();
                for (Education education : educationInfos) {
                    object = new JSONObject();
                    object.put("highest_education_level_id", education.getEducationLevel());
                    object.put("start_year", education.getStartYear());
                    object.put("complete_year", education.getCompletionYear());
                    object.put("education_country_id", education.getCountryOfEducation());
                    object.put("institute_address", education.getInstituteAddress());
                    object.put("institute_name", education.getInstituteName());
                    object.put("program_awarded", education.getProgrammeName());
                    object.put("primary_language_instruction", education.getPrimaryLanguageOfInstitute());
                    object.put("grades", education.getGrade());
                    array.put(object);
                }

                multipart.addFormField("education", array.toString());
            }


            {
                JSONArray array = new JSONArray();
                // Each stored work entry becomes one JSON object; an empty list sends "[]".
                List<WorkExperience> workExperiences = GblProfileManager.getWorkExperience();
                JSONObject object;
                for (WorkExperience workExperience : workExperiences) {
                    object = new JSONObject();
                    object.put("work_experience_name", workExperience.getNameOfEmployer());
                    object.put("work_experience_period", workExperience.getPeriod());
                    object.put("work_experience_designation", workExperience.getDesignation());
                    object.put("work_experience_responsibilities", workExperience.getResponsibility());
                    array.put(object);
                }

                multipart.addFormField("work_experience", array.toString());
            }

            // The valid-scores preference decides which exam fields are sent. With scores, it
            // sends the taken-exam names and a score object for each exam. Without them, the exam
            // fields are empty and the English level comes from the mini profile.
            boolean valid_score = AppPreferences.isHaveValidScores(mContext);
            multipart.addFormField("valid_scores",
                    !valid_score ? "false" : "true");
            if (valid_score) {
                {
                    JSONArray examArray = new JSONArray();
                    // qualified_exams is a JSON array of every taken exam name, in the set's
                    // iteration order.
                    Set<String> examSet = ExamDataManager.getTakenExams();
                    Iterator examItr = examSet.iterator();
                    while (examItr.hasNext()) {
                        examArray.put(examItr.next());
                    }
                    multipart.addFormField("qualified_exams", examArray.toString());
                }
                JSONObject mainObj = new JSONObject();
                // A second pass over the taken exams builds mainObj, keyed by exam name, with one
                // score object per recognised exam; names matching none of the checks add nothing.
                Iterator examItr = ExamDataManager.getTakenExams().iterator();
                JSONObject examObj = null;
                String exam = "";
                while (examItr.hasNext()) {
                    exam = (String) examItr.next();
                    examObj = null;
                    // The four English tests share one score layout, with the score looked up by
                    // exam name; continue skips the later checks for them.
                    if (exam.equalsIgnoreCase(getString(R.string.exam_ielts)) ||
                            exam.equalsIgnoreCase(getString(R.string.exam_toefl_cbt)) ||
                            exam.equalsIgnoreCase(getString(R.string.exam_toefl_ibt)) ||
                            exam.equalsIgnoreCase(getString(R.string.exam_pte))
                            ) {
                        ToeflStyleScore score = ToeflStyleScoreManager.getToeflStyleScore(exam);
                        examObj = new JSONObject();
                        examObj.put("exam_date", score.getExamDate());
                        examObj.put("listening_score", score.getListning());
                        examObj.put("reading_score", score.getReading());
                        examObj.put("writing_score", score.getWriting());
                        examObj.put("speaking_scores", score.getSpeaking());
                        mainObj.put(exam, examObj);
                        continue;
                    }
                    // GRE, GMAT and SAT each have a single stored score fetched without an
                    // exam-name argument; GMAT adds total fields to the GRE layout.
                    if (exam.equalsIgnoreCase(mContext.getString(R.string.exam_gre))) {
                        GreScore score = GreScoreManager.getGreScore();
                        examObj = new JSONObject();
                        examObj.put("exam_date", score.getExamDate());
                        examObj.put("verbal", score.getVerbal());
                        examObj.put("verbal_percentage",
                                score.getVerbalPercentage());
                        examObj.put("quantitative", score.getQuant());
                        examObj.put("quantitative_percentage",
                                score.getQuantPercentage());
                        examObj.put("analytical_writing", score.getWriting());
                        examObj.put("analytical_writing_percentage",
                                score.getWritingPercentage());
                        mainObj.put(exam, examObj);
                    }
                    if (exam.equalsIgnoreCase(getString(R.string.exam_gmat))) {
                        GmatScore score = GmatScoreManager.getGmatScore();
                        examObj = new JSONObject();
                        examObj.put("exam_date", score.getExamDate());
                        examObj.put("verbal", score.getVerbal());
                        examObj.put("verbal_percentage",
                                score.getVerbalPercentage());
                        examObj.put("quantitative", score.getQuant());
                        examObj.put("quantitative_percentage",
                                score.getQuantPercentage());
                        examObj.put("analytical_writing", score.getWriting());
                        examObj.put("analytical_writing_percentage",
                                score.getWritingPercentage());
                        examObj.put("total", score.getTotal());
                        examObj.put("total_percentage", score.getTotalPercentage());
                        mainObj.put(exam, examObj);
                    }
                    if (exam.equalsIgnoreCase(getString(R.string.exam_sat))) {
                        SatScore score = SatScoreManager.getSatScore();
                        examObj = new JSONObject();
                        examObj.put("exam_date", score.getExamDate());
                        examObj.put("raw_score", score.getRawScore());
                        examObj.put("math_score", score.getMathScore());
                        examObj.put("reading_score", score.getReadingScore());
                        examObj.put("writing_score", score.getWritingScore());
                        examObj.put("language_score", score.getLanguageScore());
                        mainObj.put(exam, examObj);
                    }
                }
                JSONObject obJSONObject = new JSONObject(mainObj.toString());
                // exam_scores is the serialized map, shaped like {"<exam
                // name>":{"exam_date":...,...}}; english_exam_level is sent empty in this branch.
                multipart.addFormField("exam_scores", mainObj.toString());
                multipart.addFormField("english_exam_level", "");
            }
            else
            {
                multipart.addFormField("qualified_exams", "");
                multipart.addFormField("exam_scores", "");
                multipart.addFormField("english_exam_level", MiniProfilePrefence.getGlobalenglish_exam_level(mContext));
            }

            // Ids of documents deleted locally since the last successful save; cleared after
            // success so they are not sent twice.
            multipart.addFormField("deleted_documents", AppPreferences.getDeletedDocIds(this));
            List<String> documentsFuture = AppPreferences.getDocumentsUploadInFuture(this);
            // Each queued document path is attached as a file part under the repeated name
            // documents[].
            for(String docPath : documentsFuture)
            {
                multipart.addFilePart("documents[]", new File(docPath));
            }

            String profileImagePath = AppPreferences.getProfileImage(this);
            // The profile image is attached only when a non-blank path is stored.
            if(profileImagePath != null && !profileImagePath.trim().isEmpty())
                multipart.addFilePart("profileImage", new File(profileImagePath));

            // finish returns the response as lines, which are joined without separators into
            // result.
            List<String> response = multipart.finish();

            for (String line : response) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building or sending keeps the upload pending for the next
            // connectivity change.
            AppPreferences.setNeedGlobalProfileToSaveInFuture(mContext, true);
        }

        try
        {
            // A reply that does not parse, or one whose Code is not 200 or whose Status is false,
            // leaves the pending flag as it was.
            JSONObject object = new JSONObject(result);
            int code = object.getInt("Code");
            String message = object.getString("Message");
            boolean status = object.getBoolean("Status");

            if(code == 200 && status)
            {
                AppPreferences.setNeedGlobalProfileToSaveInFuture(mContext, false);

                // The uploaded-document record is stored as {"documents":[...]}, wrapping the
                // array taken from the reply.
                JSONObject responseObj = new JSONObject();
                responseObj.put("documents", object.getJSONArray("documents"));
                AppPreferences.setUploadedDocument(this, responseObj.toString());

                // Emptying the queue and the deleted ids means the next save sends neither again.
                AppPreferences.saveDocumentsUploadInFuture(this, new ArrayList<>());
                AppPreferences.setDeletedDocIds(this, "");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // userId and mContext must be set before saveGlobalProfileData runs, because it reads
        // both.
        userId = AppPreferences.getID(this);
        mContext = this;
        if (AppUtils.isConnectingToInternet(mContext)) {
            saveGlobalProfileData();
        } else {
            // offline: NetworkChangeReceiver sends the profile once the network is back
            AppPreferences.setNeedGlobalProfileToSaveInFuture(mContext, true);
        }
    }
}
