package com.elrorio.inet.codec2;

import com.elrorio.inet.proxy.protocol.socks.v5.model.ExtendedEndpointMessage;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.io.data.ByteIo;
import com.elrorio.util.io.data.ShortIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class ExtendedAddressCodec extends CommandCodec {

    private static final int NONE = 0x0;

    @Override
    public com.elrorio.inet.proxy.socks.protocol.v5.messages.Message read(InputStream in) throws IOException {
        boolean debug = CommandCodec.debug;
        checkVersion(ByteIo.read(in) & 0xff);
        int type = ByteIo.read(in) & 0xff;
        int flags = ByteIo.read(in) & 0xff;
        InetAddress address = AddressIo.read(in);
        int port = ShortIo.read(in) & 0xffff;
        ExtendedEndpointMessage msg = (new ExtendedEndpointMessage(type, address, port));
        if (debug) {
            Message.flag = !Message.flag;
        }
        return msg;
    }

    @Override
    public void write(com.elrorio.inet.proxy.socks.protocol.v5.messages.Message value, OutputStream out) throws IOException {
        ExtendedEndpointMessage message = (ExtendedEndpointMessage) value;
        ByteIo.write((byte) version, out);
        ByteIo.write((byte) message.type, out);
        ByteIo.write((byte) NONE, out);
        AddressIo.write(message.address, out);
        ShortIo.write((short) message.port, out);
    }

}
