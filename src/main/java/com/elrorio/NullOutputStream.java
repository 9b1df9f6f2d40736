package com.elrorio;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that buffers nothing and writes nothing. This class is useful for testing, or to drain stream data into
 * nothing (ie. call input stream's read method) without storing it.
 *
 */
public class NullOutputStream extends OutputStream {

    public void write(int byteAsInt) throws IOException {
    }

    public void write(byte[] data, int offset, int length) throws IOException {
    }
}
