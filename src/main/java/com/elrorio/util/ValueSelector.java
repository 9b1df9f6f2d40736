package com.elrorio.util;

import java.util.Arrays;
import java.util.List;

/**
 * Defines a model for arguments that require selection one specific value from multiple (inclusive) ones.
 */
public class ValueSelector implements Clearable {


    private final List<String> values;
    private final boolean required;
    private String value;

    public static ValueSelector of(boolean required, String... values) {
        return new ValueSelector(Arrays.asList(values), required);
    }

    public ValueSelector(List<String> values, boolean required, String value) {
        Preconditions.requireNonNull(values);

        this.values = values;
        this.required = required;
        this.value = value;
    }

    public ValueSelector(List<String> values, boolean required) {
        Preconditions.requireNonNull(values);

        this.values = values;
        this.required = required;
    }

    public ValueSelector(ValueSelector selector) {
        this(selector.values, selector.required, selector.value);
    }

    public List<String> getValues() {
        return values;
    }
    
    public boolean isRequired() {
        return required;
    }
    
    @Override
    public boolean isSet() {
        return value != null;
    }

    @Override
    public void clear() {
        this.value = null;
    }
    
    public String getValue() {
        return value;
    }

    public String valueOr(String defaultValue) {
        return isSet() ? getValue() : defaultValue;
    }

    public void setValue(String value) {
        Preconditions.checkArgument(contains(value), messages[3]);
        
        this.value = value;
    }

    public boolean contains(String value) {
        return values.contains(value);
    }
    
    public ValueSelector copy() {
        return new ValueSelector(this);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(messages[0]).append(values);
        sb.append(messages[2]).append(required);
        sb.append(messages[1]).append(value).append('\'');
        sb.append('}');
        return sb.toString();
    }


    private static final String[] messages;
    static {
        String[] strings = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = ' ';
        int offset = -1;
        int key = 73;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (
                        chars[index] ^ (key ^
                        ((index % 7) == 0 ? 58 :
                        ((index % 7) == 1 ? 60 :
                        ((index % 7) == 2 ? 100 :
                        ((index % 7) == 3 ? 30 :
                        ((index % 7) == 4 ? 25 :
                        ((index % 7) == 5 ? 66 :
                        73)))))))
                );
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the remaining messages are packed in a second string with another key
            lastPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000b';
            offset = -1;
            key = 90;
        }
        messages = strings;
    }
}
