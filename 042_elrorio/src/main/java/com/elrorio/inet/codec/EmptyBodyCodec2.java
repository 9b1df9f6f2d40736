package com.elrorio.inet.codec;

import com.elrorio.inet.messages.BodyMessage;
import com.elrorio.inet.messages.EmptyBodyMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyBodyCodec2 implements BodyCodec
{

    @Override
    public BodyMessage read(InputStream in, int version, long timestamp, int sessionId) throws IOException
    {
        return new EmptyBodyMessage(version, timestamp, sessionId);
    }

    @Override
    public void write(BodyMessage message, OutputStream out) throws IOException
    {
    }

}
