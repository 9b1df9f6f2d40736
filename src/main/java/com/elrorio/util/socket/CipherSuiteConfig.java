/*
 * Holds a cipher suite list for a client-side SSLEngine. configure switches the engine to client
 * mode and enables the listed suites when the list is non-empty, subject to the shared
 * SslEngineStreams.enabled flag.
 */
package com.elrorio.util.socket;

import com.elrorio.util.ByteArrays;

import javax.net.ssl.SSLEngine;

public class CipherSuiteConfig {

	public final String[] cipherSuites;

	public CipherSuiteConfig(String... cipherSuites) {
		this.cipherSuites = cipherSuites;
	}

	public void configure(SSLEngine engine) {

		engine.setUseClientMode(true);
		String[] cipherSuites = this.cipherSuites;

		// While the shared flag is off, a null list returns early, so the engine keeps client mode
		// and its default suites.
		if (!SslEngineStreams.enabled) {
			if (cipherSuites == null) {
				return;
			}
			cipherSuites = this.cipherSuites;
		}

		if (cipherSuites.length > 0) {
			engine.setEnabledCipherSuites(this.cipherSuites);
		}

	}

	@Override
	public String toString() {
		return label + ByteArrays.toString(cipherSuites) +
				'}';
	}

	private static final String label;

	static {

		label = "".intern();

	}

}
