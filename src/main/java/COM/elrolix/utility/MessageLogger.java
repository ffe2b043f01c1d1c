package COM.elrolix.utility;

import COM.elrolix.utility.i18n.FMEPropertyResourceBundle;
import COM.elrolix.utility.i18n.FMEResourceManager;
import COM.elrolix.utility.i18n.IFMEResourceBundle;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.function.Consumer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.CloseShieldOutputStream;
import org.apache.commons.lang3.StringUtils;

/**
 * Log messages used in an Application.
 * 
 */
public class MessageLogger implements IUtilityConstants, ILogger  {
	
	/**
	 * Separates the timestamp, severity, thread name and message on each log line.
	 */
	private static final String INTERFIELD_SPACING ="   ";
	
	/**
	 * default log number format - 6 digits
	 */
	private static final String kDefaultLogNumFormat = "000000";
	
	private boolean includeTimestamp_ ;
	private boolean includeThreadName_  ;
	private boolean echoMsgToConsole_ ;
	private boolean appendToLog_ ;
	private int maxNumLines_ ;
	private long maxAgeSeconds_ ;
	
	private DebugLogLevel debugLevel_;

	/**
	 * Stays false until init(), so logging before init() never triggers a rollover.
	 */
	private boolean limitLogSize_ = false;	//	Initialize here so will be valid if init() never called
	private boolean isValid_ = false;

	/**
	 * Lines in the current file. init() sets it from the existing file when appending, and a
	 * rollover resets it to 2.
	 */
	private int numLinesWritten_ = 0;

	private String logPathRoot_ ;							//  Root of the Log file paths
	private String logFileBasePath_ = "";
	private String logFileExtension_ = "";
	private String logFilePath_ = "";						//  Path of original Log file (unchanged) - used to re-open file after it has been closed
	private static final String kCurrentFolderName = "current",kOldFolderName = "old";
	private static final String kFolderFormat = "yyyy-MM-dd", kFileFormat = "yyyy-MM-dd_HHmmss";
	/**
	 * Until init succeeds, all output goes to System.err.
	 */
	private PrintWriter logFileWriter_ = new PrintWriter(System.err, true);
	private final SafeDateTimeFormatter formatter_ = SafeDateTimeFormatter.logFileFormatter();
	
	private Locale msgLocale_;
	/**
	 * List of message resource bundles. Strings are looked up in the order the bundles were added.
	 */
	private List<IFMEResourceBundle> msgBundle_ = new ArrayList<IFMEResourceBundle>();   
	private IFMEResourceBundle logBundle_;
	
	/**
	 * Create Log Mechanism and specify required parameters
	 * @param msgResourceRootPath 		root path for the msgResourceBundle name
	 * @param msgResourceBundleName 	name of the resource bundle containing all messages this Logger uses (or NULL)
	 * @param locale 					locale to be used for this Log
	 * @param logFilePathRoot 			root of the Log file paths
	 * @param includeTimestamp			yes to include timestamp on each logged msg
	 * @param includeThreadName			yes to include thread name on each logged msg
	 * @param append					yes to append to existing log file
	 * @param echoMsgToConsole			yes to echo msgs to console (System.out)
	 * @param maxNumLines				max number of lines to place into one log file - 0=no restriction
	 * @param maxAgeSeconds				max age of old logs to keep around - negative=no restriction
	 * @param debugLevel				debug level
	 */
	public MessageLogger(String msgResourceRootPath, String msgResourceBundleName, Locale locale, String logFilePathRoot, boolean includeTimestamp, boolean includeThreadName, boolean append, boolean echoMsgToConsole, int maxNumLines, long maxAgeSeconds, DebugLogLevel debugLevel) {
		Locale logLocale;
		if( locale != null){
			logLocale = locale;
		}
		else{
			logLocale = Locale.getDefault();
		}
		msgLocale_ = logLocale;
		
		// A missing message bundle is ignored. Unknown keys then log as the key text itself.
		try {
			if (msgResourceBundleName != null) {
				addMessageResourceBundle(msgResourceRootPath, msgResourceBundleName);
			}
		}
		catch (MissingResourceException e) { 
		}
			
		try {
			// With no logger bundle, severity labels and system lines fall back to their key
			// names, for example "WARN".
			logBundle_ = FMEResourceManager.getResourceBundle(msgLocale_, "messagelogger", msgResourceRootPath);
		}
		catch (MissingResourceException e) { 
			logBundle_ = null;
		}

		logPathRoot_ = logFilePathRoot;
		includeTimestamp_ = includeTimestamp;
		includeThreadName_ = includeThreadName;
		appendToLog_ = append;
		maxNumLines_ = maxNumLines;
		maxAgeSeconds_ = maxAgeSeconds;
		echoMsgToConsole_ = echoMsgToConsole;
		debugLevel_ = debugLevel;
	}
	
	/**
	 * Create Log Mechanism using properties and resource strings from passed resource bundle
	 * @param msgResourceRootPath 		root path for the msgResourceBundle and message logger bundle names
	 * @param msgResourceBundleName 	name of the resource bundle containing all messages this Logger uses (or NULL)
	 * @param locale 					locale to be used for this Log
	 * @param logConfigResourceRootPath path for resource bundle containing log config names/values
	 */
	public MessageLogger(String msgResourceRootPath, String msgResourceBundleName, Locale locale, String logConfigResourceRootPath) {
		this(msgResourceRootPath, msgResourceBundleName, locale, logConfigResourceRootPath, "LOG_FILE_PATH");
	}

	/**
	 * Same as above, with the log root read from the setting logPathRootPropertyName.
	 * @param logPathRootPropertyName	name of the setting that holds the root of the Log file paths
	 */
	public MessageLogger(String msgResourceRootPath, String msgResourceBundleName, Locale locale, String logConfigResourceRootPath, String logPathRootPropertyName) {
		if( locale != null){
			msgLocale_ = locale;
		}
		else{
			msgLocale_ = Locale.getDefault();
		}

		try {
			if (msgResourceBundleName != null) {
				addMessageResourceBundle(msgResourceRootPath, msgResourceBundleName);
			}
		}
		catch (MissingResourceException e) { 
		}
			
		try {
			logBundle_ = FMEResourceManager.getResourceBundle(msgLocale_, "messagelogger", msgResourceRootPath);
		}
		catch (MissingResourceException e) { 
			logBundle_ = null;
		}
			
		// for loading properties so find failures and revert to defaults
		IFMEResourceBundle configBundle;
		// With no config path, the settings are read from the logger's own bundle.
		if (logConfigResourceRootPath == null) {
			configBundle = logBundle_;
		}
		else {
			try {
				configBundle = FMEResourceManager.getResourceBundle(msgLocale_, "messagelogger", logConfigResourceRootPath);
			}
			catch (MissingResourceException e) { 
				configBundle = null;
			}
		}

		logPathRoot_ = getMessageResourceString(logPathRootPropertyName, null, configBundle);
		if (logPathRoot_ == null) {
			if (logBundle_ != null) {
				// The default log root is a Logs folder beside the bundle's file resource path.
				logPathRoot_ = logBundle_.getFileResourcePath() + System.getProperty("file.separator") + "../Logs";
			}
			else {
				logPathRoot_ = "";
			}
		}
		
		includeTimestamp_ = Boolean.valueOf(getMessageResourceString("INCLUDE_TIMESTAMP_IN_LOG", "true", configBundle)).booleanValue();
		includeThreadName_ = Boolean.valueOf(getMessageResourceString("INCLUDE_THREADNAME_IN_LOG", "true", configBundle)).booleanValue();
		appendToLog_ = Boolean.valueOf(getMessageResourceString("APPEND_TO_EXISTING_LOG", "true", configBundle)).booleanValue();
		echoMsgToConsole_ = Boolean.valueOf(getMessageResourceString("ECHO_LOG_TO_CONSOLE", "true", configBundle)).booleanValue();
		// A non-numeric value here throws NumberFormatException out of the constructor.
		maxNumLines_ = Integer.valueOf(getMessageResourceString("MAX_LOGFILE_LINES", "5000", configBundle)).intValue();
		maxAgeSeconds_ = Long.valueOf(getMessageResourceString("MAX_LOGFILE_AGE_SECONDS", "-1", configBundle)).longValue();
		// The name must match a DebugLogLevel constant exactly, or valueOf throws
		// IllegalArgumentException.
		debugLevel_ = DebugLogLevel.valueOf(getMessageResourceString("DEBUG_LEVEL", "NONE", configBundle));
	}
	
	
	/**
	 * Add a bundle of messages to the messages used to write log files.
	 * 
	 * @param msgResourceRootPath
	 *            root path for the msgResourceBundleName
	 * @param msgResourceBundleName
	 *            name of a resource bundle containing messages
	 */
	public void addMessageResourceBundle(String msgResourceRootPath, String msgResourceBundleName) {
		try {
			addMessageResourceBundle(FMEResourceManager.getResourceBundle(msgLocale_, msgResourceBundleName, msgResourceRootPath));
		} catch (MissingResourceException e) {
			// ignore; getMessageResourceString falls back to the key for missing messages
		}
	}

	/**
	 * Duplicates are not checked, and bundles added later are searched only after earlier ones.
	 */
	public void addMessageResourceBundle(IFMEResourceBundle msgBundle) {
		msgBundle_.add(msgBundle);
	}

	/**
	 * open a log file for appending or overwriting as per config settings.
	 * An existing log file is first moved to the old log folder. If the log
	 * size is limited and we append, count the lines already in the file so we
	 * can continue size checking and possible rollover.
	 * @param logFileName log file name, placed in the current log folder
	 */
	public synchronized void init(String logFileName) {
		// Live logs go to <root>/current/<name>, and rotation moves older files under <root>/old.
		this.init(new File(logPathRoot_ + File.separator + kCurrentFolderName, logFileName), true);
	}

	/**
	 * open the given log file, first moving an existing one to the old log folder if rotateLogFile
	 * is set.
	 */
	public synchronized void init(File logFile, boolean rotateLogFile) {
		logFile = logFile.getAbsoluteFile();
		String logFileName = logFile.getName();
		// A maxNumLines_ of zero or less disables line counting and rollover.
		limitLogSize_ = (maxNumLines_ > 0) ? true : false;

		//	Split the file into base path/name and extension to help with rotating files later
		int dotPos = logFileName.lastIndexOf('.');
		// Only the last dot splits the name, so "server.trace.log" gives base "server.trace" and
		// extension ".log". A name with no dot keeps the whole name as base and an empty extension.
		if (dotPos < 0) {
			logFileBasePath_ = logFileName;
			logFileExtension_ = "";
		}
		else {
			logFileBasePath_ = logFileName.substring(0, dotPos);
			logFileExtension_ = logFileName.substring(dotPos);
		}

		// The base and extension must be set before this call, because the archive name is built
		// from them.
		// If the log file exists, move it to the archive folder.
		if (rotateLogFile) {
			// Rotation runs before the writer opens, so even in append mode a rotated run starts an
			// empty file instead of extending the previous run's file.
			rotateLogFile(logFile);
		}
		if (!logFile.getParentFile().exists()) {
			logFile.getParentFile().mkdirs();
		}
		// Later reopens and line counts use this path, so it must be set before the file is opened
		// or counted.
		logFilePath_ = logFile.getPath();

		//	Open the file
		try {
			// Auto-flush is on, so every println reaches the file immediately.
			logFileWriter_ = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile, appendToLog_), getLogCharEncoding(logBundle_))), true);
		}
		catch (java.io.IOException e) {
			// could not create log file for some reason, so write to System.err
			System.err.println(getMessageResourceString("CANNOT_OPEN_LOG_FILE", logBundle_, new Object[]{logFile}));
			// Falls back to stderr so the writer is never null after init().
			// On failure the logger still writes to System.err, and isValid_ below still becomes true.
			logFileWriter_ = new PrintWriter(CloseShieldOutputStream.wrap(System.err), true);
		}

		if (limitLogSize_) {
			if (appendToLog_) {				//	Count number of lines already written
				numLinesWritten_ = getNumLinesAlreadyWritten();
			}
		}

		// This header line is not added to numLinesWritten_.
		logFileWriter_.println(getMessageResourceString("CHAR_ENCODING", logBundle_, new Object[]{getLogCharEncoding(logBundle_)}));

		// Set only once the writer and formatter exist.
		isValid_ = true;
	}

	/**
	 * Gets the name (only) of the log file associated with this logger.
	 */
	public String getLogFileName() {
		return Paths.get(logFilePath_).getFileName().toString();
	}
	
	/**
	 * Get a date time stamp for the specified Date, intended to be used when
	 * naming files created for a given date.
	 */
	public static String getFileDateTimeStamp(Date date) {
		// A new formatter is made per call because SimpleDateFormat keeps mutable state and this
		// method is static. The result is 17 characters: date, underscore, then HHmmss.
		SimpleDateFormat dateFormat = new SimpleDateFormat(kFileFormat);
		return dateFormat.format(date);
	}
	
	/**
	 * Moves an existing file to <root>/old/<yyyy-MM-dd>/<base>_<yyyy-MM-dd_HHmmss><ext>, stamped
	 * with its last-modified time. It returns the archive path if the file existed, otherwise the
	 * input unchanged.
	 * An archive name already taken gets _1, _2 and so on before the extension, so no earlier
	 * archive is overwritten.
	 */
	private File rotateLogFile(File filePath){
		File logFile = filePath;
		// rotate existing log, if any
		if (logFile.exists()) {
			Date lastModified = new Date(logFile.lastModified());
			String fileDateTimeStamp = getFileDateTimeStamp(lastModified);
			SimpleDateFormat dateFormat = new SimpleDateFormat(kFolderFormat);
			String folderDateTimeStamp = dateFormat.format(lastModified);
			File archiveFile = new File(logPathRoot_ + File.separator + kOldFolderName + File.separator + folderDateTimeStamp, logFileBasePath_ + "_" + fileDateTimeStamp + logFileExtension_);
			for (int n = 1; archiveFile.exists(); ++n) {
				archiveFile = new File(archiveFile.getParentFile(), logFileBasePath_ + "_" + fileDateTimeStamp + "_" + n + logFileExtension_);
			}
			if (!archiveFile.getParentFile().exists()) {
				archiveFile.getParentFile().mkdirs();
			}

			logFile.renameTo(archiveFile);
			logFile = archiveFile;
		}
		return logFile;
	}
	

	/**
	 * close the existing file
	 */
	private synchronized void closeLogFile() {
		if (logFileWriter_ != null) {
			logFileWriter_.flush();
			logFileWriter_.close();
		}
	}		// closeLogFile()

	/**
	 * form the message based on the indicated resource number and the indicated objects
	 * call the log method to actually send out the message
	 * @param msgKey			resource bundle key to use to obtain message
	 * @param severity			severity to log under
	 * @param objects			parms for formatting
	 */
	private synchronized LogEntry log(int msgKey, Severity severity, Object[] objects) {
		return log(msgKey, severity, objects, null);
	}

	private synchronized LogEntry log(int msgKey, Severity severity, Object[] objects, Consumer<LogEntry> consumer) {
		// The entry keeps the key apart from the text. For key 42 with no bundle entry, the text
		// is "42" and the line reads "000042 : 42".
		String message = getMessageResourceString(Integer.toString(msgKey));
		// With no arguments the template skips MessageFormat, so single quotes and braces appear
		// literally. With arguments, MessageFormat treats them as quoting and placeholders.
		if (objects.length != 0) {
			MessageFormat formatter = new MessageFormat(message, msgLocale_);
			
			message = formatter.format(FMEPropertyResourceBundle.usingPlainNumbers(objects));
		}

		LogEntry entry = LogEntry.create(severity, msgKey, message);
		logMessage(entry, consumer);
		return entry;
	}

	/**
	 * Log method to actually write a message using the passed severity
	 * if debugging enabled flag is currently yes
	 * @param msgKey			resource number used to obtain formatted message
	 * @param objects			parms for formatting
	 */
	@Override
	public synchronized LogEntry debug(int msgKey, Object... objects) {
		// When the level is NONE the entry is returned but not written.
		return log(msgKey, Severity.Debug, objects);
	}

	public synchronized void debug(Consumer<LogEntry> consumer, int msgKey, Object... objects) {
		// When the level is NONE the entry is dropped before formatting, and the consumer is not
		// called.
		if (isDebugLoggingEnabled()) {
			log(msgKey, Severity.Debug, objects, consumer);
		}
	}

	public synchronized LogEntry debug(String msg) {
		return logMessage(msg, Severity.Debug);
	}

	/**
	 * Log method to actually write a message using the passed severity
	 * @param msgKey			resource number used to obtain formatted message
	 * @param objects			parms for formatting
	 */
	@Override
	public synchronized LogEntry inform(int msgKey, Object... objects) {
		return log(msgKey, Severity.Inform, objects);
	}

	public synchronized void inform(Consumer<LogEntry> consumer, int msgKey, Object... objects) {
		log(msgKey, Severity.Inform, objects, consumer);
	}

	public synchronized LogEntry inform(String msg) {
		return logMessage(msg, Severity.Inform);
	}

	public synchronized void inform(Consumer<LogEntry> consumer, String msg) { logMessage(msg, Severity.Inform, consumer); }

	/**
	 * Log method to actually write a message using the passed severity
	 * @param msgKey			resource number used to obtain formatted message
	 * @param objects			parms for formatting
	 */
	@Override
	public synchronized LogEntry warn(int msgKey, Object... objects) {
		return log(msgKey, Severity.Warn, objects);
	}

	public synchronized void warn(Consumer<LogEntry> consumer, int msgKey, Object... objects) {
		log(msgKey, Severity.Warn, objects, consumer);
	}

	public synchronized LogEntry warn(String msg) {
		return logMessage(msg, Severity.Warn);
	}

	public synchronized void warn(Consumer<LogEntry> consumer, String msg) { logMessage(msg, Severity.Warn, consumer); }

	/**
	 * Log method to actually write a message using the passed severity
	 * @param msgKey			resource number used to obtain formatted message
	 * @param objects			parms for formatting
	 */
	@Override
	public synchronized LogEntry error(int msgKey, Object... objects) {
		return log(msgKey, Severity.Error, objects);
	}

	public synchronized void error(Consumer<LogEntry> consumer, int msgKey, Object... objects) {
		log(msgKey, Severity.Error, objects, consumer);
	}

	public synchronized LogEntry error(String msg) {
		return logMessage(msg, Severity.Error);
	}

	public synchronized void error(Consumer<LogEntry> consumer, String msg) { logMessage(msg, Severity.Error, consumer); }

	/**
	 * Log method to actually write a message using the passed severity
	 * @param msgKey			resource number used to obtain formatted message
	 * @param objects			parms for formatting
	 */
	public synchronized LogEntry fatal(int msgKey, Object... objects) {
		return log(msgKey, Severity.Fatal, objects);
	}

	public synchronized LogEntry fatal(String msg) {
		return logMessage(msg, Severity.Fatal);
	}

	/**
	 * Method to actually write a log message.
	 * @param baseMessage	base message to be logged
	 * @param severity		severity for the message
	 */
	private synchronized LogEntry logMessage(String baseMessage, Severity severity) {
		return logMessage(baseMessage, severity, null);
	}

	private synchronized LogEntry logMessage(String baseMessage, Severity severity, Consumer<LogEntry> consumer) {
		LogEntry entry = LogEntry.create(severity, baseMessage);
		logMessage(entry, consumer);
		return entry;
	}

	/**
	 * The line layout is [timestamp] severity [thread] message. The consumer gets only the bare
	 * message, with the same Date used for the timestamp.
	 */
	private synchronized void logMessage(LogEntry entry, Consumer<LogEntry> consumer) {
		logMessage(entry, INTERFIELD_SPACING);

		// The consumer runs after the write and any rollover, so an exception it throws cannot
		// lose the log line.
		if (consumer != null) {
			consumer.accept(entry);
		}
	}

	/**
	 * The line layout is [timestamp] severity [thread] [headers] [key : ]message, the fields
	 * separated by delimiter.
	 */
	public synchronized <T extends Enum<T>> void logMessage(GenericLogEntry<T> entry, final String delimiter) {

		// Debug entries are dropped before any formatting, so they never count toward
		// numLinesWritten_.
		if (entry.severity == Severity.Debug && !isDebugLoggingEnabled()) {
			return;
		}

		final StringBuilder outputMessage = new StringBuilder();

		if( includeTimestamp_ ){
			outputMessage.append(formatter_.getDateTime(entry.date)).append(delimiter);
		}

		// The severity text comes from logBundle_. With no bundle it is the upper-cased enum name.
		outputMessage.append(getMsgSeverityString(entry.severity)).append(delimiter);

		if( includeThreadName_ ){
			outputMessage.append(Thread.currentThread().getName()).append(delimiter);
		}

		for (String header : entry.getHeaders()) {
			outputMessage.append(header).append(delimiter);
		}

		outputMessage.append(createMessageWithKey(entry.key, entry.message));

		logFileWriter_.println(outputMessage.toString());
		// Each call counts as one line, even if the message itself contains line breaks.
		numLinesWritten_ += 1;

		if( echoMsgToConsole_ ){
			System.out.println(outputMessage.toString());
		}

		//	Check to see if we need to roll over the log file
		if (limitLogSize_) {
			// The rollover happens as soon as the count reaches the limit. With a limit of 5000,
			// the 5000th line is the last in the file.
			if (numLinesWritten_ >= maxNumLines_) {
				processFullLogFile();
			}
		}
	}

	/**
	 * Prefixes the message with its formatted message key, if a key exists.
	 */
	public static String createMessageWithKey(Integer key, String message) {
		DecimalFormat nf = new DecimalFormat(kDefaultLogNumFormat);
		// The pattern pads to at least six digits and never truncates. For example, 42 gives
		// "000042", 1234567 stays "1234567", and -5 gives "-000005".
		return key == null ? message : nf.format(key) + " : " + message;
	}

	/**
	 * Public Method to write out stack traces to log.
	 * @param ex			error to be logged
	 */
	public synchronized void logStackTrace(Throwable ex) {
		// Adds one line per stack frame of ex only. Header and cause lines printed by
		// printStackTrace are not counted.
		int stackTraceLength = ex.getStackTrace().length;
		if (stackTraceLength != 0) {
			ex.printStackTrace(logFileWriter_);
			numLinesWritten_ += stackTraceLength;
		}
		else {		//	No stack trace available, so log the exception itself
			logFileWriter_.println(ex.toString());
			logFileWriter_.println(getMessageResourceString("NO_STACK_TRACE", logBundle_));
			numLinesWritten_ += 2;
		}

		if (echoMsgToConsole_) {
			// printStackTrace() writes to standard error, while echoed messages go to System.out.
			ex.printStackTrace();
		}

		//	Check to see if we need to roll over the log file
		if (limitLogSize_) {
			if (numLinesWritten_ >= maxNumLines_) {
				processFullLogFile();
			}
		}
	}

	/**
	 * since we have written the max number of lines into this file,
	 * close it, delete old log files if a max age is set, move it to the
	 * old log folder with its last modified date time stamp in the name,
	 * then open a new one.
	 */
	private synchronized void processFullLogFile() {

		// The file is closed before it is renamed, so buffered output is written first.
		closeLogFile();

		String baseFileName = null;

		File logFile = new File(logFilePath_);
		// rotateLogFile keeps the archives in <root>/old/<yyyy-MM-dd>/
		File logFileDir = new File(logPathRoot_ + File.separator + kOldFolderName);

		//	Delete any log files older than the max age to keep the number of log files under control
		// A negative maxAgeSeconds_, which is the configured default of -1, turns off age-based
		// deletion.
		if ((maxAgeSeconds_ >= 0L) && logFileDir.isDirectory()) {

			// Ages compare in milliseconds. For example, maxAgeSeconds_ 86400 allows 86,400,000
			// ms.
			Date currentDateTime = new Date();
			long currentElapsedTime = currentDateTime.getTime();
			int numFiles;
			File[] files = FileUtils.listFiles(logFileDir, null, true).toArray(new File[0]);
			if (files == null) {
				numFiles = 0;
			}
			else {
				numFiles = files.length;
			}

			if (numFiles > 0) {

				for (int fileNum = 0; fileNum < numFiles; ++fileNum) {

					baseFileName = files[fileNum].getName();

					//	Look for archive names that are derived from our base log file name followed by a "_"
					if (baseFileName.startsWith(logFileBasePath_ + "_")) {

						//	Find the file's age
						long fileLastModifiedTime = files[fileNum].lastModified();

						//	See if file is too old
						if ((currentElapsedTime - fileLastModifiedTime) > (maxAgeSeconds_ * 1000L)) {
							files[fileNum].delete();
						}
					}
				}
			}
		}

		// Moves the full file to the old folder. The returned archive path is quoted in the new
		// file's first line.
		File archiveFile = rotateLogFile(logFile);
		// The live path never changes. Only the archived copy gets a timestamped name.
		logFilePath_ = logFile.getPath();

		//	Now open the original log file
		if (!logFile.getParentFile().exists()) {
			logFile.getParentFile().mkdirs();
		}
		try {
			// Unlike init(), an open failure here falls back to stderr without printing a message.
			logFileWriter_ = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFilePath_, appendToLog_), getLogCharEncoding(logBundle_))), true);
		}
		catch (java.io.IOException e) {
			logFileWriter_ = new PrintWriter(CloseShieldOutputStream.wrap(System.err), true);
		}
		logFileWriter_.println(getMessageResourceString("CONTINUE_FROM", logBundle_, new Object[]{archiveFile.getPath()}));
		logFileWriter_.println(getMessageResourceString("CHAR_ENCODING", logBundle_, new Object[]{getLogCharEncoding(logBundle_)}));

		//	Reset the count of lines in the file to account for the two lines we just wrote
		numLinesWritten_ = 2;

	}

	/**
	 * Public method to make sure the log was properly initialized
	 * @return	yes if init() has completed
	 */
	public boolean isValid() {
		return (isValid_);
	}

	public IFMEResourceBundle getResourceBundle() {
		return logBundle_;
	}

	/**
	 * based on the current log file path, this function reads through
	 * the entire file, counting lines written as it goes.  This value
	 * is then assigned to numLinesWritten_ for usage by the
	 * process full log file count when it determines it is time to
	 * archive this log and start a new one.
	 */
	private synchronized int getNumLinesAlreadyWritten() {
		File logFile = new File(logFilePath_);

		if( logFile.exists() ){
			LineNumberReader logFileReader;

			try{
				// The platform default charset is used. Only line breaks matter for the count.
				logFileReader = new LineNumberReader(new BufferedReader(new FileReader(logFile)));
			}
			catch(FileNotFoundException e){
				return(0);
			}

			try{
				String line = logFileReader.readLine();
				while(line != null ){
					line = logFileReader.readLine();
				}

				// After reading to the end, the line number equals the count of lines read.
				return(logFileReader.getLineNumber());
			}
			catch(java.io.IOException e){
				// Any read failure counts as an empty file, so size checking restarts from zero.
				return (0);
			}
			finally{
				IOUtils.closeQuietly(logFileReader);
			}
		}
		else{
			return(0);
		}
	}

	/**
	 * return the string representation of the passed msgSeverity: its upper-cased name looked up
	 * in the logger's bundle, for example "WARN"
	 * @param	severity 		severity to be represented
	 */
	private synchronized <T extends Enum<T>> String getMsgSeverityString(T severity) {
		return getMessageResourceString(StringUtils.upperCase(severity.toString()), logBundle_);
	}

	/**
	 * Look for msgKey in all configured resource bundles in the order they
	 * were added (first bundle containing the key wins).
	 * 
	 * @param msgKey
	 *            message key to look for
	 * @return resource string message for the msgKey or msgKey if not found
	 */
	private String getMessageResourceString(final String msgKey) {
		// Returns the key unchanged when no bundle has it. Nothing is thrown.
		for (final IFMEResourceBundle msgBundle : msgBundle_) {
			if (msgBundle.containsMessage(msgKey)) {
				return getMessageResourceString(msgKey, msgBundle);
			}
		}
		return msgKey;
	}

	/**
	 * Get the resource string associated with the indicated key.
	 * 
	 * @param msgKey
	 *            message key
	 * @param messages
	 *            the resource bundle to use to look up the message
	 * @return resource string message for the msgKey or msgKey if no bundle
	 */
	private String getMessageResourceString(String msgKey, IFMEResourceBundle messages) {
		if (messages == null) {
			return msgKey;
		}
		return messages.getMessage(msgKey);
	}

	/**
	 * Get the resource string associated with the indicated key.
	 * 
	 * @param msgKey
	 *            message key
	 * @param defaultStr
	 *            default value to return if msgKey is not in the resource file
	 * @param messages
	 *            the resource bundle to use to look up the message
	 * @return resource string message for the msgKey or defaultStr if not found
	 */
	private String getMessageResourceString(String msgKey, String defaultStr, IFMEResourceBundle messages) {
		if (messages == null) {
			return defaultStr;
		}

		String resourceString = messages.getMessage(msgKey);
		// Treats a bundle that echoes the key back the same as a missing entry.
		if (resourceString == null || resourceString.equals(msgKey)) { // message not found
			return defaultStr;
		}

		return resourceString;
	}

	/**
	 * Look for msgKey in all configured resource bundles in the order they
	 * were added (first bundle containing the key wins).
	 * 
	 * @param msgKey
	 *            message key to look for
	 * @param msgArgs
	 *            any format arguments for the string in msgKey
	 * @return resource string message for the msgKey or msgKey if not found
	 */
	private String getMessageResourceString(final String msgKey, final Object[] msgArgs) {
		for (final IFMEResourceBundle msgBundle : msgBundle_) {
			if (msgBundle.containsMessage(msgKey)) {
				return getMessageResourceString(msgKey, msgBundle, msgArgs);
			}
		}
		return msgKey;
	}

	/**
	 * Get the resource string associated with the indicated key, formatted
	 * with the passed arguments.
	 * 
	 * @param msgTemplateKey
	 *            message key which is to be used a template for the message
	 * @param messages
	 *            the resource bundle to use to look up the message
	 * @param msgArgs
	 *            any format arguments for the string indicated in template
	 * @return resource string message for the msgTemplate populated with
	 *         msgArgs. If key not found, key and msgArgs are returned.
	 */
	private String getMessageResourceString(String msgTemplateKey, IFMEResourceBundle messages, Object[] msgArgs) {
		String sMsg;

		String msgTemplate = getMessageResourceString(msgTemplateKey, messages);
		// A template equal to its key means it was not found. The key and arguments are then
		// joined, so key "17" with args (3, null) gives "17: 3, null".
		if (msgTemplate.equals(msgTemplateKey)) {
			StringBuilder sbList = new StringBuilder();
			if (msgArgs != null) {
				for (Object arg : msgArgs) {
					if (arg == null) {
						sbList.append("null");
					} else {
						sbList.append(arg.toString());
					}
					sbList.append(", ");
				}

				// Drops the trailing ", " after the last argument.
				sbList.delete((sbList.length() - 2), sbList.length());
			}

			sMsg = msgTemplateKey + ": " + sbList;
		} else {
			MessageFormat formatter = new MessageFormat(msgTemplate, msgLocale_);
			sMsg = formatter.format(msgArgs);
		}

		return sMsg;
	}

	/**
	 * Return the resource string represented by
	 * the indicated resource number.
	 * @param msgKey			resource key used to obtain message
	 */
	public String getMessageResourceString(int msgKey) throws NumberFormatException {
		// The key is looked up as its plain decimal string, without padding.
		return getMessageResourceString(Integer.toString(msgKey));
	}

	/**
	 * Return the resource string represented by
	 * the indicated resource number.
	 * @param msgKey			resource key used to obtain message
	 * @param msgArgs			arguments used to construct message
	 */
	public String getMessageResourceString(int msgKey, Object... msgArgs) throws NumberFormatException {
		return getMessageResourceString(Integer.toString(msgKey), msgArgs);
	}

	/**
	 * Get a message from the configured resource bundles.
	 * 
	 * @param msgKey
	 *            message key used to obtain message
	 * @param objects
	 *            parameters used to form the message
	 */
	@Override
	public String getMessage(int msgKey, Object... objects) {
		return getMessageResourceString(msgKey, objects); 
	}
	
	/*
	 * get character encoding for the log file from the localised string file,
	 * then look for that encoding in the list, if not, return default
	 * encoding
	 */
	private Charset getLogCharEncoding(IFMEResourceBundle messages) {
		String logCharEncoding = getMessageResourceString("LOG_CHAR_ENCODING", messages);
		try {
			// An unknown, illegal or null encoding name throws IllegalArgumentException or a
			// subclass, so it falls back to the platform default.
			return Charset.forName(logCharEncoding);
		} catch (IllegalArgumentException e) {
			return Charset.defaultCharset();
		}
	}
	
	/**
	 * debug logging is enabled unless the debug level is NONE
	 */
	public synchronized boolean isDebugLoggingEnabled() {
		// Any level other than NONE enables all debug output. The level is not otherwise graded
		// here.
		return (debugLevel_ != DebugLogLevel.NONE ) ? true : false;
	}
	
	/**
	 * Log messages to log file
	 */
	public synchronized void logErrorToFile(int msgKey, Object... objects) {
		// These are aliases for error, warn and inform, and they still echo to the console if
		// echoing is set.
		error(msgKey, objects);
	}

	public synchronized void logWarnToFile(int msgKey, Object... objects) {
		warn(msgKey, objects);
	}

	public synchronized void logInformToFile(int msgKey, Object... objects) {
		inform(msgKey, objects);
	}

	public synchronized void errorNoEvent(int msgKey, Object... objects) {
		log(msgKey, Severity.Error, objects);
	}
}
