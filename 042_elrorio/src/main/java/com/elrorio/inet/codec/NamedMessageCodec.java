package com.elrorio.inet.codec;

import com.elrorio.inet.ByteArrayIO;
import com.elrorio.inet.IntStreams;
import com.elrorio.inet.Message;
import com.elrorio.inet.messages.NamedMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NamedMessageCodec implements DataCodec<Message>
{

    @Override
    public Message read(InputStream in) throws IOException
    {
        int type = IntStreams.readInt(in);
        int id = IntStreams.readInt(in);
        String name = ByteArrayIO.readUtf8(in);
        String code = ByteArrayIO.readAscii(in);
        return new NamedMessage(type, id, name, code);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException
    {
        NamedMessage m = (NamedMessage) message;
        IntStreams.writeInt(m.type, out);
        IntStreams.writeInt(m.id, out);
        ByteArrayIO.writeUtf8(m.name, out);
        ByteArrayIO.writeAscii(m.code, out);
    }

}
