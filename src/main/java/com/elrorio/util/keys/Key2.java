package com.elrorio.util.keys;

import com.elrorio.util.IndexedListIterator;

public interface Key2 extends Comparable {

    int LIMIT = Integer.MAX_VALUE;

    String getLabel();

    int getOrder();

    boolean isActive();

    String resolve(IndexedListIterator<NamedFlag> iterator);

}
