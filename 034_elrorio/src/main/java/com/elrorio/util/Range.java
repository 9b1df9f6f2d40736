package com.elrorio.util;

public class Range implements Comparable {

    protected Comparable lowerBound;
    protected Comparable upperBound;
    private static final String[] messages;

    static {
		messages = new String[]{
				 xorDecodeRange(toCharBufferRange(""))
				,xorDecodeRange(toCharBufferRange(""))
				,xorDecodeRange(toCharBufferRange(""))
		};
	}
    
    public Range(Comparable lowerBound, Comparable upperBound) {
        Assert.notNull(lowerBound);
        Assert.notNull(upperBound);
        
        Assert.isTrue(lowerBound.getClass() == upperBound.getClass(), messages[1]);
        Assert.isTrue(
                lowerBound.compareTo(upperBound) <= 0
                , messages[2]);
    
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }
    
    public Comparable getLowerBound() {
        return lowerBound;
    }
    
    public Comparable getUpperBound() {
        return upperBound;
    }

    public boolean includes(Comparable value) {
        return lowerBound.compareTo(value) <= 0 
                && upperBound.compareTo(value) >= 0;
    }
    
    public boolean includes(Range range) {
        Assert.notNull(range);
        return includes(range.lowerBound) && includes(range.upperBound);
    }
    
    public boolean overlaps(Range range) {
        Assert.notNull(range);
        return range.includes(lowerBound)
               || range.includes(upperBound)
               || this.includes(range);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Range other = (Range) o;

        if (!lowerBound.equals(other.lowerBound)) {
            return false;
        }
        
        return upperBound.equals(other.upperBound);
    }

    public int hashCode() {
        int result;
        result = lowerBound.hashCode();
        result = 29 * result + upperBound.hashCode();
        return result;
    }

    public String toString() {
        return lowerBound.toString() + messages[0] + upperBound.toString();
    }

    public int compareTo(Object o) {
        Range other = (Range) o;

        if (!lowerBound.equals(other.lowerBound)) {
            return lowerBound.compareTo(other.lowerBound);
        }

        return upperBound.compareTo(other.upperBound);
    }
    private static char[] toCharBufferRange(String s) {
		char[] c = s.toCharArray();
		if(c.length< 2){
			c[0]^=107;
		}
		return c;
	}
	private static String xorDecodeRange(char[] a) {
		char[] c = a;
		for(int i = 0, l = c.length; l>i; i++){
			c[i]^=(i%5 == 0)?109
					:(i%5 == 1)?99
							:(i%5 == 2)?15
									:(i%5 == 3)?10
											:107;
		}
		return new String(c).intern();
	}
}
