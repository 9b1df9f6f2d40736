package com.elrorio.inet.ftp;

import com.elrorio.Preconditions2;
import com.elrorio.util.StringSplitter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * Converts MLS entries to their fact-list string form and back.
 *
 * A fact list is a sequence of <code>name=value</code> facts, followed by a space and the pathname.
 * Permissions are written as single characters, one per allowed operation:
 *
 * <pre>
 a      file appending
 c      file creation
 d      deletion
 e      directory entering
 f      renaming
 l      listing
 m      directory creation
 p      directory purging
 r      file reading
 w      file writing
 </pre>
 */
public final class MLSEntryAssembler {

    /** Fact name for the size of a file. */
    private static final String sizeFact;

    /** Fact name for the last modification date. */
    private static final String modifyFact;

    /** Fact name for the creation date. */
    private static final String createFact;

    /** Fact name for the entry type. */
    private static final String typeFact;

    /** Fact name for the unique id. */
    private static final String uniqueIdFact;

    /** Fact name for the permitted operations. */
    private static final String permFact;

    /** Fact name for the language tag. */
    private static final String langFact;

    /** Fact name for the media type. */
    private static final String mediaTypeFact;

    /** Fact name for the charset. */
    private static final String charsetFact;

    /* Characters used when formatting and parsing. */
    private static final char   permAppendChar  = 'a';
    private static final char   permCreateChar  = 'c';
    private static final char   permDeleteChar  = 'd';
    private static final char   permEnterChar   = 'e';
    private static final char   permRenameChar  = 'f';
    private static final char   permListChar    = 'l';
    private static final char   permMkdirChar   = 'm';
    private static final char   permPurgeChar   = 'p';
    private static final char   permReadChar    = 'r';
    private static final char   permWriteChar   = 'w';
    private static final char   spaceChar       = ' ';
    private static final char   equalsChar      = '=';
    private static final String emptyString     = "";

    /* Date formats. */
    private static final String secondsFormat;
    private static final String millisFormat;

    // error messages
    private static final String[] messages;

    // strings are stored encoded and decoded when the class is loaded
    static {
        uniqueIdFact = decode("");
        permFact = decode("");
        secondsFormat = decode("");
        createFact = decode("");
        charsetFact = decode("");
        millisFormat = decode("");
        sizeFact = decode("");
        typeFact = decode("");
        mediaTypeFact = decode("");
        modifyFact = decode("");
        langFact = decode("");
        final String[] m = new String[2];
        m[0] = decode("");
        m[1] = decode("");
        messages = m;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Builds the fact list for the specified entry, followed by a space and the pathname.
     * @param entry entry to build string representation for.
     * @return string representation of specified entry.
     */
    public String storeEntry(MLSEntry entry) {
        Preconditions2.checkNotNull(entry);
        StringBuffer stringBuffer = new StringBuffer();
        if (entry.getSize() != null)
            appendFact(sizeFact, entry.getSize().toString(), stringBuffer);
        if (entry.getLastModificationDate() != null)
            appendFact(modifyFact, formatDate(entry.getLastModificationDate()), stringBuffer);
        if (entry.getCreationDate() != null)
            appendFact(createFact, formatDate(entry.getCreationDate()), stringBuffer);
        if (entry.getType() != null) {
            MLSEntry.Type type = entry.getType();
            appendFact(typeFact, ((type.getOsName().length() > 0) ? type.getOsName() + equalsChar : emptyString) + type.getName(), stringBuffer);
        }
        if (entry.getUniqueId() != null)
            appendFact(uniqueIdFact, entry.getUniqueId(), stringBuffer);
        if (entry.getPermissions() != null) {
            MLSEntry.Permissions perms = entry.getPermissions();
            appendFact(permFact, formatPermissions(perms), stringBuffer);
        }
        if (entry.getLanguage() != null)
            appendFact(langFact, entry.getLanguage(), stringBuffer);
        if (entry.getMediaType() != null)
            appendFact(mediaTypeFact, entry.getMediaType(), stringBuffer);
        if (entry.getCharset() != null)
            appendFact(charsetFact, entry.getCharset(), stringBuffer);
        appendAdditionalFacts(entry.getAdditionalFacts(), stringBuffer);
        stringBuffer.append(spaceChar);
        stringBuffer.append(entry.getPathname());
        return stringBuffer.toString();
    }

    private void appendFact(String name, String value, StringBuffer buffer) {
        buffer.append(name).append(equalsChar).append(value).append(emptyString);
    }

    private void appendAdditionalFacts(Map additionalFacts, StringBuffer buffer) {
        for (Iterator it = additionalFacts.keySet().iterator(); it.hasNext();) {
            String name = (String) it.next();
            String value = (String) additionalFacts.get(name);
            if (value != null)
                appendFact(name, value, buffer);
        }
    }

    /**
     * Generates entry from specified string representation. The facts precede the first space, the pathname
     * follows it. Facts that are not recognized are stored as additional facts.
     *
     * @param str encoded entry
     * @return decoded entry.
     */
    public MLSEntry restoreEntry(String str) {
        Preconditions2.checkNotNull(str);
        int index = str.indexOf(spaceChar);
        Preconditions2.checkGreater(index, 0, messages[1]);
        String facts = str.substring(0, index);
        String pathname = str.substring(index + 1);
        MLSEntry entry = new MLSEntry(pathname);
        String[] factVector = StringSplitter.split(facts, emptyString, false);
        for (int i = 0; i < factVector.length; i++) {
            String fact = factVector[i];
            int j = fact.indexOf(equalsChar);
            Preconditions2.checkGreaterOrEqual(j, 0, messages[0]);
            String factName = fact.substring(0, j);
            String factValue = fact.substring(j + 1);
            boolean matched = sizeFact.equalsIgnoreCase(factName);
            if (matched)
                entry.setSize(new Long(factValue));
            else {
                matched = modifyFact.equalsIgnoreCase(factName);
                if (matched)
                    entry.setLastModificationDate(parseDate(factValue));
                else {
                    matched = createFact.equalsIgnoreCase(factName);
                    if (matched)
                        entry.setCreationDate(parseDate(factValue));
                    else {
                        matched = typeFact.equalsIgnoreCase(factName);
                        if (matched)
                            entry.setType(parseType(factValue));
                        else {
                            matched = uniqueIdFact.equalsIgnoreCase(factName);
                            if (matched)
                                entry.setUniqueId(factValue);
                            else {
                                matched = permFact.equalsIgnoreCase(factName);
                                if (matched)
                                    entry.setPermissions(parsePermissions(factValue.toLowerCase()));
                                else {
                                    matched = langFact.equalsIgnoreCase(factName);
                                    if (matched)
                                        entry.setLanguage(factValue);
                                    else {
                                        matched = mediaTypeFact.equalsIgnoreCase(factName);
                                        if (matched)
                                            entry.setMediaType(factValue);
                                        else {
                                            matched = charsetFact.equalsIgnoreCase(factName);
                                            if (matched)
                                                entry.setCharset(factValue);
                                            else
                                                entry.setAdditionalFact(factName, factValue);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return entry;
    }

    private String formatDate(Date date) {
        SimpleDateFormat format = utcFormat((date.getTime() % 1000 == 0) ? secondsFormat : millisFormat);
        return format.format(date);
    }

    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC")); // listing times are UTC
        return format;
    }

    private Date parseDate(String dateString) {
        try {
            SimpleDateFormat format = utcFormat(millisFormat);
            return format.parse(dateString);
        } catch (ParseException e) {
            // ignore
        }
        try {
            SimpleDateFormat format = utcFormat(secondsFormat);
            return format.parse(dateString);
        } catch (ParseException e) {
            // ignore
        }
        throw new IllegalArgumentException(messages[0]);
    }

    private MLSEntry.Type parseType(String typeString) {
        boolean matched = MLSEntry.Type.FILE.getName().equalsIgnoreCase(typeString);
        if (matched)
            return MLSEntry.Type.FILE;
        matched = MLSEntry.Type.CURRENT_DIRECTORY.getName().equalsIgnoreCase(typeString);
        if (matched)
            return MLSEntry.Type.CURRENT_DIRECTORY;
        matched = MLSEntry.Type.PARENT_DIRECTORY.getName().equalsIgnoreCase(typeString);
        if (matched)
            return MLSEntry.Type.PARENT_DIRECTORY;
        matched = MLSEntry.Type.DIRECTORY.getName().equalsIgnoreCase(typeString);
        if (matched)
            return MLSEntry.Type.DIRECTORY;
        int index = typeString.indexOf(equalsChar);
        Preconditions2.checkGreaterOrEqual(index, 0, messages[0]);
        String osName = typeString.substring(0, index);
        String typeName = typeString.substring(index + 1);
        return new MLSEntry.Type(osName, typeName);
    }

    private String formatPermissions(MLSEntry.Permissions permission) {
        StringBuffer buffer = new StringBuffer();
        if (permission.isFileAppendingAllowed())
            buffer.append(permAppendChar);
        if (permission.isFileCreationAllowed())
            buffer.append(permCreateChar);
        if (permission.isDeletionAllowed())
            buffer.append(permDeleteChar);
        if (permission.isDirectoryEnteringAllowed())
            buffer.append(permEnterChar);
        if (permission.isRenamingAllowed())
            buffer.append(permRenameChar);
        if (permission.isListingAllowed())
            buffer.append(permListChar);
        if (permission.isDirectoryCreationAllowed())
            buffer.append(permMkdirChar);
        if (permission.isDirectoryPurgingAllowed())
            buffer.append(permPurgeChar);
        if (permission.isFileReadingAllowed())
            buffer.append(permReadChar);
        if (permission.isFileWritingAllowed())
            buffer.append(permWriteChar);
        return buffer.toString();
    }

    private MLSEntry.Permissions parsePermissions(String permissionString) {
        MLSEntry.Permissions result = new MLSEntry.Permissions();
        for (int i = 0, length = permissionString.length(); i < length; i++) {
            char permChar = permissionString.charAt(i);
            boolean matched = permAppendChar == permChar;
            if (matched)
                result.setFileAppendingAllowed(true);
            else {
                matched = permCreateChar == permChar;
                if (matched)
                    result.setFileCreationAllowed(true);
                else {
                    matched = permDeleteChar == permChar;
                    if (matched)
                        result.setDeletionAllowed(true);
                    else {
                        matched = permEnterChar == permChar;
                        if (matched)
                            result.setDirectoryEnteringAllowed(true);
                        else {
                            matched = permRenameChar == permChar;
                            if (matched)
                                result.setRenamingAllowed(true);
                            else {
                                matched = permListChar == permChar;
                                if (matched)
                                    result.setListingAllowed(true);
                                else {
                                    matched = permMkdirChar == permChar;
                                    if (matched)
                                        result.setDirectoryCreationAllowed(true);
                                    else {
                                        matched = permPurgeChar == permChar;
                                        if (matched)
                                            result.setDirectoryPurgingAllowed(true);
                                        else {
                                            matched = permReadChar == permChar;
                                            if (matched)
                                                result.setFileReadingAllowed(true);
                                            else {
                                                matched = permWriteChar == permChar;
                                                if (matched)
                                                    result.setFileWritingAllowed(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }
}
