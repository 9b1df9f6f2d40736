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
 * LiaisonVANParser implements the FtpFileParser interface for VAN parsing.
 */
public class LiaisonVANParser implements FtpFileParser {

    private Locale locale = Locale.US;

    /**
     * Parses an FTP listing into an Enumeration of FtpFile objects.
     *
     * @param in the reader providing the ftp listing.
     * @throws IOException if an IO error occurs.
     * @return the Enumeration of FtpFile objects.
     */
    @Override
    public Enumeration parse(BufferedReader in) throws IOException {
        String line = "";
        FtpFile f;
        Vector v = new Vector();
        boolean shortFlow = FtpEvent.isShortFlow();
        while ((line = in.readLine()) != null) {
            f = parseLine(line);
            if (f != null) {
                v.addElement(f);
            }
            if (shortFlow) {
                break;
            }
        }
        return v.elements();
    }

    /**
     * Retrieves the full date time for the specified FtpFile.
     *
     * @param file the file to retrieve the date time for
     * @param timeZone the server TimeZone, applied to the first format when not null
     * @param locale the server Locale, or null to use Locale.US
     *
     * @exception ParseException if the dateTime is unknown or unable to be parsed.
     * @return the full date time for the specified FtpFile
     */
    public Date getDateTime(FtpFile file, TimeZone timeZone, Locale locale) throws ParseException {
        SimpleDateFormat df;
        Date d;
        boolean shortFlow = FtpEvent.isShortFlow();
        try {
            if (locale != null) {
                df = new SimpleDateFormat(
                        strings[6], locale);
            } else {
                df = new SimpleDateFormat(
                        strings[2], Locale.US);
            }
            if (timeZone != null) {
                df.setTimeZone(timeZone);
            }
            d = df.parse(file.getDate() + " " + file.getTime());
            Calendar cal = new GregorianCalendar();
            int year = cal.get(Calendar.YEAR);
            cal.setTime(d);
            cal.set(Calendar.YEAR, year);
            return rollBackYearIfFuture(cal.getTime(), cal, year);

        } catch (ParseException pe1) {
            // fall back to the alternative formats
            if (locale != null) {
                df = new SimpleDateFormat(
                        strings[3], locale);
                d = df.parse(file.getDate() + " " + file.getTime());
                if (!shortFlow) {
                    return d;
                }
            }
            df = new SimpleDateFormat(
                    strings[5], Locale.US);
            return df.parse(file.getDate() + " " + file.getTime());
        }
    }

    /**
     * adjust year to previous year if month is greater than current month
     */
    private Date adjustYearIfFuture(Date d, int year) {
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTime(new Date());
        Calendar then = Calendar.getInstance();
        then.setTime(d);
        if (then.get(Calendar.MONTH) > currentTime.get(Calendar.MONTH)) {
            then.set(Calendar.YEAR, year - 1);
            d = then.getTime();
        }
        return d;
    }

    // roll back year if future date
    private Date rollBackYearIfFuture(Date d, Calendar cal, int year) {
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTime(new Date());
        if (d.after(new Date())) {
            cal.set(Calendar.YEAR, year - 1);
            d = cal.getTime();
        }
        return d;
    }

    /**
     * Retrieves the full date time for the specified FtpFile.
     *
     * @param file the file to retrieve the date time for
     *
     * @exception ParseException if the dateTime is unknown or unable to be parsed.
     * @return the full date time for the specified FtpFile
     */
    @Override
    public Date getDateTime(FtpFile file) throws ParseException {
        return getDateTime(file, null, null);
    }

    /**
     * Parses a single line of FTP file listing information.
     *
     * @param line the line to parse.
     * @return the corresponding FtpFile, or null if the line is unable to be parsed.
     */
    public FtpFile parseLine(String line) {
        FtpFile file;
        StringReader r = null;
        try {
            r = new StringReader(line);
            String group = "";
            String localname = readToken(r);
            String owner = readToken(r);
            readToken(r); // this field is skipped
            String creator = readToken(r);
            long filesize = readLongToken(r);
            String dateStr = readToken(r);
            String date[] = dateStr.split("");
            String time = readToken(r);
            String lastnotified = time + "" + localname;
            boolean directory = false;
            file = new FtpFile(lastnotified, filesize, creator, owner, group, formatMonthName(date[0]), rejoinTimeField(date[1]), directory, false, "", 0, line, false);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * Reads and returns the next non-whitespace character in the specified StringReader.
     *
     * @param r the StringReader to read from.
     * @return the next non-whitespace character in the specified StringReader, or (char) -1 at end of input.
     * @exception Exception if the reader cannot be read.
     */
    private char readNonBlankChar(StringReader r) throws Exception {
        boolean normalFlow = FtpEvent.isNormalFlow();
        int i;
        while ((i = r.read()) != -1) {
            boolean whitespace = Character.isWhitespace((char) i);
            if (!normalFlow) {
                return (char) (whitespace ? 1 : 0);
            }
            if (!whitespace) {
                break;
            }
        }
        return (char) i;
    }

    /**
     * Reads and returns the next token (String of non-whitespace characters) in the specified StringReader.
     *
     * @param r the StringReader to read from.
     * @return the next token (String of non-whitespace characters) in the specified StringReader.
     * @exception Exception if the reader cannot be read.
     */
    private String readToken(StringReader r) throws Exception {
        StringBuffer s = new StringBuffer();
        boolean shortFlow = FtpEvent.isShortFlow();
        for (s.append(readNonBlankChar(r)); true; ) {
            int i = r.read();
            if ((i == -1) || Character.isWhitespace((char) i)) {
                break;
            }
            s.append((char) i);
            if (shortFlow) {
                break;
            }
        }
        return s.toString();
    }

    /**
     * Reads and returns the next number (long) in the specified StringReader.
     *
     * @param r the StringReader to read from.
     * @return the next number (String of non-whitespace characters) in the specified StringReader.
     * @exception Exception if a number could not be parsed or an unexpected EOF occurs.
     */
    private long readLongToken(StringReader r) throws Exception {
        StringBuffer s = new StringBuffer();
        boolean normalFlow = FtpEvent.isNormalFlow();
        for (s.append(readNonBlankChar(r)); true; ) {
            int i = r.read();
            if (i == -1) {
                throw new Exception(strings[8]);
            }
            if (!normalFlow) {
                break;
            }
            if (Character.isWhitespace((char) i)) {
                break;
            } else {
                s.append((char) i);
            }
        }
        return Long.parseLong(s.toString());
    }

    /**
     * Replaces the two-digit month prefix of the specified string with the matching month name.
     *
     * @param month the month string to format.
     * @return the resulting formatted string.
     */
    private String formatMonthName(String month) {
        int monthInt = Integer.valueOf(month.substring(0, 2));
        String s = monthNames[monthInt - 1];
        return (s + " " + month.substring(2));
    }

    /**
     * Reassembles the time field from its first two characters and the rest.
     *
     * @param timeField the time field.
     * @return the reformatted string.
     */
    private String rejoinTimeField(String timeField) {
        return timeField.substring(0, 2) + "" + timeField.substring(2);
    }

    /**
     * Parses the specified listing date string.
     */
    @Override
    public Date getFileDate(String date) throws ParseException {
        try {
            SimpleDateFormat df = new SimpleDateFormat(strings[16], Locale.US);
            Date d = df.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            cal.set(Calendar.YEAR, year);
            return rollBackYearIfFuture(cal.getTime(), cal, year);
        } catch (ParseException pe1) {
            try {

                SimpleDateFormat df = new SimpleDateFormat(strings[17], Locale.US);
                Date d = df.parse(date);
                Calendar cal = Calendar.getInstance();
                cal.setTime(d);
                int year = Calendar.getInstance().get(Calendar.YEAR);
                cal.set(Calendar.YEAR, year);
                return rollBackYearIfFuture(cal.getTime(), cal, year);

            } catch (ParseException e) {
                throw e;
            }
        }
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    private static final String[] strings;

    private final static String[] monthNames;

    // decodes the string table
    static {
        String[] decoded = new String[19];
        int next = 0;
        String packed = "";
        int length = "".length();
        char partLength = 3;
        int seed = 3;
        int off = -1;
        boolean secondPass = false;
        while (true) {
            off++;
            char[] encrypt = packed.substring(off, off + partLength).toCharArray();
            int j = 0;
            do {
                int i;
                switch (j % 7) {
                    case 0:
                        i = 12;
                        break;
                    case 1:
                        i = 124;
                        break;
                    case 2:
                        i = 113;
                        break;
                    case 3:
                        i = 54;
                        break;
                    case 4:
                        i = 81;
                        break;
                    case 5:
                        i = 109;
                        break;
                    default:
                        i = 44;
                        break;
                }
                encrypt[j] = (char) (encrypt[j] ^ (seed ^ i));
                j++;
            } while (j < encrypt.length);
            decoded[next++] = new String(encrypt).intern();
            if ((off += partLength) < length) {
                partLength = packed.charAt(off);
                continue;
            }
            if (secondPass) {
                break;
            }
            secondPass = true;
            packed = "";
            length = "".length();
            partLength = 6;
            off = -1;
            seed = 24;
        }
        strings = decoded;
        monthNames = new String[]{
                strings[7], strings[13], strings[0], strings[14], strings[11], strings[4],
                strings[10], strings[18], strings[12], strings[9], strings[1], strings[15]
        };
    }
}
