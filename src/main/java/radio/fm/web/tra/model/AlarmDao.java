/*
 * Maps Alarm objects to rows of ALARM and back, through greenDAO's AbstractDao. bindValues writes
 * the six columns at 1-based indices 1 to 6. readEntity reads them at cursor offset+0 to offset+5.
 * updateKeyAfterInsert copies the generated row id into the entity. The column order in
 * createTable, the Property ordinals and these indices must all stay in step; reordering any one
 * of them shifts values into the wrong fields.
 */
package radio.fm.web.tra.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Calendar;

/**
 * DAO for table "ALARM", in the form greenDAO generates. ALARM_TIME holds the alarm time in
 * milliseconds, DAYS the 7 chars '0'/'1' of the enabled days, Sunday first.
 */
public class AlarmDao extends AbstractDao<Alarm, Long> {

    public static final String TABLENAME = "ALARM";

    /**
     * Properties of entity Alarm.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal equals the cursor offset used in readEntity and one less than the bind index
         * in bindValues. Id maps to the "_id" autoincrement primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AlarmActive = new Property(1, Boolean.class, "alarmActive", false, "ALARM_ACTIVE");
        /**
         * Declared as Long even though the entity holds a Calendar. bindValues and readEntity
         * convert through epoch milliseconds.
         */
        public final static Property AlarmTime = new Property(2, Long.class, "alarmTime", false, "ALARM_TIME");
        public final static Property Days = new Property(3, String.class, "days", false, "DAYS");
        public final static Property AlarmName = new Property(4, String.class, "alarmName", false, "ALARM_NAME");
        public final static Property RadioReference = new Property(5, String.class, "radioReference", false, "RADIO_REFERENCE");
    }

    public AlarmDao(DaoConfig config) {
        super(config);
    }

    public AlarmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, "IF NOT EXISTS" lets the call run on a database that already has the table.
        // DaoMaster.OpenHelper.onCreate passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ALARM_ACTIVE\" INTEGER ," + // 1: alarmActive
                "\"ALARM_TIME\" INTEGER ," + // 2: alarmTime
                "\"DAYS\" TEXT ," + // 3: days
                "\"ALARM_NAME\" TEXT ," + // 4: alarmName
                "\"RADIO_REFERENCE\" TEXT );"); // 5: radioReference
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Alarm entity) {
        // Clearing first means a null field leaves its parameter as NULL. Otherwise a reused
        // statement would keep the value bound for the previous entity.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        // The Boolean is stored as 1 or 0; readEntity turns any non-zero short back into true.
        if (entity.getAlarmActive() != null) stmt.bindLong(2, entity.getAlarmActive() ? 1L : 0L);
        // The full instant is stored, including the date. That date may already have been moved
        // forward by Alarm.getAlarmTime.
        if (entity.alarmTime != null) stmt.bindLong(3, entity.alarmTime.getTimeInMillis());
        if (entity.days != null) stmt.bindString(4, entity.days);
        if (entity.getAlarmName() != null) stmt.bindString(5, entity.getAlarmName());
        if (entity.getRadioReference() != null) stmt.bindString(6, entity.getRadioReference());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Alarm entity) {
        // The SQLiteStatement form wraps the statement and delegates, so both overloads share one
        // binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Alarm readEntity(Cursor cursor, int offset) {
        // new Alarm() first sets the constructor defaults (active, all days, name "Alarm", the
        // default radio's reference, the current time). readEntity then overwrites them.
        Alarm entity = new Alarm();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * The stored time goes through Alarm.setAlarmTime, so a loaded alarm holds its time of day on
     * today's date.
     */
    @Override
    public void readEntity(Cursor cursor, Alarm entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // A NULL column gives null, not the constructor's default of true.
        entity.setAlarmActive(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        // When ALARM_TIME is NULL, the alarm keeps the constructor's current time, with seconds
        // set to zero.
        if (!cursor.isNull(offset + 2)) {
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(cursor.getLong(offset + 2));
            entity.setAlarmTime(time);
        }
        entity.days = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.setAlarmName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRadioReference(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(Alarm entity, long rowId) {
        // Storing the row id in the entity is what lets later updates and deletes of the same
        // object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Alarm entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Alarm entity) {
        // An alarm that has never been inserted has a null id, so this returns false for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to update rows of alarms that have already been loaded or
        // inserted.
        return true;
    }
}
