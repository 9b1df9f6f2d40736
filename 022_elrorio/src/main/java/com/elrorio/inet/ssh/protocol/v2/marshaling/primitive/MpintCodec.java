package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.util.io.SizedByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class MpintCodec {

    public static BigInteger readValue(InputStream inputStream) throws IOException {
        byte[] buffer = SizedByteArrayCodec.readBytes(inputStream);
        if (buffer.length > 0) {
            return new BigInteger(buffer);
        } else {
            return new BigInteger("0");
        }
    }

    public static void writeValue(BigInteger value, OutputStream outputStream) throws IOException {
        byte[] buffer = value.compareTo(BigInteger.ZERO) == 0 ? EMPTY : value.toByteArray();
        SizedByteArrayCodec.writeBytes(buffer, outputStream);
    }

    private MpintCodec() {}

    private static final byte[] EMPTY = {};
}
