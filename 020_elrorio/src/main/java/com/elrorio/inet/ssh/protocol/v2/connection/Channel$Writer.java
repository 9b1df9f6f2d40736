package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.net.connection.Connection$ConnectionException;

public interface Channel$Writer {

    int write(byte[] buffer, int offset, int length, boolean extended) throws Connection$ConnectionException;

    void adjustWindow(long delta);

    void close();

}
