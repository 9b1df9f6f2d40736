package com.elrorio.inet.ftp;

import com.elrorio.util.Preconditions;
import com.elrorio.util.Strings;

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

    private static final String[] keys;

    // Decodes the string table from its packed, XOR-masked form.
    static {
        String[] decoded = new String[27];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        outer:
        while (true) {
            int key = 19;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int pos = 0; pos < chars.length; pos++) {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 103;
                            break;
                        case 1:
                            mask = 45;
                            break;
                        case 2:
                            mask = 117;
                            break;
                        case 3:
                            mask = 66;
                            break;
                        case 4:
                            mask = 38;
                            break;
                        case 5:
                            mask = 7;
                            break;
                        default:
                            mask = 72;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        keys = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0004';
                        offset = -1;
                        break;
                }
                key = 120;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    private static final String sizeKey = keys[0];

    private static final String lastModifiedKey = keys[5];

    private static final String creationKey = keys[14];

    private static final String typeKey = keys[20];

    private static final String uniqueIdKey = keys[18];

    private static final String permissionsKey = keys[9];

    private static final String languageKey = keys[15];

    private static final String mediaTypeKey = keys[19];

    private static final String charsetKey = keys[11];

    private static final char fileAppendingChar = 'a';

    private static final char fileCreationChar = 'c';

    private static final char deletionChar = 'd';

    private static final char directoryEnteringChar = 'e';

    private static final char renamingChar = 'f';

    private static final char listingChar = 'l';

    private static final char directoryCreationChar = 'm';

    private static final char directoryPurgingChar = 'p';

    private static final char fileReadingChar = 'r';

    private static final char fileWritingChar = 'w';

    private static final char spaceChar = ' ';

    private static final char equalsChar = '=';

    private static final String EMPTY = "";

    private static final String wholeSecondDateFormat = keys[17];

    private static final String fractionalDateFormat = keys[24];

    public MLSEntryAssembler() {}

    public String storeEntry(MLSEntry entry) {
        Preconditions.checkNotNull(entry);
        StringBuffer resultBuffer = new StringBuffer();
        if (entry.getSize() != null) {
            appendField(keys[6], entry.getSize().toString(), resultBuffer);
        }

        if (entry.getLastModificationDate() != null) {
            appendField(
                    keys[3], formatDate(entry.getLastModificationDate()), resultBuffer);
        }
        if (entry.getCreationDate() != null) {
            appendField(keys[16], formatDate(entry.getCreationDate()), resultBuffer);
        }

        if (entry.getType() != null) {
            com.elrorio.inet.ftp.MLSEntry.Type type = entry.getType();
            String prefix =
                    (new StringBuilder())
                            .append(type.getOsName())
                            .append(type.getOsName().length() <= 0 ? EMPTY : "=")
                            .toString();
            appendField(keys[25], (new StringBuilder()).append(prefix).append(type.getName()).toString(), resultBuffer);
        }

        if (entry.getUniqueId() != null) {
            appendField(keys[2], entry.getUniqueId(), resultBuffer);
        }

        if (entry.getPermissions() != null) {
            com.elrorio.inet.ftp.MLSEntry.Permissions permissions = entry.getPermissions();
            appendField(keys[23], formatPermissions(permissions), resultBuffer);
        }

        String languageValue = entry.getLanguage();
        if (languageValue != null) {
            appendField(keys[12], entry.getLanguage(), resultBuffer);
        }

        languageValue = entry.getMediaType();
        if (languageValue != null) {
            appendField(keys[13], entry.getMediaType(), resultBuffer);
        }

        languageValue = entry.getCharset();
        if (languageValue != null) {
            appendField(keys[4], entry.getCharset(), resultBuffer);
        }

        appendAdditionalFacts(entry.getAdditionalFacts(), resultBuffer);
        resultBuffer.append(spaceChar);
        resultBuffer.append(entry.getPathname());
        String result = resultBuffer.toString();
        return result;
    }

    private void appendField(String facet, String value, StringBuffer resultBuffer) {
        resultBuffer.append(facet).append(equalsChar).append(value).append(EMPTY);
    }

    private void appendAdditionalFacts(Map facts, StringBuffer resultBuffer) {
        Collection facets = facts.keySet();
        for (Iterator i = facets.iterator(); i.hasNext();) {
            String facet = (String) i.next();
            String value = (String) facts.get(facet);
            if (value != null) {
                appendField(facet, value, resultBuffer);
            }
        }
    }

    public MLSEntry restoreEntry(String entry) {
        Preconditions.checkNotNull(entry);
        int firstSpaceIndex = entry.indexOf(32);
        Preconditions.checkGreater(firstSpaceIndex, 0L, keys[10]);
        String facetsSequence = entry.substring(0, firstSpaceIndex);
        String pathname = entry.substring(firstSpaceIndex + 1);
        MLSEntry result = new MLSEntry(pathname);
        String facets[] = Strings.split(facetsSequence, EMPTY, false);
        for (int i = 0; i < facets.length; i++) {
            String facet = facets[i].trim();
            int equalsCharIndex = facet.indexOf(61);
            Preconditions.checkGreaterOrEqual(equalsCharIndex, 0L, keys[7]);
            String name = facet.substring(0, equalsCharIndex);
            String value = facet.substring(equalsCharIndex + 1);
            if (keys[0].equalsIgnoreCase(name)) {
                result.setSize(new Long(value));
            } else if (keys[5].equalsIgnoreCase(name)) {
                result.setLastModificationDate(parseDate(value));
            } else if (keys[14].equalsIgnoreCase(name)) {
                result.setCreationDate(parseDate(value));
            } else if (keys[20].equalsIgnoreCase(name)) {
                result.setType(parseType(value));
            } else if (keys[18].equalsIgnoreCase(name)) {
                result.setUniqueId(value);
            } else if (keys[9].equalsIgnoreCase(name)) {
                result.setPermissions(parsePermissions(value.toLowerCase(Locale.ENGLISH)));
            } else if (keys[15].equalsIgnoreCase(name)) {
                result.setLanguage(value);
            } else if (keys[19].equalsIgnoreCase(name)) {
                result.setMediaType(value);
            } else if (keys[11].equalsIgnoreCase(name)) {
                result.setCharset(value);
            } else {
                result.setAdditionalFact(name, value);
            }
        }

        return result;
    }

    private String formatDate(Date date) {
        String dateFormat = date.getTime() % 1000L != 0L ? fractionalDateFormat : wholeSecondDateFormat;
        DateFormat format = new SimpleDateFormat(dateFormat);
        format.setTimeZone(TimeZone.getTimeZone(keys[8]));
        String result = format.format(date);
        return result;
    }

    private Date parseDate(String value) {
        Date date;
        try {
            DateFormat format = new SimpleDateFormat(keys[26]);
            format.setTimeZone(TimeZone.getTimeZone(keys[22]));
            date = format.parse(value);
        } catch (ParseException e) {
            try {
                DateFormat format = new SimpleDateFormat(keys[1]);
                format.setTimeZone(TimeZone.getTimeZone(keys[8]));
                date = format.parse(value);
            } catch (ParseException e2) {
                throw new IllegalArgumentException(keys[21]);
            }
        }
        return date;
    }

    private com.elrorio.inet.ftp.MLSEntry.Type parseType(String value) {
        if (com.elrorio.inet.ftp.MLSEntry.Type.FILE.getName().equalsIgnoreCase(value)) {
            return com.elrorio.inet.ftp.MLSEntry.Type.FILE;
        }
        if (com.elrorio.inet.ftp.MLSEntry.Type.CURRENT_DIRECTORY.getName().equalsIgnoreCase(value)) {
            return com.elrorio.inet.ftp.MLSEntry.Type.CURRENT_DIRECTORY;
        }
        if (com.elrorio.inet.ftp.MLSEntry.Type.PARENT_DIRECTORY.getName().equalsIgnoreCase(value)) {
            return com.elrorio.inet.ftp.MLSEntry.Type.PARENT_DIRECTORY;
        }
        if (com.elrorio.inet.ftp.MLSEntry.Type.DIRECTORY.getName().equalsIgnoreCase(value)) {
            return com.elrorio.inet.ftp.MLSEntry.Type.DIRECTORY;
        } else {
            int equalsCharIndex = value.indexOf(61);
            Preconditions.checkGreaterOrEqual(equalsCharIndex, 0L, keys[7]);
            String osName = value.substring(0, equalsCharIndex);
            String typeValue = value.substring(equalsCharIndex + 1);
            com.elrorio.inet.ftp.MLSEntry.Type result = new com.elrorio.inet.ftp.MLSEntry.Type(osName, typeValue);
            return result;
        }
    }

    private String formatPermissions(com.elrorio.inet.ftp.MLSEntry.Permissions permissions) {
        StringBuffer result = new StringBuffer();
        if (permissions.isFileAppendingAllowed()) {
            result.append(fileAppendingChar);
        }
        if (permissions.isFileCreationAllowed()) {
            result.append(fileCreationChar);
        }
        if (permissions.isDeletionAllowed()) {
            result.append(deletionChar);
        }
        if (permissions.isDirectoryEnteringAllowed()) {
            result.append(directoryEnteringChar);
        }
        if (permissions.isRenamingAllowed()) {
            result.append(renamingChar);
        }
        if (permissions.isListingAllowed()) {
            result.append(listingChar);
        }
        if (permissions.isDirectoryCreationAllowed()) {
            result.append(directoryCreationChar);
        }
        if (permissions.isDirectoryPurgingAllowed()) {
            result.append(directoryPurgingChar);
        }
        if (permissions.isFileReadingAllowed()) {
            result.append(fileReadingChar);
        }
        if (permissions.isFileWritingAllowed()) {
            result.append(fileWritingChar);
        }
        return result.toString();
    }

    private com.elrorio.inet.ftp.MLSEntry.Permissions parsePermissions(String sequence) {
        com.elrorio.inet.ftp.MLSEntry.Permissions result = new com.elrorio.inet.ftp.MLSEntry.Permissions();
        for (int i = 0; i < sequence.length(); i++) {
            char permissionChar = sequence.charAt(i);
            if (fileAppendingChar == permissionChar) {
                result.setFileAppendingAllowed(true);
            } else if (fileCreationChar == permissionChar) {
                result.setFileCreationAllowed(true);
            } else if (deletionChar == permissionChar) {
                result.setDeletionAllowed(true);
            } else if (directoryEnteringChar == permissionChar) {
                result.setDirectoryEnteringAllowed(true);
            } else if (renamingChar == permissionChar) {
                result.setRenamingAllowed(true);
            } else if (listingChar == permissionChar) {
                result.setListingAllowed(true);
            } else if (directoryCreationChar == permissionChar) {
                result.setDirectoryCreationAllowed(true);
            } else if (directoryPurgingChar == permissionChar) {
                result.setDirectoryPurgingAllowed(true);
            } else if (fileReadingChar == permissionChar) {
                result.setFileReadingAllowed(true);
            } else if (fileWritingChar == permissionChar) {
                result.setFileWritingAllowed(true);
            }
        }

        return result;
    }

}
