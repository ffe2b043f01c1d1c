/*
 * Converts text to and from a markup that writes special characters as named escapes in angle
 * brackets. For example, a space becomes "<space>", '<' becomes "<lt>", and any other character
 * above 0x7F becomes "<u" plus four lowercase hex digits plus ">". Both methods read the same
 * private character constants and escape names, so renaming an escape changes both directions at
 * once. Encoding and then decoding gives back the input: every escape name maps back to its
 * character, and a surrogate pair is written as two escapes that decode to the same two chars.
 * Both methods are stateless and return null for null input.
 */
package COM.elrolix.utility;

import java.util.Arrays;

/**
 * Class for FME Parsable Text manipulation.
 */
public class FMEParsableTextUtil {
    /**
     * Characters that have a named escape; each one pairs with the name constant below that has
     * the same suffix.
     */
    private static final char kChLessThan = '<';
    private static final char kChGreaterThan = '>';
    private static final char kChQuote = '"';
    private static final char kChAmpersand = '&';
    private static final char kChBackslash = '\\';
    private static final char kChSolidus = '/';
    private static final char kChApostrophe = '\'';
    private static final char kChDollar = '$';
    private static final char kChAt = '@';
    private static final char kChSpace = ' ';
    private static final char kChComma = ',';
    private static final char kChOpenParen = '(';
    private static final char kChCloseParen = ')';
    private static final char kChOpenBracket = '[';
    private static final char kChCloseBracket = ']';
    private static final char kChOpenCurly = '{';
    private static final char kChCloseCurly = '}';
    private static final char kChSemicolon = ';';
    private static final char kChPipe = '|';
    private static final char kChLF = '\n';
    private static final char kChCR = '\r';
    private static final char kChTab = '\t';
    private static final char kChBackspace = '\b';
    private static final char kChFormfeed = '\f';
    /**
     * Bell and vertical tab have no Java escape sequence, so they are given by code point.
     */
    private static final char kChBell = 0x07;
    private static final char kChVerttab = 0x0B;

    /**
     * Escape names, written between '<' and '>'. Decoding compares them case-sensitively, so
     * "<LT>" is not read as the less-than escape.
     */
    private static final String kFMEParsableText_LessThan = "lt";
    private static final String kFMEParsableText_GreaterThan = "gt";
    private static final String kFMEParsableText_Quote = "quote";
    private static final String kFMEParsableText_Ampersand = "amp";
    private static final String kFMEParsableText_Backslash = "backslash";
    private static final String kFMEParsableText_Solidus = "solidus";
    private static final String kFMEParsableText_Apostrophe = "apos";
    private static final String kFMEParsableText_Dollar = "dollar";
    private static final String kFMEParsableText_At = "at";
    private static final String kFMEParsableText_Space = "space";
    private static final String kFMEParsableText_Comma = "comma";
    private static final String kFMEParsableText_OpenParen = "openparen";
    private static final String kFMEParsableText_CloseParen = "closeparen";
    private static final String kFMEParsableText_OpenBracket = "openbracket";
    private static final String kFMEParsableText_CloseBracket = "closebracket";
    private static final String kFMEParsableText_OpenCurly = "opencurly";
    private static final String kFMEParsableText_CloseCurly = "closecurly";
    private static final String kFMEParsableText_Semicolon = "semicolon";
    private static final String kFMEParsableText_Pipe = "pipe";
    private static final String kFMEParsableText_LF = "lf";
    private static final String kFMEParsableText_CR = "cr";
    private static final String kFMEParsableText_Tab = "tab";
    private static final String kFMEParsableText_Backspace = "backspace";
    private static final String kFMEParsableText_Formfeed = "formfeed";
    private static final String kFMEParsableText_Bell = "bell";
    private static final String kFMEParsableText_Verttab = "verttab";
    /**
     * Prefix of the numeric escape that encode writes for every char above 0x7F; encode always
     * follows it with exactly four hex digits.
     */
    private static final String kFMEParsableText_UnicodePrefix = "u";

    /**
     * Decodes a FME Parsable Text string back to its "human readable" string.
     *
     * @param encodedString
     *            FME Parsable Text encoded string.
     * @return A decoded string or null if input is null.
     */
    public static String FMEParsableTextDecode(String encodedString) {
        if (encodedString == null)
            return null;
        String StringToDecode = encodedString;

        // A capacity equal to the input length is enough. Each escape decodes to one char, and
        // unknown or unterminated text is copied at its own length, so the result is never longer
        // than the input.
        StringBuilder decodedString = new StringBuilder(StringToDecode.length());
        // The inner scan advances spot itself, so the two loops share one counter and each input
        // char is read exactly once.
        for (int spot = 0; spot < StringToDecode.length(); spot++) {
            char ch = StringToDecode.charAt(spot);
            // Only '<' starts an escape; every other char, including a lone '>', is copied
            // unchanged.
            if (ch == kChLessThan) {
                // A fresh builder per '<' keeps the name of one escape from carrying into the
                // next.
                StringBuilder macroNameBuilder = new StringBuilder();
                // Look for possible macro
                boolean foundMacro = false;
                // Collects every char up to the next '>', including any further '<'. So "<b<lt>"
                // yields the name "b<lt", which matches nothing and is written back as "<b<lt>".
                for (spot = spot + 1; spot < StringToDecode.length(); ++spot) {
                    ch = StringToDecode.charAt(spot);
                    if (ch == kChGreaterThan) {
                        foundMacro = true;
                        break;
                    } else
                        macroNameBuilder.append(ch);
                }

                String macroName = macroNameBuilder.toString();
                // When a macro is found, spot rests on its '>' and the outer loop's increment
                // steps past it. A bare "<u>" decodes to nothing. A name of "u" plus four
                // characters is parsed as hex in either letter case, e.g. "<u00e9>" gives 'é'. A
                // name such as "uzzzz", which is not hex, is kept verbatim like other unknown names.
                if (foundMacro) {
                    // Replace whole macro
                    if (macroName.equals(kFMEParsableText_LessThan))
                        decodedString.append(kChLessThan);
                    else if (macroName.equals(kFMEParsableText_GreaterThan))
                        decodedString.append(kChGreaterThan);
                    else if (macroName.equals(kFMEParsableText_Quote))
                        decodedString.append(kChQuote);
                    else if (macroName.equals(kFMEParsableText_Ampersand))
                        decodedString.append(kChAmpersand);
                    else if (macroName.equals(kFMEParsableText_Backslash))
                        decodedString.append(kChBackslash);
                    else if (macroName.equals(kFMEParsableText_Solidus))
                        decodedString.append(kChSolidus);
                    else if (macroName.equals(kFMEParsableText_Apostrophe))
                        decodedString.append(kChApostrophe);
                    else if (macroName.equals(kFMEParsableText_Dollar))
                        decodedString.append(kChDollar);
                    else if (macroName.equals(kFMEParsableText_At))
                        decodedString.append(kChAt);
                    else if (macroName.equals(kFMEParsableText_Space))
                        decodedString.append(kChSpace);
                    else if (macroName.equals(kFMEParsableText_Comma))
                        decodedString.append(kChComma);
                    else if (macroName.equals(kFMEParsableText_OpenParen))
                        decodedString.append(kChOpenParen);
                    else if (macroName.equals(kFMEParsableText_CloseParen))
                        decodedString.append(kChCloseParen);
                    else if (macroName.equals(kFMEParsableText_OpenBracket))
                        decodedString.append(kChOpenBracket);
                    else if (macroName.equals(kFMEParsableText_CloseBracket))
                        decodedString.append(kChCloseBracket);
                    else if (macroName.equals(kFMEParsableText_OpenCurly))
                        decodedString.append(kChOpenCurly);
                    else if (macroName.equals(kFMEParsableText_CloseCurly))
                        decodedString.append(kChCloseCurly);
                    else if (macroName.equals(kFMEParsableText_Semicolon))
                        decodedString.append(kChSemicolon);
                    else if (macroName.equals(kFMEParsableText_Pipe))
                        decodedString.append(kChPipe);
                    else if (macroName.equals(kFMEParsableText_LF))
                        decodedString.append(kChLF);
                    else if (macroName.equals(kFMEParsableText_CR))
                        decodedString.append(kChCR);
                    else if (macroName.equals(kFMEParsableText_Tab))
                        decodedString.append(kChTab);
                    else if (macroName.equals(kFMEParsableText_Bell))
                        decodedString.append(kChBell);
                    else if (macroName.equals(kFMEParsableText_Backspace))
                        decodedString.append(kChBackspace);
                    else if (macroName.equals(kFMEParsableText_Verttab))
                        decodedString.append(kChVerttab);
                    else if (macroName.equals(kFMEParsableText_Formfeed))
                        decodedString.append(kChFormfeed);
                    else if (macroName.equals(kFMEParsableText_UnicodePrefix)) {
                        // noop
                    } else if (macroName.matches(kFMEParsableText_UnicodePrefix + "[0-9a-fA-F]{4}"))
                        decodedString.append(Character.toChars(Integer.parseInt(macroName.substring(1), 16)));
                    else {
                        // An unrecognised name is written back with its brackets so the text
                        // survives as it was. This covers a name in the wrong letter case such as
                        // "LT", and a numeric form with other than four digits such as "u00e9a".
                        decodedString.append(kChLessThan);
                        decodedString.append(macroName);
                        decodedString.append(kChGreaterThan);
                    }
                } else {
                    // No '>' was found before the end, so the '<' and everything after it are
                    // copied as they are. spot now equals the length and the outer loop ends; for
                    // example, "a<b" decodes to "a<b".
                    decodedString.append(kChLessThan);
                    decodedString.append(macroName);
                }
            } else
                decodedString.append(ch);
        }
        // Example: "a<space>b<u00e9>" decodes to "a bé", and "<lt>u" decodes to "<u".
        return decodedString.toString();
    }

    /**
     * uses FMEParsableText encoding to convert a human readable string into one that is safe for all FME constructs, while removing
     * any intent related to characters that would break FME.
     *
     * @param rawString
     *            non-formatted string.
     * @return A specially encoded string, or null of input is null.
     */
    public static String FMEParsableTextEncode(String rawString) {
        if (rawString == null)
            return null;
        // No capacity hint is given because the output can be many times longer than the input;
        // one space alone becomes the seven chars "<space>".
        StringBuilder encodedString = new StringBuilder();
        // Works on UTF-16 chars, not code points. A character outside the Basic Multilingual Plane
        // is therefore written as two numeric escapes, one per surrogate, and decode turns them
        // back into the same pair.
        char[] strChars = rawString.toCharArray();
        char ch;

        // Each char is handled on its own with no state carried between iterations, so the output
        // is just the per-char results joined in order.
        for (int i = 0; i < strChars.length; i++) {
            ch = strChars[i];
            // The char constants can serve as case labels because they are compile-time constants.
            // Every listed char becomes its named escape, so the output holds no literal '<' or
            // '>' except as escape delimiters, which is what lets decode find escapes without
            // ambiguity.
            switch (ch) {
                case kChSpace:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_Space);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChOpenParen:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_OpenParen);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChCloseParen:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_CloseParen);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChOpenBracket:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_OpenBracket);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChCloseBracket:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_CloseBracket);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChOpenCurly:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_OpenCurly);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChCloseCurly:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_CloseCurly);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChAmpersand:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_Ampersand);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChApostrophe:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_Apostrophe);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChQuote:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_Quote);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChDollar:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_Dollar);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChComma:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_Comma);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChPipe:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_Pipe);
                    encodedString.append(kChGreaterThan);
                    break;
                // Escaping '<' itself is what keeps the round trip exact; a raw '<' would be read
                // by decode as the start of an escape and could swallow the text after it.
                case kChLessThan:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_LessThan);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChGreaterThan:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_GreaterThan);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChCR:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_CR);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChLF:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_LF);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChTab:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_Tab);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChBell:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_Bell);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChBackspace:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_Backspace);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChVerttab:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_Verttab);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChFormfeed:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_Formfeed);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChBackslash:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_Backslash);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChSolidus:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_Solidus);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChAt:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_At);
                    encodedString.append(kChGreaterThan);
                    break;
                case kChSemicolon:
                    encodedString.append(kChLessThan);
                    encodedString.append(kFMEParsableText_Semicolon);
                    encodedString.append(kChGreaterThan);
                    break;
                // Any char without a case passes through unchanged if it is at most 0x7F. That
                // includes letters, digits, punctuation such as '#', '%', '=', '-' or '.', DEL,
                // and control characters that have no name; anything higher gets a numeric escape.
                default:
                    // Determine if we need to produce the FME unicode character escape sequence
                    // unicode string pattern.
                    if (ch > 0x007F) {
                        encodedString.append(kChLessThan);
                        encodedString.append(kFMEParsableText_UnicodePrefix);

                        // toHexString gives lowercase hex without leading zeros. Since ch is above
                        // 0x7F, the result has 2 digits (0x80 gives "80") up to 4 (0xFFFF gives
                        // "ffff"), so the pad length runs from 2 down to 0 and is never negative.
                        String sNumSuffix = Integer.toHexString(ch);
                        // Left-pad the hex code with zeros to four digits.
                        char[] sPad = new char[4 - sNumSuffix.length()];
                        Arrays.fill(sPad, '0');
                        // Example: 'é' is 0xE9, which gives "e9", padded to "00e9", so the escape
                        // is "<u00e9>". '€' is 0x20AC, needs no padding, and becomes "<u20ac>".
                        encodedString.append(sPad);
                        encodedString.append(sNumSuffix);
                        encodedString.append(kChGreaterThan);
                    } else
                        encodedString.append(ch);
                    break;
            }
        }
        // Example: "a b/é" encodes to "a<space>b<solidus><u00e9>", which decode turns back into "a
        // b/é".
        return encodedString.toString();
    }

}
