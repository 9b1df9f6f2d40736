package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.util.io.primitive.IntByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class MpintCodec {

    private static final byte[] EMPTY_BYTES = {};

    /**
     * Read a {@code BigInteger} from {@code stream}.
     *
     * @param stream the {@code InputStream} to read from
     * @return the {@code BigInteger} read
     * @throws IOException if an I/O error occurs
     */
    public static BigInteger readValue(InputStream stream) throws IOException {
        byte[] bytes = IntByteArrayCodec.readBigEndianValue(stream);
        return bytes.length > 0 ? new BigInteger(bytes) : BigInteger.ZERO;
    }

    /**
     * Write {@code integer} to {@code stream}.
     *
     * @param integer the {@code BigInteger} to write
     * @param stream  the {@code OutputStream} to write to
     * @throws IOException if an I/O error occurs
     */
    public static void writeValue(BigInteger integer, OutputStream stream) throws IOException {
        byte[] bytes = BigInteger.ZERO.compareTo(integer) == 0 ? EMPTY_BYTES : integer.toByteArray();
        IntByteArrayCodec.writeBigEndianValue(bytes, stream);
    }

    private MpintCodec() {
        super();
    }
}
