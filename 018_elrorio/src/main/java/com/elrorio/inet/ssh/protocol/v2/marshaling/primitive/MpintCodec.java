package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.SizedByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class MpintCodec {

    private static final byte[] EMPTY;

    static {
        EMPTY = new byte[0];
    }

    public static BigInteger readValue(InputStream in) throws IOException {
        byte[] bytes = SizedByteArrayCodec.readBytes(in);
        return bytes.length > 0 ? new BigInteger(bytes) : new BigInteger("0");
    }

    public static void writeValue(BigInteger value, OutputStream out) throws IOException {
        byte[] bytes = (value.compareTo(BigInteger.ZERO) != 0) ? value.toByteArray() : EMPTY;
        SizedByteArrayCodec.writeBytes(bytes, out);
    }

    private MpintCodec() {
    }
}
