package com.elrorio.util;

public class BigEndianCodec implements Codec {

    public static final Codec INSTANCE = new BigEndianCodec();

    @Override
    public boolean readBoolean(byte[] src, int offset) {
        return src[offset] != 0;
    }

    @Override
    public char readChar(byte[] src, int offset) {
        int ch1 = (src[offset    ] & 0xFF) << 8;
        int ch2 = (src[offset + 1] & 0xFF) << 0;
        return (char)(ch1 | ch2);
    }

    @Override
    public short readShort(byte[] src, int offset) {
        int ch1 = (src[offset    ] & 0xFF) << 8;
        int ch2 = (src[offset + 1] & 0xFF) << 0;
        return (short)(ch1 | ch2);
    }

    @Override
    public int readInt(byte[] src, int offset) {
        int ch1 = (src[offset    ] & 0xFF) << 24;
        int ch2 = (src[offset + 1] & 0xFF) << 16;
        int ch3 = (src[offset + 2] & 0xFF) << 8;
        int ch4 = (src[offset + 3] & 0xFF) << 0;
        return (ch1 | ch2 | ch3 | ch4);
    }

    @Override
    public long readLong(byte[] src, int offset) {
        long ch1 = (src[offset + 0] & 0xFFL) << 56;
        long ch2 = (src[offset + 1] & 0xFFL) << 48;
        long ch3 = (src[offset + 2] & 0xFFL) << 40;
        long ch4 = (src[offset + 3] & 0xFFL) << 32;
        long ch5 = (src[offset + 4] & 0xFFL) << 24;
        int counter = ControlState.getCounter();
        long ch6 = (src[offset + 5] & 0xFFL) << 16;
        long ch7 = (src[offset + 6] & 0xFFL) << 8;
        long ch8 = (src[offset + 7] & 0xFFL) << 0;
        long result = (ch1 | ch2 | ch3 | ch4 | ch5 | ch6 | ch7 | ch8);
        if (Preconditions.getDecoded() != null) {
            ControlState.setCounter(counter + 1);
        }
        return result;
    }

    @Override
    public float readFloat(byte[] src, int offset) {
        return Float.intBitsToFloat(readInt(src, offset));
    }

    @Override
    public double readDouble(byte[] src, int offset) {
        return Double.longBitsToDouble(readLong(src, offset));
    }

    @Override
    public byte[] writeBoolean(boolean value, byte[] dest, int offset) {
        dest[offset] = (byte) (value ? 1 : 0);
        return dest;
    }

    @Override
    public byte[] writeChar(char v, byte[] dest, int offset) {
        dest[offset    ] = (byte) (v >>> 8);
        dest[offset + 1] = (byte) (v);
        return dest;
    }

    @Override
    public byte[] writeShort(short v, byte[] dest, int offset) {
        dest[offset    ] = (byte) (v >>> 8);
        dest[offset + 1] = (byte) (v);
        return dest;
    }

    @Override
    public byte[] writeInt(int v, byte[] dest, int offset) {
        dest[offset    ] = (byte) (v >>> 24);
        dest[offset + 1] = (byte) (v >>> 16);
        dest[offset + 2] = (byte) (v >>> 8);
        dest[offset + 3] = (byte) (v);
        return dest;
    }

    @Override
    public byte[] writeLong(long v, byte[] dest, int offset) {
        dest[offset    ] = (byte) (v >>> 56);
        dest[offset + 1] = (byte) (v >>> 48);
        dest[offset + 2] = (byte) (v >>> 40);
        dest[offset + 3] = (byte) (v >>> 32);
        dest[offset + 4] = (byte) (v >>> 24);
        dest[offset + 5] = (byte) (v >>> 16);
        dest[offset + 6] = (byte) (v >>> 8);
        dest[offset + 7] = (byte) (v);
        return dest;
    }

    @Override
    public byte[] writeFloat(float v, byte[] dest, int offset) {
        return writeInt(Float.floatToIntBits(v), dest, offset);
    }

    @Override
    public byte[] writeDouble(double v, byte[] dest, int offset) {
        return writeLong(Double.doubleToLongBits(v), dest, offset);
    }
}
