package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.io.Codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public abstract class CodecBase implements Codec<Message>
{
    protected static final char EOL = '\n';

    protected String readLine(InputStream in) throws IOException
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int value;

        while (!eof(value = in.read()) && value != 10) {
            buffer.write(value);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    protected boolean eof(int value)
    {
        return value == -1;
    }
}
