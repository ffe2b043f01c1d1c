/*
 * Writes FME log messages by numeric key through an IFMELogFile, optionally replacing each key
 * through a mapping table first. Every public method locks the logger, maps the key, and turns the
 * arguments into strings with toString. It then either writes the message at the matching FME
 * severity code or only renders it. The rendered text is asked back from the log file, with the
 * key number as the fallback, and is returned inside a LogEntry or as a plain string.
 */
package COM.elrolix.utility;

import COM.elrolix.fmeobjects.FMEException;
import COM.elrolix.fmeobjects.IFMELogFile;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DesktopLogger implements ILogger {
    private final IFMELogFile logFile_;
    /**
     * Keys absent from the map are used unchanged; with {100 → 200}, inform(100) logs key 200 and
     * inform(7) logs key 7. The one-argument constructor uses an empty map.
     */
    private final Map<Integer, Integer> msgKeyMap_;

    public DesktopLogger(IFMELogFile logFile) {
        this(logFile, Collections.emptyMap());
    }

    public DesktopLogger(IFMELogFile logFile, Map<Integer, Integer> keyMapping) {
        logFile_ = logFile;
        msgKeyMap_ = keyMapping;
    }

    public synchronized ILogger.LogEntry inform(int msgKey, Object... objects) {
        return logMessage(msgKey, ILogger.Severity.Inform, objects);
    }

    public synchronized ILogger.LogEntry error(int msgKey, Object... objects) {
        return logMessage(msgKey, ILogger.Severity.Error, objects);
    }

    public synchronized ILogger.LogEntry warn(int msgKey, Object... objects) {
        return logMessage(msgKey, ILogger.Severity.Warn, objects);
    }

    public synchronized ILogger.LogEntry debug(int msgKey, Object... objects) {
        return logMessage(msgKey, ILogger.Severity.Debug, objects);
    }

    /**
     * The replaced key is the one both logged and stored in the returned entry.
     * Calls come from the synchronized public methods, and Java locks are reentrant, so taking the
     * same lock again cannot deadlock.
     */
    private synchronized ILogger.LogEntry logMessage(int msgKey, ILogger.Severity severity, Object... objects) {
        msgKey = replaceMsgKey(msgKey);
        List<String> msgArgs = toStringList(objects);
        // The log file write happens before rendering, so the message is logged even if getMessage
        // later fails.
        logFile_.logMessage(msgKey, msgArgs, toSeverity(severity));
        return ILogger.LogEntry.create(severity, msgKey, getLogMessage(msgKey, msgArgs));
    }

    public synchronized String getMessage(int msgKey, Object... objects) {
        msgKey = replaceMsgKey(msgKey);
        List<String> msgArgs = toStringList(objects);
        return getLogMessage(msgKey, msgArgs);
    }

    private int replaceMsgKey(Integer msgKey) {
        return msgKeyMap_.getOrDefault(msgKey, msgKey);
    }

    private static List<String> toStringList(Object... objects) {
        // Each argument is converted with toString, so a null argument throws
        // NullPointerException.
        return Arrays.stream(objects).map(Object::toString).collect(Collectors.toList());
    }

    private String getLogMessage(int msgKey, List<String> msgArgs) {
        try {
            return logFile_.getMessage(msgKey, msgArgs);
        } catch (FMEException e) {
            // If the log file cannot render the message, the decimal key is used instead, e.g.
            // "200".
            return Integer.toString(msgKey);
        }
    }

    // Maps a severity to the FME log file severity code.
    private static int toSeverity(ILogger.Severity severity) {
        switch (severity) {
            case Inform: return 0;
            case Warn: return 1;
            case Error: return 2;
            case Fatal: return 3;
            case Debug: return 6;
            case Stats: return 4;
        }

        // Reached only by a severity that no case above matches.
        throw new IllegalArgumentException(severity.toString());
    }
}
