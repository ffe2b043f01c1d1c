package COM.elrolix.utility;

import COM.elrolix.fmeobjects.FMEException;
import COM.elrolix.fmeobjects.IFMELogFile;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Logger that writes to an FME log file.
 */
public class DesktopLogger implements ILogger {
    private final IFMELogFile logFile_;
    private final Map<Integer, Integer> msgKeyMap_;

    public DesktopLogger(final IFMELogFile logFile) {
        this(logFile, Collections.emptyMap());
    }

    public DesktopLogger(final IFMELogFile logFile, final Map<Integer, Integer> keyMapping) {
        logFile_ = logFile;
        msgKeyMap_ = keyMapping;
    }

    @Override
    public synchronized LogEntry inform(final int msgKey, final Object... objects) {
        return logMessage(msgKey, Severity.Inform, objects);
    }

    @Override
    public synchronized LogEntry error(final int msgKey, final Object... objects) {
        return logMessage(msgKey, Severity.Error, objects);
    }

    @Override
    public synchronized LogEntry warn(final int msgKey, final Object... objects) {
        return logMessage(msgKey, Severity.Warn, objects);
    }

    @Override
    public synchronized LogEntry debug(final int msgKey, final Object... objects) {
        return logMessage(msgKey, Severity.Debug, objects);
    }

    /**
     * Calls come from the synchronized public methods, and Java locks are reentrant, so taking the
     * same lock again cannot deadlock.
     */
    private synchronized LogEntry logMessage(final int msgKey, final Severity severity, final Object... objects) {
        final int replMsgKey = replaceMsgKey(msgKey);
        final List<String> msgArgs = toStringList(objects);
        logFile_.logMessage(replMsgKey, msgArgs, toSeverity(severity));
        // The entry carries the mapped key's text, looked up again after the write, and is stamped
        // with the time it was created.
        return LogEntry.create(new Date(), severity, getLogMessage(replMsgKey, msgArgs));
    }

    @Override
    public synchronized String getMessage(final int msgKey, final Object... objects) {
        final int replMsgKey = replaceMsgKey(msgKey);
        final List<String> msgArgs = toStringList(objects);
        return getLogMessage(replMsgKey, msgArgs);
    }

    private int replaceMsgKey(final Integer msgKey) {
        // Keys missing from the map are used unchanged, so with the one-argument constructor every
        // key passes through as given.
        return msgKeyMap_.getOrDefault(msgKey, msgKey);
    }

    private static List<String> toStringList(final Object... objects) {
        // Each argument is turned into text with toString, so a null argument throws
        // NullPointerException before anything is logged.
        return Arrays.stream(objects).map(Object::toString).collect(Collectors.toList());
    }

    private String getLogMessage(final int replMsgKey, final List<String> msgArgs) {
        try {
            return logFile_.getMessage(replMsgKey, msgArgs);
        }
        catch (final FMEException e) {
            // When the lookup fails, the message text becomes just the mapped key number and the
            // arguments are dropped, so callers still get an entry.
            return Integer.toString(replMsgKey);
        }
    }

    // Maps a severity to the numeric level expected by the FME log file.
    private static int toSeverity(final Severity severity) {
        switch (severity) {
            case Inform:
                return 0;
            case Warn:
                return 1;
            case Error:
                return 2;
            case Fatal:
                return 3;
            case Debug:
                return 6;
            case Stats:
                return 4;
            default:
                throw new IllegalArgumentException(severity.toString());
        }
    }
}
