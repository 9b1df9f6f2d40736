package com.elrorio.util;

import java.io.OutputStream;

/**
 * <code>NullOutputStream</code> is a <code>NUL</code> output stream that
 * ignores everything written to it. All data is lost.
 * 
 * 
 */
public class NullOutputStream extends OutputStream {

    /**
     * write data that is going to get lost into the stream.
     * 
     * @param i : byte to write into the stream.
     */
    public void write(int i) {

        // data is discarded

    }

}
