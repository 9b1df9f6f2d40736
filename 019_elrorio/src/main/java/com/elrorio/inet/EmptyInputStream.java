package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * <code>EmptyInputStream</code>
 * <p/>
 * Input stream that is always at its end.
 *  
 */
public class EmptyInputStream extends InputStream {

	final ProtocolClient protocolClient;

	protected EmptyInputStream(ProtocolClient protocolClient) {
		this.protocolClient = protocolClient;
	}

	@Override
	public int read() throws IOException {
		return -1;
	}
}
