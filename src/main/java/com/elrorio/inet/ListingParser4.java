package com.elrorio.inet;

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
import java.util.TimeZone;
import java.util.Vector;

/**
 * <p>
 * Parses the lines of a directory listing into an Enumeration of FileEntry objects, reading each line as a
 * sequence of whitespace separated tokens.
 * </p>
 * <p>
 * Also parses date Strings of listing entries into Java <code>Date</code> objects.
 * </p>
 *
 * @see FileEntry
 */
public class ListingParser4 implements DateParser {

    private Locale locale = Locale.US;

    private static final String[] monthNames = new String[12];
    private static final String[] strings;

    static {
        byte idx = -1;
        strings = new String[5];
        strings[++idx] = unscramble(scramble(""));      // 0
        strings[++idx] = unscramble(scramble(""));      // 1
        strings[++idx] = unscramble(scramble(""));      // 2
        strings[++idx] = unscramble(scramble(""));      // 3
        strings[++idx] = unscramble(scramble(""));      // 4

        idx = -1;
        monthNames[++idx] = unscramble(scramble(""));   // 0
        monthNames[++idx] = unscramble(scramble(""));   // 1
        monthNames[++idx] = unscramble(scramble(""));   // 2
        monthNames[++idx] = unscramble(scramble(""));   // 3
        monthNames[++idx] = unscramble(scramble(""));   // 4
        monthNames[++idx] = unscramble(scramble(""));   // 5
        monthNames[++idx] = unscramble(scramble(""));   // 6
        monthNames[++idx] = unscramble(scramble(""));   // 7
        monthNames[++idx] = unscramble(scramble(""));   // 8
        monthNames[++idx] = unscramble(scramble(""));   // 9
        monthNames[++idx] = unscramble(scramble(""));   // 10
        monthNames[++idx] = unscramble(scramble(""));   // 11
    }

    /**
     * Parses a BufferedReader and returns an Enumeration of FileEntry objects.
     *
     * @param reader the input BufferedReader
     * @return enumeration of FileEntry objects
     */
    @Override
    public Enumeration readEntries(BufferedReader reader) throws IOException {
        int n = TypedEvent.count;

        String buffer = "";
        Vector files = new Vector();

        while ((buffer = reader.readLine()) != null) {
            FileEntry file = parseLine(buffer);
            if (file != null) {
                files.addElement(file);
            }

            if (n != 0) {
                break;
            }
        }

        return files.elements();
    }

    /**
     * Parses the date of the FileEntry object passed into this function using the given time zone and locale.
     * A null time zone leaves the default one in place, a null locale means <code>Locale.US</code>.
     *
     * @param entry       the file entry to parse the date of
     * @param timeZone    the time zone to use
     * @param localeToUse the locale to use
     * @return date of the entry
     */
    public Date parseDateWithZone(FileEntry entry, TimeZone timeZone, Locale localeToUse) throws ParseException {
        Date formattedDate = null;

        try {
            SimpleDateFormat dateLong;

            if (localeToUse != null) {
                dateLong = new SimpleDateFormat(strings[1], localeToUse);
            } else {
                dateLong = new SimpleDateFormat(strings[1], Locale.US);
            }

            if (timeZone != null) {
                dateLong.setTimeZone(timeZone);
            }

            formattedDate = dateLong.parse(entry.getModified() + " " + entry.getCreated());

            // use the current year
            Calendar calendar = new GregorianCalendar();
            int year = calendar.get(Calendar.YEAR);
            calendar.setTime(formattedDate);
            calendar.set(Calendar.YEAR, year);
            formattedDate = calendar.getTime();

            formattedDate = rollBackIfFuture(formattedDate, calendar, year);
        }

        catch (ParseException e) {
            if (localeToUse != null) {
                SimpleDateFormat dateShort;

                dateShort = new SimpleDateFormat(strings[2], localeToUse);
                formattedDate = dateShort.parse(entry.getModified() + " " + entry.getCreated());

                if (TypedEvent.count == 0) {
                    return formattedDate;
                }
            }

            SimpleDateFormat dateShort = new SimpleDateFormat(strings[2], Locale.US);
            formattedDate = dateShort.parse(entry.getModified() + " " + entry.getCreated());
        }

        return formattedDate;
    }

    private Date adjustYearToPast(Date toAdjust, int year) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());

        Calendar adjusted = Calendar.getInstance();
        adjusted.setTime(toAdjust);

        // a month later than the current one belongs to the previous year
        if (adjusted.get(Calendar.MONTH) > now.get(Calendar.MONTH)) {
            adjusted.set(Calendar.YEAR, year - 1);
            toAdjust = adjusted.getTime();
        }

        return toAdjust;
    }

    private Date rollBackIfFuture(Date date, Calendar calendar, int year) {
        // check if date is in future
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());

        if (date.after(new Date())) {
            calendar.set(Calendar.YEAR, (year - 1));
            date = calendar.getTime();
        }

        return date;
    }

    /**
     * Parses the date of the FileEntry object passed into this function.
     *
     * @param entry the file entry to parse the date of
     * @return date of the entry
     */
    @Override
    public Date parseDateFrom(FileEntry entry) throws ParseException {
        return (parseDateWithZone(entry, null, null));
    }

    /**
     * This method reads a line from a files listing from the FTP server and parses it into a FileEntry object.
     * Returns <code>null</code> if the line cannot be parsed.
     *
     * @param toParse the line to parse
     * @return FileEntry object that the line represents
     */

    public FileEntry parseLine(String toParse) {
        FileEntry entry = null;

        try {
            StringReader reader = new StringReader(toParse);

            String time = "";

            String perms = readToken(reader);
            String text = readToken(reader);
            readToken(reader);
            String group = readToken(reader);
            long size = readLong(reader);

            String[] monthAndDay = readToken(reader).split("");

            String fileName = readToken(reader) + "" + perms;

            entry = new FileEntry(fileName, size, group, text, time, expandMonth(monthAndDay[0]),
                    splitAtDay(monthAndDay[1]), false, false, "", 0, toParse, false);
        }

        catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return entry;
    }

    private char readNonWhitespaceChar(StringReader r) throws Exception {
        int _tmp = 0;

        while ((_tmp = r.read()) != -1) {
            if (!Character.isWhitespace((char) _tmp)) {
                return (char) _tmp;
            }
        }

        return (char) _tmp;
    }

    private String readToken(StringReader r) throws Exception {
        int n = TypedEvent.count;

        StringBuffer buffer = new StringBuffer();

        int _tmp = 0;

        buffer.append(readNonWhitespaceChar(r));

        while ((_tmp = r.read()) != -1) {
            if (!Character.isWhitespace((char) _tmp)) {
                buffer.append((char) _tmp);

                if (n != 0) {
                    break;
                }
            } else {
                break;
            }
        }

        return buffer.toString();
    }

    private long readLong(StringReader r) throws Exception {
        int n = TypedEvent.count;

        StringBuffer buffer = new StringBuffer();

        int _tmp = 0;
        buffer.append(readNonWhitespaceChar(r));

        while ((_tmp = r.read()) != -1) {
            if (!Character.isWhitespace((char) _tmp)) {
                buffer.append((char) _tmp);

                if (n != 0) {
                    break;
                }
            } else {
                break;
            }
        }

        if (_tmp == -1) {
            throw new Exception(strings[0]);
        }

        return Long.parseLong(buffer.toString());
    }

    private String expandMonth(String value) {
        // month number is first two bytes
        int monthNumber = Integer.valueOf(value.substring(0, 2));

        String expanded;

        expanded = monthNames[monthNumber - 1];

        return expanded + " " + value.substring(2);
    }

    /**
     * Joins the first two characters of the value with the rest of it.
     */
    private String splitAtDay(String day) {
        return day.substring(0, 2) + "" + day.substring(2);
    }

    /**
     * Returns a date from the string passed in by trying two date formats if necessary. The date should represent
     * a create/modify time from an FTP file listing.
     * <p>
     * If the date string is not in a valid form, a ParseException is thrown.
     * </p>
     *
     * @param date the date String to parse from
     * @return date represented by the string
     */
    @Override
    public Date parseDate(String date) throws ParseException {
        Date d;

        try {
            SimpleDateFormat dateLong = new SimpleDateFormat(strings[3], Locale.US);
            d = dateLong.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);

            // if date turns out to be in future, subtract a year
            Calendar referenceCalendar = Calendar.getInstance();
            referenceCalendar.setTime(new Date());
            int referenceYear = referenceCalendar.get(Calendar.YEAR);

            calendar.set(Calendar.YEAR, referenceYear);
            d = calendar.getTime();

            d = rollBackIfFuture(d, calendar, referenceYear);
        }

        catch (ParseException e) {
            SimpleDateFormat dateShort = new SimpleDateFormat(strings[4], Locale.US);
            d = dateShort.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);

            // if date turns out to be in future, subtract a year
            Calendar referenceCalendar = Calendar.getInstance();
            referenceCalendar.setTime(new Date());
            int referenceYear = referenceCalendar.get(Calendar.YEAR);
            calendar.set(Calendar.YEAR, referenceYear);
            d = calendar.getTime();

            d = rollBackIfFuture(d, calendar, referenceYear);
        }

        return d;
    }

    public void setLocale(Locale locale) {

        this.locale = locale;
    }

    private static char[] scramble(String clearText) {
        char[] data = clearText.toCharArray();

        if (data.length < 2) {
            data[0] ^= 13;
        }

        return data;
    }

    private static String unscramble(char[] data) {
        for (int n = 0, count = data.length; n < count; n++) {
            char x = 109;

            switch (n % 5) {
                case 0:
                    x = 87;
                    break;

                case 1:
                    x = 37;
                    break;

                case 2:
                    x = 17;
                    break;

                case 3:
                    x = 94;
                    break;

                default:
                    x = 13;
            }

            data[n] ^= x;
        }

        return new String(data).intern();
    }

}
