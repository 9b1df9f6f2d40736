package com.elrorio.inet.session;

import com.elrorio.inet.endpoint.Route;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Connection. Provides receive and send operations.
 */
public interface Connection2 extends AutoCloseable {

    //region Methods
    /**
     * Get connection address.
     *
     * @return connection address
     */
    InetSocketAddress getAddress();

    /**
     * Sends a route to the destination.
     *
     * @param route route to send
     * @throws IOException if sending fails
     */
    void send(Route route) throws IOException;

    /**
     * Receives a route from the destination.
     *
     * @return received route
     * @throws IOException if receiving fails
     */
    Route receive() throws IOException;

    /**
     * Close the transport.
     */
    @Override
    void close();
    //endregion

}
