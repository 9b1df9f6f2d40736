package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.util.Assert;

public class NamedEntry implements Comparable {

    private String name;
    private long value;

    public NamedEntry() {
        this("", 0);
    }

    public NamedEntry(String name, long count) {
        setName(name);
        setValue(count);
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
        this.value += 1;
    }

    @Override
    public int compareTo(Object another) {
        NamedEntry that = (NamedEntry) another;
        return value < that.value ? -1 : value == that.value ? 0 : 1;
    }

    private static final String labels[] = new String[]{
            xorDecode(toXorChars(""))
            , xorDecode(toXorChars(""))
    };

    @Override
    public String toString() {
        return labels[0] + name + '\'' + labels[1] + value + '}';
    }

    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            // single-character data gets an extra xor
            chars[0] ^= 0x38;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x5a;
                    break;
                case 1:
                    c ^= 0x44;
                    break;
                case 2:
                    c ^= 0x4e;
                    break;
                case 3:
                    c ^= 0x2c;
                    break;
                case 4:
                    c ^= 0x38;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

}
