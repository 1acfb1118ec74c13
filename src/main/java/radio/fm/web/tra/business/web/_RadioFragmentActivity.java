package radio.fm.web.tra.business.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import radio.algerie.fm.web.R;
import radio.fm.web.tra.utils.Keys;

/**
 * The radio picker (request code 4): one tab with _ListRadioPopulaireFragment (popular radios,
 * the user's own radios and the radios shared by users) and one with _ListRadioUserFragment
 * (own radios, add and delete). The chosen reference goes back in the extra "reference";
 * leaving without a choice gives "NONE".
 */
public class _RadioFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_fragment);
        // Read again so that a fresh picker shows the shares made since the start.
        SplashScreen.loadPartageList();
        // The result when the picker is left without a choice (Back); setFavRadio replaces it.
        Intent none = new Intent();
        none.putExtra("reference", "NONE");
        setResult(RESULT_CANCELED, none);

        // The add and share buttons of MainActivity leave headerTitle1/2 as they were.
        String title1 = MainActivity.headerTitle1;
        String title2 = MainActivity.headerTitle2;
        if (MainActivity.ADD_RADIO_DIRECTLY) {
            title1 = Keys.ADD_RADIO;
            title2 = null;
        } else if (MainActivity.SHARE_RADIO_DIRECTLY) {
            // The share button has no header of its own.
            title1 = null;
            title2 = null;
        }
        View header = findViewById(R.id.radio_fragment_header);
        header.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
        setHeaderText(findViewById(R.id.radio_fragment_header1), title1);
        setHeaderText(findViewById(R.id.radio_fragment_header2), title2);

        TabLayout tabs = findViewById(R.id.radio_fragment_tabs);
        tabs.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
        tabs.setTabTextColors(MainActivity.SELECTED_THEME_COLOR3, MainActivity.SELECTED_THEME_FORGROUND);
        tabs.setSelectedTabIndicatorColor(MainActivity.SELECTED_THEME_FORGROUND);
        tabs.addTab(tabs.newTab().setText("Radios"));
        tabs.addTab(tabs.newTab().setText(Keys.RADIO_ADDED_BY_USER));
        // The add button opens the own radios, whose fragment then opens the add dialog itself.
        int page = MainActivity.ADD_RADIO_DIRECTLY ? 1 : 0;
        tabs.getTabAt(page).select();
        showPage(page);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void setHeaderText(TextView view, String text) {
        view.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        view.setText(text);
        view.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }

    /**
     * A new fragment each time, so that a page shows the radios added meanwhile.
     */
    private void showPage(int page) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.radio_fragment_container,
                        page == 1 ? new _ListRadioUserFragment() : new _ListRadioPopulaireFragment())
                .commit();
    }

    /**
     * Returns the chosen radio reference to MainActivity and closes the picker.
     */
    public void setFavRadio(String reference) {
        Intent data = new Intent();
        data.putExtra("reference", reference);
        setResult(RESULT_OK, data);
        finish();
    }
}
