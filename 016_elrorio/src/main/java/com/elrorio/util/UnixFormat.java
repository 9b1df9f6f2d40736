/*
 * Renders a FileInfo as one line in the style of a Unix long listing: type, permission text,
 * inode, user, group, length, modification date and name. Numeric columns are right-aligned and
 * the name columns left-aligned by space padding, and columns that are too wide are never
 * truncated. The date pattern depends on the file's age, and US date symbols keep month names
 * independent of the default locale. parse is not supported.
 */
package com.elrorio.util;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class UnixFormat implements FileInfoFormat {

    private static final String READ_PATTERN;
    private static final String WRITE_PATTERN;
    private static final String READ_WRITE_PATTERN;
    private static final String DENIED_PATTERN;
    private static final String NEAR_DATE_FORMAT_PATTERN;
    private static final String FAR_DATE_FORMAT_PATTERN;

    static {
        READ_PATTERN = decodeString(charsOf(""));
        WRITE_PATTERN = decodeString(charsOf(""));
        READ_WRITE_PATTERN = decodeString(charsOf(""));
        DENIED_PATTERN = decodeString(charsOf(""));
        NEAR_DATE_FORMAT_PATTERN = decodeString(charsOf(""));
        FAR_DATE_FORMAT_PATTERN = decodeString(charsOf(""));
    }

    private static final String DEFAULT_USER;
    private static final String DEFAULT_GROUP;

    static {
        DEFAULT_USER = decodeString(charsOf(""));
        DEFAULT_GROUP = decodeString(charsOf(""));
    }

    /**
     * 183 days: 183 * 86,400,000 ms = 15,811,200,000.
     */
    private static final long SIX_MONTHS = 15811200000L;
    private static final DateFormatSymbols FORMAT_SYMBOLS;

    static {
        FORMAT_SYMBOLS = new DateFormatSymbols(Locale.US);
    }

    public String format(FileInfo fileInfo) {
        Assert.notNull(fileInfo);

        StringBuffer result = new StringBuffer();
        result.append(fileInfo.getType());
        // Only the readable and writable flags pick among the four permission patterns.
        if (fileInfo.isReadable() && fileInfo.isWritable())
            result.append(READ_WRITE_PATTERN);
        else if (fileInfo.isReadable())
            result.append(READ_PATTERN);
        else if (fileInfo.isWritable())
            result.append(WRITE_PATTERN);
        else
            result.append(DENIED_PATTERN);

        result.append(' ');

        String inode = Integer.toString(fileInfo.getInode());
        // Right-aligns to three characters: inode 7 gives padding 2 and "  7"; 12345 gives
        // negative padding, so no spaces and a wider column.
        for (int i = 0, padding = 3 - inode.length(); i < padding; ++i)
            result.append(' ');
        result.append(inode);

        result.append(' ');

        // A null or empty user falls back to DEFAULT_USER; the group below uses the same rule.
        String user = fileInfo.getUser() != null && fileInfo.getUser().length() > 0 ? fileInfo.getUser() : DEFAULT_USER;
        result.append(user);
        // Pads on the right to six characters; a longer name simply pushes the following columns
        // along.
        for (int i = user.length(); i < 6; ++i)
            result.append(' ');

        result.append(' ');

        String group = fileInfo.getGroup() != null && fileInfo.getGroup().length() > 0 ? fileInfo.getGroup() : DEFAULT_GROUP;
        result.append(group);
        for (int i = group.length(); i < 6; ++i)
            result.append(' ');

        // No separator follows the group, so the width-7 right alignment supplies the gap: group
        // "staff" becomes "staff " and length 1024 then adds three spaces.
        String length = Long.toString(fileInfo.getLength());
        for (int i = 0, padding = 7 - length.length(); i < padding; ++i)
            result.append(' ');
        result.append(length);

        result.append(' ');

        // A time in the future gives a negative difference and so counts as recent.
        boolean recent = System.currentTimeMillis() - fileInfo.getModificationTime() < SIX_MONTHS;
        // A new SimpleDateFormat is built on each call instead of one being shared between calls.
        DateFormat format = recent ? new SimpleDateFormat(NEAR_DATE_FORMAT_PATTERN, FORMAT_SYMBOLS) : new SimpleDateFormat(FAR_DATE_FORMAT_PATTERN, FORMAT_SYMBOLS);
        String date = format.format(new Date(fileInfo.getModificationTime()));
        result.append(date);

        result.append(' ');
        result.append(fileInfo.getName());

        return result.toString();
    }

    public FileInfo parse(String fileInfo) {
        throw new UnsupportedOperationException();
    }

    private static char[] charsOf(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x50;
        return chars;
    }

    private static String decodeString(char[] src) {
        int i = 0;
        for (int j = src.length; j > i; i++) {
            switch (i % 5) {
            case 0:
                src[i] ^= 0x54;
                break;
            case 1:
                src[i] ^= 0x5f;
                break;
            case 2:
                src[i] ^= 0x6b;
                break;
            case 3:
                src[i] ^= 0x10;
                break;
            case 4:
            default:
                src[i] ^= 0x50;
                break;
            }
        }
        return new String(src).intern();
    }

}
