/*
 * Implements both ConnectionListener callbacks as empty methods, so a subclass can override only
 * the connected or the failed callback it needs.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.net.Connection;

public class ConnectionStrategyListenerAdapter<C extends Connection> implements ConnectionListener<C> {

    @Override
    public void onConnected(ConnectionStrategy<C> strategy, C connection, C newConnection) {
    }

    @Override
    public void onConnectionFailed(ConnectionStrategy<C> strategy, C connection, Throwable failure) {
    }
}
