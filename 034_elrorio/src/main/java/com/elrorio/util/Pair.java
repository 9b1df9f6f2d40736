package com.elrorio.util;

public final class Pair<F, S> {
    
    public static <F, S> Pair<F, S> pair(F first, S second) {
        return new Pair<F, S>(first, second);
    }
    
    public static <F> Pair<F, F> pair(F f) {
        return pair(f, f);
    }
    
    private F first;
    private S second;
    private static final String[] messages;

    static {
		messages = new String[]{
				  xorDecodePair(toCharBufferPair(""))
				, xorDecodePair(toCharBufferPair(""))
		};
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
    
    public String toString() {
        return  messages[1]
                + this.first
                + messages[0]
                + this.second + '}';
    }
    private static char[] toCharBufferPair(String s) {
		char[] c = s.toCharArray();
		if(c.length< 2){
			c[0]^=55;
		}
		return c;
	}
	private static String xorDecodePair(char[] a) {
		char[] c = a;
		for(int i = 0, l = c.length; l>i; i++){
			c[i]^=(i%5 == 0)?16
					:(i%5 == 1)?89
							:(i%5 == 2)?67
									:(i%5 == 3)?9
											:55;
		}
		return new String(c).intern();
	}
}
