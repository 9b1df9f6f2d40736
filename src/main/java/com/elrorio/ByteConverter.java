package com.elrorio;

public interface ByteConverter {

  public boolean readBoolean(byte[] b, int offset);

  public char readChar(byte[] b, int offset);

  public short readShort(byte[] b, int offset);

  public int readInt(byte[] b, int offset);

  public long readLong(byte[] b, int offset);

  public float readFloat(byte[] b, int offset);

  public double readDouble(byte[] b, int offset);

  public byte[] writeBoolean(boolean value, byte[] b, int offset);

  public byte[] writeChar(char value, byte[] b, int offset);

  public byte[] writeShort(short value, byte[] b, int offset);

  public byte[] writeInt(int value, byte[] b, int offset);

  public byte[] writeLong(long value, byte[] b, int offset);

  public byte[] writeFloat(float value, byte[] b, int offset);

  public byte[] writeDouble(double value, byte[] b, int offset);

}
