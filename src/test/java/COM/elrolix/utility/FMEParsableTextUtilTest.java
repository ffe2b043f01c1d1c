package COM.elrolix.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class FMEParsableTextUtilTest {

    @Test
    public void encodeThenDecodeGivesTheTextBack() {
        String raw = "a b [x] <y> é \uD83D\uDE00 $(P) \"q\"\t/\\;|";
        String encoded = FMEParsableTextUtil.FMEParsableTextEncode(raw);
        assertEquals("a<space>b<space><openbracket>x<closebracket><space><lt>y<gt><space><u00e9><space><ud83d><ude00>"
                + "<space><dollar><openparen>P<closeparen><space><quote>q<quote><tab><solidus><backslash><semicolon><pipe>", encoded);
        assertEquals(raw, FMEParsableTextUtil.FMEParsableTextDecode(encoded));
    }

    @Test
    public void unknownMacroAndUnclosedLessThanAreKept() {
        assertEquals("<foo>x<LT>", FMEParsableTextUtil.FMEParsableTextDecode("<foo>x<LT>"));
        assertEquals("a b<c d", FMEParsableTextUtil.FMEParsableTextDecode("a<space>b<c d"));
        assertEquals("ab", FMEParsableTextUtil.FMEParsableTextDecode("a<u>b"));
        assertEquals("<under>", FMEParsableTextUtil.FMEParsableTextDecode("<under>"));
    }
}
