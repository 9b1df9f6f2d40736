package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class IPAccessServiceDescriptor implements ServiceDescriptor {

    private static final IPAccessRule[] DEFAULT_RULES = new IPAccessRule[]{
        new IPAccessRule(
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer("")),
                true
        ),
        new IPAccessRule(
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer("")),
                true
        )
    };

    private IPAccessRule[] rules;
    private static final String prefix = decodeString(toCharBuffer(""));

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
        return prefix + Arrays.toString(rules) + '}';
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x3c;
                    break;
                case 1:
                    c ^= 0x20;
                    break;
                case 2:
                    c ^= 0x4e;
                    break;
                case 3:
                    c ^= 0x65;
                    break;
                case 4:
                    c ^= 0x18;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x18;
        }
        return buffer;
    }
}
