package com.elrorio.inet;

import com.elrorio.ByteCodec;
import com.elrorio.ShortSerializer;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * Implementation of connect packet codec.
 */
public class ConnectCodec extends AbstractPacketCodec {

    @Override
    public CapabilityFlags read(InputStream input) throws IOException {
        checkStatus(ByteCodec.readByte(input) & 0xFF);
        int status = AbstractPacketCodec.computeStatusCode();

        int connectionType = ByteCodec.readByte(input) & 0xFF;
        int reserved = ByteCodec.readByte(input) & 0xFF;

        // read address and port
        InetAddress host = InetAddressIo.readAddress(input);
        int port = ShortSerializer.readBigEndianShort(input) & 0xFFFF;

        final ConnectionInfo info = new ConnectionInfo(connectionType, host, port);

        if (status == 0) {
            Message.setInitialized(Message.getInitialized());
        }

        return info;
    }

    @Override
    public void write(CapabilityFlags param, OutputStream output) throws IOException {
        ConnectionInfo info = (ConnectionInfo) param;
        ByteCodec.writeByte((byte) 5, output);
        ByteCodec.writeByte((byte) info.type, output);

        int reserved = 0;
        ByteCodec.writeByte((byte) reserved, output);

        InetAddressIo.writeAddress(info.host, output);
        ShortSerializer.writeBigEndianShort((short) info.port, output);
    }

}
