/*
 * Default settings for a cleanup check with critical and warning levels, each joining a percent
 * minimum and a gigabyte minimum with an operator string. It also sets watch and task intervals
 * and notification topics.
 */
package COM.elrolix.utility;

public interface ICleanupConfigurationConstants {

	public static final String kDefaultCriticalOp = "AND";
	public static final String kDefaultWarningOp = "AND";
	public static final int kDefaultCriticalMinDiskSizePercent = 10;
	public static final int kDefaultWarningMinDiskSizePercent = 20;
	public static final int kDefaultCriticalMinDiskSizeGigabyte = 10;
	public static final int kDefaultWarningMinDiskSizeGigabyte = 20;
	/**
	 * 5 * 60 = 300 seconds; the L suffix makes the product a long.
	 */
	public static final long kDefaultWatchIntervalSeconds = 5 * 60L;
	/**
	 * 24 * 60 * 60 = 86400 seconds.
	 */
	public static final long kDefaultTaskIntervalSeconds = 24 * 60 * 60L;
	public static final String kDefaultCriticalNotificationTopic = "";
	public static final String kDefaultWarningNotificationTopic = "";

}
