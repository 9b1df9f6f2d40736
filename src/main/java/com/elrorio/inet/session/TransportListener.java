package com.elrorio.inet.session;

public interface TransportListener {

    TransportListener NO_OP = new NoOpTransportListener();

    void onEvent(Transport transport, long time);

}
