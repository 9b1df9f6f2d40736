package com.elrorio.util;

/**
 * Implementation of ByteConverter that assumes the data is encoded in big endian.
 */
public class BigEndianCodec implements ByteConverter {

    /**
     * The big endian codec singleton.
     */
    public static final ByteConverter BIG_ENDIAN = new BigEndianCodec();

    @Override
    public boolean readBoolean(byte[] bytes, int offset) {
        return bytes[offset] != 0;
    }

    @Override
    public char readChar(byte[] bytes, int offset) {
        return (char) (((bytes[offset] & 0xff) << 8) | (bytes[offset + 1] & 0xff));
    }

    @Override
    public short readShort(byte[] bytes, int offset) {
        return (short) (((bytes[offset] & 0xff) << 8) | (bytes[offset + 1] & 0xff));
    }

    @Override
    public int readInt(byte[] bytes, int offset) {
        return (((bytes[offset] & 0xff) << 24) | ((bytes[offset + 1] & 0xff) << 16) | ((bytes[offset + 2] & 0xff) << 8) | (bytes[offset + 3] & 0xff));
    }

    @Override
    public long readLong(byte[] bytes, int offset) {
        return (((bytes[offset] & 0xffL) << 56) |
            ((bytes[offset + 1] & 0xffL) << 48) |
            ((bytes[offset + 2] & 0xffL) << 40) |
            ((bytes[offset + 3] & 0xffL) << 32) |
            ((bytes[offset + 4] & 0xffL) << 24) |
            ((bytes[offset + 5] & 0xffL) << 16) |
            ((bytes[offset + 6] & 0xffL) << 8) |
            (bytes[offset + 7] & 0xffL));
    }

    @Override
    public float readFloat(byte[] bytes, int offset) {
        return Float.intBitsToFloat(readInt(bytes, offset));
    }

    @Override
    public double readDouble(byte[] bytes, int offset) {
        return Double.longBitsToDouble(readLong(bytes, offset));
    }

    @Override
    public byte[] writeBoolean(boolean b, byte[] bytes, int offset) {
        bytes[offset] = (byte) (b ? 1 : 0);
        return bytes;
    }

    @Override
    public byte[] writeChar(char value, byte[] bytes, int offset) {
        bytes[offset] = (byte) (value >>> 8);
        bytes[offset + 1] = (byte) value;
        return bytes;
    }

    @Override
    public byte[] writeShort(short value, byte[] bytes, int offset) {
        bytes[offset] = (byte) (value >>> 8);
        bytes[offset + 1] = (byte) value;
        return bytes;
    }

    @Override
    public byte[] writeInt(int value, byte[] bytes, int offset) {
        bytes[offset] = (byte) (value >>> 24);
        bytes[offset + 1] = (byte) (value >>> 16);
        bytes[offset + 2] = (byte) (value >>> 8);
        bytes[offset + 3] = (byte) value;
        return bytes;
    }

    @Override
    public byte[] writeLong(long value, byte[] bytes, int offset) {
        bytes[offset] = (byte) (value >>> 56);
        bytes[offset + 1] = (byte) (value >>> 48);
        bytes[offset + 2] = (byte) (value >>> 40);
        bytes[offset + 3] = (byte) (value >>> 32);
        bytes[offset + 4] = (byte) (value >>> 24);
        bytes[offset + 5] = (byte) (value >>> 16);
        bytes[offset + 6] = (byte) (value >>> 8);
        bytes[offset + 7] = (byte) value;
        return bytes;
    }

    @Override
    public byte[] writeFloat(float value, byte[] bytes, int offset) {
        return writeInt(Float.floatToIntBits(value), bytes, offset);
    }

    @Override
    public byte[] writeDouble(double value, byte[] bytes, int offset) {
        return writeLong(Double.doubleToLongBits(value), bytes, offset);
    }

}
