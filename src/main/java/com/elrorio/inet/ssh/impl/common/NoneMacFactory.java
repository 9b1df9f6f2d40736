/*
 * Needs no key and returns a NullMac, ignoring the key it is given.
 */
package com.elrorio.inet.ssh.impl.common;

public final class NoneMacFactory implements MacFactory
{
    public int getKeyLength()
    {
        return 0;
    }

    public Mac create( byte[] key )
    {
        return new NullMac();
    }
}
