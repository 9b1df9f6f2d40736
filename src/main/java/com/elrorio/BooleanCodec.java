/*
 * Serializes a boolean as one byte, 1 for true and 0 for false, and reads any nonzero byte back as
 * true. The instance methods delegate to the static ones, which callers can also use without a
 * codec.
 */
package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides functionality to read/write boolean from/to streams as regular byte
 */
public class BooleanCodec implements ReadableCodec<Boolean> {

    @Override
    public void write(Boolean value, OutputStream outputStream) throws IOException {
        // Unboxing means a null Boolean throws NullPointerException before anything is written.
        writeBoolean(value, outputStream);
    }

    public static void writeBoolean(boolean value, OutputStream outputStream) throws IOException {
        outputStream.write(value ? 1 : 0);
    }

    @Override
    public Boolean read(InputStream inputStream) throws IOException {
        return readBoolean(inputStream);
    }

    public static boolean readBoolean(InputStream inputStream) throws IOException {
        try {
            // A byte such as 0x02 also decodes as true, so only 0 comes back as false.
            return StreamUtils.readUnsignedByte(inputStream) != 0;

        } catch (IOException e) {
            throw wrapException(e);
        }
    }

    private static IOException wrapException(IOException e) {
        return e;
    }

}
