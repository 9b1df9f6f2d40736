package com.elrorio;

import java.util.Map;

public interface Connection extends AutoCloseable {
    long creationTime();

    TransportAddress localAddress();
    TransportAddress remoteAddress();

    Map<Object, Object> attributes();

    boolean closed();

    @Override
    void close();
}
