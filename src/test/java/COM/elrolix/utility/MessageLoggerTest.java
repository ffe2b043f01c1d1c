/*
 * Drives MessageLogger against a temporary folder. logger() writes the settings and message
 * bundles, builds the logger and calls init, after which every entry lands in
 * logs/current/app.log, which lines() reads back for the assertions. The tests follow a logger
 * from creation through writing, rollover into logs/old/<day>/ by line count, and deletion of aged
 * archives. They then cover debug filtering, stack traces, missing bundles, generic entries with
 * headers, and the standard error output used before init or after a file can't be opened.
 */
package COM.elrolix.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MessageLoggerTest {

    @TempDir
    Path dir;

    /**
     * Writes a bundle folder: the logger's settings and texts (messagelogger.properties) and the
     * message texts (messages.properties), and gives the logger made from it.
     */
    public static MessageLogger logger(Path dir, String... settings) throws Exception {
        // Timestamp, thread name and console echo are off, so each line holds only the severity
        // text and the message. LOG_CHAR_ENCODING with the CHAR_ENCODING text yields the header
        // line "Encoding: UTF-8", and WARN replaces the warning label. The caller's extra settings
        // follow these.
        Files.write(dir.resolve("messagelogger.properties"), Stream.concat(Stream.of(
                "LOG_FILE_PATH=" + dir.resolve("logs"), "INCLUDE_TIMESTAMP_IN_LOG=false", "INCLUDE_THREADNAME_IN_LOG=false",
                "ECHO_LOG_TO_CONSOLE=false", "LOG_CHAR_ENCODING=UTF-8", "CHAR_ENCODING=Encoding: {0}",
                "CONTINUE_FROM=Continued from {0}", "WARN=Warning"), Arrays.stream(settings)).collect(Collectors.toList()));
        // Keys 411801 to 411803 hold the texts that JsonParameterParserTest expects in its
        // exceptions.
        Files.write(dir.resolve("messages.properties"), List.of("100=Hello {0}", "101=Plain 'text'",
                "411801=Parameter {0} needs a string", "411802=Parameter {0} needs a list", "411803=Parameter {0} needs strings"));
        // With null as the log folder, the path comes from LOG_FILE_PATH, which is why lines()
        // reads under dir/logs.
        MessageLogger logger = new MessageLogger(dir.toString(), "messages", Locale.ROOT, null);
        // init opens current/app.log; entries made before it go to standard error, as the last
        // test shows.
        logger.init("app.log");
        return logger;
    }

    static List<String> lines(Path dir) throws Exception {
        return Files.readAllLines(dir.resolve("logs/current/app.log"));
    }

    @Test
    public void writesLinesWithSeverityTextAndSixDigitKey() throws Exception {
        MessageLogger logger = logger(dir);
        ILogger.LogEntry entry = logger.inform(100, 1234567);
        logger.warn(101);
        logger.error("no key");
        // A line is the label, three spaces, the key padded to six digits, " : " and the text, and
        // the number argument comes out ungrouped as 1234567. Keyless lines drop the key part, and
        // warnings use the WARN text in place of the upper-case name.
        assertEquals(List.of("Encoding: UTF-8", "INFORM   000100 : Hello 1234567", "Warning   000101 : Plain 'text'", "ERROR   no key"), lines(dir));
        assertEquals("Hello 1234567", entry.message);
        assertEquals(100, entry.key);
        assertEquals(ILogger.Severity.Inform, entry.severity);
        // getMessage formats a text without writing a line.
        assertEquals("Hello 5", logger.getMessage(100, 5));
        assertEquals("app.log", logger.getLogFileName());
    }

    @Test
    public void lineLimitRotatesTheFileToTheOldFolder() throws Exception {
        // With a limit of four, the archive holds the header and entries one to four. Entry five
        // starts a fresh file that opens by naming the archive and then repeats the header.
        MessageLogger logger = logger(dir, "MAX_LOGFILE_LINES=4");
        logger.inform("one");
        logger.inform("two");
        logger.inform("three");
        logger.inform("four");
        logger.inform("five");
        File[] days = dir.resolve("logs/old").toFile().listFiles();
        assertEquals(1, days.length);
        // The day folder is named by the first ten characters of getFileDateTimeStamp, its date
        // part; the archive name adds an underscore and six time digits after the date.
        assertEquals(MessageLogger.getFileDateTimeStamp(new Date()).substring(0, 10), days[0].getName());
        File[] archives = days[0].listFiles();
        assertEquals(1, archives.length);
        assertTrue(archives[0].getName().matches("app_\\d{4}-\\d\\d-\\d\\d_\\d{6}\\.log"), archives[0].getName());
        assertEquals(List.of("Encoding: UTF-8", "INFORM   one", "INFORM   two", "INFORM   three", "INFORM   four"), Files.readAllLines(archives[0].toPath()));
        assertEquals(List.of("Continued from " + archives[0].getPath(), "Encoding: UTF-8", "INFORM   five"), lines(dir));
    }

    @Test
    public void rolloverDeletesThisLogsArchivesOlderThanTheMaxAge() throws Exception {
        // These archives exist before the logger does. old and other are set two hours back,
        // recent keeps the current time, and only old and recent carry this log's app_ prefix.
        Path day = Files.createDirectories(dir.resolve("logs/old/2020-01-01"));
        File old = Files.writeString(day.resolve("app_2020-01-01_000000.log"), "old").toFile();
        File recent = Files.writeString(day.resolve("app_2020-01-01_000001.log"), "recent").toFile();
        File other = Files.writeString(day.resolve("other_2020-01-01_000000.log"), "other").toFile();
        long twoHoursAgo = System.currentTimeMillis() - 7200_000L;
        old.setLastModified(twoHoursAgo);
        other.setLastModified(twoHoursAgo);

        // Under the two-line limit, the first entry causes no rollover and old survives. The
        // second entry rolls over, which removes only this log's archives older than 3600 seconds,
        // so recent (too new) and other (another log's name) stay.
        MessageLogger logger = logger(dir, "MAX_LOGFILE_LINES=2", "MAX_LOGFILE_AGE_SECONDS=3600");
        logger.inform("one");
        assertTrue(old.exists());
        logger.inform("two");
        assertFalse(old.exists());
        assertTrue(recent.exists());
        assertTrue(other.exists());
    }

    @Test
    public void negativeMaxAgeDeletesNothing() throws Exception {
        // With no MAX_LOGFILE_AGE_SECONDS setting, an archive stamped at the epoch stays after an
        // entry written under a one-line limit.
        File old = Files.writeString(Files.createDirectories(dir.resolve("logs/old/2020-01-01")).resolve("app_2020-01-01_000000.log"), "old").toFile();
        old.setLastModified(0L);
        MessageLogger logger = logger(dir, "MAX_LOGFILE_LINES=1");
        logger.inform("one");
        assertTrue(old.exists());
    }

    @Test
    public void debugIsDroppedAtNoneAndWrittenAtAnotherLevel() throws Exception {
        // DEBUG_LEVEL=NONE drops debug entries with and without a key, leaving only the header.
        MessageLogger quiet = logger(dir, "DEBUG_LEVEL=NONE");
        quiet.debug(100, "x");
        quiet.debug("y");
        assertEquals(List.of("Encoding: UTF-8"), lines(dir));

        // The full constructor takes the log folder as an argument and the debug level last. The
        // bundle folder still supplies the header text, and at LOW the debug entry is written with
        // the DEBUG label.
        MessageLogger loud = new MessageLogger(dir.toString(), "messages", Locale.ROOT, dir.resolve("loud").toString(), false, false, false, false, 0, -1L, DebugLogLevel.LOW);
        loud.init("app.log");
        loud.debug(100, "x");
        assertEquals(List.of("Encoding: UTF-8", "DEBUG   000100 : Hello x"), Files.readAllLines(dir.resolve("loud/current/app.log")));
    }

    @Test
    public void stackTraceIsWritten() throws Exception {
        MessageLogger logger = logger(dir);
        logger.logStackTrace(new IllegalStateException("boom"));
        List<String> lines = lines(dir);
        assertEquals("java.lang.IllegalStateException: boom", lines.get(1));
        assertTrue(lines.get(2).trim().startsWith("at COM.elrolix.utility.MessageLoggerTest.stackTraceIsWritten"), lines.get(2));
    }

    @Test
    public void missingBundleFallsBackToTheKeys() throws Exception {
        // The bundle folder doesn't exist, so every text falls back to its key: the header starts
        // with CHAR_ENCODING, warnings are labelled WARN, and a message is its own key number.
        MessageLogger logger = new MessageLogger(dir.resolve("none").toString(), "messages", Locale.ROOT, dir.resolve("logs").toString(), false, false, true, false, 0, -1L, DebugLogLevel.NONE);
        logger.init("app.log");
        logger.warn(100, "x");
        logger.error(42);
        List<String> lines = lines(dir);
        assertTrue(lines.get(0).startsWith("CHAR_ENCODING: "), lines.get(0));
        assertEquals(List.of("WARN   000100 : 100", "ERROR   000042 : 42"), lines.subList(1, 3));
        // getMessage falls back the same way and ignores the argument.
        assertEquals("100", logger.getMessage(100, 7));
    }

    @Test
    public void genericEntryIsWrittenWithItsHeaders() throws Exception {
        MessageLogger logger = logger(dir);
        // The entry takes a date, severity, key and text. logMessage joins the label, the headers
        // in order, and the padded key with its text, using the given separator. The Stats entry
        // shows an upper-case label, and its null key leaves out the key part.
        GenericLogEntry<ILogger.Severity> entry = new GenericLogEntry<>(new Date(), ILogger.Severity.Warn, 7, "text");
        entry.addHeaders("job-1", "step");
        logger.logMessage(entry, " | ");
        logger.logMessage(new GenericLogEntry<>(new Date(), ILogger.Severity.Stats, null, "no key"), ";");
        assertEquals(List.of("Warning | job-1 | step | 000007 : text", "STATS;no key"), lines(dir).subList(1, 3));
    }

    @Test
    public void beforeInitAndAfterAFailedOpenLinesGoToStandardError() throws Exception {
        // Only the message bundle is written here, so the constructor's own arguments set up the
        // logger.
        Files.write(dir.resolve("messages.properties"), List.of("500=Loading {0}"));
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // System.err is swapped for a UTF-8 capture and restored in finally, so later tests write
        // to the real stream.
        System.setErr(new PrintStream(captured, true, "UTF-8"));
        try {
            MessageLogger logger = new MessageLogger(dir.toString(), "messages", Locale.ROOT, dir.resolve("logs").toString(), true, false, false, false, 0, -1L, DebugLogLevel.NONE);
            // Before init, inform still returns the formatted entry, and its line goes to standard
            // error.
            assertEquals("Loading settings.properties", logger.inform(500, "settings.properties").message);
            logger.warn("plain text");
            String early = captured.toString("UTF-8");
            assertTrue(early.contains("INFORM   000500 : Loading settings.properties"), early);
            assertTrue(early.contains("WARN   plain text"), early);

            logger.init("app.log");
            logger.inform("in the file");
            assertTrue(lines(dir).get(1).endsWith("INFORM   in the file"), lines(dir).toString());

            // A folder can't be opened as a log file, so after this init the logger writes to
            // standard error again.
            logger.init(dir.toFile(), false);
            logger.inform("after failed open");
            assertTrue(captured.toString("UTF-8").contains("INFORM   after failed open"), captured.toString("UTF-8"));
        } finally {
            System.setErr(err);
        }
    }
}
