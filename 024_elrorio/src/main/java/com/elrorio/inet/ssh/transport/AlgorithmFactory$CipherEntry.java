package com.elrorio.inet.ssh.transport;

import javax.crypto.Cipher;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AlgorithmFactory$CipherEntry {
	public AlgorithmFactory$CipherEntry(AlgorithmFactory factory, String javaAlgorithm, int keyLength) {
super();
this.factory = factory;
this.javaAlgorithm = javaAlgorithm;
this.keyLength = keyLength;
this.blockLength = computeBlockLength();
}

	public Cipher createCipher(byte[] key, byte[] initialVector, int mode) throws TransportException {
		Cipher cipher;

		// create cipher
		if (this.javaAlgorithm.equals(AlgorithmFactory$CipherEntry.strings[0])) {
		return new NullCipher();
		}

		// create cipher
		try{
			if (AlgorithmFactory.providerOf(this.factory) != null)
				cipher = Cipher.getInstance(this.javaAlgorithm,
							    AlgorithmFactory.providerOf(this.factory));
			else
				cipher = Cipher.getInstance(this.javaAlgorithm);
			initCipher(cipher, mode, key, initialVector);
			return cipher;
		} catch (Exception e) {
			throw new TransportException(e);
		}
	}

	private int computeBlockLength() {
		if (this.javaAlgorithm.equals(AlgorithmFactory$CipherEntry.strings[0]))
		return new NullCipher().getBlockSize();

		// compute block length
		try{
			Cipher cipher;
			if (AlgorithmFactory.providerOf(this.factory) != null)
				cipher = Cipher.getInstance(this.javaAlgorithm,
							    AlgorithmFactory.providerOf(this.factory));
			else
				cipher = Cipher.getInstance(this.javaAlgorithm);
			return cipher.getBlockSize();
		} catch(Exception ignore) {
			throw new IllegalArgumentException(AlgorithmFactory$CipherEntry.strings[1]
							   + this.javaAlgorithm);
		}
	}
	
	private void initCipher(Cipher cipher, int mode, byte[] key, byte[] initialVector) throws Exception {
		// create keys from the algorithm name without mode and padding
		String encryptionAlgorithm = cipher.getAlgorithm();
		int slashIndex = encryptionAlgorithm.indexOf('/');
		if (slashIndex > 0)
			encryptionAlgorithm = encryptionAlgorithm.substring(0,slashIndex);

		// init cipher in modes
		cipher.init(mode,
			    new SecretKeySpec(key, encryptionAlgorithm),
			    new IvParameterSpec(initialVector));
	}
	
	public java.lang.String javaAlgorithm;
	public int keyLength;
	public int blockLength;
	final AlgorithmFactory factory;

	private static final java.lang.String[] strings = {
			unscramble(toScrambledChars("")), unscramble(toScrambledChars(""))
	};
	private static char[] toScrambledChars(java.lang.String s) {
		char[] dstChars = s.toCharArray();
		if(dstChars.length < 2)
			dstChars[0] ^= 0x6d;
		return dstChars;
	}

	private static java.lang.String unscramble(char[] scrambled) {
		char[] dst = scrambled;
		for(int i = 0, n = dst.length; i < n; i++) {
			dst[i] ^= (char)((i % 5 == 0) ? 84 : (i % 5 == 1) ? 51 : (i % 5 == 2) ? 86 : (i % 5 == 3) ? 94 : 109);
		}
		return new java.lang.String(dst).intern();
	}}
