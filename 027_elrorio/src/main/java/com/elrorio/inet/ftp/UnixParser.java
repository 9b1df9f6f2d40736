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
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class UnixParser
    implements FtpFileParser
{

    public UnixParser()
    {
        locale = Locale.US;
    }

    public Enumeration parse(BufferedReader bufferedreader)
        throws IOException
    {
        Vector vector = new Vector();
        String s = "";
        do
        {
            String s1 = bufferedreader.readLine();
            if(s1 == null)
                break;
            FtpFile ftpfile = parseLine(s1);
            if(ftpfile != null)
                vector.addElement(ftpfile);
        } while(true);
        return vector.elements();
    }

    public Date getDateTime(FtpFile ftpfile, TimeZone timezone, Locale locale1)
        throws ParseException
    {
        Date date = null;
        SimpleDateFormat simpledateformat = null;
        Date date1;
        try
        {
            if(locale1 != null)
                simpledateformat = new SimpleDateFormat(strings[7], locale1);
            else
                simpledateformat = new SimpleDateFormat(strings[7], Locale.US);
            if(timezone != null)
                simpledateformat.setTimeZone(timezone);
            date = simpledateformat.parse(ftpfile.getDate() + " " + ftpfile.getTime());
            GregorianCalendar gregoriancalendar = new GregorianCalendar();
            int i = gregoriancalendar.get(1);
            gregoriancalendar.setTime(date);
            gregoriancalendar.set(1, i);
            date1 = adjustYear(gregoriancalendar.getTime(), gregoriancalendar, i);
        }
        catch(ParseException parseexception)
        {
            simpledateformat = new SimpleDateFormat(strings[8], locale1 != null ? locale1 : Locale.US);
            if(timezone != null)
                simpledateformat.setTimeZone(timezone);
            date1 = simpledateformat.parse(ftpfile.getDate() + " " + ftpfile.getTime());
        }
        return date1;
    }

    public Date getDateTime(FtpFile ftpfile)
        throws ParseException
    {
        return getDateTime(ftpfile, null, null);
    }

    private boolean isDateLine(String s)
    {
        try
        {
            for(StringTokenizer stringtokenizer = new StringTokenizer(s); true;)
            {
                for(int i = 0; i < 5; i++)
                    stringtokenizer.nextToken();

                String s1 = stringtokenizer.nextToken().toLowerCase();
                return s1.length() == 3 && isMonthName(s1);
            }
        }
        catch(Exception exception)
        {
            return false;
        }
    }

    private boolean isMonthName(String s)
    {
        Calendar calendar = Calendar.getInstance();
        String s1 = strings[1];
        SimpleDateFormat simpledateformat = new SimpleDateFormat(s1, locale);
        calendar.set(5, 1);
        for(int i = 0; i < MONTHS_IN_YEAR; i++)
        {
            calendar.set(2, i);
            if(s.equalsIgnoreCase(simpledateformat.format(calendar.getTime())))
                return true;
        }

        return false;
    }

    private boolean hasEnoughTokens(String s)
    {
        StringTokenizer stringtokenizer = new StringTokenizer(s, " ", false);
        if(stringtokenizer.countTokens() < 8)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public FtpFile parseLine(String s)
    {
        StringReader stringreader = null;
        try
        {
            if(!hasEnoughTokens(s))
            {
                return null;
            }
            else
            {
                stringreader = new StringReader(s);
                String s1 = readToken(stringreader);
                readToken(stringreader);
                String s2 = readToken(stringreader);
                String s3 = readToken(stringreader);
                long l = readLong(stringreader);
                Date date = readDate(stringreader);
                String s4 = (new SimpleDateFormat(strings[6], Locale.ENGLISH)).format(date);
                String s5 = (new SimpleDateFormat(strings[5])).format(date);
                String s6 = readUntil(stringreader, isSymlink(s1));
                String s7 = readUntil(stringreader, false);
                return new FtpFile(s6, l, s2, s3, s1, s4, s5, isDirectory(s1), isSymlink(s1), s7, 0, s);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return null;
    }

    private char readNonWhitespaceChar(StringReader stringreader)
        throws Exception
    {
        int i;
        do
        {
            if((i = stringreader.read()) == -1)
                break;
            if(!Character.isWhitespace((char)i))
                break;
        } while(true);
        return (char)i;
    }

    private String readToken(StringReader stringreader)
        throws Exception
    {
        StringBuffer stringbuffer = new StringBuffer();
        int i = readNonWhitespaceChar(stringreader);
        stringbuffer.append((char)i);
        for(; (i = stringreader.read()) != -1 && !Character.isWhitespace((char)i); stringbuffer.append((char)i));
        return stringbuffer.toString();
    }

    private long readLong(StringReader stringreader)
        throws Exception
    {
        StringBuffer stringbuffer = new StringBuffer();
        int i = readNonWhitespaceChar(stringreader);
        stringbuffer.append((char)i);
        for(; (i = stringreader.read()) != -1 && !Character.isWhitespace((char)i); stringbuffer.append((char)i));
        if(i == -1)
            throw new Exception(strings[2]);
        else
            return Long.parseLong(stringbuffer.toString());
    }

    private String readUntil(StringReader stringreader, boolean flag)
        throws Exception
    {
        StringBuffer stringbuffer = new StringBuffer();
        int i;
        // when flag is set, stops once the buffer ends with the marker; the character read at that point is dropped
        while((i = stringreader.read()) != -1 && (!flag || stringbuffer.lastIndexOf(strings[9]) != stringbuffer.length() - 4))
            stringbuffer.append((char)i);
        return stringbuffer.toString();
    }

    private Date readDate(StringReader stringreader)
        throws Exception
    {
        String s = readToken(stringreader);
        String s1 = readToken(stringreader);
        String s2 = readToken(stringreader);
        Calendar calendar = Calendar.getInstance();
        calendar.set(2, monthIndex(s));
        calendar.set(5, Integer.parseInt(s1));
        int i = s2.indexOf(':');
        if(i == -1)
        {
            calendar.set(1, Integer.parseInt(s2));
        }
        else
        {
            calendar.set(11, Integer.parseInt(s2.substring(0, i)));
            calendar.set(12, Integer.parseInt(s2.substring(i + 1)));
        }
        return calendar.getTime();
    }

    private int monthIndex(String s)
        throws Exception
    {
        String s1 = s.toUpperCase();
        for(int i = 0; i < monthNames.length; i++)
            if(monthNames[i].equals(s1))
                return i;

        throw new Exception(strings[0] + s1);
    }

    private boolean isDirectory(String s)
    {
        return s.startsWith("");
    }

    private boolean isSymlink(String s)
    {
        return s.startsWith("");
    }

    public Date getFileDate(String s)
        throws ParseException
    {
        Date date = null;
        try
        {
            Date date1 = (new SimpleDateFormat(strings[4], Locale.US)).parse(s);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            int i = Calendar.getInstance().get(1);
            calendar.set(1, i);
            Date date2 = adjustYear(calendar.getTime(), calendar, i);
            return date2;
        }
        catch(ParseException parseexception)
        {
            date = (new SimpleDateFormat(strings[3], Locale.US)).parse(s);
        }
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date);
        int j = Calendar.getInstance().get(1);
        calendar1.set(1, j);
        return adjustYear(calendar1.getTime(), calendar1, j);
    }

    public void setLocale(Locale locale1)
    {
        locale = locale1;
    }

    private Date adjustYear(Date date, Calendar calendar, int i)
    {
        if(date.after(new Date()))
        {
            calendar.set(1, --i);
            date = calendar.getTime();
        }
        return date;
    }

    private static char[] xorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x29;
        return ac;
    }

    private static String decodeString(char ac[])
    {
        int i;
        for(int j = 0; (i = ac.length) > j; j++)
        {
            int key;
            switch(j % 5)
            {
            case 0:
                key = 15;
                break;
            case 1:
                key = 8;
                break;
            case 2:
                key = 74;
                break;
            case 3:
                key = 37;
                break;
            default:
                key = 41;
                break;
            }
            ac[j] ^= key;
        }

        return (new String(ac)).intern();
    }

    private Locale locale;
    private static final String monthNames[] = {
        decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))
    };
    private static final int MONTHS_IN_YEAR = 12;
    private static final int DATE_FORMAT_INDEX = 7;
    private static final String strings[] = {
        decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))
    };

}
