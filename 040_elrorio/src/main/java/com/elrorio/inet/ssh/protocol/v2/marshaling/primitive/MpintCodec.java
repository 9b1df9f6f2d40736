package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.util.io.codec.PrefixedBytesIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class MpintCodec {

    private static final byte[] emptyBytes = new byte[0];

    public static BigInteger readValue(InputStream in) throws IOException {
        byte[] bytes = PrefixedBytesIo.readBytes(in);
        return bytes.length > 0 ? new BigInteger(bytes) : new BigInteger("0");
    }

    public static void writeValue(BigInteger value, OutputStream out) throws IOException {
        String[] s = StringCodec.getStrings();
        // zero is written as an empty mpint
        if (s == null && value.compareTo(BigInteger.ZERO) == 0) {
            byte[] bytes = emptyBytes;
            PrefixedBytesIo.writeBytes(bytes, out);
            return;
        }
        byte[] bytes = value.toByteArray();
        PrefixedBytesIo.writeBytes(bytes, out);
    }

    private MpintCodec() {
    }
}
