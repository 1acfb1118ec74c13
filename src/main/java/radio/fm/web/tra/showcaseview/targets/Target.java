package radio.fm.web.tra.showcaseview.targets;

/**
 * What a ShowcaseView points at. NONE points at nothing: the overlay only shows its texts.
 */
public interface Target {
    Target NONE = new Target() {
    };
}
