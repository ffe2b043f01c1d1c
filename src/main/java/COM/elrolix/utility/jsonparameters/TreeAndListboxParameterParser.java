/*
 * Decodes and encodes listbox and tree values, which hold lists of strings joined by the
 * parameter's "delimiter", or a space when it is absent. Plain and stringEncoded values go through
 * QuoteDelimitedFormat, the encoded form adding FMEParsableText encoding around the joined text,
 * while stringEncodedParts encodes each item separately.
 */
package COM.elrolix.utility.jsonparameters;

import COM.elrolix.utility.FMEParsableTextUtil;
import COM.elrolix.utility.JsonHelper;
import COM.elrolix.utility.MessageLogger;
import COM.elrolix.utility.string.QuoteDelimitedFormat;

import java.util.Collection;

import org.json.JSONObject;

public class TreeAndListboxParameterParser {

  static Object decodeTreeAndListboxParameterValue(JSONObject parameter, String value) {
    String delimiter = parameter.optString("delimiter", " ");
    switch (parameter.getString("valueType")) {
      case "string":
        Collection<CharSequence> decodedValues = QuoteDelimitedFormat.decodeList(value, delimiter);
        // A null result from decodeList ends the switch, so the raw value is returned below.
        if (decodedValues == null) break;
        return JsonHelper.toJsonArray(decodedValues);

      case "stringEncoded":
        String decodedText = FMEParsableTextUtil.FMEParsableTextDecode(value);
        if (decodedText == null) break;
        decodedValues = QuoteDelimitedFormat.decodeList(decodedText, delimiter);
        if (decodedValues == null) break;
        return JsonHelper.toJsonArray(decodedValues);

      case "stringEncodedParts":
        // Here each delimiter character separates parts, because StringTokenizer is used, whereas
        // the other cases pass the delimiter to QuoteDelimitedFormat.
        return DefaultParameterParser.decodeStringEncodedPartsValue(delimiter, value);
    }
    return value;
  }

  static String encodeTreeAndListboxParameterValue(JSONObject parameter, Object value,
                                                   MessageLogger logger)
      throws JsonParameterException {
    String delimiter = parameter.optString("delimiter", " ");

    switch (parameter.getString("valueType")) {
      case "string":
        return QuoteDelimitedFormat.encode(
            DefaultParameterParser.ensureStringListValue(parameter.getString("name"), value, logger),
            delimiter);
      case "stringEncoded":
        // The list is joined first, and the joined text is then encoded once, with $(...)
        // references kept.
        return DefaultParameterParser.FMEParsableTextEncodeParameterValue(
            QuoteDelimitedFormat.encode(
                DefaultParameterParser.ensureStringListValue(parameter.getString("name"), value, logger),
                delimiter));
      case "stringEncodedParts":
        return DefaultParameterParser.encodeStringEncodedPartsValue(delimiter,
            DefaultParameterParser.ensureStringListValue(parameter.getString("name"), value, logger));
      default:
        // Unknown valueTypes use toString without the list check.
        return value.toString();
    }
  }

}
