package com.elrorio;

public interface Connector<C extends Connection> {

    C connect() throws WrapperIOException;

}
