package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * This class is a helper assembler used to assemble MLSEntry into a formatted String
 * and parsed String into MLSEntry.
 *
 */
public final class MLSEntryAssembler {
    private static final String sizeKey = decodeChars(toCharsForDecode(""));
    private static final String modifyKey = decodeChars(toCharsForDecode(""));
    private static final String createKey = decodeChars(toCharsForDecode(""));
    private static final String typeKey = decodeChars(toCharsForDecode(""));
    private static final String uniqueIdKey = decodeChars(toCharsForDecode(""));
    private static final String permissionsKey = decodeChars(toCharsForDecode(""));
    private static final String languageKey = decodeChars(toCharsForDecode(""));
    private static final String mediaTypeKey = decodeChars(toCharsForDecode(""));
    private static final String charsetKey = decodeChars(toCharsForDecode(""));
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
    private static final String secondsDateFormat = decodeChars(toCharsForDecode(""));
    private static final String millisDateFormat = decodeChars(toCharsForDecode(""));
    private static final String[] messages = {
            decodeChars(toCharsForDecode("")),
            decodeChars(toCharsForDecode(""))};

    /**
     * Convert a {@link MLSEntry} into {@link String}.
     *
     * @param   entry   {@link MLSEntry}.
     *
     * @return  {@link String}.
     */
    public String storeEntry(MLSEntry entry) {
        Assert.notNull(entry);
        StringBuffer out = new StringBuffer();
        if (null != entry.getSize()) appendFact(sizeKey, entry.getSize().toString(), out);
        if (null != entry.getLastModificationDate()) appendFact(modifyKey, formatDate(entry.getLastModificationDate()), out);
        if (null != entry.getCreationDate()) appendFact(createKey, formatDate(entry.getCreationDate()), out);
        if (null != entry.getType()) {
            MLSEntry.Type t = entry.getType();
            appendFact(typeKey, (t.getOsName().length() > 0? t.getOsName() + equalsChar: emptyString) + t.getName(), out);
        }
        if (null != entry.getUniqueId()) appendFact(uniqueIdKey, entry.getUniqueId(), out);
        if (null != entry.getPermissions()) {
            MLSEntry.Permissions p = entry.getPermissions();
            appendFact(permissionsKey, formatPermissions(p), out);
        }
        if (null != entry.getLanguage()) appendFact(languageKey, entry.getLanguage(), out);
        if (null != entry.getMediaType()) appendFact(mediaTypeKey, entry.getMediaType(), out);
        if (null != entry.getCharset()) appendFact(charsetKey, entry.getCharset(), out);
        appendFacts(entry.getAdditionalFacts(), out);
        out.append(spaceChar);
        out.append(entry.getPathname());
        return out.toString();
    }

    private void appendFact(String key, String value, StringBuffer out) {
        out.append(key).append(equalsChar).append(value).append(emptyString);
    }

    private void appendFacts(Map facts, StringBuffer out) {
        Set keys = facts.keySet();
        for (Iterator i = keys.iterator(); i.hasNext();) {
            String key = (String) i.next();
            String value = (String) facts.get(key);
            if (null != value) appendFact(key, value, out);
        }
    }

    /**
     * Get an entry based on a {@link String} reply.
     *
     * @param   info    {@link String}.
     * @return  a {@link MLSEntry}.
     */
    public MLSEntry restoreEntry(String info) {
        Assert.isValidString(info);
        int pathStart = info.indexOf(spaceChar);
        Assert.greaterOrEqual(pathStart, (long) 0, messages[1]);
        String facts = info.substring(0, pathStart);
        String pathname = info.substring(pathStart + 1);
        MLSEntry entry = new MLSEntry(pathname);
        String[] parts = StringTools.split(facts, emptyString, false);
        for (int i = 0; i < parts.length; ++i) {
            String fact = parts[i];
            int separatorNdx = fact.indexOf(equalsChar);
            Assert.greater(separatorNdx, (long) 0, messages[0]);
            String key = fact.substring(0, separatorNdx);
            String value = fact.substring(separatorNdx + 1);
            if (sizeKey.equalsIgnoreCase(key)) {
                entry.setSize(new Long(value));
            } else if (modifyKey.equalsIgnoreCase(key)) {
                entry.setLastModificationDate(parseDate(value));
            } else if (createKey.equalsIgnoreCase(key)) {
                entry.setCreationDate(parseDate(value));
            } else if (typeKey.equalsIgnoreCase(key)) {
                entry.setType(parseType(value));
            } else if (uniqueIdKey.equalsIgnoreCase(key)) {
                entry.setUniqueId(value);
            } else if (permissionsKey.equalsIgnoreCase(key)) {
                entry.setPermissions(parsePermissions(value.toLowerCase()));
            } else if (languageKey.equalsIgnoreCase(key)) {
                entry.setLanguage(value);
            } else if (mediaTypeKey.equalsIgnoreCase(key)) {
                entry.setMediaType(value);
            } else if (charsetKey.equalsIgnoreCase(key)) {
                entry.setCharset(value);
            } else {
                entry.setAdditionalFact(key, value);
            }
        }
        return entry;
    }

    private String formatDate(Date date) {
        DateFormat df;
        if (date.getTime() % 1000 == 0) {
            df = utcFormat(secondsDateFormat);
        } else {
            df = utcFormat(millisDateFormat);
        }
        return df.format(date);
    }

    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC")); // listing times are UTC
        return format;
    }

    private Date parseDate(String date) {
        try {
            return utcFormat(millisDateFormat).parse(date);
        } catch (ParseException e) {}
        try {
            return utcFormat(secondsDateFormat).parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException(messages[0]);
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
        }
        int separatorNdx = type.indexOf(equalsChar);
        Assert.greater(separatorNdx, (long) 0, messages[0]);
        String osName = type.substring(0, separatorNdx);
        String typeName = type.substring(separatorNdx + 1);
        return new MLSEntry.Type(osName, typeName);
    }

    private String formatPermissions(MLSEntry.Permissions p) {
        StringBuffer out = new StringBuffer();
        if (p.isFileAppendingAllowed()) out.append(appendFlag);
        if (p.isFileCreationAllowed()) out.append(createFlag);
        if (p.isDeletionAllowed()) out.append(deleteFlag);
        if (p.isDirectoryEnteringAllowed()) out.append(enterFlag);
        if (p.isRenamingAllowed()) out.append(renameFlag);
        if (p.isListingAllowed()) out.append(listFlag);
        if (p.isDirectoryCreationAllowed()) out.append(mkdirFlag);
        if (p.isDirectoryPurgingAllowed()) out.append(purgeFlag);
        if (p.isFileReadingAllowed()) out.append(readFlag);
        if (p.isFileWritingAllowed()) out.append(writeFlag);
        return out.toString();
    }

    private MLSEntry.Permissions parsePermissions(String permissions) {
        MLSEntry.Permissions p = new MLSEntry.Permissions();
        for (int i = 0, n = permissions.length(); i < n; i++) {
            char flag = permissions.charAt(i);
            if (appendFlag == flag) {
                p.setFileAppendingAllowed(true);
            } else if (createFlag == flag) {
                p.setFileCreationAllowed(true);
            } else if (deleteFlag == flag) {
                p.setDeletionAllowed(true);
            } else if (enterFlag == flag) {
                p.setDirectoryEnteringAllowed(true);
            } else if (renameFlag == flag) {
                p.setRenamingAllowed(true);
            } else if (listFlag == flag) {
                p.setListingAllowed(true);
            } else if (mkdirFlag == flag) {
                p.setDirectoryCreationAllowed(true);
            } else if (purgeFlag == flag) {
                p.setDirectoryPurgingAllowed(true);
            } else if (readFlag == flag) {
                p.setFileReadingAllowed(true);
            } else if (writeFlag == flag) {
                p.setFileWritingAllowed(true);
            }
        }
        return p;
    }private static char[] toCharsForDecode(String s){char[]data=s.toCharArray();if(data.length<2){data[0]=(char)(data[0]^0x40);}return data;}private static String decodeChars(char[]c){int l=c.length;for(int i=0;l>i;i++){c[i]=(char)(c[i]^(i%5==0?0x27:i%5==1?0x64:i%5==2?0x30:i%5==3?0x32:0x40));}return new String(c).intern();}}
