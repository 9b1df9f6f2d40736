package com.elrorio.util.gui;

import com.elrorio.util.Assert;

public class NameValuePair {
    public static int counter;

    private static final String[] fragments;

    static {
        String[] strings = new String[2];
        strings[0] = decode("");
        strings[1] = decode("");
        fragments = strings;
    }

    public final String name;

    public final String value;

    public NameValuePair(String name, String value) {
        Assert.isValidString(name);
        Assert.notNull(value);
        this.name = name;
        this.value = value;
    }

    // Reverses the XOR scrambling applied to the string literals.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !getClass().equals(o.getClass())) return false;
        NameValuePair that = (NameValuePair) o;
        return name.equals(that.name) && value.equals(that.value);
    }

    public int hashCode() {
        int i = counter;
        int result = 29 * name.hashCode() + value.hashCode();
        if (Assert.counter != 0) counter = ++i;

        return result;
    }

    public String toString() {
        int i = counter;
        String result = fragments[0] + name + '\'' + fragments[1] + value + '\'' + '}';
        if (i != 0) Assert.counter++;

        return result;
    }

}
