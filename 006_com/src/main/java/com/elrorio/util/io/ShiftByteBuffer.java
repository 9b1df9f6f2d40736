package com.elrorio.util.io;

import com.elrorio.util.Parameters;

/**
 * Circular byte buffer.
 */
public class ShiftByteBuffer {

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private final byte[] bytes;

    private int writeIndex;
    private int readIndex;
    private int count;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public ShiftByteBuffer(int size) {
        Parameters.assertGreater(size, 0L, positiveSizeMessage);

        bytes = new byte[size];
    }

    public int size() {
        return bytes.length;
    }

    public boolean full() {
        return count == bytes.length;
    }

    public boolean empty() {
        return count == 0;
    }

    public int put(int aByte) {
        bytes[writeIndex++] = (byte)aByte;
        wrapWriteIndex();
        count++;

        return count > bytes.length ? get() : -1;
    }

    public int get() {
        if (empty()) return -1;

        int result = bytes[readIndex++] & 0xff;
        wrapReadIndex();
        count--;

        return result;
    }

    public void clear() {
        writeIndex = 0;
        readIndex = 0;
        count = 0;
    }

    public boolean equalsTo(byte[] buffer) {
        return equalsTo(buffer, 0, buffer.length);
    }

    public boolean equalsTo(byte[] buffer, int offset, int length) {
        if (length != count)
            return false;

        for (int i = 0, index = readIndex; i < length; index++, i++) {
            if (index == bytes.length)
                index = 0;

            if (buffer[offset + i] != bytes[index])
                return false;
        }

        return true;
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    private void wrapReadIndex() {
        if (readIndex == bytes.length)
            readIndex = 0;
    }

    private void wrapWriteIndex() {
        if (writeIndex == bytes.length)
            writeIndex = 0;
    }
    
    //~ Static fields --------------------------------------------------------------------------------------------------

    private static final String positiveSizeMessage;

    // Unpacks the encoded message text
    static {
        char[] chars = "".toCharArray();
        int j = 0;
        do {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 69;
                    break;
                case 4:
                    mask = 31;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (36 ^ mask));
            j++;
        } while (j < chars.length);

        positiveSizeMessage = new String(chars).intern();
    }
}
