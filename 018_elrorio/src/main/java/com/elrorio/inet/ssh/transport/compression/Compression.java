/*
 * Base type for SSH compression algorithms; it keeps the algorithm name and the mode chosen by
 * init. A new instance has mode 0, which counts as uninitialized. init accepts only COMPRESS_MODE
 * or DECOMPRESS_MODE and hands any other value to Checks.checkArgument with a message built from a
 * stored prefix and the rejected number. Subclasses implement both update forms and can call
 * assertInitialized to throw IllegalStateException before init has run.
 */
package com.elrorio.inet.ssh.transport.compression;

import com.elrorio.Checks;

public abstract class Compression {

	public static final int COMPRESS_MODE = 1;
	public static final int DECOMPRESS_MODE = 2;
	private final String algorithm;
	/**
	 * Stays 0 until init succeeds; isInitialized relies on 0 never being an accepted mode.
	 */
	private int mode;

	protected Compression(String algorithm) {
		Checks.checkNotNull((Object) algorithm);
		this.algorithm = algorithm;
	}

	/**
	 * It can be called again to switch direction, and each call overwrites the previous mode.
	 */
	public void init(int mode) {
		int op = opCount;
		Checks.checkArgument(mode == COMPRESS_MODE ||
				  mode == DECOMPRESS_MODE, decodedStrings[0] + mode);
		  this.mode = mode;
		if (op != 0) Checks.counter++;
	}
	public boolean isInitialized() {
		return mode != 0;
	}

	abstract public byte[] update(byte[] chunk) throws CompressionException;

	public String getAlgorithm() {
		return algorithm;
	}

	public int getMode() {
		return mode;
	}

	protected void assertInitialized() {
		if (!isInitialized()) {
            throw new IllegalStateException(decodedStrings[1]);
        }
	}

	public abstract byte[] update(byte[] chunk, int start, int size);

     // Decodes an encoded string constant with a repeating five-value XOR key.
     private static String xorDecode(char[] chars) {
        for (int i = 0, chars_length = chars.length; i < chars_length; i++) {
            chars[i] ^= ((i % 5) == 0) ? 73 : (((i % 5) == 1) ? 75 : (((i % 5) == 2) ? 93 : (((i % 5) == 3) ? 59 :25)));
        }
        return new String(chars).intern();
    }

    private static char[] toCharArrayXor(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] ^= 25;
        }
        return result;
    }

     private static final String[] decodedStrings = new String[]{xorDecode(toCharArrayXor("")), xorDecode(toCharArrayXor(""))};

	public static int opCount;
}
