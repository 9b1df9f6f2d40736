package com.elrorio.inet.util;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketException;

public class ConnectionParameters implements Serializable {
	public static final long INFINITE_TIMEOUT = 0L;
	private static final int DEFAULT_BUFFER_SIZE = -1;
	private static final int DEFAULT_PROXY_PORT = 1080;
	private static final String DEFAULT_PROXY_TYPE;
	private static final int DEFAULT_WINDOW_SIZE = 2097152;
	private String host;
	private int port;
	private long connectionTimeout;
	private long soTimeout;
	private int sendBuffer;
	private int receiveBuffer;
	private Integer trafficClass;
	private Boolean tcpNoDelay;
	private String proxyHost;
	private int proxyPort;
	private String proxyUserId;
	private String proxyPassword;
	private String proxyType;
	private long minIncomingWindowSize;
	private long maxIncomingWindowSize;
	private static final String[] connectionStrings;

	// Decodes the packed string table of this class; it is stored in two parts with different keys.
	static {
		String[] strings = new String[17];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\r';
		int pos = -1;
		int key = 3;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 51;
						break;
					case 1:
						mask = 26;
						break;
					case 2:
						mask = 7;
						break;
					case 3:
						mask = 111;
						break;
					case 4:
						mask = 21;
						break;
					case 5:
						mask = 75;
						break;
					default:
						mask = 10;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0010';
			pos = -1;
			key = 20;
			secondPart = true;
		}
		connectionStrings = strings;
	}

	public ConnectionParameters(String host, int port, long connectTimeout, long soTimeout, int sendBuffer, int rcvBuffer, Integer trafficClass, Boolean tcpNoDelay, String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType, long minIncomingWindowSize, long maxIncomingWindowSize) {
		Parameters.assertNotNull(host);
		this.host = host;
		this.port = port;
		this.connectionTimeout = connectTimeout;
		this.soTimeout = soTimeout;
		this.sendBuffer = sendBuffer;
		this.receiveBuffer = rcvBuffer;
		this.trafficClass = trafficClass;
		this.tcpNoDelay = tcpNoDelay;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUserId = proxyUserId;
		this.proxyPassword = proxyPassword;
		this.proxyType = proxyType;
		this.minIncomingWindowSize = minIncomingWindowSize;
		this.maxIncomingWindowSize = maxIncomingWindowSize;
	}

	public ConnectionParameters(String host, int port, long connectTimeout, long soTimeout, int sendBuffer, int rcvBuffer, Integer trafficClass, Boolean tcpNoDelay, String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
		this(host, port, connectTimeout, soTimeout, sendBuffer, rcvBuffer, trafficClass, tcpNoDelay, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType, 419430L, 2097152L);
	}

	public ConnectionParameters(String host, int port, long timeout, String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
		this(host, port, timeout, timeout, -1, -1, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
	}

	public ConnectionParameters(ConnectionParameters source) {
		this(source.host, source.port, source.connectionTimeout, source.soTimeout, source.sendBuffer, source.receiveBuffer, source.trafficClass, source.tcpNoDelay, source.proxyHost, source.proxyPort, source.proxyUserId, source.proxyPassword, source.proxyType, source.minIncomingWindowSize, source.maxIncomingWindowSize);
	}

	public ConnectionParameters(String host, int port, long connectTimeout, long soTimeout, int sendBuffer, int rcvBuffer, String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
		this(host, port, connectTimeout, soTimeout, sendBuffer, rcvBuffer, null, true, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
	}

	public ConnectionParameters(String host, int port, long timeout, int sendBuffer, int rcvBuffer) {
		this(host, port, timeout, timeout, sendBuffer, rcvBuffer, null, 1080, null, null, connectionStrings[4]);
	}

	public ConnectionParameters(String host, int port, long timeout) {
		this(host, port, timeout, -1, -1);
	}

	public ConnectionParameters(String host, int port) {
		this(host, port, INFINITE_TIMEOUT);
	}

	public ConnectionParameters(String host, int port, int sendBuffer, int rcvBuffer) {
		this(host, port, INFINITE_TIMEOUT, sendBuffer, rcvBuffer);
	}

	public void setMinIncomingWindowSize(long size) {
		this.minIncomingWindowSize = size;
	}

	public long getMinIncomingWindowSize() {
		return this.minIncomingWindowSize;
	}

	public void setMaxIncomingWindowSize(long size) {
		this.maxIncomingWindowSize = size;
	}

	public long getMaxIncomingWindowSize() {
		return this.maxIncomingWindowSize;
	}

	public String getHost() {
		return this.host;
	}

	public void setHost(String host) {
		Assert.isValidString(host);
		this.host = host;
	}

	public int getPort() {
		return this.port;
	}

	public void setPort(int port) {
		Assert.inRangeInclusive((long) port, 0L, 65535L, connectionStrings[8]);
		this.port = port;
	}

	public long getConnectionTimeout() {
		return this.connectionTimeout;
	}

	public void setConnectionTimeout(long timeout) {
		Assert.greaterOrEqual(timeout, 0L, connectionStrings[12]);
		this.connectionTimeout = timeout;
	}

	public Integer getTrafficClass() {
		return this.trafficClass;
	}

	public void setTrafficClass(Integer trafficClass) {
		this.trafficClass = trafficClass;
	}

	public long getSoTimeout() {
		return this.soTimeout;
	}

	public void setSoTimeout(long timeout) {
		Assert.greaterOrEqual(timeout, 0L, connectionStrings[6]);
		this.soTimeout = timeout;
	}

	public Boolean getTcpNoDelay() {
		return this.tcpNoDelay;
	}

	public void setTcpNoDelay(Boolean tcpNoDelay) {
		this.tcpNoDelay = tcpNoDelay;
	}

	public int getSendBuffer() {
		return this.sendBuffer;
	}

	public void setSendBuffer(int sendBuffer) {
		this.sendBuffer = sendBuffer;
	}

	public int getReceiveBuffer() {
		return this.receiveBuffer;
	}

	public void setReceiveBuffer(int rcvBuffer) {
		this.receiveBuffer = rcvBuffer;
	}

	public String getProxyHost() {
		return this.proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public int getProxyPort() {
		return this.proxyPort;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String getProxyUserId() {
		return this.proxyUserId;
	}

	public void setProxyUserId(String proxyUserId) {
		this.proxyUserId = proxyUserId;
	}

	public String getProxyPassword() {
		return this.proxyPassword;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

	public String getProxyType() {
		return this.proxyType;
	}

	public void setProxyType(String proxyType) {
		this.proxyType = proxyType;
	}

	public Socket createSocket() throws IOException {
		Socket socket;
		try {
			socket = this.useProxy() ? this.createProxySocket() : this.createPlainSocket();
			this.initSocket(socket);
		} catch (IOException e) {
			throw e;
		}

		return socket;
	}

	@Override
	public String toString() {
		String result = new StringBuilder().append(connectionStrings[1]).append(host).append('\'').append(connectionStrings[2]).append(port).append(connectionStrings[14]).append(connectionTimeout).append(connectionStrings[7]).append(soTimeout).append(connectionStrings[0]).append(sendBuffer).append(connectionStrings[15]).append(receiveBuffer).append(connectionStrings[3]).append(trafficClass).append(connectionStrings[13]).append(tcpNoDelay).append(connectionStrings[16]).append(proxyHost).append('\'').append(connectionStrings[9]).append(proxyPort).append(connectionStrings[11]).append(proxyUserId).append('\'').append(connectionStrings[5]).append(proxyType).append('\'').append('}').toString();
		return result;
	}

	private boolean useProxy() {
		return this.proxyHost != null;
	}

	private Socket createProxySocket() throws IOException {
		return TimedSocket.getSocket(this.host, this.port, this.connectionTimeout, this.proxyHost, this.proxyPort, this.proxyUserId, this.proxyPassword, this.proxyType);
	}

	private Socket createPlainSocket() throws IOException {
		return TimedSocket.getSocket(this.host, this.port, this.connectionTimeout, this.sendBuffer, this.receiveBuffer);
	}

	private void initSocket(Socket socket) throws SocketException {
		try {
			socket.setSoTimeout((int) this.soTimeout);
			if (this.trafficClass != null) {
				socket.setTrafficClass(this.trafficClass);
			}
		} catch (SocketException e) {
			throw e;
		}

		try {
			if (this.tcpNoDelay != null) {
				socket.setTcpNoDelay(this.tcpNoDelay);
			}
		} catch (SocketException e) {
			throw e;
		}
	}

	static {
		DEFAULT_PROXY_TYPE = connectionStrings[10];
	}
}
