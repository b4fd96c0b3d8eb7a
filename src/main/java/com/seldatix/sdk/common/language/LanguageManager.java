/*
 * Reads and writes the app's chosen language as a JSON string kept through KeychainManager,
 * turning it into ALanguage objects or a Locale. Any read or parse failure falls back to English,
 * except getSelectedLocale, which falls back to the device configuration locale. getLanguages
 * builds the picker list and marks the stored choice as selected.
 */
package com.seldatix.sdk.common.language;

import android.content.Context;

import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.model.langmodel.ALanguage;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * To Manage Languages
 */
public class LanguageManager {
    private Context context;

    public LanguageManager(Context context){
        this.context = context;
    }



    /**
     * Parses the stored JSON into an ALanguage; a missing or malformed value is logged and English
     * is returned instead.
     */
    public ALanguage getSelectedLanguage(){
        try {
            String string = KeychainManager.getAppLanguage(context);
            JSONObject jsonObject = new JSONObject(string);
            return new ALanguage(jsonObject);
        }catch (Exception e){
            Log.e("Exception in getSelectedLanguage "+e.getMessage());
        }
        return getDefaultLanguage();
    }

    /**
     * Builds a Locale from the selected short code, e.g. "ar" gives new Locale("ar"); on failure
     * uses the device locale.
     */
    public java.util.Locale getSelectedLocale() {
        try {
            String shortLanguage = getSelectedLanguage().getLanguageShort();
            return new Locale(shortLanguage);
        }catch (Exception e){
            Log.e("Exception in getSelectedLanguage "+e.getMessage());
        }
        return getDefaultLocale();
    }

    private ALanguage getDefaultLanguage(){
        return new ALanguage(LangConstants.en, LangConstants.English, true);
    }

    private java.util.Locale getDefaultLocale(){
        return context.getResources().getConfiguration().locale;
    }

    /**
     * A null language is ignored and leaves the stored value unchanged; if serializing or storing
     * fails, English is stored instead, and a failure of that second write is not caught.
     */
    public void setAppLanguage(ALanguage language) {
        if (language != null) {
            try {
                KeychainManager.setAppLanguage(context, language.toJson().toString());
            } catch (Exception err) {
                err.printStackTrace();
                KeychainManager.setAppLanguage(context, getDefaultLanguage().toJson().toString());
            }
        }
    }

    /**
     * Walks LangShortKeys by ordinal and takes the title at the same languageList index; if the
     * array were shorter, the exception is caught and the partly filled list is returned.
     */
    public ArrayList<ALanguage> getLanguages(){
        ArrayList<ALanguage> aLanguageArrayList = new ArrayList<>();
        try {
            for(int i = 0; i<LangConstants.LangShortKeys.values().length; i++){
                LangConstants.LangShortKeys key = LangConstants.LangShortKeys.values()[i];
                String title = LangConstants.languageList[i];
                // Each entry triggers a separate keychain read inside isSelectedLang.
                aLanguageArrayList.add(new ALanguage(key.toString(), title, isSelectedLang(key.toString())));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return aLanguageArrayList;
    }

    /**
     * True when shortLang matches the stored code ignoring case, e.g. stored "ar" flags only the
     * Arabic entry; an unreadable stored value makes "en" the match, in line with
     * getDefaultLanguage.
     */
    private boolean isSelectedLang(String shortLang){
        String currentLang;
        try{
            String string = KeychainManager.getAppLanguage(context);
            ALanguage json = new ALanguage(new JSONObject(string));
            currentLang = json.getLanguageShort();
        }catch (Exception e){
            e.printStackTrace();
            currentLang = getDefaultLanguage().getLanguageShort();
        }
        return shortLang.equalsIgnoreCase(currentLang);
    }

}
