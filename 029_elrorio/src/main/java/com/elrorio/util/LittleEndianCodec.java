package com.elrorio.util;

public class LittleEndianCodec implements ByteCodec {
    public static final ByteCodec instance = new LittleEndianCodec();

    @Override
    public boolean readBoolean(byte[] bytes, int pos) {
        return bytes[pos] != 0;
    }

    @Override
    public char readChar(byte[] bytes, int pos) {
        return (char) ((bytes[pos] & 0xFF) | ((bytes[pos + 1] & 0xFF) << 8));
    }

    @Override
    public short readShort(byte[] bytes, int pos) {
        return (short) ((bytes[pos] & 0xFF) | ((bytes[pos + 1] & 0xFF) << 8));
    }

    @Override
    public int readInt(byte[] bytes, int pos) {
        return (bytes[pos] & 0xFF) | ((bytes[pos + 1] & 0xFF) << 8) | ((bytes[pos + 2] & 0xFF) << 16) | ((bytes[pos + 3] & 0xFF) << 24);
    }

    @Override
    public long readLong(byte[] bytes, int pos) {
        return (bytes[pos] & 0xFFL) | ((bytes[pos + 1] & 0xFFL) << 8) | ((bytes[pos + 2] & 0xFFL) << 16) | ((bytes[pos + 3] & 0xFFL) << 24) | ((bytes[pos + 4] & 0xFFL) << 32) | ((bytes[pos + 5] & 0xFFL) << 40) | ((bytes[pos + 6] & 0xFFL) << 48) | ((bytes[pos + 7] & 0xFFL) << 56);
    }

    @Override
    public float readFloat(byte[] bytes, int pos) {
        return Float.intBitsToFloat(readInt(bytes, pos));
    }

    @Override
    public double readDouble(byte[] bytes, int pos) {
        return Double.longBitsToDouble(readLong(bytes, pos));
    }

    @Override
    public byte[] writeBoolean(boolean value, byte[] bytes, int pos) {
        bytes[pos] = value ? (byte)1 : 0;
        return bytes;
    }

    @Override
    public byte[] writeChar(char value, byte[] bytes, int pos) {
        bytes[pos] = (byte) value;
        bytes[pos + 1] = (byte)(value >>> 8);
        return bytes;
    }

    @Override
    public byte[] writeShort(short value, byte[] bytes, int pos) {
        bytes[pos] = (byte) value;
        bytes[pos + 1] = (byte)(value >>> 8);
        return bytes;
    }

    @Override
    public byte[] writeInt(int value, byte[] bytes, int pos) {
        bytes[pos] = (byte) value;
        bytes[pos + 1] = (byte)(value >>> 8);
        bytes[pos + 2] = (byte)(value >>> 16);
        bytes[pos + 3] = (byte)(value >>> 24);
        return bytes;
    }

    @Override
    public byte[] writeLong(long value, byte[] bytes, int pos) {
        bytes[pos] = (byte) value;
        bytes[pos + 1] = (byte)(value >>> 8);
        bytes[pos + 2] = (byte)(value >>> 16);
        bytes[pos + 3] = (byte)(value >>> 24);
        bytes[pos + 4] = (byte)(value >>> 32);
        bytes[pos + 5] = (byte)(value >>> 40);
        bytes[pos + 6] = (byte)(value >>> 48);
        bytes[pos + 7] = (byte)(value >>> 56);
        return bytes;
    }

    @Override
    public byte[] writeFloat(float value, byte[] bytes, int pos) {
        return writeInt(Float.floatToIntBits(value), bytes, pos);
    }

    @Override
    public byte[] writeDouble(double value, byte[] bytes, int pos) {
        return writeLong(Double.doubleToLongBits(value), bytes, pos);
    }
}
