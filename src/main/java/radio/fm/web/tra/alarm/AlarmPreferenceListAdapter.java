/*
 * Supplies the rows of the alarm editing list. setAlarm rebuilds five AlarmPreference rows from an
 * Alarm: active, name, time, repeat days and radio. getView draws the BOOLEAN row as a checked
 * text line and every other type as a title with a summary, coloured with MainActivity's theme
 * background colour.
 */
package radio.fm.web.tra.alarm;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.model.Alarm;
import radio.fm.web.tra.model.AppBaseData;
import radio.fm.web.tra.model.Radio;
import radio.fm.web.tra.utils.Keys;

public class AlarmPreferenceListAdapter extends BaseAdapter implements Serializable {

    private Context context;
    private Alarm alarm;
    /**
     * Row order is fixed by setAlarm; a row's position is both its index here and its item id.
     */
    private List<AlarmPreference> preferences = new ArrayList<>();
    /**
     * Seven labels passed as the choices of the repeat row, in this order.
     */
    private final String[] repeatDays = {Keys.DIMANCHE,Keys.LUNDI,Keys.MARDI,Keys.MERCREDI, Keys.JEUDI, Keys.VENDREDI, Keys.SAMEDI};
    private final String[] alarmDifficulties = {"Easy",
            "Medium",
            "Hard"
    };

    private String[] alarmTonePaths;



    /**
     * setAlarm runs here, so the alarm must be non-null and the rows exist as soon as the adapter
     * is built.
     */
    public AlarmPreferenceListAdapter(Context context, Alarm alarm) {
        this.setContext(context);
        this.setAlarm(alarm);
    }

    @Override
    public int getCount() {
        return preferences.size();
    }

    @Override
    public Object getItem(int index) {
        return preferences.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        AlarmPreference alarmPreference = (AlarmPreference) getItem(position);
        View view;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        switch (alarmPreference.getType()) {
            case BOOLEAN:
                view = convertView;
                if (view == null
                        || view.getId() != android.R.layout.simple_list_item_checked) {
                    view = inflater.inflate(
                            android.R.layout.simple_list_item_checked, null);
                }
                final CheckedTextView checkedTextView = view
                        .findViewById(android.R.id.text1);
                checkedTextView.setText(alarmPreference.getTitle());

                // A BOOLEAN row must hold a Boolean value. setAlarm builds only one, from
                // getAlarmActive().
                final boolean checked = (Boolean)alarmPreference.getValue();

                checkedTextView.setChecked(checked);


                // Both row types use the theme background colour for their text.
                checkedTextView.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);

                // setCheckMarkTintList is only available from API 21.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    checkedTextView.setCheckMarkTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_BACKGROUND));
                }



                break;
            default:
                view = convertView;
                if (view == null
                        || view.getId() != android.R.layout.simple_list_item_2) {
                    view = inflater.inflate(android.R.layout.simple_list_item_2,
                            null);
                }
                TextView title = view
                        .findViewById(android.R.id.text1);
                // The float overload of setTextSize takes scaled pixels, so this is 18sp.
                title.setTextSize(18f);
                title.setText(alarmPreference.getTitle());
                title.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);

                TextView summary = view
                        .findViewById(android.R.id.text2);
                summary.setText(alarmPreference.getSummary());
                summary.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
                break;
        }
        return view;

    }

    /**
     * Clears the list before adding, so a repeated call replaces the rows instead of appending
     * five more.
     */
    public void setAlarm(Alarm alarm) {
        this.alarm = alarm;
        preferences.clear();
        preferences
                .add(new AlarmPreference(AlarmPreference.Key.ALARM_ACTIVE,
                        Keys.ACTIVE,
                        null,
                        null,  // no list of displayed values for a boolean value
                        alarm.getAlarmActive(),
                        AlarmPreference.Type.BOOLEAN));
        preferences
                .add(new AlarmPreference(AlarmPreference.Key.ALARM_NAME,
                        Keys.NOM_ALARME,
                        alarm.getAlarmName(),
                        null,
                        alarm.getAlarmName(),
                        AlarmPreference.Type.STRING));
        preferences
                .add(new AlarmPreference(AlarmPreference.Key.ALARM_TIME,
                        Keys.REGLE_TEMPS,
                        alarm.getAlarmTimeString(),
                        null,  // no list of arrays for time input
                        alarm.getAlarmTime(),
                        AlarmPreference.Type.TIME));
        preferences
                .add(new AlarmPreference(AlarmPreference.Key.ALARM_REPEAT,
                        Keys.RAPPEL,
                        alarm.getRepeatDaysString(),
                        repeatDays,
                        alarm.getDays(),
                        AlarmPreference.Type.MULTIPLE_LIST));

        // Called before Alarm.radioNames is read below; its return value is not used.
        Alarm.getRadioNames();

        // getRadioByReferenceName falls back to a placeholder, so the_radio cannot be null and
        // getLibelle() below has an object to call on.
        Radio the_radio = getRadioByReferenceName(alarm.getRadioReference());
        preferences
                .add(new AlarmPreference(AlarmPreference.Key.ALARM_DIFFICULTY,
                        Keys.RADIO_NAME,
                        the_radio.getLibelle(),
                        Alarm.radioNames,
                        alarm.getRadioName(),
                        AlarmPreference.Type.LIST));
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    public String[] getAlarmTonePaths() {
        return alarmTonePaths;
    }

    /**
     * Returns a placeholder Radio when the reference is not found, so callers such as setAlarm
     * always get a non-null Radio to call getLibelle() on.
     */
    public Radio getRadioByReferenceName(String reference_name){
        Radio the_radio = SplashScreen.getRadioByReferenceName(reference_name);
        if (the_radio != null) return the_radio;
        else {
           // The placeholder shows Keys.CLIQUER_ICI as the radio name in the summary when the
           // stored reference matches no radio.
           return new Radio(1, "vide", Keys.CLIQUER_ICI, Keys.CLIQUER_ICI, "", "fav1", "#ffffff", "#000000", "false", "true",
                   "false", Long.valueOf(0), AppSpecificData.DEFAULT_POST, "false", AppBaseData.RADIO_SERVER, null);
        }
    }
}
