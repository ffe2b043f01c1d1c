package COM.elrolix.utility;

import java.util.function.Consumer;

/**
 * A wrapper around a MessageLogger which passes each logged entry to a callback.
 * 
 * This is meant to be used in situations where a callback is preferred rather
 * than a class instance.
 */
public class LogCallback {

	private final MessageLogger logger_;

	private final Consumer<MessageLogger.LogEntry> consumer_;

	/**
	 * The callback discards every entry, but messages still reach the wrapped logger and its file.
	 */
	public static LogCallback noop(final MessageLogger logger) {
		return new LogCallback(logger, entry -> {});
	}

	public LogCallback(final MessageLogger logger, final Consumer<MessageLogger.LogEntry> consumer) {
		logger_ = logger;
		consumer_ = consumer;
	}

	public MessageLogger getLogger() {
		return logger_;
	}

	public void error(final int msgKey, final Object... objects) {
		logger_.error(consumer_, msgKey, objects);
	}

	public void error(final String message) {
		logger_.error(consumer_, message);
	}

	public void warn(final int msgKey, final Object... objects) {
		logger_.warn(consumer_, msgKey, objects);
	}

	public void warn(final String message) {
		logger_.warn(consumer_, message);
	}

	public void inform(final int msgKey, final Object... objects) {
		logger_.inform(consumer_, msgKey, objects);
	}

	public void inform(final String message) {
		logger_.inform(consumer_, message);
	}

	public void debug(final int msgKey, final Object... objects) {
		logger_.debug(consumer_, msgKey, objects);
	}

	/**
	 * Stack traces bypass the callback, so only the wrapped logger records them.
	 */
	public void logStackTrace(Throwable e) {
		logger_.logStackTrace(e);
	}

	/**
	 * This only looks up and formats text. Nothing is logged and the callback is not called.
	 */
	public String getMessage(int msgKey, Object... objects) {
		return logger_.getMessage(msgKey, objects);
	}

}
