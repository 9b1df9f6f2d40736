package com.elrorio;

import com.elrorio.util.Enumerations;
import java.util.Enumeration;
import java.util.Iterator;

final class EnumerationIterable2 implements Iterable {

    final Enumeration data;

    EnumerationIterable2(Enumeration data) {
        this.data = data;
    }

    @Override
    public Iterator iterator() {
        return Enumerations.toIterator(data);
    }

}
