/*
 * Holds an optional list of cipher suites and applies it to an SSLEngine through setup, which also
 * switches the engine into client mode; the list is fixed at construction and shown by toString.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.HexUtil;

import javax.net.ssl.SSLEngine;

public class SslEngineClientParameters {

	public final String[] enabledCipherSuites;

	public SslEngineClientParameters(String... enabledCipherSuites) {
		// The array is stored as given, so a caller who passes an explicit array and later changes
		// it also changes what setup applies.
		this.enabledCipherSuites = enabledCipherSuites;
	}

	public void setup(SSLEngine sslEngine) {
		sslEngine.setUseClientMode(true);
		// An empty or null list leaves the engine's own enabled suites in place, so only the
		// client mode is changed.
		if (enabledCipherSuites != null && enabledCipherSuites.length > 0) {
			sslEngine.setEnabledCipherSuites(enabledCipherSuites);
		}
	}

	@Override
	public String toString() {
		return toStringPrefix + HexUtil.arrayToString(enabledCipherSuites) + '}';
	}

	private static final String toStringPrefix;

	static {
		char[] ca = "".toCharArray();
		int key = 53;
		int keyIndex = 0;
		do {
			int keyChar;
			switch (keyIndex % 7) {
				case 0:
					keyChar = 92;
					break;
				case 1:
					keyChar = 72;
					break;
				case 2:
					keyChar = 7;
					break;
				case 3:
					keyChar = 118;
					break;
				case 4:
					keyChar = 75;
					break;
				case 5:
					keyChar = 41;
					break;
				default:
					keyChar = 47;
			}
			ca[keyIndex] = (char) (ca[keyIndex] ^ (key ^ keyChar));
			keyIndex++;
		} while (keyIndex < ca.length);
		toStringPrefix = new String(ca).intern();
	}
}
