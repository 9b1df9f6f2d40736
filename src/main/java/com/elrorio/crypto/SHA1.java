package com.elrorio.crypto;

import com.elrorio.util.Assert;
import com.elrorio.util.BigEndianBits;

/**
 * 
 * This class is used for the computation of SHA-1 message digest.
 * 
 */
public final class SHA1 implements Hash {
        
   private SHA1Algorithm algorithm;
   private SHA1Buffer buffer;
   
   /**
    * Five 32-bit words, A to E, of 4 bytes each.
    */
   public static final int HASH_LENGTH = 20;

   public SHA1(SHA1Algorithm algorithm) {
      Assert.notNull(algorithm);
      this.algorithm = algorithm;
      buffer = new SHA1Buffer(this.algorithm);
   }
   
   public SHA1() {
      this(new SHA1AlgorithmImpl());
   }

   // Overriden from Hash
   public int getLength() {
      return HASH_LENGTH;
   }
   
   /**
    * Resets the digest object to its initial state.
    */
   public void reset() {
      buffer.reset();
      algorithm.reset();
   }
   
   /**
    * Overriden from Hash.
    */
   public void update(byte b) {
      buffer.put(b);
   }
   
   /**
    * Overriden from Hash. Invokes <code>update(buff, 0, buff.length)</code>.
    */
   public void update(byte[] buff) {
     // A null array throws NullPointerException here.
     this.update(buff, 0, buff.length);
   }
   
   /**
    * Overriden from Hash.
    */
   public void update(byte[] buff, int off, int len) {
      buffer.put(buff, off, len);
   }
   
   /**
    * Overriden from Hash.
    */ 
   public byte[] compute() {
      // Pads the message and processes the final block or blocks before the state words are read.
      // The words are then written big-endian.
      buffer.complete();
      byte[] hash = new byte[HASH_LENGTH];
      BigEndianBits.putInt(algorithm.getA(), hash, 0);
      BigEndianBits.putInt(algorithm.getB(), hash, 4);
      BigEndianBits.putInt(algorithm.getC(), hash, 8);
      BigEndianBits.putInt(algorithm.getD(), hash, 12);
      BigEndianBits.putInt(algorithm.getE(), hash, 16);
      // Clears both the buffer and the state, so the same object starts a fresh digest after every
      // compute().
      this.reset();
      return hash;
   }
   
   /**
    * Overriden from Hash. Invokes <code>compute(buff, 0, buff.length)</code>.
    */ 
   public byte[] compute(byte[] buff) {
      return this.compute(buff, 0, buff.length);
   }

   /**
    * Overriden from Hash. Invokes <code>update(buff, off, len)</code> and 
    * <code>compute()</code>.
    */ 
   public byte[] compute(byte[] buff, int off, int len) {
      this.update(buff, off, len);
      return this.compute();
   }
}
