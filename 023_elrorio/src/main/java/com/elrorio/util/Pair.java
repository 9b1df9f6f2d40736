package com.elrorio.util;

public final class Pair<F, S> {

    public static <F,S> Pair<F,S> pair(F first, S second) {
        return new Pair<F,S>(first, second);
    }

    public static <F> Pair<F,F> pair(F first) {
        return pair(first, first);
    }

    private F first;
    private S second;

    public Pair(final F first, final S second) {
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

    public String toString() {
        return new StringBuilder()
                .append(messages[0])
                .append(first)
                .append(messages[1])
                .append(second)
                .append('}')
                .toString();
    }

    private static final String[] messages = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
    };

        private static char[] toCharBuffer(String val) {
            char[] buf = val.toCharArray();
            if(buf.length < 2) {
                buf[0] = (char)(buf[0] ^ 79);
            }
            return buf;
        }

        private static String decodeString(char[] buf) {
            for(int i = 0, size = buf.length; i < size; i++) {
                buf[i] = (char)(buf[i] ^ ((i % 5 == 0) ? 93 : ((i % 5 == 1) ? 5 : ((i % 5 == 2) ? 54 : ((i % 5 == 3) ? 84 : 79)))));
            }
            return new String(buf).intern();
        }
}
