package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;

import java.io.File;

/**
 * Index key (two parts)
 */
public class IndexKey implements ResourceIndex<IndexKeyVisitor> {

    private final String name;
    private final String path;

    public IndexKey(String name, String path) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(path);
        this.path = path;
    }

    public File accept(IndexKeyVisitor visitor) throws Exception {
        return visitor.visit(this);
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(strings[0]).
            append(name).
            append('\'').
            append(strings[1]).
            append(path).
            append('\'').
            append('}');
        return stringBuilder.toString();
    }

    private static final String[] strings = { decode(toChars("")),
                                      decode(toChars("")) };

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
