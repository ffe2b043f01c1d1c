package COM.elrolix.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class JobLogParserTest {

    @TempDir
    Path dir;

    private File log;

    @BeforeEach
    public void writeLog() throws Exception {
        log = dir.resolve("job.log").toFile();
        Files.write(log.toPath(), List.of(
                "2024-01-01 10:00:00|   0.1|  0.0|INFORM|Start",
                "2024-01-01 10:00:01|   0.2|  0.1|WARN|Careful",
                "2024-01-01 10:00:02|   0.3|  0.1|ERROR|Broken|pipe",
                "continuation of the error",
                "2024-01-01 10:00:03|   0.4|  0.1|STATS|End"));
    }

    private static List<String> lines(JobLogParser parser) {
        return parser.getLogLines().stream().map(l -> l.number_ + ":" + l.status_ + ":" + l.message_).collect(Collectors.toList());
    }

    @Test
    public void everyLineWithoutFilterOrPaging() throws Exception {
        JobLogParser parser = new JobLogParser(log, -1, -1, Map.of(), null);
        assertEquals(List.of("1:INFORM:Start", "2:WARN:Careful", "3:ERROR:Broken|pipe", "4:ERROR:continuation of the error", "5:STATS:End"),
                lines(parser));
        assertEquals(5, parser.getNumIncludedLines());
        JobLogLine continuation = parser.getLogLines().stream().skip(3).findFirst().get();
        assertEquals("0.3", continuation.elapsed_);
        assertEquals(parser.getLogLines().stream().skip(2).findFirst().get().time_, continuation.time_);
    }

    @Test
    public void filtersCombine() throws Exception {
        assertEquals(List.of("3:ERROR:Broken|pipe", "4:ERROR:continuation of the error"),
                lines(new JobLogParser(log, -1, -1, Map.of(JobLogParser.JobLogFilters.kKeywordLogErrorFilter, true), "")));
        assertEquals(List.of("1:INFORM:Start", "2:WARN:Careful", "5:STATS:End"),
                lines(new JobLogParser(log, -1, -1, Map.of(JobLogParser.JobLogFilters.kKeywordLogWarnFilter, true,
                        JobLogParser.JobLogFilters.kKeywordLogInformFilter, true, JobLogParser.JobLogFilters.kKeywordLogErrorFilter, false), "time")));
    }

    @Test
    public void offsetAndLimitKeepAPageButCountEveryIncludedLine() throws Exception {
        JobLogParser parser = new JobLogParser(log, 2, 1, Map.of(), null);
        assertEquals(List.of("2:WARN:Careful", "3:ERROR:Broken|pipe"), lines(parser));
        assertEquals(5, parser.getNumIncludedLines());
        assertEquals(5, new JobLogParser(log, 2, -1, Map.of(), null).getLogLines().size());
    }

    @Test
    public void newestFirstKeepsTheLineNumbersOfTheFile() throws Exception {
        JobLogParser parser = new JobLogParser(log, 2, 0, Map.of(), "-time");
        assertEquals(List.of("5:STATS:End", "4:STATS:continuation of the error"), lines(parser));
        assertEquals(5, parser.getNumIncludedLines());
    }

    @Test
    public void unparsedFirstLineIsNeverIncludedAndABadTimeIsInherited() throws Exception {
        Files.write(log.toPath(), List.of("banner", "2024-01-01 10:00:00|0.1|0.0|INFORM|Start", "not-a-time|1|2|WARN|w"));
        JobLogParser parser = new JobLogParser(log, -1, -1, Map.of(), null);
        assertEquals(List.of("2:INFORM:Start", "3:WARN:w"), lines(parser));
        List<JobLogLine> kept = List.copyOf(parser.getLogLines());
        assertEquals(kept.get(0).time_, kept.get(1).time_);
    }
}
