/*
 * Picks the parser for a parameter from its "type": listbox and tree go to
 * TreeAndListboxParameterParser, file to FileParameterParser, and every other type to
 * DefaultParameterParser. Decoding turns stored text into a string, a JSONArray or a list.
 * Encoding turns a caller's value back into text, letting already-encoded strings through
 * unchanged.
 */
package COM.elrolix.utility.jsonparameters;

import COM.elrolix.utility.JsonHelper;
import COM.elrolix.utility.MessageLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParameterParser {

  // Note! Other values in parameter may affect decode, for example selectMultiple for file and
  // delimiter for listbox/tree
  public static void decodeJsonParameterDefaultValue(JSONObject parameter) {
    if(!parameter.has("defaultValue")) {
      return;
    }
    // Replaces the stored text in the caller's JSONObject, so later readers of "defaultValue" see
    // the decoded form, which may be a JSONArray.
    String defaultValue = parameter.getString("defaultValue");
    Object decodedDefaultValue = decodeParameterValue(parameter, defaultValue);
    parameter.put("defaultValue", decodedDefaultValue);
  }

  // Note! Other values in parameter may affect decode, for example selectMultiple for file and
  // delimiter for listbox/tree
  public static Object decodeJsonParameterValue(JSONObject parameter, String value) {
    // With no parameter or no value nothing is decoded, and the given value comes back as is.
    if (parameter == null || value == null) {
      return value;
    }
    Object decodedValue = decodeParameterValue(parameter, value);
    // Lists come back as a List of strings rather than a JSONArray, which is the shape
    // ensureStringListValue accepts when the value is later encoded.
    if (decodedValue instanceof JSONArray) {
      return JsonHelper.toStringList((JSONArray) decodedValue);
    }
    return decodedValue;
  }

  private static Object decodeParameterValue(JSONObject parameter, String value) {
    Object result;
    switch (parameter.getString("type")) {
      case "listbox":
      case "tree":
        result = TreeAndListboxParameterParser.decodeTreeAndListboxParameterValue(parameter, value);
        break;
      case "file":
        result = FileParameterParser.decodeFileParameterValue(parameter, value);
        break;
      default:
        result = DefaultParameterParser.decodeParameterValueDefault(parameter, value);
    }
    return result;
  }

  public static String encodeJsonParameterValue(JSONObject parameter, Object value,
                                                MessageLogger logger) throws JsonParameterException {
    if (isLegacyEncodedParameterValue(parameter, value)) {
      // The value is already an encoded string, so it is returned unchanged
      return (String) value;
    }

    String encodedValue;
    switch (parameter.getString("type")) {
      case "listbox":
      case "tree":
        encodedValue =
            TreeAndListboxParameterParser.encodeTreeAndListboxParameterValue(parameter, value,
                logger);
        break;
      case "file":
        encodedValue = FileParameterParser.encodeFileParameterValue(parameter, value, logger);
        break;
      default:
        encodedValue = DefaultParameterParser.encodeParameterValueDefault(parameter, value, logger);
    }
    return encodedValue;
  }

  /**
   * A String given where a list is expected (listbox, tree, multi-select file), or for
   * stringEncodedParts, counts as already encoded; for other types a String is still encoded
   * normally.
   */
  private static boolean isLegacyEncodedParameterValue(
      JSONObject parameter, Object value) {
    String type = parameter.getString("type");
    if ((type.equals("listbox") || type.equals("tree")) && value instanceof String) {
      return true;
    }
    if (type.equals("file")
        && parameter.getBoolean("selectMultiple")
        && value instanceof String) {
      return true;
    }
    String valueType = parameter.getString("valueType");
    if (valueType.equals("stringEncodedParts") && value instanceof String) {
      return true;
    }
    return false;
  }

}
