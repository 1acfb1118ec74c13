package radio.fm.web.tra._formvalidation;

/**
 * Settings of the form validation.
 */
public class AwesomeValidation {
    private static boolean autoFocusOnFirstFailure = true;

    /** True when the first field that fails should take the focus. */
    public static boolean isAutoFocusOnFirstFailureEnabled() {
        return autoFocusOnFirstFailure;
    }
}
