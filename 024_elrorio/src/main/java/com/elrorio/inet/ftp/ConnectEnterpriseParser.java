package com.elrorio.inet.ftp;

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

/* Connect Enterprise directory output parser. */

public class ConnectEnterpriseParser implements FtpFileParser {
    private static final String[] dateFormats = new String[]{
            /*1*/ xorDecode(toXorChars("")), //$NON-NLS-1$
            /*2*/ xorDecode(toXorChars("")), //$NON-NLS-1$
            /*3*/ xorDecode(toXorChars("")), //$NON-NLS-1$
            /*4*/ xorDecode(toXorChars(""))}; //$NON-NLS-1$

    public Enumeration parse(BufferedReader input) throws IOException {
        Vector list = new Vector();
        String glom = "";

        String line;
        while ((line = input.readLine()) != null) {
            FtpFile newFile = parseLine(line);

            if (newFile != null) {
                list.add(newFile);
            }
        }
        return list.elements();
    }

    public Date getDateTime(FtpFile file, TimeZone zone, Locale locale) throws ParseException {
        Date d = null;
        SimpleDateFormat format = null;
        try {
            if (locale != null) {
                format = new SimpleDateFormat(dateFormats[2], locale);
            } else {
                format = new SimpleDateFormat(dateFormats[2], Locale.US);
            }
            if (zone != null) {
                format.setTimeZone(zone);
            }

            Date date = format.parse(file.getDate() + " " + file.getTime()); //$NON-NLS-1$

            GregorianCalendar calendar = new GregorianCalendar();
            int year = calendar.get(Calendar.YEAR);
            calendar.setTime(date);
            calendar.set(Calendar.YEAR, year);
            d = calendar.getTime();
        } catch (ParseException pe) {
            if (locale != null) {
                d = new SimpleDateFormat(dateFormats[1], locale).parse(file.getDate() + " " + file.getTime()); //$NON-NLS-1$
            } else {
                d = new SimpleDateFormat(dateFormats[1], Locale.US).parse(file.getDate() + " " + file.getTime()); //$NON-NLS-1$
            }
        }
        return d;
    }

    public Date getDateTime(FtpFile file) throws ParseException {
        return getDateTime(file, null, null);
    }

    private FtpFile parseLine(String line) {
        FtpFile newFile = null;
        StringTokenizer tokens = new StringTokenizer(line);

        if (tokens.countTokens() < 7) {
            return null;
        }

        newFile = new FtpFile("", line, this); //$NON-NLS-1$
        newFile.setPermission(tokens.nextToken());
        tokens.nextToken();
        newFile.setOwner(tokens.nextToken());
        newFile.setGroup(tokens.nextToken());
        newFile.setFilesize(tokens.nextToken());
        String date = tokens.nextToken() + " " + tokens.nextToken(); //$NON-NLS-1$
        newFile.setDate(date);
        String time = tokens.nextToken();
        if (time.indexOf("") == -1) { //$NON-NLS-1$
            newFile.setTime(dateFormats[0]);
        } else {
            newFile.setTime(time);
        }

        StringBuffer filename = new StringBuffer();
        while (tokens.hasMoreTokens()) {
            filename.append(tokens.nextToken());
            if (tokens.hasMoreTokens()) {
                filename.append(" "); //$NON-NLS-1$
            }
        }

        newFile.setFilename(filename.toString());

        return newFile;
    }

    public Date getFileDate(String str) throws ParseException {
        Date d = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(dateFormats[3], Locale.US);
            d = format.parse(str);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            Calendar cal_now = Calendar.getInstance();
            calendar.set(Calendar.YEAR, cal_now.get(Calendar.YEAR));
            d = calendar.getTime();
        } catch (ParseException pe) {
            // Do Nothing
        }
        return d;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\f';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
