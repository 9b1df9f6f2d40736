package com.elrorio.crypto;

/**
 * Cryptography tools.
 */
public final class CryptoTools
{
    /**
     * This method provides a way to rotate an integer left.
     *
     * @param i The int to be rotated.
     * @param shiftLen The number of bits to rotate by.
     */
    public final static int rotateLeft( final int i, final int shiftLen ) 
    {
        return (i << shiftLen) | (i >>> (32-shiftLen));
    }

    /**
     * Prohibit direct instantiation of this class.
     */
    private CryptoTools(){}
}
