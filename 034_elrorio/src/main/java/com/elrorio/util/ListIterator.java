package com.elrorio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ListIterator implements Iterator {
    
    private static final int START_POS = -1;
    
    private List objects;
    private int position = START_POS;
    private static final String[] messages;

    static {
		messages = new String[]{
				xorDecodeIterator(toCharBufferIterator(""))
				, xorDecodeIterator(toCharBufferIterator(""))};
	}
    
    public ListIterator(Collection list) {
        objects = new ArrayList(list);
    }
    
    public int getPosition() {
        return position;
    }
    
    public void setPosition(int position) {
        Assert.inRangeInclusive(position, START_POS, objects.size(), messages[0]);
        this.position = position;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public boolean hasNext() {
        return (position == START_POS && objects.size() > 0) 
                || (position < objects.size() - 1);
    }

    public Object next() {
        Assert.isTrue(hasNext(), messages[1]);
        
        position++;
        return value();
    }

    public Object value() {
        return objects.get(position);
    }
    
    public void reset() {
        setPosition(START_POS);
    }
    private static char[] toCharBufferIterator(String s) {
		char[] c = s.toCharArray();
		if(c.length< 2){
			c[0]^=79;
		}
		return c;
	}
	private static String xorDecodeIterator(char[] a) {
		char[] c = a;
		for(int i = 0, l = c.length; l>i; i++){
			c[i]^=(i%5 == 0)?13
					:(i%5 == 1)?42
							:(i%5 == 2)?80
									:(i%5 == 3)?75
											:79;
		}
		return new String(c).intern();
	}
}
