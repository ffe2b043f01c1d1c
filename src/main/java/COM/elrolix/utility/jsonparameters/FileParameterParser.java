/*
 * Decodes and encodes values of "file" parameters, handing single-file parameters to
 * DefaultParameterParser and treating selectMultiple ones as lists of paths joined by
 * ParameterValueDecodeUtils. A missing selectMultiple key makes getBoolean throw JSONException.
 */
package COM.elrolix.utility.jsonparameters;

import COM.elrolix.utility.FMEParsableTextUtil;
import COM.elrolix.utility.JsonHelper;
import COM.elrolix.utility.MessageLogger;
import COM.elrolix.utility.ParameterValueDecodeUtils;

import java.util.Collection;

import org.json.JSONObject;

public class FileParameterParser {

  static Object decodeFileParameterValue(JSONObject parameter, String value) {
    boolean selectMultiple = parameter.getBoolean("selectMultiple");
    if (!selectMultiple) {
      return DefaultParameterParser.decodeParameterValueDefault(parameter, value);
    }
    switch (parameter.getString("valueType")) {
      case "string":
        Collection<CharSequence> decodedDefaultValues =
            ParameterValueDecodeUtils.decodeMultipleFiles(value);
        return JsonHelper.toJsonArray(decodedDefaultValues);

      case "stringEncoded":
      case "stringEncodedParts":
        // For both encoded kinds the whole value is decoded as one text before it is split into
        // files, unlike the per-part decoding DefaultParameterParser uses for stringEncodedParts.
        String decodedText = FMEParsableTextUtil.FMEParsableTextDecode(value);
        if (decodedText == null) break;
        decodedDefaultValues = ParameterValueDecodeUtils.decodeMultipleFiles(decodedText);
        return JsonHelper.toJsonArray(decodedDefaultValues);
    }
    // Reached when decoding yields null or the valueType is unknown, and returns the raw text.
    return value;
  }

  static String encodeFileParameterValue(JSONObject parameter, Object value, MessageLogger logger)
      throws JsonParameterException {
    boolean selectMultiple = parameter.getBoolean("selectMultiple");
    if (!selectMultiple) {
      return DefaultParameterParser.encodeParameterValueDefault(parameter, value, logger);
    }

    switch (parameter.getString("valueType")) {
      case "string":
        return ParameterValueDecodeUtils.encodeMultipleFiles(
            DefaultParameterParser.ensureStringListValue(parameter.getString("name"), value, logger));
      case "stringEncoded":
      case "stringEncodedParts":
        // The file list is joined first and the joined text is encoded once, the reverse of the
        // decode order.
        return DefaultParameterParser.FMEParsableTextEncodeParameterValue(
            ParameterValueDecodeUtils.encodeMultipleFiles(
                DefaultParameterParser.ensureStringListValue(parameter.getString("name"), value, logger)));
      default:
        return value.toString();
    }
  }
}
