package com.elrorio.util;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * UnixFormat is an implementation of FileInfoFormat which
 * formats file information as a line of a Unix-style directory listing:
 * file type, permissions, inode, owner, group, size, modification date
 * and file name. Parsing is not supported.
 */
public final class UnixFormat implements FileInfoFormat {

    private static final String DEFAULT_USER = xorDecodeString(decodeChars(""));
    private static final String DEFAULT_GROUP;
    private static final DateFormatSymbols FORMAT_SYMBOLS;
    private static final String NEAR_DATE_FORMAT_PATTERN;
    private static final String FAR_DATE_FORMAT_PATTERN;

    private static final long SIX_MONTHS = 15811200000L;

    /**
     * Formats information about a FileInfo according to a specific convention.
     *
     * @param info the FileInfo
     * @return the original directory listing line of a file
     * @throws NullPointerException if info is null
     */
    public String format(FileInfo info) {
        Assert.notNull(info);
        StringBuffer result = new StringBuffer();
        result.append(info.getType());
        if ((info.isReadable()) && (info.isWritable())) {
            result.append(READ_WRITE_PATTERN);
        } else if (info.isReadable()) {
            result.append(READ_PATTERN);
        } else if (info.isWritable()) {
            result.append(WRITE_PATTERN);
        } else {
            result.append(DENIED_PATTERN);
        }
        result.append(' ');
        String inode = Integer.toString(info.getInode());
        for (int i = 0; i < (3 - inode.length()); i++) {
            result.append(' ');
        }
        result.append(inode);
        result.append(' ');

        String user = ((info.getUser() != null) && (info.getUser().length() > 0)) ? info.getUser() : DEFAULT_USER;
        result.append(user);
        for (int i = user.length(); i < 6; i++) {
            result.append(' ');
        }
        result.append(' ');

        String group = ((info.getGroup() != null) && (info.getGroup().length() > 0)) ? info.getGroup() : DEFAULT_GROUP;
        result.append(group);

        for (int i = group.length(); i < 6; i++) {
            result.append(' ');
        }

        String length = Long.toString(info.getLength());
        for (int i = 0; i < (7 - length.length()); i++) {
            result.append(' ');
        }
        result.append(length);
        result.append(' ');
        SimpleDateFormat dateFormat;
        // Timestamps less than six months old use the near-date pattern
        long age = System.currentTimeMillis() - info.getModificationTime();
        if (age < SIX_MONTHS) {
            dateFormat = new SimpleDateFormat(NEAR_DATE_FORMAT_PATTERN, FORMAT_SYMBOLS);
        } else {
            dateFormat = new SimpleDateFormat(FAR_DATE_FORMAT_PATTERN, FORMAT_SYMBOLS);
        }
        result.append(dateFormat.format(new Date(info.getModificationTime())));
        result.append(' ');
        result.append(info.getName());
        return result.toString();
    }

    /**
     * Parsing is not supported by this format.
     *
     * @param line the original directory listing line for a file
     * @return never returns normally
     * @throws UnsupportedOperationException always
     */
    public FileInfo parse(String line) {
        throw new UnsupportedOperationException();
    }

    private static final String READ_WRITE_PATTERN;
    private static final String READ_PATTERN;
    private static final String WRITE_PATTERN;
    private static final String DENIED_PATTERN;

    static {
        NEAR_DATE_FORMAT_PATTERN = xorDecodeString(decodeChars(""));
        FAR_DATE_FORMAT_PATTERN = xorDecodeString(decodeChars(""));
        DENIED_PATTERN = xorDecodeString(decodeChars(""));
        WRITE_PATTERN = xorDecodeString(decodeChars(""));
        DEFAULT_GROUP = xorDecodeString(decodeChars(""));
        READ_PATTERN = xorDecodeString(decodeChars(""));
        READ_WRITE_PATTERN = xorDecodeString(decodeChars(""));
        FORMAT_SYMBOLS = new DateFormatSymbols(Locale.US);
    }

    // Decodes the XOR-encoded string constants
    private static char[] decodeChars(String s) {
        char oc[] = s.toCharArray();
        if (oc.length < 2) oc[0] ^= 70;
        return oc;
    }

    private static String xorDecodeString(char[] oc) {
        int i = 0;
        char dc[] = oc;

        for (int l = dc.length; i < l; i++) dc[i] ^= (i % 5 == 0 ? 38 : i % 5 == 1 ? 31 : i % 5 == 2 ? 110 : i % 5 == 3 ? 86 : 70);

        return new String(dc).intern();
    }

}
