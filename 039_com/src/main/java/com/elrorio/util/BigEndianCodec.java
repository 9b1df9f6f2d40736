package com.elrorio.util;

public class BigEndianCodec implements ByteCodec2 {

    public static final ByteCodec2 INSTANCE = new BigEndianCodec();

    @Override
    public boolean readBoolean(byte[] buf, int from) {
        return buf[from] != 0;
    }

    @Override
    public char readChar(byte[] buf, int o) {
        return (char) ((char) ((buf[o] & 0xFF) << 8) | buf[o + 1] & 0xFF);
    }

    @Override
    public short readShort(byte[] buf, int o) {
        return (short) ((short) ((buf[o] & 0xFF) << 8) | buf[o + 1] & 0xFF);
    }

    @Override
    public int readInt(byte[] buf, int o) {
        return (buf[o] & 0xFF) << 24 | (buf[o + 1] & 0xFF) << 16 | (buf[o + 2] & 0xFF) << 8 | buf[o + 3] & 0xFF;
    }

    @Override
    public long readLong(byte[] buf, int o) {
        return  (buf[o] & 0xFFL) << 56 |
                (buf[o + 1] & 0xFFL) << 48 |
                (buf[o + 2] & 0xFFL) << 40 |
                (buf[o + 3] & 0xFFL) << 32 |
                (buf[o + 4] & 0xFFL) << 24 |
                (buf[o + 5] & 0xFFL) << 16 |
                (buf[o + 6] & 0xFFL) << 8 |
                buf[o + 7] & 0xFFL;
    }

    @Override
    public float readFloat(byte[] buf, int o) {
        return Float.intBitsToFloat(readInt(buf,o));
    }

    @Override
    public double readDouble(byte[] buf, int o) {
        return Double.longBitsToDouble(readLong(buf, o));
    }

    @Override
    public byte[] writeBoolean(boolean value, byte[] buf, int to) {
        buf[to] = (byte) (value ? 1 : 0);
        return buf;
    }

    @Override
    public byte[] writeChar(char value, byte[] buf, int o) {
        buf[o] = (byte) (value >>> 8);
        buf[o + 1] = (byte) value;
        return buf;
    }

    @Override
    public byte[] writeShort(short value, byte[] buf, int o) {
        buf[o] = (byte) (value >>> 8);
        buf[o + 1] = (byte) value;
        return buf;
    }

    @Override
    public byte[] writeInt(int aWord, byte[] buf, int o) {
        buf[o] = (byte) (aWord >>> 24);
        buf[o + 1] = (byte) (aWord >>> 16);
        buf[o + 2] = (byte) (aWord >>> 8);
        buf[o + 3] = (byte) aWord;
        return buf;
    }

    @Override
    public byte[] writeLong(long longWord, byte[] buf, int o) {
        buf[o] = (byte) (longWord >>> 56);
        buf[o + 1] = (byte) (longWord >>> 48);
        buf[o + 2] = (byte) (longWord >>> 40);
        buf[o + 3] = (byte) (longWord >>> 32);
        buf[o + 4] = (byte) (longWord >>> 24);
        buf[o + 5] = (byte) (longWord >>> 16);
        buf[o + 6] = (byte) (longWord >>> 8);
        buf[o + 7] = (byte) longWord;
        return buf;
    }

    @Override
    public byte[] writeFloat(float value, byte[] buf, int o) {
        return writeInt(Float.floatToIntBits(value), buf, o);
    }

    @Override
    public byte[] writeDouble(double value, byte[] buf, int o) {
        return writeLong(Double.doubleToLongBits(value), buf, o);
    }

}
