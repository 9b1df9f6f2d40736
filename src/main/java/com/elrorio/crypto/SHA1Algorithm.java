package com.elrorio.crypto;

/**
 * 
 * The implemented methods must comply with 
 * The US Secure Hash Algorithm 1 (SHA1) (RFC 3174).
 *
 **/
public interface SHA1Algorithm {
   /**
    * A 64-byte block holds 16 words. The message schedule expands them to 80 words, and the length
    * field takes 8 bytes.
    */
   public static final int BLOCK_SIZE = 64;
   public static final int SUBBLOCKS_COUNT = 16;
   public static final int EXTENDED_SUBBLOCKS_COUNT = 80;
   public static final int MESSAGE_LENGTH_SIZE = 8;
   
   /**
    * Initial chaining values that reset() must load.
    */
   public static final int A = 0x67452301;
   public static final int B = 0xefcdab89;
   public static final int C = 0x98badcfe;
   public static final int D = 0x10325476;
   public static final int E = 0xc3d2e1f0;
   
   /**
    * Round constants, one for each group of 20 steps.
    */
   public static final int K1 = 0x5a827999;
   public static final int K2 = 0x6ed9eba1;
   public static final int K3 = 0x8f1bbcdc;
   public static final int K4 = 0xca62c1d6;

   /**
    * 
    * Sets SHA1 buffers A, B, C, D and E to predefined values.
    */
   public void reset();

   /**
    * 
    * Updates SHA1 internal state
    * @param src source message send as an array of integers (32 bits each).
    */ 
   public void update(int[] src);
   
   /**
    * 
    * Returns first part of the SHA1 digest computed by the SHA1 
    * algorithm.
    */ 
   public int getA();
   
   /**
    * 
    * Returns second part of the SHA1 digest computed by the SHA1 
    * algorithm.
    */
   public int getB();
   
   /**
    * 
    * Returns third part of the SHA1 digest computed by the SHA1 
    * algorithm.
    */
   public int getC();
   
   /**
    * 
    * Returns fourth part of the SHA1 digest computed by the SHA1 
    * algorithm.
    */
   public int getD();
   
   /**
    * 
    * Returns fifth part of the SHA1 digest computed by the SHA1 
    * algorithm.
    */
   public int getE();
}
