/*
 * Zero-length code: every update and compute does nothing, and result arrays are left untouched.
 */
package com.elrorio.inet.ssh.impl.common;

public final class NullMac implements Mac
{
    public int getLength()
    {
        return 0;
    }

    public void update( int sequence )
    {
    }

    public void update( byte[] data, int offset, int length )
    {
    }

    public void compute( byte[] result, int offset )
    {
    }
}
