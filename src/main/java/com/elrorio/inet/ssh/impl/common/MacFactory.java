/*
 * Reports the key length and creates Mac objects from a key.
 */
package com.elrorio.inet.ssh.impl.common;

public interface MacFactory
{
    public abstract int getKeyLength();

    public abstract Mac create( byte[] key );
}
