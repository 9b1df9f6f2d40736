package com.elrorio.inet.mftserver;

import com.elrorio.util.net.TransportAddress;

interface ServerEventListener {
    void setListener(ChangeListener listener);
    void start();
    void onError(Throwable throwable);

    void onConnect(String username, TransportAddress address);
    void onDisconnect(String username, TransportAddress address);

    String getHost();
    String getName();
}
