package com.elrorio.util.keys.rules;

import com.elrorio.util.Guard;

import java.util.Arrays;
import java.util.List;

public class ChoiceOption implements Option {

    private final List<String> values;
    private final boolean exclusive;
    private String value;

    public static ChoiceOption of(boolean exclusive, String... values) {
        return new ChoiceOption(Arrays.asList(values), exclusive);
    }

    public ChoiceOption(List<String> values, boolean exclusive, String value) {
        Guard.notNull(values);
        this.values = values;
        this.exclusive = exclusive;
        this.value = value;
    }

    public ChoiceOption(List<String> values, boolean exclusive) {
        Guard.notNull(values);
        this.values = values;
        this.exclusive = exclusive;
    }

    public ChoiceOption(ChoiceOption option) {
        this(option.values, option.exclusive, option.value);
    }

    public List<String> getValues() {
        return values;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    @Override
    public boolean hasValue() {
        return value != null;
    }

    @Override
    public void clearValue() {
        value = null;
    }

    public String getValue() {
        return value;
    }

    public String resolve(String defaultValue) {
        return hasValue() ? getValue() : defaultValue;
    }

    public void setValue(String value) {
        Guard.checkArgument(containsValue(value), messages[3]);
        this.value = value;
    }

    public boolean containsValue(String value) {
        return values.contains(value);
    }

    public ChoiceOption copy() {
        return new ChoiceOption(this);
    }

    @Override
    public String toString() {
        return messages[0] + values + messages[2] + exclusive + messages[1] + value + '\'' +
            '}';
    }

    private static final String[] messages;

    // Decodes the message table from two encoded segments, each with its own key
    static {
        String[] decoded = new String[4];
        int index = 0;
        String newLine = "";
        int newLineLength = newLine.length();
        int cipherIndex = -1;
        char delta = 32;
        char ch;
        int key = 95;
        boolean secondPart = false;
        char[] cipherArray;
        while (true) {
            cipherIndex++;
            String cipherText = newLine.substring(cipherIndex, cipherIndex + delta);
            cipherArray = cipherText.toCharArray();
            int i = 0;
            int lengthWithKey = cipherArray.length;
            while (lengthWithKey > i) {
                ch = cipherArray[i];
                int decodingKey;
                switch (i % 7) {
                    case 0:
                        decodingKey = 60;
                        break;
                    case 1:
                        decodingKey = 97;
                        break;
                    case 2:
                        decodingKey = 97;
                        break;
                    case 3:
                        decodingKey = 53;
                        break;
                    case 4:
                        decodingKey = 65;
                        break;
                    case 5:
                        decodingKey = 18;
                        break;
                    default:
                        decodingKey = 61;
                }
                cipherArray[i] = (char) (ch ^ (key ^ decodingKey));
                i++;
            }
            String str = new String(cipherArray).intern();
            decoded[index++] = str;
            cipherIndex += delta;
            if (cipherIndex >= newLineLength) {
                if (secondPart) {
                    break;
                }
                secondPart = true;
                newLine = "";
                newLineLength = newLine.length();
                delta = 11;
                cipherIndex = -1;
                key = 98;
                continue;
            }
            delta = newLine.charAt(cipherIndex);
        }
        messages = decoded;
    }
}
