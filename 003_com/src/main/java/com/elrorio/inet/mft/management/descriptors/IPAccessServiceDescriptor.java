package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;

public class IPAccessServiceDescriptor implements ServiceDescriptor {

    private IPAccessRule[] rules;

    private static final String[] labels = new String[]{
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars(""))
    };

    public IPAccessServiceDescriptor(IPAccessRule[] rules) {
        setRules(rules);
    }

    public IPAccessServiceDescriptor() {
    }

    public IPAccessRule[] getRules() {
        return rules != null ? rules : new IPAccessRule[]{
            new IPAccessRule(labels[0], labels[2], true),
            new IPAccessRule(labels[1], labels[2], true)
        };
    }

    public void setRules(IPAccessRule[] rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    @Override
    public String toString() {
        return labels[3];
    }

    // Single-character strings get an extra mask before the rolling XOR.
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    // Undoes the rolling five-byte XOR mask.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
