package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;

/**
 * Name key
 */
public class NameKey implements ResourceIndex<NameKeyVisitor> {
    private final String name;

    public NameKey(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public Object accept(NameKeyVisitor visitor) throws Exception {
        return visitor.visit(this);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(prefix).
            append(name).
            append('\'').
            append('}');
        return stringBuilder.toString();
    }


    private static final String prefix = decode(toChars(""));

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
