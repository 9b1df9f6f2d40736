package com.elrorio.inet.conn;

import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.inet.util.ConnectionParameters;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

class DataConnection implements DataChannel {
	final FtpConnection connection;
	private ConnectionParameters connectionParameters;
	private final boolean secure;
	private String fallbackHost;
	private FtpConnection owner;
	private boolean sendAfterConnect = false;

	public DataConnection(FtpConnection ftpConnection, FtpConnection owner, String host, String fallback, int port,
			int connectTimeout, boolean isSSL, boolean resume) {
		this.connection = ftpConnection;
		this.owner = owner;
		this.connectionParameters = new ConnectionParameters(host, port, connectTimeout);
		this.secure = isSSL;
		this.fallbackHost = fallback;
		this.sendAfterConnect = resume;
	}

	public DataConnection(FtpConnection ftpConnection, FtpConnection owner, String host, String fallback, int port,
			int connectTimeout, boolean isSSL, boolean resume, String proxyHost, int proxyPort, String proxyUsername,
			String proxyPassword, String proxyType) {
		this.connection = ftpConnection;
		this.owner = owner;
		this.connectionParameters = new ConnectionParameters(host, port, connectTimeout, proxyHost, proxyPort,
				proxyUsername, proxyPassword, proxyType);
		this.secure = isSSL;
		this.fallbackHost = fallback;
		this.sendAfterConnect = resume;
	}

	public Socket openDataSocket(String messageStr) throws FtpException {
		try {
			Socket socket = null;

			try {
				if (!this.sendAfterConnect) {
					this.connection.write(messageStr);
				}

				socket = this.connectWithFallback();
				if (this.secure) {
					socket = FtpConnection.wrapSslFor(this.connection, socket, true);
					((SSLSocket) socket).startHandshake();
				}

				FtpConnection.applyTimeoutFor(this.connection, socket);
				if (this.sendAfterConnect) {
					this.connection.write(messageStr);
				}

				return socket;
			} catch (Exception e) {
				throw new FtpException(e.getMessage(), e);
			}
		} finally {
			this.connection.readReply();
		}
	}

	// Retries with the fallback host and remembers it on the owner when the first connect fails
	private Socket connectWithFallback() throws FtpException {
		try {
			this.connectionParameters.setSendBuffer(FtpConnection.getSendBufferOf(this.connection));
			this.connectionParameters.setReceiveBuffer(FtpConnection.getReceiveBufferOf(this.connection));
			return this.connectionParameters.createSocket();
		} catch (IOException connectError) {
			if (!this.connectionParameters.getHost().equals(this.fallbackHost)) {
				FtpConnection.getLoggerOf(this.connection).fine(messages[0] + this.connectionParameters.getHost()
						+ messages[1] + this.fallbackHost);
				this.owner.alternateHost = this.fallbackHost;

				try {
					this.connectionParameters = new ConnectionParameters(this.fallbackHost,
							this.connectionParameters.getPort(), this.connectionParameters.getConnectionTimeout());
					this.connectionParameters.setSendBuffer(FtpConnection.getSendBufferOf(this.connection));
					this.connectionParameters.setReceiveBuffer(FtpConnection.getReceiveBufferOf(this.connection));
					return this.connectionParameters.createSocket();
				} catch (Exception e) {
					throw new FtpException(e.getMessage(), connectError);
				}
			}

			throw new FtpException(messages[0] + this.connectionParameters.getHost(), connectError);
		}
	}

	public void close() {
	}

	public void setSendAfterConnect(boolean resume) {
		this.sendAfterConnect = resume;
	}

	public boolean isSendAfterConnect() {
		return this.sendAfterConnect;
	}

	private static final String[] messages = { decode(toChars("")), decode(toChars("")) };

	private static char[] toChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x73;
		}
		return chars;
	}

	// XOR-decodes an entry of the string table with a five-byte repeating key
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 111;
				break;
			case 1:
				key = 121;
				break;
			case 2:
				key = 118;
				break;
			case 3:
				key = 34;
				break;
			default:
				key = 115;
				break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}
}
