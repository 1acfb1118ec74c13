/*
 * Holds the app's settings as mutable public static fields with built-in defaults: a name per
 * language, web links, a recording folder, three tiers of interstitial, banner and splash ad unit
 * ids, theme colours and a contact mail. changeSpecifiqueProperties first lets the base class
 * handle the same Properties. It then replaces each field whose key is present, mostly through
 * getNewValue, and derives APP_NAME from LANGUAGE. The fields are shared static state, so code
 * that reads them before that call gets the defaults.
 */
package radio.fm.web.model;

import android.graphics.Color;

import java.util.Properties;

import radio.fm.web.tra.model.AppBaseData;

public class AppSpecificData extends AppBaseData {


    /**
     * Read back under the RADIO_PREFS key without trimming, so a trailing space in the properties
     * file stays part of the name.
     */
    public static String RADIO_PREFS = "RadioFrancePrefs";


    //====================================================
    //			IDENTITE DE L'APPLICATION
	//====================================================


	/*******************************************\

	 	ASSOCIATION DE LA LANGUE

	 	LANGUE ARABE = 1
	 	LANGUE FRANCAISE = 2
	 	LANGUE ANGLAISE = 3
	 	LANGUE ESPAGNOLE = 4

	\*******************************************/

	public  static  Integer LANGUAGE = 3;



    /*******************************************\


        DESCRIPTIONS DE L'APPLICATION


    \*******************************************/
    public static String DESCRIPTION_APPLICATION = "https://app-description.example/";



	/**
	 * The Arabic default starts with a space. The trim of APP_NAME_AR in changeSpecifiqueProperties
	 * removes it once that has run, even when no APP_NAME_AR key is given.
	 */
	public static String APP_NAME_FR = "Radios Algerie Player";
	public static String APP_NAME_AR = " مشغّل راديو الجزائر";
	public static String APP_NAME_ES = "Radios Algeria Player";
	public static String APP_NAME_EN = "Radios Algeria Player";



    public static  String DEFAULT_POST = "-KQW2luyeubPkpYgJwIw";


    /********************************************
     NOMS ET LIENS WEB
    /********************************************/

    public static String APP_NAME = "Radios Alg\u00e9rie Player";

    public static String LIEN_APPLICATION = "https://play.google.com/store/apps/details?id=radio.algerie.fm.web";

    public static String EMPLACEMENT_ENREGISTREMENT = "/radio_algerie_record/";



    /********************************************
     INTERSTITIALs PUBs
    /********************************************/

    public static String INTERTITIAL_HIGH_LEVEL = "YOUR_INTERSTITIAL_HIGH_LEVEL_AD_UNIT_ID";
    public static String INTERTITIAL_MEDIUM_LEVEL = "YOUR_INTERSTITIAL_MEDIUM_LEVEL_AD_UNIT_ID";
    public static String INTERTITIAL_MIN_LEVEL = "YOUR_INTERSTITIAL_MIN_LEVEL_AD_UNIT_ID";

    /********************************************
     BANNERS PUBs
    /********************************************/

    public static String BANNER_HIGH_LEVEL = "YOUR_BANNER_HIGH_LEVEL_AD_UNIT_ID";
    public static String BANNER_MEDIUM_LEVEL = "YOUR_BANNER_MEDIUM_LEVEL_AD_UNIT_ID";
    public static String BANNER_MIN_LEVEL = "YOUR_BANNER_MIN_LEVEL_AD_UNIT_ID";

    /********************************************
     SPLASH PUBs
    /********************************************/

    public static String SPLASHID_HIGH_LEVEL = "YOUR_SPLASH_HIGH_LEVEL_AD_UNIT_ID";
    public static String SPLASHID_MEDIUM_LEVEL = "YOUR_SPLASH_MEDIUM_LEVEL_AD_UNIT_ID";
    public static String SPLASHID_MIN_LEVEL = "YOUR_SPLASH_MIN_LEVEL_AD_UNIT_ID";




    /*******************************************\

        3 THEMES

    \*******************************************/

    //          THEME 1
    public static String THEME1_BACKGROUND_COLOR = "#d9d9d9";
    public static String THEME1_FORGROUND_COLOR = "#009421";

    //          THEME 2
    public static String THEME2_BACKGROUND_COLOR = "#454343";
    public static String THEME2_FORGROUND_COLOR = "#d9d8d8";

    //          THEME 3
    public static String THEME3_BACKGROUND_COLOR = "#ffffff";
    public static String THEME3_FORGROUND_COLOR = "#740202";

    /**
     * Like the background and foreground pairs, these third colours stay strings; they are trimmed
     * but never parsed here, so a malformed colour is not detected by this class.
     */
    public static String THEME1_COLOR_3 = "#79ca8b";
    public static String THEME2_COLOR_3 = "#787676";
    public static String THEME3_COLOR_3 = "#a52b2b";


    /**
     * Color.parseColor runs during static initialisation, so these fields hold packed ARGB ints
     * rather than strings; "#ffffff" becomes 0xFFFFFFFF, which is -1 as an int.
     */
    public static int THEME1_GDPR_COLOR_BACKGROUND = Color.parseColor("#ffffff");
    public static int THEME1_GDPR_COLOR_FORGROUND = Color.parseColor("#009421");


    public static String THEME1_JOKER_COLOR = "#d1d1d1";
    public static String THEME2_JOKER_COLOR = "#b9b9b9";
    public static String THEME3_JOKER_COLOR = "#F6E8B1";

    public static String MAIL_DE_CONTACT = "support@player.example";


    // Overrides the defaults above with the values present in the given properties
    public static void changeSpecifiqueProperties(Properties properties,String RepertoireApplication){

        // The base pass runs before any override here, so if it throws, every field below keeps
        // its earlier value.
        AppBaseData.changeSpecifiqueProperties(properties, RepertoireApplication, Boolean.TRUE);

        // These four fields and DEFAULT_POST are not trimmed. Properties.load drops leading
        // whitespace from a value but keeps trailing whitespace, so any trailing space ends up in
        // the stored value.
        DESCRIPTION_APPLICATION =  getNewValue("DESCRIPTION_APPLICATION",DESCRIPTION_APPLICATION,properties);

        RADIO_PREFS =  getNewValue("RADIO_PREFS",RADIO_PREFS,properties);

        LIEN_APPLICATION =  getNewValue("LIEN_APPLICATION",LIEN_APPLICATION,properties);

        EMPLACEMENT_ENREGISTREMENT =  getNewValue("EMPLACEMENT_ENREGISTREMENT",EMPLACEMENT_ENREGISTREMENT,properties);


        // The ad unit ids are trimmed, so trailing spaces left by the properties file are removed
        // before the ids are used.
        INTERTITIAL_HIGH_LEVEL =  getNewValue("INTERTITIAL_HIGH_LEVEL",INTERTITIAL_HIGH_LEVEL,properties).trim();
        INTERTITIAL_MEDIUM_LEVEL =  getNewValue("INTERTITIAL_MEDIUM_LEVEL",INTERTITIAL_MEDIUM_LEVEL,properties).trim();
        INTERTITIAL_MIN_LEVEL =  getNewValue("INTERTITIAL_MIN_LEVEL",INTERTITIAL_MIN_LEVEL,properties).trim();

        BANNER_HIGH_LEVEL =  getNewValue("BANNER_HIGH_LEVEL",BANNER_HIGH_LEVEL,properties).trim();
        BANNER_MEDIUM_LEVEL =  getNewValue("BANNER_MEDIUM_LEVEL",BANNER_MEDIUM_LEVEL,properties).trim();
        BANNER_MIN_LEVEL =  getNewValue("BANNER_MIN_LEVEL",BANNER_MIN_LEVEL,properties).trim();


        SPLASHID_HIGH_LEVEL =  getNewValue("SPLASHID_HIGH_LEVEL",SPLASHID_HIGH_LEVEL,properties).trim();
        SPLASHID_MEDIUM_LEVEL =  getNewValue("SPLASHID_MEDIUM_LEVEL",SPLASHID_MEDIUM_LEVEL,properties).trim();
        SPLASHID_MIN_LEVEL =  getNewValue("SPLASHID_MIN_LEVEL",SPLASHID_MIN_LEVEL,properties).trim();

        // Taken as written, with no trim, like the four link and preference fields above.
        DEFAULT_POST =  getNewValue("DEFAULT_POST",DEFAULT_POST,properties);



        // LANGUAGE must be a plain decimal integer with no surrounding spaces, because it is not
        // trimmed. Something like " 3" or "en" makes Integer.valueOf throw NumberFormatException
        // and stops every override after this line. It must be set before the APP_NAME fallback and
        // the language chain at the end, which read it.
        LANGUAGE = properties.getProperty("LANGUAGE") != null ? Integer.valueOf(properties.getProperty("LANGUAGE")) : LANGUAGE;


        // These run after LANGUAGE is parsed and before both APP_NAME assignments that read them,
        // so those assignments see the trimmed names.
        APP_NAME_FR =  getNewValue("APP_NAME_FR",APP_NAME_FR,properties).trim();

        APP_NAME_AR =  getNewValue("APP_NAME_AR",APP_NAME_AR,properties).trim();

        APP_NAME_ES =  getNewValue("APP_NAME_ES",APP_NAME_ES,properties).trim();

        APP_NAME_EN =  getNewValue("APP_NAME_EN",APP_NAME_EN,properties).trim();



        // Fallback for LANGUAGE values outside 1..4: Arabic for 1, otherwise the French name. The
        // language chain at the end overwrites it for 1 to 4.
        APP_NAME = LANGUAGE == 1 ? APP_NAME_AR :APP_NAME_FR;

        // The colour overrides are trimmed text, so " #123456 " is stored as "#123456".
        THEME1_BACKGROUND_COLOR =  getNewValue("THEME1_BACKGROUND_COLOR",THEME1_BACKGROUND_COLOR,properties).trim();
        THEME1_FORGROUND_COLOR =  getNewValue("THEME1_FORGROUND_COLOR",THEME1_FORGROUND_COLOR,properties).trim();

        THEME2_BACKGROUND_COLOR =  getNewValue("THEME2_BACKGROUND_COLOR",THEME2_BACKGROUND_COLOR,properties).trim();
        THEME2_FORGROUND_COLOR =  getNewValue("THEME2_FORGROUND_COLOR",THEME2_FORGROUND_COLOR,properties).trim();

        THEME3_BACKGROUND_COLOR =  getNewValue("THEME3_BACKGROUND_COLOR",THEME3_BACKGROUND_COLOR,properties).trim();
        THEME3_FORGROUND_COLOR =  getNewValue("THEME3_FORGROUND_COLOR",THEME3_FORGROUND_COLOR,properties).trim();

        THEME1_COLOR_3 =  getNewValue("THEME1_COLOR_3",THEME1_COLOR_3,properties).trim();
        THEME2_COLOR_3 =  getNewValue("THEME2_COLOR_3",THEME2_COLOR_3,properties).trim();
        THEME3_COLOR_3 =  getNewValue("THEME3_COLOR_3",THEME3_COLOR_3,properties).trim();

        // Unlike the string colours, this override goes through Integer.valueOf. It must be a
        // signed decimal ARGB int such as -1 for opaque white, or -16739295 for 0xFF009421. A
        // "#ffffff" form, or an unsigned value such as 4294967295, throws NumberFormatException
        // and stops the overrides that follow.
        THEME1_GDPR_COLOR_BACKGROUND = properties.getProperty("THEME1_GDPR_COLOR_BACKGROUND") != null ? Integer.valueOf(properties.getProperty("THEME1_GDPR_COLOR_BACKGROUND").trim()) :THEME1_GDPR_COLOR_BACKGROUND;
        THEME1_GDPR_COLOR_FORGROUND = properties.getProperty("THEME1_GDPR_COLOR_FORGROUND") != null ? Integer.valueOf(properties.getProperty("THEME1_GDPR_COLOR_FORGROUND").trim()) :THEME1_GDPR_COLOR_FORGROUND;


        THEME1_JOKER_COLOR =  getNewValue("THEME1_JOKER_COLOR",THEME1_JOKER_COLOR,properties).trim();
        THEME2_JOKER_COLOR =  getNewValue("THEME2_JOKER_COLOR",THEME2_JOKER_COLOR,properties).trim();
        THEME3_JOKER_COLOR =  getNewValue("THEME3_JOKER_COLOR",THEME3_JOKER_COLOR,properties).trim();

        // Only trimmed; the address format is not checked.
        MAIL_DE_CONTACT =  getNewValue("MAIL_DE_CONTACT",MAIL_DE_CONTACT,properties).trim();


        // Runs last, so it sees the final LANGUAGE and the trimmed names. With LANGUAGE 3 and no
        // APP_NAME_EN key, APP_NAME becomes "Radios Algeria Player". With LANGUAGE 5 none of the
        // branches match, and the earlier fallback keeps APP_NAME_FR.
        if (LANGUAGE == 1)
            AppSpecificData.APP_NAME = AppSpecificData.APP_NAME_AR;
        else if (LANGUAGE == 2)
            AppSpecificData.APP_NAME = AppSpecificData.APP_NAME_FR;
        else if (LANGUAGE == 3)
            AppSpecificData.APP_NAME = AppSpecificData.APP_NAME_EN;
        else if (LANGUAGE == 4)
            AppSpecificData.APP_NAME = AppSpecificData.APP_NAME_ES;


    }


    /**
     * Returns the raw property when the key exists, otherwise oldValue; trimming is left to the
     * callers. A key present with an empty value still replaces the old one, with "". Absent keys
     * keep the current field value rather than the built-in default. A second call to
     * changeSpecifiqueProperties therefore layers its keys over the results of the first.
     */
    public static String getNewValue(String property,String oldValue,Properties properties){

        // Properties.getProperty also searches the object's default property list, so a key
        // supplied only there still counts as present.
        return   properties.getProperty(property) != null ? properties.getProperty(property) :  oldValue;

    }
}
