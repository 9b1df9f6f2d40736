package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.util.Assert;

public class NamedEntry implements Comparable {

    private String name;
    private long value;

    public NamedEntry() {
        this("", 0);
    }

    public NamedEntry(String name, long value) {
        setName(name);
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
        value++;
    }

    @Override
    public int compareTo(Object o) {
        NamedEntry other = (NamedEntry) o;
        if (value < other.value) {
            return -1;
        }
        if (value == other.value) {
            return 0;
        }
        return 1;
    }

    @Override
    public String toString() {
        return (
                entryFormat[0] +
                        name + '\'' +
                        entryFormat[1] +
                        value +
                        '}');
    }

    // Reverses the XOR obfuscation applied to string constants
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] entryFormat = {
            decode(""),
            decode("")
    };
}
