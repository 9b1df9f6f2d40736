package com.elrorio.util.reflection;

import com.elrorio.util.Assert;

public class PropertyDescriptor {
    private static final String NAME_REGEX = xorDecode(toXorChars(""));

    private final String propertyName;

    private final String readablePropertyName;

    private final boolean required;

    private final FieldType fieldType;

    public static boolean loopBreakFlag;

    private static final String replacement = xorDecode(toXorChars(""));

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

    // Decodes the obfuscated string constants.
    private static char[] toXorChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2)
            data[0] ^= 0x5C;
        return data;
    }

    private static String xorDecode(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            data[i] ^= i % 5 == 0 ? '@' :
                    i % 5 == 1 ? '6' :
                            i % 5 == 2 ? 'U' :
                                    i % 5 == 3 ? 'N' : '\\';
        }
        return new String(data).intern();
    }
}
