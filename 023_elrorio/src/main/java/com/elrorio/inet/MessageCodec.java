package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface MessageCodec
{

    public abstract String getName();

    public abstract Class[] getMessageClasses();

    public abstract void write(PositionedEvent event, OutputStream stream)
        throws IOException;

    public abstract PositionedEvent read(Session connection, long id, long offset, long length, InputStream stream)
        throws IOException;
}
