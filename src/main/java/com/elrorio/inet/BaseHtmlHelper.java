package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.StringChecks;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Helper methods for describing objects as text and reading field values back from such text.
 */
public abstract class BaseHtmlHelper {

    /**
     * Get string representation for object passed.
     * @param toConvert object to represent.
     * @return string representation for object passed.
     */
    public abstract String describe(Object toConvert);

    /**
     * Get instance of class from its string representation.
     * @param toParse string representation of object
     * @param <T> type parameter
     * @return instance of class read from the string representation.
     */
    public abstract <T> T parseValue(String toParse);

    /**
     * Returns string representation of instance passed, built from its public non-static fields.
     * @param instance instance to describe
     * @param instanceName name of instance
     * @param verbose describe fields in verbose or in short form
     * @param <T> type parameter
     * @return string representation of instance passed.
     */
    protected <T> String toDisplayString(T instance, String instanceName, boolean verbose) {
        StringBuilder res = new StringBuilder();
        res.append(strings[8]).append(strings[6]);
        int flag = keyFlag();
        res.append(String.format(strings[7], instanceName));
        appendFields(res, instance, verbose);
        res.append(String.format(strings[4], instanceName)).append(strings[1]);
        String result = res.toString();
        if (flag != 0) {
            Parameters.setKeys(new int[5]);
        }
        return result;
    }

    /**
     * Append string representation of public non-static fields of Object passed into string builder passed.
     * @param res string builder to append field's representation into
     * @param instance object to append fields from
     * @param verbose describe fields in verbose or in short form
     */
    protected void appendFields(StringBuilder res, Object instance, boolean verbose) {
        int flag = keyFlag();
        try {
            for (Field field : instance.getClass().getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (flag != 0) {
                    return;
                }
                if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers)) {
                    continue;
                }
                String fieldName = field.getName();
                Object fieldValue = field.get(instance);
                String formatTemplate = verbose ? strings[2] : strings[5];
                res.append(String.format(formatTemplate, fieldName, (fieldValue != null ? fieldValue : ""), fieldName));
            }
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    /**
     * Parse boolean value of a field from text passed.
     * Null is returned if no value is found for the field; true is returned if the value is empty
     * or matches the expected term (ignoring case); false otherwise.
     * @param payload text representing object fields
     * @param fieldName name of field to get value for
     * @return value of field.
     */
    protected Boolean parseBoolean(String payload, String fieldName) throws Exception {
        final String fieldValue = extractGroup(payload, fieldName);
        if (fieldValue == null) {
            return null;
        }
        if ("".equalsIgnoreCase(fieldValue) ||
                strings[3].equalsIgnoreCase(fieldValue)) {
            return true;
        }
        return false;
    }

    /**
     * Parse Integer value of a field from text passed.
     * Null value will be returned if no value is found for the field or the value is not an Integer.
     * @param payload text representing object fields
     * @param fieldName name of field to get value for
     * @return value of field.
     */
    protected Integer parseInteger(String payload, String fieldName) {
       final String fieldValue = extractGroup(payload, fieldName);
        if (fieldValue == null) {
            return null;
        }
        try {
            return Integer.valueOf(fieldValue);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Get value of a field out of string passed.
     * @param payload payload to find the value in
     * @param groupName field name to get value for
     * @return first captured group of the first match, or null if there is no match.
     */
    protected String extractGroup(String payload, String groupName) {
        Pattern pattern = Pattern.compile(String.format(strings[9], groupName, groupName));
        Matcher matcher = pattern.matcher(payload);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * Get all matches for a field out of string passed.
     * @param payload payload to find all values in
     * @param groupName field name to get values for
     * @return array of all matches.
     */
    protected String[] findAllGroups(String payload, String groupName) {
        Pattern pattern = Pattern.compile(String.format(strings[0], groupName, groupName));
        Matcher matcher = pattern.matcher(payload);
        return matcher.results().map(MatchResult::group).toArray(String[]::new);
    }

    /**
     * Perform HTML escaping of text passed with StringEscapeUtils.escapeHtml4, if the text passes
     * the StringChecks check; otherwise the text is returned as is.
     * @param str text to escape
     * @return escaped text.
     */
    protected String escapeHtml(String str) {
        return StringChecks.isNotEmpty(str) ? StringEscapeUtils.escapeHtml4(str) : str;
    }

    /**
     * Perform HTML unescaping of text passed with StringEscapeUtils.unescapeHtml4, if the text passes
     * the StringChecks check; otherwise the text is returned as is.
     * @param str text to unescape
     * @return unescaped text.
     */
    protected String unescapeHtml(String str) {
        return StringChecks.isNotEmpty(str) ? StringEscapeUtils.unescapeHtml4(str) : str;
    }

    public static void setKey(int value) {
        key = value;
    }

    public static int getKey() {
        return key;
    }

    public static int keyFlag() {
        return getKey() == 0 ? 56 : 0;
    }

    private static final String[] strings;

    private static int key;

    static {
        // decodes the packed string table
        String[] decoded = new String[10];
        int count = 0;
        setKey(29);
        String packed = "";
        int packedLength = "".length();
        char segmentLength = 'Q';
        int position = -1;
        int xorKey = 22;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 100; break;
                    case 1: mask = 14; break;
                    case 2: mask = 87; break;
                    case 3: mask = 72; break;
                    case 4: mask = 70; break;
                    case 5: mask = 28; break;
                    default: mask = 82; break;
                }
                chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\'';
            position = -1;
            xorKey = 56;
            lastBlock = true;
        }
        strings = decoded;
    }

}
