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

public class DirectoryListingParser implements DateParser {
    private Locale locale = Locale.US;
    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };
    private static final String[] MONTH_NAMES = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    public DirectoryListingParser() {
    }

    @Override
    public Enumeration readEntries(BufferedReader content) throws IOException {
        Vector lines = new Vector();
        String line = "";

        while ((line = content.readLine()) != null) {
            RemoteFile entry = this.parseLine(line);
            if (entry != null) {
                lines.addElement(entry);
            }
        }

        return lines.elements();
    }

    public Date parseDate(RemoteFile file, TimeZone timeZone, Locale locale) throws ParseException {
        SimpleDateFormat sdate = null;
        Date result = null;

        try {
            if (locale != null) {
                sdate = new SimpleDateFormat(strings[1], locale);
            } else {
                sdate = new SimpleDateFormat(strings[1], Locale.US);
            }

            if (timeZone != null) {
                sdate.setTimeZone(timeZone);
            }

            Date d = sdate.parse(file.getGroup() + " " + file.getOwnerName());
            Calendar cal = new GregorianCalendar();
            int currentYear = cal.get(1);
            cal.setTime(d);
            cal.set(1, currentYear);
            d = cal.getTime();
            return this.rollBackYear(d, cal, currentYear);
        } catch (ParseException e) {
            if (locale != null) {
                sdate = new SimpleDateFormat(strings[0], locale);
                Date d = sdate.parse(file.getGroup() + " " + file.getOwnerName());
                return d;
            }
        }

        sdate = new SimpleDateFormat(strings[0], Locale.US);
        result = sdate.parse(file.getGroup() + " " + file.getOwnerName());
        return result;
    }

    private Date adjustToPastYear(Date npd, int year) {
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(new Date());
        Calendar npdCal = Calendar.getInstance();
        npdCal.setTime(npd);
        if (npdCal.get(2) > currentCal.get(2)) {
            npdCal.set(1, year - 1);
            npd = npdCal.getTime();
        }

        return npd;
    }

    private Date rollBackYear(Date npd, Calendar npdCal, int year) {
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(new Date());
        if (npd.after(new Date())) {
            npdCal.set(1, year - 1);
            npd = npdCal.getTime();
        }

        return npd;
    }

    @Override
    public Date parseDateObject(RemoteFile file) throws ParseException {
        return this.parseDate(file, null, null);
    }

    public RemoteFile parseLine(String line) {
        try {
            StringReader sr = new StringReader(line);
            String varsion = "";
            String pm = this.readToken(sr);
            String steps = this.readToken(sr);
            String bui = this.readToken(sr);
            String date = this.readToken(sr);
            long size = this.readLong(sr);
            String[] dateps = this.readToken(sr).split("");
            String name = this.readToken(sr) + "" + pm;
            RemoteFile ret = new RemoteFile(name, size, date, steps, varsion, this.expandMonth(dateps[0]), this.formatDay(dateps[1]), false, false, "", 0, line, false);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private char skipWhitespace(StringReader sr) throws Exception {
        int c;
        while ((c = sr.read()) != -1 && Character.isWhitespace((char) c)) {
        }

        return (char) c;
    }

    private String readToken(StringReader sr) throws Exception {
        StringBuffer ret = new StringBuffer();
        ret.append(this.skipWhitespace(sr));

        int c;
        while ((c = sr.read()) != -1 && !Character.isWhitespace((char) c)) {
            ret.append((char) c);
        }

        return ret.toString();
    }

    private long readLong(StringReader sr) throws Exception {
        StringBuffer ret = new StringBuffer();
        ret.append(this.skipWhitespace(sr));

        int c;
        while ((c = sr.read()) != -1 && !Character.isWhitespace((char) c)) {
            ret.append((char) c);
        }

        if (c == -1) {
            throw new Exception(strings[4]);
        } else {
            return Long.parseLong(ret.toString());
        }
    }

    private String expandMonth(String s) {
        int monthNum = Integer.valueOf(s.substring(0, 2)).intValue();
        return MONTH_NAMES[monthNum - 1] + " " + s.substring(2);
    }

    private String formatDay(String s) {
        return s.substring(0, 2) + "" + s.substring(2);
    }

    @Override
    public Date parseDate(String packet) throws ParseException {
        Date d = null;

        try {
            d = (new SimpleDateFormat(strings[3], Locale.US)).parse(packet);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            Calendar currentCal = Calendar.getInstance();
            int currentYear = currentCal.get(1);
            cal.set(1, currentYear);
            d = cal.getTime();
            return this.rollBackYear(d, cal, currentYear);
        } catch (ParseException e) {
            d = (new SimpleDateFormat(strings[2], Locale.US)).parse(packet);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            Calendar currentCal = Calendar.getInstance();
            int currentYear = currentCal.get(1);
            cal.set(1, currentYear);
            d = cal.getTime();
            return this.rollBackYear(d, cal, currentYear);
        }
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 21;
        }
        return cs;
    }

    private static String decodeString(char[] cs) {
        int size = cs.length;
        for (int i = 0; i < size; i++) {
            cs[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 21 : 13 : 13 : 26 : 56;
        }
        return new String(cs).intern();
    }
}
