/*
 * Formats dates to strings and parses strings back through one SimpleDateFormat per instance,
 * fixed at construction by pattern, locale and time zone; static factories build instances for the
 * fixed patterns.
 */
package COM.elrolix.utility;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class SafeDateTimeFormatter {
	
	/**
	 * hh is the 12-hour clock, 01 to 12, so the a marker separates morning from afternoon.
	 */
	private static final String SAFE_DATETIME_FORMAT = "E-dd-MMM-yyyy hh:mm:ss a";
	/**
	 * Z yields only the zone offset, such as -0800.
	 */
	private static final String SAFE_DATETIME_FORMAT_TZ = "Z";
	private static final String SAFE_DATETIME_FORMAT_MS = "E-dd-MMM-yyyy hh:mm:ss.SSS a";
	
	private SimpleDateFormat dateFormat_;
	
	public SafeDateTimeFormatter(String datePattern) {
		dateFormat_ = new SimpleDateFormat(datePattern, Locale.getDefault());
		dateFormat_.setTimeZone(TimeZone.getDefault());
	}
	
	public SafeDateTimeFormatter() {
		dateFormat_ = new SimpleDateFormat(SAFE_DATETIME_FORMAT, Locale.getDefault());
		dateFormat_.setTimeZone(TimeZone.getDefault());
	}
	
	public SafeDateTimeFormatter(Locale locale, TimeZone timeZone) {
		dateFormat_ = new SimpleDateFormat(SAFE_DATETIME_FORMAT, locale);
		dateFormat_.setTimeZone(timeZone);
	}
	
	public SafeDateTimeFormatter(String datePattern, Locale locale, TimeZone timeZone) {
		dateFormat_ = new SimpleDateFormat(datePattern, locale);
		dateFormat_.setTimeZone(timeZone);
	}
	
	public String getDateTime(Date date) {
        return dateFormat_.format(date);
	}
	
	public Date getDate(String dateTimeString) {
		// Parsing starts at index 0 and may stop early, ignoring trailing text; failure returns
		// null rather than throwing.
		return dateFormat_.parse(dateTimeString, new ParsePosition(0));
	}
	
	public String getCurrentDateTime() {
		return dateFormat_.format(new Date());
	}
	
	public static String currentDateTime() {
		// Builds a new formatter per call, reading the default locale and zone each time.
		return new SafeDateTimeFormatter().getCurrentDateTime();
	}
	
	public static SafeDateTimeFormatter logFileFormatter() {
		return new SafeDateTimeFormatter(SAFE_DATETIME_FORMAT_MS);
	}
	
	public static SafeDateTimeFormatter timeZoneFormatter() {
		return new SafeDateTimeFormatter(SAFE_DATETIME_FORMAT_TZ);
	}
}
