package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.FatalErrorMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FatalErrorMessageCodec extends CodecBase
{
    @Override
    public Message read(InputStream in) throws IOException
    {
        try {
            String line = readLine(in);
            return new FatalErrorMessage(line);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException
    {
        out.write(((FatalErrorMessage)message).message.getBytes(StandardCharsets.UTF_8));
        out.write(EOL);
    }
}
