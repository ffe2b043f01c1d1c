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
import java.io.StringWriter;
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

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class MessageLogger implements IUtilityConstants, ILogger {
  private static final String INTERFIELD_SPACING = "   ";
  private static final DecimalFormat nf = new DecimalFormat("000000");

  private final boolean includeTimestamp_;
  private final boolean includeThreadName_;
  private final boolean echoMsgToConsole_;
  private final boolean appendToLog_;
  private final int maxNumLines_;
  private final long maxAgeSeconds_;
  private final DebugLogLevel debugLevel_;

  private boolean limitLogSize_ = false;
  private boolean isValid_ = false;
  private int numLinesWritten_ = 0;

  private String logPathRoot_;
  private String logFileBasePath_ = "";
  private String logFileExtension_ = "";
  private String logFilePath_ = "";

  private static final String kCurrentFolderName = "current";
  private static final String kOldFolderName = "old";
  private static final String kFolderFormat = "yyyy-MM-dd";
  private static final String kFileFormat = "yyyy-MM-dd_HHmmss";

  /**
   * Until init succeeds, all output goes to System.err.
   */
  private PrintWriter logFileWriter_ = new PrintWriter(System.err);
  private final SafeDateTimeFormatter formatter_ = SafeDateTimeFormatter.logFileFormatter();
  private final Locale msgLocale_;
  private final List<IFMEResourceBundle> msgBundle_ = new ArrayList<IFMEResourceBundle>();
  private IFMEResourceBundle logBundle_;

  public MessageLogger(String msgResourceRootPath, String msgResourceBundleName, Locale locale, String logFilePathRoot, boolean includeTimestamp, boolean includeThreadName,
      boolean append, boolean echoMsgToConsole, int maxNumLines, long maxAgeSeconds, DebugLogLevel debugLevel) {
    if (locale != null) {
      msgLocale_ = locale;
    } else {
      msgLocale_ = Locale.getDefault();
    }

    // try to load the message bundle
    try {
      if (msgResourceBundleName != null) {
        addMessageResourceBundle(msgResourceRootPath, msgResourceBundleName);
      }
    } catch (MissingResourceException e) {
      // ignore a missing message bundle
    }

    // try to load the log messages
    try {
      logBundle_ = FMEResourceManager.getResourceBundle(msgLocale_, "messagelogger", msgResourceRootPath);
    } catch (MissingResourceException e) {
      logBundle_ = null;
    }

    // set file parameters
    logPathRoot_ = logFilePathRoot;
    includeTimestamp_ = includeTimestamp;
    includeThreadName_ = includeThreadName;
    appendToLog_ = append;
    maxNumLines_ = maxNumLines;
    maxAgeSeconds_ = maxAgeSeconds;
    echoMsgToConsole_ = echoMsgToConsole;
    debugLevel_ = debugLevel;
  }

  public MessageLogger(String msgResourceRootPath, String msgResourceBundleName, Locale locale, String logConfigResourceRootPath) {
    this(msgResourceRootPath, msgResourceBundleName, locale, logConfigResourceRootPath, "LOG_FILE_PATH");
  }


  public MessageLogger(String msgResourceRootPath, String msgResourceBundleName, Locale locale, String logConfigResourceRootPath, String logPathRootPropertyName) {
    if (locale != null) {
      msgLocale_ = locale;
    } else {
      msgLocale_ = Locale.getDefault();
    }

    // try to load the message bundle
    try {
      if (msgResourceBundleName != null) {
        addMessageResourceBundle(msgResourceRootPath, msgResourceBundleName);
      }
    } catch (MissingResourceException e) {
      // ignore a missing message bundle
    }

    // try to load the log messages
    try {
      logBundle_ = FMEResourceManager.getResourceBundle(msgLocale_, "messagelogger", msgResourceRootPath);
    } catch (MissingResourceException e) {
      logBundle_ = null;
    }

    // set file parameters
    IFMEResourceBundle configBundle;
    if (logConfigResourceRootPath == null) {
      // A null config path means settings are read from the same messagelogger bundle used for log
      // texts.
      configBundle = logBundle_; //reuse log bundle
    } else {
      try {
        configBundle = FMEResourceManager.getResourceBundle(msgLocale_, "messagelogger", logConfigResourceRootPath);
      } catch (MissingResourceException e) {
        configBundle = null;
      }
    }

    // Use the configured root path for the logs directory,
    // otherwise use default
    logPathRoot_ = getMessageResourceString(logPathRootPropertyName, null, configBundle);
    if (logPathRoot_ == null) {
      if (logBundle_ != null) {
        // With no configured root, logs go to a Logs folder beside the bundle's directory, <bundle
        // dir>/../Logs.
        logPathRoot_ = logBundle_.getFileResourcePath() + System.getProperty("file.separator") + "../Logs";
      } else {
        logPathRoot_ = "";
      }
    }
    includeTimestamp_ = Boolean.parseBoolean(getMessageResourceString("INCLUDE_TIMESTAMP_IN_LOG", "true", configBundle));
    includeThreadName_ = Boolean.parseBoolean(getMessageResourceString("INCLUDE_THREADNAME_IN_LOG", "true", configBundle));
    appendToLog_ = Boolean.parseBoolean(getMessageResourceString("APPEND_TO_EXISTING_LOG", "true", configBundle));
    echoMsgToConsole_ = Boolean.parseBoolean(getMessageResourceString("ECHO_LOG_TO_CONSOLE", "true", configBundle));
    // A malformed number throws NumberFormatException here, and an unknown DEBUG_LEVEL name makes
    // valueOf throw IllegalArgumentException. Either one fails construction.
    maxNumLines_ = Integer.parseInt(getMessageResourceString("MAX_LOGFILE_LINES", "5000", configBundle));
    maxAgeSeconds_ = Long.parseLong(getMessageResourceString("MAX_LOGFILE_AGE_SECONDS", "-1", configBundle));
    debugLevel_ = DebugLogLevel.valueOf(getMessageResourceString("DEBUG_LEVEL", "NONE", configBundle));
  }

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

  public synchronized void init(String logFileName) {
    // Live logs go to <root>/current/<name>, and rotation moves older files under <root>/old.
    this.init(new File(logPathRoot_ + File.separator + kCurrentFolderName, logFileName), true);
  }

  public synchronized void init(File logFile, boolean rotateLogFile) {
    String logFileName = logFile.getName();

    // Size limiting is on only when maxNumLines_ is positive. Zero or a negative value turns off
    // line-count rotation.
    limitLogSize_ = (maxNumLines_ > 0);

    // determine base and extension
    int dotPos = logFileName.lastIndexOf('.');
    // Only the last dot splits the name, so "server.trace.log" gives base "server.trace" and
    // extension ".log". A name with no dot keeps the whole name as base and an empty extension.
    if (dotPos < 0) {
      logFileBasePath_ = logFileName;
      logFileExtension_ = "";
    } else {
      logFileBasePath_ = logFileName.substring(0, dotPos);
      logFileExtension_ = logFileName.substring(dotPos);
    }

    // If the log file exists, move it to the archive folder.
    if (rotateLogFile) {
      // Rotation runs before the writer opens, so even in append mode a rotated run starts an
      // empty file instead of extending the previous run's file.
      rotateLogFile(logFile);
    }

    if (!logFile.getParentFile().exists()) {
      logFile.getParentFile().mkdirs();
    }

    // open log file for writing
    logFilePath_ = logFile.getPath();
    try {
      logFileWriter_ = new PrintWriter( //
          new BufferedWriter( //
              new OutputStreamWriter( //
                  new FileOutputStream(logFile, appendToLog_), getLogCharEncoding(logBundle_))), true);
    } catch (IOException e) {
      // could not create log file for some reason, so write to System.err
      System.err.println(getMessageResourceString("CANNOT_OPEN_LOG_FILE", logBundle_, new Object[] { logFile }));
      // On failure the logger still writes to System.err, and isValid_ below still becomes true.
      logFileWriter_ = new PrintWriter(System.err);
    }

    // if appending to an existing file, get the number of lines previously written
    if (limitLogSize_ && appendToLog_) {
      // This reads logFilePath_, so it must stay after that field is set above. It makes the line
      // limit cover the whole appended file, not only the lines from this run.
      numLinesWritten_ = getNumLinesAlreadyWritten();
    }

    isValid_ = true;
  }

  /**
   * Gets the name (only) of the log file associated with this logger.
   */
  public String getLogFileName() {
    return Paths.get(logFilePath_).getFileName().toString();
  }

  public static String getFileDateTimeStamp(Date date) {
    // A new SimpleDateFormat is made on each call because the method is static and unsynchronized.
    return new SimpleDateFormat(kFileFormat).format(date);
  }

  private File rotateLogFile(File filePath) {
    if (!filePath.exists()) {
      return filePath;
    }
    Date lastModified = new Date(filePath.lastModified());
    String fileDateTimeStamp = getFileDateTimeStamp(lastModified);
    String folderDateTimeStamp = new SimpleDateFormat(kFolderFormat).format(lastModified);
    // The archive path is <root>/old/<yyyy-MM-dd>/<base>_<yyyy-MM-dd_HHmmss><ext>, taken from the
    // file's last-modified time, not the current time.
    File archiveFile = new File(logPathRoot_ + File.separator + kOldFolderName + File.separator + folderDateTimeStamp + File.separator + logFileBasePath_ + "_"
        + fileDateTimeStamp + logFileExtension_);

    if (!archiveFile.getParentFile().exists()) {
      archiveFile.getParentFile().mkdirs();
    }
    filePath.renameTo(archiveFile);
    return archiveFile;
  }

  private synchronized void closeLogFile() {
    if (logFileWriter_ != null) {
      logFileWriter_.flush();
      logFileWriter_.close();
    }
  }

  private synchronized LogEntry log(int msgKey, Severity severity, Object[] objects) {
    String message = getMessageResourceString(Integer.toString(msgKey));
    // MessageFormat runs only when arguments are given. With no arguments, quotes and braces in
    // the template are written unchanged.
    if (objects.length != 0) {
      MessageFormat formatter = new MessageFormat(message, msgLocale_);
      message = formatter.format(FMEPropertyResourceBundle.usingPlainNumbers(objects));
    }
    LogEntry entry = LogEntry.create(severity, msgKey, message);
    logMessage(entry);
    return entry;
  }

  @Override
  public synchronized LogEntry debug(int msgKey, Object... objects) {
    return log(msgKey, Severity.Debug, objects);
  }

  public synchronized LogEntry debug(String msg) {
    return logMessage(msg, Severity.Debug);
  }

  @Override
  public synchronized LogEntry inform(int msgKey, Object... objects) {
    return log(msgKey, Severity.Inform, objects);
  }

  public synchronized LogEntry inform(String msg) {
    return logMessage(msg, Severity.Inform);
  }

  @Override
  public synchronized LogEntry warn(int msgKey, Object... objects) {
    return log(msgKey, Severity.Warn, objects);
  }

  public synchronized LogEntry warn(String msg) {
    return logMessage(msg, Severity.Warn);
  }

  @Override
  public synchronized LogEntry error(int msgKey, Object... objects) {
    return log(msgKey, Severity.Error, objects);
  }

  public synchronized LogEntry error(String msg) {
    return logMessage(msg, Severity.Error);
  }

  public synchronized LogEntry fatal(int msgKey, Object... objects) {
    return log(msgKey, Severity.Fatal, objects);
  }

  public synchronized LogEntry fatal(String msg) {
    return logMessage(msg, Severity.Fatal);
  }

  private synchronized LogEntry logMessage(String baseMessage, Severity severity) {
    LogEntry entry = LogEntry.create(severity, baseMessage);
    logMessage(entry);
    return entry;
  }

  private synchronized void logMessage(LogEntry entry) {
    logMessage(entry, INTERFIELD_SPACING);
  }

  public synchronized <T extends Enum<T>> void logMessage(GenericLogEntry<T> entry, final String delimiter) {
    StringBuilder outputMessage = new StringBuilder();

    // Debug entries are dropped before any formatting, so they never count toward
    // numLinesWritten_.
    if (entry.severity == Severity.Debug && !isDebugLoggingEnabled()) {
      return;
    }

    if (includeTimestamp_) {
      outputMessage.append(formatter_.getDateTime(entry.date)).append(delimiter);
    }

    // The severity text comes from logBundle_. With no bundle it is the upper-cased enum name.
    outputMessage.append(getMsgSeverityString(entry.severity)).append(delimiter);

    if (includeThreadName_) {
      outputMessage.append(Thread.currentThread().getName()).append(delimiter);
    }

    for (String header : entry.getHeaders()) {
      outputMessage.append(header).append(delimiter);
    }

    outputMessage.append(createMessageWithKey(entry.key, entry.message));

    // output message to log
    logFileWriter_.println(outputMessage);
    // This counts one per entry, even when the message holds embedded newlines.
    numLinesWritten_++;

    // output message to console
    if (echoMsgToConsole_) {
      System.out.println(outputMessage);
    }

    // The check runs after the write, so the entry that reaches the limit stays in the old file.
    // The new file starts with the continuation line.
    if (limitLogSize_ && numLinesWritten_ >= maxNumLines_) {
      // max lines reached, so archive the file and start a new one
      processFullLogFile();
    }
  }

  /**
   * Prefixes the message with its formatted message key, if a key exists.
   */
  public static String createMessageWithKey(Integer key, String message) {
    // The key is zero-padded to at least six digits: 42 gives "000042 : text". Keys above 999999
    // print all their digits.
    return key == null ? message : nf.format(key) + " : " + message;
  }

  public synchronized void logStackTrace(Throwable ex) {
    StackTraceElement[] stackTrace = ex.getStackTrace();
    int stackTraceLength = stackTrace.length;

    if (stackTraceLength != 0) {
      String currentTimePrefix = formatter_.getDateTime(new Date()) + " : ";
      StringWriter sw = new StringWriter();
      ex.printStackTrace(new PrintWriter(sw));
      String stackTraceAsString = sw.toString();
      // This puts the timestamp at the start of every line after the first. The trailing newline
      // from printStackTrace also gains a prefix, so the text after the last newline is cut off
      // below.
      stackTraceAsString = stackTraceAsString.replaceAll("\n", "\n" + currentTimePrefix);
      int lastNewLineIndex = stackTraceAsString.lastIndexOf("\n");
      logFileWriter_.println(currentTimePrefix + stackTraceAsString.substring(0, lastNewLineIndex));
      // This adds the number of frames, not the number of printed lines. "Caused by" sections are
      // not counted.
      numLinesWritten_ += stackTraceLength;
    } else {
      error(ex.toString());
      inform(": " + getMessageResourceString("NO_STACK_TRACE", logBundle_));
    }

    // output stack trace to console
    if (echoMsgToConsole_) {
      ex.printStackTrace();
    }

    if (limitLogSize_ && numLinesWritten_ >= maxNumLines_) {
      processFullLogFile();
    }
  }

  private synchronized void processFullLogFile() {
    // close old log file
    closeLogFile();

    File logFile = new File(logFilePath_);
    File logFileDir = logFile.getParentFile();
    // A negative maxAgeSeconds_, which is the configured default of -1, turns off age-based
    // deletion.
    if ((maxAgeSeconds_ >= 0) && (logFileDir != null)) {
      Date currentDateTime = new Date();
      long currentElapsedTime = currentDateTime.getTime();

      File[] files = logFileDir.listFiles();
      int numFiles = (files == null) ? 0 : files.length;

      if (numFiles > 0) {
        for (int fileNum = 0; fileNum < numFiles; fileNum++) {
          if (files[fileNum].getPath().startsWith(logFileBasePath_ + "_")) { // base file name distinguishes this logger's files
            // check last modified time of file
            // if more than the max allowed age, then delete it
            if (currentElapsedTime - files[fileNum].lastModified() > (maxAgeSeconds_ * 1000L)) {
              files[fileNum].delete();
            }
          }
        }
      }
    }

    // rename log file if it exists
    File archiveFile = rotateLogFile(logFile);

    // create a new log file
    logFilePath_ = logFile.getPath();
    if (!logFile.getParentFile().exists()) {
      logFile.getParentFile().mkdirs();
    }
    try {
      logFileWriter_ = new PrintWriter( //
          new BufferedWriter( //
              new OutputStreamWriter( //
                  new FileOutputStream(logFilePath_, appendToLog_), getLogCharEncoding(logBundle_))), true);
    } catch (IOException e) {
      logFileWriter_ = new PrintWriter(System.err);
    }
    // The count is reset before the continuation message, so that message counts as the first line
    // of the new file.
    numLinesWritten_ = 0;
    // This names the archived file so a reader can follow the log back across the rotation.
    inform(": " + getMessageResourceString("CONTINUE_FROM", logBundle_, new Object[] { archiveFile.getPath() }));
  }

  public boolean isValid() {
    return isValid_;
  }

  public IFMEResourceBundle getResourceBundle() {
    return logBundle_;
  }

  private synchronized int getNumLinesAlreadyWritten() {
    File logFile = new File(logFilePath_);
    if (logFile.exists()) {
      LineNumberReader logFileReader;
      try {
        logFileReader = new LineNumberReader(new BufferedReader(new FileReader(logFile)));
      } catch (FileNotFoundException e) {
        return 0;
      }
      try {
        for (String line = logFileReader.readLine(); line != null; line = logFileReader.readLine()) {
          // read to the end so the line number is the line count
        }
        return logFileReader.getLineNumber();
      } catch (IOException e) {
        return 0;
      } finally {
        IOUtils.closeQuietly(logFileReader);
      }
    }
    return 0;
  }

  private synchronized <T extends Enum<T>> String getMsgSeverityString(T severity) {
    return getMessageResourceString(StringUtils.upperCase(severity.toString()), logBundle_);
  }

  /**
   * Bundles are searched in the order they were added, and the first one holding the key wins. If
   * none holds it, the key itself is returned, so an unknown numeric key logs as its digits.
   */
  private String getMessageResourceString(String msgKey) {
    for (IFMEResourceBundle msgBundle : msgBundle_) {
      if (msgBundle.containsMessage(msgKey)) {
        return getMessageResourceString(msgKey, msgBundle);
      }
    }
    return msgKey;
  }

  private String getMessageResourceString(String msgKey, IFMEResourceBundle messages) {
    if (messages == null) {
      return msgKey;
    }
    return messages.getMessage(msgKey, new Object[0]);
  }

  private String getMessageResourceString(String msgKey, String defaultVal, IFMEResourceBundle messages) {
    if (messages == null) {
      return defaultVal;
    }
    String resourceString = messages.getMessage(msgKey, new Object[0]);
    if (resourceString == null || resourceString.equals(msgKey)) { // getMessage returns the key if not found, so treat that as missing
      return defaultVal;
    }
    return resourceString;
  }

  private String getMessageResourceString(String msgKey, Object[] msgArgs) {
    for (IFMEResourceBundle msgBundle : msgBundle_) {
      if (msgBundle.containsMessage(msgKey)) {
        return getMessageResourceString(msgKey, msgBundle, msgArgs);
      }
    }
    return msgKey;
  }

  private String getMessageResourceString(String msgTemplateKey, IFMEResourceBundle messages, Object[] msgArgs) {
    String msgTemplate = getMessageResourceString(msgTemplateKey, messages);
    String sMsg;

    // When the template is missing, this writes the key followed by the arguments separated by
    // commas, e.g. "CANNOT_OPEN_LOG_FILE: logs/app.log".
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
        // This drops the trailing ", " left after the last argument.
        sbList.delete(sbList.length() - 2, sbList.length());
      }
      sMsg = msgTemplateKey + ": " + sbList;
    } else {
      MessageFormat formatter = new MessageFormat(msgTemplate, msgLocale_);
      sMsg = formatter.format(msgArgs);
    }

    return sMsg;
  }


  public String getMessageResourceString(int msgKey) throws NumberFormatException {
    return getMessageResourceString(Integer.toString(msgKey));
  }

  public String getMessageResourceString(int msgKey, Object... msgArgs) throws NumberFormatException {
    return getMessageResourceString(Integer.toString(msgKey), msgArgs);
  }

  @Override
  public String getMessage(int msgKey, Object... objects) {
    return getMessageResourceString(msgKey, objects);
  }

  private Charset getLogCharEncoding(IFMEResourceBundle messages) {
    String logCharEncoding = getMessageResourceString("LOG_CHAR_ENCODING", messages);
    try {
      // Unknown or illegal names fall back to the platform default, because both failures extend
      // IllegalArgumentException. This includes the key itself, which is passed in when no bundle
      // is loaded.
      return Charset.forName(logCharEncoding);
    } catch (IllegalArgumentException e) {
      return Charset.defaultCharset();
    }
  }

  /**
   * Returns whether debug logging is enabled, i.e. whether DEBUG_LEVEL is not NONE.
   *
   * @return false if DEBUG_LEVEL is NONE, true otherwise.
   */
  public synchronized boolean isDebugLoggingEnabled() {
    return (debugLevel_ != DebugLogLevel.NONE);
  }

  public synchronized void errorNoEvent(int msgKey, Object... objects) {
    log(msgKey, Severity.Error, objects);
  }
}
