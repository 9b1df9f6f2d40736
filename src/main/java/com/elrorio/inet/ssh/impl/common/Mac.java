/*
 * Computes a code over a sequence number and byte ranges, writing it into result at offset.
 */
package com.elrorio.inet.ssh.impl.common;

public interface Mac
{
    public abstract int getLength();

    public abstract void update( int sequence );

    public abstract void update( byte[] data, int offset, int length );

    public abstract void compute( byte[] result, int offset );
}
