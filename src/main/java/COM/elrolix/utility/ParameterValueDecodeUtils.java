package COM.elrolix.utility;

import COM.elrolix.utility.string.QuoteDelimitedFormat;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Values of file parameters that select several files: the paths joined by spaces, a path that
 * holds a space or a double quote written in double quotes.
 */
public class ParameterValueDecodeUtils {

	private static final String kFileDelimiter = " ";

	/**
	 * Text that can't be split, such as an unclosed quote, is taken as one path.
	 */
	public static Collection<CharSequence> decodeMultipleFiles(String value) {
		Collection<CharSequence> files = QuoteDelimitedFormat.decodeList(value, kFileDelimiter);
		return (files != null) ? files : Collections.<CharSequence>singletonList(value);
	}

	public static String encodeMultipleFiles(List<String> files) {
		return QuoteDelimitedFormat.encode(files, kFileDelimiter);
	}
}
