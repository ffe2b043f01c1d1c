package COM.elrolix.utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

/**
 * Converts between JSON arrays and Java lists of strings.
 */
public class JsonHelper {

	/**
	 * Each element is given as text, so a number 5 becomes "5".
	 */
	public static List<String> toStringList(JSONArray array) {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			values.add(array.get(i).toString());
		}
		return values;
	}

	public static JSONArray toJsonArray(Collection<CharSequence> values) {
		JSONArray array = new JSONArray();
		for (CharSequence value : values) {
			array.put(value.toString());
		}
		return array;
	}
}
