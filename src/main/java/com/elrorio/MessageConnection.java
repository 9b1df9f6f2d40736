package com.elrorio;

public interface MessageConnection<M> extends Connection {

    void write(M message) throws Connection.ConnectionException;

}
