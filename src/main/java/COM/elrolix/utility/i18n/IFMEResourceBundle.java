package COM.elrolix.utility.i18n;

/**
 * A bundle of message texts and settings, looked up by key.
 */
public interface IFMEResourceBundle {

	public boolean containsMessage(String key);

	/**
	 * Returns the key itself when the bundle has no message for it.
	 */
	public String getMessage(String key);

	/**
	 * The folder the bundle was read from.
	 */
	public String getFileResourcePath();
}
