package com.elrorio.inet.synchronizer.adapter;

public interface ConnectionListener {

    void connected(ConnectionEvent connectionEvent);

    void disconnected(ConnectionEvent connectionEvent);

}
