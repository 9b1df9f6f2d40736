package com.elrorio.util;

public class Limit {

    private final long value;
    private long counter;
    
    private static final String errorMessage;

    static {
		errorMessage = xorDecodeLimit(toCharBufferLimit(""));
	}
    
    public Limit(long value) {
        Assert.greaterOrEqual(value, 0L, errorMessage);
        this.value = value;
    }
    
    public long getValue() {
        return value;
    }
    
    public long getCounter() {
        return counter;
    }
    
    public void increment() {
        counter++;
    }
    
    public void reset() {
        counter = 0;
    }
    
    public boolean isExceeded() {
        return value <= counter;
    }
    private static char[] toCharBufferLimit(String s) {
		char[] c = s.toCharArray();
		if(c.length< 2){
			c[0]^=29;
		}
		return c;
	}
	private static String xorDecodeLimit(char[] a) {
		char[] c = a;
		for(int i = 0, l = c.length; l>i; i++){
			c[i]^=(i%5 == 0)?50
					:(i%5 == 1)?56
							:(i%5 == 2)?89
									:(i%5 == 3)?63
											:29;
		}
		return new String(c).intern();
	}
}
