package com.elrorio.util;

public final class Pair<F, S> {

    private static final String[] strings;
    public F first;
    public S second;

    static {
        // decodes the packed message table, XOR-masking each character
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 9;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0: mask = 97; break;
                    case 1: mask = 89; break;
                    case 2: mask = 116; break;
                    case 3: mask = 25; break;
                    case 4: mask = 1; break;
                    case 5: mask = 53; break;
                    default: mask = 22; break;
                }
                chars[pos] = (char) (chars[pos] ^ (2 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }


    public static <F, S> Pair<F, S> of(F f, S s) {
        return new Pair<F, S>(f, s);
    }


    public static <F> Pair<F, F> ofSame(F f) {
        return of(f, f);
    }


    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }


    public Pair() {
        this(null, null);
    }


    public F getFirst() { return first; }


    public void setFirst(F first) { this.first = first; }


    public S getSecond() { return second; }


    public void setSecond(S second) { this.second = second; }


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
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder().
                append(strings[1]).append(first).append(strings[0]).append(second).append('}').
                toString();
    }
}
