package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LabelCodec implements DataCodec<Message2>
{

    @Override
    public Message2 read(InputStream inputStream) throws IOException
    {
        int id = UnsignedIntStreams.readInt(inputStream);
        String label = TextStreams.readUtf8(inputStream);
        return new LabelMessage(id, label);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream) throws IOException
    {
        LabelMessage labelMessage = (LabelMessage) message;
        UnsignedIntStreams.writeInt(labelMessage.id, outputStream);
        TextStreams.writeUtf8(labelMessage.label, outputStream);
    }

}
