package COM.elrolix.utility;

/**
 * Debug output level of a MessageLogger, read from the DEBUG_LEVEL setting by name. Any level
 * but NONE turns debug output on.
 */
public enum DebugLogLevel {
	NONE, LOW, MEDIUM, HIGH
}
