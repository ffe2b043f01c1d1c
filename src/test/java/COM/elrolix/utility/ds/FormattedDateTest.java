/*
 * Tests FormattedDate's static conversions between Date and text in several fixed forms, and the
 * wrapper it builds from a Date and a DateFormat. Text read by one method is written back by its
 * partner and compared, so each pair must agree on its form. The ISO checks accept any zone
 * offset, so they hold in every default time zone.
 */
package COM.elrolix.utility.ds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import COM.elrolix.utility.SafeDateTimeFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

public class FormattedDateTest {

    @Test
    public void toDateAndFromDateRoundTrip() {
        Date date = FormattedDate.toDate("2024-03-05 14:07:09");
        assertEquals("2024-03-05 14:07:09", FormattedDate.fromDate(date));
        // formatDate and parseDateValue form a second pair; only their round trip back to an equal
        // Date is checked.
        Date safe = FormattedDate.parseDateValue(FormattedDate.formatDate(date));
        assertEquals(date, safe);
    }

    @Test
    public void missingOrUnparsableTextGivesNull() {
        // Missing, empty or unparsable text gives null rather than throwing, here and in
        // SafeDateTimeFormatter.
        assertNull(FormattedDate.toDate(null));
        assertNull(FormattedDate.toDate(""));
        assertNull(FormattedDate.toDate("yesterday"));
        assertNull(FormattedDate.parseDateValue("yesterday"));
        assertNull(new SafeDateTimeFormatter("yyyy").getDate("abc"));
        // A null Date gives "" from fromDate and formatDate but null from formatDateOutput, while
        // formatDateOutput's String overload returns "" for "".
        assertEquals("", FormattedDate.fromDate(null));
        assertEquals("", FormattedDate.formatDate(null));
        assertNull(FormattedDate.parseDateInput(""));
        assertNull(FormattedDate.formatDateOutput((Date) null));
        assertEquals("", FormattedDate.formatDateOutput(""));
    }

    @Test
    public void createPHPFormatMapsTokens() {
        // Tokens map as %Y to yyyy, %m to MM, %d to dd, %h to HH, %i to mm, %s to ss, %b to MMM
        // and %A to a, with other characters kept. %H maps to hh, the 12-hour field, so the case
        // is the reverse of the Java letters.
        SimpleDateFormat format = (SimpleDateFormat) FormattedDate.createPHPFormat("%Y-%m-%d %h:%i:%s %b %A");
        assertEquals("yyyy-MM-dd HH:mm:ss MMM a", format.toPattern());
        assertEquals("hh", ((SimpleDateFormat) FormattedDate.createPHPFormat("%H")).toPattern());
        // %M gives the full month name, here March for 2024-03-05.
        assertEquals("05 March", FormattedDate.createPHPFormat("%d %M").format(FormattedDate.toDate("2024-03-05 14:07:09")));
    }

    @Test
    public void isoOutputAndInput() {
        // Z means UTC. 2024-03-05 is 19787 days after the epoch, 1709596800 seconds; adding
        // 14:07:09 (50829 seconds) gives 1709647629 seconds, shown here in milliseconds.
        Date date = FormattedDate.parseDateInput("2024-03-05T14:07:09Z");
        assertEquals(1709647629000L, date.getTime());
        // Output has whole seconds and either Z or a ±hh:mm offset, depending on the default zone,
        // and parsing it gives the same instant.
        String iso = FormattedDate.formatDateOutput(date);
        assertTrue(iso.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d(Z|[+-]\\d\\d:\\d\\d)"), iso);
        assertEquals(date, FormattedDate.parseDateInput(iso));
        // Text without a zone keeps its clock time and gains an offset.
        assertTrue(FormattedDate.formatDateOutput("2024-03-05T14:07:09").matches("2024-03-05T14:07:09(Z|[+-]\\d\\d:\\d\\d)"));
    }

    @Test
    public void wrapFormatsAndComparesWithItsFormatter() {
        DateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        Date date = FormattedDate.toDate("2024-03-05 14:07:09");
        // toString uses the wrapped formatter, or Date.toString when there is none; a null Date
        // gives no wrapper at all.
        FormattedDate wrapped = FormattedDate.wrap(format, date);
        assertEquals("2024/03/05", wrapped.toString());
        assertEquals(date.toString(), FormattedDate.wrap(null, date).toString());
        assertNull(FormattedDate.wrap(format, null));
        // Equality and hashCode follow the date and the formatter's pattern. A separate formatter
        // with the same pattern matches; a different pattern or no formatter doesn't, and a plain
        // Date never equals a wrapper.
        assertEquals(wrapped, FormattedDate.wrap(new SimpleDateFormat("yyyy/MM/dd"), date));
        assertEquals(wrapped.hashCode(), FormattedDate.wrap(new SimpleDateFormat("yyyy/MM/dd"), date).hashCode());
        assertNotEquals(wrapped, FormattedDate.wrap(new SimpleDateFormat("dd.MM.yyyy"), date));
        assertNotEquals(wrapped, FormattedDate.wrap(null, date));
        assertNotEquals(wrapped, date);
    }
}
