package com.elrorio;

public interface AddressedConnector<C extends Connection> extends Connector<C>, AutoCloseable {

    TransportAddress getAddress();

    @Override
    void close();

}
