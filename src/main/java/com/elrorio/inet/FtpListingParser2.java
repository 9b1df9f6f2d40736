package com.elrorio.inet;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
*   A parser that turns directory listing entries into RemoteFileInfo objects.
*/
public class FtpListingParser2 implements ListingParser
{
    private static final int BLOCK_SIZE = 512;
    
    /**
    *   Parse a directory listing.
    *
    *   @param reader a reader from which to read directory listing info
    *   @return an enum of RemoteFileInfo objects
    */
    @Override
    public Enumeration parseListing(BufferedReader reader) throws IOException
    {
        Vector files = new Vector();
        boolean stopAfterFirst = DispatchableEvent.isEnabled();
        String line;
        
        while ((line = reader.readLine()) != null)
        {
            // skip empty entries
            if (line.equals(""))
                continue;
                
            // skip lines that are not entries
            if (line.startsWith(stringTable[4])
                || line.startsWith(stringTable[6])
                || line.endsWith(""))
                continue;
            
            RemoteFileInfo file;
            
            if (!line.endsWith("") && !line.endsWith(""))
            {
                // the entry continues on the following lines
                StringBuffer fullLine = new StringBuffer(line);
                String otherLine = null;
                
                while ((otherLine = reader.readLine()) != null)
                {
                    fullLine.append(otherLine);
                    
                    if (otherLine.endsWith(""))
                        break;
                }
                
                file = parseEntry(fullLine.toString());
            }
            else
            {
                file = parseEntry(line);
            }
            
            if (file != null)
                files.addElement(file);
            
            if (stopAfterFirst)
                break;
        }
        
        return files.elements();
    }
    
    /**
    *   Parse a date that is included within the given RemoteFileInfo object.
    *
    *   @param file the RemoteFileInfo object associated with the object whose date is sought
    *   @param timezone the timezone to use during parsing
    *   @param locale the locale to use during parsing, or null for Locale.US
    *   @return the parsed date, or null if the entry holds no date fields
    */
    public Date parseDateWithZone(RemoteFileInfo file, TimeZone timezone,
        Locale locale)
        throws java.text.ParseException
    {
        String format = stringTable[5];
        String owner = file.getOwner();
        String group = file.getGroup();

        if (owner == null || group == null)
            return null;

        SimpleDateFormat formatter = null;

        if (locale != null)
            formatter = new SimpleDateFormat(format, locale);
        else
            formatter = new SimpleDateFormat(format, Locale.US);

        if (timezone != null)
            formatter.setTimeZone(timezone);

        String dateString = file.getOwner() + " " + file.getGroup();
        return formatter.parse(dateString);
    }

    /**
    *   Parse a date that is included within the given RemoteFileInfo object.
    *
    *   @param file the RemoteFileInfo object associated with the object whose date is sought
    *   @return the parsed date, or null if the entry holds no date fields
    */
    @Override
    public Date parseEntryDate(RemoteFileInfo file)
        throws java.text.ParseException
    {
        return parseDateWithZone(file, null, null);
    }

    /**
    *   Parses a single listing entry into a RemoteFileInfo object.
    *   Returns null if the entry has no name delimiter.
    */
    private RemoteFileInfo parseEntry(String entry)
    {
        int idx = entry.indexOf("");

        if (idx == -1)
            return null;

        String filename = entry.substring(0, idx);
        RemoteFileInfo file = null;
        boolean isDir = false;

        try
        {
            String trimmedFilename = filename.trim();

            if (trimmedFilename.endsWith(stringTable[1]))
            {
                isDir = true;
                filename = filename.substring(0,
                    filename.indexOf(stringTable[0]));
            }

            file = new RemoteFileInfo(filename, entry, this);
            file.setDirectory(isDir);
        }
        catch (Exception eFilenameIdx) {}

        int sizeIndex = 0;
        String slist = null;
        String leadingDigits = "";


        try
        {
            slist = entry.substring(idx + 1);

            for (int i=0; i < slist.length(); i++)
            {
                char c = slist.charAt(i);

                if (Character.isDigit(c))
                    leadingDigits += c;
                else
                {
                    sizeIndex = i + 1;
                    break;
                }
            }

            if (sizeIndex == 0)
                sizeIndex = slist.length() - 1;
        }
        catch (Exception eSizeIdx) { }
        finally
        {
            if (slist != null)
                slist = slist.substring(sizeIndex);
        }

        int groupIndex = 0;
        boolean inFrontOfGroup = false;
        String blockCount = "";

        for (int i=0; i < slist.length(); i++)
        {
            char c = slist.charAt(i);

            if (inFrontOfGroup)
            {
                if (Character.isWhitespace(c))
                {
                    groupIndex = i;
                    break;
                }

                continue;
            }

            if (c == '/')
            {
                inFrontOfGroup = true;
                continue;
            }

            if (Character.isWhitespace(c) && (blockCount.length() > 0))
            {
                groupIndex = i;
                break;
            }

            if ((Character.isDigit(c)))
                blockCount += c;
        }

        if (file != null)
        {
            try
            {
                file.setSize(Long.toString
                    ((BLOCK_SIZE * Integer.parseInt(blockCount))));
            }
            catch (Exception e) { return file; }
        }

        // delete the size from the slist
        slist = slist.substring(groupIndex);

        String owner = "";
        int ownerIndex = 0;

        for (int i=0; i < slist.length(); i++)
        {
            char c = slist.charAt(i);

            if (Character.isWhitespace(c))
               {
                    if (owner.length() <= 0)
                        continue;

                    ownerIndex = i;
                    break;
                }

            owner += c;
        }

        file.setOwner(owner);

        // delete the owner from the slist
        slist = slist.substring(ownerIndex);

        String group = "";
        groupIndex = 0;

        try
        {
            for (int i=0; i < slist.length(); i++)
            {
                char c = slist.charAt(i);

                if (Character.isWhitespace(c))
                {
                    if (group.length() <= 0)
                        continue;

                    groupIndex = i;
                    break;
                }

                group += c;
            }

            file.setGroup(group);
        }
        catch (Exception e) { }
        finally
        {
            // delete the group from the slist
            slist = slist.substring(groupIndex);
        }

        int dateIndex = 0;

        try
        {
            String date = "";

            for (int i=0; i < slist.length(); i++)
            {
                char c = slist.charAt(i);

                if (Character.isWhitespace(c))
                {
                    if (date.length() <= 0)
                        continue;

                    dateIndex = i;
                    break;
                }

                date += c;
            }

            // strip the enclosing characters, then split into created and modified
            date = date.substring(1, date.length() - 1);
            int idx2 = date.indexOf("");
            String created = date.substring(0, idx2);
            String modified = date.substring(idx2 + 1);
            file.setCreated(created);
            file.setModified(modified);
        }
        catch (Exception e) { }
        finally
        {
            // delete the date from the slist
            slist = slist.substring(dateIndex);
        }

        String permissions = "";
        int permissionsIndex = 0;

        try
        {
            for (int i=0; i < slist.length(); i++)
            {
                char c = slist.charAt(i);

                if (Character.isWhitespace(c))
                {
                    if (permissions.length() <= 0)
                        continue;

                    permissionsIndex = i;
                    break;
                }

                permissions += c;
            }

            file.setPermissions(permissions);
        }
        catch (Exception eHuh) { }
        finally
        {
            // delete the permissions from the slist
            slist = slist.substring(permissionsIndex);
        }

        return file;
    }

    /**
    *    Attempts to parse a date from the string s.
    *
    *    <p>Throws an ParseException upon failure.
    */
    @Override
    public Date parseDate(String s) throws ParseException
    {
        Date date;

        try
        {
            date = new SimpleDateFormat(stringTable[2],
                Locale.US).parse(s);
        }
        catch (ParseException e)
        {
            date = new SimpleDateFormat(stringTable[3], Locale.US).parse(s);
        }

        return date;
    }

    private static final String[] stringTable;

    static
    {
        String[] table = new String[7];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        outer:
        while (true)
        {
            int key = 36;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int phase = -1;
            while (true)
            {
                String str = decrypt(key, prepare(chunk));
                switch (phase)
                {
                    case 0:
                    {
                        table[index++] = str;
                        if ((pos += chunkLength) < dataLength)
                        {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        break outer;
                    }
                    default:
                    {
                        table[index++] = str;
                        if ((pos += chunkLength) < dataLength)
                        {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0010';
                        pos = -1;
                        break;
                    }
                }
                // second block uses another key
                key = 77;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                phase = 0;
            }
        }
        stringTable = table;
    }

    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 126;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
