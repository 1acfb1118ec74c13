/*
 * Feeds the alarm list view from a list of Alarm objects: getView inflates alarm_list_element only
 * when no row is recycled, then rebinds time, name, repeat days and active state from the alarm at
 * that position. setAlarms swaps the backing list by reference and does not redraw, so the caller
 * follows it with notifyDataSetChanged.
 */
package radio.fm.web.tra.alarm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import radio.algerie.fm.web.R;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.model.Alarm;

/**
 * Rows of the alarm list: time, name, repeat days and an "active" checkbox. The checkbox tag is
 * the row position and its clicks go to AlarmActivity.onClick.
 */
public class AlarmListAdapter extends BaseAdapter {

    private AlarmActivity alarmActivity;
    private List<Alarm> alarms = new ArrayList<>();

    public AlarmListAdapter(AlarmActivity alarmActivity) {
        this.alarmActivity = alarmActivity;
    }

    public void setAlarms(List<Alarm> alarms) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.alarms = alarms != null ? alarms : new ArrayList<Alarm>();
    }

    @Override
    public int getCount() {
        return alarms.size();
    }

    @Override
    public Object getItem(int position) {
        return alarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it changes whenever alarms are added or removed above a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A recycled row is reused as is; every view below is rebound, so nothing from the row
            // it showed before is left.
            view = LayoutInflater.from(alarmActivity).inflate(R.layout.alarm_list_element, viewGroup, false);
        }
        Alarm alarm = (Alarm) getItem(position);

        CheckBox checkBox = view.findViewById(R.id.checkBox_alarm_active);
        checkBox.setChecked(alarm.getAlarmActive());
        checkBox.setTag(Integer.valueOf(position));
        checkBox.setOnClickListener(alarmActivity);

        TextView time = view.findViewById(R.id.alarm_row_time);
        time.setText(alarm.getAlarmTimeString());
        // The theme colour is read on every bind, so a changed theme shows once the list redraws.
        time.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);

        TextView name = view.findViewById(R.id.alarm_row_name);
        name.setText(alarm.getAlarmName());
        name.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);

        TextView days = view.findViewById(R.id.alarm_row_days);
        days.setText(alarm.getRepeatDaysString());
        days.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        return view;
    }
}
