package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

class FormatField {
    private String key;
    private String value;
    private static final String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

    public static FormatField parseField(String text, int index) {
        Assert.notNull(text);
        Assert.inRangeInclusive(index, 0L, text.length(), strings[2]);
        Assert.less(index, text.indexOf("", index), strings[3]);
        String key = "";
        String value = "";
        if (text.startsWith("", index)) {
            key = "";
        } else if (text.startsWith("", index)) {
            key = "";
        } else if (text.startsWith("", index)) {
            key = "";
        } else if (text.startsWith("", index)) {
            key = "";
        } else if (text.startsWith("", index)) {
            key = "";
        } else if (text.startsWith(strings[1], index)) {
            key = strings[1];
        }
        int valueStart = index + key.length();
        value = text.substring(valueStart, text.indexOf("", valueStart));
        return new FormatField(key, value);
    }

    public FormatField(String k, String v) {
        Assert.notNull(k);
        Assert.notNull(v);
        this.key = k;
        setValue(v);
    }

    public FormatField(String k, long v) {
        this(k, Long.toString(v));
    }

    public FormatField(String k) {
        this(k, "");
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String newValue) {
        Assert.isTrue(newValue.indexOf("\t") == -1, strings[0]);
        if (key != "" && key != "") {
            if (key == strings[1]) {
                this.value = newValue.substring(0, 3);
            } else if (key == "") {
                this.value = newValue;
            } else {
                this.value = Long.valueOf(newValue).toString();
            }
        } else {
            this.value = "";
        }
    }

    @Override
    public String toString() {
        return key + value + "";
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= '{';
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 111;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
