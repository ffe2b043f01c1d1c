/*
 * Tests how JsonParameterParser turns parameter text into values and back, led by each parameter's
 * type, valueType, delimiter and selectMultiple. Most checks decode a text and then encode the
 * result, which must give the identical text, so each form has one exact spelling. Wrong value
 * types make encoding throw, with texts that come from the logger built over MessageLoggerTest's
 * bundle.
 */
package COM.elrolix.utility.jsonparameters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import COM.elrolix.utility.MessageLogger;
import COM.elrolix.utility.MessageLoggerTest;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class JsonParameterParserTest {

    @TempDir
    Path dir;

    /**
     * Rebuilt before each test inside that test's own temporary folder.
     */
    private MessageLogger logger;

    @BeforeEach
    public void makeLogger() throws Exception {
        logger = MessageLoggerTest.logger(dir);
    }

    /**
     * Builds a parameter named P. The extra arguments are key, value pairs, and the text "true"
     * becomes the boolean true, so selectMultiple is stored as a JSON boolean.
     */
    private static JSONObject parameter(String type, String valueType, String... more) {
        JSONObject parameter = new JSONObject().put("name", "P").put("type", type).put("valueType", valueType);
        for (int i = 0; i < more.length; i += 2) {
            parameter.put(more[i], more[i + 1].equals("true") ? (Object) true : more[i + 1]);
        }
        return parameter;
    }

    /** Decodes the text and encodes the decoded value back. */
    private void assertRoundTrip(JSONObject parameter, String text, Object decoded) throws Exception {
        Object value = JsonParameterParser.decodeJsonParameterValue(parameter, text);
        assertEquals(decoded, value);
        assertEquals(text, JsonParameterParser.encodeJsonParameterValue(parameter, value, logger));
    }

    @Test
    public void plainAndEncodedValues() throws Exception {
        assertRoundTrip(parameter("text", "string"), "a <b>", "a <b>");
        // In stringEncoded, <space> and <lt> decode to their characters and $(HOME) passes through
        // untouched; encoding escapes the space and < again.
        assertRoundTrip(parameter("text", "stringEncoded"), "a<space>b$(HOME)<lt>", "a b$(HOME)<");
        // stringEncodedParts splits on runs of spaces, so two spaces give no empty part, and
        // decodes each part. Encoding joins with single spaces and escapes the spaces inside each
        // part.
        assertEquals(List.of("a b", "c"), JsonParameterParser.decodeJsonParameterValue(parameter("text", "stringEncodedParts"), "a<space>b  c"));
        assertEquals("a<space>b c", JsonParameterParser.encodeJsonParameterValue(parameter("text", "stringEncodedParts"), List.of("a b", "c"), logger));
        // A null parameter with null text gives null.
        assertNull(JsonParameterParser.decodeJsonParameterValue(null, null));
    }

    @Test
    public void treeAndListboxSplitOnTheirDelimiter() throws Exception {
        // With delimiter ',' the tree text is read with CSV-style quotes. A quoted field may hold
        // the delimiter, a doubled quote inside quotes is one quote, and "" alone is an empty
        // element. Encoding quotes exactly those elements: a stays bare, while b,c, the quoted
        // phrase and the empty element get quotes.
        assertRoundTrip(parameter("tree", "string", "delimiter", ","), "a,\"b,c\",\"say \"\"hi\"\"\",\"\"", List.of("a", "b,c", "say \"hi\"", ""));
        // With no delimiter given, a listbox splits on spaces, and quotes keep "two words"
        // together.
        assertRoundTrip(parameter("listbox", "string"), "one \"two words\"", List.of("one", "two words"));
        // stringEncoded listbox text is unescaped before splitting, so the escaped quotes still
        // group "two words"; encoding escapes the quotes and spaces of the quoted list.
        assertRoundTrip(parameter("listbox", "stringEncoded"), "one<space><quote>two<space>words<quote>", List.of("one", "two words"));
        // stringEncodedParts splits on the delimiter before unescaping, so <semicolon> stays
        // inside its element.
        assertRoundTrip(parameter("listbox", "stringEncodedParts", "delimiter", ";"), "a<semicolon>b;c", List.of("a;b", "c"));
        // An unclosed quote makes a plain listbox give the whole text back as one String, not a
        // list.
        assertEquals("one \"two", JsonParameterParser.decodeJsonParameterValue(parameter("listbox", "string"), "one \"two"));
    }

    @Test
    public void filesThatSelectSeveralKeepPathsWhole() throws Exception {
        // Multiple-file text splits on spaces, with quotes grouping a path that contains spaces;
        // encoding quotes only such paths.
        assertRoundTrip(parameter("file", "string", "selectMultiple", "true"), "\"C:/My Files/a.txt\" b.txt", List.of("C:/My Files/a.txt", "b.txt"));
        // The escapes are decoded first, so <quote> groups C:/My Files just as a real quote would.
        assertRoundTrip(parameter("file", "stringEncoded", "selectMultiple", "true"), "<quote>C:<solidus>My<space>Files<quote><space>b.txt",
                List.of("C:/My Files", "b.txt"));
        // Here an unclosed quote gives a one-element list that keeps the quote, unlike the listbox
        // case above.
        assertEquals(List.of("\"open"), JsonParameterParser.decodeJsonParameterValue(parameter("file", "string", "selectMultiple", "true"), "\"open"));
        // With selectMultiple false, the whole text is one path, spaces included.
        JSONObject single = new JSONObject().put("name", "F").put("type", "file").put("valueType", "string").put("selectMultiple", false);
        assertRoundTrip(single, "C:/My Files/a.txt", "C:/My Files/a.txt");
    }

    @Test
    public void defaultValueIsDecodedInPlace() {
        JSONObject tree = parameter("tree", "string").put("defaultValue", "a \"b c\"");
        // Decoding changes the parameter object itself: the defaultValue string is replaced by the
        // decoded JSONArray, compared here as text.
        JsonParameterParser.decodeJsonParameterDefaultValue(tree);
        assertEquals(new JSONArray(Arrays.asList("a", "b c")).toString(), tree.getJSONArray("defaultValue").toString());
    }

    @Test
    public void legacyEncodedStringsPassUnchanged() throws Exception {
        // A String given where a list or parts are expected is returned unchanged by encode.
        assertEquals("x \"y", JsonParameterParser.encodeJsonParameterValue(parameter("tree", "string"), "x \"y", logger));
        assertEquals("a b", JsonParameterParser.encodeJsonParameterValue(parameter("file", "stringEncoded", "selectMultiple", "true"), "a b", logger));
        assertEquals("a b", JsonParameterParser.encodeJsonParameterValue(parameter("text", "stringEncodedParts"), "a b", logger));
    }

    @Test
    public void wrongValueTypeThrowsWithTheLoggersMessage() {
        // Wrong types throw JsonParameterException carrying the logger's text, with P as {0}:
        // 411801 when a string is needed, 411802 when a list is needed, and 411803 when a list
        // holds a non-string.
        assertEquals("Parameter P needs a string", assertThrows(JsonParameterException.class,
                () -> JsonParameterParser.encodeJsonParameterValue(parameter("text", "stringEncoded"), 5, logger)).getMessage());
        assertEquals("Parameter P needs a list", assertThrows(JsonParameterException.class,
                () -> JsonParameterParser.encodeJsonParameterValue(parameter("tree", "string"), 5, logger)).getMessage());
        assertEquals("Parameter P needs strings", assertThrows(JsonParameterException.class,
                () -> JsonParameterParser.encodeJsonParameterValue(parameter("file", "string", "selectMultiple", "true"), List.of("a", 1), logger)).getMessage());
    }
}
