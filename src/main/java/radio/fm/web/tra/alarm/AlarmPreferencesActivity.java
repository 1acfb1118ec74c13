/*
 * Edits a single Alarm object held for the whole screen: each editor in edit writes straight into
 * it, and refresh hands that same object back to AlarmPreferenceListAdapter so the rows show the
 * new values. The name and day dialogs keep their work in an EditText or a cloned array until
 * confirmed, so cancelling leaves the alarm as it was. onCreate fills Rbase.mcontext when it is
 * empty, ahead of any save through Rbase. save stores the alarm before it asks for rescheduling.
 */
package radio.fm.web.tra.alarm;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import java.util.Calendar;

import radio.algerie.fm.web.R;
import radio.fm.web.tra.business.web.BaseActivity;
import radio.fm.web.tra.business.web.Rbase;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.model.Alarm;
import radio.fm.web.tra.utils.Keys;

/**
 * Editor of one alarm, started by AlarmActivity with request code 6. It edits the "alarm" extra,
 * or a new Alarm when there is none. A tap on a row edits that field; the save button stores the
 * alarm through Rbase, reschedules and returns RESULT_OK. Leaving without saving stores nothing.
 */
public class AlarmPreferencesActivity extends BaseActivity {

    private Alarm alarm;
    private AlarmPreferenceListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_preferences);
        setTitle(Keys.TAB_ALARM);
        // Only an empty Rbase.mcontext is filled, and with the application context, so no activity
        // is kept in that static field.
        if (Rbase.mcontext == null) {
            Rbase.mcontext = getApplicationContext();
        }
        // Without an "alarm" extra a fresh Alarm is edited; its null id later makes save insert it
        // instead of updating it.
        alarm = (Alarm) getIntent().getSerializableExtra("alarm");
        if (alarm == null) {
            alarm = new Alarm();
        }

        adapter = new AlarmPreferenceListAdapter(this, alarm);
        ListView listView = findViewById(R.id.alarm_preferences_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // The position picks the AlarmPreference row, and its type alone decides which
                // editor opens.
                edit((AlarmPreference) adapter.getItem(position));
            }
        });

        Button save = findViewById(R.id.alarm_preferences_save);
        save.setText(Keys.VALIDER2);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Opens the editor that fits the row type. Every change goes to the alarm first, then the rows
     * are rebuilt from it.
     */
    private void edit(AlarmPreference preference) {
        switch (preference.getType()) {
            case BOOLEAN:
                // The active flag flips at once, with no dialog to confirm it.
                alarm.setAlarmActive(!alarm.getAlarmActive());
                refresh();
                break;
            case STRING:
                final EditText input = new EditText(this);
                input.setText(alarm.getAlarmName());
                // Cancel has no listener, so it only closes the dialog and the typed name is
                // dropped.
                new AlertDialog.Builder(this)
                        .setTitle(preference.getTitle())
                        .setView(input)
                        .setPositiveButton(Keys.VALIDER2, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alarm.setAlarmName(input.getText().toString());
                                refresh();
                            }
                        })
                        .setNegativeButton(Keys.ANNULER, null)
                        .show();
                break;
            case TIME:
                // The alarm's current hour and minute seed the picker, which shows a 24-hour
                // clock.
                Calendar time = alarm.getAlarmTime();
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Set on today; getAlarmTime() moves it on to the next enabled day.
                        Calendar newTime = Calendar.getInstance();
                        newTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        newTime.set(Calendar.MINUTE, minute);
                        // Seconds and milliseconds are cleared, so picking 7:30 yields exactly
                        // 07:30:00.000 on today's date.
                        newTime.set(Calendar.SECOND, 0);
                        newTime.set(Calendar.MILLISECOND, 0);
                        alarm.setAlarmTime(newTime);
                        refresh();
                    }
                }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true).show();
                break;
            case MULTIPLE_LIST:
                // The options are the day names, Sunday first, in the order of Alarm.getDays().
                final boolean[] days = alarm.getDays().clone();
                new AlertDialog.Builder(this)
                        .setTitle(preference.getTitle())
                        .setMultiChoiceItems(preference.getOptions(), days, new DialogInterface.OnMultiChoiceClickListener() {
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                // The listener only marks the copy; which indexes both the option
                                // list and the days array.
                                days[which] = isChecked;
                            }
                        })
                        .setPositiveButton(Keys.VALIDER2, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The alarm takes the edited days only on confirm; after a cancel
                                // the cloned copy is simply unused.
                                alarm.setDays(days);
                                refresh();
                            }
                        })
                        .setNegativeButton(Keys.ANNULER, null)
                        .show();
                break;
            case LIST:
                // The options are Alarm.radioNames, in the order of SplashScreen.listRadio.
                int checked = -1;
                for (int i = 0; i < SplashScreen.listRadio.size(); i++) {
                    if (SplashScreen.listRadio.get(i).getReference().equals(alarm.getRadioReference())) {
                        checked = i;
                    }
                }
                new AlertDialog.Builder(this)
                        .setTitle(preference.getTitle())
                        .setSingleChoiceItems(preference.getOptions(), checked, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // which indexes SplashScreen.listRadio directly, and the dialog
                                // closes itself because it has no confirm button.
                                alarm.setRadioReference(SplashScreen.listRadio.get(which).getReference());
                                refresh();
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
        }
    }

    private void refresh() {
        // The same alarm object goes back to the adapter, and notifyDataSetChanged makes the list
        // redraw its rows from it.
        adapter.setAlarm(alarm);
        adapter.notifyDataSetChanged();
    }

    /**
     * A new alarm (no id yet) is inserted, a stored one updated; then the earliest active alarm is
     * scheduled again.
     */
    private void save() {
        if (alarm.getId() == null) {
            Rbase.createAlarm(alarm);
        } else {
            Rbase.updateAlarm(alarm);
        }
        // Comes after the store, so the rescheduling it starts through
        // AlarmServiceBroadcastReciever already has this alarm saved.
        callAlarmScheduleService();
        // Leaving by back keeps the default RESULT_CANCELED, so only this path reports a stored
        // alarm.
        setResult(RESULT_OK);
        finish();
    }
}
