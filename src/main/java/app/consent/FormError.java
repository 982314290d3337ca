/*
 * Defines an error type whose constructor ignores its code and message.
 */
package app.consent;

public class FormError
{
	public FormError(int errorCode, String message) {}
}
