package com.elrorio.util.reflection;

import com.elrorio.util.Assert;

public class PropertyDescriptor {

    private static final String NAME_REGEX = xorDecode(toXorChars(""));

    private final String propertyName;
    private final String readablePropertyName;
    private final boolean required;
    private final FieldType fieldType;

    public PropertyDescriptor(String propertyName, boolean required) {
        this(propertyName, required, new StringField());
    }

    public PropertyDescriptor(String propertyName, boolean required, FieldType fieldType) {
        Assert.isValidString(propertyName);
        this.propertyName = propertyName;
        this.readablePropertyName = propertyName.replaceAll(NAME_REGEX, replacement);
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

    private static final String replacement = xorDecode(toXorChars(""));
    public static boolean exitAfterFirst;

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int index = 0;
            chars[index] = (char) (chars[index] ^ 105);
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        int i = 0;
        int length;
        for (length = (chars).length; length > i; i++) {
            chars[i] = (char) (chars[i] ^ ((i % 5) == 0 ? 72 : ((i % 5) == 1 ? 39 : ((i % 5) == 2 ? 1 : ((i % 5) == 3 ? 105 : 105)))));
        }
        return new String(chars).intern();
    }
}
