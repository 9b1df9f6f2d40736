package com.elrorio;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Scanner;

public class FileAttributesFormatter {

    private static final Locale LOCALE = Locale.US;

    private static final String RECENT_PATTERN;
    private static final String FULL_PATTERN;
    private static final String OLDER_PATTERN;

    private static final TimeInterval RECENT_THRESHOLD = TimeInterval.ofDays(183L);

    static {
        OLDER_PATTERN = xorDecode(toXorChars(""));
        FULL_PATTERN = xorDecode(toXorChars(""));
        RECENT_PATTERN = xorDecode(toXorChars(""));
    }

    private static final String[] STRINGS =
             {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),};

    public static String format(FileListingEntry stat) {
        return String.format(
                STRINGS[2],
                stat.type,
                readChar(stat.permissions.ownerCanRead),
                writeChar(stat.permissions.ownerCanWrite),
                execChar(stat.permissions.ownerCanExecute),
                readChar(stat.permissions.groupCanRead),
                writeChar(stat.permissions.groupCanWrite),
                execChar(stat.permissions.groupCanExecute),
                readChar(stat.permissions.otherCanRead),
                writeChar(stat.permissions.otherCanWrite),
                execChar(stat.permissions.otherCanExecute),
                stat.linkCount,
                stat.owner,
                stat.group,
                stat.size,
                formatDate(stat.modified),
                stat.name
        );
    }

    public static FileListingEntry parse(String line) throws IOException {
        try {
            Scanner s = new Scanner(line).useDelimiter(STRINGS[0]);

            String typeAndPermissions = s.next();
            char type = typeAndPermissions.charAt(0);
            PosixFilePermissions permissions = new PosixFilePermissions(
                    isReadChar(typeAndPermissions.charAt(1)),
                    isWriteChar(typeAndPermissions.charAt(2)),
                    isExecChar(typeAndPermissions.charAt(3)),
                    isReadChar(typeAndPermissions.charAt(4)),
                    isWriteChar(typeAndPermissions.charAt(5)),
                    isExecChar(typeAndPermissions.charAt(6)),
                    isReadChar(typeAndPermissions.charAt(7)),
                    isWriteChar(typeAndPermissions.charAt(8)),
                    isExecChar(typeAndPermissions.charAt(9)),
                    false,
                    false,
                    false
            );

            int linkCount = s.nextInt(10);
            String owner = s.next().trim();
            String groupOrSize = s.next().trim();
            String sixthToken = s.next().trim(); // the size, or the first date field when no group is listed
            Long size = parseLong(sixthToken);
            String group = (size != null) ? groupOrSize : "";
            Long fileSize = (size != null) ? size : parseLong(groupOrSize);

            long modified = parseDate(String.format(STRINGS[1], (size != null) ? s.next() : sixthToken, s.next(), s.next()));
            String name = s.nextLine().trim();

            return new FileListingEntry(type, permissions, linkCount, owner, group, fileSize != null ? fileSize : 0L, modified, name);
        } catch (Exception exception) {
            throw new IOException(exception);
        }
    }

    private static Long parseLong(String line) {
        try {
            return Long.valueOf(line);
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    private static char readChar(boolean value) {
        return value ? 'r' : '-';
    }

    private static boolean isReadChar(char c) {
        return c == 'r';
    }

    private static char writeChar(boolean value) {
        return value ? 'w' : '-';
    }

    private static boolean isWriteChar(char c) {
        return c == 'w';
    }

    private static char execChar(boolean value) {
        return value ? 'x' : '-';
    }

    private static boolean isExecChar(char c) {
        return c == 'x';
    }

    private static String formatDate(long date) {
        SimpleDateFormat dateFormat = (Clock.elapsedSince(date) < RECENT_THRESHOLD.toMillis())
                ? new SimpleDateFormat(RECENT_PATTERN, LOCALE)
                : new SimpleDateFormat(OLDER_PATTERN, LOCALE);
        return dateFormat.format(new Date(date));
    }

    private static long parseDate(String date) {
        // Recent dates carry no year; the current year is assumed
        Date parsed = tryParse(new SimpleDateFormat(RECENT_PATTERN, LOCALE), date);
        if (parsed != null) {
            Calendar time = new GregorianCalendar();
            int year = time.get(Calendar.YEAR);
            time.setTime(parsed);
            time.set(Calendar.YEAR, year);
            parsed = time.getTime();
        } else {
            // Otherwise, try the pattern that includes the year
            parsed = tryParse(new SimpleDateFormat(OLDER_PATTERN, LOCALE), date);
        }

        return (parsed != null) ? parsed.getTime() : 0;
    }

    private static Date tryParse(DateFormat formatter, String date) {
        try {
            return formatter.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    private FileAttributesFormatter() {
    }
private static char[] toXorChars(String data) { char[] chars = data.toCharArray(); if (chars.length < 2) {
chars[0] ^= 0x35; } return chars; }
private static String xorDecode(char[] data) { char[] chars = data; 
for (int i = 0, n = chars.length; i < n; i++) { chars[i] ^= i % 5 == 1 ? 'Q' : i % 5 == 2 ? '7' : i % 5 == 3 ? 'R' : i % 5 == 4 ? '5' : '\u0003'; }
return new String(chars).intern(); }

}
