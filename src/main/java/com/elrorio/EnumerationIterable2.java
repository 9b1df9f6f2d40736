package com.elrorio;

import java.util.Enumeration;
import java.util.Iterator;

final class EnumerationIterable2 implements Iterable
{
    final Enumeration enumeration;

    EnumerationIterable2(Enumeration enumeration)
    {
        this.enumeration = enumeration;
    }

    public Iterator iterator()
    {
        return EnumerationIterator2.of(enumeration);
    }
}
