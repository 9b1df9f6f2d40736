package com.elrorio.util;

public interface ByteCodec2 {
	
	public byte[] writeBoolean(boolean b, byte[] bytes, int offset);
	
	public byte[] writeChar(char c, byte[] bytes, int offset);
	
	public byte[] writeShort(short s, byte[] bytes, int offset);
	
	public byte[] writeInt(int i, byte[] bytes, int offset);
	
	public byte[] writeLong(long l, byte[] bytes, int offset);
	
	public byte[] writeFloat(float f, byte[] bytes, int offset);
	
	public byte[] writeDouble(double d, byte[] bytes, int offset);

	public boolean readBoolean(byte[] bytes, int offset);

	public char readChar(byte[] bytes, int offset);

	public short readShort(byte[] bytes, int offset);

	public int readInt(byte[] bytes, int offset);

	public long readLong(byte[] bytes, int offset);

	public float readFloat(byte[] bytes, int offset);

	public double readDouble(byte[] bytes, int offset);

}
