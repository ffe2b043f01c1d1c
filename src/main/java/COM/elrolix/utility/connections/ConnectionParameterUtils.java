/*
 * Walks a parameter definition depth-first and appends to the caller's list the name of every
 * parameter whose valueType is "stringEncoded", descending through the "parameters" array of each
 * "group" parameter.
 */
package COM.elrolix.utility.connections;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectionParameterUtils {

  public static void populateEncodableParameterNames(List<String> encodedParameterNames,
                                                     JSONObject jsonParameter){
    String parameterValueType = jsonParameter.getString("valueType");
    if (parameterValueType.equals("stringEncoded")) {
      encodedParameterNames.add(jsonParameter.getString("name"));
    }
    String parameterType = jsonParameter.getString("type");
    // A group that is itself stringEncoded is added before its members, and names are appended as
    // found, so repeats are kept; a missing "valueType", "type" or "name" key makes getString
    // throw JSONException.
    if (parameterType.equals("group")) {
      JSONArray groupedParameters = jsonParameter.getJSONArray("parameters");
      for (int i = 0; i < groupedParameters.length(); i++) {
        JSONObject groupedParameter = groupedParameters.getJSONObject(i);
        populateEncodableParameterNames(encodedParameterNames, groupedParameter);
      }
    }
  }
}
