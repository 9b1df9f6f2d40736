package com.elrorio.util;

public final class Pair<F, S> {

    public F first;
    public S second;

    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<>(first, second);
    }

    public static <F> Pair<F, F> of(F value) {
        return of(value, value);
    }

    public Pair(
            F first,
            S second
    ) {
        this.first = first;
        this.second = second;
    }

    public Pair() {
        this(null, null);
    }

    public F getFirst() {
        return first;
    }

    public void setFirst(F first) {
        this.first = first;
    }

    public S getSecond() {
        return second;
    }

    public void setSecond(S second) {
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Pair pair = (Pair) o;
        if (first != null ? !first.equals(pair.first) : pair.first != null) return false;
        if (second != null ? !second.equals(pair.second) : pair.second != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return 31 * (first != null ? first.hashCode() : 0) + (second != null ? second.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        return result.append(_label[0]).append(first).
                append(_label[1]).append(second).append('}').
                toString();
    }

    private static final String[] _label;

    // Labels are stored masked; every segment after the first is preceded by its length.
    static {
        String[] labels = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\f';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 97;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 52;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (117 ^ mask));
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
