package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.BinaryCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class MpintCodec {

    private final static byte[] emptyBytes = new byte[0];

    public static BigInteger readValue(InputStream in) throws IOException {
        byte[] bytes = BinaryCodec.readBytes(in);
        return bytes.length > 0 ? new BigInteger(bytes) : new BigInteger("0");
    }

    public static void writeValue(BigInteger value, OutputStream out) throws IOException {
        if (value.compareTo(BigInteger.ZERO) == 0)
            BinaryCodec.writeBytes(emptyBytes, out);
        else
            BinaryCodec.writeBytes(value.toByteArray(), out);
    }

    private MpintCodec() {}

}
