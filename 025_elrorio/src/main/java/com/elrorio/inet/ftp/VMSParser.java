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

public class VMSParser implements FtpFileParser
{
    private static final int BLOCK_SIZE = 512;

    @Override
    public Enumeration parse(BufferedReader cin) throws IOException
    {
        Vector list = new Vector();
        FtpFile file;
        String current;
        String line;
        do
        {
            line = cin.readLine();
            if( line == null )
            {
                return list.elements();
            }
            if( line.equals("") )
            {
                continue;
            }
            else if( line.startsWith(strings[1]) )
            {
                continue;
            }
            else if( line.startsWith(strings[6]) )
            {
                continue;
            }
            else if( line.endsWith("") )
            {
                continue;
            }
            else if( line.endsWith("") || line.endsWith("") )
            {
                file = parseLine(line);
            }
            else
            {
                // the entry continues on the following lines
                StringBuffer buf = new StringBuffer(line);
                current = null;
                while( ( current = cin.readLine() ) != null )
                {
                    buf.append(current);
                    if( current.endsWith("") )
                    {
                        break;
                    }
                }
                file = parseLine(buf.toString());
            }
            if( file != null )
            {
                list.addElement(file);
            }
        }
        while( true );
    }

    public Date getDateTime(FtpFile file, TimeZone timeZone, Locale locale) throws ParseException
    {
        Date date = null;
        String format = strings[0];
        String fileDate = file.getDate();
        String fileTime = file.getTime();
        if( fileDate == null || fileTime == null )
        {
            date = null;
        }
        else
        {
            SimpleDateFormat formatter;
            if( locale != null )
            {
                formatter = new SimpleDateFormat(format, locale);
            }
            else
            {
                formatter = new SimpleDateFormat(format, Locale.US);
            }
            if( timeZone != null )
            {
                formatter.setTimeZone(timeZone);
            }
            date = formatter.parse(file.getDate() + " " + file.getTime());
        }
        return date;
    }

    @Override
    public Date getDateTime(FtpFile file) throws ParseException
    {
        return getDateTime(file, null, null);
    }

    private FtpFile parseLine(String string)
    {
        String fileSize = "";
        String leadingDigits = "";
        boolean isDir = false;
        String date = "";
        String time = "";
        String owner = "";
        String group = "";
        String perm = "";
        int offset = 0;
        String filePart = null;
        int reachedEnd = 1;
        int spaceIndex = string.indexOf("");
        if( spaceIndex == -1 )
        {
            return null;
        }
        String fileName;
        FtpFile file = null;
        try
        {
            fileName = string.substring(0, spaceIndex);
            if( fileName.trim().endsWith(strings[4]) )
            {
                isDir = true;
                fileName = fileName.substring(0, fileName.indexOf(strings[3]));
            }
            file = new FtpFile(fileName, string, this);
            file.setDirectory(isDir);
        }
        catch( Exception e )
        {
        }
        try
        {
            filePart = string.substring(spaceIndex + 1);
            for( int i = 0; i < filePart.length(); ++i )
            {
                char ch = filePart.charAt(i);
                if( Character.isDigit(ch) )
                {
                    leadingDigits += ch;
                    continue;
                }
                else
                {
                    offset = i + 1;
                    reachedEnd = 0;
                    break;
                }
            }
            if( reachedEnd != 0 )
            {
                offset = filePart.length() - 1;
            }
        }
        catch( Exception e )
        {
        }
        finally
        {
            if( filePart != null )
            {
                filePart = filePart.substring(offset);
            }
            offset = 0;
        }
        // block count; digits after the '/' are skipped
        boolean isInDate = false;
        for( int i = 0; i < filePart.length(); ++i )
        {
            char ch = filePart.charAt(i);
            if( !isInDate )
            {
                if( ch == '/' )
                {
                    isInDate = true;
                    continue;
                }
                else if( Character.isWhitespace(ch) && fileSize.length() > 0 )
                {
                    offset = i;
                    break;
                }
                else if( !Character.isWhitespace(ch) && Character.isDigit(ch) )
                {
                    fileSize = fileSize + ch;
                    continue;
                }
            }
            else if( Character.isWhitespace(ch) )
            {
                offset = i;
                break;
            }
        }
        if( file != null )
        {
            try
            {
                String block = Integer.toString(BLOCK_SIZE * Integer.parseInt(fileSize));
                file.setFilesize(block);
            }
            catch( Exception e )
            {
                return file;
            }
        }
        filePart = filePart.substring(offset);
        offset = 0;
        for( int i = 0; i < filePart.length(); ++i )
        {
            char ch = filePart.charAt(i);
            if( Character.isWhitespace(ch) )
            {
                if( date.length() > 0 )
                {
                    offset = i;
                    break;
                }
                else
                {
                    continue;
                }
            }
            else
            {
                date += ch;
            }
        }
        file.setDate(date);
        filePart = filePart.substring(offset);
        offset = 0;
        try
        {
            for( int i = 0; i < filePart.length(); ++i )
            {
                char ch = filePart.charAt(i);
                if( Character.isWhitespace(ch) )
                {
                    if( time.length() > 0 )
                    {
                        offset = i;
                        break;
                    }
                    else
                    {
                        continue;
                    }
                }
                else
                {
                    time += ch;
                }
            }
            file.setTime(time);
        }
        catch( Exception e )
        {
        }
        finally
        {
            filePart = filePart.substring(offset);
            offset = 0;
        }
        try
        {
            for( int i = 0; i < filePart.length(); ++i )
            {
                char ch = filePart.charAt(i);
                if( Character.isWhitespace(ch) )
                {
                    if( group.length() > 0 )
                    {
                        offset = i;
                        break;
                    }
                    else
                    {
                        continue;
                    }
                }
                else
                {
                    group += ch;
                }
            }
            group = group.substring(1, group.length() - 1);
            owner = group.substring(0, group.indexOf(""));
            group = group.substring(group.indexOf("") + 1);
            file.setGroup(owner);
            file.setOwner(group);
        }
        catch( Exception e )
        {
        }
        finally
        {
            filePart = filePart.substring(offset);
            offset = 0;
        }
        try
        {
            for( int i = 0; i < filePart.length(); ++i )
            {
                char ch = filePart.charAt(i);
                if( Character.isWhitespace(ch) )
                {
                    if( perm.length() > 0 )
                    {
                        offset = i;
                        break;
                    }
                    else
                    {
                        continue;
                    }
                }
                else
                {
                    perm += ch;
                }
            }
            file.setPermission(perm);
        }
        catch( Exception e )
        {
        }
        finally
        {
            filePart = filePart.substring(offset);
        }
        return file;
    }

    @Override
    public Date getFileDate(String string) throws ParseException
    {
        Date date = null;

        try
        {
            date = new SimpleDateFormat(strings[2], Locale.US).parse(string);
        }
        catch( ParseException e )
        {
            date = new SimpleDateFormat(strings[5], Locale.US).parse(string);
        }
        return date;
    }

    private static final String[] strings;


    static
    {
        int[] mask = {86, 30, 44, 68, 54, 22, 117};
        String confString = "";
        int confLength = "".length();
        String[] chunks = new String[7];
        int count = 0;
        int chunkLength = 16;
        int offset = -1;
        int key = 19;
        boolean lastPart = false;
        for(;;)
        {
            String currChunkData = confString.substring(++offset, offset + chunkLength);
            char[] chars = currChunkData.toCharArray();
            int x = 0;
            do
            {
                chars[x] ^= key ^ mask[x % 7];
                ++x;
            }
            while( x < chars.length );
            chunks[count++] = new String(chars).intern();
            if( ( offset += chunkLength ) < confLength )
            {
                chunkLength = confString.charAt(offset);
                continue;
            }
            if( lastPart )
            {
                break;
            }
            // the second part is decoded with another key
            confString = "";
            confLength = "".length();
            chunkLength = 10;
            offset = -1;
            key = 24;
            lastPart = true;
        }
        strings = chunks;
    }

}
