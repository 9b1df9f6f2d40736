package com.elrorio.inet.mftserver.operation.log;

import java.io.InputStream;

public interface LogResource
{
    String getName();

    void setName( String _name ) throws Exception;

    InputStream openStream() throws Exception;
}
