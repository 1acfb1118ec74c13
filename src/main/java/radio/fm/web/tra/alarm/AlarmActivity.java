/*
 * Shows the stored alarms and routes every edit through them: onResume reloads the list from Rbase
 * into AlarmListAdapter via updateAlarmList, and a tap or the add button opens
 * AlarmPreferencesActivity, with the tapped alarm as the "alarm" extra or with no alarm. A long
 * press asks for confirmation and then deletes. The row checkbox reaches onClick because this
 * activity is the click listener. Both delete and toggle change stored data and then call
 * callAlarmScheduleService. The toolbar, button and root background take their colours from
 * MainActivity's static theme values.
 */
package radio.fm.web.tra.alarm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;


import radio.algerie.fm.web.R;
import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.business.web.BaseActivity;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.Rbase;
import radio.fm.web.tra.model.Alarm;
import radio.fm.web.tra.utils.Keys;

/**
 * Screen listing stored alarms. Long press deletes, tap edits and the row checkbox toggles an
 * alarm; each change is written through Rbase and then followed by callAlarmScheduleService().
 */
public class AlarmActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Rebuilt on every press of the add button; nothing else reads it.
     */
    Intent newAlarmIntent;
    AlarmListAdapter alarmListAdapter;
    ListView alarmListView;
    RelativeLayout racine;

    Button ajouterAlarme;

    private Toolbar toolbar;

    private LinearLayout admob_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_activity);

        alarmListView = findViewById(android.R.id.list);


        ajouterAlarme = findViewById(R.id.ajouter_alarm);
        admob_layout = findViewById(R.id.admob_layout);

        alarmListView.setLongClickable(true);

        // Returning true from this listener consumes the long press, so onItemClick does not also
        // fire and open the editor.
        alarmListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // Made final so the dialog's button callback, which runs later, deletes the row
                // that was pressed.
                final Alarm alarm = (Alarm)alarmListAdapter.getItem(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(AlarmActivity.this);
                builder.setTitle(Keys.SUPPRISSION);
                builder.setMessage(Keys.VOULEZ_VOUS_SUPPRIMER_ALARME);

                builder.setPositiveButton(Keys.SUPPRIMER, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The order matters: delete from storage, reschedule from what remains,
                        // then reload the adapter so the removed row disappears at once rather
                        // than at the next resume.
                        Rbase.deleteAlarm(alarm);
                        AlarmActivity.this.callAlarmScheduleService();
                        AlarmActivity.this.updateAlarmList();
                    }
                });

                builder.setNegativeButton(Keys.ANNULER, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

                return true;
            }
        });

        // Runs once at creation, before the adapter exists, so scheduling does not depend on the
        // list view.
        callAlarmScheduleService();
        // The adapter must be set here, because onResume runs after onCreate and updateAlarmList
        // dereferences it.
        alarmListAdapter = new AlarmListAdapter(this);
        alarmListView.setAdapter(alarmListAdapter);

        alarmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                Alarm item = (Alarm)alarmListAdapter.getItem(position);
                Intent intent = new Intent(
                        AlarmActivity.this,
                        AlarmPreferencesActivity.class);
                intent.putExtra("alarm", item);
                // Uses the same request code 6 as the add path. onActivityResult only delegates to
                // super, so the list is refreshed by onResume when the editor closes.
                startActivityForResult(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 6);
            }
        });


        ajouterAlarme.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                newAlarmIntent = new Intent(AlarmActivity.this.getApplicationContext(), AlarmPreferencesActivity.class);
                startActivityForResult(newAlarmIntent, 6);
            }
        });


        toolbar = findViewById(R.id.toolbar);
        ajouterAlarme = findViewById(R.id.ajouter_alarm);

        this.toolbar.setTitle(Keys.TAB_ALARM);
        this.toolbar.setTitleTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        this.toolbar.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);

        setSupportActionBar(this.toolbar);

        ajouterAlarme.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);

        ajouterAlarme.setText(Keys.AJOUTER_ALARM);
        ((GradientDrawable)ajouterAlarme.getBackground()).setStroke(5, MainActivity.SELECTED_THEME_FORGROUND);
        ajouterAlarme.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);


        racine = findViewById(R.id.racine);

        // Only themes 1 to 3 replace the background; any other value keeps the one from the
        // layout.
        switch (MainActivity.selectedTheme){
            case 1:
                racine.setBackground(getResources().getDrawable(R.drawable.back_theme1_2));
                break;
            case 2:
                racine.setBackground(getResources().getDrawable(R.drawable.back_theme2_2));
                break;
            case 3:
                racine.setBackground(getResources().getDrawable(R.drawable.back_theme3_2));
                break;
        }

        // Must follow the lookup of racine above, since changeOrientation applies the direction to
        // that view.
        changeOrientation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onResume() {
        super.onResume();
        updateAlarmList();
    }

    /**
     * Sets Rbase.mcontext to the application context when it is still null, then replaces the
     * adapter's data with Rbase.getAlarms() and redraws.
     */
    public void updateAlarmList() {
        if (Rbase.mcontext == null)
        {
            Rbase.mcontext = getApplicationContext();
        }

        alarmListAdapter.setAlarms(Rbase.getAlarms());
        alarmListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the row checkbox is handled; clicks from any other view are ignored.
        if (v.getId() == R.id.checkBox_alarm_active) {
            CheckBox checkbox = (CheckBox)v;
            // The checkbox tag must hold the row position as an Integer, or the cast fails.
            Alarm alarm = (Alarm)alarmListAdapter.getItem((Integer)checkbox.getTag());
            alarm.setAlarmActive(checkbox.isChecked());
            Rbase.updateAlarm(alarm);
            callAlarmScheduleService();
            // The time-until message is shown only when an alarm is switched on, not when it is
            // switched off.
            if (checkbox.isChecked()) {
                Toast.makeText(this, alarm.getTimeUntilNextAlarmMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(3);
    }



    /**
     * LANGUAGE value 1 gives right-to-left layout of the root view; every other value gives
     * left-to-right.
     */
    public void changeOrientation() {
        if(AppSpecificData.LANGUAGE.intValue()==1){
            ViewCompat.setLayoutDirection(racine, ViewCompat.LAYOUT_DIRECTION_RTL);
        }else {
            ViewCompat.setLayoutDirection(racine, ViewCompat.LAYOUT_DIRECTION_LTR);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
