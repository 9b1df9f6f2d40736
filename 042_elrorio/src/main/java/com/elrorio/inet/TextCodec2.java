package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TextCodec2 implements DataCodec<Message2>
{

    @Override
    public Message2 read(InputStream inputStream) throws IOException
    {
        int id = IntStreams.readInt(inputStream);
        String text = TextStreams.readUtf8String(inputStream);
        return new TextMessage2(id, text);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream) throws IOException
    {
        TextMessage2 textMessage2 = (TextMessage2) message;
        IntStreams.writeInt(textMessage2.id, outputStream);
        TextStreams.writeUtf8String(textMessage2.text, outputStream);
    }

}
