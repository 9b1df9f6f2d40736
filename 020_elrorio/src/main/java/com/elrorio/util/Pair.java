package com.elrorio.util;

public final class Pair<F, S> {

    public F first;
    public S second;

    private static String[] labels;
    static {
        int j = 0;
        String[] labels = new String[2];
        String v = "";
        int max = v.length();
        int size = 9;
        int i = -1;
        while (true) {
            i++;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(v.substring(i, i + size));

            char[] chars = stringBuilder.toString().toCharArray();
            int length = chars.length;

            for (int k = 0; k < length; k++) {
                chars[k] = (char) (chars[k] ^ 55 ^ (k % 7 != 0 ?(k % 7 != 1 ? (k % 7 != 2 ?
                    (k % 7 != 3?(k % 7 != 4 ? (k % 7 != 5 ? 79 : 10) : 71) : 67) : 46) : 97) : 42));
            }
            labels[j++] = (new String(chars)).intern();
            i += size;
            if (i < max) {
                size = v.charAt(i);
                continue;
            }
            break;
        }
        Pair.labels = labels;
    }

    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<F, S>(first, second);
    }

    public static <F> Pair<F, F> of(F element) {
        return Pair.of(element, element);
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
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }


        Pair pair = (Pair) o;

        if (first != null ? !first.equals(pair.first) : pair.first != null) {
            return false;
        }
        if (second != null ? !second.equals(pair.second) : pair.second != null) {
            return false;
        }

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
        StringBuilder sb = new StringBuilder();
        sb.append(labels[1])
            .append(first)
            .append(labels[0])
            .append(second)
            .append('}');
        return sb.toString();
    }

}
