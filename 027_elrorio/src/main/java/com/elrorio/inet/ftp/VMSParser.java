package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

// Referenced classes of package com.elrorio.inet.ftp:
//            FtpFileParser, FtpFile

public class VMSParser
    implements FtpFileParser
{

    public VMSParser()
    {
    }

    public Enumeration parse(BufferedReader bufferedreader)
        throws IOException
    {
        Vector vector = new Vector();
        String s = "";
        do
        {
            String s1;
            if((s1 = bufferedreader.readLine()) == null)
                break;
            if(s1.equals("") || s1.startsWith(strings[4]) || s1.startsWith(strings[5]) || s1.endsWith(""))
                continue;
            FtpFile ftpfile = null;
            if(s1.endsWith("") || s1.endsWith(""))
                ftpfile = parseLine(s1);
            else
            {
                String s2 = null;
                StringBuffer stringbuffer = new StringBuffer(s1);
                String s3 = null;
                while((s3 = bufferedreader.readLine()) != null) 
                {
                    stringbuffer.append(s3);
                    if(s3.endsWith(""))
                        break;
                }
                ftpfile = parseLine(stringbuffer.toString());
            }
            if(ftpfile != null)
                vector.addElement(ftpfile);
        } while(true);
        return vector.elements();
    }

    public Date getDateTime(FtpFile ftpfile, TimeZone timezone, Locale locale)
        throws ParseException
    {
        SimpleDateFormat simpledateformat = null;
        String s = strings[1];
        String s1 = ftpfile.getDate();
        String s2 = ftpfile.getTime();
        if(s1 == null || s2 == null)
        {
            return null;
        }
        else
        {
            if(locale != null)
                simpledateformat = new SimpleDateFormat(s, locale);
            else
                simpledateformat = new SimpleDateFormat(s, Locale.US);
            if(timezone != null)
                simpledateformat.setTimeZone(timezone);
            return simpledateformat.parse(ftpfile.getDate() + " " + ftpfile.getTime());
        }
    }

    public Date getDateTime(FtpFile ftpfile)
        throws ParseException
    {
        return getDateTime(ftpfile, null, null);
    }

    private FtpFile parseLine(String s)
    {
        FtpFile ftpfile = null;
        String s1 = null;
        boolean flag = false;
        String s2 = "";
        String s3 = "";
        String s4 = "";
        String s5 = "";
        String s6 = "";
        String s7 = "";
        String s8 = "";
        int i = 0;
        int j;
        if((j = s.indexOf("")) == -1)
            return null;
        try
        {
            String s9 = s.substring(0, j);
            if(s9.trim().endsWith(strings[0]))
            {
                flag = true;
                s9 = s9.substring(0, s9.indexOf(strings[0]));
            }
            ftpfile = new FtpFile(s9, s, this);
            ftpfile.setDirectory(flag);
        }
        catch(Exception exception) { }

        // skip the leading digits that follow the name
        String rest;
        int end;
        try
        {
            s1 = s.substring(j + 1);
            for(int l = 0; l < s1.length(); l++)
            {
                char c1 = s1.charAt(l);
                if(!Character.isDigit(c1))
                {
                    i = l + 1;
                    break;
                }
                s2 = s2 + c1;
            }
            if(i == 0)
                i = s1.length() - 1;
        }
        catch(Exception exception) { }
        finally
        {
            rest = s1.substring(i);
            end = 0;
        }

        // block count; anything after a '/' is skipped up to the next whitespace
        boolean afterSlash = false;
        for(int k = 0; k < rest.length(); k++)
        {
            char c2 = rest.charAt(k);
            if(!afterSlash)
            {
                if(c2 == '/')
                {
                    afterSlash = true;
                    continue;
                }
                if(Character.isWhitespace(c2) && s3.length() > 0)
                {
                    end = k;
                    break;
                }
                if(!Character.isWhitespace(c2) && Character.isDigit(c2))
                    s3 = s3 + c2;
            }
            else if(Character.isWhitespace(c2))
            {
                end = k;
                break;
            }
        }
        try
        {
            ftpfile.setFilesize(Long.toString(512 * Integer.parseInt(s3)));
        }
        catch(Exception exception)
        {
            return ftpfile;
        }
        rest = rest.substring(end);

        end = 0;
        for(int k = 0; k < rest.length(); k++)
        {
            char c3 = rest.charAt(k);
            if(!Character.isWhitespace(c3))
            {
                s4 = s4 + c3;
            }
            else if(s4.length() > 0)
            {
                end = k;
                break;
            }
        }
        ftpfile.setDate(s4);
        rest = rest.substring(end);

        end = 0;
        try
        {
            for(int k = 0; k < rest.length(); k++)
            {
                char c4 = rest.charAt(k);
                if(!Character.isWhitespace(c4))
                {
                    s5 = s5 + c4;
                }
                else if(s5.length() > 0)
                {
                    end = k;
                    break;
                }
            }
            ftpfile.setTime(s5);
        }
        catch(Exception exception) { }
        finally
        {
            rest = rest.substring(end);
            end = 0;
        }

        // bracketed owner field, split into group and owner
        try
        {
            StringBuffer stringbuffer = new StringBuffer();
            for(int k = 0; k < rest.length(); k++)
            {
                char c5 = rest.charAt(k);
                if(!Character.isWhitespace(c5))
                {
                    stringbuffer.append(c5);
                }
                else if(stringbuffer.length() > 0)
                {
                    end = k;
                    break;
                }
            }
            String s10 = stringbuffer.toString();
            s10 = s10.substring(1, s10.length() - 1);
            s6 = s10.substring(0, s10.indexOf(""));
            s7 = s10.substring(s10.indexOf("") + 1);
            ftpfile.setGroup(s6);
            ftpfile.setOwner(s7);
        }
        catch(Exception exception) { }
        finally
        {
            rest = rest.substring(end);
            end = 0;
        }

        try
        {
            for(int k = 0; k < rest.length(); k++)
            {
                char c6 = rest.charAt(k);
                if(!Character.isWhitespace(c6))
                {
                    s8 = s8 + c6;
                }
                else if(s8.length() > 0)
                {
                    end = k;
                    break;
                }
            }
            ftpfile.setPermission(s8);
        }
        catch(Exception exception) { }
        finally
        {
            rest.substring(end);
        }
        return ftpfile;
    }

    public Date getFileDate(String s)
        throws ParseException
    {
        Date date = null;
        try
        {
            date = (new SimpleDateFormat(strings[3], Locale.US)).parse(s);
        }
        catch(ParseException parseexception)
        {
            date = (new SimpleDateFormat(strings[2], Locale.US)).parse(s);
        }
        return date;
    }

    private static char[] xorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x27;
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
                key = 64;
                break;
            case 1:
                key = 82;
                break;
            case 2:
                key = 37;
                break;
            case 3:
                key = 110;
                break;
            default:
                key = 39;
                break;
            }
            ac[j] ^= key;
        }

        return (new String(ac)).intern();
    }

    private static final int BLOCK_SIZE = 512;
    private static final String strings[] = {
        decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))
    };

}
