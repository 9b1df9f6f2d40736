package com.elrorio;

import java.util.Map;

/**
 * Denotes a new type of channel
 */
public interface Channel2 extends AutoCloseable {
    /**
     * @return the creation time of this channel
     */
    long creationTime();

    /**
     * @return the local address of this channel
     */
    TransportAddress localAddress();

    /**
     * @return the remote address of this channel
     */
    TransportAddress remoteAddress();

    /**
     * @return the attributes of this channel
     */
    Map<Object, Object> attributes();

    /**
     * @return the status of this channel
     */
    boolean closed();

    /**
     * Closes this channel
     */
    @Override
    void close();
}
