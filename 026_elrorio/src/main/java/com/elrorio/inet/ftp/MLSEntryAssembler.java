package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class MLSEntryAssembler {

    private static final String SIZE_KEY;
    private static final String MODIFY_KEY;
    private static final String CREATE_KEY;
    private static final String TYPE_KEY;
    private static final String UNIQUE_ID_KEY;
    private static final String PERMS_KEY;
    private static final String LANGUAGE_KEY;
    private static final String MEDIA_TYPE_KEY;
    private static final String CHARSET_KEY;

    private static final char APPEND_FLAG = 'a';
    private static final char CREATE_FLAG = 'c';
    private static final char DELETE_FLAG = 'd';
    private static final char ENTER_FLAG = 'e';
    private static final char RENAME_FLAG = 'f';
    private static final char LIST_FLAG = 'l';
    private static final char MKDIR_FLAG = 'm';
    private static final char PURGE_FLAG = 'p';
    private static final char READ_FLAG = 'r';
    private static final char WRITE_FLAG = 'w';

    private static final char SPACE_CHAR = ' ';
    private static final char EQUALS_CHAR = '=';

    private static final String EMPTY = "";
    private static final String DATE_FORMAT_SECONDS;
    private static final String DATE_FORMAT_MILLIS;

    private static final String[] strings;

    static {
        // The string table is packed as two blocks of length-prefixed, XOR-encoded segments
        String[] table = new String[27];
        int count = 0;
        String packed = "";
        int segmentLength = 8;
        int key = 44;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packed.length()) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            segmentLength = 6;
            key = 80;
            pos = -1;
            lastBlock = true;
        }
        strings = table;
        MEDIA_TYPE_KEY = table[17];
        TYPE_KEY = table[1];
        MODIFY_KEY = table[15];
        PERMS_KEY = table[2];
        CREATE_KEY = table[25];
        LANGUAGE_KEY = table[20];
        DATE_FORMAT_SECONDS = table[21];
        SIZE_KEY = table[6];
        DATE_FORMAT_MILLIS = table[26];
        UNIQUE_ID_KEY = table[8];
        CHARSET_KEY = table[11];
    }

    /**
     * Creates MLS versions string.
     *
     * @param entry entry
     * @return string version
     *
     * @throws IllegalArgumentException if <code>entry</code> is null
     */
    public String storeEntry(MLSEntry entry) {
        Assert.notNull(entry);
        StringBuffer buf = new StringBuffer();

        if (entry.getSize() != null) {
            appendFact(strings[14], entry.getSize().toString(), buf);
        }
        if (entry.getLastModificationDate() != null) {
            appendFact(strings[16], formatDate(entry.getLastModificationDate()), buf);
        }
        if (entry.getCreationDate() != null) {
            appendFact(strings[9], formatDate(entry.getCreationDate()), buf);
        }
        if (entry.getType() != null) {
            MLSEntry.Type type = entry.getType();
            String name = type.getName();
            String osName = type.getOsName();
            appendFact(strings[18], (osName.length() > 0 ? osName + EQUALS_CHAR : EMPTY) + name, buf);
        }
        if (entry.getUniqueId() != null) {
            appendFact(strings[4], entry.getUniqueId(), buf);
        }
        if (entry.getPermissions() != null) {
            MLSEntry.Permissions perms = entry.getPermissions();
            appendFact(strings[3], formatPermissions(perms), buf);
        }
        if (entry.getLanguage() != null) {
            appendFact(strings[19], entry.getLanguage(), buf);
        }
        if (entry.getMediaType() != null) {
            appendFact(strings[13], entry.getMediaType(), buf);
        }
        if (entry.getCharset() != null) {
            appendFact(strings[24], entry.getCharset(), buf);
        }
        appendFacts(entry.getAdditionalFacts(), buf);

        buf.append(SPACE_CHAR);
        buf.append(entry.getPathname());
        return buf.toString();
    }

    private void appendFact(String factName, String factVal, StringBuffer buf) {
        buf.append(factName).append(EQUALS_CHAR).append(factVal).append(EMPTY);
    }

    private void appendFacts(Map facts, StringBuffer buf) {
        for (Iterator i = facts.keySet().iterator(); i.hasNext(); ) {
            String factName = (String) i.next();
            String factVal = (String) facts.get(factName);
            if (factVal != null) {
                appendFact(factName, factVal, buf);
            }
        }
    }

    /**
     * Parses string into an MLS entry.
     *
     * @param line string version
     * @return MLS entry
     *
     * @throws IllegalArgumentException if <pre>line</pre> is invalid MLS line
     */
    public MLSEntry restoreEntry(String line) {
        Assert.isValidString(line);
        int i = line.indexOf(SPACE_CHAR);
        Assert.greaterOrEqual(i, 0L, strings[0]);
        String factsStr = line.substring(0, i);
        String path = line.substring(i + 1);
        MLSEntry entry = new MLSEntry(path);

        String[] facts = StringUtils.split(factsStr, EMPTY, false);
        for (i = 0; i < facts.length; i++) {
            String fact = facts[i].trim();
            int index = fact.indexOf(EQUALS_CHAR);
            Assert.greater(index, 0L, strings[22]);

            String factName = fact.substring(0, index);
            String factVal = fact.substring(index + 1);

            if (SIZE_KEY.equalsIgnoreCase(factName)) {
                entry.setSize(new Long(factVal));
            } else if (MODIFY_KEY.equalsIgnoreCase(factName)) {
                entry.setLastModificationDate(parseDate(factVal));
            } else if (CREATE_KEY.equalsIgnoreCase(factName)) {
                entry.setCreationDate(parseDate(factVal));
            } else if (TYPE_KEY.equalsIgnoreCase(factName)) {
                entry.setType(parseType(factVal));
            } else if (UNIQUE_ID_KEY.equalsIgnoreCase(factName)) {
                entry.setUniqueId(factVal);
            } else if (PERMS_KEY.equalsIgnoreCase(factName)) {
                entry.setPermissions(parsePermissions(factVal.toLowerCase(Locale.ENGLISH)));
            } else if (LANGUAGE_KEY.equalsIgnoreCase(factName)) {
                entry.setLanguage(factVal);
            } else if (MEDIA_TYPE_KEY.equalsIgnoreCase(factName)) {
                entry.setMediaType(factVal);
            } else if (CHARSET_KEY.equalsIgnoreCase(factName)) {
                entry.setCharset(factVal);
            } else {
                entry.setAdditionalFact(factName, factVal);
            }
        }
        return entry;
    }

    private String formatDate(Date date) {
        String pattern;
        if (date.getTime() % 1000L == 0L) {
            pattern = DATE_FORMAT_SECONDS;
        } else {
            pattern = DATE_FORMAT_MILLIS;
        }
        DateFormat dateFormat = new SimpleDateFormat(pattern);
        dateFormat.setTimeZone(TimeZone.getTimeZone(strings[7]));
        return dateFormat.format(date);
    }

    private Date parseDate(String str) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(strings[10]);
            format.setTimeZone(TimeZone.getTimeZone(strings[5]));
            return format.parse(str);
        } catch (ParseException e) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(strings[12]);
                format.setTimeZone(TimeZone.getTimeZone(strings[7]));
                return format.parse(str);
            } catch (ParseException inner) {
                throw new IllegalArgumentException(strings[22]);
            }
        }
    }

    private MLSEntry.Type parseType(String str) {
        if (MLSEntry.Type.FILE.getName().equalsIgnoreCase(str)) {
            return MLSEntry.Type.FILE;
        } else if (MLSEntry.Type.CURRENT_DIRECTORY.getName().equalsIgnoreCase(str)) {
            return MLSEntry.Type.CURRENT_DIRECTORY;
        } else if (MLSEntry.Type.PARENT_DIRECTORY.getName().equalsIgnoreCase(str)) {
            return MLSEntry.Type.PARENT_DIRECTORY;
        } else if (MLSEntry.Type.DIRECTORY.getName().equalsIgnoreCase(str)) {
            return MLSEntry.Type.DIRECTORY;
        }

        int i = str.indexOf(EQUALS_CHAR);
        Assert.greater(i, 0L, strings[23]);

        String osName = str.substring(0, i);
        String name = str.substring(i + 1);
        return new MLSEntry.Type(osName, name);
    }

    private String formatPermissions(MLSEntry.Permissions perms) {
        StringBuffer buf = new StringBuffer();
        if (perms.isFileAppendingAllowed()) {
            buf.append(APPEND_FLAG);
        }
        if (perms.isFileCreationAllowed()) {
            buf.append(CREATE_FLAG);
        }
        if (perms.isDeletionAllowed()) {
            buf.append(DELETE_FLAG);
        }
        if (perms.isDirectoryEnteringAllowed()) {
            buf.append(ENTER_FLAG);
        }
        if (perms.isRenamingAllowed()) {
            buf.append(RENAME_FLAG);
        }
        if (perms.isListingAllowed()) {
            buf.append(LIST_FLAG);
        }
        if (perms.isDirectoryCreationAllowed()) {
            buf.append(MKDIR_FLAG);
        }
        if (perms.isDirectoryPurgingAllowed()) {
            buf.append(PURGE_FLAG);
        }
        if (perms.isFileReadingAllowed()) {
            buf.append(READ_FLAG);
        }
        if (perms.isFileWritingAllowed()) {
            buf.append(WRITE_FLAG);
        }
        return buf.toString();
    }

    private MLSEntry.Permissions parsePermissions(String str) {
        MLSEntry.Permissions perms = new MLSEntry.Permissions();
        for (int i = 0, n = str.length(); i < n; i++) {
            char c = str.charAt(i);
            if (APPEND_FLAG == c) {
                perms.setFileAppendingAllowed(true);
            } else if (CREATE_FLAG == c) {
                perms.setFileCreationAllowed(true);
            } else if (DELETE_FLAG == c) {
                perms.setDeletionAllowed(true);
            } else if (ENTER_FLAG == c) {
                perms.setDirectoryEnteringAllowed(true);
            } else if (RENAME_FLAG == c) {
                perms.setRenamingAllowed(true);
            } else if (LIST_FLAG == c) {
                perms.setListingAllowed(true);
            } else if (MKDIR_FLAG == c) {
                perms.setDirectoryCreationAllowed(true);
            } else if (PURGE_FLAG == c) {
                perms.setDirectoryPurgingAllowed(true);
            } else if (READ_FLAG == c) {
                perms.setFileReadingAllowed(true);
            } else if (WRITE_FLAG == c) {
                perms.setFileWritingAllowed(true);
            }
        }
        return perms;
    }

}
