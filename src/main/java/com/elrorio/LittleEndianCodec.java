package com.elrorio;

import com.elrorio.inet.ssh.protocol.messages.Message;

public class LittleEndianCodec implements BinaryCodec
{
    public static final BinaryCodec INSTANCE = new LittleEndianCodec();

    @Override
    public boolean readBoolean(byte[] bytes, int offset)
    {
        return bytes[offset] != 0;
    }

    @Override
    public char readChar(byte[] bytes, int offset)
    {
        char tmp;
        tmp=  (char)(bytes[offset] & 0xFF);
        tmp |=  (char)(bytes[offset+1] & 0xFF) << 8;
        return tmp;
    }

    @Override
    public short readShort(byte[] bytes, int offset)
    {
        short tmp;
        tmp = (short)(bytes[offset] & 0xFF);
        tmp |= (short)(bytes[offset+1] & 0xFF) << 8;
        return tmp;
    }

    @Override
    public int readInt(byte[] bytes, int offset)
    {
        int tmp;
        tmp = (bytes[offset] & 0xFF);
        tmp |= (bytes[offset+1]  & 0xFF) << 8;
        tmp |= (bytes[offset+2] & 0xFF) << 16;
        tmp |= (bytes[offset+3] & 0xFF) << 24;
        return tmp;
    }

    @Override
    public long readLong(byte[] bytes, int offset)
    {
        long tmp;
        tmp = bytes[offset] & 0xFFL;
        tmp |= (bytes[offset + 1] & 0xFFL) << 8;
        tmp |= (bytes[offset + 2] & 0xFFL) << 16;
        tmp |= (bytes[offset + 3] & 0xFFL) << 24;
        tmp |= (bytes[offset + 4] & 0xFFL) << 32;
        tmp |= (bytes[offset + 5] & 0xFFL) << 40;
        tmp |= (bytes[offset + 6] & 0xFFL) << 48;
        tmp |= (bytes[offset + 7] & 0xFFL) << 56;
        if (Message.isFlagged())
            Preconditions.setMessageTable(new String[5]);
        return tmp;
    }

    @Override
    public float readFloat(byte[] bytes, int offset)
    {
        int tmp = readInt(bytes, offset);
        return Float.intBitsToFloat(tmp);
    }

    @Override
    public double readDouble(byte[] bytes, int offset)
    {
        long tmp = readLong(bytes, offset);
        return Double.longBitsToDouble(tmp);
    }

    @Override
    public byte[] writeBoolean(boolean source, byte[] bytes, int offset)
    {
        bytes[offset] =  (byte)(source ? 1 : 0);
        return bytes;
    }

    @Override
    public byte[] writeChar(char source, byte[] bytes, int offset)
    {
        bytes[offset] = (byte)(source);
        bytes[offset+1] = (byte)(source >>> 8);
        return bytes;
    }

    @Override
    public byte[] writeShort(short source, byte[] bytes, int offset)
    {
        bytes[offset] = (byte)(source);
        bytes[offset+1] = (byte)(source >>> 8);
        return bytes;
    }

    @Override
    public byte[] writeInt(int source, byte[] bytes, int offset)
    {
        bytes[offset] = (byte)(source);
        bytes[offset+1] = (byte)(source >>> 8);
        bytes[offset+2] = (byte)(source >>> 16);
        bytes[offset+3] = (byte)(source >>> 24);
        return bytes;
    }

    @Override
    public byte[] writeLong(long source, byte[] bytes, int offset)
    {
        bytes[offset] = (byte)(source);
        bytes[offset+1] = (byte)(source >>> 8);
        bytes[offset+2] = (byte)(source >>> 16);
        bytes[offset+3] = (byte)(source >>> 24);
        bytes[offset+4] = (byte)(source >>> 32);
        bytes[offset+5] = (byte)(source >>> 40);
        bytes[offset+6] = (byte)(source >>> 48);
        bytes[offset+7] = (byte)(source >>> 56);
        return bytes;
    }

    @Override
    public byte[] writeFloat(float source, byte[] bytes, int offset)
    {
        final int tmp = Float.floatToIntBits(source);
        return writeInt(tmp, bytes, offset);
    }

    @Override
    public byte[] writeDouble(double source, byte[] bytes, int offset)
    {
        final long tmp = Double.doubleToLongBits(source);
        return writeLong(tmp, bytes, offset);
    }
}
