/*
 * A ByteWriter that can also be read a single byte at a time or into a slice of an array.
 */
package com.elrorio;

public interface ByteSource extends ByteWriter {

    public int read () throws WrappedIOException2;

    /**
     * Fills up to length bytes of buf starting at offset. Failures are reported as
     * WrappedIOException2.
     */
    public int read (byte[] buf, int offset, int length) throws WrappedIOException2;
}
