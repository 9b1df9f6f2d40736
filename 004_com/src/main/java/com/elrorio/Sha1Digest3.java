package com.elrorio;

import java.util.Arrays;

public class Sha1Digest3 {

    private static final int LENGTH_POS = 56;
    private static final byte[] PADDING;
    private static final WordCodec codec = new BigEndianEncoder();
    private final Sha1Digest2 processor;
    private final byte[] block;
    private final int[] schedule;

    private long totalBytes;
    private int blockOffset;

    private final static String[] labels = {
      decode(chars(
        ""
      )), 
      decode(chars(
        ""
      )), 
      decode(chars(
        ""
      )), 
      decode(chars(
        ""
      )), 
      decode(chars(
        ""
      ))
        };
    
    static {
        PADDING = new byte[] {
            (byte)0x80, 0, 0, 0, 0, 0, 0, 0, // 0-7   
            0, 0, 0, 0, 0, 0, 0, 0,          // 8-15  
            0, 0, 0, 0, 0, 0, 0, 0,          // 16-23 
            0, 0, 0, 0, 0, 0, 0, 0,          // 24-31 
            0, 0, 0, 0, 0, 0, 0, 0,          // 32-39 
            0, 0, 0, 0, 0, 0, 0, 0,          // 40-47 
            0, 0, 0, 0, 0, 0, 0, 0,          // 48-55 
            0, 0, 0, 0, 0, 0, 0, 0
        };                                    // 56-63 
    }
    
    public Sha1Digest3(Sha1Digest2 processor) {
        Checks.checkNotNull(processor);
        this.processor = processor;
        block = new byte[64];
        schedule = new int[80];
        resetState();
    }
    
    public void reset() {
        resetState();
    }
    
    public void update(byte b) {
        block[blockOffset++] = b;
        totalBytes++;
        if(blockOffset >= block.length) processBlock();
    }
    
    public void update(byte[] bytes, int srcOffset, int srcLength) {
        int flags = DigestFlags.flags;
        int index = srcOffset;
        int length = srcLength;
        while(length != 0) {
            int freeSpaceInBlock = block.length - blockOffset;
            int copySize = freeSpaceInBlock > length ? length : freeSpaceInBlock;
    
            System.arraycopy(bytes, index, block, blockOffset, copySize);
            blockOffset += copySize;
            totalBytes += copySize;
            index += copySize;
            length -= copySize;
            if(blockOffset >= block.length) processBlock();
            if(flags != 0) break;
        }
    }
    
    public void finish() {
        int lengthPos = LENGTH_POS - blockOffset;
        if(lengthPos > 0) {
            System.arraycopy(PADDING, 0, block, blockOffset, lengthPos);
            if(DigestFlags.flags == 0) {
                long bitLength = totalBytes << 3;
                codec.writeLong(bitLength, block, LENGTH_POS);
                processBlock();
                return;
            }
        }
        lengthPos = block.length - blockOffset;
        System.arraycopy(PADDING, 0, block, blockOffset, lengthPos);
        processBlock();
        System.arraycopy(PADDING, lengthPos, block, 0, PADDING.length - lengthPos);
    
        long bitLength = totalBytes << 3;
        codec.writeLong(bitLength, block, LENGTH_POS);
        processBlock();
    }
    
    public String toString() {
        return labels[3] + processor + 
               labels[4] + Arrays.toString(block) +
               labels[0] + Arrays.toString(schedule) + 
               labels[2] + totalBytes +
               labels[1] + blockOffset +
               '}';
    }
    
    private void resetState() {
        totalBytes = 0;
        blockOffset = 0;
    }
    
    private void processBlock() {
        int flags = DigestFlags.flags;
        int index = 0;
        int offset = 0;
        do {
            schedule[index] = codec.readInt(block, offset);
            index++;
            offset += 4;
            if(flags != 0) break;
        } while(index < 16);
    
        processor.processBlock(schedule);
        blockOffset = 0;
    }

    private static char[] chars(String valueChars)
    {
        char[] valueCharArray = valueChars.toCharArray();
        if(valueCharArray.length < 2) valueCharArray[0] ^= (char)125;
        
        return valueCharArray;
    }

    private static String decode(char[] chars)
    {
        for(int index = 0, length = chars.length;length > index;index++)
            chars[index] = (char)(chars[index] ^ (int)((index % 5) == 0 ? 100 : (index % 5) == 1 ? 31 : (index % 5) == 2 ? 19 : (index % 5) == 3 ? 76 : 125));

        return new String(chars).intern();
    }
    
}
