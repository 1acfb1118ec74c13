package radio.fm.web.tra.alarm;

import java.io.Serializable;

/**
 * One row of the alarm editor: which alarm field it edits (Key), how it is edited (Type), the
 * texts shown and the current value.
 */
public class AlarmPreference implements Serializable {

    public enum Key {
        ALARM_ACTIVE, ALARM_NAME, ALARM_TIME, ALARM_REPEAT, ALARM_DIFFICULTY
    }

    public enum Type {
        BOOLEAN, STRING, TIME, MULTIPLE_LIST, LIST
    }

    private Key key;
    private String title;
    private String summary;
    private String[] options;
    private Object value;
    private Type type;

    public AlarmPreference(Key key, String title, String summary, String[] options, Object value, Type type) {
        this.key = key;
        this.title = title;
        this.summary = summary;
        this.options = options;
        this.value = value;
        this.type = type;
    }

    public Key getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String[] getOptions() {
        return options;
    }

    public Object getValue() {
        return value;
    }

    public Type getType() {
        return type;
    }
}
