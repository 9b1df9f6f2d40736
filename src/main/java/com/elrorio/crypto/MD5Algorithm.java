/*
 * Contract for the MD5 chaining state: four int words, their starting values and a per-block
 * update.
 */
package com.elrorio.crypto;

/**
 * Represents MD5 cryptographic hash algorithm. 
 */
public interface MD5Algorithm
{
    int BLOCK_SIZE = 64;
    int SUBLOCKS_COUNT = 16;
    /**
     * 64 / 8 gives 8 bytes for the message length field.
     */
    int MESSAGE_LENGTH_SIZE = BLOCK_SIZE / 8;
    
    int A = 0x67452301;
    int B = 0xEFCDAB89;
    int C = 0x98BADCFE;
    int D = 0x10325476;

    void reset();
    
    void update(int[] buffer);
    
    int getA();
    int getB();
    int getC();
    int getD();
}
