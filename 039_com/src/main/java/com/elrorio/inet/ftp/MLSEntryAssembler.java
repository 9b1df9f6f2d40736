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

    private static final String sizeKey;
    private static final String lastModifiedKey;
    private static final String creationDateKey;
    private static final String typeKey;
    private static final String uniqueIdKey;
    private static final String permissionsKey;
    private static final String languageKey;
    private static final String mediaTypeKey;
    private static final String charsetKey;

    private static final char APPEND_FLAG = 'a';
    private static final char CREATE_FLAG = 'c';
    private static final char DELETE_FLAG = 'd';
    private static final char ENTER_DIRECTORY_FLAG = 'e';
    private static final char RENAME_FLAG = 'f';
    private static final char LIST_FLAG = 'l';
    private static final char MAKE_DIRECTORY_FLAG = 'm';
    private static final char PURGE_FLAG = 'p';
    private static final char READ_FLAG = 'r';
    private static final char WRITE_FLAG = 'w';
    private static final char SPACE = ' ';
    private static final char EQUALS = '=';
    private static final String EMPTY = "";
    private static final String fallbackDatePattern;
    private static final String primaryDatePattern;

    /**
     * Creates String consisting of MLST facts.
     */
    public String storeEntry(MLSEntry entry) {

        Assert.notNull(entry);

        StringBuffer buffer = new StringBuffer();

        if (entry.getSize() != null) {
            appendField(sizeKey, entry.getSize().toString(), buffer);
        }

        if (entry.getLastModificationDate() != null) {
            appendField(lastModifiedKey, formatDate(entry.getLastModificationDate()), buffer);
        }

        if (entry.getCreationDate() != null) {
            appendField(creationDateKey, formatDate(entry.getCreationDate()), buffer);
        }

        if (entry.getType() != null) {
            MLSEntry.Type type = entry.getType();
            appendField(typeKey,
                    new StringBuilder()
                            .append(type.getOsName().length() > 0 ? type.getOsName() + EQUALS : EMPTY)
                            .append(type.getName())
                            .toString(), buffer);
        }

        if (entry.getUniqueId() != null) {
            appendField(uniqueIdKey, entry.getUniqueId(), buffer);
        }

        if (entry.getPermissions() != null) {
            MLSEntry.Permissions permissions = entry.getPermissions();
            appendField(permissionsKey, formatPermissions(permissions), buffer);
        }

        if (entry.getLanguage() != null) {
            appendField(languageKey, entry.getLanguage(), buffer);
        }

        if (entry.getMediaType() != null) {
            appendField(mediaTypeKey, entry.getMediaType(), buffer);
        }

        if (entry.getCharset() != null) {
            appendField(charsetKey, entry.getCharset(), buffer);
        }

        appendAdditionalFacts(entry.getAdditionalFacts(), buffer);

        buffer.append(SPACE);
        buffer.append(entry.getPathname());

        return buffer.toString();
    }

    private void appendField(String name, String value, StringBuffer buffer) {
        buffer
                .append(name)
                .append(EQUALS)
                .append(value)
                .append(EMPTY);
    }

    private void appendAdditionalFacts(Map map, StringBuffer buffer) {
        String key;
        String value;

        for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
            key = (String) iterator.next();
            value = (String) map.get(key);

            if (value != null) {
                appendField(key, value, buffer);
            }
        }
    }

    /**
     * Creates MLSEntry from succesfully parsed MLST entry String.
     */
    public MLSEntry restoreEntry(String source) {

        Assert.isValidString(source);

        int index = source.indexOf(SPACE);
        Assert.greaterOrEqual(index, 0L, strings[9]);

        String factsEntry = source.substring(0, index);
        String pathname = source.substring(index + 1);
        MLSEntry entry = new MLSEntry(pathname);

        String[] tokens = StringUtils.split(factsEntry, EMPTY, false);

        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i].trim();

            index = token.indexOf(EQUALS);
            Assert.greater(index, 0L, strings[1]);

            String key = token.substring(0, index);
            String value = token.substring(index + 1);

            if (strings[10].equalsIgnoreCase(key)) {
                entry.setSize(new Long(value));

            } else if (strings[2].equalsIgnoreCase(key)) {
                entry.setLastModificationDate(parseDate(value));

            } else if (strings[11].equalsIgnoreCase(key)) {
                entry.setCreationDate(parseDate(value));

            } else if (strings[22].equalsIgnoreCase(key)) {
                entry.setType(parseType(value));

            } else if (strings[5].equalsIgnoreCase(key)) {
                entry.setUniqueId(value);

            } else if (strings[14].equalsIgnoreCase(key)) {
                entry.setPermissions(parsePermissions(value.toLowerCase(Locale.ENGLISH)));

            } else if (strings[7].equalsIgnoreCase(key)) {
                entry.setLanguage(value);

            } else if (strings[19].equalsIgnoreCase(key)) {
                entry.setMediaType(value);

            } else if (strings[15].equalsIgnoreCase(key)) {
                entry.setCharset(value);

            } else {
                entry.setAdditionalFact(key, value);
            }
        }

        return entry;
    }

    private String formatDate(Date date) {
        DateFormat format = new SimpleDateFormat(
                ((date.getTime() % 1000) == 0 ? strings[24] : strings[21]));

        format.setTimeZone(TimeZone.getTimeZone(strings[4]));

        return format.format(date);
    }

    private Date parseDate(String source) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(primaryDatePattern);
            format.setTimeZone(TimeZone.getTimeZone(strings[23]));

            return format.parse(source);
        } catch (ParseException peex) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(fallbackDatePattern);
                format.setTimeZone(TimeZone.getTimeZone(strings[23]));

                return format.parse(source);
            } catch (ParseException peexx) {
                throw new IllegalArgumentException(strings[1]);
            }
        }
    }

    private MLSEntry.Type parseType(String source) {
        if (MLSEntry.Type.FILE.getName().equalsIgnoreCase(source)) {
            return MLSEntry.Type.FILE;

        } else if (MLSEntry.Type.CURRENT_DIRECTORY.getName().equalsIgnoreCase(source)) {
            return MLSEntry.Type.CURRENT_DIRECTORY;

        } else if (MLSEntry.Type.PARENT_DIRECTORY.getName().equalsIgnoreCase(source)) {
            return MLSEntry.Type.PARENT_DIRECTORY;

        } else if (MLSEntry.Type.DIRECTORY.getName().equalsIgnoreCase(source)) {
            return MLSEntry.Type.DIRECTORY;

        } else {
            int index = source.indexOf(EQUALS);
            Assert.greater(index, 0L, strings[17]);

            String osName = source.substring(0, index);
            String name = source.substring(index + 1);

            return new MLSEntry.Type(osName, name);
        }
    }

    private String formatPermissions(MLSEntry.Permissions permissions) {
        StringBuffer buffer = new StringBuffer();

        if (permissions.isFileAppendingAllowed()) {
            buffer.append(APPEND_FLAG);
        }

        if (permissions.isFileCreationAllowed()) {
            buffer.append(CREATE_FLAG);
        }

        if (permissions.isDeletionAllowed()) {
            buffer.append(DELETE_FLAG);
        }

        if (permissions.isDirectoryEnteringAllowed()) {
            buffer.append(ENTER_DIRECTORY_FLAG);
        }

        if (permissions.isRenamingAllowed()) {
            buffer.append(RENAME_FLAG);
        }

        if (permissions.isListingAllowed()) {
            buffer.append(LIST_FLAG);
        }

        if (permissions.isDirectoryCreationAllowed()) {
            buffer.append(MAKE_DIRECTORY_FLAG);
        }

        if (permissions.isDirectoryPurgingAllowed()) {
            buffer.append(PURGE_FLAG);
        }

        if (permissions.isFileReadingAllowed()) {
            buffer.append(READ_FLAG);
        }

        if (permissions.isFileWritingAllowed()) {
            buffer.append(WRITE_FLAG);
        }

        return buffer.toString();
    }

    private MLSEntry.Permissions parsePermissions(String source) {
        MLSEntry.Permissions permissions = new MLSEntry.Permissions();

        char character;
        for (int i = 0, length = source.length(); i < length; i++) {
             character = source.charAt(i);

             if (APPEND_FLAG == character) {
                 permissions.setFileAppendingAllowed(true);
             } else if (CREATE_FLAG == character) {
                 permissions.setFileCreationAllowed(true);
             } else if (DELETE_FLAG == character) {
                 permissions.setDeletionAllowed(true);
             } else if (ENTER_DIRECTORY_FLAG == character) {
                 permissions.setDirectoryEnteringAllowed(true);
             } else if (RENAME_FLAG == character) {
                 permissions.setRenamingAllowed(true);
             } else if (LIST_FLAG == character) {
                 permissions.setListingAllowed(true);
             } else if (MAKE_DIRECTORY_FLAG == character) {
                 permissions.setDirectoryCreationAllowed(true);
             } else if (PURGE_FLAG == character) {
                 permissions.setDirectoryPurgingAllowed(true);
             } else if (READ_FLAG == character) {
                 permissions.setFileReadingAllowed(true);
             } else if (WRITE_FLAG == character) {
                 permissions.setFileWritingAllowed(true);
             }
        }

        return permissions;
    }

    private static final String[] strings;

    // Decodes the class's string table from two length-prefixed, XOR-masked blocks.
    static {
        String[] decoded = new String[27];
        int stringIndex = 0;
        String encodedStrings = "",
        encodedString;

        int stringsCount = encodedStrings.length();

        int step = 6;
        int position = -1;
        int key = 48;
        boolean secondBlock = false;

        while (true) {
            encodedString = encodedStrings.substring(++position, position + step);

            char[] characters = encodedString.toCharArray();
            int len = characters.length;
            int i = 0;
            do {
                characters[i] ^= key ^
                        (i % 7 == 0
                                ? 0x15
                                : i % 7 == 1
                                ? 0x59
                                : i % 7 == 2
                                ? 0x37
                                : i % 7 == 3
                                ? 0x2A
                                : i % 7 == 4
                                ? 0x09
                                : i % 7 == 5
                                ? 0x4F
                                : 0x05);
                i++;
            } while (i < len);
            decoded[stringIndex++] = (new String(characters)).intern();

            if ((position += step) < stringsCount) {
                step = encodedStrings.charAt(position);
                continue;
            }

            if (secondBlock) {
                break;
            }

            secondBlock = true;
            encodedStrings = "";
            stringsCount = encodedStrings.length();
            step = 18;
            position = -1;
            key = 2;
        }

        strings = decoded;
        typeKey = strings[20];
        mediaTypeKey = strings[13];
        lastModifiedKey = strings[0];
        charsetKey = strings[6];
        fallbackDatePattern = strings[8];
        uniqueIdKey = strings[12];
        languageKey = strings[3];
        sizeKey = strings[18];
        permissionsKey = strings[16];
        primaryDatePattern = strings[25];
        creationDateKey = strings[26];
    }
}
