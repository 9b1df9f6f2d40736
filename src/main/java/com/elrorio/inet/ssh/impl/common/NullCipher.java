/*
 * Copies srcLength bytes unchanged from src to desb; the reported block length is 8.
 */
package com.elrorio.inet.ssh.impl.common;

public final class NullCipher implements Cipher
{
    public int getBlockLength()
    {
        return 8;
    }

    public void process( byte[] src, int srcOffset, int srcLength, byte[] desb, int dstOffset )
    {
        System.arraycopy( src, srcOffset, desb, dstOffset, srcLength );
    }
}
