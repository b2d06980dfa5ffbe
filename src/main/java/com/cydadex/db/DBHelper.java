/*
 * Defines the local SQLite schema as CREATE TABLE strings and builds every table when Android's
 * SQLiteOpenHelper first creates the database file. DbManager receives this helper and calls
 * getWritableDatabase on it, which triggers onCreate on a device without the file. Most columns
 * are declared text, so numeric values such as country phone-length limits are stored as strings
 * and parsed by readers. onUpgrade does nothing, so changing these statements affects only
 * databases created from scratch.
 */
package com.cydadex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. A higher value makes an
     * existing database go through onUpgrade, not onCreate.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "cydadex.sqlite";

    private String TBL_CREATE_AGENT = "CREATE TABLE AgentInfo ( agent_id text PRIMARY KEY, address text, agent_name text, agent_consultancy_name text, agent_rating text, agent_number text, agent_mobile text, agent_email text, agent_logo text, islike text )";

    private String TBL_CREATE_COURSES = "CREATE TABLE CourceInfo ( id text PRIMARY KEY, title text, institute_id text, institute_name text, is_eligible text, is_like text, course_fee text, application_fee text, course_country text, scholarship text, country_image text, converted_amount_tution_fee text, converted_amount_application_fee text )";

    private String TBL_CREATE_INSTITUTE = "CREATE TABLE InstitutesInfo ( institute_id text PRIMARY KEY, institute_name text, institute_image text, address text, islike text )";

    private String TBL_CREATE_GLOBAL_PROFILE_PERSONAL_INFO = "CREATE TABLE gbl_personal_info ( user_id text PRIMARY KEY, first_name text, middle_name text, last_name text, country_citizenship text, dob text, phone_number text, skype_id text, native_language text, gender text, marital_status text, passport_number text, passport_issuing_country text, profile_image text )";

    /**
     * The composite key allows one address per address_type for each user, and a replace with the
     * same pair overwrites it.
     */
    private String TBL_CREATE_GLOBAL_PROFILE_ADDRESS = "CREATE TABLE gbl_personal_info_address ( user_id text NOT NULL,address_type text NOT NULL, street_number text, address text, city text, state text, postel_code text, country text, PRIMARY KEY (user_id, address_type))";

    private String TBL_CREATE_GLOBAL_PROFILE_EMERGENCY_CONTACT = "CREATE TABLE emergency_contact ( user_id text PRIMARY KEY, first_name text, last_name text, relationship text, phone text, email text )";

    /**
     * id is the key that CountryManager's replace overwrites on. maximum_value and minimum_value
     * are text and are read back through Integer.parseInt.
     */
    private String TBL_CREATE_COUNTRY = "CREATE TABLE countries ( id text PRIMARY KEY, image text, name text, country_calling_code text, maximum_value text, minimum_value text, currency text, iso_short_code text )";

    private String TBL_CREATE_GRADES = "CREATE TABLE grades ( grade_id text PRIMARY KEY, grade_name text, grade_cat_id text, grade_cat_name text )";

    private String TBL_CREATE_EDUCATION_LEVEL = "CREATE TABLE education_lavel ( id text PRIMARY KEY, title text )";

    /**
     * Keyed on question_id alone, so one answer is held per question whatever the user_id.
     */
    private String TBL_CREATE_GLOBAL_PROFILE_QUES_RESPONSE = "CREATE TABLE glb_questionnaire_response ( question_id TEXT PRIMARY KEY, user_id TEXT, answer INTEGER)";

    private String TBL_CREATE_GLOBAL_PROFILE_QUES_EXRRAS = "CREATE TABLE glb_questionnaire_extras ( user_id TEXT PRIMARY KEY, more_details TEXT)";

    private String TBL_CREATE_GLOBAL_PROFILE_FINENCIAL_SUPPORT = "CREATE TABLE gbl_finantial_support ( user_id TEXT PRIMARY KEY, who_is_supporting TEXT,have_amount INTEGER)";

    /**
     * AUTOINCREMENT ids are assigned by SQLite and not reused after deletion, so many education
     * rows can exist side by side.
     */
    private String TBL_CREATE_GLOBAL_PROFILE_EDUCATION = "CREATE TABLE gbl_education ( id INTEGER PRIMARY KEY AUTOINCREMENT, education_level TEXT,course_start_year TEXT,course_completion_year TEXT,country_of_education TEXT,institute_name TEXT,institute_address TEXT,programme_name TEXT,primary_language_of_instruction TEXT,grade TEXT)";

    private String TBL_CREATE_GLOBAL_PROFILE_WORK_EXPERIENCE = "CREATE TABLE gbl_work_experence ( id INTEGER PRIMARY KEY AUTOINCREMENT, employer_name TEXT,designation TEXT,period TEXT,responsibility TEXT)";

    /**
     * Each exam score table is keyed on exam_name, holding one row per exam.
     */
    private String TBL_CREATE_GLOBAL_PROFILE_TOEFL_STYLE_EXAM_SCORE = "CREATE TABLE gbl_toefl_style_exam_score ( exam_name TEXT PRIMARY KEY, exam_date TEXT,listning TEXT,reading TEXT,writing TEXT,speaking TEXT)";


    private String TBL_CREATE_GLOBAL_PROFILE_GRE_EXAM_SCORE = "CREATE TABLE gbl_gre_score ( exam_name TEXT PRIMARY KEY, exam_date TEXT,verbal TEXT,verbalPercentage TEXT,quant TEXT,quantPercentage TEXT,writing TEXT,writingPercentage TEXT)";

    private String TBL_CREATE_GLOBAL_PROFILE_GMAT_EXAM_SCORE = "CREATE TABLE gbl_gmat_score ( exam_name TEXT PRIMARY KEY, exam_date TEXT,verbal TEXT,verbalPercentage TEXT,quant TEXT,quantPercentage TEXT,writing TEXT,writingPercentage TEXT,total TEXT,totalPercentage TEXT)";

    private String TBL_CREATE_GLOBAL_PROFILE_SAT_EXAM_SCORE = "CREATE TABLE gbl_sat_score ( exam_name TEXT PRIMARY KEY, exam_date TEXT,rawScore TEXT,mathScore TEXT,readingScore TEXT,writingScore TEXT,languageScore TEXT)";

    private String TBL_CREATE_GLOBAL_PROFILE_EXAMS = "CREATE TABLE gbl_exam ( exam_name TEXT PRIMARY KEY)";

    private String TBL_CREATE_AREA = "CREATE TABLE Areastudy ( id text PRIMARY KEY, name text )";

    private String TBL_RECORD_EXPRESSION = "CREATE TABLE record_expression ( id integer PRIMARY KEY autoincrement, user_id text, user_type text, event_id text, participantId text, action text, category text, p_user_id text, p_user_type text, mail_scheduled_date text, email_template text, remark text, scan_image text, is_expression_recorded text )";

    /**
     * Passes a null CursorFactory, so queries return the default SQLiteCursor.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, when getWritableDatabase finds no database file. The statements declare no
     * foreign keys between tables, so their order is free. An exception from any of them
     * propagates out of getWritableDatabase.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(TBL_CREATE_AGENT);
        db.execSQL(TBL_CREATE_COURSES);
        db.execSQL(TBL_CREATE_INSTITUTE);
        db.execSQL(TBL_CREATE_COUNTRY);
        db.execSQL(TBL_CREATE_GRADES);
        db.execSQL(TBL_CREATE_EDUCATION_LEVEL);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_PERSONAL_INFO);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_ADDRESS);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_EMERGENCY_CONTACT);

        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_QUES_RESPONSE);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_QUES_EXRRAS);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_FINENCIAL_SUPPORT);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_EDUCATION);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_WORK_EXPERIENCE);

        db.execSQL(TBL_CREATE_AREA);

        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_EXAMS);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_TOEFL_STYLE_EXAM_SCORE);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_GRE_EXAM_SCORE);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_GMAT_EXAM_SCORE);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_SAT_EXAM_SCORE);

        db.execSQL(TBL_RECORD_EXPRESSION);
    }

    /**
     * Makes no schema change when a file with an older stored version is opened. Such files keep
     * the tables they already have, and only onCreate builds tables from the strings above.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
