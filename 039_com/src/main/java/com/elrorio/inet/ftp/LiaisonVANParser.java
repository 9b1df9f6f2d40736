package com.elrorio.inet.ftp;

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

public class LiaisonVANParser implements FtpFileParser {
    private Locale locale = Locale.US;
    private static final String[] dateFormats;
    private static final String[] monthNames;

    public LiaisonVANParser() {
    }

    public Enumeration parse(BufferedReader bufferedReader) throws IOException {
        Vector list = new Vector();
        boolean oldStyle = FtpEvent.getFlag() != null;
        String line = "";
        while ((line = bufferedReader.readLine()) != null) {
            FtpFile ftpFile = parseLine(line);
            if (ftpFile != null)
                list.addElement(ftpFile);
            if (!oldStyle)
                break;
        }

        return list.elements();
    }

    public Date getDateTime(FtpFile file, TimeZone tz, Locale locale) throws ParseException {
        boolean oldStyle = FtpEvent.getFlag() != null;
        SimpleDateFormat formatter = null;
        try {
            if (locale != null)
                formatter = new SimpleDateFormat(dateFormats[16], locale);
            else
                formatter = new SimpleDateFormat(dateFormats[9],
                        Locale.US);

            if (tz != null)
                formatter.setTimeZone(tz);
            Date fDate = formatter.parse(file.getDate() + " " + file.getTime());
            Calendar now = new GregorianCalendar();
            int currentYear = now.get(Calendar.YEAR);
            now.setTime(fDate);
            now.set(Calendar.YEAR, currentYear);
            fDate = adjustYearIfFuture(now.getTime(), now, currentYear);
            return fDate;
        } catch (ParseException e1) {
            if (locale != null) {
                formatter = new SimpleDateFormat(dateFormats[8],
                        locale);
                Date fDate = formatter.parse(file.getDate() + " " + file.getTime());

                if (oldStyle)
                    return fDate;
            }
            formatter = new SimpleDateFormat(dateFormats[1],
                    Locale.US);
            Date fDate = formatter.parse(file.getDate() + " " + file.getTime());
            return fDate;
        }
    }

    private Date adjustYearForMonth(Date fDate, int currentYear) {
        Calendar current = Calendar.getInstance();
        current.setTime(new Date());
        Calendar cal = Calendar.getInstance();
        cal.setTime(fDate);
        if (cal.get(Calendar.MONTH) > current.get(Calendar.MONTH)) {
            cal.set(Calendar.YEAR, currentYear - 1);
            fDate = cal.getTime();
        }
        return fDate;
    }

    private Date adjustYearIfFuture(Date fDate, Calendar cal, int currentYear) {
        Calendar current = Calendar.getInstance();
        current.setTime(new Date());
        if (fDate.after(new Date())) {
            cal.set(Calendar.YEAR, currentYear - 1);
            fDate = cal.getTime();
        }
        return fDate;
    }

    public Date getDateTime(FtpFile file) throws ParseException {
        return getDateTime(file, null, null);
    }


    public FtpFile parseLine(String line) {
        try {
            StringReader reader = new StringReader(line);
            String linkCount = "";
            String nameSuffix = readToken(reader);
            String secondToken = readToken(reader);
            readToken(reader);
            String fourthToken = readToken(reader);
            long fileSize = readLongToken(reader);
            String[] dateParts = readToken(reader).split("");
            String fileName = readToken(reader) + "" + nameSuffix;
            return new FtpFile(fileName, fileSize, fourthToken, secondToken, linkCount,
                    expandMonthName(dateParts[0]), splitDayMonth(dateParts[1]), false, false, "", 0, line, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private char readNonWhitespaceChar(StringReader stringReader) throws Exception {
        boolean oldStyle = FtpEvent.getFlag() != null;
        int c = -1;
        try {
            while ((c = stringReader.read()) != -1) {
                boolean whitespace = Character.isWhitespace((char) c);
                if (!oldStyle)
                    return (char) (whitespace ? 1 : 0);
                if (!whitespace)
                    break;
            }
            return (char) c;
        } catch (Exception e) {
            throw e;
        }
    }

    private String readToken(StringReader stringReader) throws Exception {
        StringBuffer tokenBuffer = new StringBuffer();
        boolean oldStyle = FtpEvent.getFlag() != null;
        char firstChar = readNonWhitespaceChar(stringReader);
        tokenBuffer.append(firstChar);
        int c = -1;
        try {
            while ((c = stringReader.read()) != -1 &&
                    !Character.isWhitespace((char) c)) {

                tokenBuffer.append((char) c);
                if (!oldStyle)
                    break;
            }
            return tokenBuffer.toString();
        } catch (Exception e) {
            throw e;
        }
    }

    private long readLongToken(StringReader stringReader) throws Exception {
        StringBuffer tokenBuffer = new StringBuffer();
        boolean oldStyle = FtpEvent.getFlag() != null;
        char firstChar = readNonWhitespaceChar(stringReader);
        tokenBuffer.append(firstChar);
        int c = -1;
        try {
            while ((c = stringReader.read()) != -1) {
                if (!oldStyle || Character.isWhitespace((char) c))
                    break;
                tokenBuffer.append((char) c);
            }
            // the token ran into the end of the line
            if (c == -1) {
                throw new Exception(dateFormats[14]);
            }
        } catch (Exception e) {
            throw e;
        }

        return Long.parseLong(tokenBuffer.toString());
    }

    private String expandMonthName(String date) {
        int idx = Integer.valueOf(date.substring(0, 2)).intValue();
        return monthNames[idx - 1] + " " + date.substring(2);
    }

    private String splitDayMonth(String date) {
        return date.substring(0, 2) + "" + date.substring(2);
    }

    public Date getFileDate(String modifyTimestamp) throws ParseException {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormats[5],
                    Locale.US);
            Date fDate = formatter.parse(modifyTimestamp);
            Calendar cal = Calendar.getInstance();
            cal.setTime(fDate);
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            cal.set(Calendar.YEAR, currentYear);
            fDate = adjustYearIfFuture(cal.getTime(), cal, currentYear);
            return fDate;
        } catch (ParseException e) {
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormats[0],
                    Locale.US);
            Date fDate = formatter.parse(modifyTimestamp);
            Calendar cal = Calendar.getInstance();
            cal.setTime(fDate);
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            cal.set(Calendar.YEAR, currentYear);
            fDate = adjustYearIfFuture(cal.getTime(), cal, currentYear);
            return fDate;
        }
    }


    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    static {
        // Decodes the packed string table: each blob holds length-prefixed parts.
        String[] strings = new String[19];
        int count = 0;
        String[] blobs = { "", "" };
        int[] firstLengths = { 6, 3 };
        int[] keys = { 97, 24 };
        for (int n = 0; n < blobs.length; n++) {
            String source = blobs[n];
            int length = source.length();
            int partLength = firstLengths[n];
            int index = -1;
            while (true) {
                index++;
                char[] chars = source.substring(index, index + partLength).toCharArray();
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 98;
                            break;
                        case 1:
                            mask = 15;
                            break;
                        case 2:
                            mask = 33;
                            break;
                        case 3:
                            mask = 45;
                            break;
                        case 4:
                            mask = 114;
                            break;
                        case 5:
                            mask = 101;
                            break;
                        default:
                            mask = 22;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (keys[n] ^ mask));
                } while (++pos < chars.length);
                strings[count++] = new String(chars).intern();
                if ((index += partLength) >= length) {
                    break;
                }
                partLength = source.charAt(index);
            }
        }
        dateFormats = strings;
        monthNames = new String[] {
            dateFormats[3], dateFormats[15], dateFormats[10], dateFormats[2], dateFormats[12], dateFormats[11],
            dateFormats[6], dateFormats[18], dateFormats[7], dateFormats[4], dateFormats[17], dateFormats[13]
        };
    }
}
