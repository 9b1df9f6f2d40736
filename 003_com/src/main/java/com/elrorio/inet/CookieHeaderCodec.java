package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public final class CookieHeaderCodec {
    private final static char PERM_APPEND = 'a';
    private final static char PERM_CREATE = 'c';
    private final static char PERM_DELETE = 'd';
    private final static char PERM_ENTER = 'e';
    private final static char PERM_RENAME = 'f';
    private final static char PERM_LIST = 'l';
    private final static char PERM_MKDIR = 'm';
    private final static char PERM_PERMISSION = 'p';
    private final static char PERM_READ = 'r';
    private final static char PERM_WRITE = 'w';

    private final static char SPACE_CHAR = ' ';
    private final static char ASSIGN_CHAR = '=';
    private final static String EMPTY_STRING = "";

    private final static String DATE_FORMAT_SECONDS;
    private final static String DATE_FORMAT_MILLIS;

    private final static String lengthKey;
    private final static String dateKey;
    private final static String modifiedKey;
    private final static String attributeKey;
    private final static String pathKey;
    private final static String permissionsKey;
    private final static String ownerKey;
    private final static String groupKey;
    private final static String typeKey;
    private final static String[] decodedStrings;

    public String format(Cookie cookie) {
        Assert.notNull(cookie);

        StringBuffer result = new StringBuffer();

        if (cookie.getLength() != null) appendPair(lengthKey, cookie.getLength().toString(), result);
        if (cookie.getDate() != null) appendPair(dateKey, formatDate(cookie.getDate()), result);
        if (cookie.getModified() != null) appendPair(modifiedKey, formatDate(cookie.getModified()), result);
        if (cookie.getAttribute() != null) {
            NamespacedValue attribute = cookie.getAttribute();
            appendPair(attributeKey, (attribute.getNamespace().length() > 0 ? attribute.getNamespace() + '=' : "") + attribute.getValue(), result);
        }
        if (cookie.getPath() != null) appendPair(pathKey, cookie.getPath(), result);
        if (cookie.getPermissions() != null) {
            Permissions permissions = cookie.getPermissions();
            appendPair(permissionsKey, formatFlags(permissions), result);
        }
        if (cookie.getOwner() != null) appendPair(ownerKey, cookie.getOwner(), result);
        if (cookie.getGroup() != null) appendPair(groupKey, cookie.getGroup(), result);
        if (cookie.getType() != null) appendPair(typeKey, cookie.getType(), result);

        appendMap(cookie.getProperties(), result);

        result.append(SPACE_CHAR).append(cookie.getName());

        return result.toString();
    }

    private void appendPair(String key, String value, StringBuffer pairs) {
        pairs.append(key).append(ASSIGN_CHAR).append(value).append(EMPTY_STRING);
    }

    private void appendMap(Map properties, StringBuffer pairs) {
        for (String key : (Set<String>) properties.keySet()) {
            String value = (String) properties.get(key);
            if (value != null) appendPair(key, value, pairs);
        }
    }

    public Cookie parse(String s) {
        Assert.isValidString(s);
        int index = s.indexOf(SPACE_CHAR);
        Assert.greaterOrEqual(index, 0L, decodedStrings[1]);
        String pairs = s.substring(0, index);
        String name = s.substring(index + 1);
        Cookie cookie = new Cookie(name);
        String[] entries = StringTools.split(pairs, EMPTY_STRING, false);
        for (int i = 0; i < entries.length; i++) {
            String entry = entries[i];
            index = entry.indexOf(ASSIGN_CHAR);
            Assert.greater(index, 0L, decodedStrings[0]);
            String key = entry.substring(0, index);
            String value = entry.substring(index + 1);

            if (lengthKey.equalsIgnoreCase(key)) cookie.setLength(new Long(value));
            else if (dateKey.equalsIgnoreCase(key)) cookie.setDate(parseDate(value));
            else if (modifiedKey.equalsIgnoreCase(key)) cookie.setModified(parseDate(value));
            else if (attributeKey.equalsIgnoreCase(key)) cookie.setAttribute(parseParameter(value));
            else if (pathKey.equalsIgnoreCase(key)) cookie.setPath(value);
            else if (permissionsKey.equalsIgnoreCase(key)) cookie.setPermissions(parseFlags(value.toLowerCase()));
            else if (ownerKey.equalsIgnoreCase(key)) cookie.setOwner(value);
            else if (groupKey.equalsIgnoreCase(key)) cookie.setGroup(value);
            else if (typeKey.equalsIgnoreCase(key)) cookie.setType(value);
            else cookie.setProperty(key, value);
        }
        return cookie;
    }

    private String formatDate(Date date) {
        SimpleDateFormat dateFormat = (date.getTime() % 1000 == 0) ?
                new SimpleDateFormat(DATE_FORMAT_SECONDS) : new SimpleDateFormat(DATE_FORMAT_MILLIS);
        return dateFormat.format(date);
    }

    private Date parseDate(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_MILLIS);
            return format.parse(text);
        } catch (ParseException e) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_SECONDS);
                return format.parse(text);
            } catch (ParseException e1) {
                throw new IllegalArgumentException(decodedStrings[0]);
            }
        }
    }

    private NamespacedValue parseParameter(String s) {
        if (NamespacedValue.FIRST_TAG.getValue().equalsIgnoreCase(s)) return NamespacedValue.FIRST_TAG;
        if (NamespacedValue.SECOND_TAG.getValue().equalsIgnoreCase(s)) return NamespacedValue.SECOND_TAG;
        if (NamespacedValue.THIRD_TAG.getValue().equalsIgnoreCase(s)) return NamespacedValue.THIRD_TAG;
        if (NamespacedValue.FOURTH_TAG.getValue().equalsIgnoreCase(s)) return NamespacedValue.FOURTH_TAG;
        int index = s.indexOf(ASSIGN_CHAR);
        Assert.greater(index, 0L, decodedStrings[0]);
        String namespace = s.substring(0, index);
        String value = s.substring(index + 1);
        return new NamespacedValue(namespace, value);
    }

    private String formatFlags(Permissions permissions) {
        StringBuffer flags = new StringBuffer();
        if (permissions.isAppend()) flags.append(PERM_APPEND);
        if (permissions.isCreate()) flags.append(PERM_CREATE);
        if (permissions.isDelete()) flags.append(PERM_DELETE);
        if (permissions.isEnter()) flags.append(PERM_ENTER);
        if (permissions.isRename()) flags.append(PERM_RENAME);
        if (permissions.isList()) flags.append(PERM_LIST);
        if (permissions.isMkdir()) flags.append(PERM_MKDIR);
        if (permissions.isPermission()) flags.append(PERM_PERMISSION);
        if (permissions.isRead()) flags.append(PERM_READ);
        if (permissions.isWrite()) flags.append(PERM_WRITE);
        return flags.toString();
    }

    private Permissions parseFlags(String flags) {
        Permissions permissions = new Permissions();
        for (int i = 0, l = flags.length(); i < l; i++) {
            char flag = flags.charAt(i);
            if (PERM_APPEND == flag) permissions.setAppend(true);
            else if (PERM_CREATE == flag) permissions.setCreate(true);
            else if (PERM_DELETE == flag) permissions.setDelete(true);
            else if (PERM_ENTER == flag) permissions.setEnter(true);
            else if (PERM_RENAME == flag) permissions.setRename(true);
            else if (PERM_LIST == flag) permissions.setList(true);
            else if (PERM_MKDIR == flag) permissions.setMkdir(true);
            else if (PERM_PERMISSION == flag) permissions.setPermission(true);
            else if (PERM_READ == flag) permissions.setRead(true);
            else if (PERM_WRITE == flag) permissions.setWrite(true);
        }
        return permissions;
    }

    private static char[] toWorkingChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 26;
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0 : c ^= 70; break;
                case 1 : c ^= 68; break;
                case 2 : c ^= 43; break;
                case 3 : c ^= 50; break;
                default: c ^= 26;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    /*
    key = {'F','D','+','2','\u001a'}
     */
    static {
        DATE_FORMAT_SECONDS = decodeToString(toWorkingChars(""));
        DATE_FORMAT_MILLIS = decodeToString(toWorkingChars(""));
        lengthKey = decodeToString(toWorkingChars(""));
        dateKey = decodeToString(toWorkingChars(""));
        modifiedKey = decodeToString(toWorkingChars(""));
        attributeKey = decodeToString(toWorkingChars(""));
        pathKey = decodeToString(toWorkingChars(""));
        permissionsKey = decodeToString(toWorkingChars(""));
        ownerKey = decodeToString(toWorkingChars(""));
        groupKey = decodeToString(toWorkingChars(""));
        typeKey = decodeToString(toWorkingChars(""));
        decodedStrings = new String[]{
            decodeToString(toWorkingChars("")),
            decodeToString(toWorkingChars(""))
        };
    }
}
