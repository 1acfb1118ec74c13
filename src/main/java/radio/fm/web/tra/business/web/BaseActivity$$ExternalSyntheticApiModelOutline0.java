/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package radio.fm.web.tra.business.web;

public final class BaseActivity$$ExternalSyntheticApiModelOutline0 {}
