package radio.fm.web.tra.business.web;

/**
 * Told by HomeWatcher when the home key or the recent-apps key is pressed.
 */
public interface OnHomePressedListener {
    void onHomePressed();

    void onHomeLongPressed();
}
