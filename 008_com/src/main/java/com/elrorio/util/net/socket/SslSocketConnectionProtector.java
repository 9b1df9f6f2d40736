package com.elrorio.util.net.socket;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.net.Connection;
import com.elrorio.util.net.ConnectionProtector;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SslSocketConnectionProtector
        implements ConnectionProtector {

	private static final String PLAIN_SOCKET_ATTRIBUTE;

	private SSLContext sslContext;

	private String[] cipherSuites;

	private String[] enabledProtocols;

	private boolean needClientAuth;

	private boolean wantClientAuth;

	private boolean useClientMode;

	private boolean autoClose;

	private boolean shutdownSSL;

	private static final String[] strings;

	static {
		String[] values = new String[9];
		PLAIN_SOCKET_ATTRIBUTE = decode(prepare(""));
		values[0] = decode(prepare(""));
		values[1] = decode(prepare(""));
		values[2] = decode(prepare(""));
		values[3] = decode(prepare(""));
		values[4] = decode(prepare(""));
		values[5] = decode(prepare(""));
		values[6] = decode(prepare(""));
		values[7] = decode(prepare(""));
		values[8] = decode(prepare(""));
		strings = values;
	}

	public SslSocketConnectionProtector(SSLContext sslContext,
										String[] cipherSuites,
										String[] enabledProtocols,
										boolean needClientAuth,
										boolean wantClientAuth,
										boolean useClientMode,
										boolean autoClose,
										boolean shutdownSSL) {

		Assert.notNull(sslContext);
		this.sslContext = sslContext;
		this.cipherSuites = cipherSuites;
		this.enabledProtocols = enabledProtocols;
		this.needClientAuth = needClientAuth;
		this.wantClientAuth = wantClientAuth;
		this.useClientMode = useClientMode;
		this.autoClose = autoClose;
		this.shutdownSSL = shutdownSSL;
	}

	public <C> C protect(Connection connection) throws ConnectionProtector.OperationException {
		try {
			Socket socket = ((SocketConnection) connection).getSocket();
			if (socket instanceof SSLSocket) {
				return (C) connection;
			}
			SSLSocket sslSocket = createSSLSocket(socket, connection.getRemoteAddress());
			connection.setAttribute(PLAIN_SOCKET_ATTRIBUTE, socket);
			((SocketConnection) connection).setSocket(sslSocket);
			return (C) connection;

		} catch (Exception e) {
			throw new ConnectionProtector.OperationException(e);
		}
	}

	public <C> C unprotect(Connection connection) throws ConnectionProtector.OperationException {
		try {
			Socket socket = ((SocketConnection) connection).getSocket();
			if (!(socket instanceof SSLSocket)) {
				return (C) connection;
			}
			Socket plainSocket = (Socket) connection.removeAttribute(PLAIN_SOCKET_ATTRIBUTE);
			if (plainSocket == null) {
				throw new ConnectionProtector.OperationException(strings[8]);
			}
			if (!autoClose && shutdownSSL) {
				IOTools.close(socket);
			}
			((SocketConnection) connection).setSocket(plainSocket);
			return (C) connection;

		} catch (IOException e) {
			throw new ConnectionProtector.OperationException(e);
		}
	}

	public SSLContext getSslContext() {
		return sslContext;
	}

	public void setSslContext(SSLContext sslContext) {
		Assert.notNull(sslContext);
		this.sslContext = sslContext;
	}

	public String[] getCipherSuites() {
		return cipherSuites;
	}

	public void setCipherSuites(String[] cipherSuites) {
		this.cipherSuites = cipherSuites;
	}

	public String[] getEnabledProtocols() {
		return enabledProtocols;
	}

	public void setEnabledProtocols(String[] enabledProtocols) {
		this.enabledProtocols = enabledProtocols;
	}

	public boolean isNeedClientAuth() {
		return needClientAuth;
	}

	public void setNeedClientAuth(boolean needClientAuth) {
		this.needClientAuth = needClientAuth;
	}

	public boolean isWantClientAuth() {
		return wantClientAuth;
	}

	public void setWantClientAuth(boolean wantClientAuth) {
		this.wantClientAuth = wantClientAuth;
	}

	public boolean isUseClientMode() {
		return useClientMode;
	}

	public void setUseClientMode(boolean useClientMode) {
		this.useClientMode = useClientMode;
	}

	public boolean isAutoClose() {
		return autoClose;
	}

	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}

	public boolean isShutdownSSL() {
		return shutdownSSL;
	}

	public void setShutdownSSL(boolean shutdownSSL) {
		this.shutdownSSL = shutdownSSL;
	}

	@Override
	public String toString() {
		boolean toggle = SocketRawConnection.eventToggleEnabled;
		String s = strings[2] + sslContext + strings[7] + ArrayTools.toString(cipherSuites) + strings[1]
				+ ArrayTools.toString(enabledProtocols) + strings[6] + needClientAuth + strings[5] + wantClientAuth
				+ strings[0] + useClientMode + strings[3] + autoClose + strings[4] + shutdownSSL + '}';
		if (toggle) {
			AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
		}
		return s;
	}

	private SSLSocket createSSLSocket(Socket socket, TransportAddress address)
			throws IOException {
		SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
		SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(socket,
				address.getHost(), address.getPort(), autoClose);
		setupSocket(sslSocket);
		return sslSocket;
	}

	private void setupSocket(SSLSocket socket) {
		if (cipherSuites != null && cipherSuites.length > 0) {
			socket.setEnabledCipherSuites(cipherSuites);
		}
		if (enabledProtocols != null && enabledProtocols.length > 0) {
			socket.setEnabledProtocols(enabledProtocols);
		}
		socket.setNeedClientAuth(needClientAuth);
		if (!needClientAuth) {
			socket.setWantClientAuth(wantClientAuth);
		}
		socket.setUseClientMode(useClientMode);
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x6c;
		}
		return chars;
	}

	// Decodes the obfuscated string constants with a repeating 5-value XOR key.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 29;
					break;
				default:
					key = 108;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
