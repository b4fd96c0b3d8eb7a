/*
 * Stores a chosen locale as separate language and country preference entries and rebuilds it on
 * demand. A stored empty language counts as no locale. Each method opens its own Preferences
 * instance, and setLocale and resetLocale commit their changes before returning.
 */
package com.seldatix.sdk.common.manager.locale;

import android.content.Context;

import com.seldatix.sdk.preferences.Preferences;

import java.util.Locale;

public class LocaleManager {

    public static void setLocale(Context context, Locale locale) {
        // A null locale leaves any previously stored values untouched.
        if (locale!=null) {
            Preferences preferences = new Preferences(context);
            preferences.set("language", locale.getLanguage());
            preferences.set("country", locale.getCountry());
            preferences.commit();
        }
    }

    public static boolean isLocaleExist(Context context) {
        return getLocale(context) != null;
    }

    public static Locale getLocale(Context context) {
        Preferences preferences = new Preferences(context);
        String language = preferences.get("language");
        String country = preferences.get("country");

        // An empty language yields null, which isLocaleExist relies on; an empty country still
        // builds a language-only locale.
        if (language.isEmpty())
            return null;

        return new Locale(language, country);
    }

    public static void resetLocale(Context context) {
        Preferences preferences = new Preferences(context);
        preferences.removeKey("language");
        preferences.removeKey("country");
        preferences.commit();
    }
}
