package com.elrorio.inet.mft.transport.web.tokens;

import com.elrorio.util.Assert;

/**
 * Stores information of table columns sort order.
 */
public class SortOrderToken implements Token {

    private int column;
    private boolean ascending;
    
    private static final String[] literals = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    public SortOrderToken(int column, boolean ascending) {
        Assert.greaterOrEqual(column, 0L, literals[2]);
        this.column = column;
        this.ascending = ascending;
    }

    public boolean isAscending() {
        return ascending;
    }

    public int getColumn() {
        return column;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SortOrderToken sortOrderToken = (SortOrderToken) o;
        return column == sortOrderToken.column && ascending == sortOrderToken.ascending;
    }

    public int hashCode() {
        int result = column;
        result = 29 * result + (ascending ? 1 : 0);
        return result;
    }

    public String toString() {
        return literals[0] + getClass() + literals[1] + isAscending();
    }

	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 107);
		}
		
		return chars; 
	}

	private static String xorDecode(char[] chars) {
		char c; int key;
		for (int i = 0, len = chars.length; i < len; i++) {
			c = chars[i];
			
			switch (i % 5) {
				case 0: key = 92; break;
				case 1: key = 51; break;
				case 2: key = 6; break;
				case 3: key = 52; break;
				default: key = 107; break;
			}
			
			chars[i] = (char)(c ^ key);
		}
		return new String(chars).intern();
	}	
}
