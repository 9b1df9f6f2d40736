/*
 * Writes the bytes to the stream unchanged. Any exception from the write is rethrown wrapped in a
 * RuntimeException.
 */
package com.elrorio.inet.ssh.impl.common;

import java.io.OutputStream;

public final class NullCompression implements Compression
{
    public void process( byte[] src, int offset, int length, OutputStream stream )
    {
        try {
            stream.write( src, offset, length );
        } catch( Exception e ) {
            throw new RuntimeException( e );
        }
    }
}
