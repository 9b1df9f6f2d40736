package com.elrorio;

public interface Connectable<C extends Connection> {

    C connect() throws ConnectionException;

}
