/*
 * Reads binary fields from a stream: big-endian 32-bit integers, byte strings with a 32-bit length
 * prefix, and unsigned big integers whose prefix counts bits. Lengths that make array allocation
 * fail are rethrown as IOException, and a stream that ends early surfaces as EOFException from
 * readFully.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.Preconditions2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public class DataReader {
    private final DataInputStream input;
    private static final String errorMessage = "".intern();

    public DataReader(InputStream input) {
        Preconditions2.checkNotNull(input);
        this.input = new DataInputStream(input);
    }

    public int readInt() throws IOException {
        return input.readInt();
    }

    public byte[] readStringAsByteArray() throws IOException {
        try {
            byte[] array = new byte[input.readInt()];
            input.readFully(array);
            return array;
        } catch (NegativeArraySizeException e) {
            throw new IOException(errorMessage);
        } catch (OutOfMemoryError e) {
            throw new IOException(errorMessage);
        }
    }

    public String readString() throws IOException {
        return new String(readStringAsByteArray(), StandardCharsets.US_ASCII);
    }

    public BigInteger readMpint() throws IOException {
        // the length prefix is given in bits
        int numberOfBytes = (readInt() + 7) / 8;
        try {
            if (numberOfBytes == 0) {
                return new BigInteger(new byte[1]);
            }
            byte[] coefficients = new byte[numberOfBytes];
            input.readFully(coefficients);
            coefficients = withSignPadding(coefficients);
            return new BigInteger(coefficients);
        } catch (NegativeArraySizeException e) {
            throw new IOException(errorMessage);
        } catch (OutOfMemoryError e) {
            throw new IOException(errorMessage);
        }
    }

    private byte[] withSignPadding(byte[] array) {
        // Prepends a zero byte when the top bit is set so BigInteger reads the value as positive,
        // e.g. 0x80 becomes 128 rather than -128.
        if (array.length >= 1 && array[0] < 0) {
            byte[] tmp = new byte[array.length + 1];
            System.arraycopy(array, 0, tmp, 1, array.length);
            return tmp;
        }
        return array;
    }
}
