package com.elrorio.inet;

import com.elrorio.util.IOTools;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LengthPrefixedIo {

    public static byte[] readBytes(InputStream in) throws IOException {
        int ch1 = in.read();
        int ch2 = in.read();
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        int length = (((ch1 << 8) + ch2) + 7) / 8;
        byte[] bytes = new byte[length];
        IOTools.read(bytes, 0, length, in);
        return bytes;
    }

    public static void writeBytes(byte[] bytes, OutputStream out) throws IOException {
        int bitLength = bytes.length * 8;
        out.write(bitLength >>> 8 & 0xFF);
        out.write(bitLength & 0xFF);
        out.write(bytes);
    }

    private LengthPrefixedIo() {
    }
}
