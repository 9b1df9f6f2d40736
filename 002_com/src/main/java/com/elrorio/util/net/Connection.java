/*
 * Common contract for a network connection: creation time, both endpoint addresses, a
 * per-connection option map, and closing.
 */
package com.elrorio.util.net;

import java.util.Iterator;

public interface Connection {

    long getCreationTime();

    TransportAddress getLocalAddress();

    TransportAddress getRemoteAddress();

    Object getOption(Object option);

    void setOption(Object option, Object value);

    Object removeOption(Object option);

    Iterator optionIterator();

    boolean isClosed();

    void close();
}
