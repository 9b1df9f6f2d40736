package com.elrorio.inet.ftp2;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>Parses MLST listings and translates them into {@link FileEntry} objects.</p>
 *
 */
public final class ListingParser implements EntryParser {

    private static final ListingFormat formatter = new ListingFormat();

    private static final String directoryMarker = decode(toChars(""));
    private static final String readWriteFlag = decode(toChars(""));
    private static final String writeFlag = decode(toChars(""));
    private static final String noneFlag = decode(toChars(""));
    private static final String readFlag = decode(toChars(""));
    private static final DateFormat shortDateFormat = new SimpleDateFormat(decode(toChars("")));
    private static final DateFormat longDateFormat = new SimpleDateFormat(decode(toChars("")));
    private static final DateFormat entryDateFormat = new SimpleDateFormat(decode(toChars("")));

    /**
     * <p>Parses an individual line within an MLST listing and translates it into
     * an {@link FileEntry} object.</p>
     *
     * @param line a line in the listing that is of MLST format
     */
    public FileEntry parseLine(String line) {
        line = line.trim();
        ListingFields lf = formatter.parse(line);
        FileEntry entry = new FileEntry(lf.getName(), line, this);
        if (lf.getSize() != null) {
            entry.setSize(lf.getSize().toString());
        }
        if (lf.getFact() != null && lf.getFact().getValue().indexOf(directoryMarker) != -1) {
            entry.setDirectory(true);
        }
        if (lf.getPermissions() != null) {
            entry.setPermissions(buildPermissions(lf));
        }
        if (lf.getModified() != null) {
            Date modified = lf.getModified();
            entry.setGroup(shortDateFormat.format(modified));
            entry.setLinkText(longDateFormat.format(modified));
        }
        return entry;
    }

    /**
     * <p>Parses all lines of an MLST listing.</p>
     *
     * @param reader reads the file listing.
     * @throws java.io.IOException if an I/O error occurs.
     * @see #parseLine
     */
    public Enumeration parseLines(BufferedReader reader) throws IOException {
        Vector entries = new Vector();
        String line;
        while ((line = reader.readLine()) != null) {
            entries.add(parseLine(line));
        }
        return entries.elements();
    }

    /**
     * <p>Builds the permissions text from the entry type and its MLST permissions.</p>
     *
     * @param lf fields of the MLST line.
     */
    private String buildPermissions(ListingFields lf) {
        Permissions perms = lf.getPermissions();
        StringBuffer buffer = new StringBuffer();
        boolean readable;
        boolean writeable;
        if (isDirectory(lf)) {
            buffer.append('d');
            readable = perms.canEnter() && perms.canList();
            writeable = perms.canEnter()
                    && perms.canMakeDirectory()
                    && perms.canCreate()
                    && perms.canPurge()
                    && perms.canDelete();
        } else {
            buffer.append('c');
            readable = perms.canRead();
            writeable = perms.canWrite()
                    && perms.canAppend()
                    && perms.canDelete()
                    && perms.canRename();
        }
        if (readable && writeable) {
            buffer.append(readWriteFlag);
        } else if (readable) {
            buffer.append(readFlag);
        } else if (writeable) {
            buffer.append(writeFlag);
        } else {
            buffer.append(noneFlag);
        }
        return buffer.toString();
    }

    private boolean isDirectory(ListingFields lf) {
        ListingFact fact = lf.getFact();
        return ListingFact.DIR_TYPE == fact
                || ListingFact.CDIR_TYPE == fact
                || ListingFact.PDIR_TYPE == fact;
    }

    /**
     * Parses a date and time in the MLST date format.
     * 
     * @param date date to be parsed
     * @return date parsed date, or <code>null</code> if it cannot be parsed
     */
    public Date parseDate(String date) {
        try {
            return entryDateFormat.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Parses the date modified for the entry.
     * 
     * @param entry entry to generate the date for
     * @return Date modifed date, or <code>null</code> if it cannot be parsed
     */
    public Date parseEntryDate(FileEntry entry) throws ParseException {
        try {
            return entryDateFormat.parse(entry.getGroup() + " " + entry.getLinkText());
        } catch (ParseException e) {
            return null;
        }
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 20;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= i % 5 == 0 ? 36 :
                    i % 5 == 1 ? 49 :
                            i % 5 == 2 ? 18 :
                                    i % 5 == 3 ? 122 :
                                            20;
        }
        return new String(chars).intern();
    }

}
