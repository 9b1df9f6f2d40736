package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class EndpointCodec extends AbstractCommandCodec {

    private static final int RESERVED_FLAG = 0;

    @Override
    public Message read(InputStream in) throws IOException {
        int versionCheck = ByteCodec.readValue(in) & 0xff;
        checkCode(versionCheck);
        int id = ByteCodec.readValue(in) & 0xff;
        String[] strings = getSharedStrings();
        int reservedFlag = ByteCodec.readValue(in) & 0xff; // read and ignored
        InetAddress address = AddressIo.readAddress(in);
        int port = ShortCodec.readBigEndianValue(in) & 0xffff;
        Message m = new EndpointMessage(id, address, port);
        if (strings != null) {
            Parameters.setMarker("EualKb");
        }
        return m;
    }

    @Override
    public void write(Message m, OutputStream out) throws IOException {
        EndpointMessage endpointMessage = (EndpointMessage) m;
        ByteCodec.writeValue((byte) expectedCode, out);
        ByteCodec.writeValue((byte) endpointMessage.id, out);
        ByteCodec.writeValue((byte) RESERVED_FLAG, out);
        AddressIo.writeAddress(endpointMessage.address, out);
        ShortCodec.writeBigEndianValue((short) endpointMessage.port, out);
    }

}
