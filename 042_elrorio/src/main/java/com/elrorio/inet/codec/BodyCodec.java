package com.elrorio.inet.codec;

import com.elrorio.inet.messages.BodyMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface BodyCodec
{

    BodyMessage read(InputStream in, int version, long timestamp, int sessionId) throws IOException;

    void write(BodyMessage message, OutputStream out) throws IOException;

}
