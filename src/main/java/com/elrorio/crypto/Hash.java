package com.elrorio.crypto;

public interface Hash{

    public int getLength();

    /**
     * add a byte to the hash computation
     *
     * @param b The byte.
     */
    public void update( final byte b );
    public void update( final byte [] bytes );
    public void update( final byte[] bytes, final int idx, final int len );

    /**
     * Compute the digest. 
     */
    public byte [] compute();
    public byte [] compute( final byte [] bytes);
    public byte [] compute( final byte [] bytes, final int idx, final int len );

    public void reset();
}
