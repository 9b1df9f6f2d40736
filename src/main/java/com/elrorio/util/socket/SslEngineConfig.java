/*
 * Holds server-side engine settings. apply puts the engine in server mode and sets the client-auth
 * requirement; only while the shared SslEngineStreams.enabled flag is off does it also set the
 * enabled suites and protocols.
 */
package com.elrorio.util.socket;

import com.elrorio.util.Preconditions;
import com.elrorio.util.ByteArrays;

import javax.net.ssl.SSLEngine;

public class SslEngineConfig {

	public final boolean needClientAuth;
	public final boolean wantClientAuth;

	public final String[] cipherSuites;
	public final String[] protocols;

	public SslEngineConfig(boolean needClientAuth, boolean wantClientAuth, String[] cipherSuites, String[] protocols) {
		this.needClientAuth = needClientAuth;
		this.wantClientAuth = wantClientAuth;
		this.cipherSuites = cipherSuites;
		// protocols must be non-null because apply hands it straight to setEnabledProtocols;
		// cipherSuites may be null or empty, and either keeps the engine's defaults.
		Preconditions.checkNotNull(protocols);
		this.protocols = protocols;
	}

	public void apply(SSLEngine engine) {
		engine.setUseClientMode(false);
		engine.setNeedClientAuth(needClientAuth);
		// Want is set only when need is false, because setWantClientAuth replaces the need setting
		// on the engine and would undo a required client auth.
		if (!needClientAuth) {
			engine.setWantClientAuth(wantClientAuth);
		}

		if (!SslEngineStreams.enabled) {
			if ((cipherSuites != null) && (cipherSuites.length > 0)) {
				engine.setEnabledCipherSuites(cipherSuites);
			}
			engine.setEnabledProtocols(this.protocols);
		}

	}

	@Override
	public String toString() {
		return strings[3] + needClientAuth +
				strings[1] + wantClientAuth +
				strings[2] + ByteArrays.toString(cipherSuites) +
				strings[0] + ByteArrays.toString(protocols) +
				'}';
	}

	private static final String[] strings;

	static {

		String[] values = new String[4];

		values[ 0 ] = "";
		values[ 1 ] = "";
		values[ 2 ] = "";
		values[ 3 ] = "";

		strings = values;

	}

}
