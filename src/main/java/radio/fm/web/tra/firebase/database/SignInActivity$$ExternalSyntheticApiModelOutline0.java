/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package radio.fm.web.tra.firebase.database;

public final /* synthetic */ class SignInActivity$$ExternalSyntheticApiModelOutline0 {
}
