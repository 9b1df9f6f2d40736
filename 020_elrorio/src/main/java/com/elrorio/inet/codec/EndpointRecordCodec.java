package com.elrorio.inet.codec;

import com.elrorio.inet.proxy.socks.protocol.wire.message.EndpointRecordMessage;
import com.elrorio.inet.proxy.socks.protocol.v5.messages.Message;
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.codec.primitive.ByteIo;
import com.elrorio.util.codec.primitive.ShortIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class EndpointRecordCodec extends TypedCodec
{

    private static final int defaultType = 0;

    @Override
    public Message read(InputStream in) throws IOException
    {
        int tag = ByteIo.read( in ) & 0xff;
        checkTag( tag );

        int type = ByteIo.read( in ) & 0xff;
        int framing = ByteIo.read( in ) & 0xff;

        InetAddress address = AddressIo.read( in );
        FtpEventListener[] ct = TypedCodec.getCodeTable();
        int port = ShortIo.read( in ) & 0xffff;

        EndpointRecordMessage m = new EndpointRecordMessage(type,
                address, port);
        if (ct != null) FtpEventListener.setMarker("");
        return m;
    }

    @Override
    public void write(Message m, OutputStream out) throws IOException
    {
        EndpointRecordMessage er = (EndpointRecordMessage) m;

        ByteIo.write( (byte) expectedTag, out );
        ByteIo.write( (byte) er.type, out );
        ByteIo.write( (byte) defaultType, out );

        AddressIo.write(er.address, out);
        ShortIo.write( (short) er.port, out );
    }

}
