/*
 * Encodes and decodes parameter values by the parameter's valueType, and supplies the shared
 * helpers that the file and tree/listbox parsers call. Decoding turns "stringEncoded" text into
 * plain text and "stringEncodedParts" text into a JSONArray of decoded parts. Encoding first
 * checks the Java type of the value, throwing JsonParameterException with a logger message on a
 * mismatch, then encodes it. Plain "string" and unknown valueTypes pass the value through.
 */
package COM.elrolix.utility.jsonparameters;

import COM.elrolix.utility.FMEParsableTextUtil;
import COM.elrolix.utility.MessageLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultParameterParser {

  static Object decodeParameterValueDefault(JSONObject parameter, String value) {
    switch (parameter.getString("valueType")) {
      case "stringEncoded":
        return FMEParsableTextUtil.FMEParsableTextDecode(value);
      case "stringEncodedParts":
        String delimiter = " ";
        return decodeStringEncodedPartsValue(delimiter, value);
      case "string":
      default:
        return value;
    }
  }

  static String encodeParameterValueDefault(JSONObject parameter, Object value,
                                            MessageLogger logger)
      throws JsonParameterException {
    switch (parameter.getString("valueType")) {
      case "stringEncoded":
        return FMEParsableTextEncodeParameterValue(
            ensureStringValue(parameter.getString("name"), value, logger));
      case "stringEncodedParts":
        String delimiter = " ";
        return encodeStringEncodedPartsValue(delimiter,
            ensureStringListValue(parameter.getString("name"), value, logger));
      default:
        // Any other valueType uses toString, so a null value throws NullPointerException here.
        return value.toString();
    }
  }

  static JSONArray decodeStringEncodedPartsValue(String delimiter, String value) {
    JSONArray decodedValues = new JSONArray();
    // StringTokenizer treats each delimiter character as a separator and skips empty tokens, so "a
    // b" gives two parts and an empty value gives an empty array.
    StringTokenizer tokenizer = new StringTokenizer(value, delimiter);
    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken();
      decodedValues.put(FMEParsableTextUtil.FMEParsableTextDecode(token));
    }
    return decodedValues;
  }

  static String encodeStringEncodedPartsValue(String delimiter, List<String> values) {
    List<String> encodedValues = new ArrayList<String>();
    // Each element is encoded on its own, keeping $(...) references, and the results are joined;
    // an empty list yields an empty string.
    values.forEach(val -> encodedValues.add(DefaultParameterParser.FMEParsableTextEncodeParameterValue(val)));
    return String.join(delimiter, encodedValues);
  }

  static String ensureStringValue(String name, Object value,
                                  MessageLogger logger)
      throws JsonParameterException {
    // A null or non-String value throws with message 411801, which carries the parameter name.
    if (value instanceof String) {
      return (String) value;
    } else {
      throw new JsonParameterException(
          logger.getMessage(411801, name));
    }
  }

  static List<String> ensureStringListValue(String name, Object values,
                                            MessageLogger logger) throws JsonParameterException {
    // Copies the items into a new list; a non-List value, null included, fails with message
    // 411802, and any non-String element, null included, fails with 411803. A JSONArray is not a
    // List, so it is rejected here.
    if (values instanceof List<?>) {
      List<String> stringValues = new ArrayList<String>();
      for (Object value : (List<?>) values) {
        if (value instanceof String) {
          stringValues.add((String) value);
        } else {
          throw new JsonParameterException(
              logger.getMessage(411803, name));
        }
      }
      return stringValues;
    } else {
      throw new JsonParameterException(
          logger.getMessage(411802, name));
    }
  }

  // Encodes the text between parameter references; each $(...) reference is copied unencoded.
  public static String FMEParsableTextEncodeParameterValue(String rawString) {
    StringBuilder encodedValue = new StringBuilder();
    int currentIndex = 0;
    // For "a $(X) b" this appends the encoding of "a ", then "$(X)" as is, then the encoding of "
    // b"; an empty input yields an empty string.
    while (currentIndex < rawString.length()) {
      int nextParamRef = rawString.indexOf("$(", currentIndex);
      if (nextParamRef == -1) {
        encodedValue.append(
            FMEParsableTextUtil.FMEParsableTextEncode(rawString.substring(currentIndex)));
        break;
      }

      int endBrace = rawString.indexOf(')', nextParamRef);
      // A "$(" with no later ')' is not treated as a reference, so the whole rest, including "$(",
      // is encoded.
      if (endBrace == -1) {
        encodedValue.append(
            FMEParsableTextUtil.FMEParsableTextEncode(rawString.substring(currentIndex)));
        break;
      }

      encodedValue.append(
          FMEParsableTextUtil.FMEParsableTextEncode(rawString.substring(currentIndex, nextParamRef)));
      encodedValue.append(rawString, nextParamRef, endBrace + 1);

      currentIndex = endBrace + 1;
    }
    return encodedValue.toString();
  }
}
