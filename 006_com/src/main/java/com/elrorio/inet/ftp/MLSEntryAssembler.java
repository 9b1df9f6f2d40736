package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.TextUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * <p>MLSEntry assembler.</p>
*
 */
public final class MLSEntryAssembler {

    private static final String SIZE_KEY;
    private static final String MODIFY_DATE_KEY;
    private static final String CREATE_DATE_KEY;
    private static final String TYPE_KEY;
    private static final String UNIQUE_ID_KEY;
    private static final String PERMISSIONS_KEY;
    private static final String LANGUAGE_KEY;
    private static final String MEDIA_TYPE_KEY;
    private static final String CHARSET_KEY;

    private static final char FLAG_APPEND  = 'a';
    private static final char FLAG_CREATE  = 'c';
    private static final char FLAG_DELETE  = 'd';
    private static final char FLAG_ENTER   = 'e';
    private static final char FLAG_RENAME  = 'f';
    private static final char FLAG_LIST    = 'l';
    private static final char FLAG_MKDIR   = 'm';
    private static final char FLAG_PURGE   = 'p';
    private static final char FLAG_READ    = 'r';
    private static final char FLAG_WRITE   = 'w';
    private static final char SPACE        = ' ';
    private static final char EQUALS       = '=';
    private static final String EMPTY      = "";
    private static final String FALLBACK_DATE_FORMAT;

    private static final String DATE_FORMAT;

    private static final String[] strings;

    public String storeEntry(MLSEntry entry) {
        Assert.notNull(entry);
        StringBuffer buffer = new StringBuffer();
        try {
            if (entry.getSize() != null) {
                appendFact(SIZE_KEY, entry.getSize().toString(), buffer);
            }
        } catch (IllegalArgumentException _e) {
            throw wrapError(_e);
        }
        try {
            if (entry.getLastModificationDate() != null) {
                appendFact(MODIFY_DATE_KEY, formatDate(entry.getLastModificationDate()), buffer);
            }
        } catch (IllegalArgumentException _e) {
            throw wrapError(_e);
        }
        try {
            if (entry.getCreationDate() != null) {
                appendFact(CREATE_DATE_KEY, formatDate(entry.getCreationDate()), buffer);
            }
        } catch (IllegalArgumentException _e) {
            throw wrapError(_e);
        }
        if (entry.getType() != null) {
            MLSEntry.Type type = entry.getType();
            try {
                appendFact(
                    TYPE_KEY,
                    new StringBuilder().append((type.getOsName().length() > 0) ?
                            type.getOsName() + EQUALS :
                            EMPTY).append(type.getName()).toString(),
                    buffer
                );
            } catch (IllegalArgumentException _e) {
                throw wrapError(_e);
            }
        }
        try {
            if (entry.getUniqueId() != null) {
                appendFact(UNIQUE_ID_KEY, entry.getUniqueId(), buffer);
            }
        } catch (IllegalArgumentException _e) {
            throw wrapError(_e);
        }
        if (entry.getPermissions() != null) {
            MLSEntry.Permissions permissions = entry.getPermissions();
            appendFact(PERMISSIONS_KEY, formatPermissions(permissions), buffer);
        }
        try {
            if (entry.getLanguage() != null) {
                appendFact(LANGUAGE_KEY, entry.getLanguage(), buffer);
            }
        } catch (IllegalArgumentException _e) {
            throw wrapError(_e);
        }
        try {
            if (entry.getMediaType() != null) {
                appendFact(MEDIA_TYPE_KEY, entry.getMediaType(), buffer);
            }
        } catch (IllegalArgumentException _e) {
            throw wrapError(_e);
        }
        try {
            if (entry.getCharset() != null) {
                appendFact(CHARSET_KEY, entry.getCharset(), buffer);
            }
        } catch (IllegalArgumentException _e) {
            throw wrapError(_e);
        }
        appendFacts(entry.getAdditionalFacts(), buffer);
        buffer.append(SPACE);
        buffer.append(entry.getPathname());
        return buffer.toString();
    }

    private void appendFact(String key, String value, StringBuffer buffer) {
        buffer.append(key).append(EQUALS).append(value).append("");
    }

    private void appendFacts(Map facts, StringBuffer buffer) {
        for (Iterator iterator = facts.keySet().iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            String value = (String) facts.get(key);
            try {
                if (value != null) {
                    appendFact(key, value, buffer);
                }
            } catch (IllegalArgumentException _e) {
                throw wrapError(_e);
            }
        }
    }

    public MLSEntry restoreEntry(String data) {
        Assert.isValidString(data);
        int i = data.indexOf(SPACE);
        Assert.greaterOrEqual(i, 0L, strings[11]);
        String text = data.substring(0, i);
        String fileName = data.substring(i + 1);
        MLSEntry entry = new MLSEntry(fileName);
        String[] keyValue = TextUtil.splitOnAny(text, "", false);
        for (String aKeyValue : keyValue) {
            String s = aKeyValue.trim();
            int index = s.indexOf(EQUALS);
            Assert.greater(index, 0L, strings[13]);
            String key = s.substring(0, index);
            String value = s.substring(index + 1);
            try {
                if (strings[3].equalsIgnoreCase(key)) {
                    entry.setSize(Long.valueOf(value));
                } else if (strings[7].equalsIgnoreCase(key)) {
                    entry.setLastModificationDate(parseDate(value));
                } else if (strings[25].equalsIgnoreCase(key)) {
                    entry.setCreationDate(parseDate(value));
                } else if (strings[17].equalsIgnoreCase(key)) {
                    entry.setType(parseType(value));
                } else if (strings[12].equalsIgnoreCase(key)) {
                    entry.setUniqueId(value);
                } else if (strings[18].equalsIgnoreCase(key)) {
                    value = value.toLowerCase(Locale.ENGLISH);
                    entry.setPermissions(parsePermissions(value));
                } else if (strings[9].equalsIgnoreCase(key)) {
                    entry.setLanguage(value);
                } else if (strings[22].equalsIgnoreCase(key)) {
                    entry.setMediaType(value);
                } else if (strings[5].equalsIgnoreCase(key)) {
                    entry.setCharset(value);
                } else {
                    entry.setAdditionalFact(key, value);
                }
            } catch (IllegalArgumentException _e) {
                throw wrapError(_e);
            }
        }
        return entry;
    }

    private String formatDate(Date date) {
        String format;
        try {
            format = ((date.getTime() % 1000L == 0) ? strings[1] : strings[4]);
        } catch (IllegalArgumentException _e) {
            throw wrapError(_e);
        }
        DateFormat dateFormat = new SimpleDateFormat(format);
        dateFormat.setTimeZone(TimeZone.getTimeZone(strings[16]));
        return dateFormat.format(date);
    }

    private Date parseDate(String data) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
            dateFormat.setTimeZone(TimeZone.getTimeZone(strings[26]));
            return dateFormat.parse(data);
        } catch (ParseException e) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(FALLBACK_DATE_FORMAT);
                dateFormat.setTimeZone(TimeZone.getTimeZone(strings[26]));
                return dateFormat.parse(data);
            } catch (ParseException _e) {
                throw new IllegalArgumentException(strings[13]);
            }
        }
    }

    private MLSEntry.Type parseType(String data) {
        try {
            if (MLSEntry.Type.FILE.getName().equalsIgnoreCase(data)) {
                return MLSEntry.Type.FILE;
            }
        } catch (IllegalArgumentException _e) {
            throw wrapError(_e);
        }
        try {
            if ((MLSEntry.Type.CURRENT_DIRECTORY).getName().equalsIgnoreCase(data)) {
                return MLSEntry.Type.CURRENT_DIRECTORY;
            }
        } catch (IllegalArgumentException _e) {
            throw wrapError(_e);
        }
        try {
            if ((MLSEntry.Type.PARENT_DIRECTORY).getName().equalsIgnoreCase(data)) {
                return MLSEntry.Type.PARENT_DIRECTORY;
            }
        } catch (IllegalArgumentException _e) {
            throw wrapError(_e);
        }
        try {
            if (MLSEntry.Type.DIRECTORY.getName().equalsIgnoreCase(data)) {
                return MLSEntry.Type.DIRECTORY;
            }
        } catch (IllegalArgumentException _e) {
            throw wrapError(_e);
        }
        int i = data.indexOf(EQUALS);
        Assert.greater(i, 0L, strings[10]);
        String osName = data.substring(0, i);
        String name = data.substring(i + 1);
        return new MLSEntry.Type(osName, name);
    }

    private String formatPermissions(MLSEntry.Permissions permissions) {
        StringBuffer buffer = new StringBuffer();
        try {
            if (permissions.isFileAppendingAllowed()) {
                buffer.append(FLAG_APPEND);
            }
        } catch (IllegalArgumentException _e) {
            throw wrapError(_e);
        }
        try {
            if (permissions.isFileCreationAllowed()) {
                buffer.append(FLAG_CREATE);
            }
        } catch (IllegalArgumentException _e) {
            throw wrapError(_e);
        }
        try {
            if (permissions.isDeletionAllowed()) {
                buffer.append(FLAG_DELETE);
            }
        } catch (IllegalArgumentException _e) {
            throw wrapError(_e);
        }
        try {
            if (permissions.isDirectoryEnteringAllowed()) {
                buffer.append(FLAG_ENTER);
            }
        } catch (IllegalArgumentException _e) {
            throw wrapError(_e);
        }
        try {
            if (permissions.isRenamingAllowed()) {
                buffer.append(FLAG_RENAME);
            }
        } catch (IllegalArgumentException _e) {
            throw wrapError(_e);
        }
        try {
            if (permissions.isListingAllowed()) {
                buffer.append(FLAG_LIST);
            }
        } catch (IllegalArgumentException _e) {
            throw wrapError(_e);
        }
        try {
            if (permissions.isDirectoryCreationAllowed()) {
                buffer.append(FLAG_MKDIR);
            }
        } catch (IllegalArgumentException _e) {
            throw wrapError(_e);
        }
        try {
            if (permissions.isDirectoryPurgingAllowed()) {
                buffer.append(FLAG_PURGE);
            }
        } catch (IllegalArgumentException _e) {
            throw wrapError(_e);
        }
        try {
            if (permissions.isFileReadingAllowed()) {
                buffer.append(FLAG_READ);
            }
        } catch (IllegalArgumentException _e) {
            throw wrapError(_e);
        }
        try {
            if (permissions.isFileWritingAllowed()) {
                buffer.append(FLAG_WRITE);
            }
        } catch (IllegalArgumentException _e) {
            throw wrapError(_e);
        }
        return buffer.toString();
    }

    private MLSEntry.Permissions parsePermissions(String data) {
        MLSEntry.Permissions permissions = new MLSEntry.Permissions();
        for (int i = 0, dataLength = data.length(); i < dataLength; i++) {
            char c = data.charAt(i);
            try {
                if (FLAG_APPEND == c) {
                    permissions.setFileAppendingAllowed(true);
                } else if (FLAG_CREATE == c) {
                    permissions.setFileCreationAllowed(true);
                } else if (FLAG_DELETE == c) {
                    permissions.setDeletionAllowed(true);
                } else if (FLAG_ENTER == c) {
                    permissions.setDirectoryEnteringAllowed(true);
                } else if (FLAG_RENAME == c) {
                    permissions.setRenamingAllowed(true);
                } else if (FLAG_LIST == c) {
                    permissions.setListingAllowed(true);
                } else if (FLAG_MKDIR == c) {
                    permissions.setDirectoryCreationAllowed(true);
                } else if (FLAG_PURGE == c) {
                    permissions.setDirectoryPurgingAllowed(true);
                } else if (FLAG_READ == c) {
                    permissions.setFileReadingAllowed(true);
                } else if (FLAG_WRITE == c) {
                    permissions.setFileWritingAllowed(true);
                }
            } catch (IllegalArgumentException _e) {
                throw wrapError(_e);
            }
        }
        return permissions;
    }

    private static IllegalArgumentException wrapError(IllegalArgumentException _e)
    {
        return _e;
    }

    // Decodes one segment: every char is XORed with the block key and a position-dependent mask.
    private static String decode(String segment, int key)
    {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 21;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    static 
    {
        // The string table is stored as two packed blocks of length-prefixed encoded segments.
        String[] table = new String[27];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0012';
        int key = 88;
        int position = -1;
        boolean lastBlock = false;
        while (true) {
            position++;
            String segment = packed.substring(position, position + segmentLength);
            table[count++] = decode(segment, key);
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0006';
            key = 113;
            position = -1;
        }
        strings = table;
        SIZE_KEY = strings[19];
        MODIFY_DATE_KEY = strings[23];
        CREATE_DATE_KEY = strings[2];
        TYPE_KEY = strings[8];
        UNIQUE_ID_KEY = strings[14];
        PERMISSIONS_KEY = strings[20];
        LANGUAGE_KEY = strings[24];
        MEDIA_TYPE_KEY = strings[21];
        CHARSET_KEY = strings[15];
        DATE_FORMAT = strings[0];
        FALLBACK_DATE_FORMAT = strings[6];
    }
}
