package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WebConnection implements Connection {

	private HttpSession httpSession;
	private final String localAddress;
	private final int localPort;
	private final String remoteAddress;
	private final int remotePort;
	private final String scheme;
	private final InputStream in;
	private final OutputStream out;

	private static final String[] schemeAndErrorText = new String[]{
			xorDecode(toObfuscatedChars("")),
			xorDecode(toObfuscatedChars(""))};

	public WebConnection(HttpServletRequest request, InputStream in, OutputStream out) {
        boolean debug = WebMsg.debug;
		this.httpSession = request.getSession();
		this.localAddress = request.getLocalAddr();
		this.localPort = request.getLocalPort();
		this.remoteAddress = request.getRemoteAddr();
		this.remotePort = request.getRemotePort();
		this.scheme = request.getScheme();
		this.in = in;
		this.out = out;
		if (AbstractEvent.debug) {
			WebMsg.debug = !debug;
		}
	}

	@Override
	public String getRemoteAddress() {
		return remoteAddress;
	}

	@Override
	public int getRemotePort() {
		return remotePort;
	}

	@Override
	public String getLocalAddress() {
		return localAddress;
	}

	@Override
	public int getLocalPort() {
		return localPort;
	}

	@Override
	public long getTimeout() throws IOException {
		throw new IOException(schemeAndErrorText[1]);
	}

	@Override
	public void setTimeout(long timeout) throws IOException {
		throw new IOException(schemeAndErrorText[1]);
	}

	@Override
	public InputStream getInputStream() throws IOException {
		if (in != null) {
			return in;
		}
		throw new IOException(schemeAndErrorText[1]);
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		if (out != null) {
			return out;
		}
		throw new IOException(schemeAndErrorText[1]);
	}

	@Override
	public boolean isProtected() {
		return schemeAndErrorText[0].equalsIgnoreCase(scheme);
	}

	@Override
	public void close() {
		if (httpSession != null) {
			HttpSession session = httpSession;
			httpSession = null;
			try {
				if (session.getAttribute(ConnectionContext.class.getName()) != null) {
					session.invalidate();
				}
			} catch (IllegalStateException ex) {
				// already closed
			}
		}
	}

	@Override
	public boolean isClosed() {
		return httpSession == null;
	}

	private static char[] toObfuscatedChars(String str) {
		char[] arr = str.toCharArray();

		if (arr.length < 2) {
			// one-character strings carry an extra xor
			arr[0] = (char) (0x46 ^ arr[0]);
		}

		return arr;
	}

	private static String xorDecode(char[] arr) {
		char key;
		char[] obfStr = arr;

		for (int i = 0, len = obfStr.length; i < len; ++i) {
			switch(i % 5) {
				case 0: key = 0x2e; break;
				case 1: key = 0x08; break;
				case 2: key = '['; break;
				case 3: key = 0x0c; break;
				default: key = 0x46;
			}
			obfStr[i] ^= key;
		}

		return new String(obfStr).intern();
	}

}
