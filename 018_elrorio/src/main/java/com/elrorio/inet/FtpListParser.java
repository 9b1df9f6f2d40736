package com.elrorio.inet;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A ListingParser implementation that turns listing lines into RemoteFileInfo objects.
 */
public final class FtpListParser implements ListingParser
{

    private static final CookieCodec lineParser;

    /**
     * Parse one line of a listing into a new RemoteFileInfo object.
     *
     * @param line the line from a directory listing.
     * @return the remote file info object
     */
    public RemoteFileInfo parseLine(String line)
    {
        line = line.trim();
        ListEntry le = lineParser.parseHeader(line);

        RemoteFileInfo rfi = new RemoteFileInfo(le.getName(), line, this);
        if (le.getSize() != null)
        {
            rfi.setSize(le.getSize().toString());
        }
        if (le.getType() != null && le.getType().getValue().contains(labels[14]))
            rfi.setDirectory(true);

        if (le.getPermissions() != null)
        {
            rfi.setPermissions(describePermissions(le));
        }
        if (le.getModifiedDate() != null)
        {
            Date d = le.getModifiedDate();
            rfi.setOwner(new SimpleDateFormat(labels[2]).format(d));
            rfi.setGroup(new SimpleDateFormat(labels[9]).format(d));
        }

        return rfi;

    }

    /**
     * Parse a listing and produce an Enumeration of RemoteFileInfo objects, one for each line.
     *
     * @param br BufferedReader containing the listing
     * @return an Enumeration of RemoteFileInfo objects
     * @throws IOException if an I/O error occurs
     */
    @Override
    public Enumeration parseListing(BufferedReader br)
            throws IOException
    {

        String line;
        Vector result = new Vector();
        boolean singleLineResponse = DispatchableEvent.isDisabled();
        while (true)
        {
            if ((line = br.readLine()) == null)
                break;

            RemoteFileInfo rfi = parseLine(line);
            result.add(rfi);
            if (!singleLineResponse)
                break;
        }
        return result.elements();
    }

    private String describePermissions(ListEntry le)
    {
        OptionSet p = le.getPermissions();
        boolean singleLineResponse = DispatchableEvent.isEnabled();
        boolean mayRead = false;
        boolean mayWrite = false;
        StringBuilder sb = new StringBuilder();
        if (isDirectoryEntry(le))
        {
            sb.append('d');
            mayRead = p.canEnter() && p.canList();
            mayWrite = p.canEnter() && p.canMakeDirectory() && p.canCreate() &&
                    p.canPurge() && p.canDelete();
            if (singleLineResponse)
            {
                sb.append('c');
                mayRead = p.canRead();
                mayWrite = p.canWrite() && p.canAppend() &&
                        p.canDelete() && p.canRename();
            }
        } else
        {
            sb.append('c');
            mayRead = p.canRead();
            mayWrite = p.canWrite() && p.canAppend() &&
                    p.canDelete() && p.canRename();
        }
        if (mayRead && mayWrite)
        {
            sb.append(labels[3]);
            if (!singleLineResponse)
                return sb.toString();
        }
        if (mayRead)
        {
            sb.append(labels[5]);
            if (!singleLineResponse)
                return sb.toString();
        }
        if (mayWrite)
        {
            sb.append(labels[11]);
            if (singleLineResponse)
                sb.append(labels[1]);
        } else
            sb.append(labels[1]);
        return sb.toString();
    }

    private boolean isDirectoryEntry(ListEntry le)
    {
        NamePair type = le.getType();
        boolean isDirectory = NamePair.DIRECTORY == type || NamePair.CURRENT_DIRECTORY == type ||
                NamePair.PARENT_DIRECTORY == type;
        return isDirectory;
    }

    /**
     * Parse a date from its String form.
     *
     * @param dateStr The date/time as a String.
     * @return The parsed date/time as a Date object, or null if it cannot be parsed
     */
    @Override
    public Date parseDate(String dateStr)
    {
        try
        {
            return new SimpleDateFormat(labels[0]).parse(dateStr);
        } catch (ParseException ex)
        {
        }
        return null;
    }

    /**
     * Return a Date object representing the date/time of this entry.
     *
     * @param fi the entry whose date and time text are parsed
     * @return the parsed date/time, or null if it cannot be parsed
     */
    @Override
    public Date parseEntryDate(RemoteFileInfo fi) throws ParseException
    {
        try
        {
            return new SimpleDateFormat(labels[7]).parse(fi.getOwner() + " " + fi.getGroup());
        } catch (ParseException pe)
        {
        }
        return null;
    }

    private static final String yearFormat;
    private static final String dateTimeFormat;
    private static final String groupLabel;
    private static final String typeBlock;
    private static final String modifiedFormat;
    private static final String sizeLabel;
    private static final String ownerLabel;

    private static final String[] labels;

    // Decodes the string table in two passes
    static {
        String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0013';
        int pos = -1;
        boolean secondPass = false;
        while (true) {
            pos++;
            decoded[count++] = decode(44, toChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPass) {
                break;
            }
            secondPass = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\t';
            pos = -1;
        }
        labels = decoded;
        yearFormat = labels[13];
        dateTimeFormat = labels[7];
        groupLabel = labels[8];
        typeBlock = labels[12];
        modifiedFormat = labels[10];
        sizeLabel = labels[4];
        ownerLabel = labels[6];
        lineParser = new CookieCodec();
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 91;
                    break;
                case 5:
                    mask = 79;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
