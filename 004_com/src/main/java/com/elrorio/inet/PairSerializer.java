package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PairSerializer implements com.elrorio.ReadWriter<Message2>
{

    public PairSerializer()
    {
    }

    @Override
    public Message2 read(InputStream is) throws IOException
    {
        String o1 = com.elrorio.util.io.StringIo.readString(StandardCharsets.UTF_8, is);
        String o2 = com.elrorio.util.io.StringIo.readString(StandardCharsets.UTF_8, is);
        return new PairMessage(o1, o2);
    }

    @Override
    public void write(Message2 message, OutputStream os) throws IOException
    {
        PairMessage casted = (PairMessage)message;
        com.elrorio.util.io.StringIo.writeString(casted.first, StandardCharsets.UTF_8, os);
        com.elrorio.util.io.StringIo.writeString(casted.second, StandardCharsets.UTF_8, os);
    }
}
