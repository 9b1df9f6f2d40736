package com.elrorio.util;

public final class Pair<F, S> {
    public F first;
    public S second;

    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<F, S>(first, second);
    }

    public static <F> Pair<F, F> of(F f) {
        return of(f, f);
    }

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public Pair() {
        this(null, null);
    }

    public F getFirst() {
        return first;
    }

    public void setFirst(F value) {
        this.first = value;
    }

    public S getSecond() {
        return second;
    }

    public void setSecond(S value) {
        this.second = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            Pair pair = (Pair) o;

            if (first != null ? !first.equals(pair.first) : pair.first != null) {
                return false;
            } else if (second != null ? !second.equals(pair.second) : pair.second != null) {
                return false;
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();

        b.append(texts[0]);
        b.append(first);
        b.append(texts[1]);
        b.append(second);
        b.append('}');

        return b.toString();
    }

    private static final String[] texts;

    // texts are stored as length-prefixed parts of one packed string
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 12;
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + partLength).toCharArray());
            offset += partLength;
            if (offset >= packedLength) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        texts = decoded;
    }

    private static String decode(char[] chars) {
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 100;
                    break;
                case 4:
                    key = 126;
                    break;
                case 5:
                    key = 67;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (7 ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
