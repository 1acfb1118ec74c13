/*
 * Maps Radio entities to rows of the RADIO table through greenDAO's AbstractDao, with the Long id
 * in column _id as the key. Each column has one ordinal, which is used in four places: Properties,
 * the column order in createTable, the 1-based bind position in bindValues (ordinal + 1) and the
 * cursor column in readEntity (offset + ordinal). All four must change together. After an insert,
 * greenDAO passes the new row id to updateKeyAfterInsert, which stores it on the entity.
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

/**
 * DAO for table "RADIO", in the form greenDAO generates. Only the stored fields of Radio are
 * columns; position, alreadyShownInFavoriteList and newComment are not.
 */
public class RadioDao extends AbstractDao<Radio, Long> {

    /**
     * Keep this equal to the quoted table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "RADIO";

    /**
     * Properties of entity Radio.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key; it maps to column _id at ordinal 0, so it is read
         * at offset + 0 and bound at position 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Reference = new Property(1, String.class, "reference", false, "REFERENCE");
        public final static Property Libelle1 = new Property(2, String.class, "libelle1", false, "LIBELLE1");
        public final static Property Libelle2 = new Property(3, String.class, "libelle2", false, "LIBELLE2");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property FavoriteName = new Property(5, String.class, "favoriteName", false, "FAVORITE_NAME");
        public final static Property BackgroundColor = new Property(6, String.class, "backgroundColor", false, "BACKGROUND_COLOR");
        public final static Property Foreground = new Property(7, String.class, "foreground", false, "FOREGROUND");
        public final static Property RecordAllowed = new Property(8, String.class, "recordAllowed", false, "RECORD_ALLOWED");
        public final static Property Visible = new Property(9, String.class, "visible", false, "VISIBLE");
        public final static Property DefaultRadio = new Property(10, String.class, "defaultRadio", false, "DEFAULT_RADIO");
        /**
         * Apart from Id, this is the only numeric column, so it is bound with bindLong and read
         * with getLong.
         */
        public final static Property PosRad = new Property(11, Long.class, "posRad", false, "POS_RAD");
        public final static Property Postkey = new Property(12, String.class, "postkey", false, "POSTKEY");
        public final static Property ShowLogo = new Property(13, String.class, "showLogo", false, "SHOW_LOGO");
        public final static Property TypeRadio = new Property(14, String.class, "typeRadio", false, "TYPE_RADIO");
        public final static Property TypeStream = new Property(15, String.class, "typeStream", false, "TYPE_STREAM");
        /**
         * 16 is the highest ordinal, giving 17 columns and bind positions 1 to 17.
         */
        public final static Property IconBitMap = new Property(16, String.class, "iconBitMap", false, "ICON_BIT_MAP");
    }

    /**
     * Builds the DAO from its config without a session.
     */
    public RadioDao(DaoConfig config) {
        super(config);
    }

    /**
     * Builds the DAO from its config and ties it to the given DaoSession.
     */
    public RadioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is; with false, SQLite reports an
        // error if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id lets SQLite choose the row id when an insert leaves _id NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RADIO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"REFERENCE\" TEXT ," + // 1: reference
                "\"LIBELLE1\" TEXT ," + // 2: libelle1
                "\"LIBELLE2\" TEXT ," + // 3: libelle2
                "\"URL\" TEXT ," + // 4: url
                "\"FAVORITE_NAME\" TEXT ," + // 5: favoriteName
                "\"BACKGROUND_COLOR\" TEXT ," + // 6: backgroundColor
                "\"FOREGROUND\" TEXT ," + // 7: foreground
                "\"RECORD_ALLOWED\" TEXT ," + // 8: recordAllowed
                "\"VISIBLE\" TEXT ," + // 9: visible
                "\"DEFAULT_RADIO\" TEXT ," + // 10: defaultRadio
                "\"POS_RAD\" INTEGER ," + // 11: posRad
                "\"POSTKEY\" TEXT ," + // 12: postkey
                "\"SHOW_LOGO\" TEXT ," + // 13: showLogo
                "\"TYPE_RADIO\" TEXT ," + // 14: typeRadio
                "\"TYPE_STREAM\" TEXT ," + // 15: typeStream
                "\"ICON_BIT_MAP\" TEXT );"); // 16: iconBitMap
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RADIO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Radio entity) {
        // The statement may be reused for several entities, so bindings from the previous one are
        // cleared first; a null field is then left unbound, which SQLite reads as NULL.
        stmt.clearBindings();
        // A null id stays unbound, so an insert gets a new AUTOINCREMENT row id.
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getReference() != null) stmt.bindString(2, entity.getReference());
        if (entity.getLibelle1() != null) stmt.bindString(3, entity.getLibelle1());
        if (entity.getLibelle2() != null) stmt.bindString(4, entity.getLibelle2());
        if (entity.getUrl() != null) stmt.bindString(5, entity.getUrl());
        if (entity.getFavoriteName() != null) stmt.bindString(6, entity.getFavoriteName());
        if (entity.getBackgroundColor() != null) stmt.bindString(7, entity.getBackgroundColor());
        if (entity.getForeground() != null) stmt.bindString(8, entity.getForeground());
        if (entity.getRecordAllowed() != null) stmt.bindString(9, entity.getRecordAllowed());
        if (entity.getVisible() != null) stmt.bindString(10, entity.getVisible());
        if (entity.getDefaultRadio() != null) stmt.bindString(11, entity.getDefaultRadio());
        if (entity.getPosRad() != null) stmt.bindLong(12, entity.getPosRad());
        if (entity.getPostkey() != null) stmt.bindString(13, entity.getPostkey());
        if (entity.getShowLogo() != null) stmt.bindString(14, entity.getShowLogo());
        if (entity.getTypeRadio() != null) stmt.bindString(15, entity.getTypeRadio());
        if (entity.getTypeStream() != null) stmt.bindString(16, entity.getTypeStream());
        // The last position is 17, which is ordinal 16 plus one.
        if (entity.getIconBitMap() != null) stmt.bindString(17, entity.getIconBitMap());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Radio entity) {
        // Wraps the platform statement so that both overloads share the one binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row; with offset 5, _id is read from
        // column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Radio readEntity(Cursor cursor, int offset) {
        Radio entity = new Radio();
        // Fills the fresh entity through the overload that sets fields on an existing object.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Radio entity, int offset) {
        // Every column is checked with isNull first, so a NULL column becomes null on the entity
        // instead of being read through getLong or getString.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReference(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLibelle1(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLibelle2(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFavoriteName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBackgroundColor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setForeground(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRecordAllowed(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVisible(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDefaultRadio(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // POS_RAD is read as a long, matching the bindLong in bindValues.
        entity.setPosRad(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setPostkey(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setShowLogo(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTypeRadio(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTypeStream(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIconBitMap(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(Radio entity, long rowId) {
        // Storing the row id on the entity makes hasKey true from then on, and the same value is
        // returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Radio entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Radio entity) {
        // This is true once an id is set, for example by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that Radio objects are mutable, which matches updateKeyAfterInsert and
        // the readEntity overload that sets fields in place.
        return true;
    }
}
