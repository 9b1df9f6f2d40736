/*
 * Opens connections through a factory, given an existing control connection, and reports the
 * results to a listener.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.net.Connection;

@SuppressObfuscation
public interface ConnectionStrategy<C extends Connection> {
    void connect(ConnectionFactory<C> factory, C controlConnection, ConnectionListener<C> listener);
}
