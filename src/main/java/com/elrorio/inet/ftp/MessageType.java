package com.elrorio.inet.ftp;

public final class MessageType {

    public static final MessageType first = new MessageType("");
    public static final MessageType second = new MessageType("");
    public static final MessageType third = new MessageType("");
    public static final MessageType fourth = new MessageType("");
    public static final MessageType fifth = new MessageType("");
    public static final MessageType sixth = new MessageType("");
    public static final MessageType seventh = new MessageType(
            decode(toChars("")));

    public static MessageType fromString(String value) {
        if (MessageType.first.value.equals(value)) {
            return MessageType.first;
        }
        if (MessageType.second.value.equals(value)) {
            return MessageType.second;
        }
        if (MessageType.third.value.equals(value)) {
            return MessageType.third;
        }
        if (MessageType.fourth.value.equals(value)) {
            return MessageType.fourth;
        }
        if (MessageType.fifth.value.equals(value)) {
            return MessageType.fifth;
        }
        if (MessageType.sixth.value.equals(value)) {
            return MessageType.sixth;
        }
        if (MessageType.seventh.value.equals(value)) {
            return MessageType.seventh;
        }
        throw new IllegalArgumentException(strings);
    }

    private final String value;

    private MessageType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean equals(Object x) {
        if (this == x) {
            return true;
        }
        if (x == null || !getClass().equals(x.getClass())) {
            return false;
        }
        MessageType that = (MessageType)x;
        return value.equals(that.value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value;
    }

    private static final String strings = decode(toChars(""));

    private static char[] toChars (String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'a';
        }
        return chars;
    }

    private static String decode (char[] chars) {
        for (int i = 0, n = chars.length; i < n; i ++) {
            switch (i % 5) {
            case 0:
                chars[i] ^= '<';
                break;
            case 1:
                chars[i] ^= '\n';
                break;
            case 2:
                chars[i] ^= '6';
                break;
            case 3:
                chars[i] ^= '\\';
                break;
            default:
                chars[i] ^= 'a';
            }
        }
        return new String(chars).intern();
    }

}
