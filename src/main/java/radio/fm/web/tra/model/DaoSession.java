/*
 * Builds one session's DAOs from DaoMaster's config map. Each config is cloned and given its own
 * identity scope of the requested type. The clone is then wrapped in its DAO and registered under
 * its entity class, so the session's generic entity methods reach AlarmDao for Alarm and RadioDao
 * for Radio.
 */
package radio.fm.web.tra.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session on the database, in the form greenDAO generates: holds one RadioDao and one AlarmDao.
 * With IdentityScopeType.Session an entity loaded twice is the same object.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig alarmDaoConfig;
    private final DaoConfig radioDaoConfig;

    private final AlarmDao alarmDao;
    private final RadioDao radioDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives each session its own identity cache, so sessions do not share loaded
        // entities.
        alarmDaoConfig = daoConfigMap.get(AlarmDao.class).clone();
        alarmDaoConfig.initIdentityScope(type);

        radioDaoConfig = daoConfigMap.get(RadioDao.class).clone();
        radioDaoConfig.initIdentityScope(type);

        alarmDao = new AlarmDao(alarmDaoConfig, this);
        radioDao = new RadioDao(radioDaoConfig, this);

        registerDao(Alarm.class, alarmDao);
        registerDao(Radio.class, radioDao);
    }

    public AlarmDao getAlarmDao() {
        return alarmDao;
    }

    public RadioDao getRadioDao() {
        return radioDao;
    }
}
