package COM.elrolix.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import COM.elrolix.fmeobjects.FMELogFile;

import java.io.StringWriter;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class DesktopLoggerTest {

    @Test
    public void remappedKeyAndSeverityCodeReachTheHostLogFile() {
        StringWriter out = new StringWriter();
        DesktopLogger logger = new DesktopLogger(new FMELogFile(out, Map.of(7, "Seven {0}", 8, "Eight")), Map.of(5, 7));
        ILogger.LogEntry error = logger.error(5, "x");
        logger.warn(8);
        logger.inform(7, 1234);
        logger.debug(8);
        assertEquals(String.join(System.lineSeparator(), "2|7|Seven x", "1|8|Eight", "0|7|Seven 1234", "6|8|Eight", ""), out.toString());
        assertEquals(7, error.key);
        assertEquals("Seven x", error.message);
        assertEquals(ILogger.Severity.Error, error.severity);
        assertEquals("Seven y", logger.getMessage(5, "y"));
    }

    @Test
    public void keyWithNoTextFallsBackToTheKey() {
        DesktopLogger logger = new DesktopLogger(new FMELogFile(new StringWriter(), Map.of()));
        assertEquals("9", logger.warn(9, "ignored").message);
        assertEquals("9", logger.getMessage(9));
    }
}
