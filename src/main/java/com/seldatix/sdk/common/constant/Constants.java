/*
 * Shared constants: map-type names, int codes, JSON field keys, intent and storage key strings,
 * notification channel ids and a result-key enum. They are static final primitives and strings, so
 * their values are inlined at compile time where they are used. Changing one therefore needs the
 * classes that use it rebuilt.
 */
package com.seldatix.sdk.common.constant;

public class Constants {

    public static final String MAPTYPE_GOOGLE="google";
    public static final String MAPTYPE_KUWAIT_FINDER="kuwait_finder";
    public static final String PDF_URL="https://www.app.example/images/app.pdf";


    /**
     * The int codes all differ from each other, kNone at -1 included, so any two can be told apart
     * when compared.
     */
    public static final int DO_LOGOUT = 2;
    public static final int DO_FORCE_LOGOUT = 3;
    public static final int OTP_VARIFIED = 19;
    public static final int NAME_ADDED = 20;
    public static final int REGISTRATION_COMPLETED = 21;
    public static final int REFRESH_USER_DATA = 73;
    public static final int RESULT_QUIT = 1104;
    public static final int kNone = -1;
    public static final int ON_BACK_PRESSED = 457;

    public static final int ON_DONE = 497;
    /**
     * Keys are matched by value, not by constant name. SOURCE and DESTINATION have upper-case
     * values, while the keys around them are lower-case.
     */
    public static final String DISTANCE="distance";
    public static final String DURATION="duration";
    public static final String ROWS="rows";
    public static final String ELEMENTS="elements";
    public static final String VALUE="value";
    public static final String TEXT="text";
    public static final String ROUTES="routes";
    public static final String LEGS="legs";
    public final static String STEPS="steps";
    public final static String POLYLINE="overview_polyline";
    public final static String POINTS="points";
    public final static String SOURCE="SOURCE";
    public final static String DESTINATION="DESTINATION";
    public final static String GOTO="goto";
    public final static String GETTINGBACKFORSOURCELOCATION="GETTINGBACKFORSOURCELOCATION";

    /**
     * The constant named token holds the key string "access_token", and isNewUser holds
     * "is_new_customer".
     */
    public final static String token="access_token";
    public final static String isNewUser="is_new_customer";

    public static final String BOOKING_STATUS_NOTI_INTENT = "status";
    /**
     * Has the same value as SpinnerBookingId, so both name the same key in any map or bundle they
     * are used with.
     */
    public static final String BOOKING_ID_NOTI_INTENT = "booking_id";

    public static final String kNoneTypeError = "ErrorType Not Found!!!";

    public static final String aUserTemplate="user_template";
    public static final String aKioskTemplate="kiosk_template";

    public static final String aDriverAuth="driver_auth";
    public static final String aDriver="driver";
    public static final String aUserAuth="user_auth";
    public static final String aUser="user";

    public static final String cMobile="cMobile";


    public static final String START_LOCATION = "start_location";
    public static final String END_LOCATION = "end_location";

    public static final String START_ADDRESS = "start_address";
    public static final String END_ADDRESS = "end_address";

    /**
     * A numeric value kept as a String, unlike NOTIFICATION_BOOKING_CHANNEL_ID below, which is an
     * int.
     */
    public static final String NOTIFICATION_CHANNEL_ID_DRIVER="2248";

    public static final String chanelIdHigh = "chanel_high";
    public static final String chanelIdLow = "chanel_low";
    public static final int NOTIFICATION_BOOKING_CHANNEL_ID =12;

    public static final String SpinnerBookingId="booking_id";
    public static final String SpinnerAmount="spinnerAmount";
    public static final String SpinnerTemplate="spinner_template";
    public static final String SpinnerTypeKey="spinner_type";





    /**
     * Enum keys whose name() and ordinal change if the constants are renamed or reordered.
     */
    public enum ResultKeys {
        LOGIN_ERROR_MSG,
        ACTIVITY_RESULT
    }
}
