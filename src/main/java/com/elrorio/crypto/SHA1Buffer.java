package com.elrorio.crypto;

import com.elrorio.util.Assert;
import com.elrorio.util.BigEndianBits;

/**
 * 
 * Used to compute SHA1 digests of the byte arrays. It doesn't
 * compute any hashes, it just converts byte array into integer arrays
 * and passes them to the corresponding <code>SHA1Algorithm</code>.
 * 
 */
final class SHA1Buffer {
   /**
    * The bit length occupies the last 8 bytes of the final block, 56 to 63.
    */
   private static final int MESSAGE_LENGTH_INDEX = 56;
   
   private static final byte[] PADDING = new byte[] {
      (byte)0x80, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
      0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
      0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
      0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
      0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
      0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
      0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
      0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
   };
   
   private SHA1Algorithm algorithm;
   private byte[] messageBlock;
   private int[] subBlocks;
   private int blockIndex;
   private long messageLength;

   public SHA1Buffer(SHA1Algorithm algorithm) {
      Assert.notNull(algorithm);
      this.algorithm = algorithm;
      messageBlock = new byte[SHA1Algorithm.BLOCK_SIZE];
      // Sized to 80 so the algorithm can expand the schedule in place. Only the first 16 words are
      // filled from the message.
      subBlocks = new int[SHA1Algorithm.EXTENDED_SUBBLOCKS_COUNT];
      this.reset();
   }
   
   /**
    * 
    * Reset buffer's state to hash more data.
    */
   public void reset() {
      messageLength = 0;
      blockIndex = 0;
   }
   
   /**
    * 
    * Add one byte to the buffer.
    */
   public void put(byte b) {
      // blockIndex is always below 64 on entry, because reaching 64 flushes the block and resets
      // it.
      messageBlock[blockIndex] = b;
      ++blockIndex;
      ++messageLength;
      if (blockIndex >= this.messageBlock.length) {
         bufferComplete();
      }
   }
   
   /**
    * 
    * Add bytes from the array to the buffer.
    */    
   public void put(byte[] buff, int off, int len) {
      // A zero len does nothing. Each pass copies at most up to the block boundary, flushing every
      // time 64 bytes are reached.
      while (len != 0) {
         int freeSpace = messageBlock.length - blockIndex;
         int count = freeSpace > len ? len : freeSpace;
         System.arraycopy(buff, off, messageBlock, blockIndex, count);
         blockIndex += count;
         messageLength += count;
         off += count;
         len -= count;
         if (blockIndex >= messageBlock.length) {
            bufferComplete();
         }
      }
   }
   
   /**
    * 
    * Applies padding to the message. Doesn't reset buffer's state. This 
    * method should be called after the whole message has been added to the buffer.
    */ 
   public void complete() {
      // Example: blockIndex 55 gives count 1, so only 0x80 is added. blockIndex 56 gives count 0
      // and takes the two-block path: 0x80 and zeros fill this block, and the next block starts
      // with zeros before the length.
      int count = MESSAGE_LENGTH_INDEX - blockIndex;
      if (count > 0) {
         System.arraycopy(PADDING, 0, messageBlock, blockIndex, count);
      } else {
         int partialCount = messageBlock.length - blockIndex;
         System.arraycopy(PADDING, 0, messageBlock, blockIndex, partialCount);
         bufferComplete();
         System.arraycopy(PADDING, partialCount, messageBlock, 0, PADDING.length - partialCount);
      }
      // The bit count is big-endian, so 3 bytes are stored as 24. Byte counts of 2^61 or more lose
      // their high bits in the shift.
      BigEndianBits.putLong(messageLength << 3, messageBlock, MESSAGE_LENGTH_INDEX);
      bufferComplete();
   }
   
   private void bufferComplete() {
      // Extended subblocks array may be applied straight to the algorithm    
      for (int i = 0, j = 0; i < SHA1Algorithm.SUBBLOCKS_COUNT; ++i, j += 4) {
         subBlocks[i] = BigEndianBits.getInt(messageBlock, j);
      }      
      algorithm.update(subBlocks);
      // Resetting here is what lets complete() reuse the block from offset 0.
      blockIndex = 0;
   }
}
