package com.elrorio.util;

public final class Logger$Level implements Comparable {
    public static final Logger$Level FINE  = new Logger$Level(xorDecodeLevel(toCharBufferLevel("")), 1);
    public static final Logger$Level INFO  = new Logger$Level(xorDecodeLevel(toCharBufferLevel("")), 2);
    public static final Logger$Level ERROR = new Logger$Level(xorDecodeLevel(toCharBufferLevel("")), 3);
    public static final Logger$Level OFF   = new Logger$Level(xorDecodeLevel(toCharBufferLevel("")), 4);
    
    private String name;
    private int value;
    
    protected Logger$Level(String name, int value) {
        Assert.notNull(name);
        
        this.name = name;
        this.value = value;
    }
    
    public String getName() {
        return name;
    }
    
    public int intValue() {
        return value;
    }
    
    public int hashCode() {
        return value;
    }
    
    public String toString() {
        return name;
    }

    public int compareTo(Object o) {
        Logger$Level other = (Logger$Level) o;
        
        return this.value > other.value 
                        ? 1 
                        : this.value < other.value ? -1 : 0;
    }
    private static char[] toCharBufferLevel(String s) {
		char[] c = s.toCharArray();
		if(c.length< 2){
			c[0]^=95;
		}
		return c;
	}
	private static String xorDecodeLevel(char[] a) {
		char[] c = a;
		for(int i = 0, l = c.length; l>i; i++){
			c[i]^=(i%5 == 0)?56
					:(i%5 == 1)?26
							:(i%5 == 2)?125
									:(i%5 == 3)?70
											:95;
		}
		return new String(c).intern();
	}
}
