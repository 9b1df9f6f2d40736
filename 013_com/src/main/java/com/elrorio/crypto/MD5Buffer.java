/*
 * Collects message bytes into 64-byte blocks for an MD5Algorithm and applies the final padding.
 * Each full block is read as sixteen little-endian ints and passed to the algorithm's update,
 * after which the block index returns to zero. complete appends a 0x80 byte and zeros, using an
 * extra block when needed, writes the message length in bits into the last eight bytes and
 * flushes. reset only clears the counters; the algorithm is reset separately.
 */
package com.elrorio.crypto;

import com.elrorio.util.Assert;
import com.elrorio.util.EndianBits;
import com.elrorio.util.LittleEndianBits;

final class MD5Buffer {

    /**
     * Offset of the 8-byte bit length at the end of the final block.
     */
    private static final int MESSAGE_LENGTH_INDEX = 56;

    /**
     * 64 bytes, enough to fill a whole block when padding starts at any offset.
     */
    private static final byte[] PADDING = {
            (byte) 0x80,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    private static final EndianBits ENDIAN_BITS = new LittleEndianBits();

    private MD5Algorithm algorithm;
    /**
     * Total bytes put since reset, across all blocks, for the length field.
     */
    private long messageLength;
    private byte[] messageBlock;
    /**
     * Next free byte in messageBlock, always below 64 between calls because a full block is
     * flushed at once.
     */
    private int blockIndex;
    private int[] subBlocks;

    public MD5Buffer(MD5Algorithm algorithm) {
        Assert.notNull(algorithm);
        this.algorithm = algorithm;
        this.messageBlock = new byte[64];
        this.subBlocks = new int[16];
        reset();
    }

    public void reset() {
        messageLength = 0;
        blockIndex = 0;
    }

    public void put(byte data) {
        messageBlock[blockIndex] = data;
        blockIndex++;
        messageLength++;
        if (blockIndex >= messageBlock.length) {
            bufferComplete();
        }
    }

    /**
     * Copies as much as fits in the current block each pass, flushing when it fills, so a long
     * array is handled in 64-byte pieces.
     */
    public void put(byte[] data, int offset, int length) {
        while (length != 0) {
            int available = messageBlock.length - blockIndex;
            int bytesToCopy = Math.min(available, length);
            System.arraycopy(data, offset, messageBlock, blockIndex, bytesToCopy);
            blockIndex += bytesToCopy;
            messageLength += bytesToCopy;
            offset += bytesToCopy;
            length -= bytesToCopy;
            if (blockIndex >= messageBlock.length) {
                bufferComplete();
            }
        }
    }

    public void complete() {
        // If the block has fewer than 56 bytes, padding fills up to offset 56. Otherwise the rest
        // of the block is padded and flushed, and padding continues from the same point in PADDING
        // at the start of a new block. For example at index 60, bytes 0x80,0,0,0 finish the block
        // and 60 zeros start the next, with the length then written over bytes 56 to 63.
        int paddingLength = (MESSAGE_LENGTH_INDEX - blockIndex);
        if (paddingLength > 0) {
            System.arraycopy(PADDING, 0, messageBlock, blockIndex, paddingLength);
        } else {
            paddingLength = (messageBlock.length - blockIndex);
            System.arraycopy(PADDING, 0, messageBlock, blockIndex, paddingLength);
            bufferComplete();
            System.arraycopy(PADDING, paddingLength, messageBlock, 0, PADDING.length - paddingLength);
        }
        // Bytes times eight gives the bit count; 3 bytes become 24.
        long bitsLength = messageLength << 3;
        ENDIAN_BITS.putLong(bitsLength, messageBlock, MESSAGE_LENGTH_INDEX);
        bufferComplete();
    }

    private void bufferComplete() {
        // Each 4 bytes form one word, low byte first, giving 16 words per block.
        for (int i = 0, byteIndex = 0; i < subBlocks.length; i++, byteIndex += 4) {
            subBlocks[i] = ENDIAN_BITS.getInt(messageBlock, byteIndex);
        }
        algorithm.update(subBlocks);
        blockIndex = 0;
    }

}
