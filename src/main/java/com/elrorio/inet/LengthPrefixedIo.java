package com.elrorio.inet;

import com.elrorio.util.IOTools;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LengthPrefixedIo {

    public static byte[] readBytes(InputStream inputstream) throws IOException {

        int high = inputstream.read();
        int low = inputstream.read();

        if ((high | low) < 0) {
            throw new EOFException();
        }

        // the prefix holds the length in bits
        int bitLength = (high << 8 | low << 0);

        byte bytes[] = new byte[(bitLength + 7) / 8];
        IOTools.read(bytes, 0, bytes.length, inputstream);

        return bytes;
    }

    public static void writeBytes(final byte bytes[], final OutputStream outputstream) throws IOException {

        int bitLength = 8 * bytes.length;
        outputstream.write(bitLength >>> 8 & 0xff);
        outputstream.write(bitLength >>> 0 & 0xff);
        outputstream.write(bytes);
    }

    private LengthPrefixedIo() {
        // private constructor
    }
}
