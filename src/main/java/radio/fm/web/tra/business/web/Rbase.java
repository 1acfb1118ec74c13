package radio.fm.web.tra.business.web;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.model.Alarm;
import radio.fm.web.tra.model.AlarmDao;
import radio.fm.web.tra.model.DaoSession;
import radio.fm.web.tra.model.Radio;
import radio.fm.web.tra.model.RadioDao;

/**
 * Reads and writes the radios and alarms of "radio-db" through the session MyApp.daoSession.
 * init fills the RADIO table from the radio catalogue on the first start.
 */
public class Rbase {

    public static Context mcontext;

    /**
     * Loads the catalogue into the RADIO table when it is empty. The catalogue is the file named
     * by the system property radio.catalogue when set, else assets/radios.json: a JSON array of
     * objects with Radio's field names, and optionally a Base64 PNG "logo".
     */
    public static void init(Context context) {
        mcontext = context;
        if (getRadioDao().count() > 0)
            return;
        try {
            String file = System.getProperty("radio.catalogue");
            InputStream in = file != null ? new FileInputStream(file) : context.getAssets().open("radios.json");
            JSONArray catalogue = new JSONArray(readText(in));
            List<Radio> radios = new ArrayList<>();
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject item = catalogue.getJSONObject(i);
                Radio radio = new Radio();
                radio.setReference(item.optString("reference", null));
                radio.setLibelle1(item.optString("libelle1", null));
                radio.setLibelle2(item.optString("libelle2", null));
                radio.setUrl(item.optString("url", null));
                radio.setFavoriteName(item.optString("favoriteName", null));
                radio.setBackgroundColor(item.optString("backgroundColor", null));
                radio.setForeground(item.optString("foreground", null));
                radio.setRecordAllowed(item.optString("recordAllowed", null));
                radio.setVisible(item.optString("visible", null));
                radio.setDefaultRadio(item.optString("defaultRadio", null));
                radio.setPosRad(item.has("posRad") ? item.getLong("posRad") : null);
                radio.setPostkey(item.optString("postkey", null));
                radio.setShowLogo(item.optString("showLogo", null));
                radio.setTypeRadio(item.optString("typeRadio", null));
                radio.setTypeStream(item.optString("typeStream", null));
                radio.setIconBitMap(item.optString("iconBitMap", null));
                if (item.has("logo"))
                    saveLogo(context, radio.getReference(), item.getString("logo"));
                radios.add(radio);
            }
            getRadioDao().insertInTx(radios);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Radio catalogue not readable", e);
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    /** Stores a Base64 logo where BaseActivity.setRadioImage reads it: "<reference>_bitmap". */
    private static void saveLogo(Context context, String reference, String logo) {
        context.getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE).edit()
                .putString(reference + "_bitmap", logo).commit();
    }

    public static DaoSession getDaoSession() {
        return MyApp.daoSession;
    }

    public static RadioDao getRadioDao() {
        return getDaoSession().getRadioDao();
    }

    public static AlarmDao getAlarmDao() {
        return getDaoSession().getAlarmDao();
    }

    /** All radios, hidden ones included, ordered by posRad. */
    public static List<Radio> getRadios() {
        return getRadioDao().queryBuilder().orderAsc(RadioDao.Properties.PosRad).list();
    }

    /** Inserts the radio; a radio added from a share also gets its logo stored like the catalogue's. */
    public static long createRadio(Radio radio) {
        if (radio.getIconBitMap() != null)
            saveLogo(mcontext, radio.getReference(), radio.getIconBitMap());
        return getRadioDao().insert(radio);
    }

    public static List<Alarm> getAlarms() {
        return getAlarmDao().loadAll();
    }

    public static long createAlarm(Alarm alarm) {
        return getAlarmDao().insert(alarm);
    }

    public static void updateAlarm(Alarm alarm) {
        getAlarmDao().update(alarm);
    }

    public static void deleteAlarm(Alarm alarm) {
        getAlarmDao().delete(alarm);
    }
}
