package com.elrorio.inet.cookie;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class NetscapeCookieReader
        implements CookieLogReader
{
    private static final String[] DATE_PATTERNS = {
            decode(toXorChars("")),
            decode(toXorChars("")) };
    private static final String FIELD_SEPARATOR = decode(toXorChars(""));

    public Enumeration read(BufferedReader reader)
            throws IOException
    {
        try
        {
            skipHeader(reader);
            List logEntries = readEntries(reader);
            Vector cookies = toCookies(logEntries);
            return cookies.elements();
        }
        catch (Exception ex) {
            throw com.elrorio.fs.Exceptions.wrap(ex); }
    }

    
    public Date parseDate(String s)
            throws ParseException
    {
        for (int i = 0; i < DATE_PATTERNS.length; i++)
            try {
                return parseWithPattern(s, DATE_PATTERNS[i]);
            }
            catch (Exception e) {
            }
        return null;
    }

    
    public Date parseDate(CookieEntry cookieEntry)
            throws ParseException
    {
        return parseDate(cookieEntry.getDateString());
    }

    private void skipHeader(BufferedReader reader)
            throws IOException
    {
        reader.readLine();
    }

    private List readEntries(BufferedReader reader)
            throws IOException
    {
        List entries = new LinkedList();
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            NetscapeLogEntry entry = parseLine(line);
            entries.add(entry);
        }
        return entries;
    }

    private NetscapeLogEntry parseLine(String line)
    {
        String[] fields = line.split(FIELD_SEPARATOR);
        NetscapeLogEntry entry = new NetscapeLogEntry(line,
                fields[0],
                fields[1],
                fields[2],
                fields[3],
                fields[4],
                fields[5],
                fields[6],
                fields[7],
                fields[8],
                fields[9]);

        return entry;
    }

    private Vector toCookies(List logEntries)
    {
        Vector cookies = new Vector();
        for (Iterator iter = logEntries.iterator(); iter.hasNext(); ) {
            NetscapeLogEntry entry = (NetscapeLogEntry) iter.next();
            CookieEntry cookie = entry.getCookieEntry();
            cookie.setReader(this);
            cookies.add(cookie);
        }
        return cookies;
    }

    private Date parseWithPattern(String dateValue, String pattern)
            throws Exception
    {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.parse(dateValue);
    }

    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = ((char)(chars[0] ^ 0x7F));
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(char[] s)
    {
        for (int i = 0; i < s.length; i++) {
            s[i] ^= new int[]{ 56, 97, 40, 14, 127 }[(i % 5)];
        }
        return new String(s).intern();
    }
}
