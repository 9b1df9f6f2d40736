package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class SocketAddressCodec extends AbstractPacketCodec {

    private static final int zeroValue = 0;

    @Override
    public Message3 read(InputStream inputStream) throws IOException {
        int n = 0xFF & ByteCodec.readValue(inputStream);
        int[] nArray = AbstractPacketCodec.getSharedBuffer();
        this.checkVersion(n);
        int[] nArray2 = nArray;
        int n2 = 0xFF & ByteCodec.readValue(inputStream);
        n = 0xFF & ByteCodec.readValue(inputStream);
        InetAddress inetAddress = InetAddressCodec.readAddress(inputStream);
        int n3 = 0xFFFF & ShortCodec.readBigEndianValue(inputStream);
        EndpointInfo endpointInfo = new EndpointInfo(n2, inetAddress, n3);
        if (nArray2 == null) return endpointInfo;
        boolean bl = Parameters.getState();
        Parameters.setState(bl);
        return endpointInfo;
    }

    @Override
    public void write(Message3 message3, OutputStream outputStream) throws IOException {
        EndpointInfo endpointInfo = (EndpointInfo)((Object)message3);
        ByteCodec.writeValue((byte)5, outputStream);
        ByteCodec.writeValue((byte)endpointInfo.sessionId, outputStream);
        ByteCodec.writeValue((byte)0, outputStream);
        InetAddressCodec.writeAddress(endpointInfo.address, outputStream);
        ShortCodec.writeBigEndianValue((short)endpointInfo.port, outputStream);
    }

    private static IOException passThrough3(IOException iOException) {
        return iOException;
    }
}
