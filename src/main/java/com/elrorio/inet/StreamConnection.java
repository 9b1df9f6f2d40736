package com.elrorio.inet;

import java.io.IOException;

public interface StreamConnection extends PacketVisitor2 {

    int getId();

    void open() throws IOException;

    void close();

    long getLastActivity();

}
