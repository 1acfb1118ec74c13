/*
 * Runs a settings screen whose rows change language, theme, icon mode and animation, show
 * add/delete radio info, and open privacy, rating, sharing and consent actions. onCreate opens the
 * preferences, binds views and calls initData, which first recomputes the shared theme colors held
 * in static MainActivity fields and then labels, tints and wires every row from those colors. A
 * choice row opens showDialogChoice, which remembers the row id and entries in fields; a tap then
 * reaches setChoice, which stores the 1-based pick in a static field and in preferences. Language
 * and theme picks rerun initData so the whole screen is relabeled and repainted.
 */
package radio.fm.web.tra.business.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.core.view.ViewCompat;

import radio.algerie.fm.web.R;
import radio.fm.web.ads.MainBaseActivity;
import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra._settings4._ListItemView;
import radio.fm.web.tra.autofittextview.AutofitTextView;
import radio.fm.web.tra.model.AppBaseData;
import radio.fm.web.tra.utils.Keys;

public class SettingsActivity extends MainBaseActivity {

    Toolbar toolbar;
    LinearLayout racine;
    LinearLayout divider1;
    LinearLayout divider2;
    LinearLayout divider3;
    LinearLayout divider5;
    LinearLayout divider6;
    LinearLayout divider7;
    LinearLayout divider8;
    LinearLayout divider9;
    LinearLayout divider10;

    LinearLayout divider61;

    LinearLayout layoutLangue;
    LinearLayout layoutTheme;
    LinearLayout layoutIcone;
    LinearLayout layoutAnimation;
    LinearLayout layoutPP;
    LinearLayout layoutAddRadio;
    LinearLayout layoutDeleteRadio;
    LinearLayout layoutRate;
    LinearLayout layoutShare;

    LinearLayout layoutGdpr;


    _ListItemView attributeActionMenuLanguage;
    _ListItemView attributeActionMenuTheme;
    _ListItemView attributeActionMenuIcone;
    _ListItemView attributeActionMenuAnimation;
    _ListItemView attributeActionMenuPP;
    _ListItemView attributeActionMenuAddRadio;
    _ListItemView attributeActionMenuDeleteRadio;
    _ListItemView attributeActionMenuRate;
    _ListItemView attributeActionMenuShare;

    _ListItemView attributeActionMenuGdpr;

    _ListItemView groupeAffichage;
    _ListItemView groupeProprietaireRadio;
    _ListItemView groupUserAvis;
    _ListItemView groupGestionDataHelp;


    ImageView imageLangueOpen;
    ImageView imageThemeOpen;
    ImageView imageIconeOpen;
    ImageView imageAnimationOpen;
    ImageView imagePPOpen;
    ImageView imageAddRadio;
    ImageView imageDeleteRadio;
    ImageView imageRate;
    ImageView imageShare;
    ImageView imageGdpr;


    /**
     * Opened by initSharedPreference; setChoice reads the saved email from it when the language
     * changes.
     */
    private SharedPreferences pref;
    private static Boolean isFromResultDrawOverlay = false;

    /**
     * One editor reused for every write here; each write is followed by commit, which saves
     * synchronously.
     */
    private SharedPreferences.Editor edit;
    /**
     * View id of the row whose dialog is open; showDialogChoice sets it and setChoice switches on
     * it. The add/delete dialog stores 0, which is never a generated view id, so setChoice matches
     * no case there.
     */
    int selectedChoice;
    /**
     * Entries of the open dialog; setChoice reads the tapped label from here, so it must be the
     * same array the adapter shows.
     */
    String [] selectedData;

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        initSharedPreference();
        initMapping();
        initData();

    }


    /**
     * Safe to call again: setOnClickListener replaces earlier listeners, and every label is
     * re-read from Keys, so a rerun after a language or theme change fully relabels and repaints.
     */
    public void initData(){

        // Position i in each choice array stands for stored value i+1; for example language 1 is
        // entry 0, the Arabic label, which is also the language that turns on right-to-left
        // layout.
        String[] languages = {Keys.LANGUAGE_ARABE, Keys.LANGUAGE_FRANCAIS, Keys.LANGUAGE_ENGLISH,Keys.LANGUAGE_ESPAGNE};
        String[] themes = {Keys.THEME1, Keys.THEME2, Keys.THEME3, Keys.THEME4};
        String[] icones = {Keys.SHOW_ICONE, Keys.SHOW_TEXT};
        String[] animations = {Keys.ANIMATION_ACTIVER, Keys.ANIMATION_DESACTIVER};
        String[] addRadios = {Keys.ADD_RADIO_DIALOG_NAME_TITLE, Keys.ADD_RADIO_DIALOG_URL_TITLE, Keys.ADD_RADIO_DIALOG_WEB_TITLE,Keys.ADD_RADIO_DIALOG_CONTACT_TITLE};
        // The fourth subtitle is the contact address itself, so the add and delete dialogs show it
        // under the contact title.
        String[] addRadioSubs = {Keys.ADD_RADIO_DIALOG_NAME_SUBTITLE, Keys.ADD_RADIO_DIALOG_URL_SUBTITLE, Keys.ADD_RADIO_DIALOG_WEB_SUBTITLE,AppSpecificData.MAIL_DE_CONTACT};
        String[] deleteRadios = {Keys.DELETE_RADIO_DIALOG_NAME_TITLE, Keys.DELETE_RADIO_DIALOG_URL_TITLE, Keys.DELETE_RADIO_DIALOG_WEB_TITLE,Keys.DELETE_RADIO_DIALOG_CONTACT_TITLE};
        String[] deleteRadioSubs = {Keys.DELETE_RADIO_DIALOG_NAME_SUBTITLE, Keys.DELETE_RADIO_DIALOG_URL_SUBTITLE, Keys.DELETE_RADIO_DIALOG_WEB_SUBTITLE,AppSpecificData.MAIL_DE_CONTACT};


        // Must run first: every labeling call below reads the SELECTED_THEME colors that this
        // recomputes.
        initThemeColor();


        // The stored language is 1-based and becomes the shown index; LANGUAGE 3 gives index 2,
        // the English label.
        addLayoutListener(layoutLangue, attributeActionMenuLanguage, languages, (AppSpecificData.LANGUAGE - 1), R.id.attr_actionMenu_langue, Keys.LANGUE_PAR_DEFAUT_DETAIL, Keys.LANGUE_PAR_DEFAUT_DETAIL_DIALOG);
        addLayoutListener(layoutTheme, attributeActionMenuTheme, themes, MainActivity.selectedTheme-1, R.id.attr_actionMenu_theme, Keys.THEME_PAR_DEFAUT, Keys.THEME_PAR_DEFAUT_DIALOG);
        addLayoutListener(layoutIcone, attributeActionMenuIcone, icones,  MainActivity.selectedIconeChoice-1, R.id.attr_actionMenu_icone, Keys.ICONE_OU_TEXT_PAR_DEFAUT, Keys.ICONE_OU_TEXT_PAR_DEFAUT_DIALOG);
        addLayoutListener(layoutAnimation, attributeActionMenuAnimation, animations,  MainActivity.selectedAnimationChoice-1, R.id.attr_actionMenu_animation, Keys.ANIMATION_PAR_DEFAUT, Keys.ANIMATION_PAR_DEFAUT_DIALOG);
        // Add and delete rows open an information list instead of a choice, so the index and size
        // arguments stay 0.
        addLayoutListenerAddDelete(layoutAddRadio, attributeActionMenuAddRadio, addRadios, addRadioSubs,  0, 0, Keys.ADD_RADIO_TITLE, Keys.ADD_RADIO_SUBTITLE, Keys.ADD_RADIO_DIALOG_TITLE);
        addLayoutListenerAddDelete(layoutDeleteRadio, attributeActionMenuDeleteRadio, deleteRadios, deleteRadioSubs,  0, 0, Keys.DELETE_RADIO_TITLE, Keys.DELETE_RADIO_SUBTITLE, Keys.DELETE_RADIO_DIALOG_TITLE);
        addLayoutPPListener();
        addLayoutRateListener();
        addLayoutShareListener();
        addLayoutGdprListener();
        // The consent row appears only when the splash screen flagged the location as in the EEA
        // or unknown, or when debug authorization is on.
        layoutGdpr.setVisibility((SplashBaseActivity.isRequestLocationInEeaOrUnknown || AppBaseData.IS_AUTHORIZED_DEBUG)?View.VISIBLE:View.GONE);

        changeTextLanguageAndOrientation();

        // Gives the rows after the first group their icon tint, divider color and title/subtitle
        // colors; for the add and delete rows it repeats the labels set above and adds the colors
        // that addLayoutListenerAddDelete does not apply.
        setBlock2Info(imagePPOpen, attributeActionMenuPP, divider6, Keys.PRIVACY_P, Keys.PRIVACY_P_DIALOG);
        setBlock2Info(imageAddRadio, attributeActionMenuAddRadio, divider7, Keys.ADD_RADIO_TITLE, Keys.ADD_RADIO_SUBTITLE);
        setBlock2Info(imageDeleteRadio, attributeActionMenuDeleteRadio, divider8, Keys.DELETE_RADIO_TITLE, Keys.DELETE_RADIO_SUBTITLE);
        setBlock2Info(imageRate, attributeActionMenuRate, divider9, Keys.NOTER_APPLICATION, Keys.NOTER_APPLICATION_SUBTITLE);
        setBlock2Info(imageShare, attributeActionMenuShare, divider10, Keys.PARTAGER_APPLICATION, Keys.PARTAGER_APPLICATION_SUBTITLE);
        setBlock2Info(imageGdpr, attributeActionMenuGdpr, divider61, Keys.SETTINGS_GDPR, Keys.SETTINGS_GDPR_SUBTITLE);

        //init group
        groupeAffichage.setSubtitle(Keys.GROUP_AFFICHAGE);
        groupeAffichage.setSubTitleColor(MainActivity.SELECTED_THEME_COLOR3);
        groupeProprietaireRadio.setSubtitle(Keys.GROUP_PROPRIETAIRE_RADIO);
        groupeProprietaireRadio.setSubTitleColor(MainActivity.SELECTED_THEME_COLOR3);
        groupUserAvis.setSubtitle(Keys.GROUP_AVIS_USER);
        groupUserAvis.setSubTitleColor(MainActivity.SELECTED_THEME_COLOR3);
        groupGestionDataHelp.setSubtitle(Keys.GROUP_GESTION_DATA_HELP);
        groupGestionDataHelp.setSubTitleColor(MainActivity.SELECTED_THEME_COLOR3);



    }


    /**
     * currentIndex is the stored 1-based choice minus one and is used as the index of the
     * subtitle shown; a value above data.length falls back to entry 0. selectedChoice is the
     * row's view id, which setChoice switches on.
     */
    public void addLayoutListener(LinearLayout innerLayout, final _ListItemView attribute, final String[] data, int currentIndex, final int selectedChoice, final String title, final String dialogTitle) {

        // The listener captures this row's entries, view id and dialog title, so each row opens
        // its own list.
        innerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogChoice(data, selectedChoice, dialogTitle);
            }
        });
        attribute.setSubtitle(data[(currentIndex > data.length) ? 0 : currentIndex]);
        attribute.setTitle(title);
        // Titles use the theme background color, subtitles the third color, matching the rows
        // styled by setBlock2Info.
        attribute.setTitleColor(MainActivity.SELECTED_THEME_BACKGROUND);
        attribute.setSubTitleColor(MainActivity.SELECTED_THEME_COLOR3);

    }


    /**
     * Only the click target and labels are set here; colors for these rows come from
     * setBlock2Info. subData is shown under the entry at the same position, so it must be at least
     * as long as data.
     */
    public void addLayoutListenerAddDelete(LinearLayout innerLayout, final _ListItemView attribute, final String[] data, final String[] subData, final int selectedChoice, int maxSize, final String title, final String subTitle, final String dialogTitle) {

        innerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogAddRadio(data, subData, 0, dialogTitle);
            }
        });
        attribute.setSubtitle(subTitle);
        attribute.setTitle(title);

    }

    /**
     * Must follow setContentView, because the ids are looked up in the inflated layout. Two ids,
     * divider6_1 and layout_gpdr, are spelled differently from their fields.
     */
    public void initMapping() {
        toolbar = this.findViewById(R.id.toolbar);
        racine = this.findViewById(R.id.racine);
        divider1 = this.findViewById(R.id.divider1);
        divider2 = this.findViewById(R.id.divider2);
        divider3 = this.findViewById(R.id.divider3);
        divider5 = this.findViewById(R.id.divider5);
        divider6 = this.findViewById(R.id.divider6);
        divider7 = this.findViewById(R.id.divider7);
        divider8 = this.findViewById(R.id.divider8);
        divider9 = this.findViewById(R.id.divider9);
        divider10 = this.findViewById(R.id.divider10);
        divider61 = this.findViewById(R.id.divider6_1);
        layoutLangue = this.findViewById(R.id.layout_langue);
        layoutTheme = this.findViewById(R.id.layout_theme);
        layoutIcone = this.findViewById(R.id.layout_icone);
        layoutAnimation = this.findViewById(R.id.layout_animation);
        layoutPP = this.findViewById(R.id.layout_pp);
        layoutAddRadio = this.findViewById(R.id.layout_add_radio);
        layoutDeleteRadio = this.findViewById(R.id.layout_delete_radio);
        layoutRate = this.findViewById(R.id.layout_rate);
        layoutShare = this.findViewById(R.id.layout_share);

        layoutGdpr = this.findViewById(R.id.layout_gpdr);

        attributeActionMenuLanguage = this.findViewById(R.id.attr_actionMenu_langue);
        attributeActionMenuTheme = this.findViewById(R.id.attr_actionMenu_theme);
        attributeActionMenuIcone = this.findViewById(R.id.attr_actionMenu_icone);
        attributeActionMenuAnimation = this.findViewById(R.id.attr_actionMenu_animation);
        attributeActionMenuPP = this.findViewById(R.id.attr_actionMenu_pp);
        attributeActionMenuAddRadio = this.findViewById(R.id.attr_actionMenu_add_radio);
        attributeActionMenuDeleteRadio = this.findViewById(R.id.attr_actionMenu_delete_radio);
        attributeActionMenuRate = this.findViewById(R.id.attr_actionMenu_rate);
        attributeActionMenuShare = this.findViewById(R.id.attr_actionMenu_share);
        attributeActionMenuGdpr = this.findViewById(R.id.attr_actionMenu_gdpr);

        groupeAffichage = this.findViewById(R.id.group_affichage);
        groupeProprietaireRadio = this.findViewById(R.id.group_proprietaire_radio);
        groupUserAvis = this.findViewById(R.id.group_avis_user);
        groupGestionDataHelp =this.findViewById(R.id.group_gestion_data_help);

        imageLangueOpen = this.findViewById(R.id.image_langue_open);
        imageThemeOpen = this.findViewById(R.id.image_theme_open);
        imageIconeOpen = this.findViewById(R.id.image_icone_open);
        imageAnimationOpen = this.findViewById(R.id.image_animation_open);
        imagePPOpen = this.findViewById(R.id.image_pp);
        imageAddRadio = this.findViewById(R.id.image_add_radio);
        imageDeleteRadio = this.findViewById(R.id.image_delete_radio);
        imageRate = this.findViewById(R.id.image_rate);
        imageShare = this.findViewById(R.id.image_share);
        imageGdpr = this.findViewById(R.id.image_gdpr);

    }

    /**
     * selectedTheme 1 to 3 uses a fixed drawable and the THEME1..3 colors. 4 derives colors from
     * the default radio. Any other value matches no case, so the static colors keep their previous
     * values and the root background is left unchanged.
     */
    public void initThemeColor() {

        switch (MainActivity.selectedTheme) {
            case 1:
                this.racine.setBackground(getResources().getDrawable(R.drawable.back_theme1_2));
                MainActivity.SELECTED_THEME_BACKGROUND = MainActivity.THEME1_BACKGROUND;
                MainActivity.SELECTED_THEME_FORGROUND = MainActivity.THEME1_FORGROUND;
                MainActivity.SELECTED_THEME_COLOR3 = MainActivity.THEME1_COLOR3;


                break;
            case 2:
                this.racine.setBackground(getResources().getDrawable(R.drawable.back_theme2_2));
                MainActivity.SELECTED_THEME_BACKGROUND = MainActivity.THEME2_BACKGROUND;
                MainActivity.SELECTED_THEME_FORGROUND = MainActivity.THEME2_FORGROUND;
                MainActivity.SELECTED_THEME_COLOR3 = MainActivity.THEME2_COLOR3;

                break;
            case 3:
                this.racine.setBackground(getResources().getDrawable(R.drawable.back_theme3_2));
                MainActivity.SELECTED_THEME_BACKGROUND = MainActivity.THEME3_BACKGROUND;
                MainActivity.SELECTED_THEME_FORGROUND = MainActivity.THEME3_FORGROUND;
                MainActivity.SELECTED_THEME_COLOR3 = MainActivity.THEME3_COLOR3;

                break;
            case 4:

                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                // The radio's foreground string becomes SELECTED_THEME_BACKGROUND, and its
                // background string becomes SELECTED_THEME_FORGROUND, which also fills the root.
                MainActivity.SELECTED_THEME_BACKGROUND = Color.parseColor(BaseActivity.defaultRadio.getForeground());
                MainActivity.SELECTED_THEME_FORGROUND = Color.parseColor(BaseActivity.defaultRadio.getBackgroundColor());
                // Theme 4 reuses the third color of theme 3.
                MainActivity.SELECTED_THEME_COLOR3 = MainActivity.THEME3_COLOR3;

                this.racine.setBackgroundColor(MainActivity.SELECTED_THEME_FORGROUND);

                break;
        }


        // The filters are rebuilt after the colors so they follow the new theme; SRC_IN keeps each
        // drawable's shape and replaces its pixels with the solid color.
        MainActivity.PORTER_BACKGROUND = new PorterDuffColorFilter(MainActivity.SELECTED_THEME_BACKGROUND, PorterDuff.Mode.SRC_IN);
        MainActivity.PORTER_FORGROUND = new PorterDuffColorFilter(MainActivity.SELECTED_THEME_FORGROUND, PorterDuff.Mode.SRC_IN);
        MainActivity.PORTER_COLOR3 = new PorterDuffColorFilter(MainActivity.SELECTED_THEME_COLOR3, PorterDuff.Mode.SRC_IN);


        // Only the first group's arrows and dividers are tinted here; the later rows are handled
        // by setBlock2Info in initData.
        setBlockColors(imageLangueOpen, divider1);
        setBlockColors(imageThemeOpen, divider2);
        setBlockColors(imageIconeOpen, divider3);
        setBlockColors(imageAnimationOpen, divider5);


        // Runs last because the toolbar reads the colors set above.
        initToolBarTextAndColor();
    }


    public void setBlock2Info(ImageView image, _ListItemView attribute, LinearLayout divider, String title, String subtitle) {
        // Reads MainActivity.PORTER_BACKGROUND, so initThemeColor must have run first or the
        // previous theme's tint is used.
        image.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);
        divider.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);

        attribute.setTitle(title);
        attribute.setSubtitle(subtitle);
        attribute.setTitleColor(MainActivity.SELECTED_THEME_BACKGROUND);
        attribute.setSubTitleColor(MainActivity.SELECTED_THEME_COLOR3);
    }


    public void setBlockColors(ImageView image, LinearLayout divider) {
        image.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);
        divider.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
    }

    /**
     * Both fields are written before the dialog opens, so setChoice, called from the item
     * listener, knows which row and which labels the tap refers to.
     */
    public void showDialogChoice(String[] data, int selectedChoice, String title) {
        this.selectedChoice = selectedChoice;
        this.selectedData = data;

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                R.layout._dialog_settings_choice,
                R.id.text_choice,
                data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter fills text_choice from data[position]; only the colors are
                // changed afterwards.
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(R.id.text_choice);


                LinearLayout divier_dialogue = view.findViewById(R.id.divider_dialogue);
                divier_dialogue.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
                view.setBackgroundColor(MainActivity.SELECTED_THEME_COLOR3);


                return view;
            }
        };


        // Tapping an entry goes straight to setChoice; there is no confirm button, only Cancel.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        setChoice(dialog, which);

                    }
                })
                .setNegativeButton(Keys.CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dia) {


                // Language 1 mirrors the dialog to right-to-left; every other language forces
                // left-to-right, matching changeTextLanguageAndOrientation.
                if (AppSpecificData.LANGUAGE == 1) {
                    dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                } else {
                    dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
            }
        });

        // The title and button views only exist after show(), so the restyling below must stay
        // after this call.
        dialog.show();

        // The platform title view has no public field, so its id is resolved by name at runtime.
        TextView titleView = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
        titleView.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        // Get the alert dialog buttons reference
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        // Change the alert dialog button text color
        negativeButton.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);


        // Zeroes the padding of the button's parent container so the button bar sits tight to the
        // list.
        View parent = (View) negativeButton.getParent();
        parent.setPadding(0, 0, 0, 0);


    }


    /**
     * Shares the fields and setChoice path with showDialogChoice, but the caller passes 0 as the
     * row id, so a tap on an entry changes no setting and the list is informational.
     */
    public void showDialogAddRadio(String[] data, final String[] subData, int selectedChoice, String title) {
        this.selectedChoice = selectedChoice;
        this.selectedData = data;

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                R.layout._dialog_settings_add_delete_radio,
                R.id.text_add_delete_radio_text1,
                data) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                AutofitTextView text1 = view.findViewById(R.id.text_add_delete_radio_text1);
                text1.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);


                AutofitTextView text2 = view.findViewById(R.id.text_add_delete_radio_text1_detail);
                // Uses the position to pick the matching detail line; both arrays built in
                // initData have four entries.
                text2.setText(subData[position]);
                text2.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);

                view.setBackgroundColor(MainActivity.SELECTED_THEME_COLOR3);

                return view;
            }
        };


        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        setChoice(dialog, which);

                    }
                })
                .setPositiveButton(Keys.VALIDER2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dia) {
                if (AppSpecificData.LANGUAGE == 1) {
                    dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                } else {
                    dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
            }
        });

        dialog.show();

        TextView titleView = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
        titleView.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        // Get the alert dialog buttons reference
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // Change the alert dialog button text color
        positiveButton.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);

    }


    /**
     * choice is the 0-based position in selectedData and is stored as choice+1. For example,
     * tapping the third theme gives choice 2, so selectedTheme becomes 3, "selectedTheme" is saved
     * as 3, and initData repaints with theme 3.
     */
    public void setChoice(DialogInterface dialogInterface, int choice) {

        switch (this.selectedChoice) {
            // Animation and icon changes update only their row's subtitle and do not rerun
            // initData.
            case R.id.attr_actionMenu_animation:
                attributeActionMenuAnimation.setSubtitle(selectedData[choice].toString());

                MainActivity.selectedAnimationChoice = choice + 1;
                edit.putInt("selectedAnimationChoice", MainActivity.selectedAnimationChoice);
                edit.commit();
                break;

            case R.id.attr_actionMenu_icone:
                attributeActionMenuIcone.setSubtitle(selectedData[choice].toString());

                MainActivity.selectedIconeChoice = choice + 1;
                edit.putInt("selectedIconeChoice", MainActivity.selectedIconeChoice);
                edit.commit();
                break;

            case R.id.attr_actionMenu_langue:
                attributeActionMenuLanguage.setSubtitle(selectedData[choice].toString());


                AppSpecificData.LANGUAGE = (choice + 1);

                // The new language is also written into the splash screen's property map before
                // the texts are reloaded from it.
                SplashScreen.prop.put("LANGUAGE", AppSpecificData.LANGUAGE);


                // Reloads every Keys label from the four language property sets, then reapplies
                // the app-specific properties using the saved email, with "" when none is stored.
                Keys.changeLanguageProperties(SplashScreen.languageProp1, SplashScreen.languageProp2, SplashScreen.languageProp3, SplashScreen.languageProp4);
                AppSpecificData.changeSpecifiqueProperties(SplashScreen.prop, pref.getString("email", ""));
                // Reopens the preferences after the properties are reapplied, so the write below
                // goes to the file named by the current AppSpecificData.RADIO_PREFS.
                initSharedPreference();

                edit.putInt("language", (AppSpecificData.LANGUAGE));
                edit.commit();
                // Rerunning initData relabels every row and the toolbar in the new language and
                // flips the layout direction; it also overwrites the subtitle set above with the
                // label from the rebuilt array.
                initData();

                break;

            case R.id.attr_actionMenu_theme:
                attributeActionMenuTheme.setSubtitle(selectedData[choice].toString());


                MainActivity.selectedTheme = (choice + 1);
                edit.putInt("selectedTheme", (MainActivity.selectedTheme));
                edit.commit();
                // The theme is read from selectedTheme by initThemeColor during this rerun, so the
                // new colors apply to the whole screen.
                initData();
                break;


        }
    }

    /**
     * Runs on every initData pass, so the toolbar title follows the current language and
     * setSupportActionBar is called again each time.
     */
    public void initToolBarTextAndColor(){
        toolbar.setTitle(Keys.PARAMETRAGE);
        toolbar.setTitleTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        toolbar.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
        setSupportActionBar(toolbar);
    }

    /**
     * Called in onCreate and again after a language change; the file name comes from
     * AppSpecificData.RADIO_PREFS at the time of the call.
     */
    private void initSharedPreference() {
        pref = this.getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    /**
     * Sets direction on the root; child views that inherit direction mirror with it.
     */
    public void changeTextLanguageAndOrientation() {
        if (AppSpecificData.LANGUAGE == 1) {
            ViewCompat.setLayoutDirection(findViewById(R.id.racine), ViewCompat.LAYOUT_DIRECTION_RTL);
        }else{
            ViewCompat.setLayoutDirection(findViewById(R.id.racine), ViewCompat.LAYOUT_DIRECTION_LTR);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the privacy link in whichever app handles ACTION_VIEW for that URI.
     */
    public void addLayoutPPListener(){
        layoutPP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppBaseData.LIEN_PP)));
            }
        });
    }

    public void addLayoutRateListener(){
        layoutRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rated flag is saved and set in MainActivity before the store page opens, so
                // it is true whether or not the user actually rates.
                edit.putBoolean("isApplicationRated", true);
                edit.commit();
                MainActivity.isApplicationRated=true;

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppSpecificData.LIEN_APPLICATION)));
            }
        });
    }

    public void addLayoutShareListener(){
        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a plain-text send intent with the app name as subject and the description
                // as body, and shows a chooser titled in the current language.
                ShareCompat.IntentBuilder.from(SettingsActivity.this)
                        .setChooserTitle(Keys.PARTAGER_VIA)
                        .setType("text/plain")
                        .setSubject(SplashScreen.appName)
                        .setText(AppSpecificData.DESCRIPTION_APPLICATION)
                        .startChooser();
            }
        });
    }

    public void addLayoutGdprListener() {
        layoutGdpr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new consent request starts on each tap; its completion callback is empty, so
                // this screen does not change when the request finishes.
                new GDPRUtils(SettingsActivity.this, null, true, new IAfterGDPR() {
                    @Override
                    public void completed(boolean isSuccess) {

                    }
                }).consentRequest();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
