package radio.fm.web.tra.model;

import java.util.Properties;

/**
 * Settings shared by every app of the player: ads rating and consent, features switched on or
 * off, prompt frequencies and radio types. AppSpecificData extends it with the per-app values;
 * both are replaced key by key from a properties file.
 */
public class AppBaseData {

    //====================================================
    //			PUBS ET CONSENTEMENT
    //====================================================

    public static boolean SEND_MAX_AD_CONTENT_RATING_ADULT = false;
    public static String MAX_AD_CONTENT_RATING_ADULT = "MA";
    public static String MAX_AD_CONTENT_RATING_CHILD = "G";
    public static boolean IS_CONSENT_AGE_ACTIVATED = true;
    public static Integer CONSENT_DEFAULT_AGE = 16;
    public static boolean IS_NEUTRAL_AGE_SCREEN_VISIBLE = true;
    public static Integer GDPR_THEME = 1;
    public static boolean IS_INTERTITIAL_ENABLED = true;
    public static boolean IS_BANNER_ENABLED = true;
    public static boolean IS_FIREBASE_ANALYTICS_ENABLED = true;
    public static boolean IS_AUTHORIZED_DEBUG = false;
    public static String LIEN_PP = "https://privacy-policy.example/";

    //====================================================
    //			RADIOS ET CHAT
    //====================================================

    /** typeRadio of the catalogue's radios. */
    public static String RADIO_SERVER = "SERVER";
    /** typeRadio of a radio added from another user's share. */
    public static String RADIO_PARTAGE = "PARTAGE";
    /** Preference key of the last id given to a radio added locally. */
    public static String RADIO_LOCAL_ID = "radioLocalId";
    public static Boolean IS_RADIO_POPULAIRE_VISIBLE = true;
    /**
     * The app owner's mode: it mutes the start, checks the radios before the picker opens and
     * shows the state of every share. Users run without it.
     */
    public static boolean IS_USER_AUTHORIZED = false;
    public static Boolean IS_CHAT_ENABLED = true;

    //====================================================
    //			FREQUENCES ET DUREES
    //====================================================

    /** The new-version prompt shows on every Nth check. */
    public static Integer FREQUENCE_NEW_VERSION = 3;
    /** The rating prompt shows on every Nth visit. */
    public static Integer FREQUENCE_RATE_APP = 5;
    /** The chat-enabled hint shows on every Nth start. */
    public static Integer FREQUENCE_CHAT_ENABLED = 3;
    /** Duration of the info and error sneakers, in ms. */
    public static Integer SENAKER_ERROR_DURATION = 4000;
    /** A radio that does not play within this many ms is reported as not available. */
    public static Integer INDISPONIBILITE_RADIO = 20000;

    public AppBaseData() {
    }

    /**
     * Overrides each field above whose name is a key of the properties. Strings are taken as
     * given, booleans read with Boolean.parseBoolean and numbers with Integer.valueOf. The
     * directory and flag arguments are not used by these shared keys.
     */
    public static void changeSpecifiqueProperties(Properties properties, String repertoireApplication, Boolean isSpecific) {
        SEND_MAX_AD_CONTENT_RATING_ADULT = bool("SEND_MAX_AD_CONTENT_RATING_ADULT", SEND_MAX_AD_CONTENT_RATING_ADULT, properties);
        MAX_AD_CONTENT_RATING_ADULT = string("MAX_AD_CONTENT_RATING_ADULT", MAX_AD_CONTENT_RATING_ADULT, properties);
        MAX_AD_CONTENT_RATING_CHILD = string("MAX_AD_CONTENT_RATING_CHILD", MAX_AD_CONTENT_RATING_CHILD, properties);
        IS_CONSENT_AGE_ACTIVATED = bool("IS_CONSENT_AGE_ACTIVATED", IS_CONSENT_AGE_ACTIVATED, properties);
        CONSENT_DEFAULT_AGE = number("CONSENT_DEFAULT_AGE", CONSENT_DEFAULT_AGE, properties);
        IS_NEUTRAL_AGE_SCREEN_VISIBLE = bool("IS_NEUTRAL_AGE_SCREEN_VISIBLE", IS_NEUTRAL_AGE_SCREEN_VISIBLE, properties);
        GDPR_THEME = number("GDPR_THEME", GDPR_THEME, properties);
        IS_INTERTITIAL_ENABLED = bool("IS_INTERTITIAL_ENABLED", IS_INTERTITIAL_ENABLED, properties);
        IS_BANNER_ENABLED = bool("IS_BANNER_ENABLED", IS_BANNER_ENABLED, properties);
        IS_FIREBASE_ANALYTICS_ENABLED = bool("IS_FIREBASE_ANALYTICS_ENABLED", IS_FIREBASE_ANALYTICS_ENABLED, properties);
        IS_AUTHORIZED_DEBUG = bool("IS_AUTHORIZED_DEBUG", IS_AUTHORIZED_DEBUG, properties);
        LIEN_PP = string("LIEN_PP", LIEN_PP, properties);
        RADIO_SERVER = string("RADIO_SERVER", RADIO_SERVER, properties);
        RADIO_PARTAGE = string("RADIO_PARTAGE", RADIO_PARTAGE, properties);
        RADIO_LOCAL_ID = string("RADIO_LOCAL_ID", RADIO_LOCAL_ID, properties);
        IS_RADIO_POPULAIRE_VISIBLE = bool("IS_RADIO_POPULAIRE_VISIBLE", IS_RADIO_POPULAIRE_VISIBLE, properties);
        IS_USER_AUTHORIZED = bool("IS_USER_AUTHORIZED", IS_USER_AUTHORIZED, properties);
        IS_CHAT_ENABLED = bool("IS_CHAT_ENABLED", IS_CHAT_ENABLED, properties);
        FREQUENCE_NEW_VERSION = number("FREQUENCE_NEW_VERSION", FREQUENCE_NEW_VERSION, properties);
        FREQUENCE_RATE_APP = number("FREQUENCE_RATE_APP", FREQUENCE_RATE_APP, properties);
        FREQUENCE_CHAT_ENABLED = number("FREQUENCE_CHAT_ENABLED", FREQUENCE_CHAT_ENABLED, properties);
        SENAKER_ERROR_DURATION = number("SENAKER_ERROR_DURATION", SENAKER_ERROR_DURATION, properties);
        INDISPONIBILITE_RADIO = number("INDISPONIBILITE_RADIO", INDISPONIBILITE_RADIO, properties);
    }

    private static String string(String key, String oldValue, Properties properties) {
        return properties.getProperty(key) != null ? properties.getProperty(key) : oldValue;
    }

    private static boolean bool(String key, boolean oldValue, Properties properties) {
        return properties.getProperty(key) != null ? Boolean.parseBoolean(properties.getProperty(key)) : oldValue;
    }

    private static Integer number(String key, Integer oldValue, Properties properties) {
        return properties.getProperty(key) != null ? Integer.valueOf(properties.getProperty(key)) : oldValue;
    }
}
