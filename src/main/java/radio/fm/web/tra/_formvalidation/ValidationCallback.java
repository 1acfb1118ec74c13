package radio.fm.web.tra._formvalidation;

/**
 * Shows the result of a failed check on the screen.
 */
public interface ValidationCallback {
    void execute(ValidationHolder validationHolder);
}
