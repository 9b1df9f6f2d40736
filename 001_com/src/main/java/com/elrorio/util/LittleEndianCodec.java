package com.elrorio.util;

public class LittleEndianCodec implements ByteCodec {

    public static final ByteCodec INSTANCE = new LittleEndianCodec();

    public boolean readBoolean(byte[] b, int offset) {
        return b[offset] != 0;
    }

    public char readChar(byte[] b, int offset) {
        return (char) (make(b[offset]) |
                make(b[offset + 1]) << 8);
    }

    public short readShort(byte[] b, int offset) {
        return (short) (make(b[offset]) |
                make(b[offset + 1]) << 8);
    }

    public int readInt(byte[] b, int offset) {
        return (int) (make(b[offset]) |
                make(b[offset + 1]) << 8 |
                make(b[offset + 2]) << 16 |
                make(b[offset + 3]) << 24);
    }

    public long readLong(byte[] b, int offset) {
        long long1 = make(b[offset]) |
                make(b[offset + 1]) << 8 |
                make(b[offset + 2]) << 16 |
                make(b[offset + 3]) << 24 |
                make(b[offset + 4]) << 32 |
                make(b[offset + 5]) << 40 |
                make(b[offset + 6]) << 48 |
                make(b[offset + 7]) << 56;
        return long1;
    }

    public float readFloat(byte[] b, int offset) {
        return Float.intBitsToFloat(readInt(b, offset));
    }

    public double readDouble(byte[] b, int offset) {
        return Double.longBitsToDouble(readLong(b, offset));
    }

    public byte[] writeBoolean(boolean v, byte[] b, int offset) {
        b[offset] = (byte) (v ? 1 : 0);
        return b;
    }

    public byte[] writeChar(char v, byte[] b, int offset) {
        b[offset] = (byte) v;
        b[offset + 1] = (byte) (v >>> 8);
        return b;
    }

    public byte[] writeShort(short v, byte[] b, int offset) {
        b[offset] = (byte) v;
        b[offset + 1] = (byte) (v >>> 8);
        return b;
    }

    public byte[] writeInt(int v, byte[] b, int offset) {
        b[offset] = (byte) v;
        b[offset + 1] = (byte) (v >>> 8);
        b[offset + 2] = (byte) (v >>> 16);
        b[offset + 3] = (byte) (v >>> 24);
        return b;
    }

    public byte[] writeLong(long v, byte[] b, int offset) {
        b[offset] = (byte) v;
        b[offset + 1] = (byte) (v >>> 8);
        b[offset + 2] = (byte) (v >>> 16);
        b[offset + 3] = (byte) (v >>> 24);
        b[offset + 4] = (byte) (v >>> 32);
        b[offset + 5] = (byte) (v >>> 40);
        b[offset + 6] = (byte) (v >>> 48);
        b[offset + 7] = (byte) (v >>> 56);
        return b;
    }

    public byte[] writeFloat(float v, byte[] b, int offset) {
        writeInt(Float.floatToIntBits(v), b, offset);
        return b;
    }

    public byte[] writeDouble(double v, byte[] b, int offset) {
        writeLong(Double.doubleToLongBits(v), b, offset);
        return b;
    }

    private long make(byte b) {
        return b & 0xFF;
    }

}
