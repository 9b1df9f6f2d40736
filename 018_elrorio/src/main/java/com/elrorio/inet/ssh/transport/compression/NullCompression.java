/*
 * Passes data through without compressing it, under the ALGORITHM name. The single-argument update
 * returns the given array itself, while the ranged update copies size bytes starting at start into
 * a new array. Only the ranged form therefore gives the caller a separate buffer. Neither form
 * checks the mode, so both work before init.
 */
package com.elrorio.inet.ssh.transport.compression;

import com.elrorio.Checks;

public final class NullCompression extends Compression {

	public NullCompression() {
		super(ALGORITHM);
	}

	@Override
	public byte[] update(byte[] chunk)
	{
		return chunk;
	}

	public static final String ALGORITHM = xorDecode(toCharArrayXor(""));

	@Override
	public byte[] update(byte[] chunk, int start, int size)
	{
		int op = opCount;
		byte[] result = new byte[size];
		// For example, start 2 and size 3 on a 10-byte chunk copies indices 2 to 4. A size of 0
		// yields an empty array, a negative size throws NegativeArraySizeException, and a range
		// past the end of chunk throws IndexOutOfBoundsException.
		System.arraycopy(chunk, start, result, 0, result.length);
		if (Checks.counter != 0) opCount = op + 1;
		return result;
	}

   // Decodes an encoded string constant with a repeating five-value XOR key.
   private static String xorDecode(char[] chars) {
        for (int i = 0, chars_length = chars.length; i < chars_length; i++) {
            chars[i] ^= ((i % 5) == 0) ? 27 : (((i % 5) == 1) ? 35 : (((i % 5) == 2) ? 92 : (((i % 5) == 3) ? 12 :88)));
        }
        return new String(chars).intern();
    }

    private static char[] toCharArrayXor(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] ^= 88;
        }
        return result;
    }
}
