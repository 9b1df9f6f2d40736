/*
 * Factory for the no-op cipher: it needs no key, reports block length 8, and returns a new
 * NullCipher on each call, ignoring key and iv.
 */
package com.elrorio.inet.ssh.impl.common;

public final class NoneCipherFactory implements CipherFactory
{
    public int getKeyLength()
    {
        return 0;
    }

    public int getBlockLength()
    {
        return 8;
    }

    public Cipher createEncipher( byte[] key, byte[] iv )
    {
        return new NullCipher();
    }

    public Cipher createDecipher( byte[] key, byte[] iv )
    {
        return new NullCipher();
    }
}
