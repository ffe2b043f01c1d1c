/*
 * Checked exception carrying the message text for a parameter value that cannot be encoded.
 */
package COM.elrolix.utility.jsonparameters;

public class JsonParameterException extends Exception {

	public JsonParameterException(String message) {
		super(message);
	}

}
