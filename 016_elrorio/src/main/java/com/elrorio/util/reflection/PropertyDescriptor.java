package com.elrorio.util.reflection;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;

public class PropertyDescriptor {
    public final String propertyName;
    public final String label;
    public final String postLabel;
    public final FieldType fieldType;
    public final boolean required;
    public final boolean advanced;

    public PropertyDescriptor(String propertyName, String label, String postLabel, FieldType fieldType, boolean required, boolean advanced) {
        Assert.notNull(propertyName);
        this.propertyName = propertyName;

        Assert.notNull(label);
        this.label = label;

        this.postLabel = postLabel;

        Assert.notNull(fieldType);
        this.fieldType = fieldType;

        this.required = required;
        this.advanced = advanced;
    }

    public PropertyDescriptor(String propertyName, String postLabel, FieldType fieldType, boolean required, boolean advanced) {
        this(propertyName, propertyName.replaceAll(NAME_REGEX, descriptorStrings[0]), postLabel, fieldType, required, advanced);
    }

    public PropertyDescriptor(String propertyName, FieldType fieldType, boolean required, boolean advanced) {
        this(propertyName, propertyName.replaceAll(NAME_REGEX, descriptorStrings[0]), null, fieldType, required, advanced);
    }

    public PropertyDescriptor(String propertyName, boolean required, FieldType fieldType) {
        this(propertyName, propertyName.replaceAll(NAME_REGEX, descriptorStrings[0]), null, fieldType, required, false);
    }

    public PropertyDescriptor(String propertyName, boolean required) {
        this(propertyName, propertyName.replaceAll(NAME_REGEX, descriptorStrings[0]), null, DEFAULT_TYPE, required, false);
    }

    public String toString() {
        int flowCounter = FieldType.flowCounter;
        String text = (descriptorStrings[3] + propertyName) + '\'' + descriptorStrings[2] + label + '\'' +
            descriptorStrings[4] + postLabel + '\'' + descriptorStrings[1] + fieldType + descriptorStrings[6] + required +
            descriptorStrings[5] + advanced + '}';
        if (Message.flowFlag) {
            flowCounter++;
            FieldType.flowCounter = flowCounter;
        }
        return text;
    }

    private static final String NAME_REGEX = decrypt(stringToChars(""));
    private static final String[] descriptorStrings = new String[] {
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
    };

    private static final FieldType DEFAULT_TYPE = new StringField();

    private static char[] stringToChars(String str)
    {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    private static String decrypt(char[] chars)
    {
        for (int i = 0, l = chars.length; l > i; i ++) {
            chars[i] ^= (0 == i % 5) ? 0x2A : ((1 == i % 5) ? 0x09 : ((2 == i % 5) ? 0x44 : ((3 == i % 5) ? 0x57 : 0x67)));
        }
        return (new String(chars)).intern();
    }
}
