package com.elrorio.inet.codec;

import com.elrorio.inet.proxy.socks.protocol.v5.messages.Message;
import com.elrorio.inet.proxy.socks.protocol.wire.message.TextPairMessage;
import com.elrorio.util.codec.primitive.ByteIo;
import com.elrorio.util.codec.primitive.StringIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextPairCodec extends AbstractCodec 
{
    @Override
    public Message read(InputStream in) throws IOException 
    {
        int version = ByteIo.read(in) & 0xff;

        checkVersion(version);

        String first = StringIo.read(
            StandardCharsets.UTF_8,
            in
        );

        String second = StringIo.read(StandardCharsets.UTF_8, in);

        return new TextPairMessage(first, second);
    }

    @Override
    public void write(Message m, OutputStream out) throws IOException
    {
        TextPairMessage tp = (TextPairMessage) m;

        ByteIo.write( (byte) expectedVersion, out );
        StringIo.write(tp.first, StandardCharsets.UTF_8, out);
        StringIo.write(tp.second, StandardCharsets.UTF_8, out);
    }
}
