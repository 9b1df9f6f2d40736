package com.elrorio.inet;

import com.elrorio.util.io.LengthPrefixedByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class BigIntegerStreams {

    private static final byte[] EMPTY = new byte[0];

    public static BigInteger readBigInteger(InputStream stream) throws IOException {
        byte[] bytes = LengthPrefixedByteArrayCodec.readBytes(stream);
        if (bytes.length > 0) {
            return new BigInteger(bytes);
        }
        return new BigInteger("0");
    }

    public static void writeBigInteger(BigInteger bigInteger, OutputStream stream) throws IOException {
        byte[] bytes;
        bytes = bigInteger.compareTo(BigInteger.ZERO) == 0 ? EMPTY : bigInteger.toByteArray();
        LengthPrefixedByteArrayCodec.writeBytes(bytes, stream);
    }

    private BigIntegerStreams() {
    }
}
