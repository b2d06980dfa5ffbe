/*
 * Static helpers that store a user's profile in SQLite tables through the DbManager singleton and
 * read it back into model objects. The profile covers personal info, typed addresses, an emergency
 * contact, questionnaire answers and extra text, financial support, education and work history.
 * Each method that gets past its null check calls openDatabase inside try and closeDatabase in
 * finally, so opens and closes stay paired; reads also close their cursor first. Single-record
 * saves go through DbManager.replace, while list saves empty the table and insert each item.
 * Exceptions are caught and printed, and the caller gets false or null instead of an exception.
 */
package com.cydadex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cydadex.Models.Address;
import com.cydadex.Models.Education;
import com.cydadex.Models.EmergencyContact;
import com.cydadex.Models.FinantialSupport;
import com.cydadex.Models.GblPersonalInfo;
import com.cydadex.Models.WorkExperience;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GblProfileManager {

	/**
	 * Maps each GblPersonalInfo getter to its column and returns DbManager.replace's boolean. A
	 * null argument returns false before the database is opened, so no close runs without a
	 * matching open.
	 */
	public static boolean savePersonalInfo(GblPersonalInfo info) {
		if (info == null) {
			return false;
		}
		try {
			DbManager.getInstance().openDatabase();
			ContentValues values = new ContentValues();
			values.put("user_id",
					info.getUserId());
			values.put("first_name",
					info.getFirstName());
			values.put("middle_name",
					info.getMiddleName());
			values.put("last_name",
					info.getLastName());
			values.put("country_citizenship",
					info.getCountyOfCitizenship());
			values.put("dob",
					info.getDateOfBirth());
			values.put("gender",
					info.getGender());
			values.put("phone_number",
					info.getPhoneNumber());
			values.put("skype_id",
					info.getSkypeId());
			values.put("native_language",
					info.getNativeLanguage());
			values.put("marital_status",
					info.getMaritalStatus());
			values.put("passport_number",
					info.getPassporNumber());
			values.put("passport_issuing_country",
					info.getPassporPassportIssuingCountryId());

			// Returning from inside try still runs the finally block, so the database is closed
			// after replace finishes.
			return DbManager.getInstance().replace(
					"gbl_personal_info", values);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbManager.getInstance().closeDatabase();
		}
		return false;

	}

	/**
	 * Updates only the columns present in value, on rows whose user_id equals userid. The result
	 * is true only if at least one row changed, so a user with no stored row gives count 0 and
	 * false.
	 */
	public static boolean updatePersonalInfoField(String userid, ContentValues value) {
		if (value == null) {
			return false;
		}
		boolean isUpdated = false;

		try {
			// Works on the SQLiteDatabase returned by openDatabase rather than a DbManager helper,
			// so the selection and arguments are bound by the framework.
			SQLiteDatabase db = DbManager.getInstance().openDatabase();			
			String selection = "user_id"
					+ " = ?";
			String[] args = { userid };
			int count = db.update("gbl_personal_info", value,
					selection, args);
			if (count > 0) {
				isUpdated = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbManager.getInstance().closeDatabase();
		}

		return isUpdated;
	}
	
	/**
	 * Builds a literal query with sqlEscapeString, which wraps the value in single quotes and
	 * doubles inner quotes, so O'Neil becomes 'O''Neil'. String.valueOf turns a null id into the
	 * text "null", which is matched as a literal. Only the first matching row is read; with no row
	 * the result is null.
	 */
	public static GblPersonalInfo getPersonalInfo(String userId) {

		Cursor c = null;
		GblPersonalInfo result = null;

		try {
			DbManager.getInstance().openDatabase();

			String query = "Select * from gbl_personal_info"
					+ " where user_id = "
					+ DatabaseUtils.sqlEscapeString(String.valueOf(userId));
			c = DbManager.getInstance().getDetails(query);

			// moveToFirst is false on an empty cursor, so result stays null and no empty object is
			// returned.
			if (c != null && c.moveToFirst()) {
				result = new GblPersonalInfo();
				result.setUserId(c.getString(c
						.getColumnIndex("user_id")));
				result.setFirstName(c
						.getString(c
								.getColumnIndex("first_name")));
				result.setMiddleName(c
						.getString(c
								.getColumnIndex("middle_name")));
				result.setLastName(c
						.getString(c
								.getColumnIndex("last_name")));
				result.setCountyOfCitizenship(c
						.getString(c
								.getColumnIndex("country_citizenship")));
				result.setDateOfBirth(c.getString(c
						.getColumnIndex("dob")));
				result.setGender(c.getString(c
						.getColumnIndex("gender")));
				result.setPhoneNumber(c
						.getString(c
								.getColumnIndex("phone_number")));
				result.setSkypeId(c
						.getString(c
								.getColumnIndex("skype_id")));
				result.setNativeLanguage(c
						.getString(c
								.getColumnIndex("native_language")));
				result.setMaritalStatus(c
						.getString(c
								.getColumnIndex("marital_status")));
				result.setPassporNumber(c
						.getString(c
								.getColumnIndex("passport_number")));
				result.setPassporPassportIssuingCountryId(c
						.getString(c
								.getColumnIndex("passport_issuing_country")));
			}
		} catch (Exception e) {
			// Reset so a half-filled object from a failing column read is never returned.
			result = null;
			e.printStackTrace();
		} finally {
			// The cursor is closed before the database so it does not outlive its connection.
			if (c != null) {
				c.close();
			}
			DbManager.getInstance().closeDatabase();
		}

		return result;
	}
	
	/**
	 * Stores one address row per call. getAddress later looks rows up by both user_id and
	 * address_type, so address_type must be set for the row to be found.
	 */
	public static boolean saveAddress(Address address) {

		if (address == null) {
			return false;
		}
		try {
			DbManager.getInstance().openDatabase();
			ContentValues values = new ContentValues();
			values.put("user_id",
					address.getUserId());
			values.put("address_type",
					address.getAddressType());
			values.put("street_number",
					address.getStreetNumber());
			values.put("address",
					address.getAddress());
			values.put("city",
					address.getCity());
			values.put("state",
					address.getState());
			values.put("country",
					address.getCountry());
			// The column name postel_code must match the one read in getAddress, or the postal
			// code reads back as missing.
			values.put("postel_code",
					address.getPostalCode());

			return DbManager.getInstance().replace(
					"gbl_personal_info_address", values);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbManager.getInstance().closeDatabase();
		}
		return false;
	}
	
	/**
	 * Matches on both escaped user id and address type joined with AND. Only the first matching
	 * row becomes the returned Address, and null means no match or a failed read.
	 */
	public static Address getAddress(String userId, String addressType) {

		Cursor c = null;
		Address result = null;

		try {
			DbManager.getInstance().openDatabase();

			String query = "Select * from "
					+ "gbl_personal_info_address" + " where "
					+ "user_id"
					+ " = " + DatabaseUtils.sqlEscapeString(String.valueOf(userId)) + " AND "
					+ "address_type"
					+ " = " + DatabaseUtils.sqlEscapeString(String.valueOf(addressType));
			c = DbManager.getInstance().getDetails(query);

			if (c != null && c.moveToFirst()) {

				result = new Address();
				result.setUserId(c.getString(c
						.getColumnIndex("user_id")));
				result.setAddressType(c
						.getString(c
								.getColumnIndex("address_type")));
				result.setStreetNumber(c
						.getString(c
								.getColumnIndex("street_number")));
				result.setAddress(c
						.getString(c
								.getColumnIndex("address")));
				result.setCity(c.getString(c
						.getColumnIndex("city")));
				result.setState(c
						.getString(c
								.getColumnIndex("state")));
				result.setCountry(c
						.getString(c
								.getColumnIndex("country")));
				result.setPostalCode(c
						.getString(c
								.getColumnIndex("postel_code")));
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DbManager.getInstance().closeDatabase();
		}

		return result;
	}
	
	
	/**
	 * Writes the contact's phone number into the phone column, which getEmergencyContact reads
	 * back into setPhoneNumber.
	 */
	public static boolean saveEmergencyContact(EmergencyContact contact) {

		if (contact == null) {
			return false;
		}
		try {
			DbManager.getInstance().openDatabase();
			ContentValues values = new ContentValues();
			values.put("user_id",
					contact.getUserId());
			values.put("first_name",
					contact.getFirstName());
			values.put("last_name",
					contact.getLastName());
			values.put("relationship",
					contact.getRelationship());
			values.put("phone",
					contact.getPhoneNumber());
			values.put("email",
					contact.getEmail());

			return DbManager.getInstance().replace(
					"emergency_contact", values);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbManager.getInstance().closeDatabase();
		}
		return false;
	}
	
	
	/**
	 * Reads only the first emergency_contact row for the escaped user id; null when none exists or
	 * a column read throws.
	 */
	public static EmergencyContact getEmergencyContact(String userId) {

		Cursor c = null;
		EmergencyContact result = null;

		try {
			DbManager.getInstance().openDatabase();

			String query = "Select * from "
					+ "emergency_contact" + " where "
					+ "user_id" + " = "
					+ DatabaseUtils.sqlEscapeString(String.valueOf(userId));
			c = DbManager.getInstance().getDetails(query);

			if (c != null && c.moveToFirst()) {

				result = new EmergencyContact();
				result.setUserId(c.getString(c
						.getColumnIndex("user_id")));
				result.setFirstName(c
						.getString(c
								.getColumnIndex("first_name")));
				result.setLastName(c
						.getString(c
								.getColumnIndex("last_name")));
				result.setRelationship(c
						.getString(c
								.getColumnIndex("relationship")));
				result.setPhoneNumber(c
						.getString(c
								.getColumnIndex("phone")));
				result.setEmail(c
						.getString(c
								.getColumnIndex("email")));
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DbManager.getInstance().closeDatabase();
		}
		return result;
	}

	
	/**
	 * Writes one row per map entry, holding user_id, question_id and answer. An empty map writes
	 * nothing and returns true. A null map throws on keySet, which is caught and gives false.
	 */
	public static boolean saveQuestionoirResponse(String userId, HashMap<String, Integer> responses) {

		if (userId == null) {
			return false;
		}
		boolean isSaved = false;

		try {
			DbManager.getInstance().openDatabase();
			for (String key : responses.keySet()) {
				ContentValues values = new ContentValues();
				values.put("user_id", userId);
				values.put("question_id", key);
				values.put("answer", responses.get(key));
				
				// replace's return value is not checked here, so true only means the loop finished
				// without an exception.
				DbManager.getInstance().replace(
						"glb_questionnaire_response", values);
			}
			// Set after the loop, so any exception part-way through leaves isSaved false even
			// though earlier rows were already written.
			isSaved = true;

		} catch (Exception e) {
			e.printStackTrace();
			isSaved = false;
		} finally {
			DbManager.getInstance().closeDatabase();
		}
		return isSaved;
	}

	/**
	 * Returns null, not an empty map, when the user has no rows. If two rows share a question_id,
	 * the later row read overwrites the earlier one in the map.
	 */
	public static HashMap<String, Integer> getQuestionoirResponse(String userId) {

		Cursor c = null;
		HashMap<String, Integer> result = null;

		try {
			DbManager.getInstance().openDatabase();

			String query = "Select * from "
					+ "glb_questionnaire_response" + " where "
					+ "user_id" + " = "
					+ DatabaseUtils.sqlEscapeString(String.valueOf(userId));
			c = DbManager.getInstance().getDetails(query);

			if (c != null && c.moveToFirst()) {

				result = new HashMap<String, Integer>();

				// A do-while is used because moveToFirst already placed the cursor on the first
				// row; a plain while on moveToNext would skip it.
				do {
					result.put(
						c.getString(c.getColumnIndex("question_id")),
						c.getInt(c.getColumnIndex("answer"))
					);
				} while (c.moveToNext());
				
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DbManager.getInstance().closeDatabase();
		}
		return result;
	}

	/**
	 * Get questionnaire More Info
	 */
	public static String getQuesMoreDetails(String userId) {

		Cursor c = null;
		String result = null;

		try {
			DbManager.getInstance().openDatabase();

			// Reads the extras table keyed only by user id and takes more_details from the first
			// row found.
			String query = "Select * from "
					+ "glb_questionnaire_extras"
					+ " where "
					+ "user_id"
					+ " = " + DatabaseUtils.sqlEscapeString(String.valueOf(userId));

			c = DbManager.getInstance().getDetails(query);

			// result is assigned only here, so a failure earlier in the try or a missing row both
			// leave null.
			if (c != null && c.moveToFirst()) {
				result = c.getString(c
						.getColumnIndex("more_details"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DbManager.getInstance().closeDatabase();
		}
		return result;
	}

	
	/**
	 * Stores the free-text details for the user through replace. A null details value is still
	 * written, and only a null userId is rejected up front.
	 */
	public static boolean saveQuesMoreDetails(String userId, String details) {

		if (userId == null) {
			return false;
		}
		boolean isSaved = false;

		try {
			DbManager.getInstance().openDatabase();
			ContentValues values = new ContentValues();
			values.put("user_id", userId);
			values.put("more_details",
					details);

			// replace's return value is ignored, so true reports that no exception occurred.
			DbManager.getInstance().replace(
					"glb_questionnaire_extras", values);
			isSaved = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSaved = false;
		} finally {
			DbManager.getInstance().closeDatabase();
		}
		return isSaved;
	}
	

	/**
	 * Save Finantial Support of user.
	 * 
	 * @param support
	 * @return save status
	 */
	public static boolean saveFinantialSupport(FinantialSupport support) {

		if (support == null) {
			return false;
		}
		try {
			DbManager.getInstance().openDatabase();
			ContentValues values = new ContentValues();
			values.put("user_id",
					support.getUserID());
			values.put("who_is_supporting",
					support.getWhoIsSupporting());
			// have_amount comes from getHowMutch and is read back with getInt in
			// getFinantialSupport, so both ends treat it as an integer.
			values.put("have_amount",
					support.getHowMutch());

			// The replace result becomes the return value; an exception falls through to the false
			// at the end.
			return DbManager.getInstance().replace(
					"gbl_finantial_support", values);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbManager.getInstance().closeDatabase();
		}
		return false;
	}
	
	/**
	 * Builds a FinantialSupport from the first row matching the escaped user id, reading
	 * have_amount as an int; null when there is no row.
	 */
	public static FinantialSupport getFinantialSupport(String userId) {

		Cursor c = null;
		FinantialSupport result = null;

		try {
			DbManager.getInstance().openDatabase();

			String query = "Select * from "
					+ "gbl_finantial_support" + " where "
					+ "user_id" + " = "
					+ DatabaseUtils.sqlEscapeString(String.valueOf(userId));
			c = DbManager.getInstance().getDetails(query);

			if (c != null && c.moveToFirst()) {
				result = new FinantialSupport();
				result.setUserID(c.getString(c
						.getColumnIndex("user_id")));
				result.setWhoIsSupporting(c
						.getString(c
								.getColumnIndex("who_is_supporting")));
				result.setHowMutch(c.getInt(c
						.getColumnIndex("have_amount")));
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DbManager.getInstance().closeDatabase();
		}
		return result;
	}
	

	/**
	 * save user education info
	 * 
	 * @param educationList user's all education list
	 * @return save status
	 */
	public static boolean saveEducationInfo(List<Education> educationList) {
		// isSaved becomes true only inside the loop. An empty list therefore empties the table yet
		// returns false, while a null list returns before anything is deleted.
		boolean isSaved = false;
		if (educationList == null) {
			return isSaved;
		}
		try {
			DbManager.getInstance().openDatabase();

			// Delete all previous record
			DbManager.getInstance().deletedAll(
					"gbl_education");

			// The table was emptied just above, so each call replaces the whole stored list
			// instead of appending. Rows carry no user_id, which makes the table hold a single
			// list.
			for (Education education : educationList) {
				ContentValues values = new ContentValues();
				values.put("education_level",
						education.getEducationLevel());
				values.put("course_start_year",
						education.getStartYear());
				values.put(
						"course_completion_year",
						education.getCompletionYear());
				values.put(
						"country_of_education",
						education.getCountryOfEducation());
				values.put("institute_name",
						education.getInstituteName());
				values.put("institute_address",
						education.getInstituteAddress());
				values.put("programme_name",
						education.getProgrammeName());
				values.put(
						"primary_language_of_instruction",
						education.getPrimaryLanguageOfInstitute());
				values.put("grade",
						education.getGrade());
				// insert's result is not checked; true after the loop only means at least one item
				// was processed without an exception.
				DbManager.getInstance().insert(
						"gbl_education", values);
				isSaved = true;
			}
		} catch (Exception e) {
			isSaved = false;
			e.printStackTrace();
		} finally {
			DbManager.getInstance().closeDatabase();
		}
		return isSaved;
	}

	/**
	 * Reads every gbl_education row with no user filter, including each row's id, into a list in
	 * cursor order. It returns null rather than an empty list when the table has no rows.
	 */
	public static List<Education> getEducationInfo() {
		Cursor c = null;
		List<Education> result = null;

		try {
			DbManager.getInstance().openDatabase();

			String query = "Select * from "
					+ "gbl_education";
			c = DbManager.getInstance().getDetails(query);

			if (c != null && c.moveToFirst()) {

				result = new ArrayList<Education>();

				// The loop starts on the row moveToFirst selected and stops when moveToNext runs
				// past the last row.
				do {
					Education education = new Education();

					education.setId(c.getInt(c
							.getColumnIndex("id")));
					education.setEducationLevel(c
							.getString(c
									.getColumnIndex("education_level")));
					education.setStartYear(c
							.getString(c
									.getColumnIndex("course_start_year")));
					education.setCompletionYear(c
							.getString(c
									.getColumnIndex("course_completion_year")));
					education.setCountryOfEducation(c
							.getString(c
									.getColumnIndex("country_of_education")));
					education.setInstituteName(c
							.getString(c
									.getColumnIndex("institute_name")));
					education.setInstituteAddress(c
							.getString(c
									.getColumnIndex("institute_address")));
					education.setProgrammeName(c
							.getString(c
									.getColumnIndex("programme_name")));
					education.setPrimaryLanguageOfInstitute(c
							.getString(c
									.getColumnIndex("primary_language_of_instruction")));
					education.setGrade(c.getString(c
							.getColumnIndex("grade")));

					result.add(education);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			// Cleared so a list holding only the rows read before a failure is not returned.
			result = null;
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DbManager.getInstance().closeDatabase();
		}

		return result;
	}

	/**
	 * Same pattern as saveEducationInfo: a null list returns false untouched, and an empty list
	 * clears the table but returns false.
	 */
	public static boolean saveWorkExperience(List<WorkExperience> list) {
		boolean isSaved = false;
		if (list == null) {
			return isSaved;
		}
		try {
			DbManager.getInstance().openDatabase();

			// Delete all previous record
			DbManager.getInstance().deletedAll(
					"gbl_work_experence");

			// Each experience becomes one inserted row holding employer, designation, period and
			// responsibility, with no user_id column.
			for (WorkExperience work : list) {
				ContentValues values = new ContentValues();
				values.put(
						"employer_name",
						work.getNameOfEmployer());
				values.put("designation",
						work.getDesignation());
				values.put("period",
						work.getPeriod());
				values.put(
						"responsibility",
						work.getResponsibility());
				DbManager.getInstance().insert(
						"gbl_work_experence", values);
				isSaved = true;
			}
		} catch (Exception e) {
			isSaved = false;
			e.printStackTrace();
		} finally {
			DbManager.getInstance().closeDatabase();
		}
		return isSaved;
	}

	/**
	 * Returns every stored work experience with its row id, or null when the table is empty or a
	 * read fails.
	 */
	public static List<WorkExperience> getWorkExperience() {
		Cursor c = null;
		List<WorkExperience> result = null;

		try {
			DbManager.getInstance().openDatabase();

			String query = "Select * from "
					+ "gbl_work_experence";
			c = DbManager.getInstance().getDetails(query);

			if (c != null && c.moveToFirst()) {

				result = new ArrayList<WorkExperience>();

				do {

					// A fresh WorkExperience per row keeps list entries independent as the cursor
					// advances.
					WorkExperience work = new WorkExperience();
					work.setId(c.getInt(c
							.getColumnIndex("id")));
					work.setNameOfEmployer(c
							.getString(c
									.getColumnIndex("employer_name")));
					work.setDesignation(c
							.getString(c
									.getColumnIndex("designation")));
					work.setPeriod(c.getString(c
							.getColumnIndex("period")));
					work.setResponsibility(c
							.getString(c
									.getColumnIndex("responsibility")));

					result.add(work);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			// The database closes last, after the cursor, matching the openDatabase call at the
			// top of the method.
			DbManager.getInstance().closeDatabase();
		}
		return result;
	}

}
