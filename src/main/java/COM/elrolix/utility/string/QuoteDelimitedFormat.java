package COM.elrolix.utility.string;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items joined by a delimiter. An item that holds the delimiter or a double quote, or
 * is empty, is written in double quotes, with each double quote inside it doubled: the items
 * [a b, c, ""] joined by " " read "a b" c "".
 */
public class QuoteDelimitedFormat {

	private static final char kQuote = '"';
	private static final String kQuoteString = "\"";
	private static final String kEscapedQuote = "\"\"";

	public static String encode(List<String> values, String delimiter) {
		List<String> items = new ArrayList<String>();
		for (String value : values) {
			if (value.isEmpty() || value.contains(delimiter) || value.contains(kQuoteString)) {
				items.add(kQuote + value.replace(kQuoteString, kEscapedQuote) + kQuote);
			} else {
				items.add(value);
			}
		}
		return String.join(delimiter, items);
	}

	/**
	 * Splits text written by encode back into its items. Gives null for text that it can't
	 * split: an unclosed quote, or a closing quote followed by anything but the delimiter.
	 */
	public static List<CharSequence> decodeList(String value, String delimiter) {
		List<CharSequence> items = new ArrayList<CharSequence>();
		if (value.isEmpty()) {
			return items;
		}
		int pos = 0;
		while (pos <= value.length()) {
			StringBuilder item = new StringBuilder();
			if (value.startsWith(kQuoteString, pos)) {
				int from = pos + 1;
				int quote = value.indexOf(kQuote, from);
				// A doubled quote stands for one quote inside the item.
				while (quote >= 0 && value.startsWith(kEscapedQuote, quote)) {
					item.append(value, from, quote + 1);
					from = quote + 2;
					quote = value.indexOf(kQuote, from);
				}
				if (quote < 0) {
					return null;
				}
				item.append(value, from, quote);
				pos = quote + 1;
				if (pos < value.length() && !value.startsWith(delimiter, pos)) {
					return null;
				}
			} else {
				int next = value.indexOf(delimiter, pos);
				int end = (next < 0) ? value.length() : next;
				item.append(value, pos, end);
				pos = end;
			}
			items.add(item.toString());
			pos += delimiter.length();
		}
		return items;
	}
}
