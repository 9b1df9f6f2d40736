package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.util.ConnectionParameters;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

class FtpsClient$PassiveConnector implements FtpsClient$DataConnector {

	private ConnectionParameters connectionParameters;

	private final boolean protectedConnection;

	private String fallbackHost;

	private FtpsClient ftpsClient;

	private boolean connectBeforeCommand;
	
	final FtpsClient client;

	private static final String[] strings;

	public FtpsClient$PassiveConnector(FtpsClient client, FtpsClient anFtpsClient, String host,
			String serverHost, int port, int timeout, boolean protect,
			boolean connectBeforeCommandFlag) {
		this.client = client;
		this.connectBeforeCommand = false;
		ftpsClient = anFtpsClient;
		connectionParameters = new ConnectionParameters(host, port, timeout);
		protectedConnection = protect;
		fallbackHost = serverHost;
		connectBeforeCommand = connectBeforeCommandFlag;
	}

	public FtpsClient$PassiveConnector(FtpsClient client, FtpsClient anFtpsClient, String host,
			String serverHost, int port, int timeout, boolean protect,
			boolean connectBeforeCommandFlag, String proxyHost,
			int proxyPort, String proxyUserId, String proxyPassword,
			String proxyType) {
		this.client = client;
		this.connectBeforeCommand = false;
		ftpsClient = anFtpsClient;
		connectionParameters = new ConnectionParameters(host, port, timeout,
				proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
		protectedConnection = protect;
		fallbackHost = serverHost;
		connectBeforeCommand = connectBeforeCommandFlag;
	}

	public java.net.Socket openConnection(String command)
			throws FtpException {
		try {
			if (!connectBeforeCommand) {
				this.client.sendCommand(command);
			}
			Socket dataSocket = createDataSocket();

			if (protectedConnection) {
				dataSocket = FtpsClient.wrapSocket(client, dataSocket, true);
				((SSLSocket) dataSocket).startHandshake();
			}

			FtpsClient.applyClientTimeout(client, dataSocket);

			if (connectBeforeCommand) {
				client.sendCommand(command);
			}

			return dataSocket;
		} catch (Exception ex) {
			throw new FtpException(ex.getMessage(), ex);
		} finally {
			client.readResponse();
		}
	}

	private Socket createDataSocket() throws FtpException {
		try {
			connectionParameters
					.setSendBuffer(FtpsClient.getSendBufferSize(client));
			connectionParameters
					.setReceiveBuffer(FtpsClient.getReceiveBufferSize(client));

			return connectionParameters.createSocket();
		} catch (IOException ioe) {
			if (!connectionParameters.getHost().equals(fallbackHost)) {
				// Attempts to establish a connection to the fall back host
				FtpsClient.getLogger(client).fine(
						strings[1] + connectionParameters.getHost() + strings[0]
								+ fallbackHost);

				ftpsClient.serverHost = fallbackHost;

				try {
					connectionParameters = new ConnectionParameters(
							fallbackHost, connectionParameters.getPort(),
							connectionParameters.getConnectionTimeout());

					connectionParameters
							.setSendBuffer(FtpsClient.getSendBufferSize(client));
					connectionParameters
							.setReceiveBuffer(FtpsClient.getReceiveBufferSize(client));

					return connectionParameters.createSocket();
				} catch (Exception ex) {
					// If retrying to connect fails the original exception
					// is kept as the cause
					throw new FtpException(ex.getMessage(), ioe);
				}
			} else {
				throw new FtpException(strings[1]
						+ connectionParameters.getHost(), ioe);
			}
		}
	}

	public void close() {
		;
	}

	/**
	 * Sets if connect() command is before or after port command.
	 *
	 * @param connectBeforeCommandFlag
	 *            <code>true</code> if connect() command is before port command
	 */
	public void setConnectBeforeCommand(boolean connectBeforeCommandFlag) {
		connectBeforeCommand = connectBeforeCommandFlag;
	}

	/**
	 * Return if connect() command is before or after port command.
	 *
	 * @return <code>true</code> connect() command is before port command
	 */
	public boolean getConnectBeforeCommand() {
		return connectBeforeCommand;
	}

	private static char[] toXorChars(final String encodedValue) {
		final char[] buffer = encodedValue.toCharArray();
		if (buffer.length < 2) {
			buffer[0] ^= 16;
		}
		return buffer;
	}

	private static String xorDecode(final char[] encodedValue) {
		char[] buffer = encodedValue;
		for (int i = 0, n = encodedValue.length; i < n; i++) {
			int key = 16;
			switch (i % 5) {
				case 0: {
					key = 63;
					break;
				}
				case 1: {
					key = 47;
					break;
				}
				case 2: {
					key = 50;
					break;
				}
				case 3: {
					key = 108;
					break;
				}
				case 4: {
					key = 16;
					break;
				}
			}
			buffer[i] = (char) (buffer[i] ^ key);
		}
		return (new String(buffer)).intern();
	}

	static {
		final String[] s = new String[2];
		s[0] = xorDecode(toXorChars(""));
		s[1] = xorDecode(toXorChars(""));
		strings = s;
	}
}
