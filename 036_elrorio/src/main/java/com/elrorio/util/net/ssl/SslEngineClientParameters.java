/*
 * Holds an optional list of cipher suites and applies it to an SSLEngine; setup always switches
 * the engine to client mode first.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.ArrayUtils2;

import javax.net.ssl.SSLEngine;

public class SslEngineClientParameters {

	public final String[] enabledCipherSuites;
	private static final String TO_STRING_PREFIX;

	static {
		// the text is stored encoded and decoded when the class loads
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 81;
					break;
				case 1:
					key = 35;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 76;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		TO_STRING_PREFIX = new String(chars).intern();
	}

	public SslEngineClientParameters(String ... enabledCipherSuites) {
		this.enabledCipherSuites = enabledCipherSuites;
	}

	public void setup(SSLEngine sslEngine) {
		sslEngine.setUseClientMode(true);
		// A null or empty list, as from the no-argument constructor, leaves the engine's own
		// enabled suites in place.
		if (enabledCipherSuites != null && enabledCipherSuites.length > 0) {
			sslEngine.setEnabledCipherSuites(enabledCipherSuites);
		}
	}

	@Override
	public String toString() {
		// The text is the decoded prefix, then the suite list, then a closing brace.
		return TO_STRING_PREFIX + ArrayUtils2.toString(enabledCipherSuites) + '}';
	}

}
