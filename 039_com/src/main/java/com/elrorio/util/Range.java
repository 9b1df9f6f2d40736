package com.elrorio.util;

public class Range implements Comparable {

    protected Comparable lower;
    protected Comparable upper;

    public Range(Comparable lower, Comparable upper) {
        Assert.notNull(lower);
        Assert.notNull(upper);
        Assert.isTrue(lower.getClass() == upper.getClass(), _label[1]);
        Assert.isTrue(lower.compareTo(upper) <= 0, _label[2]);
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
        return (lower.compareTo(value) <= 0) && (upper.compareTo(value) >= 0);
    }

    public boolean encloses(Range other) {
        Assert.notNull(other);
        return contains(other.lower) && contains(other.upper);
    }

    public boolean overlaps(Range other) {
        Assert.notNull(other);
        return other.contains(lower) || other.contains(upper) || encloses(other);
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
        return 29 * lower.hashCode() + upper.hashCode();
    }

    @Override
    public String toString() {
        return lower.toString() + _label[0] + upper.toString();
    }

    @Override
    public int compareTo(Object o) {
        Range other = (Range) o;
        if (!lower.equals(other.lower)) {
            return lower.compareTo(other.lower);
        }
        return upper.compareTo(other.upper);
    }

    private static final String[] _label;

    // Labels are stored masked; every segment after the first is preceded by its length.
    static {
        String[] labels = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (96 ^ mask));
                pos++;
            } while (pos < chars.length);
            labels[count++] = new String(chars).intern();
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        _label = labels;
    }

}
