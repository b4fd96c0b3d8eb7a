/*
 * Describes a language by its display string, its short code and whether it is the app language.
 * It can be built directly or from JSON, and toJson writes the same three keys the JSON
 * constructor reads, so the two round-trip.
 */
package com.seldatix.sdk.common.model.langmodel;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ALanguage extends JsonObj {
    private String languageString;
    private String languageShort;
    private boolean isAppLang;

    /**
     * Takes the short code first and the display string second, the reverse of the field order;
     * swapped arguments still compile because both are strings.
     */
    public ALanguage(String languageShort, String languageString, boolean isAppLang) {
        this.languageString = languageString;
        this.languageShort = languageShort;
        this.isAppLang = isAppLang;
    }

    public ALanguage(JSONObject jsonObject) {
        super(jsonObject);
        if (!isEmpty) {
            this.languageString = AJSONObject.optString(jsonObject, "languageString");
            this.languageShort = AJSONObject.optString(jsonObject, "languageShort");
            this.isAppLang = AJSONObject.optBoolean(jsonObject, "isAppLang");
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            object.putOpt("languageString", this.languageString);
            object.putOpt("languageShort", this.languageShort);
            // The boolean is boxed, so it is always written, while putOpt leaves out either string
            // when it is null.
            object.putOpt("isAppLang", this.isAppLang);



        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at ALanguage toJson Module!!");
            e.printStackTrace();
        }
        return object;
    }

    public String getLanguageString() {
        return languageString;
    }

    public String getLanguageShort() {
        return languageShort;
    }

    public boolean isAppLang() {
        return isAppLang;
    }
}
