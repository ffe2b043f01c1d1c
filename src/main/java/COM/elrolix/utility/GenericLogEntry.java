/*
 * Holds one log record: its timestamp, enum severity, optional numeric key (an Integer, so it may
 * be null) and message text, all fixed at construction, plus a list of header strings that can
 * still grow.
 */
package COM.elrolix.utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class GenericLogEntry<T extends Enum<T>> {
	
	public final Date date;
	public final T severity;
	
	public final Integer key;
	public final String message;
	
	private final List<String> headers;
	
	protected GenericLogEntry(Date date, T severity, Integer key, String message) {
		this.headers = new ArrayList<String>();
		this.date = date;
		this.severity = severity;
		this.key = key;
		this.message = message;
	}
	
	/**
	 * Returns the live list, not a copy, so changes made by the caller show up in this entry.
	 */
	public List<String> getHeaders() {
		return this.headers;
	}
	
	/**
	 * Appends in argument order and keeps duplicates; calling it with no arguments adds nothing.
	 */
	public void addHeaders(String... header) {
		this.headers.addAll(Arrays.asList(header));
	}

}
