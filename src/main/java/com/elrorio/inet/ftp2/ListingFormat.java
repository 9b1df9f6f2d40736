package com.elrorio.inet.ftp2;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Formats and parses MLST listing details.
 * 
 */
public final class ListingFormat {

    private static final String factKey = decode(toChars(""));
    private static final String groupKey = decode(toChars(""));
    private static final String createdKey = decode(toChars(""));
    private static final String linkKey = decode(toChars(""));
    private static final String modifiedKey = decode(toChars(""));
    private static final String typeKey = decode(toChars(""));
    private static final String permissionsKey = decode(toChars(""));
    private static final String ownerKey = decode(toChars(""));
    private static final String sizeKey = decode(toChars(""));

    private static final char appendPerm = 'a';
    private static final char createPerm = 'c';
    private static final char deletePerm = 'd';
    private static final char enterPerm = 'e';
    private static final char renamePerm = 'f';
    private static final char listPerm = 'l';
    private static final char mkdirPerm = 'm';
    private static final char purgePerm = 'p';
    private static final char readPerm = 'r';
    private static final char writePerm = 'w';
    private static final char spaceChar = ' ';
    private static final char equalsChar = '=';
    private static final String emptyString = "";

    private static final DateFormat secondsFormat = new SimpleDateFormat(decode(toChars("")));
    private static final DateFormat millisFormat = new SimpleDateFormat(decode(toChars("")));

    /**
     * Formats MLST fields as a listing.
     */
    public String format(ListingFields listingFields) {
        Assert.notNull(listingFields);
        StringBuffer buffer = new StringBuffer();
        if (listingFields.getSize() != null) {
            appendField(sizeKey, listingFields.getSize().toString(), buffer);
        }
        if (listingFields.getModified() != null) {
            appendField(modifiedKey, formatDate(listingFields.getModified()), buffer);
        }
        if (listingFields.getCreated() != null) {
            appendField(createdKey, formatDate(listingFields.getCreated()), buffer);
        }
        if (listingFields.getFact() != null) {
            ListingFact fact = listingFields.getFact();
            String prefix = fact.getKey().length() > 0 ? fact.getKey() + equalsChar : emptyString;
            appendField(factKey, prefix + fact.getValue(), buffer);
        }
        if (listingFields.getOwner() != null) {
            appendField(ownerKey, listingFields.getOwner(), buffer);
        }
        if (listingFields.getPermissions() != null) {
            Permissions permissions = listingFields.getPermissions();
            appendField(permissionsKey, formatPermissions(permissions), buffer);
        }
        if (listingFields.getGroup() != null) {
            appendField(groupKey, listingFields.getGroup(), buffer);
        }
        if (listingFields.getLink() != null) {
            appendField(linkKey, listingFields.getLink(), buffer);
        }
        if (listingFields.getType() != null) {
            appendField(typeKey, listingFields.getType(), buffer);
        }
        appendFields(listingFields.getExtraFacts(), buffer);
        buffer.append(spaceChar);
        String name = listingFields.getName();
        buffer.append(name);
        return buffer.toString();
    }

    private void appendField(String name, String value, StringBuffer buffer) {
        buffer.append(name).append(equalsChar).append(value).append(emptyString);
    }

    private void appendFields(Map fields, StringBuffer buffer) {
        for (String name : (Set<String>) fields.keySet()) {
            String value = (String) fields.get(name);
            if (value != null) {
                appendField(name, value, buffer);
            }
        }
    }

    private static final String[] messages = new String[]{
        decode(toChars("")),
        decode(toChars(""))
    };

    /**
     * Parses the specified line into a set of MLST listing fields.
     * 
     * @param line a line in the listing that is of MLST format
     */
    public ListingFields parse(String line) {
        Assert.isValidString(line);
        int spaceIndex = line.indexOf(spaceChar);
        Assert.greaterOrEqual(spaceIndex, 0L, messages[1]);
        String factsText = line.substring(0, spaceIndex);
        String name = line.substring(spaceIndex + 1);
        ListingFields listingFields = new ListingFields(name);
        String[] facts = StringTools.split(factsText, emptyString, false);
        for (int i = 0; i < facts.length; i++) {
            String fact = facts[i];
            int equalsIndex = fact.indexOf(equalsChar);
            Assert.greater(equalsIndex, 0L, messages[0]);
            String factName = fact.substring(0, equalsIndex);
            String factValue = fact.substring(equalsIndex + 1);
            if (sizeKey.equalsIgnoreCase(factName)) {
                listingFields.setSize(new Long(factValue));
            } else if (modifiedKey.equalsIgnoreCase(factName)) {
                listingFields.setModified(parseDate(factValue));
            } else if (createdKey.equalsIgnoreCase(factName)) {
                listingFields.setCreated(parseDate(factValue));
            } else if (factKey.equalsIgnoreCase(factName)) {
                listingFields.setFact(parseFact(factValue));
            } else if (ownerKey.equalsIgnoreCase(factName)) {
                listingFields.setOwner(factValue);
            } else if (permissionsKey.equalsIgnoreCase(factName)) {
                factValue = factValue.toLowerCase();
                listingFields.setPermissions(parsePermissions(factValue));
            } else if (groupKey.equalsIgnoreCase(factName)) {
                listingFields.setGroup(factValue);
            } else if (linkKey.equalsIgnoreCase(factName)) {
                listingFields.setLink(factValue);
            } else if (typeKey.equalsIgnoreCase(factName)) {
                listingFields.setType(factValue);
            } else {
                listingFields.addFact(factName, factValue);
            }
        }
        return listingFields;
    }

    private String formatDate(Date date) {
        DateFormat format;
        if (date.getTime() % 1000 == 0) {
            format = secondsFormat;
        } else {
            format = millisFormat;
        }
        return format.format(date);
    }

    private Date parseDate(String text) {
        Date date;
        try {
            date = millisFormat.parse(text);
        } catch (ParseException e) { // try again without millis
            try {
                date = secondsFormat.parse(text);
            } catch (ParseException e2) {
                throw new IllegalArgumentException(messages[0]);
            }
        }
        return date;
    }

    private ListingFact parseFact(String factText) {
        if (ListingFact.FILE_TYPE.getValue().equalsIgnoreCase(factText)) {
            return ListingFact.FILE_TYPE;
        } else if (ListingFact.DIR_TYPE.getValue().equalsIgnoreCase(factText)) {
            return ListingFact.DIR_TYPE;
        } else if (ListingFact.CDIR_TYPE.getValue().equalsIgnoreCase(factText)) {
            return ListingFact.CDIR_TYPE;
        } else if (ListingFact.PDIR_TYPE.getValue().equalsIgnoreCase(factText)) {
            return ListingFact.PDIR_TYPE;
        } else { // extensions
            int index = factText.indexOf(equalsChar);
            Assert.greater(index, 0L, messages[0]);
            String name = factText.substring(0, index);
            String value = factText.substring(index + 1);
            return new ListingFact(name, value);
        }
    }

    private String formatPermissions(Permissions permissions) {
        StringBuffer buffer = new StringBuffer();
        if (permissions.canAppend()) {
            buffer.append(appendPerm);
        }
        if (permissions.canCreate()) {
            buffer.append(createPerm);
        }
        if (permissions.canDelete()) {
            buffer.append(deletePerm);
        }
        if (permissions.canEnter()) {
            buffer.append(enterPerm);
        }
        if (permissions.canRename()) {
            buffer.append(renamePerm);
        }
        if (permissions.canList()) {
            buffer.append(listPerm);
        }
        if (permissions.canMakeDirectory()) {
            buffer.append(mkdirPerm);
        }
        if (permissions.canPurge()) {
            buffer.append(purgePerm);
        }
        if (permissions.canRead()) {
            buffer.append(readPerm);
        }
        if (permissions.canWrite()) {
            buffer.append(writePerm);
        }
        return buffer.toString();
    }

    private Permissions parsePermissions(String permissions) {
        Permissions perms = new Permissions();
        for (int i = 0, length = permissions.length(); i < length; i++) {
            char perm = permissions.charAt(i);
            if (appendPerm == perm) {
                perms.setAppend(true);
            } else if (createPerm == perm) {
                perms.setCreate(true);
            } else if (deletePerm == perm) {
                perms.setDelete(true);
            } else if (enterPerm == perm) {
                perms.setEnter(true);
            } else if (renamePerm == perm) {
                perms.setRename(true);
            } else if (listPerm == perm) {
                perms.setList(true);
            } else if (mkdirPerm == perm) {
                perms.setMakeDirectory(true);
            } else if (purgePerm == perm) {
                perms.setPurge(true);
            } else if (readPerm == perm) {
                perms.setRead(true);
            } else if (writePerm == perm) {
                perms.setWrite(true);
            }
        }
        return perms;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 45;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= i % 5 == 0 ? 89 :
                    i % 5 == 1 ? 65 :
                            i % 5 == 2 ? 36 :
                                    i % 5 == 3 ? 111 :
                                            45;
        }
        return new String(chars).intern();
    }

}
