package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * <p><code>MLSEntryAssembler</code> helps assemble or parse data entries stored using MLST/MLSD commands.
 */
public final class MLSEntryAssembler {

    // character constants
    private static final char appendingFlag = 'a';
    private static final char creationFlag = 'c';
    private static final char deletionFlag = 'd';
    private static final char enteringFlag = 'e';
    private static final char renamingFlag = 'f';
    private static final char listingFlag = 'l';
    private static final char directoryCreationFlag = 'm';
    private static final char purgingFlag = 'p';
    private static final char readingFlag = 'r';
    private static final char writingFlag = 'w';
    private static final char spaceChar = ' ';
    private static final char equalsChar = '=';

    // string constants
    private static final String emptyString = "";

    public String storeEntry(MLSEntry entry) {
        Assert.notNull(entry);
        StringBuffer buffer = new StringBuffer();
        try {
            if (entry.getSize() != null) {
                appendFact(sizeKey, entry.getSize().toString(), buffer);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        try {
            if (entry.getLastModificationDate() != null) {
                appendFact(modifiedKey, formatDate(entry.getLastModificationDate()), buffer);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        try {
            if (entry.getCreationDate() != null) {
                appendFact(creationKey, formatDate(entry.getCreationDate()), buffer);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        if (entry.getType() != null) {
            MLSEntry.Type type = entry.getType();
            try {
                appendFact(typeKey, new StringBuilder().append(
                    type.getOsName().length() > 0 ? type.getOsName() + equalsChar : emptyString).append(
                    type.getName()).toString(), buffer);
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
        }
        try {
            if (entry.getUniqueId() != null) {
                appendFact(uniqueIdKey, entry.getUniqueId(), buffer);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        if (entry.getPermissions() != null) {
            MLSEntry.Permissions permissions = entry.getPermissions();
            appendFact(permissionsKey, formatPermissions(permissions), buffer);
        }
        try {
            if (entry.getLanguage() != null) {
                appendFact(languageKey, entry.getLanguage(), buffer);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        try {
            if (entry.getMediaType() != null) {
                appendFact(mediaTypeKey, entry.getMediaType(), buffer);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        try {
            if (entry.getCharset() != null) {
                appendFact(charsetKey, entry.getCharset(), buffer);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        appendAdditionalFacts(entry.getAdditionalFacts(), buffer);
        buffer.append(spaceChar);
        buffer.append(entry.getPathname());

        return buffer.toString();
    }

    private void appendFact(String factName, String factValue, StringBuffer buffer) {
        buffer.append(factName)
            .append(equalsChar)
            .append(factValue)
            .append(emptyString);
    }

    private void appendAdditionalFacts(Map facts, StringBuffer buffer) {
        Collection keys = facts.keySet();
        for (Iterator i = keys.iterator(); i.hasNext();) {
            String factName = (String)i.next();
            String factValue = (String)facts.get(factName);
            try {
                if (factValue != null) {
                    appendFact(factName, factValue, buffer);
                }
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
        }
    }

    public MLSEntry restoreEntry(String parseString) {
        Assert.isValidString(parseString);

        int index = parseString.indexOf(spaceChar);
        Assert.greaterOrEqual(index, 0L, strings[11]);

        String factsSection = parseString.substring(0, index);
        String pathName = parseString.substring(index + 1);
        MLSEntry entry = new MLSEntry(pathName);

        String[] facts = StringUtil.split(factsSection, emptyString, false);
        for (int i = 0; i < facts.length; i++) {
            String fact = facts[i].trim();
            int separatorIndex = fact.indexOf(equalsChar);
            Assert.greater(separatorIndex, 0L, strings[6]);
            String factName = fact.substring(0, separatorIndex);
            String factValue = fact.substring(separatorIndex + 1);
            try {
                if (strings[12].equalsIgnoreCase(factName)) {
                    entry.setSize(new Long(factValue));
                } else if (strings[3].equalsIgnoreCase(factName)) {
                    entry.setLastModificationDate(parseDate(factValue));
                } else if (strings[22].equalsIgnoreCase(factName)) {
                    entry.setCreationDate(parseDate(factValue));
                } else if (strings[24].equalsIgnoreCase(factName)) {
                    entry.setType(parseType(factValue));
                } else if (strings[4].equalsIgnoreCase(factName)) {
                    entry.setUniqueId(factValue);
                } else if (strings[8].equalsIgnoreCase(factName)) {
                    entry.setPermissions(parsePermissions(factValue.toLowerCase(Locale.ENGLISH)));
                } else if (strings[21].equalsIgnoreCase(factName)) {
                    entry.setLanguage(factValue);
                } else if (strings[13].equalsIgnoreCase(factName)) {
                    entry.setMediaType(factValue);
                } else if (strings[9].equalsIgnoreCase(factName)) {
                    entry.setCharset(factValue);
                } else {
                    entry.setAdditionalFact(factName, factValue);
                }
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
        }

        return entry;
    }

    private String formatDate(Date date) {
        String format;
        try {
            if (date.getTime() % 1000L == 0L) {
                format = strings[2];
            } else {
                format = strings[23];
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        DateFormat dateFormat = new SimpleDateFormat(format);
        dateFormat.setTimeZone(TimeZone.getTimeZone(strings[17]));
        return dateFormat.format(date);
    }

    private Date parseDate(String dateString) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(primaryDateFormat);
            dateFormat.setTimeZone(TimeZone.getTimeZone(strings[15]));
            return dateFormat.parse(dateString);
        } catch (ParseException e) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(alternateDateFormat);
                dateFormat.setTimeZone(TimeZone.getTimeZone(strings[15]));
                return dateFormat.parse(dateString);
            } catch (ParseException ex) {
                throw new IllegalArgumentException(strings[19]);
            }
        }
    }

    private MLSEntry.Type parseType(String typeString) {
        try {
            if (MLSEntry.Type.FILE.getName().equalsIgnoreCase(typeString)) {
                return MLSEntry.Type.FILE;
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        try {
            if (MLSEntry.Type.CURRENT_DIRECTORY.getName().equalsIgnoreCase(typeString)) {
                return MLSEntry.Type.CURRENT_DIRECTORY;
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        try {
            if (MLSEntry.Type.PARENT_DIRECTORY.getName().equalsIgnoreCase(typeString)) {
                return MLSEntry.Type.PARENT_DIRECTORY;
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        try {
            if (MLSEntry.Type.DIRECTORY.getName().equalsIgnoreCase(typeString)) {
                return MLSEntry.Type.DIRECTORY;
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        int index = typeString.indexOf(equalsChar);
        Assert.greater(index, 0L, strings[19]);
        String typeOsName = typeString.substring(0, index);
        String typeName = typeString.substring(index + 1);
        return new MLSEntry.Type(typeOsName, typeName);
    }

    private String formatPermissions(MLSEntry.Permissions permissions) {
        StringBuffer buffer = new StringBuffer();
        try {
            if (permissions.isFileAppendingAllowed()) {
                buffer.append(appendingFlag);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        try {
            if (permissions.isFileCreationAllowed()) {
                buffer.append(creationFlag);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        try {
            if (permissions.isDeletionAllowed()) {
                buffer.append(deletionFlag);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        try {
            if (permissions.isDirectoryEnteringAllowed()) {
                buffer.append(enteringFlag);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        try {
            if (permissions.isRenamingAllowed()) {
                buffer.append(renamingFlag);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        try {
            if (permissions.isListingAllowed()) {
                buffer.append(listingFlag);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        try {
            if (permissions.isDirectoryCreationAllowed()) {
                buffer.append(directoryCreationFlag);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        try {
            if (permissions.isDirectoryPurgingAllowed()) {
                buffer.append(purgingFlag);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        try {
            if (permissions.isFileReadingAllowed()) {
                buffer.append(readingFlag);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        try {
            if (permissions.isFileWritingAllowed()) {
                buffer.append(writingFlag);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        return buffer.toString();
    }

    private MLSEntry.Permissions parsePermissions(String permissionsString) {
        MLSEntry.Permissions permissions = new MLSEntry.Permissions();
        for (int i = 0, j = permissionsString.length(); i < j; i++) {
            char flag = permissionsString.charAt(i);
            try {
                if (appendingFlag == flag) {
                    permissions.setFileAppendingAllowed(true);
                } else if (creationFlag == flag) {
                    permissions.setFileCreationAllowed(true);
                } else if (deletionFlag == flag) {
                    permissions.setDeletionAllowed(true);
                } else if (enteringFlag == flag) {
                    permissions.setDirectoryEnteringAllowed(true);
                } else if (renamingFlag == flag) {
                    permissions.setRenamingAllowed(true);
                } else if (listingFlag == flag) {
                    permissions.setListingAllowed(true);
                } else if (directoryCreationFlag == flag) {
                    permissions.setDirectoryCreationAllowed(true);
                } else if (purgingFlag == flag) {
                    permissions.setDirectoryPurgingAllowed(true);
                } else if (readingFlag == flag) {
                    permissions.setFileReadingAllowed(true);
                } else if (writingFlag == flag) {
                    permissions.setFileWritingAllowed(true);
                }
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
        }
        return permissions;
    }

    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }

    //facts
    private static final String sizeKey;
    private static final String modifiedKey;
    private static final String creationKey;
    private static final String typeKey;
    private static final String uniqueIdKey;
    private static final String permissionsKey;
    private static final String languageKey;
    private static final String mediaTypeKey;
    private static final String charsetKey;

    private static final String alternateDateFormat;
    private static final String primaryDateFormat;

    private static final String[] strings;

    // decodes the string table from two length-prefixed, XOR-masked blobs
    static {
        String[] decoded = new String[27];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int segmentLength = 4;
        int position = -1;
        int key = 99;
        boolean secondBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < blobLength) {
                segmentLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            blob = "";
            blobLength = blob.length();
            segmentLength = 18;
            position = -1;
            key = 126;
        }
        strings = decoded;
        mediaTypeKey = strings[14];
        permissionsKey = strings[0];
        typeKey = strings[7];
        languageKey = strings[26];
        creationKey = strings[18];
        charsetKey = strings[5];
        sizeKey = strings[1];
        alternateDateFormat = strings[20];
        modifiedKey = strings[10];
        primaryDateFormat = strings[25];
        uniqueIdKey = strings[16];
    }
}
