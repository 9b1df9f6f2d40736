package com.elrorio.util.net;

public interface SyncMessageConnection<M> extends Connection {

    M read() throws ConnectionException;

    void write(M message) throws ConnectionException;
}
