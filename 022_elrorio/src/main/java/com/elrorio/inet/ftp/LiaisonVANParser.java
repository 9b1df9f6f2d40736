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

    private Locale  locale;
    private static final String[] formatStrings;
    private static final String[] monthNames;

    static {
        // two packed blocks of length-prefixed chunks, each block masked with its own key
        String[] decoded = new String[19];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0003';
        int position = -1;
        int key = 29;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0003';
            position = -1;
            key = 54;
            lastBlock = true;
        }
        formatStrings = decoded;

        monthNames = new String[] {
            formatStrings[12],
            formatStrings[13],
            formatStrings[11],
            formatStrings[4],
            formatStrings[10],
            formatStrings[15],
            formatStrings[6],
            formatStrings[8],
            formatStrings[14],
            formatStrings[17],
            formatStrings[9],
            formatStrings[0]
        };
    }

    public LiaisonVANParser() {
        this.locale = Locale.US;
    }

    public FtpFile parseLine(String line) {
        try {
            StringReader sr = new StringReader(line);
            String format_and_sfid = "";
            String spaceId = readToken(sr);
            String monthAndDay = readToken(sr);
            readToken(sr);
            String year = readToken(sr);
            long filesize = readLong(sr);
            // month is a 2 digits String eg 01 02 12
            String[] temp_day_and_month = readToken(sr).split("");
            String name = readToken(sr) + "" + spaceId;
            String month = expandMonth(temp_day_and_month[0]);
            String time = formatDayField(temp_day_and_month[1]);
            return new FtpFile(name, filesize, year, monthAndDay, format_and_sfid, month, time, false, false, "", 0,
                               line);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String expandMonth(String month) {
        int m = Integer.valueOf(month.substring(0, 2));
        return monthNames[m - 1] + " " + month.substring(2);
    }

    private String formatDayField(String day) {
        return day.substring(0, 2) + "" + day.substring(2);
    }

    private char nextNonSpaceChar(StringReader sr) throws Exception {
        int i;
        while ((i = sr.read()) != -1) {
            if (!Character.isWhitespace((char)i))
                break;
        }
        return (char)i;
    }

    private String readToken(StringReader sr) throws Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(nextNonSpaceChar(sr));
        int i;
        while ((i = sr.read()) != -1) {
            if (Character.isWhitespace((char)i))
                break;
            sb.append((char)i);
        }
        return sb.toString();
    }

    private long readLong(StringReader sr) throws Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(nextNonSpaceChar(sr));
        int i;
        while ((i = sr.read()) != -1) {
            if (Character.isWhitespace((char)i))
                break;
            sb.append((char)i);
        }
        if (i == -1)
            throw new Exception(formatStrings[7]);
        return Long.parseLong(sb.toString());
    }

    public void setLocale(Locale l) {
        locale = l;
    }

    @Override
    public Enumeration parse(BufferedReader reader) throws IOException {
        Vector files = new Vector();
        String line;
        while ((line = reader.readLine()) != null) {
            FtpFile file = parseLine(line);
            if (file != null)
                files.addElement(file);
        }
        return files.elements();
    }

    @Override
    public Date getFileDate(String dateString) throws ParseException {
        Date d = null;
        try {
            d = new SimpleDateFormat(formatStrings[2], Locale.US).parse(dateString);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            c.set(Calendar.YEAR, year);
            d = rollBackYearIfFuture(c.getTime(), c, year);
        } catch (ParseException pe2) {
            d = new SimpleDateFormat(formatStrings[18], Locale.US).parse(dateString);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            c.set(Calendar.YEAR, year);
            d = rollBackYearIfFuture(c.getTime(), c, year);
        }
        return d;
    }

    private Date adjustYearForMonth(Date d, int year) {
        Calendar t = Calendar.getInstance();
        t.setTime(new Date());
        Calendar tt = Calendar.getInstance();
        tt.setTime(d);
        if (tt.get(Calendar.MONTH) > t.get(Calendar.MONTH)) {
            tt.set(Calendar.YEAR, year - 1);
            d = tt.getTime();
        }
        return d;
    }

    private Date rollBackYearIfFuture(Date d, Calendar c, int year) {
        Calendar t = Calendar.getInstance();
        Date systemDate = new Date();
        t.setTime(systemDate);
        if (d.after(new Date())) {
            c.set(Calendar.YEAR, year - 1);
            d = c.getTime();
        }
        return d;
    }

    @Override
    public Date getDateTime(FtpFile ff) throws ParseException {
        return getDateTime(ff, null, null);
    }

    public Date getDateTime(FtpFile ff, TimeZone tz, Locale l) throws ParseException {
        Date d;
        try {
            SimpleDateFormat sdf;
            if (l != null)
                sdf = new SimpleDateFormat(formatStrings[16], l);
            else
                sdf = new SimpleDateFormat(formatStrings[5], Locale.US);
            if (tz != null)
                sdf.setTimeZone(tz);
            d = sdf.parse(ff.getDate() + " " + ff.getTime());
            Calendar c = new GregorianCalendar();
            int year = c.get(Calendar.YEAR);
            c.setTime(d);
            c.set(Calendar.YEAR, year);
            d = rollBackYearIfFuture(c.getTime(), c, year);
        } catch (java.text.ParseException pe2) {
            if (l != null)
                d = new SimpleDateFormat(formatStrings[1], l).parse(ff.getDate() + " " + ff.getTime());
            else
                d = new SimpleDateFormat(formatStrings[3], Locale.US).parse(ff.getDate() + " " + ff.getTime());
        }
        return d;
    }

}
