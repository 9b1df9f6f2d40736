package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NetConnectionWrapper implements Connection {
	private final com.elrorio.util.net.Connection delegate;
	private static final String[] encodedStrings = {
        decryptString(prepareKey("")),
        decryptString(prepareKey("")),
    };

	public NetConnectionWrapper(com.elrorio.util.net.Connection delegate) {
		Assert.notNull(delegate);
		this.delegate = delegate;
	}

	public String getRemoteAddress() {
		return delegate.getRemoteAddress().getHost();
	}

	public int getRemotePort() {
		return delegate.getRemoteAddress().getPort();
	}

	public String getLocalAddress() {
		return delegate.getLocalAddress().getHost();
	}

	public int getLocalPort() {
		return delegate.getLocalAddress().getPort();
	}

	public long getTimeout() throws IOException {
		return 0;
	}

	public void setTimeout(long timeout) throws IOException {
		throw new IOException(encodedStrings[0]);
	}

	public InputStream getInputStream() throws IOException {
		throw new IOException(encodedStrings[0]);
	}

	public OutputStream getOutputStream() throws IOException {
		throw new IOException(encodedStrings[0]);
	}

	public void close() {
		delegate.close();
	}

	public boolean isClosed() {
		return delegate.isClosed();
	}

	public static boolean enabled = false;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;

		NetConnectionWrapper that = (NetConnectionWrapper)obj;

		if (!delegate.equals(that.delegate)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return delegate.hashCode();
	}

	@Override
	public String toString() {
		return encodedStrings[1] + delegate + '}';
	}

	private static char[] prepareKey(String key) {
		final char[] chars = key.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x34;
		}
		return chars;
	}

	// Reverses the XOR obfuscation of the string constants using a five-character key
	private static String decryptString(final char[] chars) {
    	for (int i = 0; i < chars.length; i++) {
    		switch (i % 5) {
    		case 0:
    			chars[i] ^= '>';
    			break;
    		case 1:
    			chars[i] ^= 'F';
    			break;
    		case 2:
    			chars[i] ^= ')';
    			break;
    		case 3:
    			chars[i] ^= 'Y';
    			break;
    		default:
    			chars[i] ^= '4';
			}
    	}
    	return new String(chars).intern();
	}

}
