/*
 * Pass-through compression named "none". The whole-buffer update hands back the same array, while
 * the ranged update copies len bytes from off into a new array.
 */
package com.elrorio.inet.ssh.transport.compression;

public final class NullCompression extends Compression {
    public static final String ALGORITHM = "none";
    
    public NullCompression()
    {
        super(ALGORITHM);
    }
    
    public byte[] update(byte[] buffer)
    {
        return buffer;
    }

    public byte[] update(byte[] buffer, int off, int len)
    {
        final byte[] result = new byte[len];
		System.arraycopy(buffer, off, result, 0, result.length);
        return result;
    }
}
