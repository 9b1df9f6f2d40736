package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;

public class IPAccessServiceDescriptor implements ServiceDescriptor {

    private IPAccessRule[] rules;

    private static final String[] strings = new String[]{
            decodeString(toXorCharArray("")),
            decodeString(toXorCharArray("")),
            decodeString(toXorCharArray("")),
            decodeString(toXorCharArray("")),
    };

    public IPAccessServiceDescriptor(IPAccessRule[] rules) {
        setRules(rules);
    }

    public IPAccessServiceDescriptor() {
        super();
    }

    public IPAccessRule[] getRules() {
        return rules != null
                ? rules
                : new IPAccessRule[]{
                new IPAccessRule(strings[0], strings[1], true),
                new IPAccessRule(strings[2], strings[1], true)};
    }

    public void setRules(IPAccessRule[] rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    @Override
    public String toString() {
        return strings[3];
    }

    // Strings are stored XOR-encoded and decoded once at class load.
    private static char[] toXorCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
