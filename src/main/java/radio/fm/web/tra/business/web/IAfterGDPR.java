package radio.fm.web.tra.business.web;

/**
 * Called once the consent question has been answered.
 */
public interface IAfterGDPR {
    void completed(boolean isSuccess);
}
