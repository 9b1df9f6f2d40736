package com.elrorio.inet.util;

import com.elrorio.inet.ssh.connection.channels.IncomingWindow;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketException;

/**
 * Holder of general connection settings
 */
public class ConnectionParameters
implements Serializable
{
	public static final long INFINITE_TIMEOUT = 0L;
	private static final String DEFAULT_PROXY_TYPE = decodeString(decodeChars(""));
	private static final String[] labels = new String[] {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

    private static char[] decodeChars(String s) {
        char[] ch = s.toCharArray();
        if (ch.length < 2) ch[0] ^= 0x2B;
        return ch;
    }

    private static String decodeString(char[] ch) {
        for(int i = 0, p = ch.length; p > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 43;
                    break;
            }
            ch[i] ^= key;
        }
        return new String(ch).intern();
    }

	private static final int DEFAULT_BUFFER_SIZE = -1;
	private static final int DEFAULT_PROXY_PORT = 1080;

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

	public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout, int sendBuffer, int receiveBuffer, Integer trafficClass, Boolean tcpNoDelay, String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType, long minIncomingWindowSize, long maxIncomingWindowSize) {
		Assert.notNull(host);
		this.host = host;
		this.port = port;
		this.connectionTimeout = connectionTimeout;
		this.soTimeout = soTimeout;
		this.sendBuffer = sendBuffer;
		this.receiveBuffer = receiveBuffer;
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

	public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout, int sendBuffer, int receiveBuffer, Integer trafficClass, Boolean tcpNoDelay, String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
		this(host, port, connectionTimeout, soTimeout, sendBuffer, receiveBuffer,
			 trafficClass, tcpNoDelay, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType,
			 IncomingWindow.MIN_WINDOW_SIZE, IncomingWindow.MAX_WINDOW_SIZE
		);
	}

	public ConnectionParameters(String host, int port, long timeout, String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
		this(host, port, timeout, timeout, DEFAULT_BUFFER_SIZE, DEFAULT_BUFFER_SIZE, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
	}

	public ConnectionParameters(ConnectionParameters connectionParameters) {
		this(
			connectionParameters.host, connectionParameters.port, connectionParameters.connectionTimeout,
			connectionParameters.soTimeout, connectionParameters.sendBuffer, connectionParameters.receiveBuffer,
			connectionParameters.trafficClass, connectionParameters.tcpNoDelay, connectionParameters.proxyHost,
			connectionParameters.proxyPort, connectionParameters.proxyUserId, connectionParameters.proxyPassword,
			connectionParameters.proxyType, connectionParameters.minIncomingWindowSize,
			connectionParameters.maxIncomingWindowSize
		);
	}

	public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout, int sendBuffer, int receiveBuffer, String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
		this(host, port, connectionTimeout, soTimeout, sendBuffer, receiveBuffer, null, null, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
	}

	public ConnectionParameters(String host, int port, long connectionTimeout, int sendBuffer, int receiveBuffer) {
		this(host, port, connectionTimeout, connectionTimeout, sendBuffer, receiveBuffer, null, DEFAULT_PROXY_PORT, null, null, DEFAULT_PROXY_TYPE);
	}

	public ConnectionParameters(String host, int port, long connectionTimeout) {
		this(host, port, connectionTimeout, DEFAULT_BUFFER_SIZE, DEFAULT_BUFFER_SIZE);
	}

	public ConnectionParameters(String host, int port) {
		this(host, port, INFINITE_TIMEOUT);
	}

	public ConnectionParameters(String host, int port, int sendBuffer, int receiveBuffer) {
		this(host, port, INFINITE_TIMEOUT, sendBuffer, receiveBuffer);
	}

	public void setMinIncomingWindowSize(long minIncomingWindowSize) {
		this.minIncomingWindowSize = minIncomingWindowSize;
	}

	public long getMinIncomingWindowSize() {
		return this.minIncomingWindowSize;
	}

	public void setMaxIncomingWindowSize(long maxIncomingWindowSize) {
		this.maxIncomingWindowSize = maxIncomingWindowSize;
	}

	public long getMaxIncomingWindowSize() {
		return this.maxIncomingWindowSize;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		Assert.isValidString(host);
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		Assert.inRangeInclusive(port, 0L, 65535L, labels[1]);
		this.port = port;
	}

	/**
	 * Return connection timeout in milliseconds
	 *
	 * @return connection timeout or {@see INFINITE_TIMEOUT}
	 */
	public long getConnectionTimeout() {
		return connectionTimeout;
	}

	/**
	 * Set connection timeout in milliseconds
	 *
	 * @param connectionTimeout connection timeout or {@see INFINITE_TIMEOUT}
	 */
	public void setConnectionTimeout(long connectionTimeout) {
		Assert.greaterOrEqual(connectionTimeout, 0L, labels[15]);
		this.connectionTimeout = connectionTimeout;
	}

	public Integer getTrafficClass() {
		return trafficClass;
	}

	public void setTrafficClass(Integer trafficClass) {
		this.trafficClass = trafficClass;
	}

	public long getSoTimeout() {
		return soTimeout;
	}

	public void setSoTimeout(long soTimeout) {
		Assert.greaterOrEqual(soTimeout, 0L, labels[0]);
		this.soTimeout = soTimeout;
	}

	public Boolean getTcpNoDelay() {
		return tcpNoDelay;
	}


	public void setTcpNoDelay(Boolean tcpNoDelay) {
		this.tcpNoDelay = tcpNoDelay;
	}

	public int getSendBuffer() {
		return sendBuffer;
	}

	public void setSendBuffer(int sendBuffer) {
		this.sendBuffer = sendBuffer;
	}

	public int getReceiveBuffer() {
		return receiveBuffer;
	}

	public void setReceiveBuffer(int receiveBuffer) {
		this.receiveBuffer = receiveBuffer;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String getProxyUserId() {
		return proxyUserId;
	}

	public void setProxyUserId(String proxyUserId) {
		this.proxyUserId = proxyUserId;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

	public String getProxyType() {
		return proxyType;
	}

	public void setProxyType(String proxyType) {
		this.proxyType = proxyType;
	}

	/**
	 * Create and configure socket according to given parameters
	 * @return a connected socket
	 * @throws java.io.IOException
	 */
	public Socket createSocket() throws IOException
	{
		Socket socket = (useProxy() ? createProxySocket() : createPlainSocket());
		initSocket(socket);
		return socket;
	}

	@Override
	public String toString() {
		// formatter:off
		StringBuilder sb = new StringBuilder()
			.append(labels[9]).append(host).append('\'')
			.append(labels[13]).append(port)
			.append(labels[14]).append(connectionTimeout)
			.append(labels[4]).append(soTimeout)
			.append(labels[6]).append(sendBuffer)
			.append(labels[7]).append(receiveBuffer)
			.append(labels[12]).append(trafficClass)
			.append(labels[11]).append(tcpNoDelay)
			.append(labels[3]).append(proxyHost).append('\'')
			.append(labels[8]).append(proxyPort)
			.append(labels[10]).append(proxyUserId).append('\'')
			.append(labels[2]).append(proxyType).append('\'')
			.append('}');
		return sb.toString();
		// formatter:on
	}

	private boolean useProxy() {
		return proxyHost != null;
	}

	private Socket createProxySocket() throws IOException {
		return TimedSocket.getSocket(
			host, port, connectionTimeout, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType
		);
	}

	private Socket createPlainSocket() throws IOException {
		return TimedSocket.getSocket(host, port, connectionTimeout, sendBuffer, receiveBuffer);
	}

	private void initSocket(Socket socket) throws SocketException {
		socket.setSoTimeout((int) soTimeout);
		if (trafficClass != null) {
			socket.setTrafficClass(trafficClass);
		}
		if (tcpNoDelay != null) {
			socket.setTcpNoDelay(tcpNoDelay);
		}
	}
}
