package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.mac.NullMac;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AlgorithmFactory$MacEntry {

	public Mac createMac(byte[] key) throws TransportException {
		Mac mac;

		// create mac
		if (this.javaAlgorithm.equals(AlgorithmFactory$MacEntry.nullAlgorithm)) {
		mac = new NullMac();
		} else {
		try {
			if (AlgorithmFactory.providerOf(this.factory) != null)
				mac = Mac.getInstance(this.javaAlgorithm,
						      AlgorithmFactory.providerOf(this.factory));
			else
				mac = Mac.getInstance(this.javaAlgorithm);
			initMac(mac, key);
		} catch (Exception e) {
			throw new TransportException(e);
		}

		}

		// return mac
		return mac;
	}

	private void initMac(Mac mac, byte[] key) throws Exception {
		mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
	}

	public AlgorithmFactory$MacEntry(AlgorithmFactory factory, String javaAlgorithm,int keyLength) {
super();
this.factory = factory;
this.javaAlgorithm = javaAlgorithm;
this.keyLength = keyLength;
}
	public java.lang.String javaAlgorithm;

	public int keyLength;

	final AlgorithmFactory factory;

	private static final java.lang.String nullAlgorithm = unscramble(toScrambledChars(""));
	private static char[] toScrambledChars(java.lang.String s) {
		char[] dstChars = s.toCharArray();
		if(dstChars.length < 2)
			dstChars[0] ^= 0x47;
		return dstChars;
	}

	private static java.lang.String unscramble(char[] scrambled) {
		char[] dst = scrambled;
		for(int i = 0, n = dst.length; i < n; i++) {
			dst[i] ^= (char)((i % 5 == 0) ? 126 : (i % 5 == 1) ? 120 : (i % 5 == 2) ? 73 : (i % 5 == 3) ? 19 : 71);
		}
		return new java.lang.String(dst).intern();
	}}
