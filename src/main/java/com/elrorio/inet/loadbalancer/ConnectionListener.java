package com.elrorio.inet.loadbalancer;

import com.elrorio.util.net.Connection;

public interface ConnectionListener<C extends Connection> {
    void onConnected(ConnectionStrategy<C> source, C primary, C secondary);

    void onConnectionFailed(ConnectionStrategy<C> source, C primary, Throwable t);
}
