package com.elrorio.inet.codec;

import com.elrorio.inet.proxy.socks.protocol.v5.messages.Message;
import com.elrorio.inet.proxy.socks.protocol.wire.message.ValueMessage;
import com.elrorio.util.codec.primitive.ByteIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ValueCodec extends TypedCodec 
{
    @Override
    public Message read(InputStream in) throws IOException 
    {
        int tag = ByteIo.read( in ) & 0xff;

        checkTag( tag );

        int value = ByteIo.read( in ) & 0xff;

        return new ValueMessage( value );
    }

    @Override
    public void write(Message m, OutputStream out) throws IOException
    {
        ValueMessage vp = (ValueMessage) m;

        ByteIo.write( (byte) expectedTag, out );
        ByteIo.write((byte) vp.value, out);
    }
}
