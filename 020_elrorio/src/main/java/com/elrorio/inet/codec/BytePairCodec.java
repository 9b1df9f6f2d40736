package com.elrorio.inet.codec;

import com.elrorio.inet.proxy.socks.protocol.wire.message.BytePairMessage;
import com.elrorio.inet.proxy.socks.protocol.v5.messages.Message;
import com.elrorio.util.codec.primitive.ByteIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BytePairCodec extends AbstractCodec 
{
    @Override
    public Message read(InputStream in) throws IOException 
    {
        int version = ByteIo.read( in ) & 0xff;

        checkVersion( version );

        int value = ByteIo.read( in ) & 0xff;

        return new BytePairMessage( value );
    }

    @Override
    public void write(Message m, OutputStream out) throws IOException
    {
        BytePairMessage bp = (BytePairMessage) m;

        ByteIo.write( (byte) expectedVersion, out );
        ByteIo.write((byte) bp.value, out);
    }
}
