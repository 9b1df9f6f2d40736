package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IdCodec implements DataCodec<Message2>
{

    @Override
    public Message2 read(InputStream inputStream) throws IOException
    {
        int id = IntStreams.readInt(inputStream);
        return new IdMessage(id);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream) throws IOException
    {
        IdMessage idMessage = (IdMessage) message;
        IntStreams.writeInt(idMessage.id, outputStream);
    }

}
