package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TwoStringCodec implements DataCodec<Message2>
{

    @Override
    public Message2 read(InputStream inputStream) throws IOException
    {
        int id = IntStreams.readInt(inputStream);
        String first = TextStreams.readUtf8String(inputStream);
        String second = TextStreams.readUtf8String(inputStream);
        return new TwoStringMessage(id, first, second);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream) throws IOException
    {
        TwoStringMessage twoStringMessage = (TwoStringMessage) message;
        IntStreams.writeInt(twoStringMessage.id, outputStream);
        TextStreams.writeUtf8String(twoStringMessage.first, outputStream);
        TextStreams.writeUtf8String(twoStringMessage.second, outputStream);
    }

}
