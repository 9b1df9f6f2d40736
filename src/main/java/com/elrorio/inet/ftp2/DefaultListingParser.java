package com.elrorio.inet.ftp2;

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

public class DefaultListingParser implements FtpListingParser {
    private static final String[] STRINGS;

    static {
        STRINGS = (new String[]{decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars(""))});
    }

    /**
     * Constructor
     */
    public DefaultListingParser() {
    }

    /**
     * Gets file info list file.
     *
     * @param in listing input stream
     * @return enumeration of parsed files
     * @throws IOException in case of error
     */
    public Enumeration parseListing(BufferedReader in) throws IOException {
        Vector linesV = new Vector();
        String line = "";

        while ((line = in.readLine()) != null) {
            FtpFile file = parseLine(line);

            if (file != null) {
                linesV.add(file);
            }
        }

        return (linesV.elements());
    }

    /**
     * @param file ftp file
     * @return parsed date
     * @throws ParseException if date cannot be parsed
     */
    public Date parseModifiedDate(FtpFile file) throws ParseException {
        return parseDate(file, null, null);
    }

    /**
     * Parses raw line.
     *
     * @param line raw line
     * @return FtpFile object
     */
    private FtpFile parseLine(String line) {
        StringTokenizer tok = new StringTokenizer(line);

        if (tok.countTokens() < 7) {
            return (null);
        }

        FtpFile file = new FtpFile("", line, this);

        file.setPermissions(tok.nextToken());
        tok.nextToken(); // get rid of an unused token, it's usually "1"
        file.setOwner(tok.nextToken());
        file.setGroup(tok.nextToken());
        file.setSize(tok.nextToken());
        file.setDate(tok.nextToken() + " " + tok.nextToken());

        // time
        String token = tok.nextToken();

        if (token.indexOf("") == -1) {
            file.setTime(STRINGS[1]);
        } else {
            file.setTime(token);
        }

        // file name
        StringBuffer buf = new StringBuffer();

        while (tok.hasMoreTokens()) {
            buf.append(tok.nextToken());

            if (tok.hasMoreTokens()) {
                buf.append(" ");
            }
        }

        file.setName(buf.toString());

        return file;
    }

    /**
     * @param file     ftp file
     * @param timeZone time zone
     * @param locale   locale
     * @return parsed date
     * @throws ParseException if can not parse date
     */
    public Date parseDate(FtpFile file, TimeZone timeZone, Locale locale) throws ParseException {
        Date date = null;

        try {
            SimpleDateFormat sdf;
            if (locale != null) {
                sdf = new SimpleDateFormat(STRINGS[2], locale);
            } else {
                sdf = new SimpleDateFormat(STRINGS[2], Locale.US);
            }

            if (timeZone != null) {
                sdf.setTimeZone(timeZone);
            }

            date = sdf.parse(file.getDate() + " " + file.getTime());

            Calendar calendar = new GregorianCalendar();
            int currentYear = calendar.get(Calendar.YEAR);
            calendar.setTime(date);
            calendar.set(Calendar.YEAR, currentYear);
            date = calendar.getTime();

        } catch (ParseException ex) {
            if (locale != null) {
                date = new SimpleDateFormat(STRINGS[3],
                        locale).parse(file.getDate() + " " + file.getTime());
            } else {
                date = new SimpleDateFormat(STRINGS[3],
                        Locale.US).parse(file.getDate() + " " + file.getTime());
            }

        }

        return date;
    }

    /**
     * Parses date.
     *
     * @param str date
     * @exception java.text.ParseException in case of error
     * @return date, or null if it cannot be parsed
     */
    public Date parseDate(String str) throws ParseException {
        Date date = null;

        try {
            date = new SimpleDateFormat(STRINGS[0], Locale.US).parse(str);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
            date = cal.getTime();
        } catch (ParseException ex) {
            // unparseable input yields null
        }

        return date;
    }

    private static char[] decryptChars(String s) {
        char[] data = s.toCharArray();

        if (data.length >= 2) {
            return data;
        }
        data[0] ^= 0x7c;

        return data;
    }

    private static String decryptString(char[] data) {
        for (int idx1 = 0, idx2 = data.length; idx1 < idx2; ++idx1) {
            data[idx1] ^= "{*d\u0005|".charAt(idx1 % 5);
        }
        return (new String(data)).intern();
    }
}
