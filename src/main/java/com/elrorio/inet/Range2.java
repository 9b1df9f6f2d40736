package com.elrorio.inet;

public class Range2 implements Comparable<Range2> {

    private static final int DEFAULT_RETRIES = 2;

    public final int key;
    private long lastUsed;
    private int retries;

    private static final String[] labels = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };

    public Range2(int key, long lastUsed, int retries) {
        this.key = key;
        this.lastUsed = lastUsed;
        this.retries = retries;
    }

    public Range2(int key) {
        this(key, MicroTime.now(), DEFAULT_RETRIES);
    }

    public void touch() {
        lastUsed = MicroTime.now();
        retries++;
    }

    public boolean isExpired(long timeThreshold) {
        return MicroTime.now() - lastUsed > retries * timeThreshold;
    }

    public int compareTo(Range2 other) {
        return key < other.key ? -1 : key == other.key ? 0 : 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Range2 entry = (Range2)o;
        return key == entry.key;
    }

    @Override
    public int hashCode() {
        return key;
    }

    @Override
    public String toString() {
        return labels[2] + key + labels[0] + lastUsed + labels[1] + retries + '}';
    }

    // XOR-decodes an embedded string
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\r';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            int mask = 13;
            switch (i % 5) { case 0: mask = 119; break; case 1: mask = 20; break; case 2: mask = 115; break; case 3: mask = 95; }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
