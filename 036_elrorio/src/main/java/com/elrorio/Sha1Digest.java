/*
 * Accumulates input bytes in a 64-byte block buffer. Each time the buffer fills, it reads sixteen
 * big-endian 32-bit words from it and passes the word array to a DigestListener, which does any
 * per-block computation. finish appends the 0x80 byte, zero fill and the 64-bit bit count at bytes
 * 56-63, producing one or two final blocks. byteCount and bufferPos are the state shared by
 * updateByte, updateBytes and finish, and reset clears them for a new message.
 */
package com.elrorio;

import com.elrorio.util.BigEndianCodec;
import com.elrorio.util.ByteCodec;
import com.elrorio.util.Preconditions;

import java.util.Arrays;

/**
 * Buffers input into 64-byte blocks with SHA-1 style padding and hands the words of each block to a listener.
 */
public class Sha1Digest {
    //~ Instance variables ---------------------------------------------------------------------------------------------

    private final DigestListener listener;

    private final byte[] buffer;
    /**
     * Sized for 80 entries, though processBlock fills only the first 16; the same array is passed
     * to the listener for every block.
     */
    private final int[] words;

    /**
     * Total bytes fed since the last reset, used for the length field.
     */
    private long byteCount;
    private int bufferPos;

    private static final ByteCodec wordCodec;

    /**
     * One 0x80 byte followed by 63 zeros; finish copies slices of it as padding.
     */
    private static final byte[] padding;

    /**
     * Offset of the eight-byte length field, leaving 56 bytes of a 64-byte block for data and
     * padding.
     */
    private static final int LENGTH_FIELD_OFFSET = 56;

    static {
        padding = new byte[]{(byte) 0x80, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        wordCodec = new BigEndianCodec();
    }
    //~ Constructors ---------------------------------------------------------------------------------------------------

    public Sha1Digest(DigestListener listener) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        this.buffer = new byte[64]; // 512 bits
        this.words = new int[80];

        clearState();
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public void reset() {
        clearState();
    }

    public void updateByte(byte aByte) {
        this.buffer[bufferPos] = aByte;
        this.bufferPos++;
        this.byteCount++;

        if (this.bufferPos >= this.buffer.length) {
            processBlock();
        }
    }

    public void updateBytes(byte[] data, int offset, int length) {
        // Copies in pieces no larger than the free space, handing off each full block. Example:
        // bufferPos 60 and length 10 copy 4 bytes, process the block, then copy the remaining 6 to
        // positions 0-5.
        while (length != 0) {
            int free = this.buffer.length - this.bufferPos;
            int count = (free > length) ? length : free;
            System.arraycopy(data, offset, this.buffer, this.bufferPos, count);
            this.bufferPos += count;
            this.byteCount += count;
            offset += count;
            length -= count;

            if (this.bufferPos >= this.buffer.length) {
                processBlock();
            }
        }
    }

    /**
     * finish does not call reset and leaves byteCount as it is, so the instance must be reset
     * before another message is fed. Example: after 3 bytes, remaining is 53, so bytes 3-55 get
     * 0x80 then zeros, bytes 56-63 get the bit count 24 in big-endian order, and one block is
     * processed.
     */
    public void finish() {
        int remaining = LENGTH_FIELD_OFFSET - this.bufferPos;

        if (remaining > 0) {
            System.arraycopy(padding, 0, this.buffer, this.bufferPos, remaining);
            final long bitCount = (this.byteCount << 3);
            wordCodec.writeLong(bitCount, this.buffer, LENGTH_FIELD_OFFSET);
            processBlock();
        } else {
            // The buffer length field won't fit in the current block
            remaining = this.buffer.length - this.bufferPos;
            // Example: bufferPos 60 gives remaining 4, so 0x80 and three zeros end this block.
            // Then padding[4..64) refills bytes 0-59 with zeros and the length overwrites bytes
            // 56-63. With bufferPos exactly 56 the first block gets 0x80 and seven zeros.
            System.arraycopy(padding, 0, this.buffer, this.bufferPos, remaining);
            processBlock();

            System.arraycopy(padding, remaining, this.buffer, 0, padding.length - remaining);
            final long bitCount = (this.byteCount << 3);
            wordCodec.writeLong(bitCount, this.buffer, LENGTH_FIELD_OFFSET);
            processBlock();
        }
    }

    @Override
    public String toString() {
        return strings[4] + this.listener + strings[2] + Arrays.toString(this.buffer) + strings[1] +
               Arrays.toString(this.words) + strings[3] + this.byteCount + strings[0] + this.bufferPos + '}';
    }

    /**
     * buffer and words keep their old contents; bufferPos 0 makes them count as empty.
     */
    private void clearState() {
        this.byteCount = 0;
        this.bufferPos = 0;
    }

    private void processBlock() {
        for (int i = 0, index = 0; i < 16; ++i, index += 4) {
            // readInt at offset index = 4*i takes bytes index..index+3 as one big-endian int.
            this.words[i] = wordCodec.readInt(this.buffer, index);
        }

        listener.onBlock(this.words);
        // The buffer is marked empty only after the listener returns.
        this.bufferPos = 0;
    }

    private static final String[] strings;

    static {
        strings = new String[]{unmask(""), unmask(""), unmask(""), unmask(""), unmask("")};
    }

    // Strings are kept XOR-masked with a five-value key repeated over the characters
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 112; break;
                case 1: key = 123; break;
                case 2: key = 119; break;
                case 3: key = 116; break;
                default: key = 59; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
