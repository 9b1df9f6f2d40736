package com.elrorio;

import java.util.Enumeration;
import java.util.Iterator;

public class EnumerationIterator2<T>
implements Iterator<T>
{
    private final Enumeration<T> enumeration;

    public static <T> Iterator<T> of(Enumeration<T> enumeration)
    {
        return new EnumerationIterator2<T>(enumeration);
    }

    public static <T> Iterable<T> asIterable(final Enumeration enumeration)
    {
        return new EnumerationIterable2(enumeration);
    }

    public EnumerationIterator2(Enumeration<T> enumeration)
    {
        this.enumeration = enumeration;
    }

    public boolean hasNext()
    {
        return enumeration.hasMoreElements();
    }

    public T next()
    {
        return enumeration.nextElement();
    }

    private static final String removeMessage = xorDecode(66, toXorChars(""));
    public void remove()
    {
        throw new UnsupportedOperationException(removeMessage);
    }

    private static char[] toXorChars(String data)
    {
        char[] charArray = data.toCharArray();
        if (charArray.length < 2) charArray[0] ^= 21;
        return charArray;
    }

    private static String xorDecode(int key, char[] encoded)
    {
        for (int position = 0; position < encoded.length; position++)
        {
            encoded[position] = (char) (encoded[position] ^ (key ^ loopOffset(position)));
        }
        return new String(encoded).intern();
    }

    private static int loopOffset(int position)
    {
        switch (position % 7)
        {
            case 0 : return 22;
            case 1 : return 91;
            case 2 : return 2;
            case 3 : return 49;
            case 4 : return 100;
            case 5 : return 109;
        }
        return 21;
    }
}
