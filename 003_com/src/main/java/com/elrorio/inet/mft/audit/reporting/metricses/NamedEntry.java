package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.util.Assert;

public class NamedEntry implements Comparable {

    private static final String[] labels;
    private String name;
    private long value;

    public NamedEntry() {
        this("", 0);
    }

    public NamedEntry(String s, long value) {
        setName(s);
        setValue(value);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public void increment() {
        ++value;
    }

    public int compareTo(Object obj) {
        final NamedEntry that = (NamedEntry) obj;
        return this.value < that.value ? -1 : this.value == that.value ? 0 : 1;
    }

    public String toString() {
        return labels[1] + name + '\'' + labels[0] + value + '}';
    }


    private static char[] xorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 99; // 'c'
        }
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final char c = chars[i];
            int d = 99; // 'c'
            switch (i % 5) {
                case 0: {
                    d = 52; // '4'
                    break;
                }
                case 1: {
                    d = 74; // 'J'
                    break;
                }
                case 2: {
                    d = 117; // 'u'
                    break;
                }
                case 3: {
                    d = 127;
                    break;
                }
            }
            chars[i] = (char) (c ^ d);
        }
        return new String(chars).intern();
    }

    static {
        labels = new String[]{decode(xorChars("")), decode(xorChars(""))};
    }
}
