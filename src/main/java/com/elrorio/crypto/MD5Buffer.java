/*
 * Collects message bytes into 64-byte blocks and hands each full block to an MD5Algorithm as
 * sixteen little-endian 32-bit words. put flushes a block whenever it fills; complete appends the
 * padding and the 64-bit bit count, flushing one or two final blocks. complete leaves
 * messageLength unchanged, so reset must run before reuse.
 */
package com.elrorio.crypto;

import com.elrorio.util.Assert;
import com.elrorio.util.LittleEndianBits;

final class MD5Buffer {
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
   
   private MD5Algorithm algorithm;
   private byte[] messageBlock;
   private int[] subBlocks;
   private int blockIndex;
   private long messageLength;

   public MD5Buffer(MD5Algorithm algorithm) {
      Assert.notNull(algorithm);
      this.algorithm = algorithm;
      messageBlock = new byte[64];
      subBlocks = new int[16];
      this.reset();
   }
   
   public void reset() {
      messageLength = 0;
      blockIndex = 0;
   }
   
   public void put(byte b) {
      messageBlock[blockIndex] = b;
      ++blockIndex;
      ++messageLength;
      if (blockIndex >= messageBlock.length) {
         bufferComplete();
      }
   }
   
   /**
    * Copies in chunks no larger than the free space, so 150 bytes at blockIndex 0 flush two blocks
    * and leave 22 bytes pending.
    */
   public void put(byte[] buff, int off, int len) {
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
   
   public void complete() {
      // E.g. blockIndex 10 gives count 46: 0x80 and 45 zeros fill bytes 10..55. From 56 to 63 the
      // length won't fit, so this block is padded, flushed, and zeros start a new one.
      int count = MESSAGE_LENGTH_INDEX - blockIndex;
      if (count > 0) {
         System.arraycopy(PADDING, 0, messageBlock, blockIndex, count);
      } else {
         int partialCount = messageBlock.length - blockIndex;
         System.arraycopy(PADDING, 0, messageBlock, blockIndex, partialCount);
         bufferComplete();
         System.arraycopy(PADDING, partialCount, messageBlock, 0, PADDING.length - partialCount);
      }
      // The length is stored in bits, so 3 bytes becomes 24, written little-endian into bytes
      // 56..63.
      LittleEndianBits.putLong(messageLength << 3, messageBlock, MESSAGE_LENGTH_INDEX);
      bufferComplete();
   }
   
   private void bufferComplete() {
      for (int i = 0, j = 0; i < subBlocks.length; ++i, j += 4) {
         subBlocks[i] = LittleEndianBits.getInt(messageBlock, j);
      }
      algorithm.update(subBlocks);
      blockIndex = 0;
   }
}
