package com.elrorio.inet;

import com.elrorio.util.Assert;

public final class MessageTag {
    public static final MessageTag FIRST_TAG;
    public static final MessageTag SECOND_TAG;
    public static final MessageTag THIRD_TAG;
    public static final MessageTag FOURTH_TAG;
    private String namespace;
    private String value;

    static {
        FIRST_TAG = new MessageTag(MessageTag.decodeString(MessageTag.decodeChars("")));
        SECOND_TAG = new MessageTag(MessageTag.decodeString(MessageTag.decodeChars("")));
        THIRD_TAG = new MessageTag(MessageTag.decodeString(MessageTag.decodeChars("")));
        FOURTH_TAG = new MessageTag(MessageTag.decodeString(MessageTag.decodeChars("")));
    }

    public MessageTag(String namespace, String value) {
        Assert.notNull(namespace);
        Assert.isValidString(value);
        this.namespace = namespace;
        this.value = value;
    }

    private MessageTag(String value) {
        this("", value);
    }

    public String getNamespace() {
        return this.namespace;
    }

    public String getValue() {
        return this.value;
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x65);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] buffer;

        for (int length = (buffer = chars).length, i = 0; length > i; ++i) {
            int mask;
            switch (i % 5) {
                case 0: {
                    mask = 6;
                    break;
                }
                case 1: {
                    mask = 113;
                    break;
                }
                case 2: {
                    mask = 82;
                    break;
                }
                case 3: {
                    mask = 38;
                    break;
                }
                default: {
                    mask = 101;
                    break;
                }
            }
            int key = mask;
            buffer[i] = (char) (buffer[i] ^ key);
        }
        return new String(chars).intern();
    }
}
