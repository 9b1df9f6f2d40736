package com.elrorio.inet.connection;

import java.io.IOException;

public interface Source extends PacketHandler, AutoCloseable {

    int size();

    void addListener(Listener listener) throws IOException;

    @Override
    void close();

    long getLastUsed();

}
