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

public class ListingParser2 implements DateParser {
    private static final String[] monthNames;
    private static final int MONTHS_PER_YEAR = 12;
    private static final int DAYS_PER_WEEK = 7;
    private Locale locale = Locale.US;
    private static final String[] strings = {decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars(""))};

    static {
        monthNames = new String[]{decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars(""))};
    }

    @Override
    public Enumeration readEntries(BufferedReader br) throws IOException {
        Vector vector = new Vector();
        String line = br.readLine();
        if (line == null) {
            return vector.elements();
        }
        if (line.matches(strings[5])) {
            return new ListingParser4().readEntries(br);
        }
        do {
            FileEntry fileEntry = this.parseLine(line);
            if (fileEntry == null) continue;
            vector.addElement(fileEntry);
        } while ((line = br.readLine()) != null);
        return vector.elements();
    }

    public Date parseEntryDate(FileEntry fileEntry, TimeZone timeZone, Locale locale) throws ParseException {
        Date date = null;
        try {
            SimpleDateFormat format = locale != null ? new SimpleDateFormat(strings[0], locale) : new SimpleDateFormat(strings[0], Locale.US);
            if (timeZone != null) {
                format.setTimeZone(timeZone);
            }
            Date parsed = format.parse(fileEntry.getModified() + " " + fileEntry.getCreated());
            GregorianCalendar calendar = new GregorianCalendar();
            int year = calendar.get(1);
            calendar.setTime(parsed);
            calendar.set(1, year);
            date = this.correctFutureYear(calendar.getTime(), calendar, year);
        }
        catch (ParseException parseException) {
            if (locale != null) {
                date = new SimpleDateFormat(strings[1], locale).parse(fileEntry.getModified() + " " + fileEntry.getCreated());
                if (TypedEvent.count == 0) {
                    return date;
                }
            }
            date = new SimpleDateFormat(strings[1], Locale.US).parse(fileEntry.getModified() + " " + fileEntry.getCreated());
        }
        return date;
    }

    private Date correctYearForMonth(Date date, int year) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        Calendar entry = Calendar.getInstance();
        entry.setTime(date);
        if (entry.get(2) > now.get(2)) {
            entry.set(1, year - 1);
            date = entry.getTime();
        }
        return date;
    }

    private Date correctFutureYear(Date date, Calendar calendar, int year) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        if (date.after(new Date())) {
            calendar.set(1, year - 1);
            date = calendar.getTime();
        }
        return date;
    }

    @Override
    public Date parseDateFrom(FileEntry fileEntry) throws ParseException {
        return this.parseEntryDate(fileEntry, null, null);
    }

    private boolean isMonthToken(String line) {
        boolean stop = TypedEvent.count != 0;
        try {
            StringTokenizer tokenizer = new StringTokenizer(line);
            int i = 0;
            while (i < 5) {
                tokenizer.nextToken();
                ++i;
                if (stop) break;
            }
            String token = tokenizer.nextToken().toLowerCase();
            return token.length() == 3 && this.isMonthName(token);
        }
        catch (Exception exception) {
            return false;
        }
    }

    private boolean isMonthName(String name) {
        boolean stop = TypedEvent.count != 0;
        int month = 0;
        Calendar calendar = Calendar.getInstance();
        String pattern = strings[9];
        SimpleDateFormat format = new SimpleDateFormat(pattern, this.locale);
        calendar.set(5, 1);
        while (month < 12) {
            calendar.set(2, month);
            String formatted = format.format(calendar.getTime());
            if (name.equalsIgnoreCase(formatted)) {
                return true;
            }
            ++month;
            if (stop) break;
        }
        return false;
    }

    private boolean hasEnoughTokens(String line) {
        StringTokenizer tokenizer = new StringTokenizer(line, " ", false);
        return tokenizer.countTokens() >= 8;
    }

    public FileEntry parseLine(String line) {
        try {
            if (!this.hasEnoughTokens(line)) {
                return null;
            }
            StringReader reader = new StringReader(line);
            String permissions = this.readToken(reader);
            this.readToken(reader);
            String owner = this.readToken(reader);
            String group = this.readToken(reader);
            String sizeToken = this.readToken(reader);
            Long size = this.parseLong(sizeToken);
            String groupName = size != null ? group : "";
            Long length = size != null ? size : this.parseLong(group);
            // Without a group column the size was read one token early, so the last token goes back in front of the rest.
            StringReader rest = size != null ? reader : new StringReader(sizeToken + " " + StreamUtils.readTextAndClose(reader));
            DateEntry dateEntry = this.parseTimestamp(rest);
            String name = this.readRemaining(rest, this.isLink(permissions));
            String linkTarget = this.readRemaining(rest, false);
            return new FileEntry(name, length != null ? length.longValue() : 0L, owner, groupName, permissions, dateEntry.format3(), dateEntry.formatWith(strings[8]), this.isDirectory(permissions), this.isLink(permissions), linkTarget, 0, line, dateEntry.isEnabled());
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private Long parseLong(String text) {
        try {
            return Long.valueOf(text);
        }
        catch (NumberFormatException numberFormatException) {
            return null;
        }
    }

    private char readNonSpaceChar(StringReader reader) throws Exception {
        int c;
        while ((c = reader.read()) != -1 && Character.isWhitespace((char)c)) {
        }
        return (char)c;
    }

    private String readToken(StringReader reader) throws Exception {
        boolean stop = TypedEvent.count != 0;
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.readNonSpaceChar(reader));
        int c;
        while ((c = reader.read()) != -1) {
            if (Character.isWhitespace((char)c)) break;
            buffer.append((char)c);
            if (stop) break;
        }
        return buffer.toString();
    }

    private long readLongToken(StringReader reader) throws Exception {
        boolean stop = TypedEvent.count != 0;
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.readNonSpaceChar(reader));
        int c;
        while ((c = reader.read()) != -1) {
            if (Character.isWhitespace((char)c)) break;
            buffer.append((char)c);
            if (stop) break;
        }
        if (c == -1) {
            throw new Exception(strings[4]);
        }
        return Long.parseLong(buffer.toString());
    }

    private String readRemaining(StringReader reader, boolean isLink) throws Exception {
        boolean stop = TypedEvent.count != 0;
        StringBuffer buffer = new StringBuffer();
        int c;
        while ((c = reader.read()) != -1) {
            buffer.append((char)c);
            if (!isLink) continue;
            String text = buffer.toString();
            if (text.endsWith(strings[6])) {
                return text.substring(0, text.length() - 4);
            }
            if (stop) break;
        }
        return buffer.toString();
    }

    private DateEntry parseTimestamp(StringReader reader) throws Exception {
        String month = this.readToken(reader);
        String day = this.readToken(reader);
        String timeOrYear = this.readToken(reader);
        Calendar calendar = Calendar.getInstance();
        calendar.set(2, this.monthIndex(month));
        calendar.set(5, Integer.parseInt(day));
        int colon = timeOrYear.indexOf(58);
        String pattern = strings[7];
        boolean hasYear = false;
        if (colon == -1) {
            calendar.set(1, Integer.parseInt(timeOrYear));
            pattern = strings[7];
            hasYear = true;
        } else {
            calendar.set(11, Integer.parseInt(timeOrYear.substring(0, colon)));
            calendar.set(12, Integer.parseInt(timeOrYear.substring(colon + 1)));
            pattern = strings[2];
        }
        return new DateEntry(this, calendar.getTime(), pattern, hasYear, null);
    }

    private int monthIndex(String month) throws Exception {
        boolean stop = TypedEvent.count != 0;
        String upper = month.toUpperCase();
        int i = 0;
        while (i < monthNames.length) {
            if (monthNames[i].equals(upper)) {
                return i;
            }
            ++i;
            if (stop) break;
        }
        throw new Exception(strings[10] + upper);
    }

    private boolean isDirectory(String permissions) {
        return permissions.startsWith("");
    }

    private boolean isLink(String permissions) {
        return permissions.startsWith("");
    }

    @Override
    public Date parseDate(String text) throws ParseException {
        Date date = null;
        try {
            Date parsed = new SimpleDateFormat(strings[3], Locale.US).parse(text);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsed);
            int year = Calendar.getInstance().get(1);
            calendar.set(1, year);
            date = this.correctFutureYear(calendar.getTime(), calendar, year);
        }
        catch (ParseException parseException) {
            Date parsed = new SimpleDateFormat(strings[2], Locale.US).parse(text);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsed);
            int year = Calendar.getInstance().get(1);
            calendar.set(1, year);
            date = this.correctFutureYear(calendar.getTime(), calendar, year);
        }
        return date;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    private static char[] decodeToChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    // XORs every character with a repeating five-value key.
    private static String decodeToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
