package com.elrorio.inet;

import com.elrorio.TransportAddress;

import java.io.IOException;

public interface Connector {

    Connector DEFAULT = new NoOpTransportHandler();

    void connect(com.elrorio.ByteSource source, TransportAddress remote, String host, String scheme) throws IOException;
}
