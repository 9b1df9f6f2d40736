package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public final class MLSEntryAssembler {

    private static final String sizeKey;
    private static final String modifiedKey;
    private static final String createdKey;
    private static final String typeKey;
    private static final String uniqueIdKey;
    private static final String permissionsKey;
    private static final String languageKey;
    private static final String mediaTypeKey;
    private static final String charsetKey;
    private static final char appendFlag = 'a';
    private static final char createFlag = 'c';
    private static final char deleteFlag = 'd';
    private static final char enterFlag = 'e';
    private static final char renameFlag = 'f';
    private static final char listFlag = 'l';
    private static final char mkdirFlag = 'm';
    private static final char purgeFlag = 'p';
    private static final char readFlag = 'r';
    private static final char writeFlag = 'w';
    private static final char spaceChar = ' ';
    private static final char equalsChar = '=';
    private static final String emptyString = "";
    private static final String secondsFormat;
    private static final String millisFormat;
    private static final String[] messages;
    static {
        String decoded;
        
        decoded = "";
        secondsFormat = xorDecode(toXorChars(decoded));
        
        decoded = "";
        permissionsKey = xorDecode(toXorChars(decoded));
        
        decoded = "";
        mediaTypeKey = xorDecode(toXorChars(decoded));
        
        decoded = "";
        createdKey = xorDecode(toXorChars(decoded));
        
        decoded = "";
        typeKey = xorDecode(toXorChars(decoded));
        
        decoded = "";
        sizeKey = xorDecode(toXorChars(decoded));
        
        decoded = "";
        modifiedKey = xorDecode(toXorChars(decoded));
        
        decoded = "";
        charsetKey = xorDecode(toXorChars(decoded));
        
        decoded = "";
        languageKey = xorDecode(toXorChars(decoded));
        
        decoded = "";
        millisFormat = xorDecode(toXorChars(decoded));
        
        decoded = "";
        uniqueIdKey = xorDecode(toXorChars(decoded));
        
        messages = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    }

    public String storeEntry(MLSEntry entry) {
        Assert.notNull(entry);

        StringBuffer string = new StringBuffer();

        if (entry.getSize() != null) {
            appendFact(sizeKey, entry.getSize().toString(), string);
        }
        if (entry.getLastModificationDate() != null) {
            appendFact(modifiedKey, formatDate(entry.getLastModificationDate()), string);
        }
        if (entry.getCreationDate() != null) {
            appendFact(createdKey, formatDate(entry.getCreationDate()), string);
        }
        if (entry.getType() != null) {
            MLSEntry$Type type = entry.getType();
            appendFact(typeKey, ((type.getOsName().length() > 0) ? type.getOsName() + equalsChar: emptyString) +
                    type.getName(), string);
        }
        if (entry.getUniqueId() != null) {
            appendFact(uniqueIdKey, entry.getUniqueId(), string);
        }
        if (entry.getPermissions() != null) {
            MLSEntry$Permissions perms = entry.getPermissions();
            appendFact(permissionsKey, formatPermissions(perms), string);
        }
        if (entry.getLanguage() != null) {
            appendFact(languageKey, entry.getLanguage(), string);
        }
        if (entry.getMediaType() != null) {
            appendFact(mediaTypeKey, entry.getMediaType(), string);
        }
        if (entry.getCharset() != null) {
            appendFact(charsetKey, entry.getCharset(), string);
        }

        appendAdditionalFacts(entry.getAdditionalFacts(), string);

        string.append(spaceChar).append(entry.getPathname());

        return string.toString();
    }

    private void appendFact(String name, String value, StringBuffer string) {
        string.append(name).append(equalsChar).append(value).append(emptyString);
    }

    private void appendAdditionalFacts(Map facts, StringBuffer string) {
        for (Iterator i = facts.keySet().iterator(); i.hasNext(); ) {
            String name = (String)i.next();
            String value = (String)facts.get(name);
            if (value != null) {
                appendFact(name, value, string);
            }
        }
    }

    public MLSEntry restoreEntry(String string) {
        Assert.isValidString(string);

        int index = string.indexOf(spaceChar);
        Assert.greaterOrEqual(index, 0L, messages[1]);

        String fact = string.substring(0, index);
        String pathname = string.substring(index + 1);

        MLSEntry entry = new MLSEntry(pathname);

        String[] facts = StringTools.split(fact, emptyString, false);
        for(int i=0;i<facts.length;i++) {
            String name = facts[i];
            index = name.indexOf(equalsChar);
            Assert.greater(index, 0L, messages[0]);

            String value = name.substring(index + 1);
            name = name.substring(0, index);

            if(sizeKey.equalsIgnoreCase(name)) {
                entry.setSize(new Long(value));
            } else if(modifiedKey.equalsIgnoreCase(name)) {
                entry.setLastModificationDate(parseDate(value));
            } else if(createdKey.equalsIgnoreCase(name)) {
                entry.setCreationDate(parseDate(value));
            } else if(typeKey.equalsIgnoreCase(name)) {
                entry.setType(parseType(value));
            } else if(uniqueIdKey.equalsIgnoreCase(name)) {
                entry.setUniqueId(value);
            } else if(permissionsKey.equalsIgnoreCase(name)) {
                entry.setPermissions(parsePermissions(value.toLowerCase()));
            } else if(languageKey.equalsIgnoreCase(name)) {
                entry.setLanguage(value);
            } else if(mediaTypeKey.equalsIgnoreCase(name)) {
                entry.setMediaType(value);
            } else if(charsetKey.equalsIgnoreCase(name)) {
                entry.setCharset(value);
            } else {
                entry.setAdditionalFact(name, value);
            }
        }

        return entry;
    }

    private String formatDate(Date date) {
        SimpleDateFormat formatter;
        formatter = utcFormat((date.getTime() % 1000L == 0L) ? secondsFormat: millisFormat);
        return formatter.format(date);
    }

    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC")); // listing times are UTC
        return format;
    }

    private Date parseDate(String date) {
        try {
            return utcFormat(millisFormat).parse(date);
        } catch (ParseException e) {
            try {
                return utcFormat(secondsFormat).parse(date);
            } catch (ParseException e1) {
                throw new IllegalArgumentException(messages[0]);
            }
        }
   }

    private MLSEntry$Type parseType(String typeString) {
        if (MLSEntry$Type.FILE.getName().equalsIgnoreCase(typeString)) {
            return MLSEntry$Type.FILE;
        } else if (MLSEntry$Type.CURRENT_DIRECTORY.getName().equalsIgnoreCase(typeString)) {
            return MLSEntry$Type.CURRENT_DIRECTORY;
        } else if (MLSEntry$Type.PARENT_DIRECTORY.getName().equalsIgnoreCase(typeString)) {
            return MLSEntry$Type.PARENT_DIRECTORY;
        } else if (MLSEntry$Type.DIRECTORY.getName().equalsIgnoreCase(typeString)) {
            return MLSEntry$Type.DIRECTORY;
        }

        int index = typeString.indexOf(equalsChar);
        Assert.greater(index, 0L, messages[0]);
        String os = typeString.substring(0, index);
        typeString = typeString.substring(index + 1);

        return new MLSEntry$Type(os, typeString);
    }

    private String formatPermissions(MLSEntry$Permissions permissions) {
        StringBuffer string = new StringBuffer();

        if (permissions.isFileAppendingAllowed()) {
            string.append(appendFlag);
        }
        if (permissions.isFileCreationAllowed()) {
            string.append(createFlag);
        }
        if (permissions.isDeletionAllowed()) {
            string.append(deleteFlag);
        }
        if (permissions.isDirectoryEnteringAllowed()) {
            string.append(enterFlag);
        }
        if (permissions.isRenamingAllowed()) {
            string.append(renameFlag);
        }
        if (permissions.isListingAllowed()) {
            string.append(listFlag);
        }
        if (permissions.isDirectoryCreationAllowed()) {
            string.append(mkdirFlag);
        }
        if (permissions.isDirectoryPurgingAllowed()) {
            string.append(purgeFlag);
        }
        if (permissions.isFileReadingAllowed()) {
            string.append(readFlag);
        }
        if (permissions.isFileWritingAllowed()) {
            string.append(writeFlag);
        }

        return string.toString();
    }

    private MLSEntry$Permissions parsePermissions(String flags) {
        MLSEntry$Permissions perms = new MLSEntry$Permissions();

        for (int i = 0, l = flags.length(); i < l; ++i) {
            char flag = flags.charAt(i);
            if (appendFlag == flag) {
                perms.setFileAppendingAllowed(true);
            } else if (createFlag == flag) {
                perms.setFileCreationAllowed(true);
            } else if (deleteFlag == flag) {
                perms.setDeletionAllowed(true);
            } else if (enterFlag == flag) {
                perms.setDirectoryEnteringAllowed(true);
            } else if (renameFlag == flag) {
                perms.setRenamingAllowed(true);
            } else if (listFlag == flag) {
                perms.setListingAllowed(true);
            } else if (mkdirFlag == flag) {
                perms.setDirectoryCreationAllowed(true);
            } else if (purgeFlag == flag) {
                perms.setDirectoryPurgingAllowed(true);
            } else if (readFlag == flag) {
                perms.setFileReadingAllowed(true);
            } else if (writeFlag == flag) {
                perms.setFileWritingAllowed(true);
            }
        }

        return perms;
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
        	chars[0] ^= 0x10;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for(int i=0, charsLength=chars.length;charsLength>i;i++) {
            chars[i]=(char)(chars[i]^new int[]{124, 87, 26, 86, 16}[i%5]);
        }
        return new String(chars).intern();
    }

}
