/*
 * Processes a byte range of src and writes the result to the given stream.
 */
package com.elrorio.inet.ssh.impl.common;

import java.io.IOException;
import java.io.OutputStream;

public interface Compression
{
    public abstract void process( byte[] src, int offset, int length, OutputStream stream )
        throws IOException;
}
