/*
 * Builds the add-radio form, coloured with MainActivity's selected theme, and turns a click on its
 * button into a local Radio. addRadio checks both fields and takes a new id from the counter in
 * MainActivity.pref. It fills every Radio field from the input and the current theme, then stores
 * the radio, adds it to both SplashScreen lists and passes its reference to closeFilter. The click
 * listener is set in onCreateView, so addRadio runs only once nameEdit and urlEdit exist.
 */
package radio.fm.web.tra.business.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import radio.algerie.fm.web.R;
import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra._fabbuttom.FabulousFragment;
import radio.fm.web.tra.model.AppBaseData;
import radio.fm.web.tra.model.Radio;
import radio.fm.web.tra.utils.Keys;

/**
 * The add-radio dialog of _ListRadioUserFragment: a name and a stream URL make a local radio,
 * stored through Rbase and added to SplashScreen.listRadio and listRadioLocal. Closing through
 * closeFilter tells the fragment, which rebuilds its grid.
 */
public class _FabFragmentUser extends FabulousFragment {

    /**
     * Kept as fields so that addRadio can read both inputs and mark them with an error after
     * onCreateView has built the view.
     */
    private EditText nameEdit;
    private EditText urlEdit;

    public static _FabFragmentUser newInstance() {
        return new _FabFragmentUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fab_fragment_user, container, false);
        view.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
        TextView title = view.findViewById(R.id.fab_user_title);
        title.setText(Keys.ADD_RADIO);
        title.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        nameEdit = view.findViewById(R.id.fab_user_name);
        nameEdit.setHint(Keys.RADIO_NAME);
        urlEdit = view.findViewById(R.id.fab_user_url);
        // Both inputs use the theme foreground for their text and the third theme colour for their
        // hints.
        for (EditText edit : new EditText[]{nameEdit, urlEdit}) {
            edit.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            edit.setHintTextColor(MainActivity.SELECTED_THEME_COLOR3);
        }
        Button addButton = view.findViewById(R.id.fab_user_add);
        addButton.setText(Keys.ADD_RADIO);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRadio();
            }
        });
        return view;
    }

    /**
     * Adds nothing while the name or the URL is empty; the empty field shows an error.
     */
    private void addRadio() {
        // Trimmed, so a field that holds only spaces counts as empty.
        String name = nameEdit.getText().toString().trim();
        String url = urlEdit.getText().toString().trim();
        // The name is checked first, so when both fields are empty only the name shows its error,
        // and the URL error appears on a later click.
        if (name.isEmpty()) {
            nameEdit.setError("Required");
            return;
        }
        if (url.isEmpty()) {
            urlEdit.setError("Required");
            return;
        }
        // Same counter as _ListRadioPopulaireFragment.createLocalRadio: starts from 5000 when
        // absent and is committed before the radio is stored.
        Integer localRadioId = MainActivity.pref.getInt(AppBaseData.RADIO_LOCAL_ID, 5000) + 1;
        Radio radio = new Radio();
        // The reference is "user" followed by the new id, e.g. 5000 + 1 = 5001 gives "user5001"
        // when no counter is stored; the same id also serves as posRad.
        radio.setReference("user" + localRadioId);
        radio.setLibelle1(name);
        radio.setLibelle2(name);
        radio.setUrl(url);
        radio.setFavoriteName("NONE");
        // Colours are stored as "#RRGGBB" strings taken from the theme in use when the radio is
        // created.
        radio.setBackgroundColor(toHex(MainActivity.SELECTED_THEME_BACKGROUND));
        radio.setForeground(toHex(MainActivity.SELECTED_THEME_FORGROUND));
        radio.setRecordAllowed("true");
        radio.setVisible("true");
        radio.setDefaultRadio("false");
        radio.setPosRad(localRadioId.longValue());
        radio.setShowLogo("false");
        radio.setTypeRadio(AppBaseData.RADIO_PARTAGE);
        radio.setPostkey(AppSpecificData.DEFAULT_POST);
        // Only a URL ending exactly in ".m3u8" gets the type "m3u8", since the check is
        // case-sensitive; any other URL, ".M3U8" included, gets "NONE".
        radio.setTypeStream(url.endsWith(".m3u8") ? "m3u8" : "NONE");
        // The incremented id becomes the stored counter, so the next radio continues from it:
        // 5001, then 5002.
        MainActivity.edit.putInt(AppBaseData.RADIO_LOCAL_ID, localRadioId);
        MainActivity.edit.commit();
        Rbase.createRadio(radio);
        // Added to both in-memory lists, so screens that read either list see the new radio.
        SplashScreen.listRadio.add(radio);
        SplashScreen.listRadioLocal.add(radio);
        // The new reference is the value handed back through closeFilter.
        closeFilter(radio.getReference());
    }

    /**
     * Drops the alpha byte and pads to six hex digits, e.g. 0xFF00FF00 gives "#00FF00" and
     * 0x0000000A gives "#00000A".
     */
    private static String toHex(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }
}
