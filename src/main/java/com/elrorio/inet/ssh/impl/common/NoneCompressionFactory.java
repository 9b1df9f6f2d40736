/*
 * Returns a new NullCompression for both directions, so data passes through unchanged.
 */
package com.elrorio.inet.ssh.impl.common;

public final class NoneCompressionFactory implements CompressionFactory
{
    public Compression createCompressor()
    {
        return new NullCompression();
    }

    public Compression createDecompressor()
    {
        return new NullCompression();
    }
}
