package com.elrorio.inet.session;

import java.io.IOException;

public interface Transport extends MessageHandler, AutoCloseable {
    int getMtu();
    void setListener(TransportListener listener) throws IOException;
    @Override
    void close();
    long getElapsed();
}
