package com.elrorio.inet.listing;

import java.io.BufferedReader;
import java.io.IOException;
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

public class TimestampListingParser implements ListParser {
    private static final String[] datePatterns;

    static {
        datePatterns = new String[] {
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
        };
    }

    public Enumeration parse(BufferedReader in) throws IOException {
        Vector vector = new Vector();
        String line = "";
        FileEntry2 e;

        while ((line = in.readLine()) != null) {
            e = parseEntry(line);
            if (e != null) {
                vector.add(e);
            }
        }
        return vector.elements();
    }

    public Date parseDate(FileEntry2 fE) throws ParseException {
        return parseDate(fE, null, null);
    }

    public Date parseDate(FileEntry2 fE, TimeZone tz, Locale l) throws ParseException {
        Date date = null;
        try {
            Calendar calendar;
            SimpleDateFormat dF;
            if (l != null) {
                dF = new SimpleDateFormat(datePatterns[1], l);
            } else {
                dF = new SimpleDateFormat(datePatterns[1], Locale.US);
            }
            if (tz != null) {
                dF.setTimeZone(tz);
            }
            date = dF.parse(fE.getDate() + " " + fE.getTime());
            // the listing carries no year here, so the current year is used
            int year = new GregorianCalendar().get(1);
            calendar = new GregorianCalendar();
            calendar.setTime(date);
            calendar.set(1, year);
            date = calendar.getTime();
        } catch (ParseException pE) {
            if (l != null) {
                date = new SimpleDateFormat(datePatterns[0], l).parse(fE.getDate() + " " + fE.getTime());
            } else {
                date = new SimpleDateFormat(datePatterns[0], Locale.US).parse(fE.getDate() + " " + fE.getTime());
            }
        }
        return date;
    }

    private FileEntry2 parseEntry(String line) {

        FileEntry2 fE = null;
        StringTokenizer sT = new StringTokenizer(line);
        if (sT.countTokens() < 7) {
            return fE;
        }
        fE = new FileEntry2("", line, this);
        String temp = sT.nextToken();
        fE.setPermissions(temp);
        sT.nextToken();
        temp = sT.nextToken();
        fE.setOwner(temp);
        temp = sT.nextToken();
        fE.setGroup(temp);
        temp = sT.nextToken();
        fE.setSize(temp);
        temp = sT.nextToken();
        fE.setDate(temp + " " + sT.nextToken());
        String timeToken = sT.nextToken();
        if (timeToken.indexOf("") == -1) {
            fE.setTime(datePatterns[3]);
        } else {
            fE.setTime(timeToken);
        }
        StringBuffer buffer = new StringBuffer();
        while (sT.hasMoreTokens()) {
            buffer.append(sT.nextToken());
            if (sT.hasMoreTokens()) {
                buffer.append(" ");
            }
        }
        fE.setFilename(buffer.toString());
        return fE;
    }

    public Date parseDate(String temp) throws ParseException {
        SimpleDateFormat dF;
        Date date = null;
        try {
            dF = new SimpleDateFormat(datePatterns[2], Locale.US);
            date = dF.parse(temp);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            Calendar calendar1 = Calendar.getInstance();
            calendar.set(1, calendar1.get(1));
            date = calendar.getTime();
        } catch (ParseException pE) {
        }
        return date;
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x46);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ getKey(i % 5));
        }
        return new String(chars).intern();
    }

    private static int getKey(int i) {
        switch (i) {
            case 0:
                return 0x1f;
            case 1:
                return 0x76;
            case 2:
                return 0x28;
            case 3:
                return 0x34;
            default:
                return 0x46;
        }
    }
}
