package com.elrorio.inet;

import com.elrorio.StreamUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class UnixListingParser2 implements DateParser {


    private static final int MONTH_COUNT = 12;
    private static final int DAY_COUNT = 7;
    private java.util.Locale locale = java.util.Locale.US;
    private final static String[] MONTH_NAMES;

    @Override
    public Enumeration readEntries(BufferedReader in) throws IOException {
        Vector vector = new Vector();
        String line = in.readLine();
        if (line == null) {
            return vector.elements();
        }
        if (line.matches(strings_59[0])) {
            return new DirectoryListingParser().readEntries(in);
        }
        do {
            RemoteFile file = parseLine(line);
            if (file != null) {
                vector.addElement(file);
            }
        } while ((line = in.readLine()) != null);
        return vector.elements();
    }

    //DATE METHODS

    public Date parseDate(RemoteFile f, TimeZone timeZone, Locale locale) throws ParseException {
        Date resDate;
        try {
            SimpleDateFormat sdf;
            if (locale != null) {
                sdf = new SimpleDateFormat(strings_59[9], locale);
            } else {
                sdf = new SimpleDateFormat(strings_59[9], Locale.US);
            }
            if (timeZone != null) {
                sdf.setTimeZone(timeZone);
            }
            Date date = sdf.parse(f.getGroup() + " " + f.getOwnerName());
            Calendar cal = new GregorianCalendar();
            int year = cal.get(1);
            cal.setTime(date);
            cal.set(1, year);
            resDate = fixFutureDate(cal.getTime(), cal, year);
        } catch (ParseException e) {
            if (locale != null) {
                SimpleDateFormat sdf2 = new SimpleDateFormat(strings_59[10], locale);
                resDate = sdf2.parse(f.getGroup() + " " + f.getOwnerName());
                if (FtpClient.debugBits == 0) {
                    return resDate;
                }
            }
            resDate = new SimpleDateFormat(strings_59[10], Locale.US).parse(f.getGroup() + " " + f.getOwnerName());
        }
        return resDate;
    }

    private Date fixFutureDateByMonth(Date d, int year) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        Calendar entryDate = Calendar.getInstance();
        entryDate.setTime(d);
        if (entryDate.get(2) > now.get(2)) {
            entryDate.set(1, year - 1);
            return entryDate.getTime();
        }
        return d;
    }

    private Date fixFutureDate(Date d, Calendar c, int year) {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        if (d.after(new Date())) {
            c.set(1, year - 1);
            return c.getTime();
        }
        return d;
    }

    @Override
    public Date parseDateObject(RemoteFile f) throws ParseException {
        return parseDate(f, null, null);
    }

    private boolean isDateLine(String line) {
        int exitFlag = FtpClient.debugBits;
        try {
            StringTokenizer tokenizer = new StringTokenizer(line);
            for (int i = 0; i < 5; i++) {
                tokenizer.nextToken();
                if (exitFlag != 0) {
                    break;
                }
            }
            String date = tokenizer.nextToken().toLowerCase();
            return date.length() == 3 && isMonthName(date);
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isMonthName(String month) {
        int exitFlag = FtpClient.debugBits;
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat(strings_59[1], locale);
        calendar.set(5, 1);

        for (int i = 0; i < MONTH_COUNT; i++) {
            calendar.set(2, i);
            if (month.equalsIgnoreCase(formatter.format(calendar.getTime()))) {
                return true;
            }
            if (exitFlag != 0) {
                break;
            }
        }
        return false;
    }

    private boolean hasEnoughTokens(String line) {
        return new java.util.StringTokenizer(line, " ", false).countTokens() >= DAY_COUNT + 1;
    }

    //LINE METHODS

    public RemoteFile parseLine(String line) {
        RemoteFile f = null;
        try {

            if (!hasEnoughTokens(line)) {
                return null;
            }
            StringReader in = new StringReader(line);
            String permissions = readToken(in);
            readToken(in);
            String user = readToken(in);
            String mayBeGroup = readToken(in);
            String size = readToken(in);
            Long num = parseLongOrNull(size);
            String group2 = num != null ? mayBeGroup : "";
            Long size2 = num != null ? Long.valueOf(num.longValue()) : parseLongOrNull(mayBeGroup);
            StringReader in2 = num != null ? in : new StringReader(size + " " + StreamUtils.readAllTextAndClose(in));
            DatePattern parsedDateTime = parseDateTime(in2);
            String linkName = readUntil(in2, isSymbolicLink(permissions));
            String linkTarget = readUntil(in2, false);
            String str = strings_59[2];
            return new RemoteFile(linkName, size2 != null ? size2.longValue() : 0, user, group2, permissions, parsedDateTime.format4(), parsedDateTime.formatWith(str), isDirectory(permissions), isSymbolicLink(permissions), linkTarget, 0, line, parsedDateTime.isEnabled());
        } catch (Exception e) {
            e.printStackTrace();
            return f;
        }
    }

    private Long parseLongOrNull(String value) {
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // Skips leading whitespace; yields (char) -1 at the end of the input.
    private char readNonSpaceChar(StringReader in) throws Exception {
        int c;
        while ((c = in.read()) != -1 && Character.isWhitespace((char) c)) {
        }
        return (char) c;
    }

    private String readToken(StringReader in) throws Exception {
        int exitFlag = FtpClient.debugBits;
        StringBuffer buffer = new StringBuffer();
        buffer.append(readNonSpaceChar(in));

        while (true) {
            int c = in.read();
            if (c != -1) {
                if (Character.isWhitespace((char) c)) {
                    break;
                }
                buffer.append((char) c);
                if (exitFlag != 0) {
                    break;
                }
            } else {
                break;
            }
        }
        return buffer.toString();
    }

    private long readLongToken(StringReader in) throws Exception {
        int exitFlag = FtpClient.debugBits;
        StringBuffer buffer = new StringBuffer();
        buffer.append(readNonSpaceChar(in));

        int c;
        while (true) {
            c = in.read();
            if (c != -1) {
                if (Character.isWhitespace((char) c)) {
                    break;
                }
                buffer.append((char) c);
                if (exitFlag != 0) {
                    break;
                }
            } else {
                break;
            }
        }
        if (c == -1) {
            throw new Exception(strings_59[7]);
        }
        return Long.parseLong(buffer.toString());
    }

    private String readUntil(StringReader in, boolean isLink) throws Exception {
        int exitFlag = FtpClient.debugBits;
        StringBuffer buffer = new StringBuffer();

        while (true) {
            int c = in.read();
            if (c == -1) {
                return buffer.toString();
            }
            buffer.append((char) c);
            if (isLink) {
                String tempStr = buffer.toString();
                if (tempStr.endsWith(strings_59[8])) {
                    return tempStr.substring(0, tempStr.length() - 4);
                }
                if (exitFlag != 0) {
                    return buffer.toString();
                }
            }
        }
    }

    private DatePattern parseDateTime(StringReader in) throws Exception {
        String monthStr = readToken(in);
        String dayOfMonthStr = readToken(in);
        String timeOrYear = readToken(in);
        String formatPattern = strings_59[6];
        boolean showTime = true;
        Calendar calendar = Calendar.getInstance();
        calendar.set(2, monthIndex(monthStr));
        calendar.set(5, Integer.parseInt(dayOfMonthStr));
        int colonPos = timeOrYear.indexOf(58);
        if (colonPos == -1) {
            calendar.set(1, Integer.parseInt(timeOrYear));
        } else {
            calendar.set(11, Integer.parseInt(timeOrYear.substring(0, colonPos)));
            calendar.set(12, Integer.parseInt(timeOrYear.substring(colonPos + 1)));
            formatPattern = strings_59[4];
            showTime = false;
        }
        return new DatePattern(this, calendar.getTime(), formatPattern, showTime, null);
    }

    private int monthIndex(String month) throws Exception {
        int exitFlag = FtpClient.debugBits;
        String sMonth = month.toUpperCase();

        for (int i = 0; i < MONTH_NAMES.length; i++) {
            if (MONTH_NAMES[i].equals(sMonth)) {
                return i;
            }
            if (exitFlag != 0) {
                break;
            }
        }
        throw new Exception(strings_59[3] + sMonth);
    }

    private boolean isDirectory(String permissions) {
        return permissions.startsWith("") || permissions.startsWith("");
    }

    private boolean isSymbolicLink(String permissions) {
        return permissions.startsWith("");
    }

    @Override
    public Date parseDate(String dateString) throws ParseException {
        Date date = null;
        try {
            Date date2 = new SimpleDateFormat(strings_59[5], Locale.US).parse(dateString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date2);
            int year = Calendar.getInstance().get(1);
            calendar.set(1, year);
            date = fixFutureDate(calendar.getTime(), calendar, year);
        } catch (ParseException e2) {
            Date date3 = new SimpleDateFormat(strings_59[4], Locale.US).parse(dateString);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(date3);
            int year2 = Calendar.getInstance().get(1);
            calendar2.set(1, year2);
            date = fixFutureDate(calendar2.getTime(), calendar2, year2);
        }
        return date;
    }

    public void setLocale(java.util.Locale locale) {
        this.locale = locale;
    }

    // Must be initialised before the string tables, which are decoded with it.
    private final static char[] mask_59 = {
            107,
            44,
            21,
            115,
            80
    };

    private final static String[] strings_59 = {
            decodeString_59(xorChars_59("")),
            decodeString_59(xorChars_59("")),
            decodeString_59(xorChars_59("")),
            decodeString_59(xorChars_59("")),
            decodeString_59(xorChars_59("")),
            decodeString_59(xorChars_59("")),
            decodeString_59(xorChars_59("")),
            decodeString_59(xorChars_59("")),
            decodeString_59(xorChars_59("")),
            decodeString_59(xorChars_59("")),
            decodeString_59(xorChars_59(""))
    };

    static {
        String[] fField = new String[MONTH_COUNT];
        fField[0] = decodeString_59(xorChars_59(""));
        fField[1] = decodeString_59(xorChars_59(""));
        fField[2] = decodeString_59(xorChars_59(""));
        fField[3] = decodeString_59(xorChars_59(""));
        fField[4] = decodeString_59(xorChars_59(""));
        fField[5] = decodeString_59(xorChars_59(""));
        fField[6] = decodeString_59(xorChars_59(""));
        fField[7] = decodeString_59(xorChars_59(""));
        fField[8] = decodeString_59(xorChars_59(""));
        fField[9] = decodeString_59(xorChars_59(""));
        fField[10] = decodeString_59(xorChars_59(""));
        fField[11] = decodeString_59(xorChars_59(""));
        MONTH_NAMES = fField;
    }

    private static char[] xorChars_59(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    private static String decodeString_59(char[] encodedChars) {
        int __length = encodedChars.length;
        char[] __chars = encodedChars;

        for (int i = 0; __length > i; i++) {
            __chars[i] = (char) (__chars[i] ^ mask_59[i % 5]);
        }

        return new String(__chars).intern();
    }

}
