/*
 * Creates Compression objects, one for compressing and one for decompressing.
 */
package com.elrorio.inet.ssh.impl.common;

public interface CompressionFactory
{
    public abstract Compression createCompressor();

    public abstract Compression createDecompressor();
}
