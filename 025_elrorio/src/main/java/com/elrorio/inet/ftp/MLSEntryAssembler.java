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

/**
 * Handles conversions between MLS entries' string representations and the related
 * {@link com.elrorio.inet.ftp.MLSEntry MLSEntry} structures.
 */
public final class MLSEntryAssembler {
    private static final String sizeFactKey;
    private static final String modifyDateFactKey;
    private static final String creationDateFactKey;
    private static final String typeFactKey;
    private static final String uniqueIdFactKey;
    private static final String permissionsFactKey;
    private static final String languageFactKey;
    private static final String mediaTypeFactKey;
    private static final String charsetFactKey;

    private static final char appendingFlag = 'a';
    private static final char creationFlag = 'c';
    private static final char deletionFlag = 'd';
    private static final char directoryEnteringFlag = 'e';
    private static final char renamingFlag = 'f';
    private static final char listingFlag = 'l';
    private static final char directoryCreationFlag = 'm';
    private static final char directoryPurgingFlag = 'p';
    private static final char readingFlag = 'r';
    private static final char writingFlag = 'w';

    private static final char separatorChar = ' ';
    private static final char equalsChar = '=';

    private static final String emptyString = "";
    private static final String wholeSecondDateFormat;
    private static final String fractionalDateFormat;

    private static final String[] factTable;

    // Decodes the string table: each encoded source holds length-prefixed chunks,
    // XOR-ed with a per-source key and a rotating seven-value mask.
    static {
        String[] table = new String[27];
        int index = 0;
        String encodedSource = "";
        int sourceLength = "".length();
        int chunkLength = 8;
        int key = 50;
        int offset = -1;
        boolean secondSource = false;
        while (true) {
            offset++;
            char[] chars = encodedSource.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            table[index++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < sourceLength) {
                chunkLength = encodedSource.charAt(offset);
                continue;
            }
            if (secondSource) {
                break;
            }
            secondSource = true;
            encodedSource = "";
            sourceLength = "".length();
            chunkLength = 7;
            key = 102;
            offset = -1;
        }
        factTable = table;
        wholeSecondDateFormat = factTable[11];
        permissionsFactKey = factTable[23];
        charsetFactKey = factTable[25];
        creationDateFactKey = factTable[1];
        typeFactKey = factTable[16];
        fractionalDateFormat = factTable[6];
        modifyDateFactKey = factTable[21];
        uniqueIdFactKey = factTable[8];
        mediaTypeFactKey = factTable[3];
        sizeFactKey = factTable[14];
        languageFactKey = factTable[0];
    }

    /**
     * Converts the given <code>MLSEntry</code> to a pre-assembled <code>String</code>.
     *
     * @param entry the entry to process, not <code>null</code>
     *
     * @return a <code>String</code> representation of given entry
     *
     * @exception IllegalArgumentException if given entry contains illegal data
     */
    public String storeEntry(MLSEntry entry) {
        Assert.notNull(entry);

        StringBuffer result = new StringBuffer();

        if (entry.getSize() != null) {
            appendFact(factTable[19], entry.getSize().toString(), result);
        }

        if (entry.getLastModificationDate() != null) {
            appendFact(factTable[7], formatDate(entry.getLastModificationDate()), result);
        }

        if (entry.getCreationDate() != null) {
            appendFact(factTable[2], formatDate(entry.getCreationDate()), result);
        }

        if (entry.getType() != null) {
            MLSEntry.Type type = entry.getType();
            appendFact(factTable[22], (type.getOsName().length() > 0 ? type.getOsName() + equalsChar : emptyString) + type.getName(), result);
        }

        if (entry.getUniqueId() != null) {
            appendFact(factTable[12], entry.getUniqueId(), result);
        }

        if (entry.getPermissions() != null) {
            MLSEntry.Permissions permissions = entry.getPermissions();
            appendFact(factTable[20], formatPermissions(permissions), result);
        }

        if (entry.getLanguage() != null) {
            appendFact(factTable[5], entry.getLanguage(), result);
        }

        if (entry.getMediaType() != null) {
            appendFact(factTable[13], entry.getMediaType(), result);
        }

        if (entry.getCharset() != null) {
            appendFact(factTable[24], entry.getCharset(), result);
        }

        appendAdditionalFacts(entry.getAdditionalFacts(), result);

        result.append(separatorChar);
        result.append(entry.getPathname());

        return result.toString();
    }

    private void appendFact(String name, String value, StringBuffer sb) {
        sb.append(name).append(equalsChar).append(value).append("");
    }

    private void appendAdditionalFacts(Map additionalFacts, StringBuffer sb) {
        Collection facts = additionalFacts.keySet();
        boolean hasEvent = FtpEvent.isSingleStepMode();

        for (Iterator iterator = facts.iterator(); iterator.hasNext(); ) {
            String fact = (String) iterator.next();
            String value = (String) additionalFacts.get(fact);

            if (value != null) {
                appendFact(fact, value, sb);
            }

            if (hasEvent) {
                break;
            }
        }
    }

    /**
     * Converts the given <code>String</code> to a <code>MLSEntry</code>.
     *
     * @param entry the <code>String</code> to process, not <code>null</code> or empty
     *
     * @return an <code>MLSEntry</code> representation of given string
     *
     * @exception IllegalArgumentException if given entry contains illegal data
     */
    public MLSEntry restoreEntry(String entry) {
        Assert.isValidString(entry);

        int fileOffset = entry.indexOf(separatorChar);
        Assert.greaterOrEqual(fileOffset, 0L, factTable[17]);

        String factString = entry.substring(0, fileOffset);
        boolean hasEvent = FtpEvent.isLoopEnabled();
        String pathname = entry.substring(fileOffset + 1);

        MLSEntry result = new MLSEntry(pathname);

        String[] facts = StringUtils.split(factString, emptyString, false);

        for (int i = 0; i < facts.length; i++) {
            String fact = facts[i].trim();

            int valueOffset = fact.indexOf(equalsChar);
            Assert.greater(valueOffset, 0L, factTable[15]);

            String factName = fact.substring(0, valueOffset);
            String factValue = fact.substring(valueOffset + 1);

            factCheck:
            {
                if (factTable[14].equalsIgnoreCase(factName)) {
                    result.setSize(new Long(factValue));
                    if (hasEvent) {
                        break factCheck;
                    }
                }
                if (factTable[21].equalsIgnoreCase(factName)) {
                    result.setLastModificationDate(parseDate(factValue));
                    if (hasEvent) {
                        break factCheck;
                    }
                }
                if (factTable[1].equalsIgnoreCase(factName)) {
                    result.setCreationDate(parseDate(factValue));
                    if (hasEvent) {
                        break factCheck;
                    }
                }
                if (factTable[16].equalsIgnoreCase(factName)) {
                    result.setType(parseType(factValue));
                    if (hasEvent) {
                        break factCheck;
                    }
                }
                if (factTable[8].equalsIgnoreCase(factName)) {
                    result.setUniqueId(factValue);
                    if (hasEvent) {
                        break factCheck;
                    }
                }
                if (factTable[23].equalsIgnoreCase(factName)) {
                    result.setPermissions(parsePermissions(factValue.toLowerCase(Locale.ENGLISH)));
                    if (hasEvent) {
                        break factCheck;
                    }
                }
                if (factTable[0].equalsIgnoreCase(factName)) {
                    result.setLanguage(factValue);
                    if (hasEvent) {
                        break factCheck;
                    }
                }
                if (factTable[3].equalsIgnoreCase(factName)) {
                    result.setMediaType(factValue);
                    if (hasEvent) {
                        break factCheck;
                    }
                }
                if (factTable[25].equalsIgnoreCase(factName)) {
                    result.setCharset(factValue);
                    if (hasEvent) {
                        break factCheck;
                    }
                }
                result.setAdditionalFact(factName, factValue);
            }

            if (!hasEvent) {
                break;
            }
        }

        return result;
    }

    private String formatDate(Date date) {
        String format = date.getTime() % 1000L == 0L ? wholeSecondDateFormat : fractionalDateFormat;
        DateFormat formatter = new SimpleDateFormat(format);
        formatter.setTimeZone(TimeZone.getTimeZone(factTable[18]));

        return formatter.format(date);
    }

    private Date parseDate(String date) {
        try {
            SimpleDateFormat wholeSecondFormat = new SimpleDateFormat(factTable[4]);
            wholeSecondFormat.setTimeZone(TimeZone.getTimeZone(factTable[9]));

            return wholeSecondFormat.parse(date);
        } catch (ParseException e) {
            try {
                SimpleDateFormat fractionalSecondFormat = new SimpleDateFormat(factTable[10]);
                fractionalSecondFormat.setTimeZone(TimeZone.getTimeZone(factTable[18]));

                return fractionalSecondFormat.parse(date);
            } catch (ParseException e1) {
                throw new IllegalArgumentException(factTable[26]);
            }
        }
    }

    private MLSEntry.Type parseType(String string) {
        if (MLSEntry.Type.FILE.getName().equalsIgnoreCase(string)) {
            return MLSEntry.Type.FILE;
        }
        if (MLSEntry.Type.CURRENT_DIRECTORY.getName().equalsIgnoreCase(string)) {
            return MLSEntry.Type.CURRENT_DIRECTORY;
        }
        if (MLSEntry.Type.PARENT_DIRECTORY.getName().equalsIgnoreCase(string)) {
            return MLSEntry.Type.PARENT_DIRECTORY;
        }
        if (MLSEntry.Type.DIRECTORY.getName().equalsIgnoreCase(string)) {
            return MLSEntry.Type.DIRECTORY;
        }

        int index = string.indexOf(equalsChar);
        Assert.greater(index, 0L, factTable[15]);

        String osName = string.substring(0, index);
        String name = string.substring(index + 1);

        return new MLSEntry.Type(osName, name);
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
            result.append(directoryEnteringFlag);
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
            result.append(directoryPurgingFlag);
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
        MLSEntry.Permissions result = new MLSEntry.Permissions();
        boolean hasEvent = FtpEvent.isSingleStepMode();

        for (int i = 0, n = permissionsString.length(); i < n; i++) {
            char permission = permissionsString.charAt(i);

            permissionCheck:
            {
                if (appendingFlag == permission) {
                    result.setFileAppendingAllowed(true);
                    if (!hasEvent) {
                        break permissionCheck;
                    }
                }
                if (creationFlag == permission) {
                    result.setFileCreationAllowed(true);
                    if (!hasEvent) {
                        break permissionCheck;
                    }
                }
                if (deletionFlag == permission) {
                    result.setDeletionAllowed(true);
                    if (!hasEvent) {
                        break permissionCheck;
                    }
                }
                if (directoryEnteringFlag == permission) {
                    result.setDirectoryEnteringAllowed(true);
                    if (!hasEvent) {
                        break permissionCheck;
                    }
                }
                if (renamingFlag == permission) {
                    result.setRenamingAllowed(true);
                    if (!hasEvent) {
                        break permissionCheck;
                    }
                }
                if (listingFlag == permission) {
                    result.setListingAllowed(true);
                    if (!hasEvent) {
                        break permissionCheck;
                    }
                }
                if (directoryCreationFlag == permission) {
                    result.setDirectoryCreationAllowed(true);
                    if (!hasEvent) {
                        break permissionCheck;
                    }
                }
                if (directoryPurgingFlag == permission) {
                    result.setDirectoryPurgingAllowed(true);
                    if (!hasEvent) {
                        break permissionCheck;
                    }
                }
                if (readingFlag == permission) {
                    result.setFileReadingAllowed(true);
                    if (!hasEvent) {
                        break permissionCheck;
                    }
                }
                if (writingFlag == permission) {
                    result.setFileWritingAllowed(true);
                }
            }

            if (hasEvent) {
                break;
            }
        }

        return result;
    }
}
