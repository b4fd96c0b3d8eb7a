/*
 * Persists app state through Preferences, one static method per value: model objects are written
 * as the text of their toJson() object and rebuilt from a JSONObject on read, while tokens, URLs,
 * ids and languages are plain strings and the test-build flag is a boolean. Each method opens a
 * new Preferences on the given Context, and every writer calls set, setBoolean or removeKey
 * followed by commit, so nothing is held in this class between calls. Keys are the names of the
 * keychainKeys constants. String readers throw JResponseError when the stored text is empty, while
 * JSON readers return null when the text fails to parse.
 */
package com.seldatix.sdk.common.keychain;

import android.content.Context;

import com.seldatix.sdk.common.auth.AccessToken;
import com.seldatix.sdk.common.model.AcceptSound;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.driver.ADriver;
import com.seldatix.sdk.common.model.filter.AFilter;
import com.seldatix.sdk.common.model.filter.AStatsFilter;
import com.seldatix.sdk.common.model.user.AKioskTemplate;
import com.seldatix.sdk.common.model.user.AUser;
import com.seldatix.sdk.common.model.user.AUserTemplate;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.preferences.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

public class KeychainManager {

  private static final String TAG = "zhr_key";

  /**
   * <b>Description:</b> Store selected language of User at first app open.
   *
   * @param ctx          : Context of Class From Where Function is Called.
   * @param selectedLanguage          : Language selected at first app open.
   */
  public static void setLanguageSelectedAtFirst(Context ctx, String selectedLanguage)
      throws Exception {
    Preferences preferences = new Preferences(ctx);
    // A null language is rejected with JResponseError and nothing is written; an empty string is
    // stored as is, which isLanguageSelectedAtFirst later treats as missing.
    if (selectedLanguage == null) {
      throw new JResponseError("LanguageSelectedAtFirst is Missing ");
    } else {
      preferences.set(keychainKeys.is_language_selected.toString(), selectedLanguage);
      preferences.commit();
    }
  }

  /**
   * <b>Description:</b> Returns the language selected at first app open.
   *
   * @param ctx : Context of Class From Where Function is Called.
   */
  public static String isLanguageSelectedAtFirst(Context ctx) throws Exception {
    Log.e("isLanguageSelectedAtFirst IN ========>>");
    Preferences preferences = new Preferences(ctx);
    // Reads is_language_selected, a key separate from selected_language written by setAppLanguage,
    // so the two languages are stored independently.
    String locale = preferences.get(keychainKeys.is_language_selected.toString());
    // An empty stored value becomes a JResponseError rather than a return, so callers get either a
    // non-empty string or an exception.
    if (locale.isEmpty()) {
      throw new JResponseError("is_language_selected is empty. is_language_selected is " + locale);
    }
    return locale;
  }

  /**
   * <b>Description:</b> store AcceptSound json string
   */
  public static void setBASound(Context ctx, AcceptSound sound)
      throws Exception {
    Preferences preferences = new Preferences(ctx);
    // Null is rejected with JResponseError before storage is touched; otherwise the sound is
    // stored as the text of its toJson() object, replacing any earlier one.
    if (sound == null) {
      throw new JResponseError("Filter is Missing ");
    } else {
      preferences.set(keychainKeys.ba_sound.toString(), sound.toJson().toString());
      preferences.commit();
    }
  }

  /**
   * <b>Description:</b> returns stored AcceptSound
   */
  public static AcceptSound getBASound(Context ctx)
      throws Exception {
    Log.e("getAccessToken IN ========>>");
    Preferences pref = new Preferences(ctx);
    try {
      // Stored text that is not a valid JSON object raises JSONException, which is logged and
      // turned into a null return, so callers must check for null instead of catching an
      // exception.
      JSONObject soundJson = new JSONObject(pref.get(keychainKeys.ba_sound.toString()));
      return new AcceptSound(soundJson);
    } catch (JSONException e) {
      e.printStackTrace();
      Log.e(e.getMessage() + " At getDriverDetails(...) of KeyChainManager");
    }
    return null;
  }

  /**
   * Stores the value under the usrName key with no null or empty check, unlike the model setters.
   */
  public static void storeLocalLoginEmail(Context ctx, String emailId) {
    Preferences pref = new Preferences(ctx);
    pref.set(keychainKeys.usrName.toString(), emailId);
    pref.commit();
  }

  /**
   * Returns the stored text directly with no empty check, so a missing login email is not turned
   * into an exception here.
   */
  public static String storedLocalLoginEmail(Context ctx) {
    Preferences pref = new Preferences(ctx);
    return pref.get(keychainKeys.usrName.toString());
  }

  /**
   * <b>Description:</b> store DriverDetail Json String
   */
  public static void setDriverDetail(Context ctx, ADriver driver)
      throws Exception {
    Preferences preferences = new Preferences(ctx);
    if (driver == null) {
      throw new JResponseError("Driver Detail is Missing ");
    } else {
      preferences.set(keychainKeys.driverDetails.toString(), driver.toJson().toString());
      preferences.commit();
    }
  }

  /**
   * <b>Description:</b> returns stored DriverDetail
   */
  public static ADriver getDriverDetails(Context ctx) {
    Preferences pref = new Preferences(ctx);
    try {
      // Same read path as getBASound: parse the stored text, rebuild an ADriver from it, and on
      // JSONException log and fall through to null.
      JSONObject driverDetails = new JSONObject(pref.get(keychainKeys.driverDetails.toString()));
      return new ADriver(driverDetails);
    } catch (JSONException e) {
      e.printStackTrace();
      Log.e(e.getMessage() + " At getDriverDetails(...) of KeyChainManager");
    }
    return null;
  }

  /**
   * <b>Description:</b> store UserDetail Json String
   */
  public static void setUserDetail(Context ctx, AUser usr)
      throws Exception {
    Preferences preferences = new Preferences(ctx);
    if (usr == null) {
      throw new JResponseError("User Detail is Missing ");
    } else {
      preferences.set(keychainKeys.usrDetails.toString(), usr.toJson().toString());
      preferences.commit();
    }
  }

  /**
   * <b>Description:</b> returns stored UserDetail
   */
  public static AUser getUserDetails(Context ctx) {
    Preferences pref = new Preferences(ctx);
    try {
      // Follows the same parse-or-null path as the other JSON readers, here rebuilding an AUser.
      JSONObject userDetails = new JSONObject(pref.get(keychainKeys.usrDetails.toString()));
      return new AUser(userDetails);
    } catch (JSONException e) {
      e.printStackTrace();
      Log.e(e.getMessage() + " At getUserDetails(...) of KeyChainManager");
    }
    return null;
  }

  /**
   * <b>Description:</b> store UserTemplate Json String
   */
  public static void setUserTemplate(Context ctx, AUserTemplate userTemplate)
      throws Exception {
    Preferences preferences = new Preferences(ctx);
    if (userTemplate == null) {
      throw new JResponseError("UserTemplate is Missing ");
    } else {
      preferences.set(keychainKeys.userTemplate.toString(), userTemplate.toJson().toString());
      preferences.commit();
    }
  }

  /**
   * <b>Description:</b> returns stored UserTemplate
   */
  public static AUserTemplate getUserTemplate(Context ctx) {
    Preferences pref = new Preferences(ctx);
    try {
      JSONObject template = new JSONObject(pref.get(keychainKeys.userTemplate.toString()));
      return new AUserTemplate(template);
    } catch (JSONException e) {
      e.printStackTrace();
      Log.e(e.getMessage() + " At getUserTemplate(...) of KeyChainManager");
    }
    return null;
  }

  /**
   * <b>Description:</b> store aKioskTemplate json String under the user template key
   */
  public static void setKioskTemplate(Context ctx, AKioskTemplate userKioskTemplate)
      throws Exception {
    Preferences preferences = new Preferences(ctx);
    if (userKioskTemplate == null) {
      throw new JResponseError("aKioskTemplate is Missing ");
    } else {
      // Writes to the userTemplate key, the same one setUserTemplate uses, so storing a kiosk
      // template replaces any stored user template and the reverse.
      preferences.set(keychainKeys.userTemplate.toString(), userKioskTemplate.toJson().toString());
      preferences.commit();
    }
  }

  /**
   * <b>Description:</b> returns aKioskTemplate stored under the user template key
   */
  public static AKioskTemplate getKioskTemplate(Context ctx) {
    Preferences pref = new Preferences(ctx);
    try {
      // Reads the text shared with getUserTemplate, so it returns whichever template was stored
      // there last, parsed as an AKioskTemplate.
      JSONObject template = new JSONObject(pref.get(keychainKeys.userTemplate.toString()));
      return new AKioskTemplate(template);
    } catch (JSONException e) {
      e.printStackTrace();
      Log.e(e.getMessage() + " At aKioskTemplate(...) of KeyChainManager");
    }
    return null;
  }

  /**
   * <b>Description:</b> Set access-token
   */
  public static void setAccessToken(Context ctx, AccessToken aToken) {
    Log.e("setAccessToken IN ========>>");
    Preferences preferences = new Preferences(ctx);
    // Example: a null aToken stores the text "token is null", a token whose getToken() is null
    // stores "token.getToken() is null ", and otherwise the token string itself is stored; both
    // placeholder texts are non-empty.
    String tokenValue = aToken == null ? "token is null"
        : (aToken.getToken() == null) ? "token.getToken() is null " : aToken.getToken();
    preferences.set(keychainKeys.accessToken.toString(), tokenValue);
    preferences.commit();
  }

  /**
   * <b>Description:</b> Returns access-token
   */
  public static AccessToken getAccessToken(Context ctx) throws Exception {
    Log.e("getAccessToken IN ========>>");
    Preferences pref = new Preferences(ctx);
    String authToken = pref.get(keychainKeys.accessToken.toString());
    // Only an empty stored string throws; any other text, including the placeholders written by
    // setAccessToken, is wrapped in a new AccessToken.
    if (authToken.isEmpty()) {
      throw new JResponseError("Auth Token is empty. Auth Token is " + authToken);
    } else {
      return new AccessToken(authToken);
    }
  }

  /**
   * <b>Description:</b> Set device-token
   */
  public static void setDeviceToken(Context ctx, String dToken) {
    Log.e("setDeviceToken IN ========>>");
    Preferences preferences = new Preferences(ctx);
    // Both conditions test dToken == null, so a null argument is stored as "deviceToken is null"
    // and any other value, an empty string included, is stored unchanged.
    String tokenValue = dToken == null ? "deviceToken is null" : (dToken == null) ?
        "deviceToken is null " : dToken;
    preferences.set(keychainKeys.deviceToken.toString(), tokenValue);
    preferences.commit();
  }

  /**
   * <b>Description:</b> Returns device-token
   */
  public static String getDeviceToken(Context ctx) throws Exception {
    Log.e("getDeviceToken IN ========>>");
    Preferences pref = new Preferences(ctx);
    String deviceToken = pref.get(keychainKeys.deviceToken.toString());
    // Throws JResponseError for empty stored text; otherwise returns it, which may be the
    // placeholder written for a null argument.
    if (deviceToken.isEmpty()) {
      throw new JResponseError("deviceToken is empty. deviceToken is " + deviceToken);
    } else {
      return deviceToken;
    }
  }

  /**
   * <b>Description:</b> Set base URL
   */
  public static void setBaseURL(Context ctx, String baseURL) {
    Log.e("setDeviceToken IN ========>>");
    Preferences preferences = new Preferences(ctx);
    // A null baseURL is stored as the text "deviceToken is null" and any other value unchanged,
    // including an empty string, which getBaseURL then rejects.
    String tokenValue = baseURL == null ? "deviceToken is null" : (baseURL == null) ?
        "baseURL is null " : baseURL;
    preferences.set(keychainKeys.baseURL.toString(), tokenValue);
    preferences.commit();
  }

  /**
   * <b>Description:</b> Returns base URL
   */
  public static String getBaseURL(Context ctx) throws Exception {
    Log.e("getDeviceToken IN ========>>");
    Preferences pref = new Preferences(ctx);
    String deviceToken = pref.get(keychainKeys.baseURL.toString());
    if (deviceToken.isEmpty()) {
      throw new JResponseError("baseURL is empty. deviceToken is " + deviceToken);
    } else {
      return deviceToken;
    }
  }

  /**
   * <b>Description:</b> store filter Json String
   */
  public static void setFilter(Context ctx, AFilter aFilter)
      throws Exception {
    Preferences preferences = new Preferences(ctx);
    // Null is rejected before storage is touched; otherwise the JSON text replaces any filter
    // stored earlier.
    if (aFilter == null) {
      throw new JResponseError("Filter is Missing ");
    } else {
      preferences.set(keychainKeys.filter.toString(), aFilter.toJson().toString());
      preferences.commit();
    }
  }

  /**
   * <b>Description:</b> returns stored filter
   */
  public static AFilter getFilter(Context ctx) {
    Preferences pref = new Preferences(ctx);
    try {
      // Parses the stored filter text; on JSONException it logs and falls through to a null
      // return.
      JSONObject fltrObj = new JSONObject(pref.get(keychainKeys.filter.toString()));
      return new AFilter(fltrObj);
    } catch (JSONException e) {
      e.printStackTrace();
      Log.e(e.getMessage() + " At getFilter(...) of KeyChainManager");
    }
    return null;
  }

  /**
   * <b>Description:</b> store AStatsFilter Json String
   */
  public static void setStatsFilter(Context ctx, AStatsFilter aStatsFilter)
      throws Exception {
    Preferences preferences = new Preferences(ctx);
    if (aStatsFilter == null) {
      throw new JResponseError("AStatsFilter is Missing ");
    } else {
      preferences.set(keychainKeys.statsFilter.toString(), aStatsFilter.toJson().toString());
      preferences.commit();
    }
  }

  /**
   * <b>Description:</b> returns stored AStatsFilter
   */
  public static AStatsFilter getStatsFilter(Context ctx) {
    Preferences pref = new Preferences(ctx);
    try {
      // Same parse-or-null path as getFilter, but under the separate statsFilter key, so the two
      // filters never overwrite each other.
      JSONObject statsFilter = new JSONObject(pref.get(keychainKeys.statsFilter.toString()));
      return new AStatsFilter(statsFilter);
    } catch (JSONException e) {
      e.printStackTrace();
      Log.e(e.getMessage() + " At getStatsFilter(...) of KeyChainManager");
    }
    return null;
  }

  /**
   * <b>Description:</b> Set driver ref id
   */
  public static void setDriverRefID(Context ctx, String refId) {
    Log.e("setDriverRefID IN ========>>");
    Preferences preferences = new Preferences(ctx);
    // A null refId is stored as "REF_ID is null"; any other string, empty included, is stored
    // unchanged.
    String tokenValue = refId == null ? "REF_ID is null" : (refId == null) ? "REF_ID is null " :
        refId;
    preferences.set(keychainKeys.REF_ID.toString(), tokenValue);
    preferences.commit();
  }

  /**
   * <b>Description:</b> Returns ref id
   */
  public static String getDriverRefID(Context ctx) throws Exception {
    Log.e("getDriverRefID IN ========>>");
    Preferences pref = new Preferences(ctx);
    String authToken = pref.get(keychainKeys.REF_ID.toString());
    // An empty stored ref id throws JResponseError; any other text, including the null
    // placeholder, is returned.
    if (authToken.isEmpty()) {
      throw new JResponseError("REF_ID is empty. REF_ID is " + authToken);
    } else {
      return authToken;
    }
  }

  /**
   * <b>Description:</b> Set IsTestBuild Bool value
   */
  public static void setIsTestBuild(Context ctx, boolean testBuild) {
    Log.e("setIsTestBuild IN ========>>");
    Preferences preferences = new Preferences(ctx);
    // Uses setBoolean rather than set, and getIsTestBuild reads it back with the matching
    // getBoolean.
    preferences.setBoolean(keychainKeys.IS_TEST_BUILD.toString(), testBuild);
    preferences.commit();
  }

  /**
   * <b>Description:</b> Get IsTestBuild Bool value
   */
  public static Boolean getIsTestBuild(Context ctx) throws Exception {
    Log.e("getIsTestBuild IN ========>>");
    Preferences pref = new Preferences(ctx);
    // Returns getBoolean's result boxed as Boolean, with no empty check, unlike the string getters
    // in this class.
    return pref.getBoolean(keychainKeys.IS_TEST_BUILD.toString());
  }

  /**
   * <b>Description:</b> Set selected language
   */
  public static void setAppLanguage(Context ctx, String selectedLanguage) {
    Log.e("setDriverRefID IN ========>>");
    Preferences preferences = new Preferences(ctx);
    // A null language is stored as the text "REF_ID is null"; any other value, empty included, is
    // stored unchanged under selected_language.
    String tokenValue = selectedLanguage == null ? "REF_ID is null" : (selectedLanguage == null) ?
        "selectedLanguage is null " : selectedLanguage;
    preferences.set(keychainKeys.selected_language.toString(), tokenValue);
    preferences.commit();
  }

  /**
   * <b>Description:</b> Returns selected language
   */
  public static String getAppLanguage(Context ctx) throws Exception {
    Log.e("getDriverRefID IN ========>>");
    Preferences pref = new Preferences(ctx);
    String language = pref.get(keychainKeys.selected_language.toString());
    // Empty stored text throws JResponseError, so a language stored as an empty string is reported
    // as missing.
    if (language.isEmpty()) {
      throw new JResponseError("selectedLanguage is empty. selectedLanguage is " + language);
    } else {
      return language;
    }
  }

  /**
   * <b>Description:</b> reset access-token
   */
  public static void resetAccessToken(Context ctx) {
    Preferences preferences = new Preferences(ctx);
    // Removes only the accessToken key; the device token, ref id and other stored values stay in
    // place.
    preferences.removeKey(keychainKeys.accessToken.toString());
    preferences.commit();
  }

  /**
   * <b>Description:</b> reset user-detail
   */
  public static void resetUserDetails(Context ctx) {
    Preferences preferences = new Preferences(ctx);
    // Removes only usrDetails; the login email under usrName is kept.
    preferences.removeKey(keychainKeys.usrDetails.toString());
    preferences.commit();
  }

  /**
   * <b>Description:</b> reset driver-detail
   */
  public static void resetDriverDetails(Context ctx) {
    Preferences preferences = new Preferences(ctx);
    preferences.removeKey(keychainKeys.driverDetails.toString());
    preferences.commit();
  }

  /**
   * <b>Description:</b> reset user-template
   */
  public static void resetUserTemplate(Context ctx) {
    Preferences preferences = new Preferences(ctx);
    // Clears the userTemplate key, which setKioskTemplate also writes, so this removes a stored
    // kiosk template as well.
    preferences.removeKey(keychainKeys.userTemplate.toString());
    preferences.commit();
  }

  /**
   * <b>Description:</b> reset filter
   */
  public static void resetFilter(Context ctx) {
    Preferences preferences = new Preferences(ctx);
    preferences.removeKey(keychainKeys.filter.toString());
    preferences.commit();
  }

  /**
   * <b>Description:</b> reset Stats filter
   */
  public static void resetStatsFilter(Context ctx) {
    Preferences preferences = new Preferences(ctx);
    preferences.removeKey(keychainKeys.statsFilter.toString());
    preferences.commit();
  }

  /**
   * Each constant's name, through toString(), is its preference key, so renaming a constant or
   * changing its case changes the key and leaves values stored earlier under the old name; the
   * order of constants does not affect any key.
   */
  private enum keychainKeys {
    usrDetails, usrName, passwd, accessToken, regId, versionCode, booking, deviceToken, baseURL,
    userTemplate, driverDetails, filter, statsFilter, REF_ID, IS_TEST_BUILD, selected_language,
    is_language_selected, ba_sound
  }
}
