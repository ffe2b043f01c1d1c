/*
 * Checks that LogCallback writes warn, error and inform entries through the MessageLogger before
 * it hands each entry to its consumer, that a debug entry reaches no consumer under these
 * settings, and that a callback from noop still writes its line to the file.
 */
package COM.elrolix.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LogCallbackTest {

    @TempDir
    Path dir;

    @Test
    public void callbackGetsEachEntryAfterTheLineIsWritten() throws Exception {
        MessageLogger logger = MessageLoggerTest.logger(dir);
        List<String> seen = new ArrayList<>();
        // The consumer records the file's line count at each call; the counts 2, 3 and 4 (the
        // encoding header plus one line per entry) show that each line is already in the file when
        // the consumer runs.
        LogCallback callback = new LogCallback(logger, entry -> seen.add(entry.severity + " " + entry.key + " " + entry.message
                + " / " + uncheckedLines(dir).size()));
        callback.warn(100, "x");
        callback.error("plain");
        callback.inform(101);
        callback.debug(100, "dropped");
        // A keyless error has a null key, and key 101's text keeps its single quotes as the bundle
        // holds them.
        assertEquals(List.of("Warn 100 Hello x / 2", "Error null plain / 3", "Inform 101 Plain 'text' / 4"), seen);
        assertEquals("Hello y", callback.getMessage(100, "y"));
    }

    @Test
    public void noopPassesNothingOnWhileTheFileGetsTheLine() throws Exception {
        MessageLogger logger = MessageLoggerTest.logger(dir);
        LogCallback.noop(logger).inform("only in the file");
        assertEquals(List.of("Encoding: UTF-8", "INFORM   only in the file"), MessageLoggerTest.lines(dir));
    }

    /**
     * The consumer lambda can't throw the checked exception that lines declares, so it is rethrown
     * unchecked here.
     */
    private static List<String> uncheckedLines(Path dir) {
        try {
            return MessageLoggerTest.lines(dir);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
