package com.elrorio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ListIterator implements Iterator {
    private static final int START_POS = -1;
    private List objects;
    private int position = START_POS;

    public ListIterator(Collection collection) {
        this.objects = new ArrayList(collection);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        Assert.inRangeInclusive(position, START_POS, objects.size(), iteratorMessages[0]);
        this.position = position;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public boolean hasNext() {
        return position == START_POS && objects.size() > 0 || position < objects.size() - 1;
    }

    public Object next() {
        Assert.isTrue(hasNext(), iteratorMessages[1]);
        position++;
        return value();
    }

    public Object value() {
        return objects.get(position);
    }

    public void reset() {
        setPosition(START_POS);
    }


    private static final String[] iteratorMessages = {

   /*0*/                                                                        decryptToString(stringToChars("")),
   /*1*/                                                                        decryptToString(stringToChars(""))
    };
    private static char[] stringToChars(String value) {
        final int m = 17;
        char[] chars = value.toCharArray();
        if(chars.length < 2) chars[0] ^= m;
        return chars;
    }
    private static String decryptToString(char[] chars) {
        final int[] keys = {20,123,51,95,17};
        final int k = keys.length;

        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= keys[i%k];
        }
        return new String(chars).intern();
    }
}
