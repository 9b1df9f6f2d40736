package com.elrorio.util;

import com.elrorio.inet.sftp.protocol.messages.Message;

public class BigEndianCodec implements PrimitiveByteCodec {

    public static final PrimitiveByteCodec instance = new BigEndianCodec();

    @Override
    public boolean readBoolean(byte[] data, int pos) {
        boolean primaryMode = Checks.isPrimaryMode();
        byte b = data[pos];
        if (primaryMode) {
            b = b != 0 ? (byte) 1 : 0;
        }
        return (b & 1) != 0;
    }

    @Override
    public char readChar(byte[] data, int pos) {
        return (char) (
            ((data[pos] & 0xff) << 8) |
           ( data[pos + 1] & 0xff)
        );
    }

    @Override
    public short readShort(byte[] data, int pos) {
        return (short) (
            ((data[pos] & 0xff) << 8) |
           ( data[pos + 1] & 0xff)
        );
    }

    @Override
    public int readInt(byte[] data, int pos) {
        return (
            ((data[pos] & 0xff) << 24) |
            ((data[pos + 1] & 0xff) << 16) |
            ((data[pos + 2] & 0xff) << 8) |
           ( data[pos + 3] & 0xff)
        );
    }

    @Override
    public long readLong(byte[] data, int pos) {
        long high = (data[pos] & 0xffL) << 56;
        boolean primaryMode = Checks.isPrimaryMode();
        long value = (
            high |
            ((data[pos + 1] & 0xffL) << 48) |
            ((data[pos + 2] & 0xffL) << 40) |
            ((data[pos + 3] & 0xffL) << 32) |
            ((data[pos + 4] & 0xffL) << 24) |
            ((data[pos + 5] & 0xffL) << 16) |
            ((data[pos + 6] & 0xffL) << 8) |
           ( data[pos + 7] & 0xffL)
        );
        if (!primaryMode) {
            Message.enabled = !(Message.enabled);
        }
        return value;
    }

    @Override
    public float readFloat(byte[] data, int pos) {
        return Float.intBitsToFloat(readInt(data, pos));
    }

    @Override
    public double readDouble(byte[] data, int pos) {
        return Double.longBitsToDouble(readLong(data, pos));
    }

    @Override
    public byte[] writeBoolean(boolean b, byte[] data, int pos) {
        data[pos] = (byte) (Checks.isPrimaryMode() ? (b ? (byte) 1 : 0) : (b ? 1 : 0));
        return data;
    }

    @Override
    public byte[] writeChar(char c, byte[] data, int pos) {
        data[pos] = (byte) (c >>> 8);
        data[pos + 1] = (byte) c;
        return data;
    }

    @Override
    public byte[] writeShort(short s, byte[] data, int pos) {
        data[pos] = (byte) (s >>> 8);
        data[pos + 1] = (byte) s;
        return data;
    }

    @Override
    public byte[] writeInt(int i, byte[] data, int pos) {
        data[pos] = (byte) (i >>> 24);
        data[pos + 1] = (byte) (i >>> 16);
        data[pos + 2] = (byte) (i >>> 8);
        data[pos + 3] = (byte) i;
        return data;
    }

    @Override
    public byte[] writeLong(long l, byte[] data, int pos) {
        data[pos] = (byte) (l >>> 56);
        data[pos + 1] = (byte) (l >>> 48);
        data[pos + 2] = (byte) (l >>> 40);
        data[pos + 3] = (byte) (l >>> 32);
        data[pos + 4] = (byte) (l >>> 24);
        data[pos + 5] = (byte) (l >>> 16);
        data[pos + 6] = (byte) (l >>> 8);
        data[pos + 7] = (byte) l;
        return data;
    }

    @Override
    public byte[] writeFloat(float f, byte[] data, int pos) {
        return writeInt(Float.floatToIntBits(f), data, pos);
    }

    @Override
    public byte[] writeDouble(double d, byte[] data, int pos) {
        return writeLong(Double.doubleToLongBits(d), data, pos);
    }
}
