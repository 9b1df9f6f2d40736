package com.elrorio.inet;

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

public class FtpListingParser implements ListingParser {

    @Override
    public Enumeration parseListing(BufferedReader br) throws IOException {
        int guard = ClientEvent.state;
        Vector entries = new Vector();
        String line;
        while ((line = br.readLine()) != null) {
            ListingEntry entry = parseLine(line);
            if (entry != null) {
                entries.add(entry);
            }
            if (guard != 0) break;
        }
        return entries.elements();
    }

    public Date parseDate(ListingEntry entry, TimeZone timeZone, Locale locale) throws ParseException {
        Date date = null;
        try {
            SimpleDateFormat df = null;
            if (locale != null) {
                df = new SimpleDateFormat(encodedStrings[3], locale);
            } else {
                df = new SimpleDateFormat(encodedStrings[3], Locale.US);
            }
            if (timeZone != null) {
                df.setTimeZone(timeZone);
            }
            date = df.parse(entry.getDate() + " " + entry.getTime());
            Calendar calendar = new GregorianCalendar();
            int currentYear = calendar.get(1);
            calendar.setTime(date);
            calendar.set(1, currentYear);
            date = calendar.getTime();
        } catch (ParseException e) {
            if (locale != null) {
                date = new SimpleDateFormat(encodedStrings[2], locale).parse(entry.getDate() + " " + entry.getTime());
                if (ClientEvent.state == 0) return date;
            }
            date = new SimpleDateFormat(encodedStrings[2], Locale.US).parse(entry.getDate() + " " + entry.getTime());
        }
        return date;
    }

    @Override
    public Date parseDate(ListingEntry entry) throws ParseException {
        return parseDate(entry, null, null);
    }

    private ListingEntry parseLine(String data) {
        int guard = ClientEvent.state;
        StringTokenizer st = new StringTokenizer(data);
        if (st.countTokens() < 7) {
            return null;
        }
        ListingEntry entry = new ListingEntry("", data, this);
        entry.setPermissions(st.nextToken());
        st.nextToken();
        entry.setOwner(st.nextToken());
        entry.setGroup(st.nextToken());
        entry.setSize(st.nextToken());
        entry.setDate(st.nextToken() + " " + st.nextToken());
        String label = st.nextToken();
        if (label.indexOf("") == -1) {
            entry.setTime(encodedStrings[1]);
            if (guard != 0) {
                entry.setTime(label);
            }
        } else {
            entry.setTime(label);
        }
        StringBuffer buf = new StringBuffer();
        while (st.hasMoreTokens()) {
            buf.append(st.nextToken());
            if (st.hasMoreTokens()) {
                buf.append(" ");
                if (guard != 0) break;
            }
        }
        entry.setName(buf.toString());
        return entry;
    }

    @Override
    public Date parseShortDate(String date) throws ParseException {
        Date result = null;
        try {
            result = new SimpleDateFormat(encodedStrings[0], Locale.US).parse(date);
            Calendar fdc = Calendar.getInstance();
            fdc.setTime(result);
            fdc.set(1, Calendar.getInstance().get(1));
            result = fdc.getTime();
        } catch (ParseException e) {}
        return result;
    }

    private static final String[] encodedStrings = {decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars(""))};

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 89;
        }
        return chars;
    }

    private static String decode(char[] sc) {
        char[] cArray = sc;
        int n = sc.length;
        int n2 = 0;
        while (n2 < n) {
            char c;
            char c2 = cArray[n2];
            switch (n2 %5) {
                case 0:
                    c = 'e';
                    break;
                case 1:
                    c = '?';
                    break;
                case 2:
                    c = '\u007f';
                    break;
                case 3:
                    c = 'j';
                    break;
                default:
                    c = 'Y';
            }
            cArray[n2] = (char)(c2 ^ c);
            ++n2;
        }
        return new String(sc).intern();
    }
}
