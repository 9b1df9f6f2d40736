package com.elrorio;

public final class Pair<F, S> {

    public F first;
    public S second;

    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<F, S>(first, second);
    }

    public static <F> Pair<F, F> twin(F value) {
        return of(value, value);
    }

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public Pair() {
        this(null, null);
    }

    public F getFirst() {
        return this.first;
    }

    public void setFirst(F first) {
        this.first = first;
    }

    public S getSecond() {
        return this.second;
    }

    public void setSecond(S second) {
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            Pair pair = (Pair) o;
            if (this.first != null) {
                if (!this.first.equals(pair.first)) {
                    return false;
                }
            } else if (pair.first != null) {
                return false;
            }

            if (this.second != null) {
                if (!this.second.equals(pair.second)) {
                    return false;
                }
            } else if (pair.second != null) {
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = 31 * (this.first != null ? this.first.hashCode() : 0) + (this.second != null ? this.second.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return strings[1] + this.first + strings[0] + this.second + '}';
    }

    private static char[] toXorChars(String s) {
        char[] data = s.toCharArray();
        if (data.length < 2) {
            data[0] = (char) ((int) data[0] ^ 0x5f);
        }

        return data;
    }

    private static String xorDecode(char[] data) {
        char[] array = data;
        int length = data.length;

        for (int index = 0; index < length; ++index) {
            int i = index;
            char ch = (char) array[index];
            array[i] = (char) (ch ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 95 : 123) : 108) : 59) : 60));
        }

        return (new String(data)).intern();
    }
}
