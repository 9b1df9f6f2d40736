package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class MLSEntryAssembler {

    public String storeEntry(MLSEntry entry) {
        Assert.notNull(entry);
        StringBuffer result = new StringBuffer();
        if (entry.getSize() != null) {
            appendFact(strings[5], entry.getSize().toString(), result);
        }
        if (entry.getLastModificationDate() != null) {
            appendFact(strings[6], formatDate(entry.getLastModificationDate()), result);
        }
        if (entry.getCreationDate() != null) {
            appendFact(strings[20], formatDate(entry.getCreationDate()), result);
        }
        if (entry.getType() != null) {
            MLSEntry.Type type = entry.getType();
            appendFact(strings[23], (new StringBuilder()).append(type.getOsName().length() <= 0 ? "" : (new StringBuilder()).append(type.getOsName()).append('=').toString()).append(type.getName()).toString(), result);
        }
        if (entry.getUniqueId() != null) {
            appendFact(strings[19], entry.getUniqueId(), result);
        }
        if (entry.getPermissions() != null) {
            MLSEntry.Permissions permissions = entry.getPermissions();
            appendFact(strings[14], formatPermissions(permissions), result);
        }
        if (entry.getLanguage() != null) {
            appendFact(strings[21], entry.getLanguage(), result);
        }
        if (entry.getMediaType() != null) {
            appendFact(strings[15], entry.getMediaType(), result);
        }
        if (entry.getCharset() != null) {
            appendFact(strings[7], entry.getCharset(), result);
        }
        appendFacts(entry.getAdditionalFacts(), result);
        result.append(' ');
        result.append(entry.getPathname());
        return result.toString();
    }

    private void appendFact(String name, String value, StringBuffer result) {
        result.append(name).append('=').append(value).append("");
    }

    private void appendFacts(Map facts, StringBuffer result) {
        Collection keys = facts.keySet();
        String name;
        String value;
        for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
            name = (String) iterator.next();
            value = (String) facts.get(name);
            if (value != null) {
                appendFact(name, value, result);
            }
        }

    }

    public MLSEntry restoreEntry(String data) {
        Assert.isValidString(data);
        int spaceIndex = data.indexOf(' ');
        Assert.greaterOrEqual(spaceIndex, 0L, strings[2]);
        String facts = data.substring(0, spaceIndex);
        String pathname = data.substring(spaceIndex + 1);
        MLSEntry entry = new MLSEntry(pathname);
        String[] factArray = StringUtils.splitAny(facts, "", false);
        int i = 0;
        do {
            if (i >= factArray.length) {
                break;
            }
            String fact = factArray[i].trim();
            int equalIndex = fact.indexOf('=');
            Assert.greater(equalIndex, 0L, strings[10]);
            String factName = fact.substring(0, equalIndex);
            String factValue = fact.substring(equalIndex + 1);
            if (sizeFact.equalsIgnoreCase(factName)) {
                entry.setSize((new Long(factValue)));
            } else if (lastModifiedFact.equalsIgnoreCase(factName)) {
                entry.setLastModificationDate(parseDate(factValue));
            } else if (creationFact.equalsIgnoreCase(factName)) {
                entry.setCreationDate(parseDate(factValue));
            } else if (typeFact.equalsIgnoreCase(factName)) {
                entry.setType(parseType(factValue));
            } else if (uniqueIdFact.equalsIgnoreCase(factName)) {
                entry.setUniqueId(factValue);
            } else if (permissionsFact.equalsIgnoreCase(factName)) {
                entry.setPermissions(parsePermissions(factValue.toLowerCase(Locale.ENGLISH)));
            } else if (languageFact.equalsIgnoreCase(factName)) {
                entry.setLanguage(factValue);
            } else if (mediaTypeFact.equalsIgnoreCase(factName)) {
                entry.setMediaType(factValue);
            } else if (charsetFact.equalsIgnoreCase(factName)) {
                entry.setCharset(factValue);
            } else {
                entry.setAdditionalFact(factName, factValue);
            }
            i++;
        } while (true);
        return entry;
    }

    private String formatDate(Date inputDate) {
        DateFormat dateFormat = new SimpleDateFormat(inputDate.getTime() % 1000L != 0L ? fractionalSecondsPattern : wholeSecondsPattern);
        dateFormat.setTimeZone(TimeZone.getTimeZone(strings[26]));
        return dateFormat.format(inputDate);
    }

    private Date parseDate(String inputDate) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(strings[24]);
            dateFormat.setTimeZone(TimeZone.getTimeZone(strings[12]));
            return dateFormat.parse(inputDate);
        } catch (ParseException e) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(strings[13]);
                dateFormat.setTimeZone(TimeZone.getTimeZone(strings[26]));
                return dateFormat.parse(inputDate);
            } catch (ParseException e1) {
                throw new IllegalArgumentException(strings[10]);
            }
        }
    }

    private MLSEntry.Type parseType(String inputType) {
        Object type;
        if (MLSEntry.Type.FILE.getName().equalsIgnoreCase(inputType)) {
            type = MLSEntry.Type.FILE;
        } else if (MLSEntry.Type.CURRENT_DIRECTORY.getName().equalsIgnoreCase(inputType)) {
            type = MLSEntry.Type.CURRENT_DIRECTORY;
        } else if (MLSEntry.Type.PARENT_DIRECTORY.getName().equalsIgnoreCase(inputType)) {
            type = MLSEntry.Type.PARENT_DIRECTORY;
        } else if (MLSEntry.Type.DIRECTORY.getName().equalsIgnoreCase(inputType)) {
            type = MLSEntry.Type.DIRECTORY;
        } else {
            int equalIndex = inputType.indexOf('=');
            Assert.greater(equalIndex, 0L, strings[0]);
            String name = inputType.substring(0, equalIndex);
            String value = inputType.substring(equalIndex + 1);
            type = new MLSEntry.Type(name, value);
        }
        return (MLSEntry.Type) type;
    }

    private String formatPermissions(MLSEntry.Permissions permissions) {
        StringBuffer result = new StringBuffer();
        if (permissions.isFileAppendingAllowed()) {
            result.append(appendingFlag);
        }
        if (permissions.isFileCreationAllowed()) {
            result.append(creationFlag);
        }
        if (permissions.isDeletionAllowed()) {
            result.append(deletionFlag);
        }
        if (permissions.isDirectoryEnteringAllowed()) {
            result.append(enteringFlag);
        }
        if (permissions.isRenamingAllowed()) {
            result.append(renamingFlag);
        }
        if (permissions.isListingAllowed()) {
            result.append(listingFlag);
        }
        if (permissions.isDirectoryCreationAllowed()) {
            result.append(directoryCreationFlag);
        }
        if (permissions.isDirectoryPurgingAllowed()) {
            result.append(purgingFlag);
        }
        if (permissions.isFileReadingAllowed()) {
            result.append(readingFlag);
        }
        if (permissions.isFileWritingAllowed()) {
            result.append(writingFlag);
        }
        return result.toString();
    }

    private MLSEntry.Permissions parsePermissions(String permissionsString) {
        MLSEntry.Permissions permissions = new MLSEntry.Permissions();
        int i = 0;
        for (int len = permissionsString.length(); i < len; i++) {
            char permissionsFlag = permissionsString.charAt(i);
            if (appendingFlag == permissionsFlag) {
                permissions.setFileAppendingAllowed(true);
            } else if (creationFlag == permissionsFlag) {
                permissions.setFileCreationAllowed(true);
            } else if (deletionFlag == permissionsFlag) {
                permissions.setDeletionAllowed(true);
            } else if (enteringFlag == permissionsFlag) {
                permissions.setDirectoryEnteringAllowed(true);
            } else if (renamingFlag == permissionsFlag) {
                permissions.setRenamingAllowed(true);
            } else if (listingFlag == permissionsFlag) {
                permissions.setListingAllowed(true);
            } else if (directoryCreationFlag == permissionsFlag) {
                permissions.setDirectoryCreationAllowed(true);
            } else if (purgingFlag == permissionsFlag) {
                permissions.setDirectoryPurgingAllowed(true);
            } else if (readingFlag == permissionsFlag) {
                permissions.setFileReadingAllowed(true);
            } else if (writingFlag == permissionsFlag) {
                permissions.setFileWritingAllowed(true);
            }
        }

        return permissions;
    }

    private static final String sizeFact;
    private static final String lastModifiedFact;
    private static final String creationFact;
    private static final String typeFact;
    private static final String uniqueIdFact;
    private static final String permissionsFact;
    private static final String languageFact;
    private static final String mediaTypeFact;
    private static final String charsetFact;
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
    private static final String emptyString = "";
    private static final String wholeSecondsPattern;
    private static final String fractionalSecondsPattern;
    private static final String[] strings;

    static {
        // Decodes the length-prefixed, XOR-masked string table in two parts.
        String[] decoded = new String[27];
        int[] mask = {103, 71, 118, 85, 67, 47, 93};
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = '\016';
        int position = -1;
        int key = 95;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\004';
            position = -1;
            key = 1;
        }
        strings = decoded;
        fractionalSecondsPattern = strings[22];
        sizeFact = strings[11];
        typeFact = strings[4];
        creationFact = strings[17];
        mediaTypeFact = strings[1];
        languageFact = strings[8];
        wholeSecondsPattern = strings[9];
        lastModifiedFact = strings[18];
        permissionsFact = strings[25];
        uniqueIdFact = strings[16];
        charsetFact = strings[3];
    }

}
