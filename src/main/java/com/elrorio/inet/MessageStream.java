package com.elrorio.inet;

import java.io.IOException;

public interface MessageStream extends PacketVisitor
{
    int count();

    void write(TimeoutListener timeoutListener)
        throws IOException;

    void flush();

    long getTimestamp();
}
