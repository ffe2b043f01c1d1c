package COM.elrolix.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.input.ReversedLinesFileReader;
import org.apache.commons.lang.StringUtils;

/**
 *  Parses a job log.
 */
 
public class JobLogParser 
{
	// Lines to be displayed in the job log
	final private List<JobLogLine> lines_ = new LinkedList<JobLogLine>();
	
	// Number of lines parsed from the job log after filters applied but before applying paging.
	private long numIncludedLines_ = 0;
	
	// Current line in the job log that is being parsed. Line numbers are 1 based.
	private long currentLineNum_ = 0;
	
	// Number of included lines skipped so far when pagination is applied
	private int offsetCount_ = 0;
	
	// Previous line parsed from job log. NULL if this is the first job log line in job log.
	private JobLogLine previousLine_ = null;

	// Filters
	private final boolean noFilter_;
	private final boolean filterByError_;
	private final boolean filterByWarn_;
	private final boolean filterByInform_;
	
	/**
	 * Used with method references as a replacement for using the BufferedReader.readLine directly
	 * since ReversedLinesFileReader does not subclass BufferedReader
	 */
	private interface Reader {
		String readLine() throws IOException;
	}
		
	/**
	 * Static constant keywords
	 */
	public interface JobLogFilters
	{
		// Filter keywords
		String kKeywordLogErrorFilter = "LOG_ERROR";
		String kKeywordLogWarnFilter = "LOG_WARN";
		String kKeywordLogInformFilter = "LOG_INFORM";
	}
	
	/**
	 * Constructor
	 * @param logFile - job log to parse
	 * @param limit - number of included lines to keep.
	 * 				  When limit is -1 then no pagination is applied.
	 * @param offset - number of included lines to skip before keeping lines.
	 * 					When offset is -1 then no pagination is applied.
	 * @param filters - contains information about what filters are being used
	 * 					that maps a filter keyword to a boolean.
	 * @param sortOrder - "-time" reads the job log from its end
	 * @throws IOException 
	 */
	public JobLogParser(File logFile, int limit, int offset, Map<String, Boolean> filters, String sortOrder) throws IOException {
		// A missing key means the filter is off; unboxing a null Boolean directly would throw a
		// NullPointerException.
		filterByError_ = filters.get(JobLogFilters.kKeywordLogErrorFilter) == null?
								false : filters.get(JobLogFilters.kKeywordLogErrorFilter);
		filterByWarn_ = filters.get(JobLogFilters.kKeywordLogWarnFilter) == null?
								false : filters.get(JobLogFilters.kKeywordLogWarnFilter);
		filterByInform_ = filters.get(JobLogFilters.kKeywordLogInformFilter) == null?
								false : filters.get(JobLogFilters.kKeywordLogInformFilter);
		
		// With no filter set, every line whose status is not null is included.
		noFilter_ = !filterByError_ &&
					!filterByWarn_ &&
					!filterByInform_;
		// Determine if we need to keep a certain number of lines
		// Pagination is used to retrieve a subset of the result set.
		final boolean applyPagination = (offset >= 0 && limit >= 0);
		
		// If sorting by reverse time, then read the file backwards
		if (StringUtils.isNotEmpty(sortOrder) && sortOrder.equals("-time")){
			try (final ReversedLinesFileReader reader = new ReversedLinesFileReader(logFile, StandardCharsets.UTF_8))
			{
				// The whole file is read even after the page fills, so the included-line count and
				// the total line number are complete.
				readFile(reader::readLine, limit, offset, applyPagination);
			}
			// Lines were numbered in reading order from the file's end, so they can only be
			// flipped once the last line is read and the total is known.
			reverseLineNumbers();
		}
		else{
			try (final InputStream is = new FileInputStream(logFile);
				final InputStreamReader ir = new InputStreamReader(is, StandardCharsets.UTF_8);
				final BufferedReader reader = new BufferedReader(ir))
			{
				readFile(reader::readLine, limit, offset, applyPagination);
			}			
		}
	}

	/**
	 * Reads either forwards or backwards based on the implementation of the reader
	 * @param reader
	 * @param limit
	 * @param offset
	 * @param applyPagination
	 * @throws IOException
	 */
	private void readFile(Reader reader, int limit, int offset, boolean applyPagination) throws IOException	{
		
		for (String line = reader.readLine(); line != null; line = reader.readLine())
		{
			addLine(line, limit, offset, applyPagination);
		}
	}
	/**
	 * Adds a line to the job log
	 * @param line - line read from job log
	 * @param limit - when pagination is used, controls how many lines are kept in the lines list.
	 *                When limit is -1, then all lines are kept.
	 * @param offset - when pagination is used, number of lines to skip before putting lines into lines list.
	 *                 When offset is -1, then all parsed lines are kept.
	 * @param applyPagination - true means pagination is applied, false means pagination is not applied
	 */
	private void addLine(String line, int limit, int offset, boolean applyPagination)
	{
		// Parse log line
		JobLogLine jobLogLine = ensureValidLine(new JobLogLine(line));

		// Keep track of previous line parsed
		previousLine_ = jobLogLine;
		
		// Record the line number of current job log line being processed
		++currentLineNum_;

		// Determine if we need to keep the JobLogLine based on filter value
		if (includeLine(jobLogLine))
		{
			// Counted before paging, so this is the total of filtered lines, including those
			// skipped by offset or past the limit.
			++numIncludedLines_;

			// Pagination is used to retrieve a range of the result set.
			
			// If pagination is used and a limit has been set, then we cannot add any more to the result set
			boolean paginationLimitReached = (applyPagination && lines_.size() == limit);
			
			// Determine if line should be added to the result set
			boolean offsetIndexReached =
					((offsetCount_ >= offset) &&
							!(lines_.size() == limit));

			// Example: offset 40 and limit 20 keep included lines 41 to 60; later included lines
			// are counted but dropped. If only one of offset and limit is -1, pagination is off
			// and every included line is kept.
			if (paginationLimitReached)
			{
				return;
			}
			else if (applyPagination && !offsetIndexReached)
			{
				// offsetCount_ stops growing once it equals offset; from then on lines are kept.
				offsetCount_++;
				return;
			}

			// We are not using pagination or limit has not been reached nor have we skip.
			// We have an index that is greater than the number of lines to skip.
			jobLogLine.number_ = this.currentLineNum_;
			// Add line to result set
			lines_.add(jobLogLine);
		}			
	}
	
	/**
	 * Ensure the JobLogLine is valid
	 * @param jobLogLine to ensure.
	 * @return valid JobLogLine
	 */
	private JobLogLine ensureValidLine(JobLogLine jobLogLine){
		// If parsing failed, then set job log line using previous job log line information
		if (jobLogLine.duration_ == null && previousLine_ != null){
			// Lines without the pipe-separated fields, such as continuation text under an ERROR
			// line, inherit the fields of the line read just before, so they pass the same status
			// filter. Values chain across several such lines; in reverse mode the donor is the
			// line below.
			jobLogLine.duration_ = previousLine_.duration_;
		}

		if (jobLogLine.elapsed_ == null && previousLine_ != null){
			jobLogLine.elapsed_ = previousLine_.elapsed_;
		}

		if (jobLogLine.status_ == null && previousLine_ != null){
			jobLogLine.status_ = previousLine_.status_;
		}

		if (jobLogLine.time_ == null && previousLine_ != null){
			jobLogLine.time_ = previousLine_.time_;
		}
		
		return jobLogLine;
	}
	
	/**
	 * Used to determine if a particular JobLogLine is to be included into the result set
	 * @param jobLogLine
	 * @return true if part of result set and false if not part of result set
	 */
	private boolean includeLine(JobLogLine jobLogLine)
	{
		// Status is null only when no earlier-read line supplied one, such as unparsed text read
		// first; such lines are never included.
		String status = jobLogLine.status_;
		if (status != null)
		{
			// Matching is exact and case-sensitive; enabled filters combine with OR, so error and
			// warn together include ERROR, FATAL and WARN.
			boolean includeLine = (filterByError_ &&
                                        (status.equals("ERROR") || status.equals("FATAL"))
                                   )
                                             ||
                               (filterByWarn_ &&
                                        (status.equals("WARN"))
                               )
									 		 ||
							   (filterByInform_ &&
										(status.equals("INFORM") 
								 					|| 
								 		   status.equals("STATS"))
							   )
									 		 ||
									 noFilter_;			

			return includeLine;
		}
		
		return false;
	}
	
	
	/**
	 * Method returns job log lines
	 * @return job log lines
	 */
	public Collection<JobLogLine> getLogLines() { return lines_; }	

	/**
	 * Getter that retrieves the number of parsed lines from the job log after filters
	 * have been applied.
	 * @return number of lines included
	 */
	public long getNumIncludedLines()	{
		return numIncludedLines_;
	}

	/**
	 * Reverse line numbers
	 */
	private void reverseLineNumbers() {

		long totalNumLines = this.currentLineNum_;
		for (JobLogLine logLine : lines_) {
			// Example: in a 10-line file read backwards, the last line was numbered 1 and becomes
			// 10 - 1 + 1 = 10.
			logLine.number_ = totalNumLines - logLine.number_ + 1;
		}
	}
}
