package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads and writes file facts.
 */
public final class FactsParser {

    private static final String typeKey;
    private static final String wholeSecondFormat;
    private static final String millisFormat;
    private static final String modifyKey;
    private static final String hostKey;
    private static final String createKey;
    private static final String permKey;
    private static final String vendorKey;
    private static final String uniqueIdKey;
    private static final String sizeKey;
    private static final String langKey;
    private static final char permAppend = 'a';
    private static final char permCreate = 'c';
    private static final char permDelete = 'd';
    private static final char permEnter = 'e';
    private static final char permRename = 'f';
    private static final char permList = 'l';
    private static final char permMkdir = 'm';
    private static final char permPurge = 'p';
    private static final char permRead = 'r';
    private static final char permWrite = 'w';
    private static final char space = ' ';
    private static final char keyValueSeparator = '=';
    private static final String empty = "";
    private static final String[] strings;
    static {
        typeKey = xorDecode(toXorChars(""));
        wholeSecondFormat = xorDecode(toXorChars(""));
        millisFormat = xorDecode(toXorChars(""));
        modifyKey = xorDecode(toXorChars(""));
        hostKey = xorDecode(toXorChars(""));
        createKey = xorDecode(toXorChars(""));
        permKey = xorDecode(toXorChars(""));
        vendorKey = xorDecode(toXorChars(""));
        uniqueIdKey = xorDecode(toXorChars(""));
        sizeKey = xorDecode(toXorChars(""));
        langKey = xorDecode(toXorChars(""));
        String[] strings1 = new String[2];
        String string = xorDecode(toXorChars(""));
        strings1[0] = string;
        string = xorDecode(toXorChars(""));
        strings1[1] = string;
        strings = strings1;
    }


    /**
     * Converts a facts object to its string representation.
     *
     * @param facts The facts object to format.
     * @return The formatted facts string.
     */
    public String format2(Facts facts) {
        Assert.notNull(facts);

        StringBuffer buffer = new StringBuffer();

        // append key/value for each predefined fact in order
        if (facts.getSize() != null) {
            appendFact(sizeKey, facts.getSize().toString(), buffer);
        }

        if (facts.getModified() != null) {
            appendFact(modifyKey, formatDate(facts.getModified()), buffer);
        }

        if (facts.getCreated() != null) {
            appendFact(createKey, formatDate(facts.getCreated()),
                buffer);
        }

        if (facts.getType() != null) {
            KeyValuePair type = facts.getType();
            String value =
                (type.getName().length() > 0 ? type.getName() +
                    keyValueSeparator : empty) + type.getValue();
            appendFact(typeKey, value, buffer);
        }

        if (facts.getUniqueId() != null) {
            appendFact(uniqueIdKey, facts.getUniqueId(), buffer);
        }

        if (facts.getPermissions() != null) {
            PermissionFlags perms = facts.getPermissions();
            appendFact(permKey, formatPermissions(perms),
                buffer);
        }

        if (facts.getLang() != null) {
            appendFact(langKey, facts.getLang(), buffer);
        }

        if (facts.getHost() != null) {
            appendFact(hostKey, facts.getHost(), buffer);
        }

        if (facts.getVendor() != null) {
            appendFact(vendorKey, facts.getVendor(), buffer);
        }

        // append other facts in order
        appendFacts(facts.getOtherFacts(), buffer);

        // append separator and name
        buffer.append(space);
        buffer.append(facts.getName());

        return buffer.toString();
    }


    private void appendFact(String key, String value,
        StringBuffer buffer) {
        buffer.append(key).append(keyValueSeparator).append(value).append(
            empty);
    }


    private void appendFacts(Map otherFacts,
        StringBuffer buffer) {
        for (Iterator i = otherFacts.keySet().iterator(); i.hasNext();) {
            String otherKey = (String) i.next();
            String otherValue = (String) otherFacts.get(otherKey);
            if (otherValue != null) {
                appendFact(otherKey, otherValue, buffer);
            }
        }
    }


    /**
     * Parses a set of facts from the given string.
     *
     * @param str The string to parse.
     * @return The parsed facts.
     */
    public Facts parse2(String str) {
        Assert.isValidString(str);

        int space = str.indexOf(' ');
        Assert.greaterOrEqual(space, 0L, strings[1]);
        String factStr = str.substring(0, space);

        String name = str.substring(space + 1);
        Facts facts = new Facts(name);

        String[] factArray = StringTools.split(factStr, empty, false);
        for (int i = 0; i < factArray.length; i++) {
            String fact = factArray[i];
            int equals = fact.indexOf('=');
            Assert.greater(equals, 0L, strings[0]);
            String key = fact.substring(0, equals);
            String value = fact.substring(equals + 1);

            if (sizeKey.equalsIgnoreCase(key)) {
                facts.setSize(new Long(value));
            }
            else if (modifyKey.equalsIgnoreCase(key)) {
                facts.setModified(parseDate(value));
            }
            else if (createKey.equalsIgnoreCase(key)) {
                facts.setCreated(parseDate(value));
            }
            else if (typeKey.equalsIgnoreCase(key)) {
                facts.setType(parseType(value));
            }
            else if (uniqueIdKey.equalsIgnoreCase(key)) {
                facts.setUniqueId(value);
            }
            else if (permKey.equalsIgnoreCase(key)) {
                facts.setPermissions(
                    parsePermissions(value.toLowerCase()));
            }
            else if (langKey.equalsIgnoreCase(key)) {
                facts.setLang(value);
            }
            else if (hostKey.equalsIgnoreCase(key)) {
                facts.setHost(value);
            }
            else if (vendorKey.equalsIgnoreCase(key)) {
                facts.setVendor(value);
            }
            else {
                facts.addOtherFact(key, value);
            }

        }

        return facts;
    }


    private String formatDate(Date date) {
        String format =
            (date.getTime() % 1000 == 0 ? wholeSecondFormat : millisFormat);
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }


    private Date parseDate(String value) {
        Date date = null;

        try {
            date = new SimpleDateFormat(millisFormat).parse(value);
        }
        catch (ParseException e) {
            try {
                date = new SimpleDateFormat(wholeSecondFormat).parse(value);
            }
            catch (ParseException e1) {
                throw new IllegalArgumentException(strings[0]);
            }
        }

        return date;
    }


    private KeyValuePair parseType(String value) {
        if (KeyValuePair.EMPTY.getValue().equalsIgnoreCase(value)) {
            return KeyValuePair.EMPTY;
        }

        if (KeyValuePair.ANONYMOUS.getValue().equalsIgnoreCase(value)) {
            return KeyValuePair.ANONYMOUS;
        }

        if (KeyValuePair.DEFAULT.getValue().equalsIgnoreCase(value)) {
            return KeyValuePair.DEFAULT;
        }

        if (KeyValuePair.NONE.getValue().equalsIgnoreCase(value)) {
            return KeyValuePair.NONE;
        }

        int equals = value.indexOf('=');
        Assert.greater(equals, 0L, strings[0]);
        String key = value.substring(0, equals);
        String v = value.substring(equals + 1);
        return new KeyValuePair(key, v);
    }


    private String formatPermissions(PermissionFlags perms) {
        StringBuffer buffer = new StringBuffer();

        if (perms.isAppend()) {
            buffer.append(permAppend);
        }

        if (perms.isCreate()) {
            buffer.append(permCreate);
        }

        if (perms.isDelete()) {
            buffer.append(permDelete);
        }

        if (perms.isEnter()) {
            buffer.append(permEnter);
        }

        if (perms.isRename()) {
            buffer.append(permRename);
        }

        if (perms.isList()) {
            buffer.append(permList);
        }

        if (perms.isMkdir()) {
            buffer.append(permMkdir);
        }

        if (perms.isPurge()) {
            buffer.append(permPurge);
        }

        if (perms.isRead()) {
            buffer.append(permRead);
        }

        if (perms.isWrite()) {
            buffer.append(permWrite);
        }

        return buffer.toString();
    }


    private PermissionFlags parsePermissions(String perm) {
        PermissionFlags perms = new PermissionFlags();

        for (int i = 0, s = perm.length(); i < s; i++) {
            char c = perm.charAt(i);

            if (permAppend == c) {
                perms.setAppend(true);
            }
            else if (permCreate == c) {
                perms.setCreate(true);
            }
            else if (permDelete == c) {
                perms.setDelete(true);
            }
            else if (permEnter == c) {
                perms.setEnter(true);
            }
            else if (permRename == c) {
                perms.setRename(true);
            }
            else if (permList == c) {
                perms.setList(true);
            }
            else if (permMkdir == c) {
                perms.setMkdir(true);
            }
            else if (permPurge == c) {
                perms.setPurge(true);
            }
            else if (permRead == c) {
                perms.setRead(true);
            }
            else if (permWrite == c) {
                perms.setWrite(true);
            }
        }

        return perms;
    }


    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'y');
        }

        return chars;
    }


    // Undoes the XOR masking of a string constant.
    private static String xorDecode(char[] chars) {
        for (int i = 0, s = chars.length; i < s; i++) {
            int maskIndex = i % 5;
            char maskChar;
            switch (maskIndex) {
                case 0:
                    maskChar = 'T';
                    break;
                case 1:
                    maskChar = 'z';
                    break;
                case 2:
                    maskChar = 'e';
                    break;
                case 3:
                    maskChar = 'N';
                    break;
                default:
                    maskChar = 'y';
                    break;
            }
            chars[i] = (char) (chars[i] ^ maskChar);
        }

        return new String(chars).intern();
    }
}
