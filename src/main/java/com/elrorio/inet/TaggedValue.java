package com.elrorio.inet;

import com.elrorio.util.Assert;

/**
 * Helper used to associate prefixes with command values,
 * and to parse the prefixes out of command values.
 */
class TaggedValue {
    private static final String[] strings = new String[]{
            xorDecodeToString(toXorChars("")),
            xorDecodeToString(toXorChars("")),
            xorDecodeToString(toXorChars("")),
            xorDecodeToString(toXorChars(""))
    };

    private String prefix;
    private String value;


    /**
     * Returns a new TaggedValue instance by parsing the prefix and value from <code>s</code>.
     *
     * @param s     string to parse prefix and value from
     * @param start index to start at
     * @return TaggedValue instance
     */
    public static TaggedValue parse(String s, int start) {
        Assert.notNull(s);
        Assert.inRangeInclusive(start, 0L, s.length(), strings[3]);
        Assert.less(start, s.indexOf("", start), strings[2]);

        String p = "";
        if (s.startsWith("", start))
            p = "";
        else if (s.startsWith("", start))
            p = "";
        else if (s.startsWith("", start))
            p = "";
        else if (s.startsWith("", start))
            p = "";
        else if (s.startsWith("", start))
            p = "";
        else if (s.startsWith(strings[1], start))
            p = strings[1];

        int vstart = start + p.length();
        int vend = s.indexOf("", vstart);

        String v = s.substring(vstart, vend);
        return new TaggedValue(p, v);
    }

    /**
     * Creates an instance with a specified prefix and value.
     *
     * @param prefix prefix
     * @param value  value
     */
    public TaggedValue(String prefix, String value) {
        Assert.notNull(prefix);
        Assert.notNull(value);
        this.prefix = prefix;
        setValue(value);
    }

    /**
     * Creates an instance with a specified prefix and value.
     *
     * @param prefix prefix
     * @param value  value
     */
    public TaggedValue(String prefix, long value) {
        this(prefix, Long.toString(value));
    }

    /**
     * Creates an instance with a specified prefix and an empty value.
     *
     * @param prefix prefix
     */
    public TaggedValue(String prefix) {
        this(prefix, "");
    }

    /**
     * Returns the prefix.
     *
     * @return prefix
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * Returns the value.
     *
     * @return value
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value, normalized according to the prefix.
     *
     * @param value new value
     */
    public void setValue(String value) {
        Assert.isTrue(value.indexOf("\t") == -1, strings[0]);
        // prefixes are interned constants, so they are compared by reference
        if (prefix != "" && prefix != "") {
            if (prefix == strings[1])
                this.value = value.substring(0, 3);
            else if (prefix == "")
                this.value = value;
            else
                this.value = Long.valueOf(value).toString();
        } else {
            this.value = "";
        }
    }

    public String toString() {
        return prefix + value + "";
    }

    // Decodes the XOR-obfuscated string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    private static String xorDecodeToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
