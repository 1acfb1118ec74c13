package radio.fm.web.tra.business.web;

/**
 * The "versions" node of the database: the version code of the latest published APK.
 */
public class Versions {

    public Integer versionApk;

    public Versions() {
    }

    public Integer getVersionApk() {
        return versionApk;
    }
}
