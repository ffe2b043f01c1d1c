package COM.elrolix.utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class represents a line in a job log file
 */
public class JobLogLine 
{
	// Time of job log line
	public Date time_ = null;
	
	// Time elapsed during job
	public String elapsed_ = null;
	
	// Time spent on the step that generated the job log line
	public String duration_ = null;
	
	// Status of job when job log line was added to the job log
	public String status_ = null;
	
	// Message of job log line
	public String message_ = null;
	
	// Line number of log line
	public long number_;
	
	// Line as it is in job log file
	public String rawLine_;
	
	/**
	 * Constructor takes a log line from a log file 
	 * @param line - log line from a log file
	 */
	public JobLogLine(String line)
	{
		rawLine_ = line;
		parseLogLine();
	}
	
	/**
	 * Method parses out the individual components of job log line (like time of line, message, etc.) 
	 */
	private void parseLogLine()
	{
		// Format of a job log line is: yyyy-MM-dd HH:mm:ss | elapsed | duration | status | message text
		String[] parts = rawLine_.split("\\|");
		
		// If line cannot be parsed out due to unexpected format of the log line, then job log line is like it is in log file
		final int expectedParts = 5;
		// String.split drops trailing empty strings, so "a|b|c|d|" yields four parts and is kept
		// whole as message_, with time_, elapsed_, duration_ and status_ left null.
		if (parts.length < expectedParts)
		{
			message_ = rawLine_;
			return;
		}
		
		// Get date and time out of log line
		try
		{
			// A new SimpleDateFormat per call, so no instance is shared between threads; an
			// unparsable time leaves time_ null.
			final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String timeString = parts[0].trim(); // Trim off any extra spaces in string
			time_ = DATE_FORMAT.parse(timeString);
		} 
		catch (ParseException pe) 
		{
			// If parse fails, time of job log line is unknown
			time_ = null;
		}

		// Get elapsed time, duration, and status of log line
		elapsed_ = parts[1].trim(); // Trim off any extra spaces in string
		duration_ = parts[2].trim(); // Trim off any extra spaces in string
		status_ = parts[3].trim(); // Trim off any extra spaces in string

		// Get message of log line (which can include a pipe character, so the remaining parts are joined back together)
		StringBuilder builder = new StringBuilder();
		// The message is not trimmed: "t | 1 | 2 | OK | a|b" gives " a" and "b", so message_ is "
		// a|b".
		builder.append(parts[4]);
		for (int i = expectedParts; i < parts.length; ++i)
			builder.append('|').append(parts[i]);
		message_ = builder.toString();		
	}
}
