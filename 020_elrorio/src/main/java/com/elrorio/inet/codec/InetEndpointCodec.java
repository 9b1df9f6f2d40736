package com.elrorio.inet.codec;

import com.elrorio.inet.proxy.socks.protocol.wire.message.AddressPortMessage;
import com.elrorio.inet.proxy.socks.protocol.v5.messages.Message;
import com.elrorio.util.io.Codec;
import com.elrorio.util.codec.primitive.ShortIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class InetEndpointCodec implements Codec<Message>
{
    @Override
    public Message read(InputStream in) throws IOException 
    {
        InetAddress address = AddressIo.read(in);
        int port = ShortIo.read( in ) & 0xffff;
        return new AddressPortMessage(address, port);
    }

    @Override
    public void write(Message m, OutputStream out) throws IOException
    {
        AddressPortMessage aep = (AddressPortMessage) m;
        AddressIo.write(aep.address, out);
        ShortIo.write( (short) aep.port, out );
    }
}
