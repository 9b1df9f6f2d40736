package com.elrorio.util.reflection;

import com.elrorio.util.Assert;

public class PropertyDescriptor {

    private static final String NAME_REGEX;
    private final String propertyName;
    private final String readablePropertyName;
    private final boolean required;
    private final FieldType fieldType;
    public static int counter = 0;
    private static final String encodedString;

    public PropertyDescriptor(String propertyName, boolean required) {
        this(propertyName, required, new StringField());
    }

    public PropertyDescriptor(String propertyName, boolean required, FieldType fieldType) {
        Assert.isValidString(propertyName);
        this.propertyName = propertyName;
        this.readablePropertyName = propertyName.replaceAll(NAME_REGEX, encodedString);
        this.required = required;
        this.fieldType = fieldType;
    }


    public String getPropertyName() {
        return propertyName;
    }


    public String getReadablePropertyName() {
        return readablePropertyName;
    }


    public boolean isRequired() {
        return required;
    }


    public FieldType getFieldType() {
        return fieldType;
    }

    @Override
    public String toString() {
        return propertyName;
    }

    static {
        NAME_REGEX = decodeString(decodeChars(""));
        encodedString = decodeString(decodeChars(""));
    }


    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0, maxIndex = chars.length; i < maxIndex; ++i) {
            char currentChar = chars[i];

            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 89;
            }

            chars[i] = (char)(currentChar ^ key);
        }

        return new String(chars).intern();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 89;
        }
        return chars;
    }

}
