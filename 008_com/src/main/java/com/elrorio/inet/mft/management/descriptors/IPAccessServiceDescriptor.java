package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class IPAccessServiceDescriptor implements ServiceDescriptor {

    private static final IPAccessRule[] DEFAULT_RULES;

    private IPAccessRule[] rules;
    private static final String TO_STRING_PREFIX = xorDecrypt(xorToChars(""));

    public IPAccessServiceDescriptor(IPAccessRule[] rules) {
        this.setRules(rules);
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
        return TO_STRING_PREFIX + ArrayTools.toString(rules) +
                '}';
    }

    static {
        DEFAULT_RULES = (new IPAccessRule[]{
                new IPAccessRule(xorDecrypt(xorToChars("")), xorDecrypt(xorToChars("")), true),
                new IPAccessRule(xorDecrypt(xorToChars("")), xorDecrypt(xorToChars("")), true)
        });
    }

    private static char[] xorToChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x4B);
        return chars;
    }

    private static String xorDecrypt(char chars[]) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;

                case 1:
                    key = 101;
                    break;

                case 2:
                    key = 42;
                    break;

                case 3:
                    key = 79;
                    break;

                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }
}
