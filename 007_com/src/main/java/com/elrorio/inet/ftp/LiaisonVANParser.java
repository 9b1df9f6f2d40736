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

public class LiaisonVANParser implements FtpFileParser
{

    static private final String[] patterns;

    static private final String[] monthNames;

    static
    {
        String[] decoded = new String[19];
        int count = unpack("", 3, 19, decoded, 0);
        unpack("", 6, 123, decoded, count);
        patterns = decoded;

        monthNames = new String[] {
            patterns[14],
            patterns[1],
            patterns[3],
            patterns[0],
            patterns[6],
            patterns[5],
            patterns[13],
            patterns[4],
            patterns[9],
            patterns[18],
            patterns[16],
            patterns[10]
        };
    }

    private Locale locale = Locale.US;

    // Splits a packed table into decoded strings; every entry after the first is preceded by its length
    private static int unpack(String packed, int firstLength, int key, String[] target, int count)
    {
        int length = firstLength;
        int pos = -1;
        while (true)
        {
            pos++;
            target[count++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length())
            {
                return count;
            }
            length = packed.charAt(pos);
        }
    }

    private static String decode(String s, int key)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 61;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private long readLong(StringReader reader) throws Exception 
    {
        StringBuffer s = new StringBuffer();
        s.append(readNonSpaceChar(reader));
        int i;
        while ((i = reader.read()) != -1 && !Character.isWhitespace((char) i))
        {
            s.append((char) i);
        }

        // the size must be followed by further fields
        if (i == -1) throw new Exception(patterns[12]);

        return Long.parseLong(s.toString());
    }

    private char readNonSpaceChar(StringReader reader) throws Exception {
        int i;
        while ((i = reader.read()) != -1 && Character.isWhitespace((char) i))
        {
            // skip leading whitespace
        }
        return (char)i;
    }

    private String readToken(StringReader reader)throws Exception 
    {
        StringBuffer s = new StringBuffer();
        s.append(readNonSpaceChar(reader));
        int i;
        while ((i = reader.read()) != -1 && !Character.isWhitespace((char) i))
        {
            s.append((char)i);
        }
        
        return s.toString();
    }

    public FtpFile parseLine(String s) {
        try{         
            StringReader reader = new StringReader(s);
            
            String year = "";
            String perm = readToken(reader);
            String blocks = readToken(reader);
            readToken(reader);
            String user = readToken(reader);
            long size = readLong(reader);
            String[] date = readToken(reader).split("");
            String name = readToken(reader) + "" + perm;
                      
            FtpFile res = new FtpFile(name, size,
                                      user, blocks, year, expandMonth(date[0]), joinDateParts(date[1]), false, false, "", 0, s);
            
            return res;
            
        }catch(Exception e){
            e.printStackTrace();
        }
        
        return null;
    }

    private String expandMonth(String month) {
        int monthNum = Integer.valueOf(month.substring(0, 2));
        return monthNames[monthNum-1]+" "+month.substring(2);
    }

    private String joinDateParts(String monthDay) {
        return monthDay.substring(0, 2) + ""+monthDay.substring(2);
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    @Override
    public Enumeration parse(BufferedReader ftpReader) throws IOException 
    {        
        Vector entries = new Vector();
        
        String line;
        while ((line = ftpReader.readLine()) != null)
        {
            FtpFile file = parseLine(line);
            if (file != null)
            {
                entries.addElement(file);
            }
        }
        
        return entries.elements();
    }

    @Override
    public Date getDateTime(FtpFile file) throws ParseException 
    {
         return getDateTime( file, null, null );
    }

    public Date getDateTime(FtpFile file, TimeZone accountTimeZone, Locale locale) throws ParseException {
        
        String year;
        
        SimpleDateFormat thisYearFmt = null;
        SimpleDateFormat lastYearFmt = null;
        
        try
        {
            if( locale != null )
            {
                thisYearFmt = new SimpleDateFormat( patterns[15], locale );
            }
            else
            {
                thisYearFmt = new SimpleDateFormat( patterns[11], Locale.US );
            }
            
            if( accountTimeZone != null )
            {
                thisYearFmt.setTimeZone( accountTimeZone );
            }
            
            String toParse = file.getDate() + " " + file.getTime();
            
            Date dt = thisYearFmt.parse(toParse);
            
            Calendar cal = new GregorianCalendar();
            year = Integer.toString( cal.get(Calendar.YEAR) );
            
            cal.setTime(dt);
            cal.set(Calendar.YEAR, Integer.valueOf(year));
            
            Date checkedDate = adjustYearIfFuture( cal.getTime(), cal, Integer.valueOf(year) );
            
            return checkedDate;
        }
        catch( ParseException ex )
        {
            // Try locale-based date
            if( locale != null )
            {
                lastYearFmt = new SimpleDateFormat( patterns[7], locale );
                return lastYearFmt.parse( file.getDate() + " " + file.getTime() );
            }
            
            // Try en_US as a last ditch
            lastYearFmt = new SimpleDateFormat( patterns[2], Locale.US );
            return lastYearFmt.parse( file.getDate() + " " + file.getTime() );
        }
    }

    private Date adjustYearIfLaterMonth(Date date, int year) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);
        if (dateCal.get(Calendar.MONTH) > now.get(Calendar.MONTH)) {
            dateCal.set(Calendar.YEAR, year-1);
            date = dateCal.getTime();
        }

        return date;

    }

    private Date adjustYearIfFuture(Date date, Calendar cal, int year) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        
        if (date.after(new Date())) {
            cal.set(Calendar.YEAR, year-1);
            date = cal.getTime();
        }
        
        return date;
    }

    @Override
    public Date getFileDate(String dateStr) throws ParseException 
    {
        SimpleDateFormat fmt = new SimpleDateFormat(patterns[8], Locale.US);
        try
        {
            Date date = fmt.parse(dateStr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            cal.set(Calendar.YEAR, currentYear);
            Date checkedDate = adjustYearIfFuture( cal.getTime(), cal, currentYear );
            
            return checkedDate;
        }
        catch (ParseException ex)
        {
            fmt = new SimpleDateFormat(patterns[17], Locale.US);
            Date date = fmt.parse(dateStr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            cal.set(Calendar.YEAR, currentYear);
            Date checkedDate = adjustYearIfFuture( cal.getTime(), cal, currentYear );
            return checkedDate;
        }
    }

}
