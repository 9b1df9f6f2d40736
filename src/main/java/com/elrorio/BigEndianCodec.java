package com.elrorio;

public class BigEndianCodec implements BinaryCodec {
	public static final BinaryCodec INSTANCE = new BigEndianCodec();

	@Override
	public boolean readBoolean(byte[] b, int offset) {
		return b[offset] != 0;
	}

	@Override
	public char readChar(byte[] b, int offset) {
		return (char) ((b[offset] & 0xFF) << Byte.SIZE | (b[offset + 1] & 0xFF));
	}

	@Override
	public short readShort(byte[] b, int offset) {
		return (short) ((b[offset] & 0xFF) << Byte.SIZE | (b[offset + 1] & 0xFF));
	}

	@Override
	public int readInt(byte[] b, int offset) {
		return (b[offset] & 0xFF) << (Byte.SIZE * 3) |
				(b[offset + 1] & 0xFF) << (Byte.SIZE * 2) |
				(b[offset + 2] & 0xFF) << (Byte.SIZE) |
				(b[offset + 3] & 0xFF);
	}

	@Override
	public long readLong(byte[] b, int offset) {
		return ((long) (b[offset] & 0xFF)) << (Byte.SIZE * 7) |
           ((long) (b[offset + 1] & 0xFF)) << (Byte.SIZE * 6) |
           ((long) (b[offset + 2] & 0xFF)) << (Byte.SIZE * 5) |
           ((long) (b[offset + 3] & 0xFF)) << (Byte.SIZE * 4) |
           ((long) (b[offset + 4] & 0xFF)) << (Byte.SIZE * 3) |
           ((long) (b[offset + 5] & 0xFF)) << (Byte.SIZE * 2) |
           ((long) (b[offset + 6] & 0xFF)) << (Byte.SIZE) |
           ((long) (b[offset + 7] & 0xFF));
	}

	@Override
	public float readFloat(byte[] b, int offset) {
		return Float.intBitsToFloat(readInt(b, offset));
	}

	@Override
	public double readDouble(byte[] b, int offset) {
		return Double.longBitsToDouble(readLong(b, offset));
	}

	@Override
	public byte[] writeBoolean(boolean value, byte[] b, int offset) {
		b[offset] = (byte) (value ? 1 : 0);
		return b;
	}

	@Override
	public byte[] writeChar(char value, byte[] b, int offset) {
		b[offset] = (byte) (value >>> Byte.SIZE);
		b[offset + 1] = (byte) value;
		return b;
	}

	@Override
	public byte[] writeShort(short value, byte[] b, int offset) {
		b[offset] = (byte) (value >>> Byte.SIZE);
		b[offset + 1] = (byte) value;
		return b;
	}

	@Override
	public byte[] writeInt(int value, byte[] b, int offset) {
		b[offset] = (byte) (value >>> (Byte.SIZE * 3));
		b[offset + 1] = (byte) (value >>> (Byte.SIZE * 2));
		b[offset + 2] = (byte) (value >>> Byte.SIZE);
		b[offset + 3] = (byte) value;
		return b;
	}

	@Override
	public byte[] writeLong(long value, byte[] b, int offset) {
		b[offset] = (byte) (value >>> (Byte.SIZE * 7));
		b[offset + 1] = (byte) (value >>> (Byte.SIZE * 6));
		b[offset + 2] = (byte) (value >>> (Byte.SIZE * 5));
		b[offset + 3] = (byte) (value >>> (Byte.SIZE * 4));
		b[offset + 4] = (byte) (value >>> (Byte.SIZE * 3));
		b[offset + 5] = (byte) (value >>> (Byte.SIZE * 2));
		b[offset + 6] = (byte) (value >>> Byte.SIZE);
		b[offset + 7] = (byte) value;
		return b;
	}

	@Override
	public byte[] writeFloat(float value, byte[] b, int offset) {
		return writeInt(Float.floatToIntBits(value), b, offset);
	}

	@Override
	public byte[] writeDouble(double value, byte[] b, int offset) {
		return writeLong(Double.doubleToLongBits(value), b, offset);
	}
}
