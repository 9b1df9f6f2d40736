/*
 * Reports key and block lengths and builds encrypting or decrypting ciphers from a key and iv.
 */
package com.elrorio.inet.ssh.impl.common;

public interface CipherFactory
{
    public abstract int getKeyLength();

    public abstract int getBlockLength();

    public abstract Cipher createEncipher( byte[] key, byte[] iv );

    public abstract Cipher createDecipher( byte[] key, byte[] iv );
}
