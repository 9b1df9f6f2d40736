package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.util.Checks;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {
    private final DataInputStream stream;

    public DataReader(InputStream inputStreamIn) {
        Checks.checkNotNull(inputStreamIn);

        stream = new DataInputStream(inputStreamIn);
    }

    // Reads 1 byte and converts to int.
    public int readByte() throws IOException {
        return stream.readByte() & 0xFF;
    }

    // Reads a length-prefixed two's-complement integer.
    public BigInteger readBigInteger() throws IOException {
        BigInteger ret = null;
        int len = readLength();

        byte buf[] = null;

        try {
            buf = new byte[len];
            stream.readFully(buf);

            ret = new BigInteger(buf);
        } catch (NegativeArraySizeException ex) {
            throw new IOException(ioErrorMessage);
        } catch (OutOfMemoryError ex) {
            throw new IOException(ioErrorMessage);
        }

        return ret;
    }

    // Reads a length: a single byte if the high order bit is not set, otherwise
    // the low 7 bits give the number of following big-endian length bytes.
    public int readLength() throws IOException {
        int ret = readByte();

        if ((ret & 0x80) != 0) {
            int count = ret % 0x80;
            ret = 0;

            while (count-- > 0) {
                ret = (ret << 8) | readByte();
            }
        }

        return ret;
    }

    private final static String ioErrorMessage;

    // decodes the error message
    static {
        char[] temp = "".toCharArray();

        for( int i = 0, len = temp.length; i < len; i++) {
            temp[i] ^= ((i % 5) == 0 ? 104: ((i % 5) == 1 ? 113: ((i % 5) == 2 ? 104: ((i % 5) == 3 ? 77: 93))));
        }

        ioErrorMessage = (new String(temp)).intern();
    }
}
