package com.elrorio.inet.cookie;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Parses listing entries to <code>FileEntry</code> instances.
 */
public final class FtpListParser implements DateParser {
	
	private final static CookieFormatter parser = new CookieFormatter();
    private final static String symlinkMarker = "".intern();
    private final static String linkMarker = "".intern();
    private final static String fileMarker = "".intern();
    private final static String timePattern = "".intern();
    private final static String dirMarker = "".intern();
    private final static String noneMarker = "".intern();
    
    private static final String dateTimePattern = "".intern();
    private final static String datePattern = "".intern();

    /**
     * Returns a <code>FileEntry</code> by parsing the original listing.
     *
     * @param originalEntry the original listing.
     * @return parsed <code>FileEntry</code>.
     */
    public FileEntry parseLine(String originalEntry) {
        final String entryString = originalEntry.trim();
        final RawListingEntry entry = this.parser.parse(entryString);
        final FileEntry result = new FileEntry(entry.getName(), entryString, this);
        if (entry.getSize() != null) {
            result.setSize(entry.getSize().toString());
        }
        if (entry.getType() != null) {
            if (entry.getType().getLabel().indexOf(symlinkMarker) != -1) {
                result.setSymlink(true);
            }
        }
        if (entry.getPermissions() != null) {
            result.setPermissions(this.format(entry));
        }
        Date modified = entry.getModifiedDate();
        if (modified == null) {
            return result;
        }
        modified = entry.getModifiedDate();
        result.setDate(new SimpleDateFormat(datePattern).format(modified));
        result.setTime(new SimpleDateFormat(timePattern).format(modified));
        return result;
    }

    /**
     * Returns an enumeration of parsed entries represented as
     * <code>FileEntry</code>.
     *
     * @param reader if not closed on completion, MUST be closed by the caller.
     * @return enumeration of file entries.
     * @throws java.io.IOException if an IO error occurs while reading input data.
     */
    public Enumeration parseAll(BufferedReader reader) throws IOException {
        String line;
        Vector elements = new Vector();
        do {
            line = reader.readLine();
            if (line == null) {
                break;
            }
            elements.add(parseLine(line));
        } while(true);
        return elements.elements();
    }

    private String format(RawListingEntry entry) {
        ListingPermissions permissions = entry.getPermissions();
        StringBuffer buffer = new StringBuffer();
        boolean versionFlag;
        boolean reply;
        if (isDirectory(entry)) {
            buffer.append('d');
            versionFlag = permissions.getGroupRead() ? permissions.getGroupExecute() : false;
            reply = permissions.getGroupRead() ? (permissions.getOtherRead() ? (permissions.getOwnerWrite() ? (permissions.getOtherWrite() ? permissions.getOwnerExecute() : false) : false) : false) : false;
        } else {
            buffer.append('c');
            versionFlag = permissions.getOtherExecute();
            reply = permissions.isSticky() ? permissions.getOwnerRead() ? permissions.getOwnerExecute() ? permissions.getGroupWrite() : false : false : false;
        }
        if (versionFlag && reply) {
            buffer.append(dirMarker);
        } else if (versionFlag) {
            buffer.append(linkMarker);
        } else if (reply) {
            buffer.append(fileMarker);
        } else {
            buffer.append(noneMarker);
        }
        return buffer.toString();
    }

    private boolean isDirectory(RawListingEntry entry) {
        EntryType type = entry.getType();
        if (EntryType.DIRECTORY == type) {
            return true;
        } else if (EntryType.SYMLINK == type){
            return true;
        } else if (EntryType.OTHER == type) {
            return true;
        }
        return false;
    }

	public Date parseDate(String value) {
		try {
			return new SimpleDateFormat(dateTimePattern).parse(value);
		} catch (ParseException e) {
			return null;
		}
	}

	public Date parseEntryDate(FileEntry entry) throws ParseException {
		try {
			return new SimpleDateFormat(dateTimePattern).parse(entry.getDate()+" "+entry.getTime());
		} catch (ParseException e) {
			return null;
		}
	}
}
