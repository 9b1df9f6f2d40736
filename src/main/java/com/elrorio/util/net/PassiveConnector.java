package com.elrorio.util.net;

public interface PassiveConnector<C extends Connection> extends Connector<C> {
    TransportAddress getBoundAddress();

    void dispose();
}
