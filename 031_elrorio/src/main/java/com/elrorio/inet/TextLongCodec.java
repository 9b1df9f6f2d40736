package com.elrorio.inet;

import com.elrorio.util.io.LongCodec;
import com.elrorio.Serializer;
import com.elrorio.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextLongCodec
        implements Serializer<Message2>
{
    @Override
    public Message2 read(InputStream in)
            throws IOException
    {
        String text = StringCodec2.readString(StandardCharsets.UTF_8, in);
        long longValue = LongCodec.readLong(in);
        return new SetFileLengthRequest(text, longValue);
    }

    @Override
    public void write(Message2 msg, OutputStream out)
            throws IOException
    {
        SetFileLengthRequest request = (SetFileLengthRequest) msg;
        StringCodec2.writeString(request.path, StandardCharsets.UTF_8, out);
        LongCodec.writeLong(request.length, out);
    }
}
