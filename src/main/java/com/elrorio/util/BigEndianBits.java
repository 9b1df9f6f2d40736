package com.elrorio.util;

/**
 * BigEndianBits is a utility class to simplify the process of storing java
 * primitive types in byte arrays given a big endian order of the bits.
 */
public final class BigEndianBits {

	/**
	 * getBoolean()
	 * 
	 * Obtain the boolean value from the supplied array based on the provided offset.
	 * 
	 * @param data     Array to extract boolean from.
	 * @param offset   Offset of the boolean value within the supplied array.
	 * 
	 * @return The extracted boolean value.
	 */
	public static boolean getBoolean(byte[] data, int offset)
	{
		// Any nonzero byte reads as true, while putBoolean writes only 0 or 1. Every getter needs
		// offset plus its size to fit in data.
		return (data[offset] == 0x00) ? false : true;
	}

	/**
	 * getChar()
	 * 
	 * Obtain the character value from the supplied array based on the provided offset.
	 * 
	 * @param data     Array to extract character from.
	 * @param offset   Offset of the character value within the supplied array.
	 * 
	 * @return The extracted character value.
	 */
	public static char getChar(byte[] data, int offset)
	{
		// We store the character in big endian order.  As such, the
		// 16 bit word order is HI LO
		char value = (char)((char)((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF));
		// Masking with 0xFF stops sign extension; without it, byte 0x80 would become a negative
		// int and fill the high bits. {0x12, 0x34} reads as 0x1234.
		return value;
	}

	/**
	 * getShort()
	 * 
	 * Obtain the short value from the supplied array based on the provided offset.
	 * 
	 * @param data     Array to extract short from.
	 * @param offset   Offset of the short value within the supplied array.
	 * 
	 * @return The extracted short value.
	 */
	public static short getShort(byte[] data, int offset)
	{
		// We store the short in big endian order.  As such, the
		// 16 bit word order is HI LO
		short value = (short)((short)((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF));
		// The final cast keeps the sign, so {0xFF, 0xFE} reads as -2.
		return value;
	}

	/**
	 * getInt()
	 * 
	 * Obtain the int value from the supplied array based on the provided offset.
	 * 
	 * @param data     Array to extract int from.
	 * @param offset   Offset of the int value within the supplied array.
	 * 
	 * @return The extracted int value.
	 */
	public static int getInt(byte[] data, int offset)
	{
		// We store the int in big endian order.  As such, the
		// 32 bit word order is HI LO
		int value   = (data[offset] & 0xFF) << 24;
		// Each byte is masked before shifting so a negative byte cannot set bits above its slot.
		// {0x00, 0x00, 0x01, 0x00} reads as 256.
		value	   |= (data[offset + 1] & 0xFF) << 16;
		value	   |= (data[offset + 2] & 0xFF) << 8;
		value	   |= (data[offset + 3] & 0xFF);

		return value;
	}

	/**
	 * getFloat()
	 * 
	 * Obtain the float value from the supplied array based on the provided offset.
	 * 
	 * @param data     Array to extract float from.
	 * @param offset   Offset of the float value within the supplied array.
	 * 
	 * @return The extracted float value.
	 */
	public static float getFloat(byte[] data, int offset)
	{
		// We begin by obtaining the bits associated with the floating point
		// value.  And then converting those bits to an actual float.
		float value = Float.intBitsToFloat(BigEndianBits.getInt(data, offset));
		// The bits round-trip through getInt, so putFloat then getFloat returns the same float.
		// The exception is NaN, since floatToIntBits writes every NaN as one canonical pattern.
		return value;
	}

	/**
	 * getLong()
	 * 
	 * Obtain the long value from the supplied array based on the provided offset.
	 * 
	 * @param data     Array to extract long from.
	 * @param offset   Offset of the long value within the supplied array.
	 * 
	 * @return The extracted long value.
	 */
	public static long getLong(byte[] data, int offset)
	{
		// We store the long on 64 bits in big endian order.  As such, the
		// 64 bit word order is HI LO
		long   value = (long)(data[offset]) & 0xffL;
		// Adding works like OR here because the shift leaves the low 8 bits zero. The mask is
		// applied after widening to long, so bytes of 0x80 and up stay positive.
		value		 = (value << 8) + ((long)(data[offset + 1]) & 0xffL);
		value		 = (value << 8) + ((long)(data[offset + 2]) & 0xffL);
		value		 = (value << 8) + ((long)(data[offset + 3]) & 0xffL);
		value		 = (value << 8) + ((long)(data[offset + 4]) & 0xffL);
		value		 = (value << 8) + ((long)(data[offset + 5]) & 0xffL);
		value		 = (value << 8) + ((long)(data[offset + 6]) & 0xffL);
		value		 = (value << 8) + ((long)(data[offset + 7]) & 0xffL);
		return value;
	}

	/**
	 * getDouble()
	 * 
	 * Obtain the double value from the supplied array based on the provided offset.
	 * 
	 * @param data     Array to extract double from.
	 * @param offset   Offset of the double value within the supplied array.
	 * 
	 * @return The extracted double value.
	 */
	public static double getDouble(byte[] data, int offset)
	{
		// We begin by obtaining the bits associated with the double precision
		// value.  And then converting those bits to an actual double.
		double value = Double.longBitsToDouble(BigEndianBits.getLong(data, offset));
		// Same round trip as getFloat; doubleToLongBits also writes every NaN as one canonical
		// pattern.
		return value;
	}

	/**
	 * putBoolean()
	 * 
	 * Store the boolean in the provided byte array at the specified offset.  Note that
	 * a boolean value requires only one byte of storage.
	 * 
	 * @param value  Boolean value to store.
	 * @param data   Byte array to store bits in.
	 * @param offset Array location to store bits at.
	 */
	public static void putBoolean(boolean value, byte[] data, int offset)
	{
		data[offset] = (byte)((value) ? 0x01 : 0x00);
	}

	/**
	 * putChar()
	 * 
	 * Store the character in the provided byte array at the specified offset.  Note that
	 * a character value requires two bytes of storage.
	 * 
	 * @param value  Character value to store.
	 * @param data   Byte array to store bits in.
	 * @param offset Array location to store bits at.
	 */
	public static void putChar(char value, byte[] data, int offset)
	{
		// We store the character in big endian order.  As such, the
		// 16 bit word order is HI LO
		data[offset]	 = (byte)(value >>> 8);
		// The byte cast keeps only the low 8 bits, so the shift alone picks which byte lands at
		// each offset. 0x1234 stores 0x12 then 0x34.
		data[offset + 1] = (byte)(value);
	}

	/**
	 * putShort()
	 * 
	 * Store the short in the provided byte array at the specified offset.  Note that
	 * a short value requires two bytes of storage.
	 * 
	 * @param value  Short value to store.
	 * @param data   Byte array to store bits in.
	 * @param offset Array location to store bits at.
	 */
	public static void putShort(short value, byte[] data, int offset)
	{
		// We store the short in big endian order.  As such, the
		// 16 bit word order is HI LO
		data[offset]	 = (byte)(value >>> 8);
		// The short is sign-extended to int before the shift, which does not matter because only
		// bits 8 to 15 reach the first byte. -2 stores 0xFF 0xFE.
		data[offset + 1] = (byte)(value);
	}

	/**
	 * putInt()
	 * 
	 * Store the int in the provided byte array at the specified offset.  Note that
	 * a int value requires four bytes of storage.
	 * 
	 * @param value  Int value to store.
	 * @param data   Byte array to store bits in.
	 * @param offset Array location to store bits at.
	 */
	public static void putInt(int value, byte[] data, int offset)
	{
		// We store the int in big endian order.  As such, the
		// 32 bit word order is HI LO
		data[offset]	 = (byte)(value >>> 24);
		// There is no bounds check: data must hold offset + 4 bytes. Otherwise
		// ArrayIndexOutOfBoundsException is thrown after the earlier bytes were already written.
		// 0x01020304 stores 01 02 03 04.
		data[offset + 1] = (byte)(value >>> 16);
		data[offset + 2] = (byte)(value >>> 8);
		data[offset + 3] = (byte)(value);
	}

	/**
	 * putFloat()
	 * 
	 * Store the float in the provided byte array at the specified offset.  The values
	 * are converted to an integer representation before being stored.
	 * 
	 * @param value  Float value to store.
	 * @param data   Byte array to store bits in.
	 * @param offset Array location to store bits at.
	 */
	public static void putFloat(float value, byte[] data, int offset)
	{
		BigEndianBits.putInt(Float.floatToIntBits(value), data, offset);
	}

	/**
	 * putLong()
	 * 
	 * Store the long in the provided byte array at the specified offset.  Note that
	 * a long value requires eight bytes of storage.
	 * 
	 * @param value  Long value to store.
	 * @param data   Byte array to store bits in.
	 * @param offset Array location to store bits at.
	 */
	public static void putLong(long value, byte[] data, int offset)
	{
		// We store the long on 64 bits in big endian order.  As such, the
		// 64 bit word order is HI LO
		data[offset]	  = (byte)(value >>> 56);
		// Eight bytes go from offset to offset + 7, most significant first, the order getLong
		// reads them back in.
		data[offset + 1]  = (byte)(value >>> 48);
		data[offset + 2]  = (byte)(value >>> 40);
		data[offset + 3]  = (byte)(value >>> 32);
		data[offset + 4]  = (byte)(value >>> 24);
		data[offset + 5]  = (byte)(value >>> 16);
		data[offset + 6]  = (byte)(value >>> 8);
		data[offset + 7]  = (byte)(value >>> 0);
	}

	/**
	 * putDouble()
	 * 
	 * Store the double in the provided byte array at the specified offset.  The values
	 * are converted to a long representation before being stored.
	 * 
	 * @param value  Double value to store.
	 * @param data   Byte array to store bits in.
	 * @param offset Array location to store bits at.
	 */
	public static void putDouble(double value, byte[] data, int offset)
	{
		BigEndianBits.putLong(Double.doubleToLongBits(value), data, offset);
	}

	/**
	 * Only static helpers, so no instances are made.
	 */
	private BigEndianBits() {
	}
}
