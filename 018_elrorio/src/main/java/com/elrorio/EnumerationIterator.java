package com.elrorio;

import java.util.Iterator;

class EnumerationIterator implements Iterator
{
    final EnumerationIterable owner;

    EnumerationIterator(EnumerationIterable enumerationIterable)
    {
        owner = enumerationIterable;
    }

    @Override
    public boolean hasNext()
    {
        return owner.enumeration.hasMoreElements();
    }

    @Override
    public Object next()
    {
        return owner.enumeration.nextElement();
    }


    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
