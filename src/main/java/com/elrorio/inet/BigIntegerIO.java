package com.elrorio.inet;

import com.elrorio.util.io.PrefixedByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class BigIntegerIO {
    private BigIntegerIO() {
        // take no action
    }

    private static final byte[] emptyBytes = new byte[0];

    private static IOException unwrapException(IOException e) {
        return e;
    }

    public static BigInteger readBigInteger(InputStream in)
            throws IOException {
        byte[] buf = PrefixedByteArrayCodec.readBytes(in);

        BigInteger bi;
        if (buf.length <= 0) {
            bi = new BigInteger("0");
        } else {
            bi = new BigInteger(buf);
        }

        return bi;
    }

    public static void writeBigInteger(BigInteger bigInteger, OutputStream out)
            throws IOException {
        byte[] buf;

        try {
            if (bigInteger.compareTo(BigInteger.ZERO) == 0) {
                buf = emptyBytes;
            } else {
                buf = bigInteger.toByteArray();
            }

            PrefixedByteArrayCodec.writeBytes(buf, out);
        } catch (IOException ex) {
            throw unwrapException(ex);
        }
    }

}
