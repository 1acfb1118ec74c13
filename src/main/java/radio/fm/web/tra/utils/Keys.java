/*
 * Holds every user-visible text as a public static String field. The fields stay null until
 * changeLanguageProperties runs. That method picks one of four Properties objects by the current
 * language and copies each value by reflection into the field of the same name. Code elsewhere
 * reads Keys.X directly, so it sees the texts of the most recent load. Calling the method again
 * after the language changes overwrites every field that has a key in the new file.
 */
package radio.fm.web.tra.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

import radio.fm.web.model.AppSpecificData;

/**
 * Texts shown by the app, in the current language. The fields have no texts of their own: they
 * are filled by changeLanguageProperties from assets/lang/<language>.properties, where each key
 * is the name of a field.
 */
public class Keys {

    /**
     * The field name is the lookup key. Renaming a field silently breaks its text unless the key
     * is renamed in every language file as well. A field with no key in any file stays null.
     */
    public static String ACTIVE, ADD_RADIO, ADD_RADIO_DIALOG_CONTACT_TITLE, ADD_RADIO_DIALOG_NAME_SUBTITLE;
    public static String ADD_RADIO_DIALOG_NAME_TITLE, ADD_RADIO_DIALOG_TITLE, ADD_RADIO_DIALOG_URL_SUBTITLE;
    public static String ADD_RADIO_DIALOG_URL_TITLE, ADD_RADIO_DIALOG_WEB_SUBTITLE;
    public static String ADD_RADIO_DIALOG_WEB_TITLE, ADD_RADIO_INFO_MESSAGE, ADD_RADIO_SUBTITLE;
    public static String ADD_RADIO_TITLE, ADD_RADIO_USER_MESSAGE, AIMER_LAPPLICATION, AJOUTER_ALARM;
    public static String AJOUT_ENCOURS, ALPHA_NUMERIC, ANIMATION_ACTIVER, ANIMATION_DESACTIVER;
    public static String ANIMATION_PAR_DEFAUT, ANIMATION_PAR_DEFAUT_DIALOG, ANNULER, ARRET_AUTOMATIQUE;
    public static String CANCEL, CHARGEMENT, CHAT_CONDITION, CHAT_DISABLED_DETAIL, CHAT_DISABLED_TITLE;
    public static String CHAT_ENABLED_DETAIL, CHAT_ENABLED_TITLE, CHAT_MESSAGE, CHAT_RADIO_AUTHENTIFICATION;
    public static String CHAT_RADIO_CONDITION, CLIQUER_ICI, CONDITION_ACCEPTER, CONDITION_REFUSER;
    public static String CONFIRMER_SUPPRESSION_RADIO_AJOUTER, CONNEXION_ETABLIE, DATE_PARTAGE;
    public static String DEFAULT_TEXT_STEP_VIEWER, DEFINIR_PERIODE, DELETE_RADIO_DIALOG_CONTACT_TITLE;
    public static String DELETE_RADIO_DIALOG_NAME_SUBTITLE, DELETE_RADIO_DIALOG_NAME_TITLE;
    public static String DELETE_RADIO_DIALOG_TITLE, DELETE_RADIO_DIALOG_URL_SUBTITLE;
    public static String DELETE_RADIO_DIALOG_URL_TITLE, DELETE_RADIO_DIALOG_WEB_SUBTITLE;
    public static String DELETE_RADIO_DIALOG_WEB_TITLE, DELETE_RADIO_SUBTITLE, DELETE_RADIO_TITLE, DIMANCHE;
    public static String ETAT, ETAT_ENCOURS_VERIFICATION_PATAGE, ETAT_PARTAGE, FAV1_TEXT_STEP_VIEWER;
    public static String FAV2_TEXT_STEP_VIEWER, FAV3_TEXT_STEP_VIEWER, FAV4_TEXT_STEP_VIEWER;
    public static String FAV5_TEXT_STEP_VIEWER, FAV6_TEXT_STEP_VIEWER, FAV7_TEXT_STEP_VIEWER;
    public static String FAV8_TEXT_STEP_VIEWER, FAV9_TEXT_STEP_VIEWER, FAVORIS, FIN, GROUP_AFFICHAGE;
    public static String GROUP_AVIS_USER, GROUP_GESTION_DATA_HELP, GROUP_PROPRIETAIRE_RADIO;
    public static String ICONE_OU_TEXT_PAR_DEFAUT, ICONE_OU_TEXT_PAR_DEFAUT_DIALOG, JEUDI, LANGUAGE_ARABE;
    public static String LANGUAGE_ENGLISH, LANGUAGE_ESPAGNE, LANGUAGE_FRANCAIS, LANGUE_PAR_DEFAUT_DETAIL;
    public static String LANGUE_PAR_DEFAUT_DETAIL_DIALOG, LIST_ADD_RADIO_EMPTY, LIST_SHARED_RADIO_EMPTY;
    public static String LOGIN, LOGIN_OBLIGATOIR, LOGIN_OU_PASSE_INCORRECT, LONG_CLICK_CHANGE_FAVORITE, LUNDI;
    public static String MAINTENANT, MARDI, MERCI_DE_CHOISIR_APPLICATION, MERCREDI, MINUTEUR_ARRET;
    public static String MOT_DE_PASSE, MOT_DE_PASSE_CARACTERE, NEW_VERSION, NEW_VERSION_DETAIL, NOM_ALARME;
    public static String NOTER_APPLICATION, NOTER_APPLICATION_SUBTITLE, PARAMETRAGE, PARTAGER_APPLICATION;
    public static String PARTAGER_APPLICATION_SUBTITLE, PARTAGER_VIA, PASSWORD_OBLIGATOIR, PAS_CONNEXION;
    public static String PERMISSION_NOTIFICATION_MESSAGE, PLUS_TARD, PRIVACY_P, PRIVACY_P_DIALOG, QUITER;
    public static String RADIO_ADDED_BY_USER, RADIO_NAME, RADIO_NEST_PAS_DISPONIBLE, RADIO_PAR_DEFAULT;
    public static String RADIO_SHARED_BY_USERS, RAPPEL, RECORD_IMPOSSIBLE_MESSAGE;
    public static String RECORD_IMPOSSIBLE_MESSAGE_DETAIL, REESSAYER, REGLE_TEMPS, SAMEDI;
    public static String SELECTIONNER_RADIO_PAR_DEFAUT, SELECTIONNER_RADIO_PREFERE, SETTINGS_GDPR;
    public static String SETTINGS_GDPR_SUBTITLE, SHOW_ICONE, SHOW_TEXT, START, SUIVANT_1_11, SUPPRIMER;
    public static String SUPPRISSION, SUPRRESSION, TAB_ALARM, THEME1, THEME2, THEME3, THEME4;
    public static String THEME_PAR_DEFAUT, THEME_PAR_DEFAUT_DIALOG, VALIDER2, VENDREDI, VERIFIER_CONNEXION;
    public static String VOULEZ_VOUS_SUPPRIMER_ALARME;

    /**
     * Sets every public static String field from the properties of AppSpecificData.LANGUAGE
     * (1 Arabic, 2 French, 3 English, 4 Spanish). A field whose key is missing keeps its text.
     */
    public static void changeLanguageProperties(Properties arabic, Properties french, Properties english, Properties spanish) {
        // The array index is LANGUAGE minus one. For example, LANGUAGE 3 gives index 2, the
        // English properties. A value outside 1 to 4 throws ArrayIndexOutOfBoundsException. A null
        // Properties in the selected slot makes the first getProperty call throw
        // NullPointerException.
        Properties properties = new Properties[]{arabic, french, english, spanish}[AppSpecificData.LANGUAGE - 1];
        try {
            // getFields returns only public fields. The static and String checks keep any other
            // kind of public field from being written with a property value.
            for (Field field : Keys.class.getFields()) {
                // A missing key makes getProperty return null, so that field is skipped. The
                // lookup runs twice per field, once for the test and once for the value.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class
                        && properties.getProperty(field.getName()) != null)
                    field.set(null, properties.getProperty(field.getName()));
            }
        } catch (IllegalAccessException e) {
            // IllegalAccessException is checked, so it is rethrown unchecked and callers need no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }
}
