/*
 * Formats and parses dates with SimpleDateFormat in the English locale, using patterns and a
 * replacement pair held in the formats table that the static initializer fills. format applies one
 * pattern and then swaps a substring in the result, while parse uses a separate pattern and falls
 * back to the current time instead of failing.
 */
package com.elrorio.inet.http.protocol.marshaling;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatRfc1123 {

    /**
     * Set from formats[0] at the end of the static initializer.
     */
    private static final String pattern;
    private static final String[] formats;

    /**
     * A new SimpleDateFormat is made per call because that class keeps mutable state and is not
     * safe to share across threads.
     */
    public static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(formats[0], Locale.ENGLISH);
        String value = format.format(date);
        // Every occurrence of formats[1] in the formatted text is replaced by formats[2].
        return value.replace(formats[1], formats[2]);
    }

    /**
     * Returns the current time, never null, both for a null argument and for any exception while
     * parsing, so callers cannot tell a missing or malformed date from now.
     */
    public static Date parse(String date) {
        try {
            if (date != null) {
                SimpleDateFormat format = new SimpleDateFormat(formats[3], Locale.ENGLISH);
                return format.parse(date);
            }
        } catch (Exception e) {
            return new Date();
        }
        return new Date();

    }

    private DateFormatRfc1123() {

    }

    // decodes the encoded string table, which is stored in two parts with different keys
    static {
        // Index 0 is the format pattern, 1 and 2 the search and replacement text used by format,
        // and 3 the parse pattern.
        formats = new String[4];
        int i0 = 0, i1 = -1, m = "".length(), n = 29;
        int i2 = 42;
        String s = "";
        boolean secondPart = false;
        for (;;) {
            char[] c;
            String s1 = s.substring(i1 += 1, i1 + n);
            char[] c1 = s1.toCharArray();
            c = c1;
            for (int i3 = 0, i4 = i2; i3 < c.length; i3++) {
                switch (i3 % 7) {
                    case 0:
                        c[i3] = (char) (c[i3] ^ (i4 ^ 18));
                        break;
                    case 1:
                        c[i3] = (char) (c[i3] ^ (i4 ^ 30));
                        break;
                    case 2:
                        c[i3] = (char) (c[i3] ^ (i4 ^ 83));
                        break;
                    case 3:
                        c[i3] = (char) (c[i3] ^ (i4 ^ 65));
                        break;
                    case 4:
                        c[i3] = (char) (c[i3] ^ (i4 ^ 113));
                        break;
                    case 5:
                        c[i3] = (char) (c[i3] ^ (i4 ^ 56));
                        break;
                    default:
                        c[i3] = (char) (c[i3] ^ (i4 ^ 65));
                        break;
                }
            }
            String s2 = new String(c).intern();
            formats[i0++] = s2;
            if ((i1 += n) < m) {
                n = s.charAt(i1);
                continue;
            }
            if (secondPart)
                break;
            secondPart = true;
            s = "";
            m = "".length();
            n = 3;
            i1 = -1;
            i2 = 109;
        }
        pattern = formats[0];
    }
}
