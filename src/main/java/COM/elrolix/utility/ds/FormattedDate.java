/*
 * Converts between Date values and text in several fixed layouts, and FormattedDate itself is a
 * Date that carries its own DateFormat for toString. The parse and format helpers build a new
 * SafeDateTimeFormatter or SimpleDateFormat on each call, with English locale and the JVM default
 * time zone, so no formatter state is shared between calls. createPHPFormat turns %-token patterns
 * into a SimpleDateFormat that wrap can attach to a date.
 */
package COM.elrolix.utility.ds;

import COM.elrolix.utility.SafeDateTimeFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.Instant;

public class FormattedDate extends Date {
	private static final long serialVersionUID = 3863895622288649971L;
	/**
	 * Matches % followed by one of the listed letters; any other %-sequence is not matched and
	 * stays in the output pattern as literal text.
	 */
	private static final Pattern PHP_FORMATTER_PATTERN = Pattern.compile("%[mdYyhiSsHpPAbMZ]");
	/**
	 * When null, toString falls back to Date's own format; equals and hashCode both include this
	 * field.
	 */
	private final DateFormat formatter;
	private static final String kFMEServerDateTimeFormat = "yyyy-MM-dd HH:mm:ss";
	private static final String kDateTimeFormat = "yyyy-MM-dd'T'HH:mm:ssXXX";

	private FormattedDate(DateFormat format, Date dt) {
		super(dt.getTime());

		this.formatter = format;
	}

	@Override
	public String toString() {
		if (formatter == null) {
			return super.toString();
		} else {
			return formatter.format(this);
		}
	}

	public static Date parseDateValue(String dateVal) {
		if(dateVal == null || dateVal.equalsIgnoreCase("")) {
			return null;
		}
		
		Locale loc = Locale.ENGLISH;
		TimeZone tz = TimeZone.getDefault();
		SafeDateTimeFormatter dateTimeFormatter = new SafeDateTimeFormatter(loc, tz);
		Date safeDateVal = dateTimeFormatter.getDate(dateVal);
		if(safeDateVal == null) {
			return null;
		}
		// Builds a new plain Date from the parsed milliseconds, so callers get a java.util.Date
		// rather than the formatter's returned object.
		return new Date(safeDateVal.getTime());
	}
	
	public static String formatDate(Date dateToFormat) {
		if (dateToFormat == null) {
			return "";
		}
		
		Locale loc = Locale.ENGLISH;
		TimeZone tz = TimeZone.getDefault();
		SafeDateTimeFormatter dateTimeFormatter = new SafeDateTimeFormatter(loc, tz);
		return dateTimeFormatter.getDateTime(dateToFormat);
	}
	
	public static Date toDate(String dateVal) {
		if(dateVal == null || dateVal.equalsIgnoreCase("")) {
			return null;
		}

        // Parses only the fixed "yyyy-MM-dd HH:mm:ss" layout, read in the default time zone,
        // whereas parseDateValue uses the formatter's default layout.
        SafeDateTimeFormatter dateTimeFormatter = new SafeDateTimeFormatter(kFMEServerDateTimeFormat,
				Locale.ENGLISH, TimeZone.getDefault());
		Date safeDateVal = dateTimeFormatter.getDate(dateVal);
		if(safeDateVal == null) {
			return null;
		}
		return new Date(safeDateVal.getTime());
	}
	
	public static String fromDate(Date toFormat) {
		if (toFormat == null) {
			return "";
		}

        SafeDateTimeFormatter dateTimeFormatter = new SafeDateTimeFormatter(kFMEServerDateTimeFormat,
				Locale.ENGLISH, TimeZone.getDefault());
		return dateTimeFormatter.getDateTime(toFormat);
	}

	public static String formatDateOutput(Date dateTime) {
		if(dateTime == null) {
			return null;
		}
		// The output ends in the default zone's offset, such as "+02:00", or "Z" when that offset
		// is zero.
		SimpleDateFormat sdf = new SimpleDateFormat(kDateTimeFormat);

		return sdf.format(dateTime);
	}

	public static String formatDateOutput(String dateTime) {
		if(dateTime == null || dateTime.isEmpty()) {
			return "";
		}
		// The input is not parsed, only suffixed with the offset the default zone has at the
		// current moment, so "12:00:00" becomes "12:00:00+01:00" under a +01:00 offset.
		SimpleDateFormat sdfTimeZone = new SimpleDateFormat("XXX");
		final String timeZone = sdfTimeZone.format(new Date());

		return dateTime + timeZone;
	}

	public static Date parseDateInput(String dateTimeString) {
		if (StringUtils.isEmpty(dateTimeString)) {
			return null;
		}

		// Joda parses ISO 8601 text and throws IllegalArgumentException when it cannot; only null
		// and empty input return null.
		Date instant =
				Instant.parse(dateTimeString).toDate();
		return instant;
	}

	
	public static DateFormat createPHPFormat(String sJSFormat) {
		Matcher m = PHP_FORMATTER_PATTERN.matcher(sJSFormat);
		StringBuffer sb = new StringBuffer();

		// Each token is swapped for its SimpleDateFormat letters, so "%Y-%m-%d %h:%i" becomes
		// "yyyy-MM-dd HH:mm"; text between tokens is copied unchanged.
		while (m.find()) {
			String replacement;

			switch (m.group().charAt(1)) {
				case 'A':
				case 'P':
				case 'p':
					replacement = "a"; // leave either 'AM' or 'PM' in the final	string
					break;
				case 'd':
					replacement = "dd";
					break;
				case 'm':
					replacement = "MM";
					break;
				case 'Y':
					replacement = "yyyy";
					break;
				case 'y':
					replacement = "yy";
					break;
				case 'H':
					replacement = "hh";
					break;
				case 'h':
					replacement = "HH";
					break;
				case 'i':
					replacement = "mm";
					break;
				case 's':
				case 'S':
					replacement = "ss";
					break;
				case 'b':
					replacement = "MMM";
					break;
				case 'M':
					replacement = "MMMM";
					break;
				case 'Z':
					replacement = "Z";
					break;
				default:
					throw new IllegalArgumentException(
							"Unknown date formatter token: '" + m.group() + "'");
			}
			m.appendReplacement(sb, replacement);
		}
		m.appendTail(sb);

		return new SimpleDateFormat(sb.toString(), Locale.CANADA);
	}
	
	/**
	 * Returns null for a null date so optional values can be wrapped directly; the formatter may
	 * be null.
	 */
	public static FormattedDate wrap(DateFormat formatter, Date date) {
		if (date == null) {
			return null;
		}
		return new FormattedDate(formatter, date);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		// The times must match first; then the formatters are compared, a null formatter matching
		// only another null.
		if (!super.equals(o)) return false;

		FormattedDate that = (FormattedDate) o;

		if (formatter == null)
			return that.formatter == null;
		return formatter.equals(that.formatter);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (formatter != null ? formatter.hashCode() : 0);
		return result;
	}
}
