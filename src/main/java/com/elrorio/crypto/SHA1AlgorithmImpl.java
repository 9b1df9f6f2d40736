/*
 * Runs the SHA-1 compression step over one block of 32-bit words at a time, keeping the five
 * chaining words a to e between calls. Padding and byte-to-word conversion happen in the caller,
 * and getA to getE read the running result. reset restores the initial constants, and the
 * constructor calls it so a new instance is ready.
 */
package com.elrorio.crypto;

/**
 * 
 * Algorithm from RFC 3174, but without padding support. 
 *
 */
final class SHA1AlgorithmImpl implements SHA1Algorithm {
   private int a;
   private int b;
   private int c;
   private int d;
   private int e;
   
   /**
    * Bitwise choice: where a bit of b is 1 the result takes c's bit, otherwise d's, since
    * ((c^d)&1)^d = c.
    */
   private static int F1(int b, int c, int d) {      
      return ((c ^ d) & b) ^ d;
   }
   
   private static int F2(int b, int c, int d) {
      return (b ^ c) ^ d;
   }
   
   /**
    * Bitwise majority of the three inputs.
    */
   private static int F3(int b, int c, int d) {      
      return (b & c) | (b & d) | (c & d);
   }
   
   private static int F4(int b, int c, int d) {      
      return (b ^ c) ^ d;
   }
   
   public SHA1AlgorithmImpl() {
      this.reset();
   }

   // Overriden from SHA1Algorithm
   public void reset() {
      a = SHA1Algorithm.A;
      b = SHA1Algorithm.B;
      c = SHA1Algorithm.C;
      d = SHA1Algorithm.D;
      e = SHA1Algorithm.E;
   }

   /**
    * One round runs per element of src, so a full block needs 80 elements with the data in the
    * first 16; entries from 16 on are overwritten in place with the expanded schedule.
    */
   public void update(int[] src) {
      int a2 = a;
      int b2 = b;
      int c2 = c;
      int d2 = d;
      int e2 = e;
      int tmp;
      for (int i = 0; i < src.length; ++i) {
         if (i >= 16) {
            src[i] = CryptoTools.rotateLeft(
               src[i - 3] ^ src[i - 8] ^ src[i - 14] ^ src[i - 16], 1);
         }

         if (i < 20) {
            tmp = CryptoTools.rotateLeft(a2, 5) + F1(b2, c2, d2) + 
               e2 + src[i] + K1;
         } else if (i < 40) {
            tmp = CryptoTools.rotateLeft(a2, 5) + F2(b2, c2, d2) + 
               e2 + src[i] + K2;
         } else if (i < 60) {
            tmp = CryptoTools.rotateLeft(a2, 5) + F3(b2, c2, d2) + 
               e2 + src[i] + K3;
         } else {
            tmp = CryptoTools.rotateLeft(a2, 5) + F4(b2, c2, d2) +
               e2 + src[i] + K4;
         }

         e2 = d2;
         d2 = c2;
         c2 = CryptoTools.rotateLeft(b2, 30);
         b2 = a2;
         a2 = tmp;
      }
      
      // Adds the working words back into the chaining words; int overflow wraps modulo 2^32.
      a += a2;
      b += b2;
      c += c2;
      d += d2;
      e += e2;
   }
   
   // Overriden from SHA1Algorithm
   public int getA() {
      return a;
   }
   
   // Overriden from SHA1Algorithm
   public int getB() {
      return b;
   }
   
   // Overriden from SHA1Algorithm
   public int getC() {
      return c;
   }
   
   // Overriden from SHA1Algorithm
   public int getD() {
      return d;
   }

   // Overriden from SHA1Algorithm
   public int getE() {
      return e;
   }
}
