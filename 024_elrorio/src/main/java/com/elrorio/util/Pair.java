package com.elrorio.util;

public final class Pair<F, S> {

    public F first;
    public S second;

    private static final String[] messages = {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    public static <F, S> Pair<F, S> pair(F first, S second) {
        return new Pair<F, S>(first, second);
    }

    public static <F> Pair<F, F> pair(F both) {
        return pair(both, both);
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
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(messages[1]).append(first).append(messages[0]).append(second);
        sb.append('}');
        return sb.toString();
    }

    private static char[] decodeChars( String s ) {
    char chars[] = s.toCharArray();
    if( chars.length < 2 ) {
        chars[0] ^= 0x74;
    }
    return chars;
    }

    private static String decodeString( char[] chars ) {
    for( int i = 0, length = chars.length; length > i; i++ ) {
        chars[i] ^= (i%5) == 0 ? '\u0016' :
                    (i%5) == 1 ? 'F' :
                    (i%5) == 2 ? '\u0002' :
                    (i%5) == 3 ? '\u0016' :
                    't';
    }
    return new String( chars ).intern();
    }
}
