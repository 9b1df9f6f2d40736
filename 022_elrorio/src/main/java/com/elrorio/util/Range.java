package com.elrorio.util;

public class Range implements Comparable {
    private static final String[] messages;

    // Decodes the messages used by the assertions; every entry after the first is preceded by its length
    static {
        String encoded = "";
        String[] decoded = new String[3];
        int count = 0;
        int length = encoded.length();
        int segmentLength = 3;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 45;
                        break;
                    case 1:
                        key = 102;
                        break;
                    case 2:
                        key = 33;
                        break;
                    case 3:
                        key = 24;
                        break;
                    case 4:
                        key = 31;
                        break;
                    case 5:
                        key = 3;
                        break;
                    default:
                        key = 62;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (57 ^ key));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= length) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        messages = decoded;
    }

    protected Comparable lower;
    protected Comparable upper;

    public Range(Comparable lower, Comparable upper) {
        Assert.notNull(lower);
        Assert.notNull(upper);
        Assert.isTrue(lower.getClass() == upper.getClass(), messages[1]);
        Assert.isTrue(lower.compareTo(upper) <= 0, messages[2]);

        this.lower = lower;
        this.upper = upper;
    }

    public Comparable getLower() {
        return lower;
    }

    public Comparable getUpper() {
        return upper;
    }

    public boolean contains(Comparable value) {
        return lower.compareTo(value) <= 0
            && upper.compareTo(value) >= 0;
    }

    public boolean containsRange(Range other) {
        Assert.notNull(other);
        return contains(other.lower) && contains(other.upper);
    }

    public boolean overlaps(Range other) {
        Assert.notNull(other);
        return other.contains(lower) || other.contains(upper) || containsRange(other);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Range range = (Range) o;

        if (!lower.equals(range.lower)) return false;
        return upper.equals(range.upper);
    }

    @Override
    public int hashCode() {
        int result = lower.hashCode();
        result = 29 * result + upper.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(lower).append(messages[0]).append(upper).toString();
    }

    @Override
    public int compareTo(Object o) {
        Range other = (Range) o;
        if (!lower.equals(other.lower))
            return lower.compareTo(other.lower);
        return upper.compareTo(other.upper);
    }
}
