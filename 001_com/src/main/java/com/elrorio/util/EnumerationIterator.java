package com.elrorio.util;

import java.util.Iterator;

class EnumerationIterator implements Iterator {

    final EnumerationIterable outer;

    EnumerationIterator(EnumerationIterable outer) {
        this.outer = outer;
    }

    public boolean hasNext() {
        return EnumerationIterable.sourceOf(outer).hasMoreElements();
    }

    public Object next() {
        return EnumerationIterable.sourceOf(outer).nextElement();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

}
