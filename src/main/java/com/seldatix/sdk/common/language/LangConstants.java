/*
 * Language codes, display titles and two key enums for the app's language picker; LanguageManager
 * pairs each LangShortKeys entry with the languageList title at the same index, so both must keep
 * the same order and length.
 */
package com.seldatix.sdk.common.language;

/**
 * Languages Constants here
 */
public class LangConstants {

    /**
     * Short codes stored as the language short key and compared case-insensitively against the
     * saved choice.
     */
    public static final String en = "en";
    public static final String ar = "ar";
    public static final String bn = "bn";
    public static final String ur = "ur";
    public static final String ph = "ph";

    public static final String English = "English";
    public static final String Arabic = "العربية";
    public static final String Bengali = "বাংলা";
    public static final String Urdu = "اردو";
    public static final String Filipino = "Filipino";

    public enum LangShortKeys{
        en,
        ar,
        bn,
        ur,
        ph,
    }

    public enum LangKeys{
        English,
        Arabic,
        Bangla,
        Urdu,
        Filipino,
    }

    /**
     * Index order matters: entry 2 is the Bengali title paired with bn, the third short key.
     */
    public static String[] languageList = {
            English,
            Arabic,
            Bengali,
            Urdu,
            Filipino,
    };
}
