package com.elrorio.util;

public interface ByteCodec {

    public boolean readBoolean(byte[] bytes, int offset);

    public char readChar(byte[] bytes, int start);

    public short readShort(byte[] bytes, int start);

    public int readInt(byte[] bytes, int start);

    public long readLong(byte[] bytes, int start);

    public float readFloat(byte[] bytes, int start);

    public double readDouble(byte[] bytes, int start);

    public byte[] writeBoolean(boolean value, byte[] bytes, int offset);

    public byte[] writeChar(char value, byte[] bytes, int offset);

    public byte[] writeShort(short value, byte[] bytes, int offset);

    public byte[] writeInt(int value, byte[] bytes, int offset);

    public byte[] writeLong(long value, byte[] bytes, int offset);

    public byte[] writeFloat(float value, byte[] bytes, int offset);

    public byte[] writeDouble(double value, byte[] bytes, int offset);

}
