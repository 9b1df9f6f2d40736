package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.util.Assert;

public class NamedEntry implements Comparable {
    private String name;
    private long value;
    private static final String[] TO_STRING_PARTS = new String[] {decode(prepare("")), decode(prepare(""))};
    
    public NamedEntry() {
        this("", 0L);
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
        value += 1L;
    }
    
    public int compareTo(Object o) {
        NamedEntry entry = (NamedEntry) o;
        long otherValue = entry.value;
        return value < otherValue ? -1 : value == otherValue ? 0 : 1;
    }
    
    @Override
    public String toString() {
        return (TO_STRING_PARTS[1] + name + '\'' + TO_STRING_PARTS[0] + value + '}');
    }
    
    // First stage of decoding an obfuscated string literal
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }
    
    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
