package com.elrorio.inet.ftp;

import com.elrorio.util.Checks;
import com.elrorio.util.FtpEventListener;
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

/**
 * Assembles Machine Listing entries.
 */
public final class MLSEntryAssembler {

    private static final String[] strings;

    static {
        String[] decoded = new String[27];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = 8;
        int position = -1;
        int key = 84;
        boolean secondPart = false;
        while (true) {
            position++;
            String segment = packed.substring(position, position + segmentLength);
            char[] chars = segment.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 80;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 72;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the second part is decoded with another key
            packed = "";
            packedLength = packed.length();
            segmentLength = 18;
            position = -1;
            key = 11;
            secondPart = true;
        }
        strings = decoded;
    }

    private static final String sizeKey = strings[14];
    private static final String modifyKey = strings[13];
    private static final String createKey = strings[3];
    private static final String typeKey = strings[24];
    private static final String uniqueIdKey = strings[17];
    private static final String permissionsKey = strings[6];
    private static final String languageKey = strings[19];
    private static final String mediaTypeKey = strings[4];
    private static final String charsetKey = strings[7];

    private static final char fileAppendingFlag = 'a';
    private static final char fileCreationFlag = 'c';
    private static final char deletionFlag = 'd';
    private static final char directoryEnteringFlag = 'e';
    private static final char renamingFlag = 'f';
    private static final char listingFlag = 'l';
    private static final char directoryCreationFlag = 'm';
    private static final char directoryPurgingFlag = 'p';
    private static final char fileReadingFlag = 'r';
    private static final char fileWritingFlag = 'w';

    private static final char spaceChar = ' ';

    private static final char equalsChar = '=';
    private static final String emptyString = "";
    private static final String fallbackDateFormat = strings[18];
    private static final String dateFormat = strings[20];

    /**
     * Extracts entry fields and assembles them into textual representation.
     */
    public String storeEntry(MLSEntry mlsEntry) {
        Checks.checkNotNull(mlsEntry);

        FtpEventListener[] flags = FtpEvent.getListeners();
        StringBuffer buffer = new StringBuffer();

        if (flags != null) {
            if (mlsEntry.getSize() != null) {
                appendPair(sizeKey, mlsEntry.getSize().toString(), buffer);
            }
        }

        Date date = mlsEntry.getLastModificationDate();
        if (flags != null) {
            if (date != null) {
                appendPair(modifyKey, formatDate(mlsEntry.getLastModificationDate()), buffer);
            }
            date = mlsEntry.getCreationDate();
        }
        if (date != null) {
            appendPair(createKey, formatDate(mlsEntry.getCreationDate()), buffer);
        }

        if (flags != null) {
            if (mlsEntry.getType() != null) {
                MLSEntry.Type type = mlsEntry.getType();
                String key = strings[24];
                StringBuilder builder = new StringBuilder();
                String osName = type.getOsName();
                if (flags != null) {
                    if (osName.length() > 0) {
                        osName = type.getOsName() + '=';
                    } else {
                        osName = emptyString;
                    }
                }
                appendPair(key, builder.append(osName).append(type.getName()).toString(), buffer);
            }
        }

        if (flags != null) {
            if (mlsEntry.getUniqueId() != null) {
                appendPair(uniqueIdKey, mlsEntry.getUniqueId(), buffer);
            }
        }

        if (flags != null) {
            if (mlsEntry.getPermissions() != null) {
                MLSEntry.Permissions permissions = mlsEntry.getPermissions();
                appendPair(permissionsKey, formatPermissions(permissions), buffer);
            }
        }

        String value = mlsEntry.getLanguage();
        if (flags != null) {
            if (value != null) {
                appendPair(languageKey, mlsEntry.getLanguage(), buffer);
            }
            value = mlsEntry.getMediaType();
        }

        if (flags != null) {
            if (value != null) {
                appendPair(mediaTypeKey, mlsEntry.getMediaType(), buffer);
            }
            value = mlsEntry.getCharset();
        }

        if (flags == null) {
            return value;
        }
        if (value != null) {
            appendPair(charsetKey, mlsEntry.getCharset(), buffer);
        }

        Map facts = mlsEntry.getAdditionalFacts();
        appendFacts(facts, buffer);

        buffer.append(spaceChar);
        buffer.append(mlsEntry.getPathname());

        String result = buffer.toString();
        return result;
    }

    private void appendPair(String key, String value, StringBuffer buf) {
        buf.append(key);
        buf.append(equalsChar);
        buf.append(value);
        buf.append(emptyString);
    }

    private void appendFacts(Map facts, StringBuffer buf) {
        Collection keys = facts.keySet();
        FtpEventListener[] flags = FtpEvent.getListeners();
        for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            String value = (String) facts.get(key);
            if (value != null) {
                appendPair(key, value, buf);
            }
            if (flags == null) {
                break;
            }
        }
    }

    public MLSEntry restoreEntry(String entry) {
        Checks.checkNotNull(entry);

        FtpEventListener[] flags = FtpEvent.getListeners();

        int spaceIndex = entry.indexOf(spaceChar);

        Checks.checkGreaterThan(spaceIndex, 0L, strings[0]);

        String factsPart = entry.substring(0, spaceIndex);

        String pathname = entry.substring(spaceIndex + 1);

        MLSEntry mlsEntry = new MLSEntry(pathname);

        String[] tokens = Strings.split(factsPart, emptyString, false);

        for (int index = 0; index < tokens.length; ++index) {
            String token = tokens[index].trim();

            int equalsIndex = token.indexOf(equalsChar);

            Checks.checkNotLessThan(equalsIndex, 0L, strings[15]);

            String name = token.substring(0, equalsIndex);
            String value = token.substring(equalsIndex + 1);

            boolean matches = strings[22].equalsIgnoreCase(name);
            if (flags != null) {
                if (matches) {
                    mlsEntry.setSize(new Long(value));
                    continue;
                }
                matches = strings[8].equalsIgnoreCase(name);
            }
            if (flags != null) {
                if (matches) {
                    mlsEntry.setLastModificationDate(parseDate(value));
                    continue;
                }
                matches = strings[9].equalsIgnoreCase(name);
            }
            if (flags != null) {
                if (matches) {
                    mlsEntry.setCreationDate(parseDate(value));
                    continue;
                }
                matches = strings[1].equalsIgnoreCase(name);
            }
            if (flags != null) {
                if (matches) {
                    mlsEntry.setType(parseType(value));
                    continue;
                }
                matches = strings[10].equalsIgnoreCase(name);
            }
            if (flags != null) {
                if (matches) {
                    mlsEntry.setUniqueId(value);
                    continue;
                }
                matches = strings[21].equalsIgnoreCase(name);
            }
            if (flags != null) {
                if (matches) {
                    mlsEntry.setPermissions(parsePermissions(value.toLowerCase(Locale.ENGLISH)));
                    continue;
                }
                matches = strings[11].equalsIgnoreCase(name);
            }
            if (flags != null) {
                if (matches) {
                    mlsEntry.setLanguage(value);
                    continue;
                }
                matches = strings[2].equalsIgnoreCase(name);
            }
            if (flags != null) {
                if (matches) {
                    mlsEntry.setMediaType(value);
                    continue;
                }
                matches = strings[16].equalsIgnoreCase(name);
            }
            if (matches) {
                mlsEntry.setCharset(value);
                if (flags != null) {
                    continue;
                }
            }
            mlsEntry.setAdditionalFact(name, value);
            if (flags == null) {
                break;
            }
        }
        return mlsEntry;
    }

    private String formatDate(Date date) {
        String pattern;
        if (date.getTime() % 1000L == 0L) {
            pattern = strings[5];
        } else {
            pattern = strings[25];
        }
        DateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone(strings[23]));
        String result = format.format(date);
        return result;
    }

    private Date parseDate(String date) {
        Date result;
        try {
            SimpleDateFormat format = new SimpleDateFormat(strings[20]);
            format.setTimeZone(TimeZone.getTimeZone(strings[12]));
            result = format.parse(date);
        } catch (ParseException e) {
            try {
                SimpleDateFormat fallbackFormat = new SimpleDateFormat(strings[18]);
                fallbackFormat.setTimeZone(TimeZone.getTimeZone(strings[12]));
                result = fallbackFormat.parse(date);
            } catch (ParseException e1) {
                throw new IllegalArgumentException(strings[26]);
            }
        }
        return result;
    }

    private MLSEntry.Type parseType(String mlsType) {
        FtpEventListener[] flags = FtpEvent.getListeners();
        // holds the match result (1 or 0) until the separator position is looked up
        int position = MLSEntry.Type.FILE.getName().equalsIgnoreCase(mlsType) ? 1 : 0;
        if (flags != null) {
            if (position != 0) {
                return MLSEntry.Type.FILE;
            }
            position = MLSEntry.Type.CURRENT_DIRECTORY.getName().equalsIgnoreCase(mlsType) ? 1 : 0;
        }
        if (flags != null) {
            if (position != 0) {
                return MLSEntry.Type.CURRENT_DIRECTORY;
            }
            position = MLSEntry.Type.PARENT_DIRECTORY.getName().equalsIgnoreCase(mlsType) ? 1 : 0;
        }
        if (flags != null) {
            if (position != 0) {
                return MLSEntry.Type.PARENT_DIRECTORY;
            }
            position = MLSEntry.Type.DIRECTORY.getName().equalsIgnoreCase(mlsType) ? 1 : 0;
        }
        if (flags != null) {
            if (position != 0) {
                return MLSEntry.Type.DIRECTORY;
            }
            position = mlsType.indexOf(equalsChar);
        }
        int separator = position;
        Checks.checkNotLessThan(separator, 0L, strings[26]);

        String osName = mlsType.substring(0, separator);

        String typeName = mlsType.substring(separator + 1);

        MLSEntry.Type type = new MLSEntry.Type(osName, typeName);

        return type;
    }

    private String formatPermissions(MLSEntry.Permissions p) {
        FtpEventListener[] flags = FtpEvent.getListeners();
        StringBuffer buffer = new StringBuffer();

        boolean allowed = p.isFileAppendingAllowed();
        if (flags != null) {
            if (allowed) {
                buffer.append(fileAppendingFlag);
            }
            allowed = p.isFileCreationAllowed();
        }

        if (flags != null) {
            if (allowed) {
                buffer.append(fileCreationFlag);
            }
            allowed = p.isDeletionAllowed();
        }

        if (flags != null) {
            if (allowed) {
                buffer.append(deletionFlag);
            }
            allowed = p.isDirectoryEnteringAllowed();
        }

        if (flags != null) {
            if (allowed) {
                buffer.append(directoryEnteringFlag);
            }
            allowed = p.isRenamingAllowed();
        }

        if (flags != null) {
            if (allowed) {
                buffer.append(renamingFlag);
            }
            allowed = p.isListingAllowed();
        }

        if (flags != null) {
            if (allowed) {
                buffer.append(listingFlag);
            }
            allowed = p.isDirectoryCreationAllowed();
        }

        if (flags != null) {
            if (allowed) {
                buffer.append(directoryCreationFlag);
            }
            allowed = p.isDirectoryPurgingAllowed();
        }

        if (flags != null) {
            if (allowed) {
                buffer.append(directoryPurgingFlag);
            }
            allowed = p.isFileReadingAllowed();
        }

        if (flags != null) {
            if (allowed) {
                buffer.append(fileReadingFlag);
            }
            allowed = p.isFileWritingAllowed();
        }

        if (allowed) {
            buffer.append(fileWritingFlag);
        }

        String result = buffer.toString();

        return result;
    }

    private MLSEntry.Permissions parsePermissions(String perms) {
        MLSEntry.Permissions permissions = new MLSEntry.Permissions();
        FtpEventListener[] flags = FtpEvent.getListeners();
        for (int index = 0, length = perms.length(); index < length; ++index) {
            char current = perms.charAt(index);
            char expected = fileAppendingFlag;
            if (flags != null) {
                if (expected == current) {
                    permissions.setFileAppendingAllowed(true);
                    continue;
                }
                expected = fileCreationFlag;
            }
            if (flags != null) {
                if (expected == current) {
                    permissions.setFileCreationAllowed(true);
                    continue;
                }
                expected = deletionFlag;
            }
            if (flags != null) {
                if (expected == current) {
                    permissions.setDeletionAllowed(true);
                    continue;
                }
                expected = directoryEnteringFlag;
            }
            if (flags != null) {
                if (expected == current) {
                    permissions.setDirectoryEnteringAllowed(true);
                    continue;
                }
                expected = renamingFlag;
            }
            if (flags != null) {
                if (expected == current) {
                    permissions.setRenamingAllowed(true);
                    continue;
                }
                expected = listingFlag;
            }
            if (flags != null) {
                if (expected == current) {
                    permissions.setListingAllowed(true);
                    continue;
                }
                expected = directoryCreationFlag;
            }
            if (flags != null) {
                if (expected == current) {
                    permissions.setDirectoryCreationAllowed(true);
                    continue;
                }
                expected = directoryPurgingFlag;
            }
            if (flags != null) {
                if (expected == current) {
                    permissions.setDirectoryPurgingAllowed(true);
                    continue;
                }
                expected = fileReadingFlag;
            }
            if (flags != null) {
                if (expected == current) {
                    permissions.setFileReadingAllowed(true);
                    continue;
                }
                expected = fileWritingFlag;
            }
            if (expected == current) {
                permissions.setFileWritingAllowed(true);
            }
            if (flags == null) {
                break;
            }
        }

        return permissions;
    }
}
