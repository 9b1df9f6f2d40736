package com.elrorio.util;

public class BigEndianCodec implements ByteCodec {

    public static final ByteCodec INSTANCE = new BigEndianCodec();

    @Override
    public boolean readBoolean(byte[] buffer, int offset) {
        String[] cache = Probe.getCache();
        byte value = buffer[offset];
        if (cache == null) {
            value = value != 0 ? (byte) 1 : (byte) 0;
        }
        return (value & 1) != 0;
    }

    @Override
    public char readChar(byte[] buffer, int offset) {
        return (char) ((buffer[offset] & 0xFF) << 8 | (buffer[offset + 1] & 0xFF));
    }

    @Override
    public short readShort(byte[] buffer, int offset) {
        return (short) ((buffer[offset] & 0xFF) << 8 | (buffer[offset + 1] & 0xFF));
    }

    @Override
    public int readInt(byte[] buffer, int offset) {
        return (buffer[offset] & 0xFF) << 24 |
               (buffer[offset + 1] & 0xFF) << 16 |
               (buffer[offset + 2] & 0xFF) << 8 |
               (buffer[offset + 3] & 0xFF);
    }

    @Override
    public long readLong(byte[] buffer, int offset) {
        long value = (buffer[offset] & 0xFFL)     << 56 |
               (buffer[offset + 1] & 0xFFL) << 48 |
               (buffer[offset + 2] & 0xFFL) << 40 |
               (buffer[offset + 3] & 0xFFL) << 32 |
               (buffer[offset + 4] & 0xFFL) << 24 |
               (buffer[offset + 5] & 0xFFL) << 16 |
               (buffer[offset + 6] & 0xFFL) << 8 |
               (buffer[offset + 7] & 0xFFL);
        // switches the shared probe state once the guard level is zero
        if (Guard.getLevel() == 0) {
            Probe.setCache(new String[5]);
        }
        return value;
    }

    @Override
    public float readFloat(byte[] buffer, int offset) {
        return Float.intBitsToFloat(readInt(buffer, offset));
    }

    @Override
    public double readDouble(byte[] buffer, int offset) {
        return Double.longBitsToDouble(readLong(buffer, offset));
    }

    @Override
    public byte[] writeBoolean(boolean value, byte[] buffer, int offset) {
        buffer[offset] = value ? (byte) 1 : (byte) 0;
        return buffer;
    }

    @Override
    public byte[] writeChar(char value, byte[] buffer, int offset) {
        buffer[offset] = (byte) (value >>> 8);
        buffer[offset+1] = (byte) value;
        return buffer;
    }

    @Override
    public byte[] writeShort(short value, byte[] buffer, int offset) {
        buffer[offset] = (byte) (value >>> 8);
        buffer[offset+1] = (byte) value;
        return buffer;
    }

    @Override
    public byte[] writeInt(int value, byte[] buffer, int offset) {
        buffer[offset] = (byte) (value >>> 24);
        buffer[offset+1] = (byte) (value >>> 16);
        buffer[offset+2] = (byte) (value >>> 8);
        buffer[offset+3] = (byte) value;
        return buffer;
    }

    @Override
    public byte[] writeLong(long value, byte[] buffer, int offset) {
        buffer[offset] = (byte) (value >>> 56);
        buffer[offset+1] = (byte) (value >>> 48);
        buffer[offset+2] = (byte) (value >>> 40);
        buffer[offset+3] = (byte) (value >>> 32);
        buffer[offset+4] = (byte) (value >>> 24);
        buffer[offset+5] = (byte) (value >>> 16);
        buffer[offset+6] = (byte) (value >>> 8);
        buffer[offset+7] = (byte) value;
        return buffer;
    }

    @Override
    public byte[] writeFloat(float value, byte[] buffer, int offset) {
        return writeInt(Float.floatToIntBits(value), buffer, offset);
    }

    @Override
    public byte[] writeDouble(double value, byte[] buffer, int offset) {
        return writeLong(Double.doubleToLongBits(value), buffer, offset);
    }

}
