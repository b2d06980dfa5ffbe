/*
 * Keeps the app's small items of per-user state in Android SharedPreferences as pairs of static
 * getters and setters. Each method opens a store from the given Context, reads or writes one fixed
 * key, and each setter saves with a blocking commit(). Most values live in the default
 * preferences, which Logout wipes in one call. A few keys go to the named stores "loginprefence",
 * "OTHER" and "TutorialPrefence" instead, so they outlive Logout. The static fields only cache the
 * last store or editor opened, and every method reopens what it uses before touching it, so calls
 * need no particular order. Three pairs turn string lists into string sets and back.
 */
package com.cydadex.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * All members are static and need a Context on every call, because each method fetches its
 * SharedPreferences fresh instead of holding one from construction.
 */
public class AppPreferences {

    /**
     * Last default-preferences instance opened by any method here; the methods that read it assign
     * it first, so no value carries meaning from one call to the next.
     */
    private static SharedPreferences mPrefs;
    /**
     * Editor from the most recent setter; each setter replaces it before putting its key, so an
     * uncommitted edit from another call is not reused.
     */
    private static SharedPreferences.Editor mPrefsEditor;

    /**
     * Editor and store for the two named stores; the same pair serves both "loginprefence" and
     * "OTHER", holding whichever was opened last.
     */
    private static SharedPreferences.Editor mPrefsEditorNonClear;
    private static SharedPreferences mPrefsNonClear;



    /**
     * Private store used only by getLastrateTime and setLastrateTime; Logout does not reach it, so
     * that timestamp survives sign-out.
     */
    static String MyPREFERENCES = "loginprefence";
    /**
     * Store for the token, registration city, valid English score and uploaded document. The field
     * is not final, so code in this package that reassigns it would send later reads and writes to
     * a different file.
     */
    static String MyPREFERENCES_OTHER = "OTHER";



    /**
     * Clears every key in the default preferences, so each getter backed by that store falls back
     * to its default afterwards. For example, isFirsttime returns true again, getProfileImage
     * returns null and getCount returns 0. Keys in the TutorialPrefence, loginprefence and OTHER
     * stores are left as they were.
     */
    public static void Logout(Context context){

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        // clear() is applied before any puts made through the same editor, and commit() writes
        // synchronously on the calling thread; its boolean success result is not checked.
        mPrefsEditor.clear().commit();
    }


    /**
     * Returns "" when no ID has been stored, or after Logout has cleared the default store.
     */
    public static String getID(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("regid","");
    }
    /**
     * Same pattern as most setters below: open the default store, put one key and commit before
     * returning. Under the SharedPreferences contract, putting a null string removes the key, so
     * the matching getter then returns its default again.
     */
    public static void setID(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("regid", id);
        mPrefsEditor.commit();
    }

    /**
     * Empty string until setAgentID runs; Logout resets it because the key lives in the default
     * store.
     */
    public static String getAgentID(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("agent_id","");
    }
    public static void setAgentID(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("agent_id", id);
        mPrefsEditor.commit();
    }

    public static String getQbId(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("qb_id","");
    }
    public static void setQbId(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("qb_id", id);
        mPrefsEditor.commit();
    }

    public static String getGender(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("gender","");
    }
    public static void setGender(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("gender", id);
        mPrefsEditor.commit();
    }

    /**
     * Defaults to false, so a fresh install or a logged-out user reads as incomplete until
     * setIsMiniProfileComplete(true) is called.
     */
    public static boolean getIsMiniProfileComplete(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("iscomplete",false);
    }
    public static void setIsMiniProfileComplete(Context context,boolean id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("iscomplete", id);
        mPrefsEditor.commit();
    }

    /**
     * Reads from the separate TutorialPrefence store in private mode (0), so the flag outlives
     * Logout. The local variable shadows the static field, so mPrefs keeps whatever it held before
     * this call.
     */
    public static boolean getIsTutorialDone(Context context) {
        SharedPreferences mPrefs;
        mPrefs = context.getSharedPreferences("TutorialPrefence", 0);
        return mPrefs.getBoolean("tutorial",false);
    }
    public static void setIsTutorialDone(Context context,boolean id) {
        // Builds the editor straight from the named store without touching mPrefs. The store name
        // must match the one in getIsTutorialDone, or the flag would be written where the getter
        // does not look.
        mPrefsEditor =
                context.getSharedPreferences("TutorialPrefence", 0)
                        .edit();
        mPrefsEditor.putBoolean("tutorial",id);
        mPrefsEditor.commit();
    }

    /**
     * Defaults to false and is cleared by Logout like the other default-store flags.
     */
    public static boolean getIsWelcomecomplete(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("welcome",false);
    }

    public static void setIsWelcomecomplete(Context context,boolean id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("welcome", id);
        mPrefsEditor.commit();
    }

    /**
     * False until set; reset to false by Logout.
     */
    public static boolean getIsSocialLogin(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("socialLogin",false);
    }
    public static void setIsSocialLogin(Context context,boolean id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("socialLogin", id);
        mPrefsEditor.commit();
    }

    /**
     * Key "image" is separate from "profile_image", "server_profile_image" and "logo", so these
     * four image values are stored independently.
     */
    public static String getImage(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("image","");
    }
    public static void setImage(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("image", id);
        mPrefsEditor.commit();
    }

    /**
     * Key "status" defaults to false when missing.
     */
    public static boolean getRatingStatus(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("status",false);
    }
    /**
     * The parameter is a boxed Boolean. putBoolean unboxes it, so passing null throws
     * NullPointerException before anything is written. The same holds for each setter below that
     * takes Boolean rather than boolean.
     */
    public static void setRatingStatus(Context context,Boolean id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("status", id);
        mPrefsEditor.commit();
    }

    /**
     * Defaults to false; reset by Logout.
     */
    public static boolean getIsIndian(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("indian",false);
    }
    public static void setIsIndian(Context context,boolean id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("indian", id);
        mPrefsEditor.commit();
    }

    /**
     * Returns 0 when nothing has been stored. The unit is whatever the caller passed to
     * setLastrateTime, since the value is stored and returned unchanged as a long.
     */
    public static long getLastrateTime(Context context) {
        mPrefsNonClear = context.getSharedPreferences(MyPREFERENCES, 0);
        return mPrefsNonClear.getLong("rateUs",0);
    }
    /**
     * Writes to the loginprefence store, so the value stays through Logout and only this setter
     * changes it.
     */
    public static void setLastrateTime(Context context,long id) {
        mPrefsNonClear = context.getSharedPreferences(MyPREFERENCES, 0);
        mPrefsEditorNonClear= mPrefsNonClear.edit();
        mPrefsEditorNonClear.putLong("rateUs", id);
        mPrefsEditorNonClear.commit();
    }

    /**
     * Reads the same "code" key as getCountryCode. The two getters therefore return the same
     * value, and each setter overwrites what the other stored: setCountryId(ctx, "5") makes
     * getCountryCode return "5".
     */
    public static String getCountryId(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("code","");
    }
    public static void setCountryId(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("code", id);
        mPrefsEditor.commit();
    }

    /**
     * Shares the "code" key with getCountryId and setCountryId; see there.
     */
    public static String getCountryCode(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("code","");
    }
    public static void setCountryCode(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("code", id);
        mPrefsEditor.commit();
    }

    /**
     * Latitude and longitude are kept as strings, so callers must parse them, and an unset value
     * comes back as "" rather than a number.
     */
    public static String getLatitude(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("latitude","");
    }
    public static void setLatitude(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("latitude", id);
        mPrefsEditor.commit();
    }

    public static String getLongitude(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("longitude","");
    }
    public static void setLongitude(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("longitude", id);
        mPrefsEditor.commit();
    }

    /**
     * Key "locationCity" is distinct from "location" and "user_current_location", so the three
     * location values do not affect one another.
     */
    public static String getUserLocation(Context context){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("locationCity","");
    }
    public static void setUserLocation(Context context,String id){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("locationCity",id);
        mPrefsEditor.commit();
    }


    //if the user is logged in
    public static boolean isUserLoggedIn(Context context){
        // Returns false until setUserLoggedIn(true) is called, and again after Logout, because the
        // key lives in the default store.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("Login",false);
    }
    public static void setUserLoggedIn(Context context,Boolean id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("Login",id);
        mPrefsEditor.commit();
    }

    /**
     * Defaults to false; setPopup takes a boxed Boolean, so null is not accepted there.
     */
    public static boolean isPopUp(Context context){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("popup",false);
    }
    public static void setPopup(Context context,Boolean id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("popup",id);
        mPrefsEditor.commit();
    }


    //if the user is a guest
    public static boolean isUserGuest(Context context){
        // Defaults to false; like the login flag, it is wiped by Logout.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("guest",false);
    }
    public static void setUserIsGuest(Context context,Boolean id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("guest", id);
        mPrefsEditor.commit();
    }


    //defaults to true until set otherwise
    public static boolean isFirsttime(Context context){
        // Logout removes this key too, so after a logout this reports true again until
        // setIsfirsttime(false) is called.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("firsttime",true);
    }
    public static void setIsfirsttime(Context context,Boolean id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("firsttime",id);
        mPrefsEditor.commit();
    }


    /**
     * Defaults to false and is reset by Logout.
     */
    public static boolean isUserProfileSet(Context context){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("profile",false);
    }
    public static void setISUserProfileSet(Context context,Boolean id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("profile",id);
        mPrefsEditor.commit();
    }


    /**
     * Defaults to false; reset by Logout.
     */
    public static boolean isUserOTPVERIFIED(Context context){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("otp",false);
    }
    public static void setISUserOTPVERIFIED(Context context,Boolean id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("otp",id);
        mPrefsEditor.commit();
    }


    /**
     * Defaults to false; reset by Logout.
     */
    public static boolean isSetProfileskip(Context context){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("setprofile",false);
    }
    public static void setISSetProfileskip(Context context,Boolean id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("setprofile",id);
        mPrefsEditor.commit();
    }

    /**
     * Uses the key "location", the same key that getSelectedLocation reads as a string.
     * SharedPreferences keeps one value per key, so a write through either pair replaces what the
     * other pair stored.
     */
    public static boolean getisLocation(Context context){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("location",false);
    }
    public static void setisLocation(Context context,Boolean id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("location", id);
        mPrefsEditor.commit();
    }


    /**
     * Returns "" when unset. Key "username" is separate from "lname", "first_name" and
     * "last_name".
     */
    public static String getUserName(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("username","");
    }
    public static void setUserName(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("username", id);
        mPrefsEditor.commit();
    }


    public static String getMobile(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("mobile","");
    }
    public static void setMobile(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("mobile", id);
        mPrefsEditor.commit();
    }


    /**
     * Key is "Email" with a capital E. Keys are case-sensitive, so this value is independent of
     * getMail, which uses "main".
     */
    public static String getEmail(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("Email","");
    }
    public static void setEmail(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("Email", id);
        mPrefsEditor.commit();
    }

    /**
     * Shares the "location" key with getisLocation and setisLocation; writing a string here
     * replaces a boolean stored there, and the reverse.
     */
    public static String getSelectedLocation(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("location","");
    }
    public static void setSelectedLocation(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("location", id);
        mPrefsEditor.commit();
    }

    /**
     * Writes key "lname", which is separate from "first_name" and "last_name" used by setFirstName
     * and setLastName. Updating one of these does not change the others.
     */
    public static void setName(Context context, String id){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("lname", id);
        mPrefsEditor.commit();
    }
   public static String getName(Context context){
       mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
       return mPrefs.getString("lname","");
   }

    public static boolean getNewsletterStatus(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("newstatus",false);
    }
    public static void setNewsletterStatus(Context context, boolean id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("newstatus", id);
        mPrefsEditor.commit();
    }

    /**
     * Stored under "main", not "Email", so it is a different value from getEmail even when both
     * hold the same text.
     */
    public static String getMail(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("main","");
    }
    public static void setMail(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("main", id);
        mPrefsEditor.commit();
    }


    /**
     * Returns "" when no path has been stored.
     */
    public static String getPath(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("path","");
    }
    public static void setPath(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("path", id);
        mPrefsEditor.commit();
    }

    /**
     * Stored under "twsocial"; "" means nothing has been set.
     */
    public static String getTwId(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("twsocial","");
    }
    public static void setTwId(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("twsocial", id);
        mPrefsEditor.commit();
    }


    /**
     * Returns "" when unset; Logout clears it.
     */
    public static String getUniqueCode(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("uniqCode","");
    }

    public static void setUniqueCode(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("uniqCode", id);
        mPrefsEditor.commit();
    }


    //stored outside the default preferences, so Logout keeps it
    public static String getToken(Context context) {
        // Returns "" when no token has been set. The OTHER store is opened in private mode (0) and
        // shares its file with the registration city, valid English score and uploaded document.
        mPrefsNonClear = context.getSharedPreferences(MyPREFERENCES_OTHER, 0);
        return mPrefsNonClear.getString("tokenId","");
    }
    /**
     * Logout does not reach this store, so the token stays until this setter overwrites it.
     * Passing null removes the key, and getToken then returns "".
     */
    public static void setToken(Context context,String id) {
        mPrefsNonClear = context.getSharedPreferences(MyPREFERENCES_OTHER, 0);
        mPrefsEditorNonClear= mPrefsNonClear.edit();
        mPrefsEditorNonClear.putString("tokenId", id);
        mPrefsEditorNonClear.commit();
    }



    /******************** Country Loaded************************************************/
    public static boolean getCountryLoaded(Context context) {
        // Defaults to false, so after Logout or on first run this reports that the country data is
        // not loaded.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("loaded",false);
    }

    public static void setIsCountryLoaded(Context context, boolean id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("loaded", id);
        mPrefsEditor.commit();
    }

    /**
     * Returns 0 when unset or after Logout.
     */
    public static int getCount(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getInt("count",0);
    }
    /**
     * Stores the given int as is. Callers that keep a running count read getCount, change the
     * value and write it back through this setter.
     */
    public static void setCount(Context context, int id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putInt("count", id);
        mPrefsEditor.commit();
    }



    /************************gps on or off****************************************************/
    public static boolean getIsGpsOn(Context context) {
        // A stored flag only; it reports what was last saved with setIsGpsOn, not the current
        // device setting.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("gps",false);
    }

    public static void setIsGpsOn(Context context, boolean id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("gps", id);
        mPrefsEditor.commit();
    }


    /************************Area Loaded****************************************************/
    public static boolean getAreaLoaded(Context context) {
        // Defaults to false; Logout resets it along with the country flag.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("area",false);
    }

    public static void setIsAreaLoaded(Context context, boolean id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("area", id);
        mPrefsEditor.commit();
    }


    /**
     * Copies the list into a new HashSet because SharedPreferences stores string sets, not lists,
     * so duplicates collapse and order is lost. Example: ["a","b","a"] is stored as {"a","b"}, and
     * getDocumentList later returns those two items in whatever order the set yields. A null list
     * throws NullPointerException at the loop before anything is written. An empty list stores an
     * empty set.
     */
    public static void seveDocumentList(Context context, List<String> doclist){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        Set<String> set = new HashSet<String>();
        for(String str : doclist)
            set.add(str);
        mPrefsEditor.putStringSet("doc_list",set);
        mPrefsEditor.commit();
    }

    /**
     * Passes null as the default so a missing key can be detected, then returns an empty ArrayList
     * instead of null. The result is a fresh copy, so changing it affects nothing stored until
     * seveDocumentList is called again.
     */
    public static List<String> getDocumentList(Context context){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        List<String> list = new ArrayList<String>();
        Set<String> set;
        // The assignment inside the condition fetches and null-checks in one step. A missing key
        // and a stored empty set both give an empty list.
        if((set=mPrefs.getStringSet("doc_list",null))!=null)
            for(String str : set)
                list.add(str);
        return list;
    }

    /**
     * Same list-to-set conversion as seveDocumentList, but under "server_doc_list", so the two
     * collections are stored and cleared separately.
     */
    public static void saveServerDocumentList( Context context, List<String> serverDocs){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        Set<String> set= new HashSet<String>();
        for(String serDocId : serverDocs){
            set.add(serDocId);
        }
        mPrefsEditor.putStringSet("server_doc_list",set);
        mPrefsEditor.commit();
    }

    /**
     * Returns an empty list when nothing is stored; item order follows the stored set, not the
     * order of the list that was saved.
     */
    public static List<String> getServerDocumentList(Context context){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        List<String> list = new ArrayList<String>();
        Set<String> set;
        if((set=mPrefs.getStringSet("server_doc_list",null))!=null)
            for(String str : set)
                list.add(str);
        return list;
    }


    /**
     * Stores under "documents_upload_in_future" with the same rules: duplicates dropped, order
     * lost, and a null list rejected with NullPointerException.
     */
    public static void saveDocumentsUploadInFuture(Context context, List<String> serverDocs){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        Set<String> set= new HashSet<String>();
        for(String serDocId : serverDocs){
            set.add(serDocId);
        }
        mPrefsEditor.putStringSet("documents_upload_in_future",set);
        mPrefsEditor.commit();
    }

    /**
     * Empty list when the key is missing or after Logout; otherwise one entry per distinct stored
     * string.
     */
    public static List<String> getDocumentsUploadInFuture(Context context){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        List<String> list = new ArrayList<String>();
        Set<String> set;
        if((set=mPrefs.getStringSet("documents_upload_in_future",null))!=null)
            for(String str : set)
                list.add(str);
        return list;
    }


    /**
     * All deleted ids are held in one string, and any joining or splitting is up to callers; ""
     * means nothing is stored.
     */
    public static String getDeletedDocIds(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("deleted_documents_id","");
    }

    public static void setDeletedDocIds(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("deleted_documents_id", id);
        mPrefsEditor.commit();
    }

    /**
     * Unlike most getters here, this defaults to null, so callers must check for null rather than
     * ""; it is null again after Logout.
     */
    public static String getProfileImage(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("profile_image",null);
    }

    public static void setProfileImage(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("profile_image", id);
        mPrefsEditor.commit();
    }

    /**
     * Also defaults to null when unset, matching getProfileImage, and is kept under its own key so
     * the two images can differ.
     */
    public static String getServerProfileImage(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("server_profile_image",null);
    }

    public static void setServerProfileImage(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("server_profile_image", id);
        mPrefsEditor.commit();
    }

    /**
     * Defaults to false. Because this flag lives in the default store while the score itself is
     * kept in OTHER, after Logout this returns false while getValidEnglishScore still returns the
     * saved score.
     */
    public static boolean isHaveValidScores(Context context){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("have_valid_scores",false);
    }

    public static void setHaveValidScores(Context context,boolean flag) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("have_valid_scores", flag);
        mPrefsEditor.commit();
    }

    /**
     * Defaults to false and is cleared by Logout.
     */
    public static boolean isGlobalProfileExists(Context context){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("is_global_profile_exists",false);
    }

    public static void setGlobalProfileExists(Context context,boolean flag) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("is_global_profile_exists", flag);
        mPrefsEditor.commit();
    }

    /**
     * Returns "" when unset; independent of "lname" and "username".
     */
    public static String getFirstName(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("first_name","");
    }

    public static void setFirstName(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("first_name", id);
        mPrefsEditor.commit();
    }

    public static String getLastName(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("last_name","");
    }
    public static void setLastName(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("last_name", id);
        mPrefsEditor.commit();
    }

    /**
     * Returns "" when no code has been saved.
     */
    public static String getRefferalCode(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("refferal_code","");
    }

    public static void setRefferalCode(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("refferal_code", id);
        mPrefsEditor.commit();
    }

    /**
     * Defaults to null rather than "". The date is kept as a plain string, so its format is
     * whatever the caller stored.
     */
    public static String getDateOfBirth(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("date_of_birth",null);
    }
    public static void setDateOfBirth(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("date_of_birth", id);
        mPrefsEditor.commit();
    }

    /**
     * One string for the whole value; any structure inside it is handled by callers.
     */
    public static String getQuestionoir(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("global_questionoir","");
    }
    public static void setQuestionoir(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("global_questionoir", id);
        mPrefsEditor.commit();
    }

    /**
     * Read from the OTHER store, so it survives Logout; returns "" if never set.
     */
    public static String getRegCity(Context context) {
        mPrefsNonClear = context.getSharedPreferences(MyPREFERENCES_OTHER, 0);
        return mPrefsNonClear.getString("cityR","");
    }
    public static void setRegCity(Context context,String id) {
        mPrefsNonClear = context.getSharedPreferences(MyPREFERENCES_OTHER, 0);
        mPrefsEditorNonClear= mPrefsNonClear.edit();
        mPrefsEditorNonClear.putString("cityR", id);
        mPrefsEditorNonClear.commit();
    }



    /**
     * Returns "" when unset; Logout clears it.
     */
    public static String getNativeLanguage(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("native_language","");
    }
    public static void setNativeLanguage(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("native_language", id);
        mPrefsEditor.commit();
    }


    /**
     * Defaults to false; Logout resets it, dropping any pending save request it recorded.
     */
    public static boolean getNeedGlobalProfileToSaveInFuture(Context context){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("need_global_profile_to_save",false);
    }
    public static void setNeedGlobalProfileToSaveInFuture(Context context,boolean flag) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("need_global_profile_to_save", flag);
        mPrefsEditor.commit();
    }



    /**
     * Stored as a string in the OTHER store, so it outlives Logout and is replaced only through
     * setValidEnglishScore.
     */
    public static String getValidEnglishScore(Context context) {
        mPrefsNonClear = context.getSharedPreferences(MyPREFERENCES_OTHER, 0);
        return mPrefsNonClear.getString("valid_english_score","");
    }
    public static void setValidEnglishScore(Context context,String id) {
        mPrefsNonClear = context.getSharedPreferences(MyPREFERENCES_OTHER, 0);
        mPrefsEditorNonClear= mPrefsNonClear.edit();
        mPrefsEditorNonClear.putString("valid_english_score", id);
        mPrefsEditorNonClear.commit();
    }


    /**
     * Kept in the OTHER store alongside the token, so Logout leaves it in place; "" when unset.
     */
    public static String getUploadedDocument(Context context){
        mPrefsNonClear=context.getSharedPreferences(MyPREFERENCES_OTHER, 0);
        return mPrefsNonClear.getString("uploaded_document","");
    }
    public static void setUploadedDocument(Context context,String id){
        mPrefsNonClear=context.getSharedPreferences(MyPREFERENCES_OTHER, 0);
        mPrefsEditorNonClear=mPrefsNonClear.edit();
        mPrefsEditorNonClear.putString("uploaded_document", id);
        mPrefsEditorNonClear.commit();
    }


    /**
     * Returns 0 when unset or after Logout.
     */
    public static int getRemainingMessageCount(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getInt("remaining_message_count",0);
    }
    public static void setRemainingMessageCount(Context context, int id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putInt("remaining_message_count", id);
        mPrefsEditor.commit();
    }


    /**
     * Defaults to null when unset, like the profile image and date of birth.
     */
    public static String getGradeString(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("grade_string",null);
    }
    public static void setGradeString(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("grade_string", id);
        mPrefsEditor.commit();
    }

    /**
     * Returns "" when unset; cleared by Logout.
     */
    public static String getUserType(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("user_type","");
    }
    public static void setUserType(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("user_type", id);
        mPrefsEditor.commit();
    }

    /**
     * Returns "" when unset; separate from the boolean "socialLogin" flag.
     */
    public static String getLoginType(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("login_type","");
    }
    public static void setLoginType(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("login_type", id);
        mPrefsEditor.commit();
    }

    /************************* Current Location of User ****************************************/
    public static String getCurrentLocation(Context context) {
        // Key "user_current_location" is distinct from "locationCity" and "location"; "" when
        // unset.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefs= PreferenceManager.getDefaultSharedPreferences(context);
       return mPrefs.getString("user_current_location","");
    }
    public static void setCurrentLocation(Context context,String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefs= PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("user_current_location", id);
        mPrefsEditor.commit();
    }
    /***************** Current attending  event**********************************************************************/
    public static String getAttendingEvent(Context context){
        // Returns "" when no event is stored or after Logout.
        mPrefs=PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("current_attending_event","");
    }
    public static void setAttendingEvent(Context context, String id){
        mPrefs=PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor=mPrefs.edit();
        mPrefsEditor.putString("current_attending_event",id);
        mPrefsEditor.commit();
    }
//////////////Preference to save logo type //////////////////////////////////////////////
    public static String getLogoType( Context context){
        // Returns "" when unset.
        mPrefs =  PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("logo_type","");
    }
    public static void setLogoType(Context context,String id){
        mPrefs =  PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor=mPrefs.edit();
        mPrefsEditor.putString("logo_type",id);
        mPrefsEditor.commit();
    }

    //////////////Preference to save user profile image //////////////////////////////////////////////
    public static String getEditProfileImage( Context context){
        // Reads key "logo", not "profile_image" or "image", so the image values are stored
        // independently; "" when unset.
        mPrefs =  PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("logo","");
    }
    public static void setEditProfileImage(Context context,String id){
        mPrefs =  PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor=mPrefs.edit();
        mPrefsEditor.putString("logo",id);
        mPrefsEditor.commit();
    }



    //////////////Preference to save mandatory event id //////////////////////////////////////////////
    public static String getMandatoryEventId( Context context){
        // Returns "" when unset or after Logout.
        mPrefs =  PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("mandatory_event_id","");
    }
    public static void setMandatoryEventId(Context context,String id){
        mPrefs =  PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor=mPrefs.edit();
        mPrefsEditor.putString("mandatory_event_id",id);
        mPrefsEditor.commit();
    }

    //////////////Notification settings saved on the server (status, unica, institute, agent) //////////////
    public static boolean getNotificationSetting(Context context, String type){
        // Builds the key from the type: type "agent" gives "notification_agent". The default is
        // true, so a type that was never set reads as on. A null type produces the key
        // "notification_null" through string concatenation. Logout clears all these keys, which
        // turns every type back on.
        mPrefs =  PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("notification_" + type, true);
    }
    /**
     * Keys are case-sensitive, so the type must be spelled exactly as the getter spells it:
     * "Agent" and "agent" are separate settings.
     */
    public static void setNotificationSetting(Context context, String type, boolean on){
        mPrefs =  PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor=mPrefs.edit();
        mPrefsEditor.putBoolean("notification_" + type, on);
        mPrefsEditor.commit();
    }
}
