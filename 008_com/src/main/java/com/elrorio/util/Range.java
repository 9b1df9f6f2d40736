package com.elrorio.util;

public class Range implements Comparable {
    protected Comparable lowerBound;
    protected Comparable upperBound;

    private static final String[] messages = new String[] {
        decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))
    };

    public Range(Comparable lowerBound, Comparable upperBound) {
        Assert.notNull(lowerBound);
        Assert.notNull(upperBound);
        Assert.isTrue(lowerBound.getClass() == upperBound.getClass(), messages[1]);
        Assert.isTrue(lowerBound.compareTo(upperBound) <= 0, messages[2]);

        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public Comparable getLowerBound() {
        return lowerBound;
    }

    public Comparable getUpperBound() {
        return upperBound;
    }

    public boolean includes(Comparable value) {
        return lowerBound.compareTo(value) <= 0 &&
                upperBound.compareTo(value) >= 0;
    }

    public boolean includes(Range other) {
        Assert.notNull(other);
        return includes(other.lowerBound) && includes(other.upperBound);
    }

    public boolean overlaps(Range other) {
        Assert.notNull(other);
        return other.includes(lowerBound) ||
                other.includes(upperBound) ||
                includes(other);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Range other = (Range) o;

        if (!lowerBound.equals(other.lowerBound)) return false;
        if (!upperBound.equals(other.upperBound)) return false;

        return true;
    }

    public int hashCode() {
        int result;
        result = lowerBound.hashCode();
        result = 29 * result + upperBound.hashCode();
        return result;
    }

    public String toString() {
        return lowerBound.toString() + messages[0] + upperBound.toString();
    }

    public int compareTo(Object other) {
        Range otherRange = (Range) other;
        if (!lowerBound.equals(otherRange.lowerBound)) {
            return lowerBound.compareTo(otherRange.lowerBound);
        }
        return upperBound.compareTo(otherRange.upperBound);
    }

    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5D;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (char)(i % 5 == 0 ? '\r' : i % 5 == 1 ? '/' : i % 5 == 2 ? '\b' : i % 5 == 3 ? '9' : ']');
        }
        return new String(chars).intern();
    }
}
