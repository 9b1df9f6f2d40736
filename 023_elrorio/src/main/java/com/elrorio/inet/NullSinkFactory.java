package com.elrorio.inet;

public final class NullSinkFactory
    implements MessageParser
{

    public NullSinkFactory()
    {
    }

    public int getTypeId()
    {
        return 0;
    }

    public MessageSink parse(byte buffer[])
    {
        return new NullSink();
    }
}
