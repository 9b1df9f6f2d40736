package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public final class MLSEntryAssembler {

    private static final String sizeKey = decode("");

    private static final String lastModifiedKey = decode("");

    private static final String creationKey = decode("");

    private static final String typeKey = decode("");

    private static final String uniqueIdKey = decode("");

    private static final String permissionsKey = decode("");

    private static final String languageKey = decode("");

    private static final String mediaTypeKey = decode("");

    private static final String charsetKey = decode("");

    private static final char appendingLetter = 'a';

    private static final char creationLetter = 'c';

    private static final char deletionLetter = 'd';

    private static final char enteringLetter = 'e';

    private static final char renamingLetter = 'f';

    private static final char listingLetter = 'l';

    private static final char directoryCreationLetter = 'm';

    private static final char purgingLetter = 'p';

    private static final char readingLetter = 'r';

    private static final char writingLetter = 'w';

    private static final char space = ' ';

    private static final char equalsSign = '=';

    private static final String emptyString = "";

    private static final String plainDateFormat = decode("");

    private static final String millisDateFormat = decode("");

    private static final String[] messages;

    public String storeEntry(MLSEntry entry) {
        Assert.notNull(entry);
        StringBuffer result = new StringBuffer();
        if (entry.getSize() != null) {
            appendFact(sizeKey, entry.getSize().toString(), result);
        }
        if (entry.getLastModificationDate() != null) {
            appendFact(lastModifiedKey, formatDate(entry.getLastModificationDate()), result);
        }
        if (entry.getCreationDate() != null) {
            appendFact(creationKey, formatDate(entry.getCreationDate()), result);
        }
        if (entry.getType() != null) {
            MLSEntry.Type type = entry.getType();
            String typeValue = (type.getOsName().length() > 0 ? (type.getOsName() + equalsSign) : "") + type.getName();
            appendFact(typeKey, typeValue, result);
        }
        if (entry.getUniqueId() != null) {
            appendFact(uniqueIdKey, entry.getUniqueId(), result);
        }
        if (entry.getPermissions() != null) {
            MLSEntry.Permissions perms = entry.getPermissions();
            appendFact(permissionsKey, formatPermissions(perms), result);
        }
        if (entry.getLanguage() != null) {
            appendFact(languageKey, entry.getLanguage(), result);
        }
        if (entry.getMediaType() != null) {
            appendFact(mediaTypeKey, entry.getMediaType(), result);
        }
        if (entry.getCharset() != null) {
            appendFact(charsetKey, entry.getCharset(), result);
        }
        appendFacts(entry.getAdditionalFacts(), result);
        result.append(space);
        result.append(entry.getPathname());
        return result.toString();
    }

    private void appendFact(String name, String value, StringBuffer fact) {
        fact.append(name).append(equalsSign).append(value).append(emptyString);
    }

    private void appendFacts(Map facts, StringBuffer fact) {
        Iterator iter = facts.keySet().iterator();
        while (iter.hasNext()) {
            String name = ((String) iter.next());
            String value = (String) facts.get(name);
            if (value != null) {
                appendFact(name, value, fact);
            }
        }
    }

    public MLSEntry restoreEntry(String line) {
        Assert.isValidString(line);
        int spaceIndex = line.indexOf(32);
        Assert.greaterOrEqual(spaceIndex, 0L, messages[1]);
        String facts = line.substring(0, spaceIndex);
        String pathname = line.substring(spaceIndex + 1);
        MLSEntry entry = new MLSEntry(pathname);
        String strings[] = StringUtils.split(facts, emptyString, false);
        for (int i = 0; i < strings.length; i++) {
            String fact = strings[i];
            int index = fact.indexOf(equalsSign);
            Assert.greater(index, 0L, messages[0]);
            String name = fact.substring(0, index);
            String value = fact.substring(index + 1);
            if (sizeKey.equalsIgnoreCase(name)) {
                entry.setSize(new Long(value));
            } else if (lastModifiedKey.equalsIgnoreCase(name)) {
                entry.setLastModificationDate(parseDate(value));
            } else if (creationKey.equalsIgnoreCase(name)) {
                entry.setCreationDate(parseDate(value));
            } else if (typeKey.equalsIgnoreCase(name)) {
                entry.setType(parseType(value));
            } else if (uniqueIdKey.equalsIgnoreCase(name)) {
                entry.setUniqueId(value);
            } else if (permissionsKey.equalsIgnoreCase(name)) {
                entry.setPermissions(parsePermissions(value.toLowerCase()));
            } else if (languageKey.equalsIgnoreCase(name)) {
                entry.setLanguage(value);
            } else if (mediaTypeKey.equalsIgnoreCase(name)) {
                entry.setMediaType(value);
            } else if (charsetKey.equalsIgnoreCase(name)) {
                entry.setCharset(value);
            } else {
                entry.setAdditionalFact(name, value);
            }
        }
        return entry;
    }

    private String formatDate(Date date) {
        return utcFormat(date.getTime() % 1000 == 0 ? plainDateFormat : millisDateFormat).format(date);
    }

    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC")); // listing times are UTC
        return format;
    }

    private Date parseDate(String date) {
        try {
            return utcFormat(millisDateFormat).parse(date);
        }
        catch (ParseException e) {
            try {
                return utcFormat(plainDateFormat).parse(date);
            }
            catch (ParseException ee) {
                throw new IllegalArgumentException(messages[0]);
            }
        }
    }

    private MLSEntry.Type parseType(String type) {
        if (MLSEntry.Type.FILE.getName().equalsIgnoreCase(type)) {
            return MLSEntry.Type.FILE;
        } else if (MLSEntry.Type.CURRENT_DIRECTORY.getName().equalsIgnoreCase(type)) {
            return MLSEntry.Type.CURRENT_DIRECTORY;
        } else if (MLSEntry.Type.PARENT_DIRECTORY.getName().equalsIgnoreCase(type)) {
            return MLSEntry.Type.PARENT_DIRECTORY;
        } else if (MLSEntry.Type.DIRECTORY.getName().equalsIgnoreCase(type)) {
            return MLSEntry.Type.DIRECTORY;
        } else {
            int index = type.indexOf(equalsSign);
            Assert.greater(index, 0L, messages[0]);
            String osName = type.substring(0, index);
            String typeName = type.substring(index + 1);
            return new MLSEntry.Type(osName, typeName);
        }
    }

    private String formatPermissions(MLSEntry.Permissions permissions) {
        StringBuffer result = new StringBuffer();
        if (permissions.isFileAppendingAllowed()) {
            result.append(appendingLetter);
        }
        if (permissions.isFileCreationAllowed()) {
            result.append(creationLetter);
        }
        if (permissions.isDeletionAllowed()) {
            result.append(deletionLetter);
        }
        if (permissions.isDirectoryEnteringAllowed()) {
            result.append(enteringLetter);
        }
        if (permissions.isRenamingAllowed()) {
            result.append(renamingLetter);
        }
        if (permissions.isListingAllowed()) {
            result.append(listingLetter);
        }
        if (permissions.isDirectoryCreationAllowed()) {
            result.append(directoryCreationLetter);
        }
        if (permissions.isDirectoryPurgingAllowed()) {
            result.append(purgingLetter);
        }
        if (permissions.isFileReadingAllowed()) {
            result.append(readingLetter);
        }
        if (permissions.isFileWritingAllowed()) {
            result.append(writingLetter);
        }
        return result.toString();
    }

    private MLSEntry.Permissions parsePermissions(String perms) {
        MLSEntry.Permissions permissions = new MLSEntry.Permissions();
        int len = perms.length();
        for (int i = 0; i < len; i++) {
            char perm = perms.charAt(i);
            if (appendingLetter == perm) {
                permissions.setFileAppendingAllowed(true);
            } else if (creationLetter == perm) {
                permissions.setFileCreationAllowed(true);
            } else if (deletionLetter == perm) {
                permissions.setDeletionAllowed(true);
            } else if (enteringLetter == perm) {
                permissions.setDirectoryEnteringAllowed(true);
            } else if (renamingLetter == perm) {
                permissions.setRenamingAllowed(true);
            } else if (listingLetter == perm) {
                permissions.setListingAllowed(true);
            } else if (directoryCreationLetter == perm) {
                permissions.setDirectoryCreationAllowed(true);
            } else if (purgingLetter == perm) {
                permissions.setDirectoryPurgingAllowed(true);
            } else if (readingLetter == perm) {
                permissions.setFileReadingAllowed(true);
            } else if (writingLetter == perm) {
                permissions.setFileWritingAllowed(true);
            }
        }
        return permissions;
    }

    // XORs each character with a five-value rotating key
    private static String decode(String string) {
        char chars[] = string.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 38;
                    break;
                }
                case 1: {
                    key = 6;
                    break;
                }
                case 2: {
                    key = 93;
                    break;
                }
                case 3: {
                    key = 57;
                    break;
                }
                default: {
                    key = 41;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        messages = new String[2];
        messages[0] = decode("");
        messages[1] = decode("");
    }
}
