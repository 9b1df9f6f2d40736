/*
 * Incremental digest: feed bytes with update, take the result with digest, whose length getLength
 * reports, and reset to reuse it.
 */
package com.elrorio.inet.ssh.impl.common;

public interface Hash
{
    public abstract int getLength();
    public abstract void update( byte value );
    public abstract void update( byte[] data );
    public abstract void update( byte[] data, int offset, int length );
    public abstract byte[] digest();
    public abstract void reset();
}
