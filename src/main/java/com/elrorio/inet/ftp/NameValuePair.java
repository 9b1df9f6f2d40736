package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

public final class NameValuePair {

    public final static NameValuePair TOKEN_ONE = new NameValuePair(xorDecode(toXorChars("")));
    public final static NameValuePair TOKEN_TWO = new NameValuePair(xorDecode(toXorChars("")));
    public final static NameValuePair TOKEN_THREE = new NameValuePair(xorDecode(toXorChars("")));
    public final static NameValuePair TOKEN_FOUR = new NameValuePair(xorDecode(toXorChars("")));

    /**
     * Constructor.
     *
     * @param value value
     */
    private NameValuePair(String value) {
        this("", value);
    }

    /**
     * Constructor.
     *
     * @param name  name
     * @param value value
     */
    public NameValuePair(String name, String value) {
        Assert.notNull(name);
        Assert.isValidString(value);
        this.name = name;
        this.value = value;
    }

    /**
     * Returns name.
     *
     * @return name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns value.
     *
     * @return value.
     */
    public String getValue() {
        return value;
    }

    private String name;
    private String value;

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) { //ensure proper xor decoding for tokens with less than 2 chars.
            c[0] ^= 0x14;
        }
        return c;
    }

    private static String xorDecode(char[] c) {
        for (int i = 0; i < c.length; i++) {
            c[i] ^= (i % 5) == 0 ? 117 : (i % 5) == 1 ? 17 : (i % 5) == 2 ? 100 : (i % 5) == 3 ? 56 : 20;
        }
        return new String(c).intern();
    }

}
