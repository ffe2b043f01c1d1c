/*
 * Logging contract in which each level method takes a numeric message key plus arguments and
 * returns the entry it records. getMessage resolves a key to text without logging it. LogEntry
 * fixes the generic entry type to this Severity enum.
 */
package COM.elrolix.utility;

import java.util.Date;

public interface ILogger {

	public static enum Severity {
		Inform, Warn, Error, Fatal, Debug, Stats
	}
	
	public LogEntry error(int key, Object... args);
	
	public LogEntry warn(int key, Object... args);
	
	public LogEntry inform(int key, Object... args);
	
	public LogEntry debug(int key, Object... args);
	
	public String getMessage(int key, Object... args);
	
	public static class LogEntry extends GenericLogEntry<Severity> {
		
		protected LogEntry(Date date, Severity severity, Integer key, String message) {
			super(date, severity, key, message);
		}
		
		/**
		 * Package-private, so only this package builds entries; it stamps the current time and
		 * leaves the key null.
		 */
		static LogEntry create(Severity severity, String message) {
			return new LogEntry(new Date(), severity, null, message);
		}
		
		/**
		 * The int key is boxed into the entry's Integer field.
		 */
		static LogEntry create(Severity severity, int key, String message) {
			return new LogEntry(new Date(), severity, key, message);
		}
		
	}
	
}
