package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class IPAccessServiceDescriptor implements ServiceDescriptor {

    private static final IPAccessRule[] DEFAULT_RULES = new IPAccessRule[]{
        new IPAccessRule(decode(prepare("")), decode(prepare("")), true),
        new IPAccessRule(decode(prepare("")), decode(prepare("")), true)
    };
    private static final String encodedLabel = decode(prepare(""));

    private IPAccessRule[] rules;

    public IPAccessServiceDescriptor(IPAccessRule[] rules) {
        setRules(rules);
    }

    public IPAccessServiceDescriptor() {
        this(DEFAULT_RULES);
    }

    public IPAccessRule[] getRules() {
        return rules;
    }

    public void setRules(IPAccessRule[] rules) {
        Assert.notNull(rules);

        this.rules = rules;
    }

    @Override
    public String toString() {
        return encodedLabel + Arrays.toString(rules) +
               '}';
    }

    // Single-character strings get an extra xor before the main decoding pass.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    // Restores an obfuscated string constant with a repeating five-value xor key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
