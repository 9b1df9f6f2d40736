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

/**
 * An FTP listing parser for LiaisonVAN services.
 *
 */
public class LiaisonVANParser implements FtpFileParser {
    private static final String[] monthNames;
    private Locale locale = Locale.US;

    /**
     * Parses a <code>List</code> of files and directories received from an FTP server.
     *
     * @param bIn a <code>BufferedReader</code> containing the files and directories.
     * @return an <code>Enumeration</code> of {@link FtpFile} objects.
     */
    @Override
    public Enumeration parse(BufferedReader bIn) throws IOException {
        boolean ignore_me_var = FtpEvent.continueFlag();
        String line = "";
        Vector vector = new Vector();

        while ((line = bIn.readLine()) != null) {
            FtpFile ff = parseLine(line);
            if (ff != null)
                vector.addElement(ff);
            if (!ignore_me_var)
                break;
        }

        return (vector.elements());
    }

    private Date adjustYearIfLaterMonth(Date date, int year) {
        Calendar cNow = Calendar.getInstance();
        cNow.setTime(new Date());
        Calendar cData = Calendar.getInstance();
        cData.setTime(date);

        if (cData.get(Calendar.MONTH) > cNow.get(Calendar.MONTH)) {
            cData.set(Calendar.YEAR, year - 1);
            return cData.getTime();
        }
        return date;
    }

    private Date adjustYearIfFuture(Date date, Calendar c, int year) {
        Calendar cNow = Calendar.getInstance();
        cNow.setTime(new Date());
        if (date.after(new Date())) {
            c.set(Calendar.YEAR, year - 1);
            return c.getTime();
        }
        return date;
    }


    @Override
    public Date getDateTime(FtpFile ff) throws ParseException {
        return (getDateTime(ff, null, null));
    }


    public Date getDateTime(FtpFile ff, TimeZone tz, Locale locale) throws ParseException {
        boolean ignore_me_var = FtpEvent.stopFlag();
        Date temp = null;
        try {
            SimpleDateFormat sdf;
            if (locale != null)
                sdf = new SimpleDateFormat(messages[14], locale);
            else
                sdf = new SimpleDateFormat(messages[7], Locale.US);

            if (tz != null)
                sdf.setTimeZone(tz);

            Date date = sdf.parse(ff.getDate() + " " + ff.getTime());

            Calendar c = new GregorianCalendar();
            int year = c.get(Calendar.YEAR);

            c.setTime(date);
            c.set(Calendar.YEAR, year);

            temp = adjustYearIfFuture(c.getTime(), c, year);
        } catch (ParseException e) {
            try {
                if (locale != null) {
                    temp = new SimpleDateFormat(messages[1], locale).parse(ff.getDate() + " "
                            + ff.getTime());
                    if (!ignore_me_var)
                        return (temp);
                }
                temp = new SimpleDateFormat(messages[13], Locale.US).parse(ff.getDate() + " "
                        + ff.getTime());
            } catch (ParseException pe) {
                throw pe;
            }
        }

        return (temp);
    }

    /**
     * Parses a raw line of data and builds an FtpFile record from that data.
     *
     * @param line a raw line of data.
     * @return an {@link FtpFile} object, or null on error.
     */
    public FtpFile parseLine(String line) {
        try {
            StringReader input = new StringReader(line);
            String filename = "";
            String permissions = readToken(input);
            String dirString = readToken(input);
            readToken(input);
            String size = readToken(input);
            long filesize = readLong(input);
            String month = readToken(input);
            String[] tokens = month.split("");
            month = expandMonthName(tokens[0]);
            String day = normalizeDay(tokens[1]);

            String completeFilename = readToken(input) + "" + permissions;

            boolean isDir = false;

            FtpFile dirEntry = new FtpFile(completeFilename, filesize, size, dirString, filename,
                    month, day, isDir, false, "", 0, line, false);

            return (dirEntry);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return (null);
    }


    private char readNonSpaceChar(StringReader input) throws Exception {
        boolean ignore_me_var = FtpEvent.stopFlag();
        int currentChar = 0;

        while ((currentChar = input.read()) != -1) {
            if (ignore_me_var)
                return (char) (Character.isWhitespace((char) currentChar) ? 1 : 0);
            if (!Character.isWhitespace((char) currentChar))
                return ((char) currentChar);
        }

        return ((char) currentChar);
    }


    private String readToken(StringReader input) throws Exception {
        StringBuffer token = new StringBuffer();
        boolean process = FtpEvent.continueFlag();

        token.append(readNonSpaceChar(input));

        int currentChar = 0;

        while ((currentChar = input.read()) != -1) {
            if (Character.isWhitespace((char) currentChar))
                break;

            token.append((char) currentChar);
            if (process)
                continue;
            break;
        }

        return (token.toString());
    }


    private long readLong(StringReader input) throws Exception {
        StringBuffer token = new StringBuffer();
        boolean loop = FtpEvent.continueFlag();

        token.append(readNonSpaceChar(input));

        int currentChar = 0;

        while ((currentChar = input.read()) != -1) {
            if (Character.isWhitespace((char) currentChar) || !loop)
                break;
            token.append((char) currentChar);
            if (loop)
                continue;
            break;
        }

        if (currentChar == -1)
            throw new Exception(messages[11]);

        return (Long.parseLong(token.toString()));
    }

    private String expandMonthName(String MM_format) {
        int monthVal = Integer.valueOf(MM_format.substring(0, 2));

        return (monthNames[monthVal - 1] + " " + MM_format.substring(2));
    }

    private String normalizeDay(String DD_format) {
        return (DD_format.substring(0, 2) + "" + DD_format.substring(2));
    }

    /**
     * Parses the given date string. The year is set to the current one, or to the previous one if the
     * resulting date would lie in the future.
     *
     * @param filename the date string to parse.
     * @return Date the parsed date.
     */
    @Override
    public Date getFileDate(String filename) throws ParseException {
        Date temp = null;
        try {
            temp = new SimpleDateFormat(messages[15], Locale.US).parse(filename);

            Calendar c = Calendar.getInstance();

            c.setTime(temp);

            int year = Calendar.getInstance().get(Calendar.YEAR);

            c.set(Calendar.YEAR, year);

            temp = adjustYearIfFuture(c.getTime(), c, year);
        } catch (ParseException parseException) {
            temp = new SimpleDateFormat(messages[6], Locale.US).parse(filename);

            Calendar c = Calendar.getInstance();

            c.setTime(temp);

            int year = Calendar.getInstance().get(Calendar.YEAR);

            c.set(Calendar.YEAR, year);

            temp = adjustYearIfFuture(c.getTime(), c, year);
        }
        return (temp);
    }

    /**
     * Set the locale.
     *
     * @param locale locale identifier.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    private static final String[] messages;

    static {
        // strings are stored XOR-encoded in two tables of length-prefixed parts
        String[] decoded = new String[19];
        int count = 0;
        String table = "";
        int tableLength = table.length();
        int partLength = 3;
        int key = 20;
        boolean secondTable = false;
        int i = -1;
        while (true) {
            i++;
            decoded[count++] = decode(table.substring(i, i + partLength), key);
            if ((i += partLength) < tableLength) {
                partLength = table.charAt(i);
                continue;
            }
            if (secondTable)
                break;
            table = "";
            tableLength = table.length();
            partLength = 3;
            key = 26;
            secondTable = true;
            i = -1;
        }
        messages = decoded;
        String[] m1 = { messages[4], messages[5], messages[8], messages[18], messages[2],
                messages[17], messages[0], messages[12], messages[3], messages[9], messages[10],
                messages[16] };
        monthNames = m1;
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int n = 0;
        do {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
            n++;
        } while (n < chars.length);
        return new String(chars).intern();
    }

}
