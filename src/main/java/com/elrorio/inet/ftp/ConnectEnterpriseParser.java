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

public class ConnectEnterpriseParser implements FtpFileParser {

    private static final String[] messages = new String[]{
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
    };

    public Enumeration parse(BufferedReader reader) throws IOException {
        Vector tokens = new Vector();
        String line, timePortion = "";
        while ((line = reader.readLine()) != null) {
            FtpFile ftpFile = parseLine(line);
            if (ftpFile != null) {
                tokens.add(ftpFile);
            }
        }
        return tokens.elements();
    }

    public Date getDateTime(FtpFile file, TimeZone timezone, Locale locale) throws ParseException {
        Date tempDate = null;
        try {
            SimpleDateFormat formatter;
            if (locale != null)
                formatter = new SimpleDateFormat(messages[0], locale);
            else
                formatter = new SimpleDateFormat(messages[0], Locale.US);
            if (timezone != null)
                formatter.setTimeZone(timezone);
            tempDate = formatter.parse(file.getDate() + " " + file.getTime());
            Calendar calendar = new GregorianCalendar();
            int year = calendar.get(Calendar.YEAR);
            calendar.setTime(tempDate);
            calendar.set(Calendar.YEAR, year);
            tempDate = calendar.getTime();
        } catch (ParseException e) {
            if (locale != null)
                tempDate = new SimpleDateFormat(messages[1], locale).parse(file.getDate() + " " + file.getTime());
            else
                tempDate = new SimpleDateFormat(messages[1], Locale.US).parse(file.getDate() + " " + file.getTime());
        }
        return tempDate;
    }

    public Date getDateTime(FtpFile name) throws ParseException {
        return getDateTime(name, null, null);
    }

    private FtpFile parseLine(String line) {
        StringTokenizer parts = new StringTokenizer(line);
        if (parts.countTokens() < 7) {
            return null;
        }
        FtpFile ftpFile = new FtpFile("", line, this);
        ftpFile.setPermission(parts.nextToken());
        parts.nextToken(); // second column is skipped
        ftpFile.setOwner(parts.nextToken());
        ftpFile.setGroup(parts.nextToken());
        ftpFile.setFilesize(parts.nextToken());
        ftpFile.setDate(parts.nextToken() + " " + parts.nextToken());
        String token = parts.nextToken();
        if (token.indexOf("") == -1) {
            ftpFile.setTime(messages[3]);
        } else {
            ftpFile.setTime(token);
        }
        StringBuffer name = new StringBuffer();
        while (parts.hasMoreTokens()) {
            name.append(parts.nextToken());
            if (parts.hasMoreTokens()) {
                name.append(" ");
            }
        }
        ftpFile.setFilename(name.toString());

        return ftpFile;
    }

    public Date getFileDate(String dateString) throws ParseException {
        Date tempDate = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(messages[2], Locale.US);
            tempDate = formatter.parse(dateString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(tempDate);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            calendar.set(Calendar.YEAR, year);
            tempDate = calendar.getTime();
        } catch (ParseException parseexception) {
        }
        return tempDate;
    }

    private static char[] xorChars(String original) {
        char[] encoded = original.toCharArray();
        if (encoded.length < 2) {
            encoded[0] ^= 25;
        }
        return encoded;
    }

    private static String decodeString(char[] encoded) {
        char[] constant = new char[encoded.length];
        for (int i = 0; i < constant.length; i++) {
            constant[i] = encoded[i];
            switch (i % 5) {
                case 0:
                    constant[i] ^= 99;
                    break;
                case 1:
                    constant[i] ^= 50;
                    break;
                case 2:
                    constant[i] ^= 21;
                    break;
                case 3:
                    constant[i] ^= 14;
                    break;
                case 4:
                default:
                    constant[i] ^= 25;
                    break;
            }
        }
        return new String(constant).intern();
    }
}
