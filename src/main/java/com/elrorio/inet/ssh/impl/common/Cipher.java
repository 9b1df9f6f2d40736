/*
 * Transforms a byte range of src into dst and reports its block length.
 */
package com.elrorio.inet.ssh.impl.common;

public interface Cipher
{
    public abstract int getBlockLength();

    public abstract void process( byte[] src, int srcOffset, int srcLength,
        byte[] dst, int dstOffset );
}
