package com.elrorio.util;

/**
 * <code>LittleEndianBits</code> is a little endian array of bytes manipulation
 * utility class. This class should be used against <b>all</b> arrays of bytes
 * that represent numbers in little endian format.
 * 
 * 
 */
public final class LittleEndianBits {

    /**
     * retrieve 1-byte boolean from the byte array passed within the given
     * index.
     * 
     * @param bytes : byte array to extract the boolean value from
     * @param index : index within the array to pull the value data from
     * 
     * @return boolean value stored in the byte array at position index
     */
    public static boolean getBoolean(byte[] bytes, int index) {

        // Any nonzero byte reads as true, not just 1.
        return bytes[index] != 0;

    }

    /**
     * retrieve 2-byte char from the byte array passed within the given index.
     * 
     * @param bytes : byte array to extract the char value from
     * @param index : index within the array to pull the value data from
     * 
     * @return char value stored in the byte array at position index
     */
    public static char getChar(byte[] bytes, int index) {

        // Masking with 0xFF stops sign extension of each byte, so {0x34, 0x12} gives 0x1234. Bytes
        // index and index + 1 must exist.
        return (char)((bytes[index] & 0xFF) |
                      ((bytes[index + 1] & 0xFF) << 8));

    }

    /**
     * retrieve 16-bit short from the byte array passed within the given index.
     * 
     * @param bytes : byte array to extract the short value from
     * @param index : index within the array to pull the value data from
     * 
     * @return short value stored in the byte array at position index
     */
    public static short getShort(byte[] bytes, int index) {

        // Reads the same bytes as getChar, but signed: {0xFF, 0xFF} gives -1 here and 0xFFFF from
        // getChar.
        return (short)((bytes[index] & 0xFF) |
                       ((bytes[index + 1] & 0xFF) << 8));

    }

    /**
     * retrieve 32-bit integer from the byte array passed within the given
     * index.
     * 
     * @param bytes : byte array to extract the int value from
     * @param index : index within the array to pull the value data from
     * 
     * @return int value stored in the byte array at position index
     */
    public static int getInt(byte[] bytes, int index) {

        // The last byte lands in the sign bit. {0x78, 0x56, 0x34, 0x12} gives 0x12345678, and {0,
        // 0, 0, 0x80} gives Integer.MIN_VALUE.
        return ((bytes[index] & 0xFF) |
                ((bytes[index + 1] & 0xFF) << 8) |
                ((bytes[index + 2] & 0xFF) << 16) |
                ((bytes[index + 3] & 0xFF) << 24));

    }

    /**
     * retrieve 32-bit floating point from the byte array passed within the
     * given index.
     * 
     * @param bytes : byte array to extract the float value from
     * @param index : index within the array to pull the value data from
     * 
     * @return float value stored in the byte array at position index
     */
    public static float getFloat(byte[] bytes, int index) {

        // Reuses getInt and reinterprets the bits, so the byte order matches putFloat.
        return Float.intBitsToFloat(getInt(bytes, index));

    }

    /**
     * retrieve 64-bit long from the byte array passed within the given index.
     * 
     * @param bytes : byte array to extract the long value from
     * @param index : index within the array to pull the value data from
     * 
     * @return long value stored in the byte array at position index
     */
    public static long getLong(byte[] bytes, int index) {

        // The long mask 0xFFL is needed. An int shifted by 32 or more is shifted by the count
        // modulo 32, so the upper bytes would land in the low half.
        return ((bytes[index] & 0xFFL) |
                ((bytes[index + 1] & 0xFFL) << 8) |
                ((bytes[index + 2] & 0xFFL) << 16) |
                ((bytes[index + 3] & 0xFFL) << 24) |
                ((bytes[index + 4] & 0xFFL) << 32) |
                ((bytes[index + 5] & 0xFFL) << 40) |
                ((bytes[index + 6] & 0xFFL) << 48) |
                ((bytes[index + 7] & 0xFFL) << 56));

    }

    /**
     * retrieve 64-bit floating point from the byte array passed within the
     * given index.
     * 
     * @param bytes : byte array to extract the double value from
     * @param index : index within the array to pull the value data from
     * 
     * @return double value stored in the byte array at position index
     */
    public static double getDouble(byte[] bytes, int index) {

        // Reinterprets the eight bytes as the raw IEEE 754 bits written by putDouble.
        return Double.longBitsToDouble(getLong(bytes, index));

    }

    /**
     * put 1-byte boolean into the byte array passed within the given index.
     * 
     * @param bool : boolean value to push into the byte array
     * @param bytes : byte array to push the value into
     * @param index : index within the array to push value data into
     * 
     */
    public static void putBoolean(boolean bool, byte[] bytes, int index) {

        // True is always written as 1, false as 0.
        bytes[index] = (byte)(bool ? 1 : 0);

    }

    /**
     * put 2-byte char into the byte array passed within the given index.
     * 
     * @param ch : char value to push into the byte array
     * @param bytes : byte array to push the value into
     * @param index : index within the array to push value data into
     * 
     */
    public static void putChar(char ch, byte[] bytes, int index) {

        // The cast keeps the low 8 bits, so 'A' (0x0041) is stored as {0x41, 0x00}.
        bytes[index] = (byte)ch;
        bytes[index + 1] = (byte)(ch >>> 8);

    }

    /**
     * put 16-bit short into the byte array passed within the given index.
     * 
     * @param i : short value to push into the byte array
     * @param bytes : byte array to push the value into
     * @param index : index within the array to push value data into
     * 
     */
    public static void putShort(short i, byte[] bytes, int index) {

        bytes[index] = (byte)i;
        bytes[index + 1] = (byte)(i >>> 8);

    }

    /**
     * put 32-bit integer into the byte array passed within the given index.
     * 
     * @param i : int value to push into the byte array
     * @param bytes : byte array to push the value into
     * @param index : index within the array to push value data into
     * 
     */
    public static void putInt(int i, byte[] bytes, int index) {

        // Least significant byte first: 0x12345678 is stored as {0x78, 0x56, 0x34, 0x12}. If index
        // + 3 is past the end, the lower bytes are already written when the exception is thrown.
        bytes[index] = (byte)i;
        bytes[index + 1] = (byte)(i >>> 8);
        bytes[index + 2] = (byte)(i >>> 16);
        bytes[index + 3] = (byte)(i >>> 24);

    }

    /**
     * put 32-bit floating point into the byte array passed within the given
     * index.
     * 
     * @param f : float value to push into the byte array
     * @param bytes : byte array to push the value into
     * @param index : index within the array to push value data into
     * 
     */
    public static void putFloat(byte[] bytes, int index, float f) {

        // Unlike the other put methods, this one takes the array and index before the value.
        putInt(Float.floatToIntBits(f), bytes, index);

    }

    /**
     * put 64-bit integer into the byte array passed within the given index.
     * 
     * @param l : long value to push into the byte array
     * @param bytes : byte array to push the value into
     * @param index : index within the array to push value data into
     * 
     */
    public static void putLong(long l, byte[] bytes, int index) {

        // Same layout as putInt over eight bytes, so bytes index to index + 7 must exist.
        bytes[index] = (byte)l;
        bytes[index + 1] = (byte)(l >>> 8);
        bytes[index + 2] = (byte)(l >>> 16);
        bytes[index + 3] = (byte)(l >>> 24);
        bytes[index + 4] = (byte)(l >>> 32);
        bytes[index + 5] = (byte)(l >>> 40);
        bytes[index + 6] = (byte)(l >>> 48);
        bytes[index + 7] = (byte)(l >>> 56);

    }

    /**
     * put 64-bit floating point into the byte array passed within the given
     * index.
     * 
     * @param d : double value to push into the byte array
     * @param bytes : byte array to push the value into
     * @param index : index within the array to push value data into
     * 
     */
    public static void putDouble(double d, byte[] bytes, int index) {

        // doubleToLongBits maps every NaN to one canonical bit pattern, so NaN payloads are not
        // kept.
        putLong(Double.doubleToLongBits(d), bytes, index);

    }

    /**
     * private constructor
     */
    private LittleEndianBits() {

        // Holds only static methods and is never instantiated.
        super();

    }

}
