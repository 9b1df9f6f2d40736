package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.util.Assert;
import com.elrorio.util.BeanMarker;

@BeanMarker
public class NamedEntry
implements Comparable {
    private static final String[] toStringParts;
    private String name;
    private long value;

    public NamedEntry() {
        this("", 0L);
    }

    public NamedEntry(String name, long value) {
        this.setName(name);
        this.setValue(value);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public long getValue() {
        return this.value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public void increment() {
        ++this.value;
    }

    @Override
    public int compareTo(Object object) {
        NamedEntry namedEntry = (NamedEntry)object;
        return this.value < namedEntry.value ? -1 : (this.value == namedEntry.value ? 0 : 1);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        String[] stringArray = toStringParts;
        return stringBuilder.append(stringArray[1]).append(this.name).append('\'').append(stringArray[0]).append(this.value).append('}').toString();
    }

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\b';
        int offset = -1;
        outer: while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int key = 53;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentKey = key;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] output = target;
                        int outputPosition = position;
                        int xorKey = currentKey;
                        char current = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 4;
                                break;
                            case 1:
                                mask = 100;
                                break;
                            case 2:
                                mask = 15;
                                break;
                            case 3:
                                mask = 116;
                                break;
                            case 4:
                                mask = 64;
                                break;
                            case 5:
                                mask = 125;
                                break;
                            default:
                                mask = 92;
                                break;
                        }
                        output[outputPosition] = (char) (current ^ (xorKey ^ mask));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        currentKey = key;
                        target = buffer;
                        position = key;
                    }
                    state = 1;
                    continue;
                }
                int remaining = limit;
                char[] unusedBuffer = buffer;
                int unusedKey = key;
                limit = remaining;
                if (remaining <= index) {
                    String value = new String(buffer).intern();
                    int unusedLimit = limit;
                    decoded[count++] = value;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    toStringParts = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }
}
